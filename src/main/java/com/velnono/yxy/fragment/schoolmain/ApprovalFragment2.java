/*
 * Shows student approval items as a paged pull-to-refresh list backed by
 * TeacherRepertory.getStudentApprovalList, using ApprovalAdapter and opening TDetail2Activity on
 * tap. refresh() in initView runs onRefresh, which clears the rows and loads page 1. onLoadMore
 * then requests the next page while currentPage is below totalPage. Each non-empty reply appends
 * its rows, refreshes totalPage from the pagination meta and reports the row count to the list.
 * The int type selects the adapter flag and filters the request, and it is restored from the saved
 * state after recreation.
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
import com.velnono.yxy.activity.schoolmain.TDetail2Activity;
import com.velnono.yxy.adapter.ApprovalAdapter;
import com.velnono.yxy.base.BaseAcSubsriber;
import com.velnono.yxy.base.RestFulBaseResponse;
import com.velnono.yxy.bean.ApprovalInfo;
import com.velnono.yxy.repertory.TeacherRepertory;
import com.velnono.yxy.utils.ToastUtils;

import java.util.ArrayList;

/**
 * The suppression covers the one-argument constructor; the system re-creates the fragment through
 * the no-argument one.
 */
@SuppressLint("ValidFragment")
public class ApprovalFragment2 extends Fragment implements OnRefreshListener, OnLoadMoreListener {
    private LRecyclerView recyclerview;
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    private int currentPage = 1; // 当前页
    /**
     * Remains 0 until a non-empty page arrives, so any earlier load-more reports no more data.
     */
    private int totalPage;
    /**
     * Goes through the host activity's startActivityForResult, so the activity receives the
     * result.
     */
    private int REQUEST = 666;

    private ApprovalAdapter mAdapter;
    private TeacherRepertory repertory;
    private int type;

    public ApprovalFragment2() {
    }

    public ApprovalFragment2(int mType) {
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
        // Type 1 yields adapter flag false; any other value, the unset default 0 included, yields
        // true.
        if (type == 1) {
            mAdapter = new ApprovalAdapter(getActivity(), false);
        } else {
            mAdapter = new ApprovalAdapter(getActivity(), true);
        }


        recyclerview = (LRecyclerView) view.findViewById(R.id.recyclerview);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mAdapter);
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The ApprovalInfo at the tapped position is sent as the "info" extra to the
                // detail screen.
                getActivity().startActivityForResult(new Intent(getActivity(), TDetail2Activity.class).putExtra("info", mAdapter.getItem(position)), REQUEST);

            }
        });
        recyclerview.setAdapter(mLRecyclerViewAdapter);
        // Listeners must exist before refresh(), which triggers onRefresh and so the first page
        // load.
        recyclerview.setOnRefreshListener(this);
        recyclerview.setOnLoadMoreListener(this);
        recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerview.refresh();
    }

    @Override
    public void onLoadMore() {
        // Example: with totalPage 2, one load-more fetches page 2; the next finds 2 >= 2, shows a
        // toast and calls refreshComplete(0) so the footer stops loading.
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
        // Guards against a refresh before initView has created the adapter.
        if (mAdapter != null) {
            mAdapter.clear();
            // The view is notified before the request so cleared rows disappear immediately.
            mLRecyclerViewAdapter.notifyDataSetChanged();
            currentPage = 1;
            loadData(currentPage);
        }
    }

    private void loadData(int page) {
        repertory.getStudentApprovalList(type, page).subscribeWith(new BaseAcSubsriber<RestFulBaseResponse<ArrayList<ApprovalInfo>>>() {
            @Override
            public void onNext(RestFulBaseResponse<ArrayList<ApprovalInfo>> approvalInfoPageResponse) {
                // On an empty page totalPage keeps its previous value and the loader is closed
                // with 0 rows.
                if (approvalInfoPageResponse.getData().size() == 0) {
                    ToastUtils.showShortToast("暂无数据");
                    recyclerview.refreshComplete(0);
                } else {
                    mAdapter.addAll(approvalInfoPageResponse.getData());
                    // Taken from each non-empty reply, so it tracks the server's latest page
                    // count.
                    totalPage = approvalInfoPageResponse.getMeta().getPagination().getTotal_pages();
                    mLRecyclerViewAdapter.notifyDataSetChanged();
                    // The number of added rows tells the list to leave its refreshing or loading
                    // state.
                    recyclerview.refreshComplete(approvalInfoPageResponse.getData().size());
                }
            }
        });
    }
}
