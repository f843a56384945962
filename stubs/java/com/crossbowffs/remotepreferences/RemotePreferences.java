// Stand-in for com.crossbowffs.remotepreferences.RemotePreferences: a SharedPreferences over the
// preference file that another app serves from its RemotePreferenceProvider (content://authority/
// prefName[/key], columns key/type/value; writes as bulkInsert rows, type 0 removes, empty key
// clears). Failures read as defaults and drop writes. With this app's own package as authority it
// reads and writes that preference file directly, which is what its provider would serve.
package com.crossbowffs.remotepreferences;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RemotePreferences implements SharedPreferences {
    private static final String[] COLUMNS = {"key", "type", "value"};
    private static final int TYPE_NULL = 0;
    private static final int TYPE_STRING = 1;
    private static final int TYPE_STRING_SET = 2;
    private static final int TYPE_INT = 3;
    private static final int TYPE_LONG = 4;
    private static final int TYPE_FLOAT = 5;
    private static final int TYPE_BOOLEAN = 6;

    private final ContentResolver mResolver;
    private final Uri mBaseUri;
    private final SharedPreferences mLocal;
    private final Map<OnSharedPreferenceChangeListener, ContentObserver> mObservers = new HashMap<>();

    public RemotePreferences(Context context, String authority, String prefName) {
        mResolver = context.getContentResolver();
        mBaseUri = Uri.parse("content://" + authority).buildUpon().appendPath(prefName).build();
        mLocal = authority.equals(context.getPackageName())
                ? context.getSharedPreferences(prefName, Context.MODE_PRIVATE) : null;
    }

    private Map<String, Object> query(String key) {
        Map<String, Object> map = new HashMap<>();
        Cursor cursor = null;
        try {
            cursor = mResolver.query(key == null ? mBaseUri : mBaseUri.buildUpon().appendPath(key).build(),
                    COLUMNS, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                map.put(cursor.getString(0), value(cursor, cursor.getInt(1)));
            }
        } catch (RuntimeException e) {
            map.clear();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return map;
    }

    private static Object value(Cursor cursor, int type) {
        switch (type) {
            case TYPE_STRING:
                return cursor.getString(2);
            case TYPE_STRING_SET:
                return toSet(cursor.getString(2));
            case TYPE_INT:
                return cursor.getInt(2);
            case TYPE_LONG:
                return cursor.getLong(2);
            case TYPE_FLOAT:
                return cursor.getFloat(2);
            case TYPE_BOOLEAN:
                return cursor.getInt(2) != 0;
            default:
                return null;
        }
    }

    private static Set<String> toSet(String value) {
        Set<String> set = new HashSet<>();
        if (value != null) {
            StringBuilder item = new StringBuilder();
            for (int i = 0; i < value.length(); i++) {
                char c = value.charAt(i);
                if (c == '\\' && i + 1 < value.length()) {
                    item.append(value.charAt(++i));
                } else if (c == ';') {
                    set.add(item.toString());
                    item.setLength(0);
                } else {
                    item.append(c);
                }
            }
        }
        return set;
    }

    private static String fromSet(Set<String> set) {
        StringBuilder sb = new StringBuilder();
        for (String item : set) {
            sb.append(item.replace("\\", "\\\\").replace(";", "\\;")).append(';');
        }
        return sb.toString();
    }

    private Object get(String key, Object defValue) {
        Map<String, Object> map = query(key);
        return map.containsKey(key) ? map.get(key) : defValue;
    }

    @Override
    public Map<String, ?> getAll() {
        return mLocal != null ? mLocal.getAll() : query(null);
    }

    @Override
    public String getString(String key, String defValue) {
        return mLocal != null ? mLocal.getString(key, defValue) : (String) get(key, defValue);
    }

    @SuppressWarnings("unchecked")
    @Override
    public Set<String> getStringSet(String key, Set<String> defValues) {
        return mLocal != null ? mLocal.getStringSet(key, defValues) : (Set<String>) get(key, defValues);
    }

    @Override
    public int getInt(String key, int defValue) {
        return mLocal != null ? mLocal.getInt(key, defValue) : (Integer) get(key, defValue);
    }

    @Override
    public long getLong(String key, long defValue) {
        return mLocal != null ? mLocal.getLong(key, defValue) : (Long) get(key, defValue);
    }

    @Override
    public float getFloat(String key, float defValue) {
        return mLocal != null ? mLocal.getFloat(key, defValue) : (Float) get(key, defValue);
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        return mLocal != null ? mLocal.getBoolean(key, defValue) : (Boolean) get(key, defValue);
    }

    @Override
    public boolean contains(String key) {
        return mLocal != null ? mLocal.contains(key) : query(key).containsKey(key);
    }

    @Override
    public Editor edit() {
        return mLocal != null ? mLocal.edit() : new RemoteEditor();
    }

    @Override
    public void registerOnSharedPreferenceChangeListener(final OnSharedPreferenceChangeListener listener) {
        if (mLocal != null) {
            mLocal.registerOnSharedPreferenceChangeListener(listener);
            return;
        }
        ContentObserver observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                List<String> segments = uri.getPathSegments();
                listener.onSharedPreferenceChanged(RemotePreferences.this,
                        segments.size() > 1 ? segments.get(segments.size() - 1) : null);
            }
        };
        mObservers.put(listener, observer);
        mResolver.registerContentObserver(mBaseUri, true, observer);
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        if (mLocal != null) {
            mLocal.unregisterOnSharedPreferenceChangeListener(listener);
            return;
        }
        ContentObserver observer = mObservers.remove(listener);
        if (observer != null) {
            mResolver.unregisterContentObserver(observer);
        }
    }

    private class RemoteEditor implements Editor {
        private final List<ContentValues> mValues = new ArrayList<>();

        private Editor add(String key, int type, Object value) {
            ContentValues values = new ContentValues();
            values.put(COLUMNS[0], key);
            values.put(COLUMNS[1], type);
            if (value instanceof Boolean) {
                values.put(COLUMNS[2], (Boolean) value ? 1 : 0);
            } else if (value != null) {
                values.put(COLUMNS[2], value.toString());
            }
            mValues.add(values);
            return this;
        }

        @Override
        public Editor putString(String key, String value) {
            return add(key, value == null ? TYPE_NULL : TYPE_STRING, value);
        }

        @Override
        public Editor putStringSet(String key, Set<String> values) {
            return add(key, values == null ? TYPE_NULL : TYPE_STRING_SET, values == null ? null : fromSet(values));
        }

        @Override
        public Editor putInt(String key, int value) {
            return add(key, TYPE_INT, value);
        }

        @Override
        public Editor putLong(String key, long value) {
            return add(key, TYPE_LONG, value);
        }

        @Override
        public Editor putFloat(String key, float value) {
            return add(key, TYPE_FLOAT, value);
        }

        @Override
        public Editor putBoolean(String key, boolean value) {
            return add(key, TYPE_BOOLEAN, value);
        }

        @Override
        public Editor remove(String key) {
            return add(key, TYPE_NULL, null);
        }

        @Override
        public Editor clear() {
            return add("", TYPE_NULL, null);
        }

        @Override
        public boolean commit() {
            ContentValues[] values = mValues.toArray(new ContentValues[0]);
            try {
                return mResolver.bulkInsert(mBaseUri, values) == values.length;
            } catch (RuntimeException e) {
                return false;
            }
        }

        @Override
        public void apply() {
            commit();
        }
    }
}
