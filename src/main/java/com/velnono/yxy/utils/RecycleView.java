/*
 * An LRecyclerView that, when inflated from XML through the context-plus-attributes constructor,
 * colours its header and footer indicators rgb4D4D4D on white and sets the footer's loading,
 * no-more-data and network-error retry hints. The other two constructors leave the library
 * defaults.
 */
package com.velnono.yxy.utils;

import android.content.Context;
import android.util.AttributeSet;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.velnono.yxy.R;

public class RecycleView extends LRecyclerView {

    /**
     * Assigned only by the two-argument constructor; the other constructors leave it null.
     */
    private Context context;

    public RecycleView(Context context) {
        super(context);
    }


    public RecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public RecycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void init() {
        setHeaderViewColor(R.color.rgb4D4D4D,R.color.rgb4D4D4D ,android.R.color.white);
        setFooterViewColor(R.color.rgb4D4D4D, R.color.rgb4D4D4D, android.R.color.white );
        setFooterViewHint("拼命加载中", "已无更多数据", "网络不给力啊，点击再试一次吧");
    }

}
