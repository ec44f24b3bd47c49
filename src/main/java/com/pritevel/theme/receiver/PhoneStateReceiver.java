/*
 * Turns system phone-state broadcasts into call scene events, and starts PhoneSceneService with a
 * scene code and a number for each transition. onReceive reads the state string and the number
 * from the extras and maps the state to a TelephonyManager CALL_STATE constant. On API 28 and
 * above, when the broadcast carries no number, it hands NLService a callback and reports only once
 * that callback supplies one. onCallStateChanged compares the new state with the static lastState
 * to tell ringing, answered, missed, outgoing and hang-up apart. lastState and isIncoming are
 * static and persist across broadcasts, while mid_num lives on the receiver instance.
 */
package com.pritevel.theme.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.pritevel.theme.service.NLService;
import com.pritevel.theme.service.PhoneSceneService;
import com.pritevel.theme.utils.LogE;
import com.pritevel.theme.utils.Utils;

public class PhoneStateReceiver extends BroadcastReceiver {

    // 来电状态,,数字
    private static int lastState = TelephonyManager.CALL_STATE_IDLE;
    /**
     * Holds the mapped state for the current broadcast. If stateChange matches none of the three
     * strings, it keeps the value from an earlier broadcast.
     */
    private static int state;
    // 临时(来电)号码
    private String mid_num = null;
    // 是否来电
    private static boolean isIncoming = false;
    // 电话号码
    private String coming_num;
    // 电话状态
    private String stateChange;
    /**
     * Set at the start of every onReceive and used by onCallStateChanged to start
     * PhoneSceneService, so onCallStateChanged needs an earlier onReceive on this instance.
     */
    private Context my_context;

