// Stand-in for Realm Java's RealmResults (io.realm:realm-android-library, whose storage is native
// code that can't run on the JVM): the rows of a query or a sorted list, read-only. Like Realm's,
// the results are live: each read runs the query again, so they follow later writes.
package io.realm;

import java.util.AbstractList;
import java.util.List;

public class RealmResults<E> extends AbstractList<E> {

    interface Source<E> {
        List<E> rows();
    }

    private final Source<E> source;

    RealmResults(Source<E> source) {
        this.source = source;
    }

    @Override
    public E get(int location) {
        return source.rows().get(location);
    }

    @Override
    public int size() {
        return source.rows().size();
    }

    /**
     * Deletes every row from the store; false when there was none.
     */
    public boolean deleteAllFromRealm() {
        List<E> rows = source.rows();
        if (rows.isEmpty()) {
            return false;
        }
        for (E row : rows) {
            ((RealmObject) row).deleteFromRealm();
        }
        return true;
    }
}
