/*
 * Shows schedule entries, each row putting its title in the week-name view and filling a container
 * with one inflated sub-row per schedule. Each sub-row shows that schedule's time range, supply
 * teacher and class.
 */
package com.velnono.yxy.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnono.yxy.R;
import com.velnono.yxy.adapter.base.ListBaseAdapter;
import com.velnono.yxy.adapter.base.SuperViewHolder;
import com.velnono.yxy.bean.ScheduleInfo3;

public class Schedule3Adapter extends ListBaseAdapter<ScheduleInfo3.DataBean> {
    private Context context;

    public Schedule3Adapter(Context context) {
        super(context);
        this.context = context;
    }


    @Override
    public int getLayoutId() {
        return R.layout.item_schedule_list3;
    }

    @Override
    public ScheduleInfo3.DataBean getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        ScheduleInfo3.DataBean bean = mDataList.get(position);
        TextView tv_week_name = holder.getView(R.id.tv_week_name);
        LinearLayout ll_container = (LinearLayout) holder.getView(R.id.ll_container);
        tv_week_name.setText(bean.getTitle());
        // Recycled rows would keep earlier sub-rows, so the container is cleared before one view
        // is added per schedule; an empty schedule list leaves it empty.
        ll_container.removeAllViews();
        for (int i = 0; i < bean.getSchedules().size(); i++) {
            View view = View.inflate(context, R.layout.item_schedule_list2, null);
            TextView tv_time = view.findViewById(R.id.tv_time);
            TextView tv_teacher_name = view.findViewById(R.id.tv_teacher_name);
            TextView tv_class_name = view.findViewById(R.id.tv_class_name);
            // Start and end times are joined by a hyphen as given, so a start of "9:00" and an end
            // of "10:30" show "9:00-10:30".
            tv_time.setText(bean.getSchedules().get(i).getStart_time() + "-" + bean.getSchedules().get(i).getEnd_time());
            tv_teacher_name.setText(bean.getSchedules().get(i).getSupply_teacher());
            tv_class_name.setText(bean.getSchedules().get(i).getSchool_class());
            ll_container.addView(view);
        }

    }
}
