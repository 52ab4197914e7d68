/*
 * Runs the leave-request screen. The user picks a leave type from a dropdown, dates and times for
 * the labels, exact start and end moments through date-time pickers, and one approving teacher
 * loaded from ParentRepertory. Those start and end pickers also record millisecond timestamps in
 * startTimeMills and endTimeMills. The teacher dialog keeps the chosen teacher ids in bIdSet.
 * Publishing first requires the end timestamp to be later than the start timestamp. doPublish then
 * checks each field in turn and sends the request. Success arrives as a NoDataReturnException in
 * onError, which sets RESULT_OK and closes the screen.
 */
package com.velnono.yxy.activity.schoolmain;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.wx.wheelview.adapter.ArrayWheelAdapter;
import com.wx.wheelview.widget.WheelView;
import com.velnono.yxy.R;
import com.velnono.yxy.YxyApp;
import com.velnono.yxy.base.BaseAcSubsriber;
import com.velnono.yxy.base.BaseActivity;
import com.velnono.yxy.base.BaseResponse;
import com.velnono.yxy.base.NoDataReturnException;
import com.velnono.yxy.bean.new_model.PTeacherListBean;
import com.velnono.yxy.repertory.ParentRepertory;
import com.velnono.yxy.utils.DpUtils;
import com.velnono.yxy.utils.PopuwindowUtils;
import com.velnono.yxy.utils.TimeUtils;
import com.velnono.yxy.utils.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

public class PrivateVacationRequestActivity extends BaseActivity implements View.OnClickListener {

    private ParentRepertory repertory;
    private TextView tv_type;

    private ArrayList<String> list, timeList;
    private TextView tv_start_date, tv_start, tv_start_time;
    private TextView tv_end, tv_end_date, tv_end_time;
    private LinearLayout ll_container;
    private ImageView iv_add;
    private TextView tv_publish;
    private EditText et_day;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        setContentView(R.layout.activity_vacation_request_private);

        super.onCreate(savedInstanceState);

        // The repository is shared by getTeacherList and doPublish.
        repertory = new ParentRepertory();

        //沉浸式状态栏幕布
        if (Build.VERSION.SDK_INT < 21) {
            // Below API 21 the status-bar placeholder view is hidden.
            findViewById(R.id.view_status).setVisibility(View.GONE);
        }

        ((TextView) findViewById(R.id.tv_title)).setText("申请");

