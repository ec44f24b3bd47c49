/*
 * Gives a bound client the MyService instance through a weak reference; getService returns null
 * before onBind or after collection.
 */
package com.pritevel.theme.service;

import android.os.Binder;

import java.lang.ref.WeakReference;

public class MyBinder extends Binder {
    private WeakReference<MyService> weakService;

    public MyService getService() {
        return weakService == null ? null :weakService.get();
    }

    public void onBind(MyService pService) {
        weakService = new WeakReference<>(pService);
    }
}
