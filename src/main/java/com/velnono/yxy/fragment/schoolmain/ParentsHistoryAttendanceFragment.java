/*
 * Queries attendance history for the child held in YxyApp.parentChildBean over a date range picked
 * in two date dialogs. The start and end views hold label text until a date is set. The query
 * button checks both, sends the range, and on success fills the ListView and shows its container,
 * while a failure hides it. Built on the platform android.app.Fragment rather than the support
 * one.
 */
package com.velnono.yxy.fragment.schoolmain;

import android.app.DatePickerDialog;
import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.velnono.yxy.repertory.ParentRepertory;
import com.velnono.yxy.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ParentsHistoryAttendanceFragment extends Fragment {
    /**
     * Last date string picked by either dialog; setData writes it into whichever view opened that
     * dialog.
     */
    private String mDate="";
    private ParentRepertory mAttendanceRepertory;
    private TextView tv_query;
    private TextView tv_start;
    private TextView tv_end;
    private LinearLayout ll_list;
    private ListView lv;
    private List<TAttendanceHistoryInfo> list6;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout parameters are not taken from the
        // container.
        View view = View.inflate(getActivity(), R.layout.fragment_parents_history_attendance, null);
        mAttendanceRepertory = new ParentRepertory();
        tv_query=(TextView) view.findViewById(R.id.tv_query);
        tv_start=(TextView) view.findViewById(R.id.tv_start);
        tv_end=(TextView) view.findViewById(R.id.tv_end);
        ll_list=(LinearLayout) view.findViewById(R.id.ll_list);
        lv=(ListView) view.findViewById(R.id.lv);
        // Reused for every query and cleared on each success, so rows from an earlier range never
        // remain.
        list6 = new ArrayList<TAttendanceHistoryInfo>();
        tv_query.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getTAttendanceHistory();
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

        return view;
    }
    private void getTAttendanceHistory() {
        String start=tv_start.getText().toString().trim();
        String end=tv_end.getText().toString().trim();
        // Text still equal to these labels counts as no date chosen. Start is checked first, so at
        // most one toast shows per tap.
        if(start.equals("开始时间")){
            ToastUtils.showShortToast("请选择开始时间");
        }else
        if(end.equals("结束时间")){
            ToastUtils.showShortToast("请选择结束时间");
        }else {
            // The child chosen on the home screen; its id is sent as the rfid.
            mAttendanceRepertory.getPAttendanceHistory(YxyApp.parentChildBean.getId()+"",start,end).subscribeWith(new BaseAcSubsriber<BaseResponse<ArrayList<TAttendanceHistoryInfo>>>() {
                @Override
                public void onNext(BaseResponse<ArrayList<TAttendanceHistoryInfo>> response) {
                    ll_list.setVisibility(View.VISIBLE);
                    list6.clear();
                    list6.addAll(response.getData());
                    // A new adapter is set for every result and is given the child's name.
                    lv.setAdapter(new HistoryAttendanceAdapter(list6, getActivity(), YxyApp.parentChildBean.getName()));
                }

                @Override
                public void onError(Throwable t) {
                    ToastUtils.showShortToast("没有查询到数据");
                    // A failed query hides the whole list area rather than leaving the previous
                    // result visible.
                    ll_list.setVisibility(View.GONE);
                }
            });
        }

    }

    private void setData(final TextView tv) {
        // The dialog opens on today's date.
        Calendar c = Calendar.getInstance();
        new DatePickerDialog(getActivity(), R.style.MyDatePickerDialogTheme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // DatePicker months count from 0, hence the +1: month 2 and day 5 give a string
                // ending in -3-5, with no zero padding, and that text is what the query sends.
                mDate = year + "-" + (month + 1) + "-" + dayOfMonth;
                tv.setText(mDate);
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE)).show();
    }

}
