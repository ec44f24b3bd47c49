/*
 * Loads the Roboto Regular and Medium fonts from the app's assets through the application
 * instance, creating a new Typeface on each call.
 */
package com.pritevel.theme.utils;

import android.graphics.Typeface;

import com.pritevel.theme.FlashApplication;

public class TypeFaceUtil {

    public static Typeface getRobotoRegular() {
        return Typeface.createFromAsset(FlashApplication.getInstance().getAssets(), "Roboto-Regular.ttf");
    }

    public static Typeface getMedium() {
        return Typeface.createFromAsset(FlashApplication.getInstance().getAssets(), "Roboto-Medium.ttf");
    }
}
