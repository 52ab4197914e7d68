/*
 * Shows the user's collected community items as a paged list with pull-to-refresh and load-more.
 * The page counter is the shared state: each successful fetch of a page in range appends it and
 * moves to the next page, refresh resets the counter to 1 and clears the adapter before fetching,
 * and load-more fetches the current page. The list's own gestures are turned off, so
 * SmartRefreshLayout drives both, and every response path, errors included, finishes both of its
 * indicators. A total of zero swaps the list for an empty-state view.
 */
package com.velnono.yxy.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.velnono.yxy.R;
import com.velnono.yxy.adapter.CommunityChildAdapter;
import com.velnono.yxy.base.BaseAcSubsriber;
import com.velnono.yxy.base.BaseActivity;
import com.velnono.yxy.base.RestFulBaseResponse;
import com.velnono.yxy.bean.new_model.CommunityChildBean;
import com.velnono.yxy.repertory.UserRepertory;
import com.velnono.yxy.utils.RecycleView;

import java.util.ArrayList;

public class MyCollectListActivity extends BaseActivity {
    private LinearLayout ll_container;
    private HorizontalScrollView hsv;
    private SmartRefreshLayout smartRefreshLayout;
    private RecycleView rv;
    private LinearLayout ll_empty;
    private CommunityChildAdapter adapter;
    /**
     * The 1-based number of the next page to request; it goes up only after a page has been
     * appended.
     */
    private int page = 1;
    private UserRepertory repertory;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private String action;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collect_list);
        // On API levels below 21 the view_status view is hidden.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            findViewById(R.id.view_status).setVisibility(View.GONE);
        }
        ((TextView) findViewById(R.id.tv_title)).setText("我的收藏");
        ((RelativeLayout) findViewById(R.id.rv_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyCollectListActivity.this.finish();
            }
        });

        repertory = new UserRepertory();
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smartRefreshLayout);
        rv = (RecycleView) findViewById(R.id.rv);
        ll_empty = (LinearLayout) findViewById(R.id.ll_empty);
        adapter = new CommunityChildAdapter(this);
        // The list is given the LRecyclerViewAdapter wrapper, while items are added to the inner
        // CommunityChildAdapter.
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        rv.setAdapter(mLRecyclerViewAdapter);
        rv.setNestedScrollingEnabled(false);
        // With the list's own load-more and pull-refresh turned off, the gestures come only from
        // SmartRefreshLayout's listeners.
        rv.setLoadMoreEnabled(false);
        rv.setPullRefreshEnabled(false);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.refresh();

        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting the page and clearing before the fetch keeps refreshed items from
                // being added after the old ones.
                page = 1;
                adapter.clear();
                getMyCollectList();
            }
        });

        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Leaves page as it is: it already points at the next unread page.
                getMyCollectList();
            }
        });

        getMyCollectList();
    }

    private void getMyCollectList() {
        repertory.getMyCollectList(page)
                .subscribeWith(new BaseAcSubsriber<RestFulBaseResponse<ArrayList<CommunityChildBean>>>() {
                    @Override
                    public void onNext(RestFulBaseResponse<ArrayList<CommunityChildBean>> arrayListBaseResponse) {
                        // A total of zero means there are no collected items, so the empty view
                        // replaces the list.
                        if (arrayListBaseResponse.getMeta().getPagination().getTotal() == 0) {
                            rv.setVisibility(View.GONE);
                            ll_empty.setVisibility(View.VISIBLE);
                            smartRefreshLayout.finishRefresh();
                            smartRefreshLayout.finishLoadMore();
                        } else {
                            rv.setVisibility(View.VISIBLE);
                            ll_empty.setVisibility(View.GONE);
                            // Worked example: with total_pages 3, three loads append pages 1 to 3
                            // and leave page at 4. The next load-more asks for page 4, takes the
                            // else branch and marks the list as having no more items, and page
                            // stays 4.
                            if (page <= arrayListBaseResponse.getMeta().getPagination().getTotal_pages()) {
                                rv.setVisibility(View.VISIBLE);
                                adapter.addAll(arrayListBaseResponse.getData());
                                // refreshComplete(0) ends the wrapped list's own refresh state,
                                // which rv.refresh() started in onCreate.
                                rv.refreshComplete(0);
                                adapter.notifyDataSetChanged();
                                page++;
                                smartRefreshLayout.finishRefresh();
                                smartRefreshLayout.finishLoadMore();
                            } else {
                                rv.refreshComplete(0);
                                rv.setNoMore(true);
                                smartRefreshLayout.finishRefresh();
                                smartRefreshLayout.finishLoadMore();
                            }
                        }
                    }

                    // Page is not advanced on error, so the next load-more asks for the same page
                    // again.
                    @Override
                    public void onError(Throwable t) {
                        smartRefreshLayout.finishRefresh();
                        smartRefreshLayout.finishLoadMore();
                        rv.refreshComplete(0);
                    }
                });
    }
}
