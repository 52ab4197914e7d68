/*
 * Loads the list that UserRepertory.getMyCommentList returns for the "comment_or_reply" type into
 * a pull-to-refresh, load-more list, one page per request, and opens a detail screen when a row is
 * tapped. onCreate wires the views and listeners, then fires the first request, and both refresh
 * and load-more funnel into getLikeAndCommentList. The page counter is the state they share:
 * refresh resets it to 1 and clears the adapter before fetching, while each accepted response
 * appends its rows and advances it. The response's pagination metadata decides whether to show the
 * empty layout, append rows or mark the list finished.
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
import com.velnono.yxy.adapter.MyCommentListAdapter;
import com.velnono.yxy.base.BaseAcSubsriber;
import com.velnono.yxy.base.BaseActivity;
import com.velnono.yxy.base.RestFulBaseResponse;
import com.velnono.yxy.bean.MyLikeAndCommentListBean;
import com.velnono.yxy.bean.NewsListBean;
import com.velnono.yxy.repertory.UserRepertory;
import com.velnono.yxy.utils.RecycleView;

import java.util.ArrayList;
import java.util.List;

public class MyCommentListActivity extends BaseActivity {
    private UserRepertory repertory;
    private MyCommentListAdapter adapter;
    /**
     * Next page to request, 1-based. It is advanced only after a page is appended, so a failed
     * request leaves it unchanged and the next load-more asks for the same page again.
     */
    private int page = 1;
    private RecycleView rv;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private List<NewsListBean.ListBean> list = new ArrayList<>();
    private LinearLayout ll_empty;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_like_list);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            findViewById(R.id.view_status).setVisibility(View.GONE);
        }
        ((TextView) findViewById(R.id.tv_title)).setText("我的评论");
        ((RelativeLayout) findViewById(R.id.rv_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        repertory = new UserRepertory();
        rv = ((RecycleView) findViewById(R.id.rv));
        ll_empty = ((LinearLayout) findViewById(R.id.ll_empty));
        adapter = new MyCommentListAdapter(this);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        rv.setAdapter(mLRecyclerViewAdapter);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.refresh();
        // Refresh starts over. Resetting page and clearing the adapter before the request keeps
        // the new first page from being appended after the rows already shown.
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
        // Routes a tapped row by its issue_type: 0 and 1 both open
        // CommunityVideoAndImageDetailActivity, 2 opens QuestionDetailActivity, 3 opens
        // CommunityActivityDetailActivity and 4 opens CommunityArticleDetailActivity.
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent();
                int type = adapter.getItem(position).getIssue_type();
                final int id = adapter.getItem(position).getIssue_id();
                if (type == 0) {
                    intent.setClass(MyCommentListActivity.this, CommunityVideoAndImageDetailActivity.class);
                } else if (type == 1) {
                    intent.setClass(MyCommentListActivity.this, CommunityVideoAndImageDetailActivity.class);
                } else if (type == 2) {
                    intent.setClass(MyCommentListActivity.this, QuestionDetailActivity.class);
                } else if (type == 3) {
                    intent.setClass(MyCommentListActivity.this, CommunityActivityDetailActivity.class);
                } else if (type == 4) {
                    intent.setClass(MyCommentListActivity.this, CommunityArticleDetailActivity.class);
                }
                // The id goes out as a String extra under "id", e.g. issue_id 57 becomes "57".
                intent.putExtra("id", id + "");
                startActivity(intent);
            }
        });
        mLRecyclerViewAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        // Initial request for page 1; later pages are requested only through load-more.
        getLikeAndCommentList();
    }

    private void getLikeAndCommentList() {
        repertory.getMyCommentList(
                "comment_or_reply", page)
                .subscribeWith(new BaseAcSubsriber<RestFulBaseResponse<ArrayList<MyLikeAndCommentListBean>>>() {
                    @Override
                    public void onNext(RestFulBaseResponse<ArrayList<MyLikeAndCommentListBean>> newsListBeanBaseResponse) {
                        // A total of 0 means there are no rows at all, so the list is swapped for
                        // the empty layout; refreshComplete still runs so the loading indicator
                        // stops.
                        if (newsListBeanBaseResponse.getMeta().getPagination().getTotal() == 0) {
                            rv.setVisibility(View.GONE);
                            ll_empty.setVisibility(View.VISIBLE);
                            rv.refreshComplete(0);
                        } else {
                            rv.setVisibility(View.VISIBLE);
                            ll_empty.setVisibility(View.GONE);
                            // Rows are appended only while page is within total_pages. With
                            // total_pages 2: page 1 is appended and page becomes 2, page 2 is
                            // appended and page becomes 3, and the next load-more finds 3 > 2 and
                            // marks the list as having no more.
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
