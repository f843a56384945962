// Stand-in for io.realm.RealmResults: a live list over a query. It re-runs the query inside a
// write transaction and whenever its Realm has seen a newer commit; iterators work on a snapshot.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RealmResults<E> extends AbstractList<E> {
    final Class<E> mClass;
    private final Realm mRealm;
    private final RealmQuery<E> mQuery;
    private final List<RealmChangeListener<RealmResults<E>>> mListeners = new ArrayList<>();
    private List<E> mRows;
    private long mVersion;

    RealmResults(Realm realm, RealmQuery<E> query, Class<E> clazz) {
        mRealm = realm;
        mQuery = query;
        mClass = clazz;
    }

    private List<E> rows() {
        if (mRows == null || mRealm.isInTransaction() || mVersion != mRealm.mVersion) {
            mRows = mQuery.run();
            mVersion = mRealm.mVersion;
        }
        return mRows;
    }

    @Override
    public E get(int location) {
        return rows().get(location);
    }

    @Override
    public int size() {
        return rows().size();
    }

    @Override
    public Iterator<E> iterator() {
        return new ArrayList<>(rows()).iterator();
    }

    public E first() {
        List<E> rows = rows();
        if (rows.isEmpty()) {
            throw new IndexOutOfBoundsException("No results were found.");
        }
        return rows.get(0);
    }

    public boolean isValid() {
        return !mRealm.isClosed();
    }

    public void deleteFromRealm(int location) {
        ((RealmObject) get(location)).deleteFromRealm();
    }

    public boolean deleteAllFromRealm() {
        List<E> rows = new ArrayList<>(rows());
        for (E obj : rows) {
            ((RealmObject) obj).deleteFromRealm();
        }
        return !rows.isEmpty();
    }

    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        mRealm.addListening(this);
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        mListeners.remove(listener);
        if (mListeners.isEmpty()) {
            mRealm.removeListening(this);
        }
    }

    public void removeAllChangeListeners() {
        mListeners.clear();
        mRealm.removeListening(this);
    }

    void notifyListeners() {
        for (RealmChangeListener<RealmResults<E>> listener : new ArrayList<>(mListeners)) {
            listener.onChange(this);
        }
    }
}