    @Override
    public void onReceive(Context context, final Intent intent) {
        this.my_context = context;
        // A broadcast without an intent or extras carries no state, so nothing is reported.
        if (intent == null) {
            return;
        }
        if (intent.getExtras() == null) {
            return;
        }
        if (LogE.isLog) {
            LogE.e("callstatus", "来电广播监听");
        }
        // An outgoing-call broadcast is accepted but does nothing here. An outgoing call is
        // recognised later, when OFFHOOK follows a state other than RINGING.
        if (Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction())) {
            // 播出电话
        } else {
            // From API 28 every phone-state broadcast is processed, but the number is read only
            // for RINGING. IDLE and OFFHOOK therefore always take the NLService path below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                coming_num = null;
                stateChange = intent.getExtras().getString(TelephonyManager.EXTRA_STATE);
                if (stateChange != null && stateChange.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                    coming_num = intent.getExtras().getString(TelephonyManager.EXTRA_INCOMING_NUMBER);
                }
                if (LogE.isLog) {
                    LogE.e("callstatus", "stateChange:" + stateChange);
                    LogE.e("callstatus", "coming_num:" + coming_num);
                }
                // The state mapping runs inside the callback, and only when the number is not
                // empty. It reads the stateChange field at the moment the callback fires, not at
                // the moment it was registered.
                if (coming_num == null) {
                    // 广播中没有号码时,从通知中获取
                    NLService.setNumberCallBack(new NLService.GetNumberCallBack() {
                        @Override
                        public void onSuccess(final String num) {
                            if (!"".equals(num)) {
                                PhoneStateReceiver.this.coming_num = num;
                                if (LogE.isLog) {
                                    LogE.e("callstatus", "通知中获取的coming_num:" + PhoneStateReceiver.this.coming_num);
                                }
                                if (stateChange.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                                    state = TelephonyManager.CALL_STATE_IDLE;
                                } else if (stateChange.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                                    state = TelephonyManager.CALL_STATE_OFFHOOK;
                                } else if (stateChange.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                                    state = TelephonyManager.CALL_STATE_RINGING;
                                }
                                PhoneStateReceiver.this.onCallStateChanged(state, PhoneStateReceiver.this.coming_num);
                            }
                        }
                    });
                } else {
                    // Maps the EXTRA_STATE strings to CALL_STATE constants. For example,
                    // EXTRA_STATE_RINGING with a number becomes CALL_STATE_RINGING, which leads to
                    // scene 1.
                    if (stateChange.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                        state = TelephonyManager.CALL_STATE_IDLE;
                    } else if (stateChange.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                        state = TelephonyManager.CALL_STATE_OFFHOOK;
                    } else if (stateChange.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                        state = TelephonyManager.CALL_STATE_RINGING;
                    }
                    onCallStateChanged(state, coming_num);
                }
            } else if (intent.hasExtra(TelephonyManager.EXTRA_INCOMING_NUMBER)) {
                stateChange = intent.getExtras().getString(TelephonyManager.EXTRA_STATE);
                coming_num = intent.getExtras().getString(TelephonyManager.EXTRA_INCOMING_NUMBER);
                if (LogE.isLog) {
                    LogE.e("callstatus", "stateChange:" + stateChange);
                    LogE.e("callstatus", "coming_num: " + coming_num);
                }
                // The extra can be present but hold null, in which case nothing is reported.
                if (coming_num != null) {
                    if (stateChange.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                        state = TelephonyManager.CALL_STATE_IDLE;
                    } else if (stateChange.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                        state = TelephonyManager.CALL_STATE_OFFHOOK;
                    } else if (stateChange.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                        state = TelephonyManager.CALL_STATE_RINGING;
                    }
                    onCallStateChanged(state, coming_num);
                }
            } else {
                if (LogE.isLog) {
                    LogE.e("callstatus", "没有号码....");
                }
            }
        }
    }

    /**
     * 电话通话状态监听
     *
     * @param status     电话状态
     * @param coming_num 来电号码
     */
    public void onCallStateChanged(int status, String coming_num) {
        try {
            // A repeated broadcast for the same state returns here, before lastState changes, so
            // each transition starts PhoneSceneService only once.
            if (lastState == status) {
                return;
            }
            if (LogE.isLog) {
                LogE.e("callstatus", "状态:" + status);
            }
            // The scene codes sent in telephonering_sence are: 1 ringing, 2 outgoing, 3 answered,
            // 4 hang-up without answer, 5 hang-up of an answered call, 6 hang-up of an outgoing
            // call. Which code is sent depends on lastState and isIncoming.
            switch (status) {
                case TelephonyManager.CALL_STATE_IDLE:
                    try {
                        // IDLE directly after RINGING means the call was never picked up. For
                        // example, RINGING then IDLE sends scene 4 with the number saved when it
                        // rang.
                        if (lastState == TelephonyManager.CALL_STATE_RINGING) {
                            if (LogE.isLog) {
                                LogE.e("callstatus", "来电未接挂断:" + mid_num);
                            }
                            Intent intent = new Intent(my_context, PhoneSceneService.class);
                            intent.putExtra("telephonering_sence", 4);
                            intent.putExtra("telephonering_num", mid_num);
                            my_context.startService(intent);
                            // Clearing the saved number after each hang-up keeps it out of the
                            // next call's events.
                            mid_num = null;
                        } else if (isIncoming) {
                            if (LogE.isLog) {
                                LogE.e("callstatus", "来电已接挂断:" + mid_num);
                            }
                            Intent intent = new Intent(my_context, PhoneSceneService.class);
                            intent.putExtra("telephonering_sence", 5);
                            intent.putExtra("telephonering_num", mid_num);
                            my_context.startService(intent);
                            mid_num = null;
                        } else {
                            if (LogE.isLog) {
                                LogE.e("callstatus", "去电挂断:" + mid_num);
                            }
                            Intent intent = new Intent(my_context, PhoneSceneService.class);
                            intent.putExtra("telephonering_sence", 6);
                            intent.putExtra("telephonering_num", mid_num);
                            my_context.startService(intent);
                            mid_num = null;
                        }
                        // Utils.incomingNumber is cleared on every move to IDLE, whichever branch
                        // ran.
                        Utils.incomingNumber = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING:

                    try {
                        // The ringing number is kept in mid_num because the later OFFHOOK and IDLE
                        // events report mid_num, not their own number.
                        mid_num = coming_num;
                        if (LogE.isLog) {
                            LogE.e("callstatus", "来电响铃:" + coming_num);
                        }
                        isIncoming = true;
                        Intent intent = new Intent(my_context, PhoneSceneService.class);
                        intent.putExtra("telephonering_sence", 1);
                        intent.putExtra("telephonering_num", coming_num);
                        my_context.startService(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    try {

                        // OFFHOOK without RINGING just before it counts as an outgoing call. It
                        // uses the receiver's coming_num field, which onReceive set to the same
                        // value it passed in.
                        if (lastState != TelephonyManager.CALL_STATE_RINGING) {
                            isIncoming = false;
                            mid_num = this.coming_num;
                            if (LogE.isLog) {
                                LogE.e("callstatus", "去电:" + this.coming_num);
                            }

                            Intent intent = new Intent(my_context, PhoneSceneService.class);
                            intent.putExtra("telephonering_sence", 2);
                            intent.putExtra("telephonering_num", this.coming_num);
                            my_context.startService(intent);
                        } else {
                            isIncoming = true;
                            if (LogE.isLog) {
                                LogE.e("callstatus", "来电接听:" + mid_num);
                            }

                            Intent intent = new Intent(my_context, PhoneSceneService.class);
                            intent.putExtra("telephonering_sence", 3);
                            intent.putExtra("telephonering_num", mid_num);
                            my_context.startService(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
            // lastState is updated only after the switch. The inner try blocks catch their own
            // failures, so a failed service start still records the new state.
            lastState = status;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
