/*
 * Shows today's attendance list with name, remaining lesson hours, a leave label and a selection
 * mark. Selection lives in a map from position to boolean, sized by the count given to the
 * constructor, and callers read or reset it through getIsSelected and updateSelectAllStatus.
 * Binding also records whether any student seen so far is on leave.
 */
package com.velnono.yxy.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnono.yxy.R;
import com.velnono.yxy.adapter.base.ListBaseAdapter;
import com.velnono.yxy.adapter.base.SuperViewHolder;
import com.velnono.yxy.bean.TAttendanceTodayStudentBean;

import java.util.HashMap;
import java.util.Map;

/**
 * 老师今日考勤 适配器
 */
public class TeacherTodayAttendanceAdapter extends ListBaseAdapter<TAttendanceTodayStudentBean.DataBean> {

    private Context context;
    //选中
    private Map<Integer, Boolean> selectMap;
    /**
     * The fixed row count that sizes the selection map; it must cover every position that gets
     * bound.
     */
    private int size;

    //是否存在请假中的孩子
    private boolean isLeaveFor = false;

    /**
     * The size must match the data that will be shown, because selection entries exist only for
     * positions 0 to size minus 1.
     */
    public TeacherTodayAttendanceAdapter(Context context, int size) {
        super(context);
        this.context = context;
        this.size = size;
        initData();
    }

    private void initData() {
        selectMap = new HashMap<>();
        for (int i = 0; i < size; i++) {
            selectMap.put(i, false);
        }
    }

    /**
     * Returns the live map, so callers can toggle a position by putting a new value, and must
     * refresh the list themselves.
     */
    public Map<Integer, Boolean> getIsSelected() {
        return selectMap;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_teacher_attendance_today;
    }

    @Override
    public TAttendanceTodayStudentBean.DataBean getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        TAttendanceTodayStudentBean.DataBean bean = mDataList.get(position);

        TextView tv_name = holder.getView(R.id.tv_name);
        TextView tv_hour = holder.getView(R.id.tv_hour);
        TextView tv_status = holder.getView(R.id.tv_status);
        TextView tv_morning_time = holder.getView(R.id.tv_morning_time);
        TextView tv_evening_time = holder.getView(R.id.tv_evening_time);

        ImageView iv_select = holder.getView(R.id.iv_select);

        tv_name.setText(bean.getName());
        tv_hour.setText("(剩余课时:" + bean.getHours() + ")");

        //5课时以下 变红
        if (bean.getHours() <= 5) {
            tv_hour.setTextColor(0xffff0000);
        } else {
            tv_hour.setTextColor(Color.parseColor("#508CEE"));
        }

        //请假
        if(bean.getIs_leave()==1){
            tv_status.setText("请假中...");
            isLeaveFor=true;
        }else{
            tv_status.setText("");
        }

        // Unboxing the map value throws NullPointerException if the position has no entry, i.e. if
        // it is at or beyond size.
        iv_select.setSelected(selectMap.get(position));
    }

    /**
     * 全选
     */
    public void updateSelectAllStatus(boolean isSelectAll) {

        // Clearing and refilling gives keys 0 to size minus 1 the same value; the list is not
        // redrawn, so callers must notify the adapter.
        selectMap.clear();

        for (int i = 0; i < size; i++) {
            selectMap.put(i, isSelectAll);
        }
    }

    /**
     * 是否存在请假中的孩子
     */
    public boolean hasLeaveFor() {
        // Reflects only rows bound so far, so it can return false before on-leave rows have been
        // displayed.
        return isLeaveFor;
    }

}