        // left click
        ((RelativeLayout) findViewById(R.id.rv_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        initView();

        // list feeds the leave-type dropdown, and doPublish maps its first entry to type code 0.
        // timeList holds a single entry, the time when the screen was created, so the time wheel
        // offers only that one value.
        list = new ArrayList<>();
        list.add("事假");
        list.add("病假");
        timeList = new ArrayList<>();
        timeList.add(TimeUtils.getCurrentTime());

    }

    /**
     * Finds and wires every clickable view to this activity's onClick, then fills the date and
     * time labels with today and now. Both timestamps are set to the current time here. After
     * that, only the tv_start and tv_end pickers change them. The publish check compares these
     * timestamps, not the separate date and time labels.
     */
    private void initView() {

        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_type.setOnClickListener(this);

        tv_start_date = (TextView) findViewById(R.id.tv_start_date);
        tv_start_date.setOnClickListener(this);

        tv_start_time = (TextView) findViewById(R.id.tv_start_time);
        tv_start_time.setOnClickListener(this);

        tv_end_date = (TextView) findViewById(R.id.tv_end_date);
        tv_end_date.setOnClickListener(this);

        tv_end_time = (TextView) findViewById(R.id.tv_end_time);
        tv_end_time.setOnClickListener(this);

        tv_start = (TextView) findViewById(R.id.tv_start);
        tv_start.setOnClickListener(this);
        tv_end = (TextView) findViewById(R.id.tv_end);
        tv_end.setOnClickListener(this);

        // init the time
        tv_start_time.setText(TimeUtils.getCurrentTime());

        tv_end_time.setText(TimeUtils.getCurrentTime());
        startTimeMills = System.currentTimeMillis();
        endTimeMills = System.currentTimeMillis();
        // init the date
        String today = TimeUtils.getTodayDate();
        tv_start_date.setText(today);
        tv_end_date.setText(today);

        tv_publish = (TextView) findViewById(R.id.tv_publish);
        tv_publish.setOnClickListener(this);

        et_day = (EditText) findViewById(R.id.et_day);
        // The number class with the decimal flag lets the day count include a fraction, such as
        // 1.5.
        et_day.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // et_content is only read later, in doPublish.
        et_content = (EditText) findViewById(R.id.et_content);

        ll_container = (LinearLayout) findViewById(R.id.ll_container);
        iv_add = (ImageView) findViewById(R.id.iv_add);
        iv_add.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_publish:
                // The comparison uses the raw picker timestamps. For example, a start of 09:00 and
                // an end of 08:00 on the same day gives a negative difference and shows the toast.
                // Equal moments are refused as well.
                if (endTimeMills - startTimeMills > 0) {
                    Log.i("mmp", tv_start_date.getText().toString().trim() + " " + tv_start_time.getText().toString().trim()
                            + tv_end_date.getText().toString().trim() + " " + tv_end_time.getText().toString().trim());
                    doPublish();
                } else {
                    ToastUtils.showShortToast("结束时间必须大于开始时间");
                }
                break;
            case R.id.tv_end:
                initEndDate();
                break;
            case R.id.tv_start:
                initStartDate();
                break;
            case R.id.iv_add:
                // Each teacher pick adds two children, the name row and a spacer. A count above 1
                // therefore means a teacher is already shown, so no more teachers can be added.
                // Deleting that row removes both views.
                if (ll_container.getChildCount() > 1) {
                    ToastUtils.showShortToast("请示人为单选");
                } else {
                    getTeacherList();
                }
                break;
            case R.id.tv_start_date:
                setData(tv_start_date);
                break;
            case R.id.tv_end_date:
                setData(tv_end_date);
                break;
            case R.id.tv_type:
                // The popup is anchored under tv_type and fed the type list. doPublish later reads
                // tv_type's text to choose the type code.
                PopuwindowUtils.getPopupList(this, tv_type, list).showAsDropDown(tv_type);
                break;
            case R.id.tv_start_time:
                // Both time labels share the same one-entry timeList.
                showDialog(timeList, tv_start_time);
                break;
            case R.id.tv_end_time:
                showDialog(timeList, tv_end_time);
                break;

            default:
                break;
        }
    }

    /**
     * Loads the teachers for the child held in YxyApp.parentChildBean. onNext clears nameBeanList
     * before refilling it, so repeated taps do not stack duplicate entries. It then opens the
     * selection dialog.
     */
    private void getTeacherList() {
        repertory.getTeacherList(YxyApp.parentChildBean.getId()+"").subscribeWith(new BaseAcSubsriber<PTeacherListBean>() {
            @Override
            public void onNext(PTeacherListBean teacherListBeanBaseResponse) {
                nameBeanList.clear();
                nameBeanList.addAll(teacherListBeanBaseResponse.getData());
                selectTeacherDialog(nameBeanList);
            }
        });
    }

