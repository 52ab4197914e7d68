// Stand-in for MPAndroidChart 2.x (not served by the registry): a View that draws grouped bars, the x
// labels, the left axis, the legend and the description of the data it is given; zoom widens the
// groups and dragging scrolls them.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

public class BarChart extends View {

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dp;
    private BarData data;
    private String description = "";
    private float descriptionTextSize = 12;
    private float zoomX = 1;
    private float dragOffset;
    private float lastTouchX;
    private boolean scaleEnabled = true;
    private boolean dragEnabled = true;
    private float phase = 1;

    public BarChart(Context context) {
        this(context, null);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        dp = getResources().getDisplayMetrics().density;
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    public BarData getData() {
        return data;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setDescription(String description) {
        this.description = description;
        invalidate();
    }

    public void setDescriptionTextSize(float size) {
        descriptionTextSize = size;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    /** Multiplies the horizontal scale (never below 1); the vertical scale and the centre are not used. */
    public void zoom(float scaleX, float scaleY, float x, float y) {
        this.zoomX = Math.max(1, this.zoomX * scaleX);
        dragOffset = Math.min(dragOffset, maxScroll());
        invalidate();
    }

    /** Grows the bars from zero over the longer of the two durations. */
    public void animateXY(int durationX, int durationY) {
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(Math.max(durationX, durationY));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phase = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    private float plotLeft() {
        return getPaddingLeft() + (axisLeft.isEnabled() ? 32 * dp : 4 * dp);
    }

    private float plotRight() {
        return getWidth() - getPaddingRight() - (axisRight.isEnabled() ? 32 * dp : 4 * dp);
    }

    private float maxScroll() {
        return Math.max(0, (plotRight() - plotLeft()) * (zoomX - 1));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!dragEnabled || zoomX <= 1) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            dragOffset = Math.max(0, Math.min(maxScroll(), dragOffset + lastTouchX - event.getX()));
            invalidate();
        }
        lastTouchX = event.getX();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getXVals().isEmpty()) {
            return;
        }
        float text = 11 * dp;
        float row = 20 * dp;
        boolean legendTop = legend.getPosition() == Legend.LegendPosition.ABOVE_CHART_LEFT;
        boolean labelsTop = xAxis.getPosition() == XAxis.XAxisPosition.TOP;
        float left = plotLeft();
        float right = plotRight();
        float top = getPaddingTop() + (legendTop ? row : 0) + (labelsTop ? row : 0) + 4 * dp;
        float bottom = getHeight() - getPaddingBottom() - (legendTop ? 0 : row) - (labelsTop ? 0 : row);
        if (right <= left || bottom <= top) {
            return;
        }

        // Value range: from the set minimum (or 0) to the largest value.
        float max = 0;
        float min = 0;
        for (IBarDataSet set : data.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                max = Math.max(max, set.getEntryForIndex(i).getVal());
                min = Math.min(min, set.getEntryForIndex(i).getVal());
            }
        }
        if (axisLeft.getAxisMinValue() != null) {
            min = axisLeft.getAxisMinValue();
        }
        if (max <= min) {
            max = min + 1;
        }

        paint.setTextSize(text);
        paint.setColor(Color.GRAY);
        if (axisLeft.isEnabled()) {
            canvas.drawLine(left, top, left, bottom, paint);
            paint.setTextAlign(Paint.Align.RIGHT);
            for (int i = 0; i <= 4; i++) {
                float v = min + (max - min) * i / 4;
                float y = bottom - (bottom - top) * i / 4;
                canvas.drawText(String.valueOf(Math.round(v)), left - 4 * dp, y + text / 3, paint);
                if (axisLeft.isDrawGridLinesEnabled() && i > 0) {
                    canvas.drawLine(left, y, right, y, paint);
                }
            }
        }
        canvas.drawLine(left, bottom, right, bottom, paint);

        // Groups of bars, one group per x label, scrolled by the drag offset.
        int groups = data.getXVals().size();
        int sets = Math.max(1, data.getDataSets().size());
        float groupWidth = (right - left) * zoomX / groups;
        float barWidth = groupWidth * 0.8f / sets;
        canvas.save();
        canvas.clipRect(left, 0, right, getHeight());
        paint.setTextAlign(Paint.Align.CENTER);
        for (int g = 0; g < groups; g++) {
            float gx = left - dragOffset + g * groupWidth;
            paint.setColor(Color.GRAY);
            float labelY = labelsTop ? top - 6 * dp : bottom + text + 4 * dp;
            canvas.drawText(data.getXVals().get(g), gx + groupWidth / 2, labelY, paint);
            if (xAxis.isDrawGridLinesEnabled()) {
                canvas.drawLine(gx, top, gx, bottom, paint);
            }
        }
        for (int s = 0; s < data.getDataSets().size(); s++) {
            IBarDataSet set = data.getDataSets().get(s);
            paint.setColor(set.getColor());
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float x = left - dragOffset + e.getXIndex() * groupWidth + groupWidth * 0.1f + s * barWidth;
                float h = (e.getVal() - min) / (max - min) * (bottom - top) * phase;
                canvas.drawRect(x, bottom - Math.max(0, h), x + barWidth, bottom, paint);
            }
        }
        canvas.restore();

        // Legend: a colour mark and the label of each set.
        float lx = left;
        float ly = legendTop ? getPaddingTop() + row / 2 : getHeight() - getPaddingBottom() - row / 2;
        float mark = 8 * dp;
        paint.setTextAlign(Paint.Align.LEFT);
        for (IBarDataSet set : data.getDataSets()) {
            paint.setColor(set.getColor());
            if (legend.getForm() == Legend.LegendForm.CIRCLE) {
                canvas.drawCircle(lx + mark / 2, ly, mark / 2, paint);
            } else {
                canvas.drawRect(lx, ly - mark / 2, lx + mark, ly + mark / 2, paint);
            }
            paint.setColor(Color.DKGRAY);
            canvas.drawText(set.getLabel(), lx + mark + 4 * dp, ly + text / 3, paint);
            lx += mark + 12 * dp + paint.measureText(set.getLabel());
        }

        if (description != null && !description.isEmpty()) {
            paint.setTextAlign(Paint.Align.RIGHT);
            paint.setTextSize(descriptionTextSize * dp);
            canvas.drawText(description, right, bottom - 4 * dp, paint);
        }
    }
}
