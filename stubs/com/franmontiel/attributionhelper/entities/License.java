package com.franmontiel.attributionhelper.entities;

/**
 * Stand-in for AttributionPresenter's License (com.franmontiel:AttributionPresenter is not served
 * here): a licence's name and the address of its text.
 */
public enum License {
    APACHE("Apache Software License 2.0", "http://www.apache.org/licenses/LICENSE-2.0"),
    MIT("The MIT License", "http://opensource.org/licenses/MIT"),
    BSD_2("BSD 2-Clause License", "https://opensource.org/licenses/BSD-2-Clause");

    private final String licenseName;
    private final String licenseUrl;

    License(String licenseName, String licenseUrl) {
        this.licenseName = licenseName;
        this.licenseUrl = licenseUrl;
    }

    public String getLicenseName() {
        return licenseName;
    }

    public String getLicenseUrl() {
        return licenseUrl;
    }
}
