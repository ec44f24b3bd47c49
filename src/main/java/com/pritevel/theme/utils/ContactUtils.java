/*
 * Reads the device contacts through the ContentResolver. get_id and getContactName share lookUp,
 * which queries one PhoneLookup column for a number, while getContactIdByName queries the contacts
 * table by display name. Each query opens a cursor that the finally block closes on every path,
 * early returns included.
 */
package com.pritevel.theme.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

/**
 * Contact lookups by number or by display name. Each returns its "not found" value when there is
 * no match, no cursor or the query fails (for example without the contacts permission).
 */
public class ContactUtils {

    /**
     * The id of the contact that has this number, or null when none has it.
     */
    public static Integer get_id(Context context, String number) {
        String id = lookUp(context, number, ContactsContract.PhoneLookup._ID);
        // The id column holds a number, which Integer.valueOf turns into the returned value; a
        // null from lookUp passes through as null.
        return id == null ? null : Integer.valueOf(id);
    }

    /**
     * The display name of the contact that has this number, or null when none has it.
     */
    public static String getContactName(Context context, String number) {
        return lookUp(context, number, ContactsContract.PhoneLookup.DISPLAY_NAME);
    }

    /**
     * The id of the first contact with exactly this display name, or 0 when there is none.
     */
    public static int getContactIdByName(Context context, String name) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                    new String[]{ContactsContract.Contacts._ID},
                    ContactsContract.Contacts.DISPLAY_NAME + " = ?", new String[]{name}, null);
            if (cursor != null && cursor.moveToFirst()) {
                // When several contacts share the name, only the first row returned counts.
                return cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;
    }

    /**
     * The column of the contact that has this number, or null when none has it.
     */
    private static String lookUp(Context context, String number, String column) {
        Cursor cursor = null;
        try {
            // PhoneLookup matches the number the way the dialer does (ignoring formatting).
            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
            cursor = context.getContentResolver().query(uri, new String[]{column}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // When several contacts share the number, the first row the provider returns wins.
                return cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
