/*
 * Shows the posts of one user, whose id comes from the launching intent, as a paged list.
 * SmartRefreshLayout drives pull-to-refresh and load-more, while the RecycleView's own refresh and
 * load-more are turned off. Both actions call getUserHomeList, which fetches the current page from
 * CommunityRepertory, appends it to CommunityChildAdapter and advances the page counter.
 */
package com.velnono.yxy.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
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
import com.velnono.yxy.repertory.CommunityRepertory;
import com.velnono.yxy.utils.RecycleView;

import java.util.ArrayList;

public class UserAllDynamicActivity extends BaseActivity
{
    private RecycleView rv;
    private CommunityChildAdapter adapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private View header;
    private TextView tv_empty;

    /**
     * Next page to request, starting at 1; it advances only after a page within the reported total
     * has been added.
     */
    private int page = 1;
    private String user_id;
    private CommunityRepertory repertory;
    private String action;
    private SmartRefreshLayout smartRefreshLayout;
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_all_dynamic);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
        {
            findViewById(R.id.view_status).setVisibility(View.GONE);
        }
        ((TextView) findViewById(R.id.tv_title)).setText("动态");
        ((RelativeLayout) findViewById(R.id.rv_back)).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });
        user_id = getIntent().getStringExtra("user_id");
        repertory = new CommunityRepertory();
        smartRefreshLayout = findViewById(R.id.smartRefreshLayout);
        rv = findViewById(R.id.rv);
        adapter = new CommunityChildAdapter(this);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        rv.setAdapter(mLRecyclerViewAdapter);
        rv.setNestedScrollingEnabled(false);


        // Paging gestures are handled by smartRefreshLayout, so the list's built-in ones are
        // disabled to avoid two controllers.
        rv.setLoadMoreEnabled(false);
        rv.setPullRefreshEnabled(false);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.refresh();
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener()
        {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout)
            {
                // Refresh starts again from page 1 and empties the adapter first, so reloaded
                // items are not added twice.
                page = 1;
                adapter.clear();
                getUserHomeList(user_id, null);
            }
        });

        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener()
        {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout)
            {
                // Load-more asks for whatever page the last success left in page.
                getUserHomeList(user_id, null);
            }
        });

        getUserHomeList(user_id, null);
    }


    /**
     * 分页获取用户的动态列表
     */
    private void getUserHomeList(String user_id, String type)
    {
        repertory.getUserHomeList(user_id, type, page)
                .subscribeWith(new BaseAcSubsriber<RestFulBaseResponse<ArrayList<CommunityChildBean>>>()
                {
                    @Override
                    public void onNext(RestFulBaseResponse<ArrayList<CommunityChildBean>> response)
                    {
                        // Pages past total_pages add nothing and mark the list as having no more.
                        // For example, with 3 total pages, pages 1–3 are added and page becomes 4;
                        // the next load-more gets page 4, which is greater than 3, so setNoMore is
                        // called. Both branches stop the refresh and load-more spinners.
                        if (page <= response.getMeta().getPagination().getTotal_pages())
                        {
                            rv.setVisibility(View.VISIBLE);
                            adapter.addAll(response.getData());
                            rv.refreshComplete(0);
                            adapter.notifyDataSetChanged();
                            page++;
                            smartRefreshLayout.finishRefresh();
                            smartRefreshLayout.finishLoadMore();
                        } else
                        {
                            rv.refreshComplete(0);
                            rv.setNoMore(true);
                            smartRefreshLayout.finishRefresh();
                            smartRefreshLayout.finishLoadMore();
                        }

                    }

                    @Override
                    public void onError(Throwable t)
                    {
                        // On failure the spinners still stop, and page is not advanced, so the
                        // next load-more retries the same page.
                        smartRefreshLayout.finishRefresh();
                        smartRefreshLayout.finishLoadMore();
                        rv.refreshComplete(0);
                    }
                });
    }


}
