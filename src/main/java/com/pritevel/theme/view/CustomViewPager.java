/*
 * Adds nothing to ViewPager; both constructors pass straight to it, the two-argument one being the
 * one layout inflation calls.
 */
package com.pritevel.theme.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The home screen's ViewPager, named so layouts can refer to it.
 */
public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
