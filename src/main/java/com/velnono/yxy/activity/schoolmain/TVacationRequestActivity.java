/*
 * Builds and submits a leave request form. initView seeds the start and end fields with the
 * current date and time and wires the tappable fields to onClick, which opens the matching picker:
 * a popup for the leave type, a wheel dialog for the time, a date dialog for dates, a full
 * date-time picker for the start and end moments, and a fetched teacher list for the approver. The
 * full pickers also record startTimeMills and endTimeMills, and chosen approver ids collect in
 * bIdSet; both are read when tv_publish is tapped. Publishing first requires the end to be later
 * than the start, then doPublish checks that every field is filled and sends the request,
 * finishing with RESULT_OK on success.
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
import com.velnono.yxy.base.BaseAcSubsriber;
import com.velnono.yxy.base.BaseActivity;
import com.velnono.yxy.base.BaseResponse;
import com.velnono.yxy.base.NoDataReturnException;
import com.velnono.yxy.bean.TeacherListBean;
import com.velnono.yxy.repertory.TeacherRepertory;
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

public class TVacationRequestActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_type, tv_start_date, tv_start_time, tv_end_time, tv_end, tv_start, tv_publish, tv_end_date;
    private EditText et_day, et_content;
    /**
     * Leave-type choices for the popup, with index 0 personal leave and index 1 sick leave;
     * doPublish maps the chosen text back to 0 or 1.
     */
    private ArrayList<String> list;
    private ImageView iv_add;
    private LinearLayout ll_container;
    private String mDate;
    private TeacherRepertory repertory;
    /**
     * Holds only the current time captured in onCreate, so the time wheel offers a single entry.
     */
    private ArrayList<String> timeList;
    /**
     * Replaced on each successful teacher fetch and handed to the selection dialog.
     */
    List<TeacherListBean.DataBean> nameBeanList = new ArrayList<>();
    /**
     * Approver ids as strings; the TreeSet drops duplicates and iterates in string order, so ids
     * 12 and 3 join as "12,3" because "1" sorts before "3".
     */
    private Set<String> bIdSet = new TreeSet<>();
    /**
     * Epoch millis of the chosen start and end. Both are seeded with the current time in initView,
     * overwritten only by the initStartDate and initEndDate callbacks, and compared when
     * publishing.
     */
    private long startTimeMills;
    private long endTimeMills;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_vacation_request_private);
        super.onCreate(savedInstanceState);
        repertory = new TeacherRepertory();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            findViewById(R.id.view_status).setVisibility(View.GONE);
        }
        ((TextView) findViewById(R.id.tv_title)).setText("申请");
        ((RelativeLayout) findViewById(R.id.rv_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // initView runs before list and timeList are built, which works because both are read only
        // from click handlers after onCreate returns.
        initView();
        list = new ArrayList<>();
        list.add("事假");
        list.add("病假");
        timeList = new ArrayList<>();
        timeList.add(TimeUtils.getCurrentTime());
    }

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
        tv_start_time.setText(TimeUtils.getCurrentTime());
        tv_end_time.setText(TimeUtils.getCurrentTime());
        startTimeMills = System.currentTimeMillis();
        endTimeMills = System.currentTimeMillis();
        String today = TimeUtils.getTodayDate();
        tv_start_date.setText(today);
        tv_end_date.setText(today);
        tv_publish = (TextView) findViewById(R.id.tv_publish);
        tv_publish.setOnClickListener(this);
        et_day = (EditText) findViewById(R.id.et_day);
        // Digits plus a decimal point are accepted, so a value such as 0.5 days can be entered.
        et_day.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        et_content = (EditText) findViewById(R.id.et_content);
        ll_container = (LinearLayout) findViewById(R.id.ll_container);
        iv_add = (ImageView) findViewById(R.id.iv_add);
        iv_add.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_type:
                PopuwindowUtils.getPopupList(this, tv_type, list).showAsDropDown(tv_type);
                break;
            case R.id.tv_start_time:
                showDialog(timeList, tv_start_time);
                break;
            case R.id.tv_end_time:
                showDialog(timeList, tv_end_time);
                break;
            case R.id.tv_start:
                initStartDate();
                break;
            case R.id.tv_end:
                initEndDate();
                break;
            case R.id.tv_start_date:
                setData(tv_start_date);
                break;
            case R.id.tv_end_date:
                setData(tv_end_date);
                break;
            case R.id.iv_add:
                // Each pick adds two children, the name row and a spacer, so starting from an
                // empty container a single approver already gives a count of 2 and further
                // additions are refused.
                if (ll_container.getChildCount() > 1) {
                    ToastUtils.showShortToast("请示人为单选");
                    return;
                }
                getTeacherList();
                break;
            case R.id.tv_publish:
                // The check uses the millis from the full date-time pickers, not the separate date
                // and time labels; equal moments, such as both set to the same minute, are
                // rejected as well.
                if (endTimeMills - startTimeMills <= 0) {
                    ToastUtils.showShortToast("结束时间必须大于开始时间");
                    return;
                }
                doPublish();
                break;
        }
    }

    private void getTeacherList() {
        repertory.getTeacherList()
                .subscribeWith(new BaseAcSubsriber<TeacherListBean>() {
                    @Override
                    public void onNext(TeacherListBean teacherListBean) {
                        // The list is cleared before refilling so repeated fetches do not
                        // duplicate names, and the dialog opens only after data has arrived.
                        nameBeanList.clear();
                        nameBeanList.addAll(teacherListBean.getData());
                        selectTeacherDialog(nameBeanList);
                    }
                });
    }

    private void selectTeacherDialog(final List<TeacherListBean.DataBean> nameBeanList) {
        // Labels are built in list order, so the which index from the click maps straight back to
        // the same DataBean.
        String[] items = new String[nameBeanList.size()];
        for (int i = 0; i < nameBeanList.size(); i++) {
            items[i] = nameBeanList.get(i).getName();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, final int which) {
                final View view = View.inflate(TVacationRequestActivity.this, R.layout.item_vacation_request_private, null);
                ImageView iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
                TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
                tv_name.setText(nameBeanList.get(which).getName());
                // A fixed 10dp spacer separates rows; the delete handler removes it together with
                // its row, which keeps the child count used by the iv_add check consistent.
                final TextView spaceView = new TextView(TVacationRequestActivity.this);
                spaceView.setWidth(DpUtils.dp2px(TVacationRequestActivity.this, 10));
                iv_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ll_container.removeView(view);
                        ll_container.removeView(spaceView);
                        // Removing the id keeps bIdSet in step with the rows still shown.
                        if (bIdSet.contains("" + nameBeanList.get(which).getId())) {
                            bIdSet.remove("" + nameBeanList.get(which).getId());
                        }
                    }
                });
                ll_container.addView(view);
                ll_container.addView(spaceView);
                // Ids are stored as strings through concatenation so doPublish can join them
                // directly.
                bIdSet.add("" + nameBeanList.get(which).getId());
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    private void setData(final TextView tv) {
        // The date dialog always opens on today's date, whatever the label currently shows.
        Calendar mCalender = Calendar.getInstance(Locale.CHINA);
        mCalender.setTimeInMillis(System.currentTimeMillis());
        DatePickerDialog mDateDialog = new DatePickerDialog(this, R.style.MyDatePickerDialogTheme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // DatePicker months are zero-based, hence month + 1; parts are not zero-padded, so
                // the ninth day of the third month is written with the single digits 3 and 9.
                mDate = String.valueOf(year) + "-" + String.valueOf(month + 1) + "-" + String.valueOf(dayOfMonth);
                tv.setText(mDate);
            }
        }, mCalender.get(Calendar.YEAR), mCalender.get(Calendar.MONTH), mCalender
                .get(Calendar.DAY_OF_MONTH));
        mDateDialog.show();
    }

    private void showDialog(final List<String> list, final TextView tv_select) {
        // Reset so an earlier dialog's choice cannot leak into this one; if the wheel never
        // reports a selection before confirm, the value stays empty and the first list entry is
        // used.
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
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // The dialog spans the full display width and, with bottom gravity, sits at the bottom of
        // the screen.
        lp.width = display.getWidth(); //设置宽度
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.AnimationTranslate);
        dialogWindow.setAttributes(lp);
        dialog.show();
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

    private void doPublish() {
        // Fields are checked in screen order, and the first empty one stops submission with its
        // own message. The separate date and time labels are only checked for text; the request
        // itself sends tv_start and tv_end.
        if (TextUtils.isEmpty(tv_type.getText().toString().trim())) {
            ToastUtils.showShortToast("请选择请假类型");
            return;
        }
        if (TextUtils.isEmpty(tv_start_date.getText().toString().trim())) {
            ToastUtils.showShortToast("请选择开始日期");
            return;
        }
        if (TextUtils.isEmpty(tv_end_date.getText().toString().trim())) {
            ToastUtils.showShortToast("请选择结束日期");
            return;
        }
        if (TextUtils.isEmpty(tv_start_time.getText().toString().trim())) {
            ToastUtils.showShortToast("请选择开始时间");
            return;
        }
        if (TextUtils.isEmpty(tv_end_time.getText().toString().trim())) {
            ToastUtils.showShortToast("请选择结束时间");
            return;
        }
        if (TextUtils.isEmpty(tv_start.getText().toString().trim())) {
            ToastUtils.showShortToast("请选择开始时间");
            return;
        }
        if (TextUtils.isEmpty(tv_end.getText().toString().trim())) {
            ToastUtils.showShortToast("请选择结束时间");
            return;
        }
        if (TextUtils.isEmpty(et_day.getText().toString().trim())) {
            ToastUtils.showShortToast("请输入请假天数");
            return;
        }
        if (TextUtils.isEmpty(et_content.getText().toString().trim())) {
            ToastUtils.showShortToast("请输入请假事由");
            return;
        }
        // An approver counts as present only when the container's measured width is non-zero.
        if (ll_container.getWidth() == 0) {
            ToastUtils.showShortToast("请添加请示人");
            return;
        }
        // Ids are joined with commas and the trailing comma is cut off, e.g. {"12","3"} gives
        // "12,3," and then "12,3"; an empty set stays "".
        String bIds = "";
        for (String id : bIdSet) {
            bIds += id + ",";
        }
        if (!bIds.equals("")) {
            bIds = bIds.substring(0, bIds.length() - 1);
        }
        int type;
        // Only the exact personal leave label maps to 0; any other text, including sick leave,
        // sends 1.
        if (tv_type.getText().toString().trim().equals("事假")) {
            type = 0;
        } else {
            type = 1;
        }
        repertory.doPublishPrivate(bIds, type, et_content.getText().toString().trim(),
                tv_start.getText().toString().trim(), tv_end.getText().toString().trim(),
                et_day.getText().toString().trim())
                .subscribeWith(new BaseAcSubsriber<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse result) {

                    }

                    @Override
                    public void onError(Throwable t) {
                        // onNext is empty; this code treats a NoDataReturnException in onError as
                        // the successful submission, and for any other error it shows the message
                        // and keeps the form open.
                        if (t instanceof NoDataReturnException) {
                            ToastUtils.showShortToast("提交成功");
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            ToastUtils.showShortToast(t.getMessage());
                        }
                    }
                });
    }

    private void initStartDate() {

        // 3650 days in milliseconds (3650 × 86,400,000), used for the picker's upper bound; leap
        // days are not counted.
        long tenYears = 315360000000L;
        // The picker opens at the current moment and only allows moments from now up to that
        // ten-year span ahead.
        TimePickerDialog mDialogAll = new TimePickerDialog.Builder()
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        Date date = new Date(millseconds);
                        // Formatted in the device's default time zone and locale; the raw millis
                        // are kept separately for the ordering check.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        String time = simpleDateFormat.format(date);
                        tv_start.setText(time + "");
                        // Must be set here, because the publish check reads startTimeMills rather
                        // than parsing tv_start.
                        startTimeMills = millseconds;
                        Log.i("===", "" + startTimeMills);
                    }
                })
                .setCancelStringId("取消")  //取消
                .setSureStringId("确认")  //确认
                .setTitleStringId("时间") //标题
                .setYearText("年") //年
                .setMonthText("月") //月
                .setDayText("日") //日
                .setHourText("时") //时
                .setMinuteText("分") //分
                .setCyclic(false)
                .setMinMillseconds(System.currentTimeMillis())  //最小时间戳
                .setMaxMillseconds(System.currentTimeMillis() + tenYears) //最大时间戳
                .setCurrentMillseconds(System.currentTimeMillis()) //当前选择的时间戳
                .setThemeColor(getResources().getColor(R.color.mainColor)) //主题色
                .setType(Type.ALL) //选择哪些滚轮
                .setWheelItemTextNormalColor(getResources().getColor(R.color.timetimepicker_default_text_color)) //滚轮上正常文本颜色
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.mainColor))//滚轮上中心选择文本颜色
                .setWheelItemTextSize(12) //滚轮上文本大小
                .build();
        // Both full pickers are shown through the support fragment manager under the same tag
        // "ALL".
        mDialogAll.show(getSupportFragmentManager(), "ALL");
    }


    private void initEndDate() {

        long tenYears = 315360000000L;
        // Mirrors initStartDate but writes tv_end and endTimeMills; its minimum is the current
        // time rather than the chosen start, so an end before the start is caught only by the
        // check in onClick.
        TimePickerDialog mDialogAll = new TimePickerDialog.Builder()
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        Date date = new Date(millseconds);
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        String time = simpleDateFormat.format(date);
                        tv_end.setText(time + "");
                        endTimeMills = millseconds;
                        Log.i("===", "" + endTimeMills);
                    }
                })
                .setCancelStringId("取消")  //取消
                .setSureStringId("确认")  //确认
                .setTitleStringId("时间") //标题
                .setYearText("年") //年
                .setMonthText("月") //月
                .setDayText("日") //日
                .setHourText("时") //时
                .setMinuteText("分") //分
                .setCyclic(false)
                .setMinMillseconds(System.currentTimeMillis())  //最小时间戳
                .setMaxMillseconds(System.currentTimeMillis() + tenYears) //最大时间戳
                .setCurrentMillseconds(System.currentTimeMillis()) //当前选择的时间戳
                .setThemeColor(getResources().getColor(R.color.mainColor)) //主题色
                .setType(Type.ALL) //选择哪些滚轮
                .setWheelItemTextNormalColor(getResources().getColor(R.color.timetimepicker_default_text_color)) //滚轮上正常文本颜色
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.mainColor))//滚轮上中心选择文本颜色
                .setWheelItemTextSize(12) //滚轮上文本大小
                .build();
        mDialogAll.show(getSupportFragmentManager(), "ALL");
    }

    /**
     * Last wheel value reported inside the open showDialog, shared between its selection listener
     * and its confirm button.
     */
    private String select_content = "";

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

}
