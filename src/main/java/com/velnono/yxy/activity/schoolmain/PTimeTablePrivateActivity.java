/*
 * Shows the schedule of the student whose id arrives in the "stu_id" intent extra. onCreate places
 * a Schedule3Adapter inside an LRecyclerViewAdapter on a RecycleView with pull-refresh, load-more
 * and nested scrolling turned off, then getSchedule calls ParentRepertory.getSchedule2 once. A
 * non-empty result fills the adapter and hides the empty label; an empty result, null data or an
 * error shows the label instead.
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
import com.velnono.yxy.adapter.Schedule3Adapter;
import com.velnono.yxy.base.BaseAcSubsriber;
import com.velnono.yxy.base.BaseActivity;
import com.velnono.yxy.bean.ScheduleInfo3;
import com.velnono.yxy.repertory.ParentRepertory;
import com.velnono.yxy.utils.RecycleView;

public class PTimeTablePrivateActivity extends BaseActivity {

    //网络请求
    private ParentRepertory repertory;
    private Schedule3Adapter adapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    //暂无数据
    private TextView tv_empty;
    //内容
    private RecycleView rv;
    //返回
    private RelativeLayout rl_back;
    private String stu_id;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // setContentView runs before super.onCreate here, the reverse of the order in
        // PTimeTableActivity.
        setContentView(R.layout.activity_ptimetable_private);
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            findViewById(R.id.view_status).setVisibility(View.GONE);
        }
        //返回
        ((RelativeLayout)findViewById(R.id.rv_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView)findViewById(R.id.tv_title)).setText("课表");
        repertory = new ParentRepertory();
        rv = (RecycleView)findViewById(R.id.rv);
        tv_empty = (TextView)findViewById(R.id.tv_empty);
        adapter = new Schedule3Adapter(this);
        // The list is given the wrapper, while data goes into the inner adapter, which is also the
        // one notified of changes.
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        rv.setAdapter(mLRecyclerViewAdapter);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setPullRefreshEnabled(false);
        rv.setLoadMoreEnabled(false);
        rv.setNestedScrollingEnabled(false);


        // Passed on unchanged; if the extra is absent, getSchedule2 receives null.
        stu_id = getIntent().getStringExtra("stu_id");
        getSchedule(stu_id);

    }

    //访问网络获得课表
    private void getSchedule(String stu_id) {
        repertory.getSchedule2(stu_id).subscribeWith(new BaseAcSubsriber<ScheduleInfo3>() {
            @Override
            public void onNext(ScheduleInfo3 scheduleInfo3) {
                //如果获得信息成功
                if (scheduleInfo3.getData()!=null&&scheduleInfo3.getData().size() >= 1) {
                    tv_empty.setVisibility(View.GONE);
                    // addAll appends to what the adapter already holds; the request runs once per
                    // onCreate, so the adapter starts out empty.
                    adapter.addAll(scheduleInfo3.getData());
                    adapter.notifyDataSetChanged();
                    // Ends the list's refresh state after the data is shown.
                    rv.refreshComplete(0);
                } else {
                    tv_empty.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(Throwable t) {
                // A failed request shows the same empty label as a result with no data.
                tv_empty.setVisibility(View.VISIBLE);
            }
        });
    }
}
