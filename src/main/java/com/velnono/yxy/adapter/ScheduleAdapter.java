/*
 * ListView adapter for a weekly timetable over ChangeInfo rows. getItemViewType returns each row's
 * own type, so ListView recycles period rows and divider rows separately. getView inflates
 * item_schedule_time for type 1 and item_tchedule for every other type. Period rows fill seven
 * pairs of subject and class cells and mark today's column as selected, using the weekday computed
 * once when the adapter is created.
 */
package com.velnono.yxy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velnono.yxy.R;
import com.velnono.yxy.bean.ChangeInfo;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Parent's timetable, on the rows of TScheduleAdapter: type 0 is a period row (label in "one",
 * Monday to Friday in "two".."six"), type 1 the "下午" divider row.
 */
public class ScheduleAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * setData stores its argument unchecked, so it must be non-null because getCount calls size()
     * on it.
     */
    private ArrayList<ChangeInfo> mList = new ArrayList<>();
    /** Today's column: Calendar gives Sunday 1 .. Saturday 7, so Monday is column 1. */
    private int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;

    public ScheduleAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setData(ArrayList<ChangeInfo> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Types must be 0 or 1, because getViewTypeCount reports 2 and ListView needs types in the
        // range 0 to count - 1.
        return mList.get(position).getType();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public ChangeInfo getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChangeInfo info = mList.get(position);
        // Type 1 rows show only the fixed label 下午 ("afternoon").
        if (info.getType() == 1) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_schedule_time, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.tv_date)).setText("下午");
            return convertView;
        }
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_tchedule, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_subject)).setText(info.getOne());
        // The Saturday and Sunday cells (indices 5 and 6) are always blank.
        String[] days = {info.getTwo(), info.getThree(), info.getFour(), info.getFive(), info.getSix(), "", ""};
        int[] subjectIds = {R.id.tv_subject1, R.id.tv_subject2, R.id.tv_subject3, R.id.tv_subject4,
                R.id.tv_subject5, R.id.tv_subject6, R.id.tv_subject7};
        int[] classIds = {R.id.tv_class1, R.id.tv_class2, R.id.tv_class3, R.id.tv_class4,
                R.id.tv_class5, R.id.tv_class6, R.id.tv_class7};
        // Worked example: on a Wednesday DAY_OF_WEEK is 4, so today is 3, and only i = 2 (the
        // "four" column) is selected. On Sunday today is 0 and no cell is selected.
        for (int i = 0; i < days.length; i++) {
            TextView tv_subject = convertView.findViewById(subjectIds[i]);
            TextView tv_class = convertView.findViewById(classIds[i]);
            tv_subject.setText(days[i]);
            // Class cells are cleared on every bind, so recycled rows keep no earlier text.
            tv_class.setText("");
            // Selection is set to true or false on every cell at each bind, so a recycled row
            // keeps no earlier highlight.
            tv_subject.setSelected(i + 1 == today);
            tv_class.setSelected(i + 1 == today);
        }
        return convertView;
    }
}
