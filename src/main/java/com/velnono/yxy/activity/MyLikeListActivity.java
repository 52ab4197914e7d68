/*
 * Loads the list that UserRepertory.getMyLikeList returns for the "issue_like" type into a
 * pull-to-refresh, load-more list page by page, and opens the matching detail screen for a tapped
 * row. onCreate sets up the title, back button, adapter and listeners, then requests the first
 * page itself. Refresh and load-more both call getLikeAndCommentList, sharing one page counter:
 * refresh sets it back to 1 and empties the adapter first, and each appended response moves it
 * forward. Pagination metadata in each response selects between the empty layout, appending rows
 * and flagging the end of the list.
 */
package com.velnono.yxy.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnItemLongClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.velnono.yxy.R;
import com.velnono.yxy.adapter.MyLikeListAdapter;
import com.velnono.yxy.base.BaseAcSubsriber;
import com.velnono.yxy.base.BaseActivity;
import com.velnono.yxy.base.RestFulBaseResponse;
import com.velnono.yxy.bean.NewsListBean;
import com.velnono.yxy.bean.new_model.MyLikeListBean;
import com.velnono.yxy.repertory.UserRepertory;
import com.velnono.yxy.utils.RecycleView;

import java.util.ArrayList;
import java.util.List;

public class MyLikeListActivity extends BaseActivity {
    private UserRepertory repertory;
    private MyLikeListAdapter adapter;
    /**
     * 1-based number of the page the next request asks for. It only grows after a page has been
     * added, so an error means the same page is requested again on the next load-more.
     */
    private int page = 1;
    private RecycleView rv;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private View footer;
    private List<NewsListBean.ListBean> list = new ArrayList<>();
    private LinearLayout ll_empty;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_like_list);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            findViewById(R.id.view_status).setVisibility(View.GONE);
        }
        ((TextView) findViewById(R.id.tv_title)).setText("我的点赞");
        ((RelativeLayout) findViewById(R.id.rv_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        repertory = new UserRepertory();
        rv = ((RecycleView) findViewById(R.id.rv));
        ll_empty = ((LinearLayout) findViewById(R.id.ll_empty));
        adapter = new MyLikeListAdapter(this);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        rv.setAdapter(mLRecyclerViewAdapter);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.refresh();
        // Clearing the adapter and resetting page before fetching means a refresh replaces the
        // rows rather than appending a second copy of page 1 after them.
        rv.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                adapter.clear();
                getLikeAndCommentList();
            }
        });
        rv.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                getLikeAndCommentList();
            }
        });
        // The row's issue_type picks the screen: 0 and 1 share
        // CommunityVideoAndImageDetailActivity, 2 is QuestionDetailActivity, 3 is
        // CommunityActivityDetailActivity and 4 is CommunityArticleDetailActivity.
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent();
                int type = adapter.getItem(position).getIssue_type();
                final int id = adapter.getItem(position).getIssue_id();
                if (type == 0) {
                    intent.setClass(MyLikeListActivity.this, CommunityVideoAndImageDetailActivity.class);
                } else if (type == 1) {
                    intent.setClass(MyLikeListActivity.this, CommunityVideoAndImageDetailActivity.class);
                } else if (type == 2) {
                    intent.setClass(MyLikeListActivity.this, QuestionDetailActivity.class);
                } else if (type == 3) {
                    intent.setClass(MyLikeListActivity.this, CommunityActivityDetailActivity.class);
                } else if (type == 4) {
                    intent.setClass(MyLikeListActivity.this, CommunityArticleDetailActivity.class);
                }
                // issue_id is converted to a String before being put under "id"; for example 12 is
                // sent as "12".
                intent.putExtra("id", id + "");
                startActivity(intent);
            }
        });
        mLRecyclerViewAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        // First request, for page 1; load-more triggers every following page.
        getLikeAndCommentList();
    }

    private void getLikeAndCommentList() {
        repertory.getMyLikeList(
                "issue_like", page)
                .subscribeWith(new BaseAcSubsriber<RestFulBaseResponse<ArrayList<MyLikeListBean>>>() {
                    @Override
                    public void onNext(RestFulBaseResponse<ArrayList<MyLikeListBean>> newsListBeanBaseResponse) {
                        // When the total count is 0 the list is hidden and the empty layout shown
                        // instead; refreshComplete is still called to end the loading state.
                        if (newsListBeanBaseResponse.getMeta().getPagination().getTotal()==0){
                            rv.setVisibility(View.GONE);
                            ll_empty.setVisibility(View.VISIBLE);
                            rv.refreshComplete(0);
                        }else {
                            rv.setVisibility(View.VISIBLE);
                            ll_empty.setVisibility(View.GONE);
                            // New rows are added only while page does not exceed total_pages. For
                            // total_pages 3, pages 1 to 3 are appended and page ends at 4; the
                            // following load-more sees 4 > 3 and calls setNoMore(true) instead.
                            if (page <= newsListBeanBaseResponse.getMeta().getPagination().getTotal_pages()) {
                                adapter.addAll(newsListBeanBaseResponse.getData());
                                mLRecyclerViewAdapter.notifyDataSetChanged();
                                rv.refreshComplete(0);
                                page++;
                            } else {
                                rv.setNoMore(true);
                                rv.refreshComplete(0);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        rv.refreshComplete(0);
                    }
                });
    }
}
