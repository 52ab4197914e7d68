/*
 * Binds each student in a day's attendance list to a row that shows the name, a leave label when
 * status is 0, and a selection icon. Selection state lives in a map keyed by row position and
 * sized by the constructor's count, not by the data list. Binding reads that map and
 * updateSelectAllStatus rewrites it, so callers must refresh the list themselves after changing
 * it.
 */
package com.velnono.yxy.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnono.yxy.R;
import com.velnono.yxy.adapter.base.ListBaseAdapter;
import com.velnono.yxy.adapter.base.SuperViewHolder;
import com.velnono.yxy.bean.TAttendanceTodayStudentPublicBean;

import java.util.HashMap;
import java.util.Map;

public class TeacherTodayAttendancePublicAdapter extends ListBaseAdapter<TAttendanceTodayStudentPublicBean.StudentsBean> {

    /**
     * Keys are row positions 0 to size-1, each mapped to whether that row is selected.
     */
    private Map<Integer, Boolean> selectMap;
    private Context context;
    private int size;

    public TeacherTodayAttendancePublicAdapter(Context context, int size) {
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
     * Returns the field itself, so callers can flip single entries directly and the next bind
     * shows the change.
     */
    public Map<Integer, Boolean> getIsSelected() {
        return selectMap;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_teacher_attendance_today;
    }

    @Override
    public TAttendanceTodayStudentPublicBean.StudentsBean getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, final int position) {
        TAttendanceTodayStudentPublicBean.StudentsBean bean = mDataList.get(position);
        TextView tv_name = holder.getView(R.id.tv_name);
        TextView tv_hour = holder.getView(R.id.tv_hour);
        TextView tv_status = holder.getView(R.id.tv_status);
        TextView tv_morning_time = holder.getView(R.id.tv_morning_time);
        TextView tv_evening_time = holder.getView(R.id.tv_evening_time);
        ImageView iv_select = holder.getView(R.id.iv_select);

        tv_name.setText(bean.getName());
        // Status 0 shows the on-leave label, and any other value sets empty text so a recycled row
        // does not keep an earlier label.
        if (bean.getStatus() == 0) {
            tv_status.setText("请假中...");
        } else {
            tv_status.setText("");
        }
        iv_select.setSelected(selectMap.get(position));
    }

    /**
     * Resets every position from 0 to size-1 to the same value; it does not notify the adapter, so
     * no row redraws until the caller refreshes.
     */
    public void updateSelectAllStatus(boolean isSelectAll) {
        selectMap.clear();
        for (int i = 0; i < size; i++) {
            selectMap.put(i, isSelectAll);
        }
    }
}
