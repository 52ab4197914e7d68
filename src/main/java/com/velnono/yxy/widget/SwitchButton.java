/*
 * Custom-drawn on/off switch. opened holds the state, setOpened stores it and redraws, and
 * performClick flips it before the usual click handling, so a click listener that reads isOpened
 * already sees the new value. onMeasure asks for 50 by 28 dp, and onDraw paints a rounded track
 * coloured by the state with a white knob at the matching end.
 */
package com.velnono.yxy.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch. A click flips the state before the click listener runs; on is drawn green with
 * the knob at the right, off grey with the knob at the left.
 */
public class SwitchButton extends View {
    private static final int COLOR_ON = 0xFF4CAF50;
    private static final int COLOR_OFF = 0xFFBDBDBD;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private boolean opened;

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public boolean isOpened() {
        return opened;
    }

    public void setOpened(boolean opened) {
        this.opened = opened;
        invalidate();
    }

    @Override
    public boolean performClick() {
        setOpened(!opened);
        // Flipping before super.performClick is what lets the click listener see the new state.
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // resolveSize keeps these defaults under UNSPECIFIED, or under AT_MOST unless the parent's
        // limit is smaller, and takes the parent's size under EXACTLY.
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        // Using half the height fully rounds the track ends. At 56 px high the radius is 28, and
        // the knob, 2 dp smaller in radius (24 px at density 2), leaves a 4 px band of track
        // colour around it.
        float radius = h / 2;
        track.set(0, 0, getWidth(), h);
        paint.setColor(opened ? COLOR_ON : COLOR_OFF);
        canvas.drawRoundRect(track, radius, radius, paint);
        paint.setColor(0xFFFFFFFF);
        // When on, the knob centre sits one radius in from the right edge; when off, one radius in
        // from the left.
        float cx = opened ? getWidth() - radius : radius;
        canvas.drawCircle(cx, radius, radius - 2 * getResources().getDisplayMetrics().density, paint);
    }
}
