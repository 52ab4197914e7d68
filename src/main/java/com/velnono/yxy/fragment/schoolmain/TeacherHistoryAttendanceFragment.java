/*
 * Lets a teacher look up attendance history for one RFID holder over a chosen date range. When the
 * view is created, it fills the grade and class labels from the teacher's info, loads the RFID
 * holders into the name spinner and connects the two date fields to date pickers. The query button
 * clears earlier results and calls getTAttendanceHistory with the spinner index. That index works
 * for list because list and list3 are filled in the same order. Results appear in a list view,
 * which is hidden again when a query fails.
 */
package com.velnono.yxy.fragment.schoolmain;

import android.app.DatePickerDialog;
import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velnono.yxy.R;
import com.velnono.yxy.YxyApp;
import com.velnono.yxy.adapter.HistoryAttendanceAdapter;
import com.velnono.yxy.base.BaseAcSubsriber;
import com.velnono.yxy.base.BaseResponse;
import com.velnono.yxy.bean.TAttendanceHistoryInfo;
import com.velnono.yxy.bean.THistoryAttendanceFridBean;
import com.velnono.yxy.bean.TeacherAttendanceTodayBean;
import com.velnono.yxy.bean.TeacherInfo;
import com.velnono.yxy.repertory.TeacherRepertory;
import com.velnono.yxy.utils.ToastUtils;
import com.velnono.yxy.widget.nicespinner.NiceSpinner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class TeacherHistoryAttendanceFragment extends Fragment {
    private TextView tv_grade;

    private TextView tv_class;

    /**
     * Shows the names in list3; its selected index is stored in pos.
     */
    private NiceSpinner sp_name;

    private TextView tv_start;

    private TextView tv_end;

    private TextView tv_query;

    private ListView lv;

    private LinearLayout ll_list;

    private TeacherRepertory repertory;

    /**
     * list1 holds six grade labels and list2 holds nine class labels; both are built in
     * onCreateView.
     */
    private List<String> list1;

    private List<String> list2;

    private List<String> list3;

    private List<String> list5;

    /**
     * Rows from the latest query. They are cleared on each query click so that repeated queries do
     * not pile up.
     */
    private List<TAttendanceHistoryInfo> list6;

    private HistoryAttendanceAdapter adapter;

    private String gradeStr = "";

    private String classStr = "";

    private String nameStr = "";

    private String name;

    private String startTimeStr = "";

    private String endTimeStr = "";

    private TeacherAttendanceTodayBean bean;

    private List<THistoryAttendanceFridBean> list = new ArrayList<>();

    /**
     * The spinner index last selected. It stays 0 until the user picks a name, which points at the
     * first loaded holder.
     */
    private int pos = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_teacher_history_attendance, null);

        tv_grade = (TextView) view.findViewById(R.id.tv_grade);
        tv_class = (TextView) view.findViewById(R.id.tv_class);
        sp_name = (NiceSpinner) view.findViewById(R.id.sp_name);
        tv_start = (TextView) view.findViewById(R.id.tv_start);
        tv_end = (TextView) view.findViewById(R.id.tv_end);
        tv_query = (TextView) view.findViewById(R.id.tv_query);
        lv = (ListView) view.findViewById(R.id.lv);
        ll_list = (LinearLayout) view.findViewById(R.id.ll_list);

        repertory = new TeacherRepertory();
        list1 = new ArrayList<>();
        list2 = new ArrayList<>();
        list3 = new ArrayList<>();
        list5 = new ArrayList<>();
        list6 = new ArrayList<>();
        for (int i = 1; i <= 6; i++) {
            list1.add("2016级" + i + "年级");
        }
        for (int i = 1; i < 10; i++) {
            list2.add(i + "班");
        }
        // Both requests start here with no set order between them. The spinner stays empty until
        // getFridInfo answers.
        getTeacherInfo();
        getFridInfo();

        sp_name.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                nameStr = list3.get(position);
                pos = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        tv_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setData(tv_start);
            }
        });
        tv_end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setData(tv_end);
            }
        });

        tv_query.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // list6 is cleared before the request because onNext appends to it rather than
                // replacing it.
                list6.clear();
                getTAttendanceHistory(pos);
            }
        });


        return view;
    }

    private String mDate = "";

    /**
     * 日期
     *
     * @param tv
     */
    private void setData(final TextView tv) {
        // 当前选中日期
        Calendar mCalender = Calendar.getInstance(Locale.CHINA);
        // The picker opens on today's date.
        mCalender.setTimeInMillis(System.currentTimeMillis());
        DatePickerDialog mDateDialog = new DatePickerDialog(getActivity(), R.style.MyDatePickerDialogTheme, new DatePickerDialog.OnDateSetListener() {


            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // DatePicker months are zero-based, hence the +1. The parts are not zero-padded,
                // so 5 March 2019 becomes 2019-3-5, and this text is later sent unchanged as a
                // range bound.
                mDate = String.valueOf(year) + "-" + String.valueOf(month + 1) + "-" + String.valueOf(dayOfMonth);
                tv.setText(mDate);

            }
        }, mCalender.get(Calendar.YEAR), mCalender.get(Calendar.MONTH), mCalender.get(Calendar.DATE));
        mDateDialog.show();
    }

    /**
     * 获取老师信息
     */
    private void getTeacherInfo() {
        String uid = YxyApp.getUid();
        String type = YxyApp.tempRoleType;
        // Role type "6" skips the request, which leaves the grade and class labels as the layout
        // set them.
        if (!type.equals("6")) {
            repertory.getTeacherInfo2(uid, type).subscribeWith(new BaseAcSubsriber<TeacherInfo>() {
                @Override
                public void onNext(TeacherInfo teacherInfo) {
                    // banji is split after its third character: the first three characters go to
                    // the grade label and the rest to the class label. A banji shorter than three
                    // characters makes substring throw.
                    String gradeStr = teacherInfo.getBanji().substring(0, 3);
                    String classStr = teacherInfo.getBanji().substring(3, teacherInfo.getBanji().length());
                    tv_grade.setText(gradeStr);
                    tv_class.setText(classStr);
                }

            });
        }
    }


    /**
     * 获取rfid
     */

    private void getFridInfo() {
        repertory.getFridInfo().subscribeWith(new BaseAcSubsriber<BaseResponse<ArrayList<THistoryAttendanceFridBean>>>() {
            @Override
            public void onNext(BaseResponse<ArrayList<THistoryAttendanceFridBean>> arrayListBaseResponse) {
                // Both lists grow together and in the same order. list outlives the view, so it is
                // emptied first to match the freshly created list3.
                list.clear();
                list.addAll(arrayListBaseResponse.getData());
                for (int i = 0; i < arrayListBaseResponse.getData().size(); i++) {
                    list3.add(arrayListBaseResponse.getData().get(i).getName());
                }
                sp_name.attachDataSource(list3);
            }
        });
    }

    /**
     * 获取考勤历史
     */

    private void getTAttendanceHistory(int position) {
        // Both texts are compared with the layout's placeholder labels, so a date counts as chosen
        // only after setData has replaced that label.
        String start = tv_start.getText().toString().trim();
        String end = tv_end.getText().toString().trim();
        if (start.equals("开始时间")) {
            ToastUtils.showShortToast("请选择开始时间");
        } else if (end.equals("结束时间")) {
            ToastUtils.showShortToast("请选择结束时间");
        } else if (position >= list.size()) {
            ToastUtils.showShortToast("没有查询到数据");
        } else {

            repertory.getTAttendanceHistory(list.get(position).getRfid(), start, end).subscribeWith(new BaseAcSubsriber<BaseResponse<ArrayList<TAttendanceHistoryInfo>>>() {
                @Override
                public void onNext(BaseResponse<ArrayList<TAttendanceHistoryInfo>> arrayListBaseResponse) {
                    ll_list.setVisibility(View.VISIBLE);
                    for (int i = 0; i < arrayListBaseResponse.getData().size(); i++) {
                        list6.add(arrayListBaseResponse.getData().get(i));
                    }
                    // A new adapter is built for each result and given the spinner's current text
                    // as the name to show.
                    adapter = new HistoryAttendanceAdapter(list6, getActivity(), sp_name.getText().toString().trim());
                    lv.setAdapter(adapter);

                }

                @Override
                public void onError(Throwable t) {
                    ToastUtils.showShortToast("没有查询到数据");
                    // A failed query hides the whole results area instead of leaving the earlier
                    // rows visible.
                    ll_list.setVisibility(View.GONE);
                }
            });
        }
    }
}
