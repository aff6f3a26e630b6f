// Stand-in for Realm Java's RealmList (io.realm:realm-android-library, whose storage is native code
// that can't run on the JVM): the list field of a model class. Its elements are stored along with
// the object that holds it.
package io.realm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RealmList<E> extends ArrayList<E> {

    public RealmList() {
    }

    public E last() {
        if (isEmpty()) {
            throw new IndexOutOfBoundsException("The list is empty.");
        }
        return get(size() - 1);
    }

    /**
     * The elements ordered by the value of fieldName, nulls first when ascending. The results
     * follow later changes of this list.
     */
    public RealmResults<E> sort(final String fieldName, final Sort sortOrder) {
        final RealmList<E> list = this;
        return new RealmResults<E>(new RealmResults.Source<E>() {
            @Override
            public List<E> rows() {
                List<E> rows = new ArrayList<E>(list);
                Comparator<E> byField = new Comparator<E>() {
                    @Override
                    @SuppressWarnings("unchecked")
                    public int compare(E a, E b) {
                        Comparable<Object> x = (Comparable<Object>) Realm.read(a, fieldName);
                        Comparable<Object> y = (Comparable<Object>) Realm.read(b, fieldName);
                        if (x == null || y == null) {
                            return x == y ? 0 : (x == null ? -1 : 1);
                        }
                        return x.compareTo(y);
                    }
                };
                Collections.sort(rows, sortOrder == Sort.DESCENDING ? Collections.reverseOrder(byField) : byField);
                return rows;
            }
        });
    }
}
