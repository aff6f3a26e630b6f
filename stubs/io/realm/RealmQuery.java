// Stand-in for Realm Java's RealmQuery (io.realm:realm-android-library, whose storage is native
// code that can't run on the JVM): equality conditions on fields, all of which must hold, run
// against the in-memory store. Fields are read through the model's realmGet$ accessors.
package io.realm;

import java.util.ArrayList;
import java.util.List;

public class RealmQuery<E extends RealmObject> {

    private final Realm.Store store;
    private final Class<E> clazz;
    private final List<String> fields = new ArrayList<String>();
    private final List<Object> values = new ArrayList<Object>();

    RealmQuery(Realm.Store store, Class<E> clazz) {
        this.store = store;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        fields.add(fieldName);
        values.add(value);
        return this;
    }

    /**
     * Conditions are joined by and already; this only reads as the chain does.
     */
    public RealmQuery<E> and() {
        return this;
    }

    public E findFirst() {
        List<E> rows = store.find(clazz, fields, values);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public RealmResults<E> findAll() {
        return new RealmResults<E>(new RealmResults.Source<E>() {
            @Override
            public List<E> rows() {
                return store.find(clazz, fields, values);
            }
        });
    }
}
