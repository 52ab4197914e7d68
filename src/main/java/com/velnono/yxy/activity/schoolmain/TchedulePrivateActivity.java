/*
 * Shows the schedule list for the id stored in YxyApp.screw_id, loaded once when the screen opens.
 * onCreate wires the views and wraps Schedule3Adapter in an LRecyclerViewAdapter, which is what
 * the RecycleView receives. It then calls getSchedule a single time. A non-empty response fills
 * the inner adapter, while an empty list or an error shows tv_empty instead.
 */
package com.velnono.yxy.activity.schoolmain;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.velnono.yxy.R;
import com.velnono.yxy.YxyApp;
import com.velnono.yxy.adapter.Schedule3Adapter;
import com.velnono.yxy.base.BaseAcSubsriber;
import com.velnono.yxy.base.BaseActivity;
import com.velnono.yxy.bean.ScheduleInfo3;
import com.velnono.yxy.repertory.TeacherRepertory;
import com.velnono.yxy.utils.RecycleView;

public class TchedulePrivateActivity extends BaseActivity {


    private RelativeLayout rl_back;
    private RecycleView rv;
    private TeacherRepertory repertory;
    private String screw_id;
    private Schedule3Adapter adapter;
    private TextView tv_empty;
    private String type;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_schedule_private);
        super.onCreate(savedInstanceState);
        // Below API 21 the view_status spacer is set to GONE, so it takes no room in the layout.
        if (Build.VERSION.SDK_INT < 21) {
            findViewById(R.id.view_status).setVisibility(View.GONE);
        }
        ((TextView) findViewById(R.id.tv_title)).setText("课表");

        ((RelativeLayout) findViewById(R.id.rv_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        repertory = new TeacherRepertory();
        screw_id = YxyApp.screw_id;
        rv = (RecycleView) findViewById(R.id.rv);
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        adapter = new Schedule3Adapter(this);
        // The RecycleView is given the wrapper, but data goes into the inner adapter, so later
        // addAll calls target adapter and not mLRecyclerViewAdapter.
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        rv.setAdapter(mLRecyclerViewAdapter);
        rv.setLayoutManager(new LinearLayoutManager(this));
        // Pull-to-refresh and load-more are both off, so nothing calls getSchedule again after
        // onCreate.
        rv.setPullRefreshEnabled(false);
        rv.setLoadMoreEnabled(false);
        rv.setNestedScrollingEnabled(false);
        getSchedule(screw_id);
    }

    private void getSchedule(String screw_id) {
        repertory.getSchedule2(screw_id).subscribeWith(new BaseAcSubsriber<ScheduleInfo3>() {
            @Override
            public void onNext(ScheduleInfo3 scheduleInfo2BaseResponse) {
                // An empty data list takes the same path as a failed request: only the empty text
                // shows.
                if (scheduleInfo2BaseResponse.getData().size() < 1) {
                    tv_empty.setVisibility(View.VISIBLE);
                } else {
                    tv_empty.setVisibility(View.GONE);
                    // addAll appends without clearing; because getSchedule runs only once, the
                    // list holds exactly one response.
                    adapter.addAll(scheduleInfo2BaseResponse.getData());
                    adapter.notifyDataSetChanged();
                    // Ends the list's loading state once the rows are in place.
                    rv.refreshComplete(0);
                }

            }

            @Override
            public void onError(Throwable t) {
                // Any failure shows the empty text, and the list stays blank.
                tv_empty.setVisibility(View.VISIBLE);
            }
        });
    }

}
