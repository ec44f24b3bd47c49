/*
 * Controls phone calls and looks up phone data. It answers or hangs up the ringing call by
 * choosing a path from the SDK level: TelecomManager where available, otherwise HEADSETHOOK key
 * events sent to the telecom media session, or a reflective ITelephony call. The media-session
 * paths list active sessions through NLService's ComponentName. Failures are caught and printed
 * rather than thrown. Contact number lookup, SIM country lookup and number formatting are
 * independent helpers that return "" or the original input when something fails.
 */
package com.pritevel.theme.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.telecom.TelecomManager;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;

import androidx.core.content.ContextCompat;

import com.android.internal.telephony.ITelephony;
import com.pritevel.theme.service.NLService;

import java.lang.reflect.Method;
import java.util.List;

public class CallUtils {

    /**
     * Gets the ringing call answered. On O and later it needs ANSWER_PHONE_CALLS and does nothing
     * at all without it. Below O it falls back to a short headset-hook press on the telecom
     * session.
     */
    @SuppressLint("MissingPermission")
    public static void acceptRingingCall(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            TelecomManager tm = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ANSWER_PHONE_CALLS) == PackageManager.PERMISSION_GRANTED) {
                tm.acceptRingingCall();
            }
        } else {
            sendHeadsetHookLollipop(context);
        }
    }

    @SuppressLint("MissingPermission")
    public static synchronized void endCall(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            TelecomManager tm = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ANSWER_PHONE_CALLS) == PackageManager.PERMISSION_GRANTED) {
                tm.endCall();
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (PermissionUtil.notificationListenerEnable()) {
                endCallNot(context);
            } else {
                oldEndCall(context);
            }
        } else {
            oldEndCall(context);
        }
    }

    /**
     * Logs "new_end_call" to Firebase before trying, so the event is counted even when no telecom
     * session is found. Only the first controller whose package is com.android.server.telecom
     * receives the long press, and any exception is printed and swallowed.
     */
    public static void endCallNot(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            FirebaseUtils.getInstance().logEvent("new_end_call");
            MediaSessionManager mediaSessionManager = (MediaSessionManager) context.getSystemService(Context.MEDIA_SESSION_SERVICE);
            try {
                if (mediaSessionManager != null) {
                    List<MediaController> controllers = mediaSessionManager.getActiveSessions(new ComponentName(context, NLService.class));
                    for (MediaController controller : controllers) {
                        if (("com.android.server.telecom").equals(controller.getPackageName()) ) {
                            // a long press on the headset hook hangs up the call
                            sendKeyDownUpLong(KeyEvent.KEYCODE_HEADSETHOOK, controller);
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Calls the hidden getITelephony method by reflection and then endCall on the result. Whether
     * that method is missing, access is refused or the result is null, the exception is printed
     * and the call simply stays up.
     */
    public static void oldEndCall(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            Method m = TelephonyManager.class.getDeclaredMethod("getITelephony");
            m.setAccessible(true);
            ITelephony tci = (ITelephony) m.invoke(tm);
            tci.endCall();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
    private static void sendHeadsetHookLollipop(Context context) {
        MediaSessionManager mediaSessionManager = (MediaSessionManager) context.getSystemService(Context.MEDIA_SESSION_SERVICE);
        try {
            if (mediaSessionManager != null) {
                List<MediaController> controllers = mediaSessionManager.getActiveSessions(new ComponentName(context, NLService.class));
                for (MediaController controller : controllers) {
                    if (("com.android.server.telecom").equals(controller.getPackageName()) ) {
                        controller.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
                        controller.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches exactly one event, despite the name; a dispatch failure is logged under the tag
     * "wbb" and not rethrown.
     */
    private static void sendKeyDownUp(KeyEvent keyEvent, MediaController controller) {

        try {
            controller.dispatchMediaButtonEvent(keyEvent);
        } catch (Exception error) {
            Log.e("wbb", "Exception" + ":" + error.getMessage());
            error.printStackTrace();
        }

    }
    /**
     * Blocks the calling thread for at least about 750 ms: a 500 ms hold after the down event,
     * then 50 repeats 5 ms apart (50 × 5 = 250 ms). Each repeat carries repeat count i and adds
     * FLAG_LONG_PRESS to the down event's flags. The final up event releases the key.
     */
    private static void sendKeyDownUpLong(int keyCode, MediaController controller) {
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
        sendKeyDownUp(down, controller);

        sleep(500);

        for (int i = 0; i < 50; i++) {
            KeyEvent repeat = KeyEvent.changeTimeRepeat(down,
                    SystemClock.uptimeMillis(), i, down.getFlags() | KeyEvent.FLAG_LONG_PRESS);
            sendKeyDownUp(repeat, controller);
            sleep(5);
        }

        sendKeyDownUp(new KeyEvent(KeyEvent.ACTION_UP, keyCode), controller);
    }
    /**
     * An interrupt only ends the wait early and is logged; the caller carries on with the key
     * sequence.
     */
    private static void sleep(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Log.e("wbb", "Could not sleep. Mosquito alert!", e);
        }
    }

    /**
     * Scans every contact and compares display names exactly, so the match is case-sensitive. It
     * returns the first phone row of the first matching contact that has one, and keeps scanning
     * past same-named contacts that have no numbers. Returns "" when nothing matches or any
     * exception is thrown, including a null name.
     */
    public static String getContactsNumber(Context context, String name) {
        String phoneNumber = "";
        try {
            ContentResolver reContentResolverol = context.getContentResolver();
            Uri uriNumber2Contacts = ContactsContract.Contacts.CONTENT_URI;
            Cursor cur = reContentResolverol.query(uriNumber2Contacts, null,null, null, null);
            if (cur != null) {
                while (cur.moveToNext()) {
                    String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
                    String DISPLAY_NAME = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    if (name.equals(DISPLAY_NAME)) {
                        // The contact id is joined into the selection text, not passed as a
                        // selection argument; try-with-resources closes this cursor even when the
                        // break below runs.
                        try (Cursor phone = reContentResolverol.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id, null, null)) {
                            if (phone.moveToNext()) {
                                phoneNumber = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                if (LogE.isLog) {
                                    LogE.e("tony", "phoneNumber:" + phoneNumber);
                                }
                                // Leaves the outer while loop, so scanning ends after the first
                                // number found.
                                break;
                            }
                        }
                    }
                }
                cur.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return phoneNumber;
    }

    public static String getCountryISO(Context context) {
        String counteryCode = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Uppercased SIM country code; if TelephonyManager is unavailable, the exception is
            // printed and "" is returned.
            counteryCode = tm.getSimCountryIso().toUpperCase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return counteryCode;
    }

    public static String formatNumber(String phoneNumber) {
        try {
            // Uses only the part of the current code's iso_code before the first "/" as the
            // region, so "AB/CD" formats with "AB". Any exception leaves the input returned
            // unchanged.
            phoneNumber = PhoneNumberUtils.formatNumber(phoneNumber, SingletonHelper.getCurrentCode().getIso_code().split("/")[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return phoneNumber;
    }
}
