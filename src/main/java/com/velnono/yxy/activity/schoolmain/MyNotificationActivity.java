/*
 * Shows a paged list of sent notifications. Each page comes from ParentRepertory.hasBeenNotified
 * and is appended to MyNoticationAdapter, which LRecyclerViewAdapter wraps for the pull-to-refresh
 * list. A refresh clears the rows and reloads page 1. Load-more advances currentPage until it
 * reaches totalPage, which each response updates. Tapping a row opens NotificationDetailActivity
 * with that row's id.
 */
package com.velnono.yxy.activity.schoolmain;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.velnono.yxy.R;
import com.velnono.yxy.adapter.MyNoticationAdapter;
import com.velnono.yxy.base.BaseAcSubsriber;
import com.velnono.yxy.base.BaseActivity;
import com.velnono.yxy.base.PageResponse;
import com.velnono.yxy.bean.MyNotification;
import com.velnono.yxy.repertory.ParentRepertory;
import com.velnono.yxy.utils.RecycleView;
import com.velnono.yxy.utils.ToastUtils;

import java.util.ArrayList;

public class MyNotificationActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {

    private ParentRepertory repertory;
    private RecycleView recyclerview;
    private MyNoticationAdapter mDataAdapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    private int currentPage = 1;
    private int totalPage;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.fragment_notification);
        super.onCreate(savedInstanceState);
        setTitle("已发通知");
        initView();
    }

    /**
     * Wires both adapters and both listeners before calling refresh(). loadData is reached only
     * from onRefresh or onLoadMore, so no page is requested until the list asks for one.
     */
    private void initView() {
        findViewById(R.id.title).setVisibility(View.VISIBLE);
        repertory = new ParentRepertory();
        recyclerview = (RecycleView) findViewById(R.id.recyclerview);
        mDataAdapter = new MyNoticationAdapter(this);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mDataAdapter);
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The id goes in as the "id" extra and no "type" extra is set, so the detail
                // screen reads type as 0.
                startActivity(new Intent(MyNotificationActivity.this, NotificationDetailActivity.class)
                        .putExtra("id", mDataAdapter.getItem(position).getId()));
            }
        });
        recyclerview.setAdapter(mLRecyclerViewAdapter);
        recyclerview.setOnRefreshListener(this);
        recyclerview.setOnLoadMoreListener(this);
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        recyclerview.refresh();
    }

    @Override
    public void onLoadMore() {
        // totalPage is 0 until a response arrives, so a load-more before then marks the list
        // finished. With page_count 3, pages 2 and 3 are requested, and the next call, at
        // currentPage 3, sets no more.
        if (currentPage >= totalPage) {
            recyclerview.setNoMore(true);
        } else {
            currentPage++;
            loadData();
        }

    }

    @Override
    public void onRefresh() {
        // Rows are cleared and the view notified first, so the page 1 result that loadData appends
        // replaces the old list instead of extending it.
        mDataAdapter.clear();
        mLRecyclerViewAdapter.notifyDataSetChanged();
        currentPage = 1;
        loadData();
    }


    private void loadData() {
        repertory.hasBeenNotified(currentPage)
                .subscribeWith(new BaseAcSubsriber<PageResponse<ArrayList<MyNotification>>>() {
                    @Override
                    public void onNext(PageResponse<ArrayList<MyNotification>> arrayListPageResponse) {
                        if (arrayListPageResponse == null) {
                            // A null response ends the refresh with zero new items and leaves
                            // totalPage and the existing rows unchanged.
                            recyclerview.refreshComplete(0);
                            ToastUtils.showShortToast("无内容");
                        } else {
                            totalPage = arrayListPageResponse.getPage_count();
                            mDataAdapter.addAll(arrayListPageResponse.getList());
                            mLRecyclerViewAdapter.notifyDataSetChanged();
                            recyclerview.refreshComplete(arrayListPageResponse.getList().size());
                        }

                    }
                });
    }


}
