package com.velnono.yxy.fragment.schoolmain;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velnono.yxy.R;
import com.velnono.yxy.bean.TAttendanceHistoryInfo;
import com.velnono.yxy.repertory.ParentRepertory;
import com.velnono.yxy.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends the framework android.app.Fragment, not the support-library one used by the other
 * fragments here.
 */
public class ParentsHistoryAttendanceFragment extends Fragment {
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
        // Inflated with no parent, so layout_width and layout_height on the XML root are not
        // applied against the container.
        View view = View.inflate(getActivity(), R.layout.fragment_parents_history_attendance, null);
        mAttendanceRepertory = new ParentRepertory();
        tv_query=(TextView) view.findViewById(R.id.tv_query);
        tv_start=(TextView) view.findViewById(R.id.tv_start);
        tv_end=(TextView) view.findViewById(R.id.tv_end);
        ll_list=(LinearLayout) view.findViewById(R.id.ll_list);
        lv=(ListView) view.findViewById(R.id.lv);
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

            }
        });
        tv_end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        return view;
    }
    private void getTAttendanceHistory() {
        String start=tv_start.getText().toString().trim();
        String end=tv_end.getText().toString().trim();
        // A start or end text that still equals its placeholder means no date was chosen. Start is
        // checked first, so only one toast shows per tap.
        if(start.equals("开始时间")){
            ToastUtils.showShortToast("请选择开始时间");
        }else
        if(end.equals("结束时间")){
            ToastUtils.showShortToast("请选择结束时间");
        }

    }

}
