/*
 * List adapter that binds TeacherVacationList items from the inherited mDataList into
 * item_parent_vacation_list2 rows, setting a status badge, the start and end times and a
 * leave-type label for each row.
 */
package com.velnono.yxy.bean;

import android.content.Context;
import android.widget.TextView;

import com.velnono.yxy.R;
import com.velnono.yxy.adapter.base.ListBaseAdapter;
import com.velnono.yxy.adapter.base.SuperViewHolder;

public class TVacationAdapter extends ListBaseAdapter<TeacherVacationList> {

    private int type;
    /**
     * Kept for the colour lookups in onBindItemHolder, which reads resources on every bind.
     */
    private Context context;

    public TVacationAdapter(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Reads mDataList by position, the same list onBindItemHolder binds from.
     */
    @Override
    public TeacherVacationList getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_parent_vacation_list2;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        TeacherVacationList vacationList = mDataList.get(position);
        TextView tv_status = holder.getView(R.id.tv_status);
        TextView tv_type = holder.getView(R.id.tv_type);
        TextView tv_start_time = holder.getView(R.id.tv_start_time);
        TextView tv_end_time = holder.getView(R.id.tv_end_time);
        TextView tv_publish_time = holder.getView(R.id.tv_publish_time);

        //0未审批
        //1已审批
        //其他为拒绝
        if (vacationList.getApprove_status() == 1) {
            tv_status.setText("已审批");
            tv_status.setTextColor(context.getResources().getColor(R.color.rgb66cc66));
            tv_status.setBackgroundResource(R.drawable.bg_vacation_has_deal);
        } else if (vacationList.getApprove_status() == 0) {
            tv_status.setText("未审批");
            tv_status.setTextColor(context.getResources().getColor(R.color.mainColor));
            tv_status.setBackgroundResource(R.drawable.bg_vacation_no_deal);
        } else {
            tv_status.setText("审批拒绝");
            tv_status.setTextColor(context.getResources().getColor(R.color.rgbFF7900));
            tv_status.setBackgroundResource(R.drawable.bg_vacation_refuse_deal);
        }

        tv_start_time.setText("开始时间：" + vacationList.getStart_time());
        tv_end_time.setText("结束时间：" + vacationList.getEnd_time());
        tv_publish_time.setText(vacationList.getStart_time());


        // Only 0 maps to personal leave (事假); any other value, including 1, 2 or a negative
        // number, shows sick leave (病假).
        if (vacationList.getType() == 0) {
            tv_type.setText("请假类型:事假");
        } else {
            tv_type.setText("请假类型:病假");
        }
    }
}
