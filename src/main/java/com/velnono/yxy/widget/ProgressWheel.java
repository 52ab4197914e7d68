/*
 * Draws a 270-degree arc that turns by redrawing itself. Each onDraw paints the arc at the current
 * angle, then, while the view is visible, advances the angle and schedules the next frame.
 * setVisibility restarts this loop when the view becomes visible again.
 */
package com.velnono.yxy.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A spinning arc shown while a request runs; it spins whenever it is visible.
 */
public class ProgressWheel extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float angle;

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        paint.setColor(0xFF1E88E5);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insets the oval by half the stroke width so the stroke stays inside the padding instead
        // of being clipped at the edges.
        float half = paint.getStrokeWidth() / 2;
        oval.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        canvas.drawArc(oval, angle, 270, false, paint);
        if (getVisibility() == VISIBLE) {
            // At 8 degrees every 16 ms frame, a full turn takes 45 frames, about 0.72 s; the
            // modulo keeps angle in the range 0 to 352.
            angle = (angle + 8) % 360;
            postInvalidateDelayed(16);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            invalidate();
        }
    }
}
