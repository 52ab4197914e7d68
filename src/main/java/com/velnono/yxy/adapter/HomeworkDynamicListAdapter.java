/*
 * Holds plain strings for homework activity rows inflated from item_homework_dynamic_list. Storage
 * and row creation are left to ListBaseAdapter, which keeps the items in mDataList.
 */
package com.velnono.yxy.adapter;

import android.content.Context;

import com.velnono.yxy.R;
import com.velnono.yxy.adapter.base.ListBaseAdapter;
import com.velnono.yxy.adapter.base.SuperViewHolder;

//作业动态
public class HomeworkDynamicListAdapter extends ListBaseAdapter<String> {
    private Context context;

    public HomeworkDynamicListAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_homework_dynamic_list;
    }

    @Override
    public String getItem(int position) {
        // Returns the string at position straight from the base adapter's list.
        return mDataList.get(position);
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        final String string=mDataList.get(position);
    }

}
