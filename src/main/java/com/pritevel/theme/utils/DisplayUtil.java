/*
 * Small view helpers: dp-to-pixel conversion and setting a view's top margin.
 */
package com.pritevel.theme.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class DisplayUtil {

    /**
     * dp 转 px, rounded to the nearest pixel.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds the value: at density 2.75, 10dp gives 27.5 + 0.5 =
        // 28.0, so 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Sets the view's top margin in px; the view's layout params must be margin params.
     */
    public static void setTopMargin(View view, int topMargin) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.topMargin = topMargin;
        // Setting the params back requests a new layout; changing topMargin alone would not show
        // on screen.
        view.setLayoutParams(params);
    }
}
