/*
 * Reads contacts from the Android contacts provider into ContactInfo objects and builds pinyin
 * sort keys for display names. Each query method first checks the READ_CONTACTS runtime permission
 * and returns null or an empty list when it is missing, so a caller cannot tell a missing
 * permission from no match. Numbers are normalised through NumberUtils before they are stored, and
 * every cursor is closed in a finally block. Each method prints and swallows errors rather than
 * throwing them.
 */
package com.cyvabex.contact;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.content.ContextCompat;

import com.github.stuxuhai.jpinyin.PinyinFormat;
import com.github.stuxuhai.jpinyin.PinyinHelper;
import com.cyvabex.util.NumberUtils;

import java.util.ArrayList;
import java.util.List;

public class ContactsUtils {

    /**
     * Cursor column positions: ID and NAME fit both the two-column lookup projection and
     * CONTACT_INFO_PROJECTIONS, while NUMBER applies only to CONTACT_INFO_PROJECTIONS.
     */
    private static final int COLUMN_INDEX_CONTACT_INFO_NAME = 1;
    private static final int COLUMN_INDEX_CONTACT_INFO_NUMBER = 2;
    private static final String[] NUMBER_INFO_PROJECTIONS = {
            ContactsContract.CommonDataKinds.Phone.NUMBER,
            ContactsContract.CommonDataKinds.Phone.TYPE,
            ContactsContract.CommonDataKinds.Phone.LABEL,
    };

    private static final int COLUMN_INDEX_CONTACT_INFO_ID = 0;
    private static final String[] CONTACT_INFO_PROJECTIONS = new String[]{
            ContactsContract.CommonDataKinds.Phone.CONTACT_ID,  // 0
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,// 1
            ContactsContract.CommonDataKinds.Phone.NUMBER       // 2
    };

    public static ContactInfo getContactInfoByNumber(Context context, String sipNumber) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        // The PhoneLookup filter URI matches by phone number, so the number is URI-encoded and
        // appended as a path segment; characters such as '#' would otherwise end the path.
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(sipNumber));
        ContentResolver resolver = context.getContentResolver();
        Cursor cur = null;
        ContactInfo info = null;
        try {
            cur = resolver.query(uri, new String[]{
                            ContactsContract.PhoneLookup._ID,
                            ContactsContract.PhoneLookup.DISPLAY_NAME
                    }, null, null,
                    ContactsContract.PhoneLookup._ID);
            // Only the first row in _ID order is used, and the stored number is the formatted
            // input rather than the number saved on the contact.
            if (cur != null && cur.moveToNext()) {
                info = new ContactInfo();
                info.setId(cur.getLong(COLUMN_INDEX_CONTACT_INFO_ID));
                info.setName(cur.getString(COLUMN_INDEX_CONTACT_INFO_NAME));
                info.setNumber(NumberUtils.formatNumber(sipNumber));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return info;
    }

    /**
     * Does the same single-row read as getContactInfoByNumber against a URI the caller supplies,
     * and the result carries no number.
     */
    public static ContactInfo getContactInfoByUri(Context context, Uri uri) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        ContentResolver resolver = context.getContentResolver();
        Cursor cur = null;
        ContactInfo info = null;
        try {
            cur = resolver.query(uri, new String[]{
                            ContactsContract.PhoneLookup._ID,
                            ContactsContract.PhoneLookup.DISPLAY_NAME
                    }, null, null,
                    ContactsContract.PhoneLookup._ID);
            if (cur != null && cur.moveToNext()) {
                info = new ContactInfo();
                info.setId(cur.getLong(0));
                info.setName(cur.getString(1));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return info;
    }

    public static List<ContactInfo> getAllContactsWithoutLimit(Context context) {

        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            return new ArrayList<>();
        }

        ContentResolver resolver = context.getContentResolver();
        // Queries the phone data table ordered by contact id, so a contact with several numbers
        // yields one ContactInfo per number, all with the same id.
        Cursor cur = resolver.query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI, CONTACT_INFO_PROJECTIONS, null, null,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID);
        if (cur != null) {
            try {
                List<ContactInfo> contactInfoList = new ArrayList<>(50);
                while (cur.moveToNext()) {
                    final String srcNumber = cur.getString(COLUMN_INDEX_CONTACT_INFO_NUMBER);
                    final String number = NumberUtils.formatNumberWithoutLengthLimit(srcNumber);
                    // Rows whose number NumberUtils cannot format, giving null, are skipped.
                    if (number != null) {
                        ContactInfo info = new ContactInfo();
                        info.setId(cur.getLong(COLUMN_INDEX_CONTACT_INFO_ID));
                        info.setName(cur.getString(COLUMN_INDEX_CONTACT_INFO_NAME));
                        info.setNumber(number);
                        contactInfoList.add(info);
                    }
                }
                return contactInfoList;
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            } finally {
                if (cur != null) {
                    cur.close();
                }
            }
        }
        return new ArrayList<>();
    }

    /**
     * Converts the name to toneless pinyin with no separator and upper-cases it; a null conversion
     * result stays null, and if conversion throws, the original string comes back unchanged and
     * not upper-cased.
     */
    public static String calculateSortKey(String display) {
        try {
            String sortKey = PinyinHelper.convertToPinyinString(display, "", PinyinFormat.WITHOUT_TONE);
            if (sortKey != null) {
                sortKey = sortKey.toUpperCase();
            }
            return sortKey;
        }catch (Throwable t){
            t.printStackTrace();
            return display;
        }
    }
}
