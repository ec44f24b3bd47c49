/*
 * Checks and requests the runtime permissions and special access the app relies on: phone,
 * contacts, camera, drawing over other apps and notification listener access. Single permission
 * checks go through checkSelfPermission, which turns exceptions into false. The overlay and
 * listener checks read system state through the FlashApplication instance, so they need no caller
 * context. The request methods pass permission lists to XXPermissions and report results through
 * PermissionCallBack. The show methods open tip screens after a delay, and
 * gotoNotificationAccessSetting opens the system page where listener access is granted.
 */
package com.pritevel.theme.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import com.pritevel.theme.FlashApplication;
import com.pritevel.theme.activity.OverlayTipActivity;
import com.pritevel.theme.activity.TipActivity;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;

import java.util.List;

import static android.content.Intent.FLAG_ACTIVITY_NEW_TASK;

public class PermissionUtil {

    /**
     * Permission set used below Android O, since ANSWER_PHONE_CALLS exists only from that release.
     */
    private static final String[] PHONE ={
            Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_CONTACTS
    };

    /**
     * Same set plus ANSWER_PHONE_CALLS, selected by requestPhoneAndContactsPermission on Android O
     * and later.
     */
    private static final String[] PHONE_O ={
            Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.ANSWER_PHONE_CALLS
    };


    /**
     * True only when phone, contacts, overlay and notification listener access are all granted; &&
     * stops at the first missing grant, so later checks are not run.
     */
    public static boolean checkAllPermission(Context context){
        return checkSelfPermissionPhone(context) && checkSelfPermissionContacts(context) && isAllowOnOtherAppsTop() && notificationListenerEnable();
    }

    public static boolean checkPermissionCamera(Context context){
        return checkSelfPermission(context,Manifest.permission.CAMERA);
    }

    public static boolean checkPhonePermission(Context context){
        return checkSelfPermissionPhone(context) && checkSelfPermissionContacts(context);
    }

