/*
 * Lists teacher leave requests, showing the teacher, approval status, start date, leave type and
 * day count. A boolean chosen at construction switches the row between two styles: blue stripe
 * with the status hidden, or orange stripe with the status shown.
 */
package com.velnono.yxy.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.velnono.yxy.R;
import com.velnono.yxy.adapter.base.ListBaseAdapter;
import com.velnono.yxy.adapter.base.SuperViewHolder;
import com.velnono.yxy.bean.TeacherApprovalInfo;

public class TeacherApprovalAdapter extends ListBaseAdapter<TeacherApprovalInfo> {


    private boolean type;
    private Context context;

    public TeacherApprovalAdapter(Context context, boolean type) {
        super(context);
        this.type = type;
        this.context = context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_approval;
    }

    @Override
    public TeacherApprovalInfo getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        TeacherApprovalInfo bean = mDataList.get(position);


        TextView tv_name = holder.getView(R.id.tv_name);
        tv_name.setText(bean.getTeacher());

        TextView tv_state = holder.getView(R.id.tv_state);
        // Statuses 0, 1 and 2 map to pending, approved and rejected with their colours; any other
        // value leaves the text and colour untouched.
        switch (bean.getApprove_status()){
            case 0:
                tv_state.setText("未审核");
                tv_state.setTextColor(context.getResources().getColor(R.color.rgb999999));
                break;
            case 1:
                tv_state.setText("审批通过");
                tv_state.setTextColor(context.getResources().getColor(R.color.rgb66cc66));
                break;
            case 2:
                tv_state.setText("审批拒绝");
                tv_state.setTextColor(context.getResources().getColor(R.color.rgbFF7900));
                break;
        }

        TextView tv_time = holder.getView(R.id.tv_time);

        // Only strings longer than ten characters are cut to their first ten; a string of exactly
        // ten characters shows as empty.
        tv_time.setText(bean.getStart_time().length() > 10 ? bean.getStart_time().substring(0, 10) : "");

        // Type 0 is labelled personal leave; every other value is labelled sick leave.
        if(bean.getType()==0)
            ((TextView) holder.getView(R.id.tv_type)).setText("类型 : 事假");
        else
            ((TextView) holder.getView(R.id.tv_type)).setText("类型 : 病假");

        TextView tv_day = holder.getView(R.id.tv_day);
        tv_day.setText("天数 : " + bean.getDays());

        // In the true style the status view is hidden but never made visible again, so this
        // adapter must keep one style for its lifetime.
        if (type) {
            holder.getView(R.id.rb_statue).setBackgroundColor(context.getResources().getColor(R.color.rgb508CEE));
            tv_state.setVisibility(View.GONE);
        } else {
            holder.getView(R.id.rb_statue).setBackgroundColor(context.getResources().getColor(R.color.rgbFF7900));
        }

    }

}
