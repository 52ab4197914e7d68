package com.velnono.yxy.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Full-height GridView for use inside a ScrollView (see NoScrollGridView).
 */
public class MyGridView extends NoScrollGridView {

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
