// Stand-in for Realm Java's RealmObject (io.realm:realm-android-library, whose storage is native
// code that can't run on the JVM): the base of the stored model classes. An object is managed once
// a Realm has stored it (copyToRealmOrUpdate, createObject); deleting it leaves it invalid.
package io.realm;

public abstract class RealmObject {

    /**
     * The store holding this object, null while it is unmanaged. Transient, so Gson leaves it out.
     */
    transient Realm.Store store;
    transient boolean deleted;

    public final boolean isValid() {
        return !deleted;
    }

    /**
     * Removes the object from its store and from every stored list that holds it.
     */
    public final void deleteFromRealm() {
        if (store == null) {
            throw new IllegalStateException("Object not managed by Realm, so it cannot be removed.");
        }
        store.delete(this);
    }

    /**
     * Queries here run at once, so an object is always loaded.
     */
    public final boolean load() {
        return true;
    }
}