    /**
     * items is built in the same order as nameBeanList, so the clicked index which maps straight
     * back to the teacher's bean and id.
     */
    private void selectTeacherDialog(final List<PTeacherListBean.DataBean> nameBeanList) {

        final String[] items = new String[nameBeanList.size()];
        for (int i = 0; i < nameBeanList.size(); i++) {
            items[i] = nameBeanList.get(i).getSupply_teacher();
        }

        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(this, 3);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {

                // Each pick inflates a name row with its own delete button, plus a 10dp TextView
                // that spaces the rows in the container.
                final View view = View.inflate(PrivateVacationRequestActivity.this, R.layout.item_vacation_request_private, null);
                final ImageView iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
                final TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
                tv_name.setText(nameBeanList.get(which).getSupply_teacher());
                final TextView spaceView = new TextView(PrivateVacationRequestActivity.this);
                spaceView.setWidth(DpUtils.dp2px(PrivateVacationRequestActivity.this, 10));

                iv_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Delete removes both views the pick added and drops the teacher's id from
                        // bIdSet. The container and the id set then stay in step.
                        ll_container.removeView(view);
                        ll_container.removeView(spaceView);
                        if (bIdSet.contains(nameBeanList.get(which).getId())) {
                            bIdSet.remove(nameBeanList.get(which).getId());
                        }
                    }
                });
                ll_container.addView(view);
                ll_container.addView(spaceView);
                // bIdSet is a TreeSet, so picking the same teacher twice keeps one id. Ids also
                // come out in ascending order.
                bIdSet.add(nameBeanList.get(which).getId());
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Holds the most recent teacher fetch. The dialog and its delete listeners read from this same
     * list object by index.
     */
    List<PTeacherListBean.DataBean> nameBeanList = new ArrayList<>();

    /**
     * Opens the platform date picker preset to today. On confirm it writes the date as
     * year-month-day without zero padding. DatePicker months are zero-based, so month index 2 and
     * day 5 become "...-3-5".
     */
    private void setData(final TextView tv) {
        Calendar mCalender = Calendar.getInstance(Locale.CHINA);
        mCalender.setTimeInMillis(System.currentTimeMillis());

        DatePickerDialog mDateDialog = new DatePickerDialog(this, R.style.MyDatePickerDialogTheme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                mDate = String.valueOf(year) + "-" + String.valueOf(month + 1) + "-" + String.valueOf(dayOfMonth);
                tv.setText(mDate);
            }
        }, mCalender.get(Calendar.YEAR), mCalender.get(Calendar.MONTH), mCalender.get(Calendar.DATE));
        mDateDialog.show();
    }

    /**
     * Holds only the last formatted date, which is written to the label straight away.
     */
    private String mDate;

    /**
     * Ids of the chosen approving teachers, read by doPublish.
     */
    private Set<Integer> bIdSet = new TreeSet<>();

    /**
     * An empty value means the wheel was not moved since the dialog opened.
     */
    private String select_content = "";

    /**
     * Shows a bottom-sheet wheel of the given strings. On confirm it writes the choice into
     * tv_select. select_content is reset first, so a choice made in an earlier dialog cannot leak
     * into this one.
     */
    private void showDialog(final List<String> list, final TextView tv_select) {

        select_content = "";
        View view = View.inflate(this, R.layout.dialog_select_common, null);
        TextView tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.textColor = Color.parseColor("#737373");
        style.selectedTextColor = Color.parseColor("#000000");
        style.textSize = 14;
        style.selectedTextSize = 16;
        WheelView wv = (WheelView) view.findViewById(R.id.wv);
        wv.setStyle(style);
        wv.setWheelAdapter(new ArrayWheelAdapter(this));
        wv.setWheelData(list);
        wv.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int i, Object o) {
                select_content = list.get(i);
            }
        });


        final Dialog dialog = new Dialog(this, R.style.Theme_Normall);
        dialog.setContentView(view);
        WindowManager windowManager = this.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // The dialog spans the full display width, sits at the bottom, and uses the translate
        // animation style.
        lp.width = display.getWidth();
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.AnimationTranslate);
        dialogWindow.setAttributes(lp);
        dialog.show();

        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the wheel was never scrolled, confirm falls back to the first entry. With the
                // one-entry timeList, that is always the stored creation time.
                if (select_content.equals("")) {
                    tv_select.setText(list.get(0));
                } else {
                    tv_select.setText(select_content);
                }
                dialog.dismiss();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    private EditText et_content;

    /**
     * Checks the fields in a fixed order. The first empty one shows its toast and stops. The
     * request sends the tv_start and tv_end picker texts, not the separate date and time labels.
     */
    private void doPublish() {

        if (TextUtils.isEmpty(tv_type.getText().toString().trim())) {
            ToastUtils.showShortToast("请选择请假类型");
        } else if (TextUtils.isEmpty(tv_start_date.getText().toString().trim())) {
            ToastUtils.showShortToast("请选择开始日期");
        } else if (TextUtils.isEmpty(tv_end_date.getText().toString().trim())) {
            ToastUtils.showShortToast("请选择结束日期");
        } else if (TextUtils.isEmpty(tv_start_time.getText().toString().trim())) {
            ToastUtils.showShortToast("请选择开始时间");
        } else if (TextUtils.isEmpty(tv_end_time.getText().toString().trim())) {
            ToastUtils.showShortToast("请选择结束时间");
        } else if (TextUtils.isEmpty(tv_start.getText().toString().trim())) {
            ToastUtils.showShortToast("请选择开始时间");
        } else if (TextUtils.isEmpty(tv_end.getText().toString().trim())) {
            ToastUtils.showShortToast("请选择结束时间");
        } else if (TextUtils.isEmpty(et_day.getText().toString().trim())) {
            ToastUtils.showShortToast("请输入请假天数");
        } else if (TextUtils.isEmpty(et_content.getText().toString().trim())) {
            ToastUtils.showShortToast("请输入请假事由");
        } else if (ll_container.getWidth() == 0) {
            ToastUtils.showShortToast("请添加请示人");
        } else {
            int i = 0;
            // Copies the set into a string array, preserving the TreeSet's ascending order.
            String[] bIds = new String[bIdSet.size()];
            for (int value : bIdSet) {
                bIds[i] = value + "";
                i++;
            }
            Log.i("====", bIds[0] + "");
            int type;
            // Type code 0 is used only when the text equals the first dropdown entry. Any other
            // text gives 1.
            if (tv_type.getText().toString().trim().equals("事假")) {
                type = 0;
            } else {
                type = 1;
            }
            // The arguments are, in order: approver ids, child id, type code, reason, start text,
            // end text and day count.
            repertory.doPublishPrivate(bIds
                    , YxyApp.parentChildBean.getId()+"", type, et_content.getText().toString().trim(), tv_start.getText().toString().trim(), tv_end.getText().toString().trim(), et_day.getText().toString().trim()).subscribeWith(new BaseAcSubsriber<BaseResponse>() {

                @Override
                public void onError(Throwable t) {
                    // A NoDataReturnException is treated as a successful publish. It shows the
                    // success toast and returns RESULT_OK to the caller. Any other error shows its
                    // message and keeps the screen open.
                    if (t instanceof NoDataReturnException) {
                        ToastUtils.showShortToast("发布成功");
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        ToastUtils.showShortToast(t.getMessage());
                    }
                }

                // A response carrying data triggers nothing here, so only the error path closes
                // the screen.
                @Override
                public void onNext(BaseResponse result) {

                }
            });
        }
    }

    private long startTimeMills;
    private long endTimeMills;

    /**
     * Opens a year-to-minute picker limited to the range from now to ten years ahead. The span is
     * computed in int first, 10*365*24*60*60 = 315,360,000, which fits. The final multiply by
     * 1000L then makes it a long, 315,360,000,000 ms. Leap days are not counted.
     */
    private void initStartDate() {
        long tenYears = 10 * 365 * 24 * 60 * 60 * 1000L;
        TimePickerDialog mDialogAll = new TimePickerDialog.Builder()
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        Date date;
                        date = new Date(millseconds);
                        SimpleDateFormat format;
                        // The label text is zero padded, for example 09:05. This differs from the
                        // unpadded text written by setData.
                        format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        String time = format.format(date);
                        tv_start.setText("" + time);
                        // The raw milliseconds are kept for the end-after-start check in onClick.
                        startTimeMills = millseconds;
                        Log.i("===", "" + startTimeMills);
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

        // Both pickers are shown with the same fragment tag, "ALL".
        mDialogAll.show(getSupportFragmentManager(), "ALL");
    }

    /**
     * Mirrors initStartDate but writes tv_end and endTimeMills. Its minimum is also the moment the
     * dialog opens, so neither moment can be set in the past.
     */
    private void initEndDate() {
        long tenYears = 10 * 365 * 24 * 60 * 60 * 1000L;
        TimePickerDialog mDialogAll = new TimePickerDialog.Builder()
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        Date date;
                        date = new Date(millseconds);
                        SimpleDateFormat format;
                        format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        String time = format.format(date);
                        tv_end.setText("" + time);
                        endTimeMills = millseconds;
                        Log.i("===", "" + endTimeMills);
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
     * onStart and onStop only delegate to the superclass.
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
