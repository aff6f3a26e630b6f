// Stand-in for Realm Java's Realm (io.realm:realm-android-library): Realm stores through native code,
// which can't run on the JVM. This one keeps the objects in memory, one store per configuration
// name, shared by every instance opened with that configuration. Stored objects are the model
// objects themselves (managed by reference), so a change made to one is seen by every reader.
// Writes apply at once under the store's lock; a transaction has nothing to hold back.
package io.realm;

import android.content.Context;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Realm {

    private static final Map<String, Store> STORES = new HashMap<String, Store>();
    private static RealmConfiguration defaultConfiguration;

    private final Store store;
    private boolean inTransaction;
    private boolean closed;

    private Realm(Store store) {
        this.store = store;
    }

    /**
     * Sets the default configuration ("default.realm") unless one was set already.
     */
    public static synchronized void init(Context context) {
        if (defaultConfiguration == null) {
            defaultConfiguration = new RealmConfiguration.Builder().build();
        }
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static synchronized Realm getDefaultInstance() {
        if (defaultConfiguration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        Store store = STORES.get(defaultConfiguration.name);
        if (store == null) {
            store = new Store();
            STORES.put(defaultConfiguration.name, store);
        }
        return new Realm(store);
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<E>(store, clazz);
    }

    public void beginTransaction() {
        inTransaction = true;
    }

    public void commitTransaction() {
        inTransaction = false;
    }

    public boolean isInTransaction() {
        return inTransaction;
    }

    /**
     * Ends the transaction. Its writes were applied at once, so none is undone.
     */
    public void cancelTransaction() {
        inTransaction = false;
    }

    /**
     * Stores the object with what it holds, or, when a stored object of its class has the same
     * key (the KEY_FIELDS its accessor interface declares), overwrites that one with the object's
     * fields. Returns the stored object.
     */
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        synchronized (store) {
            E target = object;
            if (object.store != store || object.deleted) {
                E stored = store.findSameKey(object);
                if (stored != null) {
                    try {
                        for (Field field : modelFields(object.getClass())) {
                            field.set(stored, field.get(object));
                        }
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                    target = stored;
                }
            }
            store.add(target, new IdentityHashMap<Object, Boolean>());
            return target;
        }
    }

    /**
     * A new stored object made with the class's no-argument constructor; its lists start empty.
     */
    public <E extends RealmObject> E createObject(Class<E> clazz) {
        try {
            E object = clazz.getDeclaredConstructor().newInstance();
            synchronized (store) {
                store.add(object, new IdentityHashMap<Object, Boolean>());
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Could not create " + clazz.getName(), e);
        }
    }

    /**
     * The store outlives its instances, so closing one frees nothing; the instance only counts as
     * closed.
     */
    public void close() {
        closed = true;
    }

    public boolean isClosed() {
        return closed;
    }

    /**
     * The value of a model field, read through its realmGet$ accessor.
     */
    static Object read(Object object, String fieldName) {
        try {
            return object.getClass().getMethod("realmGet$" + fieldName).invoke(object);
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException("Invalid field '" + fieldName + "' in class '" + object.getClass().getSimpleName() + "'.");
        } catch (InvocationTargetException e) {
            throw new IllegalStateException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The instance fields a model class declares (below RealmObject), made accessible.
     */
    static List<Field> modelFields(Class<?> clazz) {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = clazz; c != null && c != RealmObject.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    /**
     * The objects of one configuration, by class.
     */
    static final class Store {

        private final Map<Class<?>, List<RealmObject>> tables = new HashMap<Class<?>, List<RealmObject>>();

        private List<RealmObject> table(Class<?> clazz) {
            List<RealmObject> table = tables.get(clazz);
            if (table == null) {
                table = new ArrayList<RealmObject>();
                tables.put(clazz, table);
            }
            return table;
        }

        /**
         * The stored objects of clazz whose fields equal the given values, in insertion order.
         */
        synchronized <E> List<E> find(Class<E> clazz, List<String> fields, List<Object> values) {
            List<E> rows = new ArrayList<E>();
            for (RealmObject object : table(clazz)) {
                boolean matches = true;
                for (int i = 0; i < fields.size() && matches; i++) {
                    matches = Objects.equals(read(object, fields.get(i)), values.get(i));
                }
                if (matches) {
                    rows.add(clazz.cast(object));
                }
            }
            return rows;
        }

        @SuppressWarnings("unchecked")
        synchronized <E extends RealmObject> E findSameKey(E object) {
            String[] keyFields;
            try {
                keyFields = (String[]) object.getClass().getField("KEY_FIELDS").get(null);
            } catch (NoSuchFieldException e) {
                return null;
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            for (RealmObject stored : table(object.getClass())) {
                boolean same = true;
                for (int i = 0; i < keyFields.length && same; i++) {
                    same = Objects.equals(read(stored, keyFields[i]), read(object, keyFields[i]));
                }
                if (same) {
                    return (E) stored;
                }
            }
            return null;
        }

        /**
         * Stores the object unless it is stored already, then the objects its fields and lists
         * hold. A null list field becomes an empty list, as a stored object's lists always exist.
         */
        synchronized void add(RealmObject object, Map<Object, Boolean> seen) {
            if (seen.put(object, Boolean.TRUE) != null) {
                return;
            }
            if (object.store != this || object.deleted) {
                object.store = this;
                object.deleted = false;
                table(object.getClass()).add(object);
            }
            try {
                for (Field field : modelFields(object.getClass())) {
                    Object value = field.get(object);
                    if (value == null && field.getType() == RealmList.class) {
                        value = new RealmList<Object>();
                        field.set(object, value);
                    }
                    if (value instanceof RealmObject) {
                        add((RealmObject) value, seen);
                    } else if (value instanceof RealmList) {
                        for (Object element : (RealmList<?>) value) {
                            if (element instanceof RealmObject) {
                                add((RealmObject) element, seen);
                            }
                        }
                    }
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        /**
         * Removes the object from its table and from every stored list that holds it.
         */
        synchronized void delete(RealmObject object) {
            List<RealmObject> table = table(object.getClass());
            for (int i = 0; i < table.size(); i++) {
                if (table.get(i) == object) {
                    table.remove(i);
                    break;
                }
            }
            object.deleted = true;
            try {
                for (List<RealmObject> rows : tables.values()) {
                    for (RealmObject stored : rows) {
                        for (Field field : modelFields(stored.getClass())) {
                            Object value = field.get(stored);
                            if (value instanceof RealmList) {
                                RealmList<?> list = (RealmList<?>) value;
                                for (int i = list.size() - 1; i >= 0; i--) {
                                    if (list.get(i) == object) {
                                        list.remove(i);
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
