/*
 * Helpers that read and set themes on a context or its application context and resolve theme
 * attributes to color values and drawable resource ids; the get and set methods return null or do
 * nothing on a null context.
 */
package com.pritevel.theme.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

public class ThemeResourceHelper {

    public static Resources.Theme getApplicationTheme(Context context) {
        if ( context == null ) {
            return null;
        }
        return  context.getApplicationContext().getTheme();
    }

    public static Resources.Theme getCurrentContextTheme( Context context) {
        if ( context == null ) {
            return null;
        }
        return context.getTheme();
    }

    /**
     * Resolves the attribute through the context's theme and returns its raw data. defaultColor is
     * a color resource id, looked up only when resolution throws. An attribute that is not found
     * leaves data at its initial 0, and that 0 is returned.
     */
    public static int getThemeColor(Context context, int attrColorValue, int defaultColor) {
        int color;
        try {
            TypedValue typedValue = new TypedValue();
            context.getTheme().resolveAttribute(attrColorValue, typedValue, true);
            color = typedValue.data;
        }catch (Exception e){
            e.printStackTrace();
            color = ContextCompat.getColor(context, defaultColor);
        }
        return color;
    }

    /**
     * Returns the resolved resourceId, which stays 0 when the attribute is not found;
     * defaultImageId is returned only when an exception is thrown.
     */
    public static int getThemeImage(Context context, int attrImgValue, int defaultImageId) {
        try {
            TypedValue typedValue = new TypedValue();
            context.getTheme().resolveAttribute(attrImgValue, typedValue, true);
            return typedValue.resourceId;
        }catch (Exception e){
            e.printStackTrace();
            if (LogE.isLog)
                LogE.e("dev","Exception: "+e.getMessage());
            return defaultImageId;
        }
    }

    public static void setApplicationTheme(Context context, int themeId ) {
        if ( context == null ) {
            return;
        }
        context.getApplicationContext().setTheme(themeId);
    }

    public static void setCurrentTheme(Context context, int themeId ) {
        if ( context == null ) {
            return;
        }
        context.setTheme(themeId);
    }
}