    /**
     * Any exception from the lookup is logged and reported as not granted, so callers always get a
     * plain boolean.
     */
    public static boolean checkSelfPermission(Context context,String permission){
        try {
            return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }
    public static boolean checkSelfPermissionCamera(Context context){
        return checkSelfPermission(context,Manifest.permission.CAMERA);
    }
    public static boolean checkSelfPermissionContacts(Context context){
        return checkSelfPermission(context,Manifest.permission.READ_CONTACTS);
    }

    /**
     * Both CALL_PHONE and READ_PHONE_STATE must be granted; READ_CONTACTS and ANSWER_PHONE_CALLS
     * are not part of this check.
     */
    public static boolean checkSelfPermissionPhone(Context context){
        return checkSelfPermission(context,Manifest.permission.CALL_PHONE) && checkSelfPermission(context,Manifest.permission.READ_PHONE_STATE);
    }


    /**
     * Tries the standard notification listener settings action first, and falls back to addressing
     * the settings activity by name only when no activity handles that action. Returns false only
     * when the fallback also throws. FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start
     * either screen.
     */
    public static boolean gotoNotificationAccessSetting(Context context) {
        try {
            Intent intent = new Intent(android.provider.Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
            intent.addFlags(FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            try {
                Intent intent = new Intent();
                intent.addFlags(FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$NotificationAccessSettingsActivity"));
                intent.putExtra(":settings:show_fragment", "NotificationAccessSettings");
                context.startActivity(intent);
                return true;
            } catch (Exception e0) {
                e0.printStackTrace();
                return false;
            }
        }
    }

    public static boolean isAllowOnOtherAppsTop(){
        return Settings.canDrawOverlays(FlashApplication.getInstance());
    }

    /**
     * Probes the camera by opening it and writing its own parameters back: true when every step
     * succeeds, false when any step throws. If Camera.open returns null, getParameters throws,
     * which also yields false. An opened camera is released in both cases so the probe does not
     * keep holding it.
     */
    public static boolean isCameraCanUse() {
        Camera camera = null;
        boolean isError = true;
        try {
            camera = Camera.open();
            Camera.Parameters params = camera.getParameters();
            camera.setParameters(params);
        } catch (Exception e) {
            isError = false;
        }

        if (camera != null) {
            try {
                camera.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isError;
    }

    /**
     * Reads the secure setting that lists enabled notification listeners and checks whether it
     * contains this app's package name; a missing setting or any exception gives false.
     */
    public static boolean notificationListenerEnable() {
        boolean enable = false;
        try {
            String packageName = FlashApplication.getInstance().getPackageName();
            String notificationListeners = android.provider.Settings.Secure.getString(FlashApplication.getInstance().getContentResolver(), "enabled_notification_listeners");
            if (notificationListeners != null) {
                enable = notificationListeners.contains(packageName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return enable;
    }

    /**
     * Requests CAMERA. onGranted fires only when isAll reports every requested permission granted,
     * and onDenied fires whenever CAMERA is in the denied list. A null activity makes the call do
     * nothing.
     */
    public static void requestCameraPermission(final Activity activity, final PermissionCallBack callback){
        if (activity != null){
            try {
                XXPermissions.with(activity)
                        // 申请权限
                        .permission(Manifest.permission.CAMERA)
                        .request(new OnPermission() {
                            @Override
                            public void hasPermission(List<String> granted, boolean isAll) {
                                if (LogE.isLog)
                                    LogE.e("dev", "granted:" + granted.toString());
                                if (isAll) {
                                    callback.onGranted();
                                }
                            }

                            @Override
                            public void noPermission(List<String> denied, boolean quick) {
                                if (LogE.isLog)
                                    LogE.e("dev", "quick:" + quick + " denied:" + denied.toString());

                                if (denied.contains(Manifest.permission.CAMERA)) {
                                    callback.onDenied();
                                }
                            }
                        });
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Requests the phone and contacts set for the running SDK, and onGranted needs every one of
     * them. onDenied fires only when quick is true and READ_PHONE_STATE, CALL_PHONE or
     * READ_CONTACTS was denied. A denial of ANSWER_PHONE_CALLS alone, or any denial with quick
     * false, invokes no callback.
     */
    public static void requestPhoneAndContactsPermission(final Activity activity, final PermissionCallBack callback){
        if (activity != null){
            try {
                XXPermissions.with(activity)
                        // 申请权限
                        .permission(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? PHONE_O : PHONE)
                        .request(new OnPermission() {
                            @Override
                            public void hasPermission(List<String> granted, boolean isAll) {
                                if (LogE.isLog)
                                    LogE.e("dev", "granted:" + granted.toString());
                                if (isAll) {
                                    callback.onGranted();
                                }
                            }

                            @Override
                            public void noPermission(List<String> denied, boolean quick) {
                                if (LogE.isLog)
                                    LogE.e("dev", "quick:" + quick + " denied:" + denied.toString());
                                if (quick && (denied.contains(Manifest.permission.READ_PHONE_STATE) || denied.contains(Manifest.permission.CALL_PHONE)  || denied.contains(Manifest.permission.READ_CONTACTS))) {
                                    callback.onDenied();
                                }
                            }
                        });
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts OverlayTipActivity after 500 ms. new Handler() binds to the calling thread's Looper,
     * so this must be called on a thread that has one, such as the main thread.
     */
    public static void showOverlayTips(final Activity activity) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                activity.startActivity(new Intent(activity, OverlayTipActivity.class));
            }
        },500);
    }

    /**
     * Same 500 ms delayed launch and Looper requirement, but for TipActivity.
     */
    public static void showTips(final Activity activity) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                activity.startActivity(new Intent(activity, TipActivity.class));
            }
        },500);
    }

    /**
     * Result channel for the request methods; depending on the outcome a request may invoke either
     * method or neither.
     */
    public interface PermissionCallBack{
        void onGranted();
        void onDenied();
    }
}
