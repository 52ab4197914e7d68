/*
 * Lists the attendance records of the selected child (YxyApp.parentChildBean) page by page and
 * shows the server's total count above the list. page holds the next page to request: it starts at
 * 1, rises only after a non-empty page, and a pull-to-refresh resets it to 1. An empty page
 * disables load-more until a refresh or an error turns it back on. The inner adapter turns each
 * record's first info entry into a name, a status label and a time.
 */
package com.velnono.yxy.activity.schoolmain;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.velnono.yxy.R;
import com.velnono.yxy.YxyApp;
import com.velnono.yxy.adapter.base.ListBaseAdapter;
import com.velnono.yxy.adapter.base.SuperViewHolder;
import com.velnono.yxy.base.BaseAcSubsriber;
import com.velnono.yxy.base.BaseActivity;
import com.velnono.yxy.base.RestFulBaseResponse;
import com.velnono.yxy.bean.PAttendanceTodayAllInfo;
import com.velnono.yxy.repertory.ParentRepertory;
import com.velnono.yxy.utils.RecycleView;
import com.velnono.yxy.utils.ToastUtils;

import java.util.ArrayList;

public class PAttendanceAllActivity extends BaseActivity {

    private TextView tv_count;
    private RecycleView rv;
    private MyAdapter adapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private int page = 1;
    private ParentRepertory repertory;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_parent_attendance_all);
        super.onCreate(savedInstanceState);
        // The view_status view is hidden on API levels below 21.
        if (Build.VERSION.SDK_INT < 21)
            findViewById(R.id.view_status).setVisibility(View.GONE);
        ((RelativeLayout) findViewById(R.id.rv_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title)).setText("考勤记录");
        repertory = new ParentRepertory();
        tv_count = (TextView) findViewById(R.id.tv_count);
        rv = (RecycleView) findViewById(R.id.rv);
        adapter = new MyAdapter(this);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        rv.setAdapter(mLRecyclerViewAdapter);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setHeaderViewColor(R.color.rgb4D4D4D, R.color.rgb4D4D4D, R.color.rgbF5F1F0);
        rv.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Load-more is switched back on because an earlier empty page may have turned it
                // off.
                rv.setLoadMoreEnabled(true);
                page = 1;
                if (adapter != null) {
                    adapter.clear();
                }
                getPAttendanceTodayAll();
            }
        });
        rv.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // No page change here: page already points past the last non-empty page loaded.
                getPAttendanceTodayAll();
            }
        });
        // The first load runs directly rather than through a refresh, with page at its initial
        // value of 1.
        getPAttendanceTodayAll();
    }


    private void getPAttendanceTodayAll() {
        repertory.getPAttendanceTodayAll(YxyApp.parentChildBean.getId() + "",
                page).subscribeWith(new BaseAcSubsriber<RestFulBaseResponse<ArrayList<PAttendanceTodayAllInfo>>>() {
            @Override
            public void onNext(RestFulBaseResponse<ArrayList<PAttendanceTodayAllInfo>> pAttendanceTodayAllInfoBaseResponse) {
                // getData() must not be null here. A non-empty page is appended and page is
                // incremented; for example, after pages 1 and 2 return rows, the next request asks
                // for page 3.
                if (pAttendanceTodayAllInfoBaseResponse.getData().size() > 0) {
                    adapter.addAll(pAttendanceTodayAllInfoBaseResponse.getData());
                    // The count comes from meta.pagination.total, so it shows the server's total,
                    // not the number of rows loaded so far.
                    tv_count.setText("共考勤次数:" + pAttendanceTodayAllInfoBaseResponse.getMeta().getPagination().getTotal() + "次");
                    adapter.notifyDataSetChanged();
                    rv.refreshComplete(0);
                    page++;
                } else {
                    ToastUtils.showShortToast("没有更多数据");
                    rv.refreshComplete(0);
                    // An empty page leaves page unchanged and stops further load-more calls.
                    rv.setLoadMoreEnabled(false);
                }

            }

            @Override
            public void onError(Throwable t) {
                ToastUtils.showShortToast("加载失败，请重试");
                rv.refreshComplete(0);
                // page was not incremented, so the next load-more retries the same page.
                rv.setLoadMoreEnabled(true);
            }
        });
    }


    class MyAdapter extends ListBaseAdapter<PAttendanceTodayAllInfo> {

        private Context context;

        public MyAdapter(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public PAttendanceTodayAllInfo getItem(int position) {
            return mDataList.get(position);
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_parent_today_record;
        }

        @Override
        public void onBindItemHolder(SuperViewHolder holder, int position) {
            // Only the first InfoBean of each record is shown; a record with an empty info list
            // makes get(0) throw.
            final PAttendanceTodayAllInfo.InfoBean beanX = mDataList.get(position).getInfo().get(0);
            TextView tv_name = holder.getView(R.id.tv_name);
            TextView tv_status = holder.getView(R.id.tv_status);
            TextView tv_time = holder.getView(R.id.tv_time);
            // Status 1 shows in dark grey and 2, 3 and 4 in red. Any other value leaves the
            // label's text and colour as the recycled holder last showed them.
            if (beanX.getStatus() == 1) {
                tv_status.setText("已到");
                tv_status.setTextColor(Color.parseColor("#4E4E4E"));
            } else if (beanX.getStatus() == 2) {
                tv_status.setText("旷课");
                tv_status.setTextColor(Color.parseColor("#ff0000"));
            } else if (beanX.getStatus() == 3) {
                tv_status.setText("补签");
                tv_status.setTextColor(Color.parseColor("#ff0000"));
            } else if (beanX.getStatus() == 4) {
                tv_status.setText("请假");
                tv_status.setTextColor(Color.parseColor("#ff0000"));
            }
            tv_name.setText(beanX.getStudent());
            tv_time.setText(beanX.getUpdated_at());
        }
    }


}
