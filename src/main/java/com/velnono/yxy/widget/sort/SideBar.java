/*
 * Draws 27 index letters in equal-height cells and maps a touch's y position to one of them. Each
 * new letter is reported once to the listener and shown in the optional dialog TextView. The field
 * choose links touch and drawing: onTouchEvent sets or clears it, then invalidate makes onDraw
 * highlight that cell.
 */
package com.velnono.yxy.widget.sort;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * A column of the letters A-Z and #. Touching or sliding over a letter reports it to the listener
 * and shows it in the dialog TextView until the finger lifts.
 */
public class SideBar extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchingLetterChangedListener listener;
    private TextView dialog;
    /**
     * Index of the highlighted letter, or -1 for none. Starting at -1 makes the first touch on any
     * cell count as a change.
     */
    private int choose = -1;

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts 12 sp to pixels, so the letters follow the user's font scale.
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setTextView(TextView dialog) {
        this.dialog = dialog;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellHeight = (float) getHeight() / LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? 0xFF1E88E5 : 0xFF616161);
            paint.setFakeBoldText(i == choose);
            // Subtracting half of ascent plus descent centres each glyph on its cell's middle
            // line.
            canvas.drawText(LETTERS[i], getWidth() / 2f, cellHeight * i + cellHeight / 2 - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Uses the same cells as onDraw. For example, y = 250 on a 540 px view gives 250 / 540 *
        // 27 = 12.5, which truncates to 12, the letter M. A drag far enough outside the view gives
        // -1 or 27, which the range check below skips.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                choose = -1;
                setBackgroundColor(0x00000000);
                if (dialog != null) {
                    dialog.setVisibility(View.INVISIBLE);
                }
                break;
            default:
                setBackgroundColor(0x22000000);
                // Down and move events both land here. The listener fires only when the finger
                // enters a different cell, not on every move.
                if (index != choose && index >= 0 && index < LETTERS.length) {
                    choose = index;
                    if (listener != null) {
                        listener.onTouchingLetterChanged(LETTERS[index]);
                    }
                    if (dialog != null) {
                        dialog.setText(LETTERS[index]);
                        dialog.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }
        invalidate();
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }
}
