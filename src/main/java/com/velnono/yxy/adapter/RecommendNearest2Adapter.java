/*
 * Lists plain strings in the school recommendation row layout; binding reads the string at the
 * position but sets no views, so each row shows the layout as inflated.
 */
package com.velnono.yxy.adapter;

import android.content.Context;

import com.velnono.yxy.R;
import com.velnono.yxy.adapter.base.ListBaseAdapter;
import com.velnono.yxy.adapter.base.SuperViewHolder;

public class RecommendNearest2Adapter extends ListBaseAdapter<String> {
    private Context context;

    public RecommendNearest2Adapter(Context context) {
        super(context);
        this.context = context;
    }


    @Override
    public int getLayoutId() {
        return R.layout.item_school_recommend;
    }

    @Override
    public String getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        String bean = mDataList.get(position);
    }

}
