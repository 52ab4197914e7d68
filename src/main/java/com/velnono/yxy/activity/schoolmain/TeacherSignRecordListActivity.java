/*
 * Paged list of the teacher's sign-in records. The page field starts at 1. Each successful fetch
 * appends that page's items and moves page forward. Pull-to-refresh resets page to 1 and clears
 * the adapter before fetching, and load-more fetches the next page. refreshComplete runs on both
 * success and failure, so the loading indicator ends either way.
 */
package com.velnono.yxy.activity.schoolmain;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.velnono.yxy.R;
import com.velnono.yxy.adapter.TeacherSignRecordListAdapter;
import com.velnono.yxy.base.BaseAcSubsriber;
import com.velnono.yxy.base.BaseActivity;
import com.velnono.yxy.base.RestFulBaseResponse;
import com.velnono.yxy.bean.TeacherSignRecordBean;
import com.velnono.yxy.repertory.TeacherRepertory;
import com.velnono.yxy.utils.RecycleView;

import java.util.ArrayList;

public class TeacherSignRecordListActivity extends BaseActivity {


    private TeacherRepertory repertory;
    /**
     * Next page to request, counting from 1. It only grows on success, so a failed load-more asks
     * for the same page again.
     */
    private int page = 1;
    private RecycleView rv_sign_list;
    private TeacherSignRecordListAdapter adapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_sign_record_list);
        if (Build.VERSION.SDK_INT < 21) {
            findViewById(R.id.view_status).setVisibility(View.GONE);
        }
        ((TextView) findViewById(R.id.tv_title)).setText("签到记录");
        ((RelativeLayout) findViewById(R.id.rv_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        repertory = new TeacherRepertory();
        initView();
        getSignRecordList();
    }

    /**
     * Requests whatever page currently holds. The first call comes from onCreate, and later calls
     * come from the refresh and load-more listeners.
     */
    public void getSignRecordList() {
        repertory.getSignList(page).subscribeWith(new BaseAcSubsriber<RestFulBaseResponse<ArrayList<TeacherSignRecordBean>>>() {
            @Override
            public void onNext(RestFulBaseResponse<ArrayList<TeacherSignRecordBean>> teacherSignRecordBeanBaseResponse) {
                // Example: the first load asks for page 1 and page becomes 2; the next load-more
                // asks for 2 and page becomes 3.
                page++;
                // Items are appended, so earlier pages stay above the new rows.
                adapter.addAll(teacherSignRecordBeanBaseResponse.getData());
                rv_sign_list.refreshComplete(0);
            }

            @Override
            public void onError(Throwable t) {
                rv_sign_list.refreshComplete(0);
            }
        });
    }

    private void initView() {
        rv_sign_list = (RecycleView) findViewById(R.id.rv_sign_list);
        adapter = new TeacherSignRecordListAdapter(this);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        rv_sign_list.setAdapter(mLRecyclerViewAdapter);
        rv_sign_list.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Both the reset and the clear happen before the request, so refreshed page 1
                // doesn't duplicate rows. The list stays empty until the reply arrives, or stays
                // empty if it fails.
                page = 1;
                adapter.clear();
                getSignRecordList();
            }
        });

        rv_sign_list.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                getSignRecordList();
            }
        });
        rv_sign_list.setLayoutManager(new LinearLayoutManager(this));
        // Item taps are accepted but do nothing.
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

            }
        });

    }

}
