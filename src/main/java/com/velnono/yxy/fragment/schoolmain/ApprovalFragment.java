/*
 * Shows teacher approval items as a paged pull-to-refresh list backed by
 * TeacherRepertory.getTeacherApprovalList. initView builds the adapter and then calls refresh(),
 * which runs onRefresh. onRefresh clears the rows and loads page 1, and each onLoadMore loads the
 * next page until currentPage reaches totalPage. Every non-empty response appends its rows, takes
 * the page count from the pagination meta and reports how many rows arrived. The int type picks
 * the adapter flag and is sent with each request, and it survives recreation through the saved
 * state.
 */
package com.velnono.yxy.fragment.schoolmain;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.velnono.yxy.R;
import com.velnono.yxy.activity.schoolmain.TDetailActivity;
import com.velnono.yxy.adapter.TeacherApprovalAdapter;
import com.velnono.yxy.base.BaseAcSubsriber;
import com.velnono.yxy.base.RestFulBaseResponse;
import com.velnono.yxy.bean.TeacherApprovalInfo;
import com.velnono.yxy.repertory.TeacherRepertory;
import com.velnono.yxy.utils.ToastUtils;

import java.util.ArrayList;

/**
 * The lint suppression covers the argument-taking constructor; the system re-creates the fragment
 * through the no-argument one.
 */
@SuppressLint("ValidFragment")
public class ApprovalFragment extends Fragment implements OnRefreshListener, OnLoadMoreListener {
    private LRecyclerView recyclerview;
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    private int currentPage = 1; // 当前页
    /**
     * Stays 0 until the first non-empty response, so a load-more before then ends at once, since 1
     * >= 0.
     */
    private int totalPage;
    /**
     * Passed to the host activity's startActivityForResult, so the result reaches the activity's
     * onActivityResult rather than this fragment's.
     */
    private int REQUEST = 666;

    private TeacherApprovalAdapter mAdapter;
    private TeacherRepertory repertory;
    private int type;

    public ApprovalFragment() {
    }

    public ApprovalFragment(int mType) {
        type = mType;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment the system re-creates has only the no-argument constructor; its type is
        // kept in the saved state.
        if (savedInstanceState != null) {
            type = savedInstanceState.getInt("type");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("type", type);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notification, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        repertory = new TeacherRepertory();
        // Only type 1 gives the adapter false; every other value, including the default 0 from the
        // no-argument constructor, gives true.
        if (type == 1) {
            mAdapter = new TeacherApprovalAdapter(getActivity(), false);
        } else {
            mAdapter = new TeacherApprovalAdapter(getActivity(), true);
        }


        recyclerview = (LRecyclerView) view.findViewById(R.id.recyclerview);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mAdapter);
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The tapped item travels as the "info" extra, so TeacherApprovalInfo must be a
                // type putExtra accepts.
                getActivity().startActivityForResult(new Intent(getActivity(), TDetailActivity.class).putExtra("info", mAdapter.getItem(position)), REQUEST);
            }
        });
        recyclerview.setAdapter(mLRecyclerViewAdapter);
        // Both listeners are set before refresh(), because refresh() starts the first load through
        // onRefresh.
        recyclerview.setOnRefreshListener(this);
        recyclerview.setOnLoadMoreListener(this);
        recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerview.refresh();
    }

    @Override
    public void onLoadMore() {
        // With totalPage 3, pages 2 and 3 load; on the next call currentPage is 3, so the list
        // only shows a toast and refreshComplete(0) stops the footer's loading state.
        if (currentPage >= totalPage) {
            ToastUtils.showLongToast("已无更多数据");
            recyclerview.refreshComplete(0);
        } else {
            currentPage++;
            loadData(currentPage);
        }
    }

    @Override
    public void onRefresh() {
        // mAdapter is null until initView has run, so a refresh before the view exists is ignored.
        if (mAdapter != null) {
            mAdapter.clear();
            // Notifying before the request clears the old rows right away, not when the reply
            // arrives.
            mLRecyclerViewAdapter.notifyDataSetChanged();
            currentPage = 1;
            loadData(currentPage);
        }
    }

    private void loadData(int page) {
        repertory.getTeacherApprovalList(type, page).subscribeWith(new BaseAcSubsriber<RestFulBaseResponse<ArrayList<TeacherApprovalInfo>>>() {
            @Override
            public void onNext(RestFulBaseResponse<ArrayList<TeacherApprovalInfo>> approvalInfoPageResponse) {
                // An empty page leaves totalPage unchanged, and refreshComplete(0) still ends the
                // loading indicator.
                if (approvalInfoPageResponse.getData().size() == 0) {
                    ToastUtils.showShortToast("暂无数据");
                    recyclerview.refreshComplete(0);
                } else {
                    mAdapter.addAll(approvalInfoPageResponse.getData());
                    // Overwritten on every non-empty page, so the count always comes from the
                    // latest reply.
                    totalPage = approvalInfoPageResponse.getMeta().getPagination().getTotal_pages();
                    mLRecyclerViewAdapter.notifyDataSetChanged();
                    // Passing the number of rows just added lets the list end its refresh or
                    // load-more state.
                    recyclerview.refreshComplete(approvalInfoPageResponse.getData().size());
                }
            }
        });
    }
}
