package io.realm;

import java.util.AbstractList;
import java.util.List;

/**
 * Stand-in for Realm's live results (Realm's native library does not load on the JVM): a list
 * that runs its query again when it is read after the store has changed, so a holder of it sees
 * the current rows.
 */
public class RealmResults<E extends RealmObject> extends AbstractList<E> implements OrderedRealmCollection<E> {

    private final RealmQuery<E> query;
    private List<E> rows;
    private int rowsVersion;

    RealmResults(RealmQuery<E> query) {
        this.query = query;
    }

    @Override
    public E get(int location) {
        return rows().get(location);
    }

    @Override
    public int size() {
        return rows().size();
    }

    /** Removes these rows from the store (each exact object, not objects equal to it). */
    public boolean deleteAllFromRealm() {
        Realm.remove(rows());
        return true;
    }

    private synchronized List<E> rows() {
        int version = Realm.version();
        if (rows == null || rowsVersion != version) {
            rows = query.run();
            rowsVersion = version;
        }
        return rows;
    }
}
