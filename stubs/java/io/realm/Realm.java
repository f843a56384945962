// Stand-in for io.realm.Realm: an in-memory database (see RealmStore). Instances are cached per
// thread and configuration and reference counted, as Realm does; after commits every open
// instance with a Looper refreshes and notifies its result listeners on that Looper (once for
// the commits made since it last did).
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Realm implements Closeable {
    private static final ThreadLocal<Map<String, Realm>> sInstances = new ThreadLocal<Map<String, Realm>>() {
        @Override
        protected Map<String, Realm> initialValue() {
            return new HashMap<>();
        }
    };
    private static volatile Context sApplicationContext;

    final RealmStore mStore;
    private final String mName;
    private final Map<String, Realm> mInstances;
    private final Handler mHandler;
    final List<RealmResults<?>> mListening = new ArrayList<>();
    private final Set<Class<?>> mPendingChanges = new HashSet<>();
    long mVersion;
    private int mRefCount;
    private boolean mClosed;
    private boolean mInTransaction;

    private Realm(RealmConfiguration configuration, Map<String, Realm> instances) {
        mName = configuration.getRealmFileName();
        mInstances = instances;
        mStore = RealmStore.get(mName);
        mVersion = mStore.mVersion;
        Looper looper = Looper.myLooper();
        mHandler = looper != null ? new Handler(looper) : null;
        mStore.open(this);
    }

    public static synchronized void init(Context context) {
        Context application = context.getApplicationContext();
        if (sApplicationContext != null && sApplicationContext != application) {
            RealmStore.clear();
        }
        sApplicationContext = application;
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        if (sApplicationContext == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before creating a RealmConfiguration");
        }
        Map<String, Realm> instances = sInstances.get();
        Realm realm = instances.get(configuration.getRealmFileName());
        if (realm == null || realm.mStore != RealmStore.get(configuration.getRealmFileName())) {
            realm = new Realm(configuration, instances);
            instances.put(configuration.getRealmFileName(), realm);
        }
        realm.mRefCount++;
        return realm;
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(this, clazz);
    }

    public void beginTransaction() {
        checkOpen();
        if (mInTransaction) {
            throw new IllegalStateException("The Realm is already in a write transaction");
        }
        mStore.begin();
        mInTransaction = true;
        mVersion = mStore.mVersion;
    }

    public void commitTransaction() {
        checkInTransaction();
        Set<Class<?>> changed = mStore.commit();
        mInTransaction = false;
        mVersion = mStore.mVersion;
        if (!changed.isEmpty()) {
            for (Realm realm : mStore.realms()) {
                realm.postChanges(changed);
            }
        }
    }

    public void cancelTransaction() {
        checkInTransaction();
        mStore.cancel();
        mInTransaction = false;
    }

    public boolean isInTransaction() {
        return mInTransaction;
    }

    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
            commitTransaction();
        } catch (Throwable e) {
            if (isInTransaction()) {
                cancelTransaction();
            }
            throw e;
        }
    }

    public void insert(RealmModel object) {
        checkInTransaction();
        mStore.insert(object, false);
    }

    public void insert(Collection<? extends RealmModel> objects) {
        checkInTransaction();
        for (RealmModel object : objects) {
            mStore.insert(object, false);
        }
    }

    @SuppressWarnings("unchecked")
    public <E extends RealmModel> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        checkInTransaction();
        List<E> managed = new ArrayList<>();
        for (E object : objects) {
            managed.add((E) mStore.insert(object, true));
        }
        return managed;
    }

    public boolean isClosed() {
        return mClosed;
    }

    @Override
    public void close() {
        if (mClosed || --mRefCount > 0) {
            return;
        }
        if (mInTransaction) {
            cancelTransaction();
        }
        mClosed = true;
        mListening.clear();
        if (mInstances.get(mName) == this) {
            mInstances.remove(mName);
        }
        mStore.close(this);
    }

    private void postChanges(Set<Class<?>> changed) {
        if (mHandler == null) {
            return;
        }
        synchronized (mPendingChanges) {
            boolean idle = mPendingChanges.isEmpty();
            mPendingChanges.addAll(changed);
            if (!idle) {
                return;
            }
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Set<Class<?>> changed;
                synchronized (mPendingChanges) {
                    changed = new HashSet<>(mPendingChanges);
                    mPendingChanges.clear();
                }
                if (mClosed) {
                    return;
                }
                if (!mInTransaction) {
                    mVersion = mStore.mVersion;
                }
                for (RealmResults<?> results : new ArrayList<>(mListening)) {
                    if (changed.contains(results.mClass) && indexOfListening(results) >= 0) {
                        results.notifyListeners();
                    }
                }
            }
        });
    }

    void addListening(RealmResults<?> results) {
        if (mHandler == null) {
            throw new IllegalStateException("Realm cannot be automatically updated on a thread without a looper.");
        }
        if (indexOfListening(results) < 0) {
            mListening.add(results);
        }
    }

    void removeListening(RealmResults<?> results) {
        int index = indexOfListening(results);
        if (index >= 0) {
            mListening.remove(index);
        }
    }

    private int indexOfListening(RealmResults<?> results) {
        for (int i = 0; i < mListening.size(); i++) {
            if (mListening.get(i) == results) {
                return i;
            }
        }
        return -1;
    }

    private void checkOpen() {
        if (mClosed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    private void checkInTransaction() {
        if (!mInTransaction) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
    }

    public interface Transaction {
        void execute(Realm realm);
    }
}
