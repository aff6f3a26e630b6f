// Stand-in for Realm Java's Sort (io.realm:realm-android-library, whose storage is native code that
// can't run on the JVM): the order RealmList.sort puts the rows in.
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}
