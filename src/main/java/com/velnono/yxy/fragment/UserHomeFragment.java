/*
 * Shows one user's community posts in a list with pull-to-refresh and load-more: the all-posts
 * feed when position is 0, the video feed for any other position. onCreateView builds the list and
 * adapter, wires SmartRefreshLayout's refresh and load-more to the fetch for the current position,
 * and runs the first fetch. Each fetch asks CommunityRepertory for the page held in allPage or
 * videoPage and appends the returned items to the shared adapter. It advances that counter only
 * when the page was within total_pages. Every response path ends both the refresh and the
 * load-more animations.
 */
package com.velnono.yxy.fragment;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.velnono.yxy.R;
import com.velnono.yxy.adapter.CommunityChildAdapter;
import com.velnono.yxy.base.BaseAcSubsriber;
import com.velnono.yxy.base.RestFulBaseResponse;
import com.velnono.yxy.bean.new_model.CommunityChildBean;
import com.velnono.yxy.repertory.CommunityRepertory;
import com.velnono.yxy.utils.RecycleView;

import java.util.ArrayList;

public class UserHomeFragment extends ViewPagerFragment {

    /**
     * rootView is kept across view re-creation, so onCreateView inflates the layout only the first
     * time and reuses it afterwards.
     */
    private View header, rootView;
    private String user_id;
    private CommunityChildAdapter adapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private HorizontalScrollView hsv;
    private LinearLayout ll_container, ll_empty;
    private RecycleView rv;
    /**
     * Next page to request for each feed, starting at 1; only the counter that matches position is
     * used, and it is reset to 1 on refresh but not on load-more.
     */
    private int allPage = 1, videoPage = 1;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * Selects the feed: 0 means the all-posts list with a null type, and any other value means the
     * video list with type "1".
     */
    private int position;
    private CommunityRepertory repertory;
    private String action;
    private TextView tv_empty;

    public UserHomeFragment() {
    }

    /**
     * The arguments live in fields; a fragment the system re-creates through the no-argument
     * constructor gets them back from the saved state.
     */
    @SuppressLint("ValidFragment")
    public UserHomeFragment(int position, String user_id) {
        this.position = position;
        this.user_id = user_id;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            position = savedInstanceState.getInt("position");
            user_id = savedInstanceState.getString("user_id");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("position", position);
        outState.putString("user_id", user_id);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_community_child, container, false);
        }
        // Below API 21 the view_status view is set to GONE, so it takes no space in the layout.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) { // lower api
            rootView.findViewById(R.id.view_status).setVisibility(View.GONE);
        }
        repertory = new CommunityRepertory();
        smartRefreshLayout = rootView.findViewById(R.id.smartRefreshLayout);
        hsv = rootView.findViewById(R.id.hsv);
        ll_container = rootView.findViewById(R.id.ll_container);
        ll_empty = rootView.findViewById(R.id.ll_empty);
        rv = rootView.findViewById(R.id.rv);
        adapter = new CommunityChildAdapter(getActivity());
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        rv.setAdapter(mLRecyclerViewAdapter);
        // Nested scrolling and both built-in pull gestures of the RecycleView are turned off, so
        // only the surrounding SmartRefreshLayout handles refresh and load-more.
        rv.setNestedScrollingEnabled(false);
        rv.setLoadMoreEnabled(false);
        rv.setPullRefreshEnabled(false);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv.refresh();
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refresh empties the adapter before refetching page 1, so the first page is not
                // appended onto the old items.
                adapter.clear();
                if (position == 0) {
                    allPage = 1;
                    getUserHomeList(user_id + "", null);
                } else {
                    videoPage = 1;
                    getUserHomeVideoList("" + user_id, "1");
                }
            }
        });
        smartRefreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load-more keeps the current counter, which already points at the page after the
                // last one added.
                if (position == 0) {
                    getUserHomeList(user_id + "", null);
                } else {
                    getUserHomeVideoList("" + user_id, "1");
                }
            }
        });


        // Initial load for this view; the counter is reset so that a reused rootView starts again
        // at page 1.
        if (position == 0) {
            allPage = 1;
            getUserHomeList(user_id + "", null);
        } else {
            videoPage = 1;
            getUserHomeVideoList("" + user_id, "1");
        }
        return rootView;
    }

    private void getUserHomeList(String user_id, String type) {
        // The type argument is passed straight to the repository, and this feed always calls with
        // null.
        repertory.getUserHomeList(user_id, type, allPage).subscribeWith(new BaseAcSubsriber<RestFulBaseResponse<ArrayList<CommunityChildBean>>>() {
            @Override
            public void onNext(RestFulBaseResponse<ArrayList<CommunityChildBean>> arrayListBaseResponse) {
                // A total of zero means the user has no posts, so the list is hidden and the empty
                // view ll_empty is shown instead.
                if (arrayListBaseResponse.getMeta().getPagination().getTotal() == 0) {
                    rv.setVisibility(View.GONE);
                    ll_empty.setVisibility(View.VISIBLE);
                    smartRefreshLayout.finishRefresh();
                    smartRefreshLayout.finishLoadMore();
                } else {
                    rv.setVisibility(View.VISIBLE);
                    ll_empty.setVisibility(View.GONE);
                    // Worked example: with total_pages 3, pages 1 to 3 are each appended and
                    // allPage ends at 4; the next load-more still sends page 4, but 4 > 3, so
                    // nothing is added and the list is marked as having no more.
                    if (allPage <= arrayListBaseResponse.getMeta().getPagination().getTotal_pages()) {
                        rv.setVisibility(View.VISIBLE);
                        adapter.addAll(arrayListBaseResponse.getData());
                        // refreshComplete(0) ends the RecycleView's own refresh state; it is
                        // called on every path except the zero-total one.
                        rv.refreshComplete(0);
                        adapter.notifyDataSetChanged();
                        allPage++;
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

            // On failure the counter is unchanged, so the next load-more requests the same page
            // again.
            @Override
            public void onError(Throwable t) {
                smartRefreshLayout.finishRefresh();
                smartRefreshLayout.finishLoadMore();
                rv.refreshComplete(0);
            }
        });
    }

    /**
     * Same flow as getUserHomeList, but paged with videoPage; it calls the same repository method,
     * and only the type argument tells the two feeds apart.
     */
    private void getUserHomeVideoList(String user_id, String type) {
        repertory.getUserHomeList(user_id, type, videoPage).subscribeWith(new BaseAcSubsriber<RestFulBaseResponse<ArrayList<CommunityChildBean>>>() {
            @Override
            public void onNext(RestFulBaseResponse<ArrayList<CommunityChildBean>> arrayListBaseResponse) {
                if (arrayListBaseResponse.getMeta().getPagination().getTotal() == 0) {
                    rv.setVisibility(View.GONE);
                    ll_empty.setVisibility(View.VISIBLE);
                    smartRefreshLayout.finishRefresh();
                    smartRefreshLayout.finishLoadMore();
                } else {
                    rv.setVisibility(View.VISIBLE);
                    ll_empty.setVisibility(View.GONE);
                    if (videoPage <= arrayListBaseResponse.getMeta().getPagination().getTotal_pages()) {
                        rv.setVisibility(View.VISIBLE);
                        adapter.addAll(arrayListBaseResponse.getData());
                        rv.refreshComplete(0);
                        adapter.notifyDataSetChanged();
                        videoPage++;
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

            @Override
            public void onError(Throwable t) {
                smartRefreshLayout.finishRefresh();
                smartRefreshLayout.finishLoadMore();
                rv.refreshComplete(0);
            }
        });
    }


}
