package com.franmontiel.attributionhelper.entities;

/**
 * Stand-in for AttributionPresenter's Library (com.franmontiel:AttributionPresenter is not served
 * here): well-known libraries with their attribution ready-made.
 */
public enum Library {
    BUTTER_KNIFE("Butter Knife", "Copyright 2013 Jake Wharton", License.APACHE,
            "https://github.com/JakeWharton/butterknife"),
    GLIDE("Glide", "Copyright 2014 Google, Inc. All rights reserved.", License.BSD_2,
            "https://github.com/bumptech/glide"),
    GSON("Gson", "Copyright 2008 Google Inc.", License.APACHE,
            "https://github.com/google/gson"),
    REALM("Realm Java", "Copyright 2014 Realm Inc.", License.APACHE,
            "https://github.com/realm/realm-java"),
    PICASSO("Picasso", "Copyright 2013 Square, Inc.", License.APACHE,
            "https://github.com/square/picasso"),
    RETROFIT("Retrofit", "Copyright 2013 Square, Inc.", License.APACHE,
            "https://github.com/square/retrofit"),
    OK_HTTP("OkHttp", "Copyright 2016 Square, Inc.", License.APACHE,
            "https://github.com/square/okhttp");

    private final Attribution attribution;

    Library(String name, String copyrightNotice, License license, String website) {
        this.attribution = new Attribution.Builder(name)
                .addCopyrightNotice(copyrightNotice)
                .addLicense(license)
                .setWebsite(website)
                .build();
    }

    public Attribution getAttribution() {
        return attribution;
    }
}
