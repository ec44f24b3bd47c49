/*
 * Started service that carries out the app's reaction to phone-call events delivered as intents.
 * onStartCommand reads a scene code and a number from the extras, and whtaToDo dispatches on codes
 * 1 to 6. Ringing shows the themed call screen in silent mode, while answering or missing the call
 * hides it and restores sound. Every scene except the two hang-ups also logs analytics events,
 * chosen by whether the number belongs to a saved contact. Only the answered scene stops the
 * service.
 */
package com.pritevel.theme.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.pritevel.theme.bean.HomeInfo;
import com.pritevel.theme.floatwindow.IncomingCallScreen;
import com.pritevel.theme.module.contacticon.ContactNameMananger;
import com.pritevel.theme.module.contacticon.NameCallBack;
import com.pritevel.theme.module.videoscreen.DbCallBack;
import com.pritevel.theme.module.videoscreen.VideoScreenManager;
import com.pritevel.theme.utils.AppPreferences;
import com.pritevel.theme.utils.FirebaseUtils;
import com.pritevel.theme.utils.LogE;
import com.pritevel.theme.utils.PermissionUtil;
import com.pritevel.theme.utils.PhoneUtils;

public class PhoneSceneService extends Service {

    /**
     * Scene code from the last start intent, where 0 means no action.
     */
    private int whereSence;
    private String incomingNumber;
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if(LogE.isLog) LogE.e("wbb", "来电操作服务onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if(intent!=null)
        {
            // A missing scene extra defaults to 0, which skips dispatch; the number is null when
            // its extra is absent.
            whereSence = intent.getIntExtra("telephonering_sence",0);
            incomingNumber = intent.getStringExtra("telephonering_num");
            if(LogE.isLog) LogE.e("wbb", "来电操作服务");
            if(whereSence!=0)
            {
                whtaToDo(whereSence,incomingNumber);
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }
    private void whtaToDo(int whereSence,String incomingNumber)
    {
        // The field is cleared before dispatch, but the switch uses the parameter; codes outside 1
        // to 6 do nothing.
        this.whereSence=0;
        switch (whereSence)
        {
            case 1:
                inComingRingingToDo(getApplicationContext(), incomingNumber);
                break;
            case 2:
                if(LogE.isLog) LogE.e("wbb", "去电摘机");
                makeAcallToDo(getApplicationContext(),incomingNumber);
                break;
            case 3:
                incomingAnswing(getApplicationContext(), incomingNumber);
                // Only this scene stops the service, and the other scenes leave it running.
                stopSelf();
                break;
            case 4:
                incomingMissColled(getApplicationContext(),incomingNumber);
                break;
            case 5:
                incomingAnsweredHangUp(getApplicationContext(),incomingNumber);
                break;
            case 6:
                makeCallHangUp(getApplicationContext(),incomingNumber);
                break;
        }
    }
    /**
     * 去电挂机
     * @param mCotnext
     * @param incomingNumber
     */
    private void makeCallHangUp(Context mCotnext, String incomingNumber)
    {
        // Hiding is wrapped so an exception from the overlay is printed instead of propagating out
        // of the service.
        try
        {
            if(IncomingCallScreen.getInstance().overlay!=null)
            {
                IncomingCallScreen.getInstance().hide();
            }
        }catch(Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 来电响铃操作
     * @param context
     */
    private void inComingRingingToDo(final Context context, final String number) {
        if(LogE.isLog) LogE.e("searchNumber","检测到来电");
        if(LogE.isLog) LogE.e("searchNumber","incomingnumber:"+number);
        // The screen appears only when the feature is enabled, a default animation record exists
        // and drawing over other apps is allowed; silent mode is then switched on and flagged for
        // the answered or missed scene to undo.
        if (AppPreferences.isOpenCallScreen()) {
            VideoScreenManager.getDefalutAnimatonInfo(new DbCallBack() {
                @Override
                public void onResult(boolean isFind, HomeInfo homeinfo) {
                    if(homeinfo==null)
                    {
                        return;
                    }

                    if (PermissionUtil.isAllowOnOtherAppsTop()) {
                        PhoneUtils.silentSwitchOn(getApplicationContext());
                        AppPreferences.setIsSilent(true);
                        IncomingCallScreen.getInstance().showCallScreen(getApplicationContext(), number, true, homeinfo, true);
                    }

                }
            });


        }
        // Counting happens whether or not the screen was shown, and the contact lookup then adds
        // either a contact event or an unknown event.
        FirebaseUtils.getInstance().logEvent("listening_to_call_all_count");
        ContactNameMananger.loadContactName(number,new NameCallBack(){

            @Override
            public void onFailure() {
                FirebaseUtils.getInstance().logEvent("listening_to_call_unkown_count");
            }

            @Override
            public void onSuccess(String name) {

                if(LogE.isLog) LogE.e("wbb", "是联系人");
                FirebaseUtils.getInstance().logEvent("listening_to_call_contacts_count");
            }

        });

    }
    /**
     * The answered-then-ended scene only logs, because hiding the overlay and restoring sound are
     * done in the answered scene (3).
     */
    private void incomingAnsweredHangUp(Context context, String number)
    {
        if(LogE.isLog) LogE.e("wbb","incomingAnsweredHangUp:"+ number);
    }
    private void incomingAnswing(Context context, String number) {
        if (IncomingCallScreen.getInstance().overlay!=null)
        {
            IncomingCallScreen.getInstance().hide();
        }
        // Sound is switched back on only when the ringing scene set the silent flag.
        if(AppPreferences.getIsSilent()) {
            AppPreferences.setIsSilent(false);
            PhoneUtils.silentSwitchOff(context);
        }
        ContactNameMananger.loadContactName(number,new NameCallBack(){

            @Override
            public void onFailure() {
                FirebaseUtils.getInstance().logEvent("unknown_answered_call");
            }

            @Override
            public void onSuccess(String name) {
                FirebaseUtils.getInstance().logEvent("contacts_answered_call_counts");
            }
        });

    }
    private void incomingMissColled(final Context context, final String number){
        if (IncomingCallScreen.getInstance().overlay!=null)
        {
            IncomingCallScreen.getInstance().hide();
        }
        if(LogE.isLog) LogE.e("wbb", "未接挂断: "+number);
        if(AppPreferences.getIsSilent()) {
            AppPreferences.setIsSilent(false);
            PhoneUtils.silentSwitchOff(context);
        }
        // Missed calls are counted separately for saved contacts and unknown numbers.
        ContactNameMananger.loadContactName(number,new NameCallBack(){

            @Override
            public void onFailure() {
                FirebaseUtils.getInstance().logEvent("unknown_missed_call");
            }

            @Override
            public void onSuccess(String name) {
                FirebaseUtils.getInstance().logEvent("contacts_missed_call");
            }
        });
    }
    /**
     * 去电摘机操作
     * @param context
     * @param number
     */
    private void makeAcallToDo(Context context, final String number)
    {
        if(LogE.isLog) LogE.e("wbb","去电干的事情： " + number);
        // Outgoing calls get an overall count, and the lookup adds a contact or unknown count.
        FirebaseUtils.getInstance().logEvent("outgoing_call_counts");
        ContactNameMananger.loadContactName(number,new NameCallBack(){

            @Override
            public void onFailure() {
                FirebaseUtils.getInstance().logEvent("outgoing_call_unknown");
            }

            @Override
            public void onSuccess(String name) {
                FirebaseUtils.getInstance().logEvent("outgoing_call_contacts");
            }
        });

    }
}
