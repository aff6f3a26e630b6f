// Stand-in for Realm Java's RealmObjectProxy (io.realm:realm-android-library): the type of the
// proxy subclasses Realm's bytecode transformer makes of each model class. No transformer runs on
// the JVM and the in-memory Realm stand-in stores the model objects themselves, so nothing here
// implements it; the model constructors' proxy checks are simply false.
package io.realm.internal;

public interface RealmObjectProxy {

    void realm$injectObjectContext();
}
