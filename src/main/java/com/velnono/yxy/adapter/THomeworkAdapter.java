/*
 * Lists a teacher's homework entries in one fixed row layout, copying four string fields of each
 * ThomeworkInfo into four text views. The data comes straight from the base class's mDataList with
 * no formatting.
 */
package com.velnono.yxy.adapter;

import android.content.Context;
import android.widget.TextView;

import com.velnono.yxy.R;
import com.velnono.yxy.adapter.base.ListBaseAdapter;
import com.velnono.yxy.adapter.base.SuperViewHolder;
import com.velnono.yxy.bean.ThomeworkInfo;

public class THomeworkAdapter extends ListBaseAdapter<ThomeworkInfo> {

    public THomeworkAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_thomework;
    }

    @Override
    public ThomeworkInfo getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        ThomeworkInfo info = mDataList.get(position);

        TextView tv_subject = holder.getView(R.id.tv_subject);
        // The view with the subject id shows the entry's school class, not a subject field.
        tv_subject.setText(info.getSchool_class());

        TextView tv_content = holder.getView(R.id.tv_content);
        tv_content.setText(info.getContent());

        TextView tv_date = holder.getView(R.id.tv_date);
        // The date view shows the finish time, while the time view below shows the creation time,
        // each as raw strings.
        tv_date.setText(info.getFinish_time());

        TextView tv_time = holder.getView(R.id.tv_time);
        tv_time.setText(info.getCreated_at());

    }

}
