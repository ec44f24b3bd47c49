/*
 * Watches posted and removed status-bar notifications to detect phone calls. On Android P and
 * later, notifications from the listed dialer and in-call packages have their title passed to
 * dealWithCallerInfo, which resolves a number on a pool thread and hands it to the static
 * GetNumberCallBack. WhatsApp notifications whose id is CALLIN_ID drive a small call-state machine
 * kept in the static WhastAppUtil.call_status: onNotificationPosted moves it to INCOMING,
 * ANSWEREDCALL or OUTGOING, and onNotificationRemoved settles it and resets it to 0. Showing the
 * incoming call screen turns silent mode on and records that in AppPreferences, so the answered
 * and missed paths switch it off only when this flow turned it on.
 */
package com.pritevel.theme.service;

import android.app.KeyguardManager;
import android.app.Notification;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.pritevel.theme.FlashApplication;
import com.pritevel.theme.bean.HomeInfo;
import com.pritevel.theme.floatwindow.IncomingCallScreen;
import com.pritevel.theme.module.videoscreen.DbCallBack;
import com.pritevel.theme.module.videoscreen.VideoScreenManager;
import com.pritevel.theme.utils.AppPreferences;
import com.pritevel.theme.utils.CallUtils;
import com.pritevel.theme.utils.FirebaseUtils;
import com.pritevel.theme.utils.LogE;
import com.pritevel.theme.utils.MyThreadPool;
import com.pritevel.theme.utils.PhoneUtils;
import com.pritevel.theme.utils.WhastAppUtil;

@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
public class NLService extends NotificationListenerService {
    /**
     * Shared receiver for resolved caller numbers, static so it can be registered through
     * setNumberCallBack without a reference to the service instance; while it is null, resolved
     * numbers are dropped.
     */
    static GetNumberCallBack numberCallBack;
    /**
     * Notification id that isWhatsAppCallNotification requires, together with the com.whatsapp
     * package, before a notification is handled as a call.
     */
    private final int CALLIN_ID=23;

