/*
 * Pages through the list the repository returns for the "comment_or_reply" key and shows it in a
 * pull-to-refresh list, or an empty view when the server reports no rows at all. onCreateView
 * builds the repository, the adapter wrapped in LRecyclerViewAdapter and the refresh, load-more
 * and tap listeners, then requests the first page. getLikeAndCommentList reads the page field,
 * appends the reply's rows while page is within the reported total_pages and advances the counter.
 * Refresh sets page back to 1 and empties the adapter before fetching. A tap opens the detail
 * screen that matches the row's issue type and passes its issue id.
 */
package com.velnono.yxy.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnItemLongClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.velnono.yxy.R;
import com.velnono.yxy.activity.CommunityActivityDetailActivity;
import com.velnono.yxy.activity.CommunityArticleDetailActivity;
import com.velnono.yxy.activity.CommunityVideoAndImageDetailActivity;
import com.velnono.yxy.activity.QuestionDetailActivity;
import com.velnono.yxy.adapter.MyCommentListAdapter;
import com.velnono.yxy.base.BaseAcSubsriber;
import com.velnono.yxy.base.BaseFragment;
import com.velnono.yxy.base.RestFulBaseResponse;
import com.velnono.yxy.bean.MyLikeAndCommentListBean;
import com.velnono.yxy.bean.NewsListBean;
import com.velnono.yxy.repertory.UserRepertory;
import com.velnono.yxy.utils.RecycleView;

import java.util.ArrayList;
import java.util.List;

public class MyCommentFragment extends BaseFragment {
    private View rootView;
    private UserRepertory repertory;
    private RecycleView rv;
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    private List<NewsListBean.ListBean> list = new ArrayList<>();
    private MyCommentListAdapter adapter;
    /**
     * 1-based number of the next page to fetch; shared by refresh, load-more and the first load.
     */
    private int page = 1;
    private LinearLayout ll_empty;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view hierarchy survives repeated calls, while the adapter and listeners are
        // recreated each time this method runs.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_my_comment_list, container, false);
        }
        repertory = new UserRepertory();
        rv = (RecycleView) rootView.findViewById(R.id.rv);
        ll_empty = (LinearLayout) rootView.findViewById(R.id.ll_empty);
        adapter = new MyCommentListAdapter(getActivity());
        // Clicks are registered on the wrapper, and its positions are fed straight to
        // adapter.getItem.
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        rv.setAdapter(mLRecyclerViewAdapter);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv.refresh();
        rv.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting first means the reply to the following request is treated as page 1
                // and lands in an emptied adapter.
                page = 1;
                adapter.clear();
                getLikeAndCommentList();
            }
        });
        rv.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Continues from the page value that the previous successful reply advanced.
                getLikeAndCommentList();
            }
        });
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent();
                // Type and id come from the same row; for example issue_type 4 with issue_id 12
                // opens CommunityArticleDetailActivity with extra "id" = "12", while types 0 and 1
                // share the video/image screen.
                int type = adapter.getItem(position).getIssue_type();
                int id = adapter.getItem(position).getIssue_id();
                if (type == 0) {
                    intent.setClass(getActivity(), CommunityVideoAndImageDetailActivity.class);
                } else if (type == 1) {
                    intent.setClass(getActivity(), CommunityVideoAndImageDetailActivity.class);
                } else if (type == 2) {
                    intent.setClass(getActivity(), QuestionDetailActivity.class);
                } else if (type == 3) {
                    intent.setClass(getActivity(), CommunityActivityDetailActivity.class);
                } else if (type == 4) {
                    intent.setClass(getActivity(), CommunityArticleDetailActivity.class);
                }
                // The detail screens receive the id as a String extra, not an int.
                intent.putExtra("id", id+"");
                startActivity(intent);
            }
        });

        mLRecyclerViewAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, int position) {
            }
        });

        // First fetch, after the listeners are attached.
        getLikeAndCommentList();
        return rootView;
    }

    private void getLikeAndCommentList() {
        // The reply's data is a list of MyLikeAndCommentListBean, appended unchanged to the
        // adapter.
        repertory.getMyCommentList("comment_or_reply", page).subscribeWith(new BaseAcSubsriber<RestFulBaseResponse<ArrayList<MyLikeAndCommentListBean>>>() {
            @Override
            public void onNext(RestFulBaseResponse<ArrayList<MyLikeAndCommentListBean>> newsListBeanBaseResponse) {
                // Zero total rows switches to the empty view; page is not advanced on this path.
                if(newsListBeanBaseResponse.getMeta().getPagination().getTotal() == 0){
                    rv.setVisibility(View.GONE);
                    ll_empty.setVisibility(View.VISIBLE);
                }else {
                    rv.setVisibility(View.VISIBLE);
                    ll_empty.setVisibility(View.GONE);
                    // Only replies whose page number is at most total_pages are kept; for example
                    // with total_pages 2 the third load-more reply sets the no-more state and its
                    // rows are not added.
                    if (page <= newsListBeanBaseResponse.getMeta().getPagination().getTotal_pages()) {
                        adapter.addAll(newsListBeanBaseResponse.getData());
                        mLRecyclerViewAdapter.notifyDataSetChanged();
                        rv.refreshComplete(0);
                        // The counter moves only after rows were added, so a failed or empty reply
                        // leaves the same page to be asked for again.
                        page++;
                    } else {
                        rv.setNoMore(true);
                        rv.refreshComplete(0);
                    }
                }

            }

            @Override
            public void onError(Throwable t) {
                // On failure the indicator is stopped and nothing else changes.
                rv.refreshComplete(0);
            }
        });
    }
}
