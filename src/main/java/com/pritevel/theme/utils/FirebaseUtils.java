/*
 * Shared event-logging entry point, created on first use from the application context and reached
 * through getInstance; callers pass an event name with or without a Bundle of parameters.
 */
package com.pritevel.theme.utils;

import android.content.Context;
import android.os.Bundle;

import com.pritevel.theme.FlashApplication;

public class FirebaseUtils {

    private final Context context;

    private static FirebaseUtils instance;

    public static FirebaseUtils getInstance() {
		if(instance==null){
			instance= new FirebaseUtils(FlashApplication.getInstance());
		}
		return instance;
    }

    public FirebaseUtils(Context context) {
        this.context = context;
    }

    public void logEvent(String string) {
    }

    public void logEventBundle(String string, Bundle param) {
    }
}
