// Part of the Realm stand-in: the in-memory data of one configuration name, shared by every Realm
// instance of that name in the process (a new Application, as in each Robolectric test, starts
// empty). Writes are serialized by a lock held for a transaction.
package io.realm;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

final class RealmStore {
    private static final Map<String, RealmStore> sStores = new HashMap<>();
    private static final Map<Class<?>, List<Field>> sFields = new HashMap<>();

    private final ReentrantLock mWriteLock = new ReentrantLock();
    private final Map<Class<?>, List<RealmObject>> mTables = new HashMap<>();
    private final List<Realm> mRealms = new ArrayList<>();
    private final Set<Class<?>> mDirty = new HashSet<>();
    private Map<Class<?>, List<Object[]>> mBackup;
    volatile long mVersion;

    static synchronized RealmStore get(String name) {
        RealmStore store = sStores.get(name);
        if (store == null) {
            store = new RealmStore();
            sStores.put(name, store);
        }
        return store;
    }

    static synchronized void clear() {
        sStores.clear();
    }

    static List<Field> fields(Class<?> clazz) {
        synchronized (sFields) {
            List<Field> fields = sFields.get(clazz);
            if (fields == null) {
                fields = new ArrayList<>();
                for (Class<?> c = clazz; c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
                    for (Field f : c.getDeclaredFields()) {
                        int mod = f.getModifiers();
                        if (!Modifier.isStatic(mod) && !Modifier.isTransient(mod) && !f.isSynthetic()) {
                            f.setAccessible(true);
                            fields.add(f);
                        }
                    }
                }
                sFields.put(clazz, fields);
            }
            return fields;
        }
    }

    static Field field(Class<?> clazz, String name) {
        for (Field f : fields(clazz)) {
            if (f.getName().equals(name)) {
                return f;
            }
        }
        throw new IllegalArgumentException("Invalid field name: '" + name + "' in class " + clazz.getSimpleName());
    }

    static Object value(Object obj, Field f) {
        try {
            return f.get(obj);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object[] values(RealmObject obj) {
        List<Field> fields = fields(obj.getClass());
        Object[] row = new Object[fields.size() + 1];
        row[0] = obj;
        for (int i = 0; i < fields.size(); i++) {
            row[i + 1] = value(obj, fields.get(i));
        }
        return row;
    }

    private static void copyFields(Object from, Object to) {
        try {
            for (Field f : fields(to.getClass())) {
                f.set(to, f.get(from));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Field f : fields(clazz)) {
            if (f.isAnnotationPresent(PrimaryKey.class)) {
                return f;
            }
        }
        return null;
    }

    synchronized void open(Realm realm) {
        mRealms.add(realm);
    }

    synchronized void close(Realm realm) {
        mRealms.remove(realm);
    }

    synchronized List<Realm> realms() {
        return new ArrayList<>(mRealms);
    }

    private List<RealmObject> table(Class<?> clazz) {
        List<RealmObject> table = mTables.get(clazz);
        if (table == null) {
            table = new ArrayList<>();
            mTables.put(clazz, table);
        }
        return table;
    }

    @SuppressWarnings("unchecked")
    synchronized <E> List<E> rows(Class<E> clazz) {
        return new ArrayList<>((List<E>) table(clazz));
    }

    private RealmObject find(Class<?> clazz, Field key, Object value) {
        for (RealmObject obj : table(clazz)) {
            if (RealmQuery.same(value(obj, key), value)) {
                return obj;
            }
        }
        return null;
    }

    synchronized RealmObject insert(RealmModel model, boolean update) {
        Class<?> clazz = model.getClass();
        Field key = primaryKey(clazz);
        RealmObject existing = key == null ? null : find(clazz, key, value(model, key));
        if (existing != null && !update) {
            throw new IllegalArgumentException("Primary key value already exists: " + value(model, key));
        }
        RealmObject managed = existing;
        if (managed == null) {
            try {
                Constructor<?> constructor = clazz.getDeclaredConstructor();
                constructor.setAccessible(true);
                managed = (RealmObject) constructor.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            managed.mStore = this;
            table(clazz).add(managed);
        }
        copyFields(model, managed);
        mDirty.add(clazz);
        return managed;
    }

    synchronized void delete(RealmObject obj) {
        if (!mWriteLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
        List<RealmObject> table = table(obj.getClass());
        for (int i = 0; i < table.size(); i++) {
            if (table.get(i) == obj) {
                table.remove(i);
                obj.mRemoved = true;
                mDirty.add(obj.getClass());
                return;
            }
        }
    }

    void begin() {
        mWriteLock.lock();
        synchronized (this) {
            mDirty.clear();
            mBackup = new HashMap<>();
            for (Map.Entry<Class<?>, List<RealmObject>> e : mTables.entrySet()) {
                List<Object[]> rows = new ArrayList<>();
                for (RealmObject obj : e.getValue()) {
                    rows.add(values(obj));
                }
                mBackup.put(e.getKey(), rows);
            }
        }
    }

    Set<Class<?>> commit() {
        Set<Class<?>> changed;
        synchronized (this) {
            changed = new HashSet<>(mDirty);
            for (Map.Entry<Class<?>, List<RealmObject>> e : mTables.entrySet()) {
                List<Object[]> old = mBackup.get(e.getKey());
                List<RealmObject> now = e.getValue();
                boolean same = old == null ? now.isEmpty() : old.size() == now.size();
                for (int i = 0; same && i < now.size(); i++) {
                    Object[] a = old.get(i);
                    Object[] b = values(now.get(i));
                    for (int j = 0; same && j < a.length; j++) {
                        same = j == 0 ? a[0] == b[0] : RealmQuery.same(a[j], b[j]);
                    }
                }
                if (!same) {
                    changed.add(e.getKey());
                }
            }
            mBackup = null;
            mVersion++;
        }
        mWriteLock.unlock();
        return changed;
    }

    void cancel() {
        synchronized (this) {
            for (Map.Entry<Class<?>, List<RealmObject>> e : mTables.entrySet()) {
                for (RealmObject obj : e.getValue()) {
                    obj.mRemoved = true;
                }
                e.getValue().clear();
                List<Object[]> old = mBackup.get(e.getKey());
                if (old == null) {
                    continue;
                }
                List<Field> fields = fields(e.getKey());
                try {
                    for (Object[] row : old) {
                        RealmObject obj = (RealmObject) row[0];
                        for (int i = 0; i < fields.size(); i++) {
                            fields.get(i).set(obj, row[i + 1]);
                        }
                        obj.mRemoved = false;
                        e.getValue().add(obj);
                    }
                } catch (IllegalAccessException ex) {
                    throw new IllegalStateException(ex);
                }
            }
            mBackup = null;
        }
        mWriteLock.unlock();
    }
}
