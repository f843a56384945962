package global.juscall.android.main;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import global.juscall.android.AppFlow;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's contacts provider, holding the contacts a test puts in: the phone list
 * (Phone.CONTENT_URI) and the number lookup (PhoneLookup.CONTENT_FILTER_URI) that the app reads.
 */
public class DeviceContacts extends ContentProvider {

    private static final List<Object[]> sRows = new ArrayList<>();

    /** Installs the provider holding the given contacts: id, name and number each. */
    static void install(Object[]... contacts) {
        for (Object[] contact : contacts) {
            sRows.add(contact);
        }
        Robolectric.setupContentProvider(DeviceContacts.class, ContactsContract.AUTHORITY);
    }

    /**
     * Lets the main looper run until the screen shows the text: the app reads the contacts on
     * background threads. Returns the screen's texts.
     */
    static List<String> waitFor(Activity activity, String text) {
        for (int i = 0; i < 50 && !AppFlow.texts(activity).contains(text); i++) {
            SystemClock.sleep(100);
            AppFlow.idle();
        }
        return AppFlow.texts(activity);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        boolean lookup = uri.toString().startsWith(ContactsContract.PhoneLookup.CONTENT_FILTER_URI.toString());
        if (!lookup && !uri.equals(Phone.CONTENT_URI)) {
            return null;
        }
        MatrixCursor cursor = new MatrixCursor(projection);
        for (Object[] row : sRows) {
            if (lookup && !row[2].equals(uri.getLastPathSegment())) {
                continue;
            }
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                String column = projection[i];
                values[i] = column.equals(Phone.NUMBER) ? row[2]
                        : column.equals(Phone.DISPLAY_NAME) ? row[1] : row[0];
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
