/*
 * Draws the full-width track, then the filled part over it from the left edge, reusing one RectF
 * for both. Each setter stores its value and invalidates, so onDraw always recomputes from the
 * current width and values.
 */
package com.pritevel.theme.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Horizontal progress bar with round ends: a light track and a filled part of
 * progress / maxProgress of the width.
 */
public class RoundedProgressBar extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    private int maxProgress = 100;
    private int progress;

    public RoundedProgressBar(Context context) {
        this(context, null);
    }

    public RoundedProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        trackPaint.setColor(Color.parseColor("#DDDDDD"));
        progressPaint.setColor(Color.parseColor("#3F8CFF"));
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Half the height as the corner radius makes both ends full semicircles.
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, radius, radius, trackPaint);
        // With no positive max or progress only the track is drawn, which also keeps the division
        // below from dividing by zero.
        if (maxProgress > 0 && progress > 0) {
            // Progress above maxProgress is clamped to a full bar. Example: width 300 and progress
            // 30 of 100 give part 0.3 and a fill to x = 90.
            float part = Math.min(progress, maxProgress) / (float) maxProgress;
            rect.right = getWidth() * part;
            canvas.drawRoundRect(rect, radius, radius, progressPaint);
        }
    }
}
