// Stand-in for Realm Java's RealmConfiguration (io.realm:realm-android-library, whose storage is
// native code that can't run on the JVM). The name picks the in-memory store: every Realm opened
// with the same name shares its objects.
package io.realm;

public class RealmConfiguration {

    final String name;
    /**
     * Each store starts empty in memory, so there is no older schema to migrate: the version is
     * kept as given.
     */
    final long schemaVersion;

    RealmConfiguration(String name, long schemaVersion) {
        this.name = name;
        this.schemaVersion = schemaVersion;
    }

    public static class Builder {

        private String name = "default.realm";
        private long schemaVersion;

        public Builder name(String filename) {
            this.name = filename;
            return this;
        }

        public Builder schemaVersion(long schemaVersion) {
            this.schemaVersion = schemaVersion;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(name, schemaVersion);
        }
    }
}
