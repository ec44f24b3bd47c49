/*
 * Routes process lifecycle events to AppOpenManager's handlers by direct calls, one branch per
 * event, with the androidx.lifecycle GeneratedAdapter interface as the entry point.
 */
package com.pritevel.theme.utils;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class AppOpenManager_LifecycleAdapter implements GeneratedAdapter {

    final AppOpenManager mReceiver;

    AppOpenManager_LifecycleAdapter(AppOpenManager receiver) {
        this.mReceiver = receiver;
    }

    /**
     * The lifecycle library calls this for each event with onAny false, and again with onAny true.
     * AppOpenManager has no ON_ANY handler, so the onAny pass does nothing.
     */
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if(onAny) {
        } else if(event == Lifecycle.Event.ON_START) {
            // When a MethodCallsLogger is given, approveCall lets a handler run only the first
            // time its name is seen for this event, so no handler runs twice. Without a logger,
            // each handler runs directly.
            if(!hasLogger || logger.approveCall("onStart", 1)) {
                this.mReceiver.onStart();
            }

        } else if(event == Lifecycle.Event.ON_CREATE) {
            if(!hasLogger || logger.approveCall("onCreate", 1)) {
                this.mReceiver.onCreate();
            }

        } else if(event == Lifecycle.Event.ON_RESUME) {
            if(!hasLogger || logger.approveCall("onResume", 1)) {
                this.mReceiver.onResume();
            }

        } else if(event == Lifecycle.Event.ON_PAUSE) {
            if(!hasLogger || logger.approveCall("onPause", 1)) {
                this.mReceiver.onPause();
            }

        } else if(event == Lifecycle.Event.ON_STOP) {
            if(!hasLogger || logger.approveCall("onStop", 1)) {
                this.mReceiver.onStop();
            }

        } else if(event == Lifecycle.Event.ON_DESTROY) {
            if(!hasLogger || logger.approveCall("onDestroy", 1)) {
                this.mReceiver.onDestroy();
            }

        }
    }
}
