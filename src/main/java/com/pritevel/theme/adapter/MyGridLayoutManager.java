/*
 * Extends the grid layout manager with a flag that can veto vertical scrolling.
 */
package com.pritevel.theme.adapter;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * Grid layout manager whose vertical scrolling can be switched off, e.g. while a list reloads.
 */
public class MyGridLayoutManager extends GridLayoutManager {

    private boolean isScrollEnabled = true;

    public MyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public void setScrollEnabled(boolean flag) {
        this.isScrollEnabled = flag;
    }

    @Override
    public boolean canScrollVertically() {
        // Both the flag and the base check must allow it, so turning the flag on never forces
        // scrolling the layout could not do itself.
        return isScrollEnabled && super.canScrollVertically();
    }
}
