/*
 * Fills reminder rows for a RecyclerView using the single item_counselor_remind layout that
 * ListBaseAdapter inflates. Each bind reads the bean at its position and sets the title and a time
 * string made by TimeUtils.
 */
package com.velnono.yxy.adapter;

import android.content.Context;
import android.widget.TextView;

import com.velnono.yxy.R;
import com.velnono.yxy.adapter.base.ListBaseAdapter;
import com.velnono.yxy.adapter.base.SuperViewHolder;
import com.velnono.yxy.bean.CounselorRemindListBean;
import com.velnono.yxy.utils.TimeUtils;

/**
 * The counsellor's schedule reminders: title and start time (stored as epoch seconds).
 */
public class CounselorHomeRemindListAdapter extends ListBaseAdapter<CounselorRemindListBean> {

    public CounselorHomeRemindListAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_counselor_remind;
    }

    @Override
    public CounselorRemindListBean getItem(int position) {
        // This is the same direct list lookup as the base class; a position out of range throws
        // IndexOutOfBoundsException.
        return mDataList.get(position);
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        // Rows are read straight from mDataList, the list that addAll and clear fill and empty.
        CounselorRemindListBean bean = mDataList.get(position);
        TextView tv_title = holder.getView(R.id.tv_title);
        TextView tv_time = holder.getView(R.id.tv_time);
        tv_title.setText(bean.getTitle());
        tv_time.setText(TimeUtils.millis2String(bean.getStart_time()));
    }
}
