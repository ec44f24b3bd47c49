/*
 * Receiver whose only work is logging the action of each broadcast it gets.
 */
package com.pritevel.theme.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pritevel.theme.utils.LogE;

/**
 * Registered by MyService below Android O for the screen-off broadcast. Having a registered
 * receiver is all it is for; a broadcast is only logged.
 */
public class ScreenReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Nothing is done when LogE.isLog is off.
        if (LogE.isLog) LogE.e("sam", "ScreenReceiver: " + intent.getAction());
    }
}
