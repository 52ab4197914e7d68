/*
 * Shows one of two school comment lists, picked by the isCommented value given to the constructor:
 * 0 loads the waiting list through MyCommentAdapter, any other value loads the finished list
 * through MyCommentAdapter2. initView builds both adapters and both wrappers but attaches only the
 * one for the chosen mode, with refresh and load-more listeners that call that mode's fetch
 * method. Each mode keeps its own page counter, which moves on after a reply that had rows and is
 * set back to 1 by refresh. An empty first result or a failed request swaps the list for the empty
 * view.
 */
package com.velnono.yxy.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.velnono.yxy.R;
import com.velnono.yxy.adapter.MyCommentAdapter;
import com.velnono.yxy.adapter.MyCommentAdapter2;
import com.velnono.yxy.base.BaseAcSubsriber;
import com.velnono.yxy.base.BaseFragment;
import com.velnono.yxy.bean.SchoolCommentListBean;
import com.velnono.yxy.bean.SchoolCommentListBean2;
import com.velnono.yxy.repertory.UserRepertory;
import com.velnono.yxy.utils.RecycleView;

import java.util.ArrayList;
import java.util.List;

public class MyCommentListFragment extends BaseFragment {
    private View rootView;
    private UserRepertory repertory;
    private MyCommentAdapter adapter;
    private MyCommentAdapter2 adapter2;

    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    private LRecyclerViewAdapter mLRecyclerViewAdapter2 = null;
    private List<String> list = new ArrayList<>();
    /**
     * Any nonzero value selects the finished list; the no-arg constructor leaves it at 0, so that
     * path always shows the waiting list.
     */
    private int isCommented = 0;
    //isCommented等于0为待评价，1为已评价
    private RecycleView rv;
    /**
     * Separate counters let each mode page on its own; only the one matching isCommented is ever
     * used.
     */
    private int waitPage = 1;
    private int readyPage = 1;
    private LinearLayout ll_empty;

    public MyCommentListFragment() {

    }

    /**
     * The lint check for fragment constructors with arguments is suppressed here; the mode lives
     * only in the field and is not put in an arguments Bundle.
     */
    @SuppressLint("ValidFragment")
    public MyCommentListFragment(int isCommented) {
        this.isCommented = isCommented;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_my_comment_list, container, false);
        }
        // initView runs on every call, but the page counters are fields that it does not reset, so
        // a later call starts from the page after the last one loaded.
        initView(rootView);
        return rootView;
    }

    private void initView(View view) {
        repertory = new UserRepertory();
        adapter = new MyCommentAdapter(getActivity());
        adapter2 = new MyCommentAdapter2(getActivity());
        rv = (RecycleView) view.findViewById(R.id.rv);
        ll_empty = (LinearLayout) view.findViewById(R.id.ll_empty);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        mLRecyclerViewAdapter2 = new LRecyclerViewAdapter(adapter2);
        // Both adapters already exist, but only the matching wrapper is attached, and only its
        // fetch method is wired to refresh and load-more.
        if (isCommented == 0) {
            rv.setAdapter(mLRecyclerViewAdapter);
            rv.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // The waiting-list counter is reset before the adapter is emptied and page 1
                    // is fetched again.
                    waitPage = 1;
                    adapter.clear();
                    getSchoolCommentWaitList();
                }
            });
            rv.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    getSchoolCommentWaitList();
                }
            });
            rv.setLayoutManager(new LinearLayoutManager(getActivity()));
            mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                }
            });
            // Initial load for the waiting mode.
            getSchoolCommentWaitList();
        } else {
            rv.setAdapter(mLRecyclerViewAdapter2);
            rv.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Same reset as the waiting mode, applied to readyPage and adapter2.
                    readyPage = 1;
                    adapter2.clear();
                    getSchoolCommentReadyList();
                }
            });
            rv.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    getSchoolCommentReadyList();
                }
            });
            rv.setLayoutManager(new LinearLayoutManager(getActivity()));
            mLRecyclerViewAdapter2.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                }
            });
            // Initial load for the finished mode.
            getSchoolCommentReadyList();
        }
    }

    /**
     * Asks for waitPage, which moves on only after a reply that had rows.
     */
    private void getSchoolCommentWaitList() {
        // The reply carries no page total here; paging continues until a request returns an empty
        // data list.
        repertory.getSchoolCommentWaitList(waitPage).subscribeWith(new BaseAcSubsriber<SchoolCommentListBean>() {
            @Override
            public void onNext(SchoolCommentListBean schoolCommentListBeanBaseResponse) {
                // An empty reply shows the empty view only when no rows were added earlier.
                if (schoolCommentListBeanBaseResponse.getData().size() == 0) {
                    if (adapter.getItemCount() == 0) {
                        ll_empty.setVisibility(View.VISIBLE);
                        rv.setVisibility(View.GONE);
                    }
                    rv.refreshComplete(0);
                } else {
                    ll_empty.setVisibility(View.GONE);
                    rv.setVisibility(View.VISIBLE);
                    // For example, after replies with rows for pages 1 and 2, waitPage is 3; an
                    // empty reply for page 3 leaves it at 3 and keeps the rows shown.
                    waitPage++;
                    adapter.addAll(schoolCommentListBeanBaseResponse.getData());
                    // The refresh indicator is stopped on every path.
                    rv.refreshComplete(0);
                }
            }

            // A failed request shows the empty view.
            @Override
            public void onError(Throwable t) {
                ll_empty.setVisibility(View.VISIBLE);
                rv.setVisibility(View.GONE);
                rv.refreshComplete(0);
            }
        });
    }

    private void getSchoolCommentReadyList() {
        // Mirrors the waiting-list fetch with SchoolCommentListBean2, readyPage and adapter2.
        repertory.getSchoolCommentReadyList(readyPage).subscribeWith(new BaseAcSubsriber<SchoolCommentListBean2>() {
            @Override
            public void onNext(SchoolCommentListBean2 schoolCommentListBeanBaseResponse) {
                // An empty reply shows the empty view only when no rows were added earlier.
                if (schoolCommentListBeanBaseResponse.getData().size() == 0) {
                    // For example, an empty first reply with adapter2 still empty shows the empty
                    // view, while an empty reply after loaded pages keeps the list visible.
                    if (adapter2.getItemCount() == 0) {
                        ll_empty.setVisibility(View.VISIBLE);
                        rv.setVisibility(View.GONE);
                    }
                    rv.refreshComplete(0);
                } else {
                    ll_empty.setVisibility(View.GONE);
                    rv.setVisibility(View.VISIBLE);
                    // readyPage is advanced only on a reply that contained rows, so an empty reply
                    // lets the same page be requested again.
                    readyPage++;
                    adapter2.addAll(schoolCommentListBeanBaseResponse.getData());
                    rv.refreshComplete(0);
                }
            }

            @Override
            public void onError(Throwable t) {
                // On failure the list is hidden in favour of the empty view, even when rows from
                // earlier pages were already shown.
                ll_empty.setVisibility(View.VISIBLE);
                rv.setVisibility(View.GONE);
            }
        });
    }
}
