/*
 * ListView adapter for one student's attendance records. getView inflates or reuses an
 * item_history_attendance row, copies the date and time as given, and turns the record's status
 * code into a label and a text colour. The list passed to the constructor is used by reference and
 * must be non-null, because getCount calls size() on it.
 */
package com.velnono.yxy.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velnono.yxy.R;
import com.velnono.yxy.bean.TAttendanceHistoryInfo;

import java.util.List;

/**
 * One student's attendance history between two dates, in the columns of the list's header: date,
 * time (签到; nothing is recorded for 签退) and status.
 */
public class HistoryAttendanceAdapter extends BaseAdapter {
    private List<TAttendanceHistoryInfo> list;
    private Context context;
    private String name;

    public HistoryAttendanceAdapter(List<TAttendanceHistoryInfo> list, Context context, String name) {
        this.list = list;
        this.context = context;
        this.name = name;
    }

    @Override
    public int getCount() {
        // A null list throws a NullPointerException here.
        return list.size();
    }

    @Override
    public TAttendanceHistoryInfo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_history_attendance, parent, false);
        }
        // The views are looked up on every bind, so a recycled row is fully refilled from the
        // record at this position.
        TAttendanceHistoryInfo bean = list.get(position);
        TextView tv_date = convertView.findViewById(R.id.tv_date);
        TextView tv_status = convertView.findViewById(R.id.tv_status);
        TextView tv_time = convertView.findViewById(R.id.tv_time);
        tv_date.setText(bean.getDate());
        tv_time.setText(bean.getTime());
        // Same wording and colours as PAttendanceAllActivity.
        if ("1".equals(bean.getStatus())) {
            tv_status.setText("已到");
            tv_status.setTextColor(Color.parseColor("#4E4E4E"));
        } else if ("2".equals(bean.getStatus())) {
            tv_status.setText("旷课");
            tv_status.setTextColor(Color.parseColor("#ff0000"));
        } else if ("3".equals(bean.getStatus())) {
            tv_status.setText("补签");
            tv_status.setTextColor(Color.parseColor("#ff0000"));
        } else if ("4".equals(bean.getStatus())) {
            tv_status.setText("请假");
            tv_status.setTextColor(Color.parseColor("#ff0000"));
        }
        return convertView;
    }
}
