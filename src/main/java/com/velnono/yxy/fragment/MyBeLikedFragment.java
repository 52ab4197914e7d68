/*
 * Pages through the list the repository returns for the "issue_like" key and shows it in a
 * pull-to-refresh list, switching to an empty view when the server reports zero total rows.
 * onCreateView wires the adapter chain and the refresh, load-more and tap listeners, then asks for
 * the first page. getLikeAndCommentList fetches the page held in the page field and advances it
 * after each page it appends. Refresh resets page to 1 and clears the adapter before fetching,
 * which keeps the shared counter and the shown rows in step. Tapping a row opens a detail screen
 * picked by the row's issue type.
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
import com.velnono.yxy.adapter.MyLikeListAdapter;
import com.velnono.yxy.base.BaseAcSubsriber;
import com.velnono.yxy.base.BaseFragment;
import com.velnono.yxy.base.RestFulBaseResponse;
import com.velnono.yxy.bean.new_model.MyLikeListBean;
import com.velnono.yxy.repertory.UserRepertory;
import com.velnono.yxy.utils.RecycleView;

import java.util.ArrayList;

public class MyBeLikedFragment extends BaseFragment {
    private View rootView;
    private UserRepertory repertory;
    private RecycleView rv;
    private MyLikeListAdapter adapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    private View footer;
    /**
     * Next 1-based page to request; it moves on only after a page within total_pages has been
     * appended, and refresh sets it back to 1.
     */
    private int page = 1;
    private LinearLayout ll_empty;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated layout is kept across calls, but the repository, views, adapters and
        // listeners below are built again on every call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_my_be_liked, container, false);
        }
        repertory = new UserRepertory();
        rv = (RecycleView) rootView.findViewById(R.id.rv);
        ll_empty = (LinearLayout) rootView.findViewById(R.id.ll_empty);
        adapter = new MyLikeListAdapter(getActivity());
        // The RecycleView gets the wrapping LRecyclerViewAdapter, which takes the click listeners;
        // the positions those listeners receive are used directly as indexes into adapter.
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        rv.setAdapter(mLRecyclerViewAdapter);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv.refresh();
        rv.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The counter is reset before clearing so that the next reply is page 1 and is not
                // appended after stale rows.
                page = 1;
                adapter.clear();
                getLikeAndCommentList();
            }
        });
        rv.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // No reset here: the request uses whatever page the last successful reply left
                // behind.
                getLikeAndCommentList();
            }
        });
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent();
                // Types 0 and 1 both open the video/image screen, 2 a question, 3 an activity and
                // 4 an article; for example issue_type 2 with issue_id 57 starts
                // QuestionDetailActivity with extra "id" set to "57".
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
                // The id travels as a String extra, built by concatenating the int with an empty
                // string.
                intent.putExtra("id", id+"");
                startActivity(intent);
            }
        });
        mLRecyclerViewAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, int position) {
            }
        });
        // Initial request for page 1, made after all listeners are in place.
        getLikeAndCommentList();
        return rootView;
    }

    private void getLikeAndCommentList() {
        repertory.getMyLikeList("issue_like", page).subscribeWith(new BaseAcSubsriber<RestFulBaseResponse<ArrayList<MyLikeListBean>>>() {
            @Override
            public void onNext(RestFulBaseResponse<ArrayList<MyLikeListBean>> newsListBeanBaseResponse) {
                // A total of zero shows the empty view and leaves both page and the no-more state
                // untouched.
                if(newsListBeanBaseResponse.getMeta().getPagination().getTotal() == 0){
                    rv.setVisibility(View.GONE);
                    ll_empty.setVisibility(View.VISIBLE);
                }else {
                    rv.setVisibility(View.VISIBLE);
                    ll_empty.setVisibility(View.GONE);
                    // With total_pages 3, replies for pages 1 to 3 are appended and page reaches
                    // 4; the next load-more reply takes the else branch, marks the list as
                    // finished and adds none of its rows.
                    if (page <= newsListBeanBaseResponse.getMeta().getPagination().getTotal_pages()) {
                        adapter.addAll(newsListBeanBaseResponse.getData());
                        mLRecyclerViewAdapter.notifyDataSetChanged();
                        // Ends the pull or load-more indicator once the new rows have been handed
                        // to the adapter.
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
                // A failure only stops the indicator; page and the shown rows stay as they were,
                // so the next load-more asks for the same page again.
                rv.refreshComplete(0);
            }
        });
    }
}
