/*
 * Shows today's attendance for the child selected in YxyApp.parentChildBean: the child's name and
 * the date text at the top, then one inflated row per record returned for today. onCreateView
 * binds the views, fills the header and starts the request, and the response callback appends the
 * rows to ll_record_list. Tapping the show-all area opens the full attendance screen.
 */
package com.velnono.yxy.fragment.schoolmain;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnono.yxy.R;
import com.velnono.yxy.YxyApp;
import com.velnono.yxy.activity.schoolmain.PAttendanceAllActivity;
import com.velnono.yxy.base.BaseAcSubsriber;
import com.velnono.yxy.base.BaseResponse;
import com.velnono.yxy.bean.PAttendanceTodayInfo;
import com.velnono.yxy.repertory.ParentRepertory;
import com.velnono.yxy.utils.TimeUtils;

public class ParentsTodayAttendanceFragment extends Fragment {

    private ParentRepertory repertory;

    private LinearLayout ll_record_list;
    private RelativeLayout rl_show_all;
    private TextView tv_name;
    private TextView tv_time;

    private TextView tv_count;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        View view= View.inflate(getActivity(),R.layout.fragment_parents_today_attendance,null);


        repertory=new ParentRepertory();

        ll_record_list= (LinearLayout) view.findViewById(R.id.ll_record_list);
        rl_show_all= (RelativeLayout) view.findViewById(R.id.rl_show_all);
        tv_name= (TextView) view.findViewById(R.id.tv_name);
        tv_time= (TextView) view.findViewById(R.id.tv_time);
        tv_count= (TextView) view.findViewById(R.id.tv_count);


        // Expects a child to be selected already, since YxyApp.parentChildBean is read here
        // without a check.
        tv_name.setText(YxyApp.parentChildBean.getName());
        tv_time.setText(TimeUtils.getDateWeek());

        rl_show_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(), PAttendanceAllActivity.class);
                startActivity(intent);
            }
        });

        // The request date is TimeUtils.getDateWeek() with its last two characters removed, so
        // that text must be at least two characters long.
        getPAttendanceToday(TimeUtils.getDateWeek().substring(0,TimeUtils.getDateWeek().length()-2));

        return view;
    }

    /**
     * 获取学生今日考勤
     * @param date
     */
    private void getPAttendanceToday(String date){

        repertory.getPAttendanceToday(date)
                .subscribeWith(new BaseAcSubsriber<BaseResponse<PAttendanceTodayInfo>>() {
                    @Override
                    public void onNext(BaseResponse<PAttendanceTodayInfo> pAttendanceTodayInfoBaseResponse) {

                        // Rows are appended in response order. The container starts empty because
                        // each onCreateView inflates a fresh layout.
                        for (int i = 0; i < pAttendanceTodayInfoBaseResponse.getData().getList().size(); i++) {

                            PAttendanceTodayInfo.ListBean listBean=pAttendanceTodayInfoBaseResponse
                                    .getData().getList().get(i);
                            View view_record=View.inflate(getActivity(), R.layout.item_parent_today_record,null);
                            TextView tv_name=(TextView)view_record.findViewById(R.id.tv_name);
                            TextView tv_status=(TextView)view_record.findViewById(R.id.tv_status);
                            TextView tv_time=(TextView)view_record.findViewById(R.id.tv_time);

                            // Status "1" is shown as arrived in dark grey. Every other value is
                            // shown as absent in red, and getStatus() must not be null here.
                            if(listBean.getStatus().equals("1")){
                                tv_status.setText("已到");
                                tv_status.setTextColor(Color.parseColor("#4E4E4E"));
                            }else{
                                tv_status.setText("未到");
                                tv_status.setTextColor(Color.parseColor("#ff0000"));
                            }
                            tv_name.setText(listBean.getK_name());
                            // created_at is a timestamp, formatted for display by
                            // TimeUtils.getHMByStamp.
                            tv_time.setText(TimeUtils.getHMByStamp(listBean.getCreated_at()));

                            ll_record_list.addView(view_record);

                        }

                    }

                    @Override
                    public void onError(Throwable t) {
                        // The toast is skipped when the fragment is no longer attached, because
                        // the request can finish after the activity is gone.
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "获取今日考勤失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }
}
