// Stand-in for io.realm.RealmQuery: conditions over model fields (read by reflection), groups with
// or(), sorting, evaluated against the in-memory store.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Deque;
import java.util.List;

public class RealmQuery<E> {
    private final Realm mRealm;
    private final Class<E> mClass;
    private final Deque<List<List<Condition>>> mGroups = new ArrayDeque<>();
    private Field mSortField;
    private Sort mSortOrder;

    private interface Condition {
        boolean test(Object obj);
    }

    RealmQuery(Realm realm, Class<E> clazz) {
        mRealm = realm;
        mClass = clazz;
        mGroups.push(newGroup());
    }

    static boolean same(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return ((Number) a).longValue() == ((Number) b).longValue();
        }
        return a == null ? b == null : a.equals(b);
    }

    private static List<List<Condition>> newGroup() {
        List<List<Condition>> group = new ArrayList<>();
        group.add(new ArrayList<Condition>());
        return group;
    }

    private static boolean matches(List<List<Condition>> group, Object obj) {
        for (List<Condition> all : group) {
            boolean ok = true;
            for (Condition c : all) {
                if (!c.test(obj)) {
                    ok = false;
                    break;
                }
            }
            if (ok) {
                return true;
            }
        }
        return false;
    }

    private RealmQuery<E> add(Condition condition) {
        List<List<Condition>> group = mGroups.peek();
        group.get(group.size() - 1).add(condition);
        return this;
    }

    private RealmQuery<E> compare(String fieldName, final Object value, final boolean equal) {
        final Field field = RealmStore.field(mClass, fieldName);
        return add(new Condition() {
            @Override
            public boolean test(Object obj) {
                return same(RealmStore.value(obj, field), value) == equal;
            }
        });
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return compare(fieldName, value, true);
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return compare(fieldName, value, true);
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return compare(fieldName, value, true);
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return compare(fieldName, value, true);
    }

    public RealmQuery<E> notEqualTo(String fieldName, Integer value) {
        return compare(fieldName, value, false);
    }

    public RealmQuery<E> contains(String fieldName, final String value) {
        final Field field = RealmStore.field(mClass, fieldName);
        return add(new Condition() {
            @Override
            public boolean test(Object obj) {
                Object v = RealmStore.value(obj, field);
                return v != null && ((String) v).contains(value);
            }
        });
    }

    public RealmQuery<E> beginGroup() {
        mGroups.push(newGroup());
        return this;
    }

    public RealmQuery<E> or() {
        mGroups.peek().add(new ArrayList<Condition>());
        return this;
    }

    public RealmQuery<E> endGroup() {
        final List<List<Condition>> group = mGroups.pop();
        return add(new Condition() {
            @Override
            public boolean test(Object obj) {
                return matches(group, obj);
            }
        });
    }

    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        mSortField = RealmStore.field(mClass, fieldName);
        mSortOrder = sortOrder;
        return this;
    }

    List<E> run() {
        List<E> rows = new ArrayList<>();
        List<List<Condition>> root = mGroups.getLast();
        for (E obj : mRealm.mStore.rows(mClass)) {
            if (matches(root, obj)) {
                rows.add(obj);
            }
        }
        if (mSortField != null) {
            final int sign = mSortOrder == Sort.DESCENDING ? -1 : 1;
            Collections.sort(rows, new Comparator<E>() {
                @SuppressWarnings("unchecked")
                @Override
                public int compare(E a, E b) {
                    Comparable<Object> x = (Comparable<Object>) RealmStore.value(a, mSortField);
                    Comparable<Object> y = (Comparable<Object>) RealmStore.value(b, mSortField);
                    int c = x == null ? (y == null ? 0 : -1) : (y == null ? 1 : x.compareTo(y));
                    return sign * c;
                }
            });
        }
        return rows;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(mRealm, this, mClass);
    }

    public E findFirst() {
        List<E> rows = run();
        return rows.isEmpty() ? null : rows.get(0);
    }

    public Number max(String fieldName) {
        Field field = RealmStore.field(mClass, fieldName);
        Long max = null;
        for (E obj : run()) {
            long v = ((Number) RealmStore.value(obj, field)).longValue();
            if (max == null || v > max) {
                max = v;
            }
        }
        return max;
    }
}
