/*
 * Builds the pull-to-refresh header in code as a centred horizontal row holding a fixed-size
 * spinner and a grey label, and hands itself to the refresh layout through getView.
 */
package com.velnono.yxy.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

/**
 * The refresh layout's header: a small spinner and "正在刷新..." in a centred row.
 */
public class MyRefreshHeader extends LinearLayout implements RefreshHeader {

    public MyRefreshHeader(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // Sizes are in dp scaled by density: at density 2, pad is 24 px and the spinner is 40 px
        // square, and the label's left gap is half the pad, 6 dp.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(0, pad, 0, pad);
        int size = (int) (20 * getResources().getDisplayMetrics().density);
        addView(new ProgressBar(context), new LayoutParams(size, size));
        TextView text = new TextView(context);
        text.setText("正在刷新...");
        text.setTextColor(0xFF757575);
        text.setPadding(pad / 2, 0, 0, 0);
        addView(text);
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }
}
