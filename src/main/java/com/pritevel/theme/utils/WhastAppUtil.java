/*
 * Looks up contacts through the contacts provider and uses the results to open chats, voice calls
 * and video calls in the com.whatsapp app. The call paths chain two lookups: getContactName turns
 * a number into a display name, and a Data-table query on that name plus a call MIME type yields
 * the row id placed in an ACTION_VIEW URI. hasWhatsapp likewise feeds getContactID into a
 * RawContacts query by account type. Lookups return null, "" or 0 when nothing matches.
 */
package com.pritevel.theme.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Contacts;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.pritevel.theme.FlashApplication;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WhastAppUtil {

	public static final int INCOMING = 1;
	public static final int OUTGOING = 2;
	public static final int MISSEDCALL = 3;
	public static final int ANSWEREDCALL = 4;
	public static final int ANSWEREDENDCALL = 5;
	public static int call_status=0;// 0: idle,1: incoming,2: outgoing,3:missed current,4: answered current,5: answered,then end call

	/**
	 * Returns the _ID of the first PhoneLookup match for the number, or null for an empty number,
	 * no match or failed queries.
	 */
	public static String getContactID(Context cxt, String phoneNo) {
		if (TextUtils.isEmpty(phoneNo)) {
			return null;
		} else {
			ContentResolver resolver = cxt.getContentResolver();
			Cursor cursor = null;
			String id = null;
			String[] columns = new String[] { ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.DISPLAY_NAME };
			try {
				cursor = resolver.query(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNo)),columns, null, null, null);
			} catch (Exception e) {
				e.printStackTrace();
				// Falls back to the older Contacts.Phones filter only when the first query throws,
				// not when it finds no rows.
				try {
					cursor = resolver.query(Uri.withAppendedPath(Contacts.Phones.CONTENT_FILTER_URL, Uri.encode(phoneNo)),columns, null, null, null);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			if (cursor != null && cursor.getCount() > 0) {
				if(cursor.moveToFirst()){
    				id = cursor.getString(0);
				}
			}
			if (cursor != null) {
				cursor.close();
			}
			return id;
		}
	}

	// 根据联系人显示名和WhatsApp语音通话MimeType作为查询条件
	@SuppressLint("Range")
	 public static int getContactIdForWhatsAppCall(String name, Context cxt) {
		try {
			ContentResolver resolver = cxt.getContentResolver();
			String[] projection = { ContactsContract.Data._ID };
			String selection = "display_name=? " + "and " + ContactsContract.Data.MIMETYPE + "=?";
			String[] selectionArgs = { name, "vnd.android.cursor.item/vnd.com.whatsapp.voip.call" };
			String sortOrder = ContactsContract.Contacts.DISPLAY_NAME;
			Cursor cursor = resolver.query(ContactsContract.Data.CONTENT_URI, projection, selection, selectionArgs,sortOrder);
			if (null != cursor && cursor.getCount() > 0) {
				
				// From the initial position before the first row, moveToNext lands on the first
				// row, the same as moveToFirst.
				cursor.moveToNext();
					int id = cursor.getInt(cursor.getColumnIndex(ContactsContract.Data._ID));
					cursor.close();
        			return id;
			}
			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	// 根据联系人显示名和WhatsApp视频通话MimeType作为查询条件
	@SuppressLint("Range")
	 public static int getContactIdForWhatsAppVideoCall(String name, Context cxt) {
		ContentResolver resolver = cxt.getContentResolver();
		String[] projection = { ContactsContract.Data._ID };
		String selection = "display_name=? " + "and " + ContactsContract.Data.MIMETYPE + "=?";
		String[] selectionArgs = { name, "vnd.android.cursor.item/vnd.com.whatsapp.video.call" };
		String sortOrder = ContactsContract.Contacts.DISPLAY_NAME;
		Cursor cursor = resolver.query(ContactsContract.Data.CONTENT_URI, projection, selection, selectionArgs,sortOrder);
		if (null != cursor && cursor.getCount() > 0) {
			cursor.moveToFirst();
			int id = cursor.getInt(cursor.getColumnIndex(ContactsContract.Data._ID));
			cursor.close();
    		return id;
		}
		if (cursor != null) {
			cursor.close();
		}
		return 0;
	}

	/**
	 * Returns the display name of the first contact matching the number, or "" when none matches.
	 */
	public static String getContactName(String number, Context cxt) {
		Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
		String[] columns = new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME };
		ContentResolver resolver = cxt.getContentResolver();
		Cursor c = resolver.query(uri, columns, null, null, null);
		String name = "";
		if (c != null) {
			if (c.moveToFirst()) {
				name = c.getString(0);
			}
			c.close();
		}
		return name;
	}

	/**
	 * Returns the id of a raw contact of account type com.whatsapp under the contact found for
	 * num, or null when there is none or a query throws.
	 */
	public static String hasWhatsapp(String num, Context cxt) {
		String nameMineType = "com.whatsapp";
		String rawId = null;
		try {
			ContentResolver resolver = cxt.getContentResolver();
			String contactId = getContactID(cxt, num);
			String[] whatsappQueryArgs = { contactId, nameMineType };
			String[] rawProjection = { ContactsContract.RawContacts._ID };
			String selection = ContactsContract.RawContacts.CONTACT_ID + " = ?" + " AND " + ContactsContract.RawContacts.ACCOUNT_TYPE + " = ?";
			Cursor cursor = resolver.query(ContactsContract.RawContacts.CONTENT_URI, rawProjection, selection, whatsappQueryArgs, null);
			if (cursor != null) {
				if (cursor.moveToNext()) {
					rawId = cursor.getString(0);
					cursor.close();
					return rawId;
				}
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rawId;
	}

	//判断是不是电话号码
	public static boolean isNumber(String str) {
		boolean r = false;
		try {
			if (str.startsWith("+")) {
				str = str.replace("+", "");
				str = str.replaceAll(" ", "");
			} else {
				str = str.replaceAll(" ", "");
			}
			String regEx = "[0-9]*";
			Pattern p = Pattern.compile(regEx);
			Matcher m = p.matcher(str);
			r = m.matches();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return r;
	}

	public static void openWhatsApp(Activity activity, String number) {
		try {
			// 通过以下intent直接打开WhatsApp会话
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.setComponent(new ComponentName("com.whatsapp", "com.whatsapp.Conversation"));
			intent.putExtra("jid", PhoneNumberUtils.stripSeparators(number) + "@s.whatsapp.net");// WhatsApp standard format
			activity.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void openWhatsAppByNumber(Activity activity, String number) {
		try {
			Uri toNumberUri = Uri.parse("smsto:" + number);
			Intent sendIntent = new Intent(Intent.ACTION_SENDTO, toNumberUri);
			// Restricting the smsto intent to com.whatsapp keeps other messaging apps from
			// handling it; failures are logged and swallowed.
			sendIntent.setPackage("com.whatsapp");
			sendIntent.putExtra("chat", true);//直接打开聊天界面
			activity.startActivity(sendIntent);
		} catch (Exception e) {
			if (LogE.isLog)
				LogE.e("wbb", "Exception:" + e.getMessage());
			e.printStackTrace();
		}
	}

	public static void openWhatsAppVideoCall(Activity activity, String number) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		String name =getContactName(number, activity);
		int id = getContactIdForWhatsAppVideoCall(name, activity);
		if (id != 0) {
			String value = id+"";
			intent.setDataAndType(
					Uri.parse("content://com.android.contacts/data/" +
							value),
					"vnd.android.cursor.item/vnd.com.whatsapp.video.call");
			intent.setPackage("com.whatsapp");//whatsapp packages
			activity.startActivity(intent);
		}
	}

	public static void openWhatsAppVoipCall(Activity activity, String number) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		String name = getContactName(number, activity);
		int id = getContactIdForWhatsAppCall(name, activity);
		if (id != 0) {
			String value = id+"";
			intent.setDataAndType(
					Uri.parse("content://com.android.contacts/data/" +
							value),
					"vnd.android.cursor.item/vnd.com.whatsapp.voip.call");
			intent.setPackage("com.whatsapp");//whatsapp packages
			// Started for a result, unlike the video variant, so the activity later receives
			// onActivityResult with this request code.
			activity.startActivityForResult(intent, 11125);
		}
	}

	/**
	 * Checks for the com.whatsapp package through Utils.isAppInstalled, using the application
	 * instance as the context.
	 */
	public static boolean systemFiveHasWhatsApp(){
		return Utils.isAppInstalled(FlashApplication.getInstance(), "com.whatsapp");
	}

}
