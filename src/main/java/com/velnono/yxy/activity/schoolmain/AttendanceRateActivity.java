/*
 * Sets up the attendance-rate screen. It sets the 出勤率 title, writes the string from
 * TimeUtils.getDateWeek into tv_time, and looks up the progress bars and text labels for the
 * total, current, leave, late and early-leave figures.
 */
package com.velnono.yxy.activity.schoolmain;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velnono.yxy.R;
import com.velnono.yxy.base.BaseActivity;
import com.velnono.yxy.utils.TimeUtils;

public class AttendanceRateActivity extends BaseActivity {
    private TextView tv_name, tv_time;
    private TextView tv_total, tv_current, tv_leave, tv_late, tv_earlier_leave;
    private ProgressBar pb_total, pb_current, pb_leave, pb_late,pb_earlier_leave;
    private int totalNumber, currentNumber, leaveNumber, lateNumber,leaveEarlierNumber;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // setContentView comes before super.onCreate, as in the other screens here, so the layout
        // is in place when BaseActivity's onCreate runs.
        setContentView(R.layout.activity_attendance_rate);
        super.onCreate(savedInstanceState);
        setTitle("出勤率");
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_time = (TextView) findViewById(R.id.tv_time);
        // The date text is computed once, when the screen is created.
        tv_time.setText(TimeUtils.getDateWeek());
        pb_total = (ProgressBar) findViewById(R.id.pb_total);
        pb_current = (ProgressBar) findViewById(R.id.pb_current);
        pb_leave = (ProgressBar) findViewById(R.id.pb_leave);
        pb_late = (ProgressBar) findViewById(R.id.pb_late);
        pb_earlier_leave = (ProgressBar) findViewById(R.id.pb_earlier_leave);
        tv_total = (TextView) findViewById(R.id.tv_total);
        tv_current = (TextView) findViewById(R.id.tv_current);
        tv_leave = (TextView) findViewById(R.id.tv_leave);
        tv_late = (TextView) findViewById(R.id.tv_late);
        tv_earlier_leave = (TextView) findViewById(R.id.tv_earlier_leave);
    }

}
