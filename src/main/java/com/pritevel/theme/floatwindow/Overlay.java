/*
 * Inflates a layout and adds it as a window through the WindowManager. It is shared by subclasses
 * together with a lock object they synchronize on.
 */
package com.pritevel.theme.floatwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.pritevel.theme.utils.Utils;

public abstract class Overlay {
    /**
     * Subclasses synchronize on this so that showing and hiding the window stay serialized.
     */
    protected final Object lock = new Object();

    public boolean isAddView;

    /**
     * Returns the added root view, or null if inflating or adding fails; the exception is only
     * printed.
     */
    protected ViewGroup addOverlayView(final Context context,
                                       int layoutId, WindowManager.LayoutParams params) {
        try {
            WindowManager mWindow = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ViewGroup multiplyView = (ViewGroup) inflater
                    .inflate(layoutId, null);
            if (Utils.isArabic()) {
                // For Arabic the whole view tree is laid out right to left.
                multiplyView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            }
            mWindow.addView(multiplyView, params);
            isAddView = true;
            return multiplyView;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

}
