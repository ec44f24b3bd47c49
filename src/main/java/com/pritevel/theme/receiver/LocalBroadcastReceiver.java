/*
 * Forwards each received broadcast intent to an optional listener, so a caller can react to a
 * broadcast without writing its own receiver subclass.
 */
package com.pritevel.theme.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class LocalBroadcastReceiver extends BroadcastReceiver {

    onCallListener listener;

    public LocalBroadcastReceiver(onCallListener listener) {
        this.listener = listener;
    }

    public LocalBroadcastReceiver() {}

    @Override
    public void onReceive(Context context, Intent intent) {
        // With no listener set, as after the no-argument constructor, the broadcast is dropped.
        if (listener != null) listener.OnBroadcastReceived(intent);
    }


    public void setListener(onCallListener listener) {
        this.listener = listener;
    }

    public interface onCallListener {
        void OnBroadcastReceived(Intent intent);
    }
}
