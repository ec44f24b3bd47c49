/*
 * setViewPager builds one equal-width TextView per adapter page and wires tab taps to
 * setCurrentItem. It also wires page changes back to select, which recolours the tabs, records the
 * index and invalidates. dispatchDraw then paints the indicator under the child at that index, so
 * the pager and this view stay in step in both directions through the two listeners.
 */
package com.pritevel.theme.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Tab strip for a ViewPager: one tab per page title, the selected one drawn in textSelectedColor
 * with a line under it in the indicator colour. Set the public fields before setViewPager.
 */
public class LTabIndicator extends LinearLayout {

    public int textSelectedColor = Color.BLACK;
    /**
     * Both colours are read each time select runs, so changing them after setViewPager shows at
     * the next page change.
     */
    public int textUnselectColor = Color.GRAY;
    /** Tab text size in sp. */
    public int tabTextSize = 16;
    /** Background of the selected tab; 0 leaves it transparent. */
    public int mAnimColor = 0;

    /**
     * Takes textSelectedColor's default black at construction; later changes to textSelectedColor
     * do not reach it, only setIndicatorColor does.
     */
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int indicatorHeight;
    private int selected;

    public LTabIndicator(Context context) {
        this(context, null);
    }

    public LTabIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LTabIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        indicatorPaint.setColor(textSelectedColor);
        // 2dp in pixels, e.g. 6px at density 3.
        indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                getResources().getDisplayMetrics());
    }

    public void setIndicatorColor(int color) {
        indicatorPaint.setColor(color);
        invalidate();
    }

    /**
     * Builds the tabs from the pager adapter's page titles; a tap on a tab shows its page.
     */
    public void setViewPager(final ViewPager viewPager) {
        // Clears old tabs so a second call rebuilds them rather than appending.
        removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        // With no adapter there are no tabs, and dispatchDraw finds no child to underline.
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, tabTextSize);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            // Zero width with weight 1 gives each tab an equal share, e.g. 3 tabs in 900px get
            // 300px each.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        // onPageSelected is not fired for the page already showing, so the first selection is
        // applied here.
        select(viewPager.getCurrentItem());
    }

    private void select(int position) {
        selected = position;
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            tab.setTextColor(i == position ? textSelectedColor : textUnselectColor);
            tab.setBackgroundColor(i == position ? mAnimColor : Color.TRANSPARENT);
        }
        // The indicator is drawn by this view, not by a tab, so this view must redraw.
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children so the line lies over the selected tab's background.
        super.dispatchDraw(canvas);
        View tab = getChildAt(selected);
        // getChildAt returns null when the index is out of range, e.g. before any tabs exist.
        if (tab != null) {
            canvas.drawRect(tab.getLeft(), getHeight() - indicatorHeight, tab.getRight(), getHeight(),
                    indicatorPaint);
        }
    }
}