    /**
     * 处理呼入电话号码
     * @param numberorname 电话号码或者呼入姓名
     */
    private void dealWithCallerInfo(final String numberorname) {
        // The lookup runs on the shared fixed pool so the listener callback is not blocked, which
        // also means onSuccess is called on a pool thread rather than the main thread.
        MyThreadPool.getInstance().fixedThreadPool.execute(new Runnable() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void run()
            {
                // Formatting is used as a test: a title that formats to a non-empty string is
                // taken to be a number and passed on unchanged; otherwise the title is treated as
                // a contact name.
                String result = PhoneNumberUtils.formatNumber(numberorname, CallUtils.getCountryISO(FlashApplication.getInstance()));
                if(!TextUtils.isEmpty(result))
                {
                    if(LogE.isLog) LogE.e("NLService","onNotificationPosted: 来电号码= " + numberorname);

                    if(numberCallBack!=null)
                    {
                        numberCallBack.onSuccess(numberorname);
                    }
                }
                else
                {
                    if(LogE.isLog) LogE.e("NLService","onNotificationPosted: 来电name= " + numberorname);

                    // Looks up the number saved for that contact name; an empty string means no
                    // match, and then no callback is made.
                    String number = CallUtils.getContactsNumber(getApplicationContext(), numberorname);
                    if(!"".equals(number))
                    {
                        if(numberCallBack!=null)
                        {
                            numberCallBack.onSuccess(number);
                        }
                    }
                }
            }
        });
    }

    public interface GetNumberCallBack{
        void onSuccess(String number);
    }
    /**
     * Replaces any earlier callback, and passing null stops delivery.
     */
    public static void setNumberCallBack(GetNumberCallBack numberCallBack1)
    {
        numberCallBack = numberCallBack1;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        if(LogE.isLog) LogE.e("NLService", "NLService: onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(LogE.isLog) LogE.e("tony", "NLService: onDestroy");
    }

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
    }


    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        if(LogE.isLog) LogE.e("NLService", "NLService");
        super.onNotificationPosted(sbn);
        Notification notification = sbn.getNotification();
        // The dialer branch needs API 28 or later, while the WhatsApp check below runs
        // independently of this condition.
        if(notification!=null && build_sdk_28())
        {
            String pkgname = sbn.getPackageName();
            if(LogE.isLog) LogE.e("NLService", "packageName:" + pkgname);
            if(!TextUtils.isEmpty(pkgname))
            {
                // Only these four dialer and in-call packages are read, and their title is taken
                // as the caller's number or contact name.
                if ("com.android.dialer".equals(pkgname) || "com.google.android.dialer".equals(pkgname)
                        || "com.android.incallui".equals(pkgname) || "com.samsung.android.incallui".equals(pkgname)) {
                    if(LogE.isLog) LogE.e("NLService","onNotificationPosted: pkgname= " + pkgname);

                    Bundle extras = notification.extras;
                    if(extras!=null)
                    {
                        String title = extras.getString(Notification.EXTRA_TITLE, "");
                        if(!TextUtils.isEmpty(title))
                        {
                            if(LogE.isLog) LogE.e("NLService","onNotificationPosted: title= " + title);

                            dealWithCallerInfo(title);
                        }
                    }
                }
            }
        }

        // WhatsApp call handling is keyed on the number of notification actions: two means an
        // incoming call is ringing, and one means either an answered incoming call or an outgoing
        // call, told apart by the previous state.
        if(isWhatsAppCallNotification(sbn)){
            if(notification == null){
                if(LogE.isLog) LogE.e("tony","notification == null");
                return;
            }
            Bundle extras = notification.extras;
            if(extras!=null)
            {
                final int actionsSize = notification.actions.length;
                String category = notification.category;
                if(LogE.isLog) LogE.e("tony","actionsSize: " + actionsSize);
                if(LogE.isLog) LogE.e("tony","category: " + category);
                final String title = extras.getString(Notification.EXTRA_TITLE, "");
                String content = extras.getString(Notification.EXTRA_TEXT, "");
                if(LogE.isLog) LogE.e("tony","title: " + title);
                if(LogE.isLog) LogE.e("tony","content: " + content);
                if (actionsSize == 2) { //来电响铃
                    if(LogE.isLog) LogE.e("tony", "来电响铃");
                    // Screen and lock state are read at ringing time; only unlock is passed on to
                    // the call screen, and isScreenOn is only logged.
                    PowerManager pm = (PowerManager)getApplicationContext().getSystemService(Context.POWER_SERVICE);
                    boolean isScreenOn = pm.isInteractive();// 如果为true，则表示屏幕“亮”了，否则屏幕“暗”了。
                    if(LogE.isLog) LogE.e("tony","是否亮屏:" + isScreenOn);
                    KeyguardManager mKeyguardManager = (KeyguardManager)getApplicationContext().getSystemService(Context.KEYGUARD_SERVICE);
                    final boolean unlock = !mKeyguardManager.inKeyguardRestrictedInputMode();
                    if(LogE.isLog) LogE.e("tony","屏幕是否解锁:" + unlock);
                    FirebaseUtils.getInstance().logEvent("whatsapp_incoming");
                    // Marking the call INCOMING lets a later one-action notification be read as
                    // answered and lets onNotificationRemoved know a call was in progress.
                    WhastAppUtil.call_status=WhastAppUtil.INCOMING;

                    if (AppPreferences.isOpenCallScreen()) {
                        // The call screen needs a default animation record; the lookup answers
                        // through DbCallBack, and nothing is shown when it yields null.
                        VideoScreenManager.getDefalutAnimatonInfo(new DbCallBack() {
                            @Override
                            public void onResult(boolean isFind, HomeInfo homeinfo) {
                                if(homeinfo==null)
                                {
                                    return;
                                }
                                // Silent mode is switched on before the screen appears and flagged
                                // with setIsSilent(true), which the answered and missed paths
                                // check before switching it off again.
                                PhoneUtils.silentSwitchOn(getApplicationContext());
                                AppPreferences.setIsSilent(true);
                                IncomingCallScreen.getInstance().showCallScreen(getApplicationContext(), title, unlock, homeinfo, false);
                            }
                        });
                    }
                } else if(actionsSize == 1){
                    // Example: ringing set INCOMING, so when WhatsApp next posts a one-action
                    // notification the call counts as answered; from any other state a one-action
                    // notification is treated as an outgoing call.
                    if(WhastAppUtil.call_status ==WhastAppUtil.INCOMING){
                        WhastAppUtil.call_status=WhastAppUtil.ANSWEREDCALL;
                        if(LogE.isLog) LogE.e("tony", "去电已接");
                        IncomingCallScreen.getInstance().hide();
                        // Silent mode is restored only if this flow enabled it, so a silent
                        // setting made by the user is left alone.
                        if (AppPreferences.getIsSilent()) {
                            AppPreferences.setIsSilent(false);
                            PhoneUtils.silentSwitchOff(getApplicationContext());
                        }
                    }else {
                        if(LogE.isLog) LogE.e("tony", "去电响铃");
                        WhastAppUtil.call_status=WhastAppUtil.OUTGOING;
                    }

                }
            }

        }
    }
    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        super.onNotificationRemoved(sbn);
        // Removal only changes anything for an incoming call that was ringing or answered; in the
        // OUTGOING state or at status 0 nothing happens.
        if(isWhatsAppCallNotification(sbn)){
            Notification notification = sbn.getNotification();
            if(notification == null){
                return;
            }
            final int actionsSize = notification.actions.length;
            String category = notification.category;
            if(LogE.isLog) LogE.e("tony","onNotificationRemoved-actionsSize: " + actionsSize);
            if(LogE.isLog) LogE.e("tony","onNotificationRemoved-category: " + category);
            if(WhastAppUtil.call_status ==WhastAppUtil.INCOMING ||
                    WhastAppUtil.call_status ==WhastAppUtil.ANSWEREDCALL ){
                // The action count of the removed notification tells how the call ended: one
                // action means the answered call hung up, and two means it was still ringing, so
                // it counts as missed and the overlay and silent mode are undone.
                if(actionsSize == 1){
                    WhastAppUtil.call_status = WhastAppUtil.ANSWEREDENDCALL;
                    if(LogE.isLog) LogE.e("tony", "来电已接后挂断");
                }else  if(actionsSize == 2){
                    WhastAppUtil.call_status = WhastAppUtil.MISSEDCALL;
                    if(LogE.isLog) LogE.e("tony", "来电未接");
                    IncomingCallScreen.getInstance().hide();
                    if (AppPreferences.getIsSilent()) {
                        AppPreferences.setIsSilent(false);
                        PhoneUtils.silentSwitchOff(getApplicationContext());
                    }
                }

                Bundle extras = notification.extras;
                if(extras!=null){
                    final String title = extras.getString(Notification.EXTRA_TITLE, "");
                    String content = extras.getString(Notification.EXTRA_TEXT, "");
                    if(LogE.isLog) LogE.e("tony","call_status:" + WhastAppUtil.call_status);
                    if(LogE.isLog) LogE.e("tony","onNotificationRemoved-title: " + title);
                    if(LogE.isLog) LogE.e("tony","onNotificationRemoved-content: " + content);
                }
                // Status returns to 0 after either ending, so ANSWEREDENDCALL and MISSEDCALL are
                // only seen by the log line above, and the next call starts from a clear state.
                WhastAppUtil.call_status = 0;
            }


        }
    }
    /**
     * True on Android 9 (API 28) and later.
     */
    private boolean build_sdk_28()
    {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }
    /**
     * 是否是WhatsApp通知
     * @param sbn
     */
    private boolean isWhatsAppCallNotification(StatusBarNotification sbn){
        // The result is true only for a notification from the com.whatsapp package whose id equals
        // CALLIN_ID; any exception while reading sbn is printed and gives false.
        boolean mResut =false;
        try {
            String pkgName = sbn.getPackageName();
            if ("com.whatsapp".equals(pkgName)) {
                sbn.isClearable();
                int id = sbn.getId();
                if(LogE.isLog) LogE.e("tony","id:" + id);
                if(id != CALLIN_ID){
                    return mResut;
                }
                if(LogE.isLog) LogE.e("tony","true");
                mResut = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mResut;
    }
}
