/*
 * Binds homework entries to item_homework rows, showing class, content, weekday and date. The type
 * fixed at construction decides whether every row's marker circle turns yellow.
 */
package com.velnono.yxy.adapter;

import android.content.Context;
import android.widget.TextView;

import com.velnono.yxy.R;
import com.velnono.yxy.adapter.base.ListBaseAdapter;
import com.velnono.yxy.adapter.base.SuperViewHolder;
import com.velnono.yxy.bean.HomeworkListInfo;
import com.velnono.yxy.utils.TimeUtils;

/**
 * 作业列表
 */
public class HomeworkListAdapter extends ListBaseAdapter<HomeworkListInfo> {
  private int type;
    public HomeworkListAdapter(Context context, int type) {
        super(context);
        this.type=type;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_homework;
    }

    @Override
    public HomeworkListInfo getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        final HomeworkListInfo bean=mDataList.get(position);
TextView tv_subject=holder.getView(R.id.tv_subject);
        tv_subject.setText(bean.getSchool_class());
        TextView tv_who=holder.getView(R.id.tv_who);
        tv_who.setText(bean.getContent());
        TextView tv_time=holder.getView(R.id.tv_time);
        TextView tv_xinqi=holder.getView(R.id.tv_xinqi);
        // Weekday and date both come from created_at. The date keeps only the first ten
        // characters, so a shorter value throws StringIndexOutOfBoundsException.
        tv_xinqi.setText(TimeUtils.dateToWeek(bean.getCreated_at()));
        tv_time.setText(bean.getCreated_at().substring(0,10));
        // Since type is the same for every row of this adapter, the background never needs
        // resetting for recycled rows.
        if(type==1){
holder.getView(R.id.img_circle).setBackgroundResource(R.drawable.yellow_circle);
        }
    }
}
