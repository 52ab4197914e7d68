/*
 * Creates a schedule reminder. The user enters a title and picks start and end times in two
 * date-time picker dialogs, and the title-bar button validates them and sends the title with the
 * start time to CounselorRepertory.addSchedule. startTimeMills and endTimeMills are shared by the
 * pickers, the validation and the calendar call, and both begin at the moment the screen opens. A
 * request ending in NoDataReturnException counts as success. If the switch is on, an event is also
 * written to the device calendar through CalendarReminderUtils, and then the screen closes.
 */
package com.velnono.yxy.activity.schoolmain;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.velnono.yxy.R;
import com.velnono.yxy.base.BaseAcSubsriber;
import com.velnono.yxy.base.BaseActivity;
import com.velnono.yxy.base.BaseResponse;
import com.velnono.yxy.base.NoDataReturnException;
import com.velnono.yxy.repertory.CounselorRepertory;
import com.velnono.yxy.utils.CalendarReminderUtils;
import com.velnono.yxy.utils.TimeUtils;
import com.velnono.yxy.utils.ToastUtils;
import com.velnono.yxy.widget.SwitchButton;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FollowUpReminderActivity extends BaseActivity {

    private TextView tv_title_right;
    private SwitchButton sb;
    private TextView tv_start_time;
    private TextView tv_end_time;
    private CounselorRepertory repertory;
    /**
     * Epoch milliseconds of the chosen start. It is set to the current time in onCreate and
     * replaced by initStartDate's callback.
     */
    private long startTimeMills;
    /**
     * Epoch milliseconds of the chosen end. It is set to the current time in onCreate and replaced
     * by initEndDate's callback.
     */
    private long endTimeMills;
    private TextView tv_name;
    private String cid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow_up_reminder);
        if (Build.VERSION.SDK_INT < 21) {
            findViewById(R.id.view_status).setVisibility(View.GONE);
        }
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("日程提醒");
        tv_title_right = (TextView) findViewById(R.id.tv_title_right);
        tv_title_right.setText("添加");
        RelativeLayout rv_back = (RelativeLayout) findViewById(R.id.rv_back);
        rv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_title_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A title of only whitespace trims to an empty string and is rejected. Only a
                // strictly earlier end is refused, so equal start and end times pass.
                final String title = tv_name.getText().toString().trim();
                if (title.equals("")) {
                    ToastUtils.showShortToast("请添加标题");
                } else if (endTimeMills < startTimeMills) {
                    ToastUtils.showShortToast("结束时间不能早于开始时间");
                } else {
                    // The server gets the start time in whole seconds as a decimal string, so
                    // 1700000000123 ms becomes "1700000000". The end time is not sent and only
                    // feeds the calendar event.
                    addSchedule(title, startTimeMills / 1000 + "");
                }

            }
        });
        repertory = new CounselorRepertory();
        cid = getIntent().getStringExtra("cid");
        sb = (SwitchButton) findViewById(R.id.sb);
        tv_start_time = (TextView) findViewById(R.id.tv_start_time);
        tv_end_time = (TextView) findViewById(R.id.tv_end_time);
        tv_name = (TextView) findViewById(R.id.tv_name);

        // The reminder switch starts on, so a calendar event is added on success unless the user
        // turns it off.
        sb.setOpened(true);
        tv_start_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initStartDate();
            }
        });
        tv_end_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initEndDate();
            }
        });
        // The labels and the millisecond fields come from separate clock reads. The end value is
        // read right after the start value, so the two fields can differ by a few milliseconds.
        tv_start_time.setText(TimeUtils.getCurrentTime());
        tv_end_time.setText(TimeUtils.getCurrentTime());
        startTimeMills = System.currentTimeMillis();
        endTimeMills = System.currentTimeMillis();
        Log.i("===", "" + startTimeMills);
        Log.i("===", "" + endTimeMills);

    }

    /**
     * title is final because the anonymous subscriber reads it when the request completes, after
     * this method has returned.
     */
    private void addSchedule(final String title, String time) {
        repertory.addSchedule(title, time)
                .subscribeWith(new BaseAcSubsriber<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse baseResponse) {

                    }

                    @Override
                    public void onError(Throwable t) {
                        // The calendar event is added only on this empty-reply path, and only
                        // while the reminder switch is on, so a failed save never creates a local
                        // event.
                        if (t instanceof NoDataReturnException) {
                            if (sb.isOpened()) {
                                // Passes the start time and the end-minus-start difference in
                                // milliseconds. The click check keeps that difference from being
                                // negative when the request is sent.
                                CalendarReminderUtils.addCalendarEvent(FollowUpReminderActivity.this, title, "...", startTimeMills, endTimeMills - startTimeMills, 0);
                            }
                            ToastUtils.showShortToast("添加成功");
                            finish();
                        } else {
                            ToastUtils.showShortToast(t.getMessage());
                        }
                    }
                });
    }

    private void initStartDate() {
        // Ten 365-day years in milliseconds. The int product 315,360,000 seconds fits in an int,
        // and the final L factor makes the result the long 315,360,000,000. Leap days are not
        // counted.
        long tenYears = 10 * 365 * 24 * 60 * 60 * 1000L;
        // A new dialog is built on every tap. Its range runs from now to ten years ahead, so no
        // time earlier than the moment of opening can be picked. It always opens at the current
        // time, not at the value chosen before.
        TimePickerDialog mDialogAll = new TimePickerDialog.Builder()
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        Date date = new Date(millseconds);
                        // The label shows minutes only, while startTimeMills keeps the exact
                        // milliseconds the picker returned.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        String time = sdf.format(date);
                        tv_start_time.setText(time + "");
                        startTimeMills = millseconds;
                        Log.i("===", startTimeMills + "");
                    }
                })
                .setCancelStringId("取消")
                .setSureStringId("确认")
                .setTitleStringId("时间")
                .setYearText("年")
                .setMonthText("月")
                .setDayText("日")
                .setHourText("时")
                .setMinuteText("分")
                .setCyclic(false)
                .setMinMillseconds(System.currentTimeMillis())
                .setMaxMillseconds(System.currentTimeMillis() + tenYears)
                .setCurrentMillseconds(System.currentTimeMillis())
                .setThemeColor(getResources().getColor(R.color.mainColor))
                .setType(Type.ALL)
                .setWheelItemTextNormalColor(getResources().getColor(R.color.timetimepicker_default_text_color))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.mainColor))
                .setWheelItemTextSize(12)
                .build();
        mDialogAll.show(getSupportFragmentManager(), "ALL");
    }

    /**
     * Builds the same dialog as initStartDate but writes tv_end_time and endTimeMills. The picker
     * does not stop the end from falling before the start; that check happens on the add button.
     */
    private void initEndDate() {
        long tenYears = 10 * 365 * 24 * 60 * 60 * 1000L;
        TimePickerDialog mDialogAll = new TimePickerDialog.Builder()
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        Date date = new Date(millseconds);
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        String time = sdf.format(date);
                        tv_end_time.setText(time + "");
                        endTimeMills = millseconds;
                        Log.i("===", endTimeMills + "");
                    }
                })
                .setCancelStringId("取消")
                .setSureStringId("确认")
                .setTitleStringId("时间")
                .setYearText("年")
                .setMonthText("月")
                .setDayText("日")
                .setHourText("时")
                .setMinuteText("分")
                .setCyclic(false)
                .setMinMillseconds(System.currentTimeMillis())
                .setMaxMillseconds(System.currentTimeMillis() + tenYears)
                .setCurrentMillseconds(System.currentTimeMillis())
                .setThemeColor(getResources().getColor(R.color.mainColor))
                .setType(Type.ALL)
                .setWheelItemTextNormalColor(getResources().getColor(R.color.timetimepicker_default_text_color))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.mainColor))
                .setWheelItemTextSize(12)
                .build();
        mDialogAll.show(getSupportFragmentManager(), "ALL");
    }
}
