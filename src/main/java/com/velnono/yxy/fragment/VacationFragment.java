/*
 * Lists a child's vacation records of one type, page by page, and opens a detail screen for a
 * tapped row. The fragment itself is the RecycleView's refresh and load-more listener. onRefresh
 * clears the adapter and loads page 1, and onLoadMore advances page and loads it unless it passes
 * totalPage. loadData appends each returned page and records the total page count from the
 * response. The type chosen in the constructor is sent with every request and kept across
 * re-creation through the saved state.
 */
package com.velnono.yxy.fragment;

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
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.velnono.yxy.R;
import com.velnono.yxy.YxyApp;
import com.velnono.yxy.activity.schoolmain.VacationDetailActivity;
import com.velnono.yxy.adapter.VacationAdapter;
import com.velnono.yxy.base.BaseAcSubsriber;
import com.velnono.yxy.base.RestFulBaseResponse;
import com.velnono.yxy.bean.ParentVacationList;
import com.velnono.yxy.repertory.ParentRepertory;
import com.velnono.yxy.utils.RecycleView;
import com.velnono.yxy.utils.ToastUtils;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class VacationFragment extends Fragment implements OnRefreshListener, OnLoadMoreListener{
    private RecycleView recyclerview;
    private VacationAdapter mAdapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    private ParentRepertory repertory;
    /**
     * Request code passed when VacationDetailActivity is started for a tapped row.
     */
    private final int REQUEST = 3;
    private int page = 1;
    /**
     * Stays 0 until a non-empty page arrives, so a load-more before that finds page > totalPage
     * and requests nothing.
     */
    private int totalPage;
    private int type;

    public VacationFragment() {
    }

    public VacationFragment(int type) {
        this.type = type;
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

        return inflater.inflate(R.layout.fragment_notification,container,false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        repertory = new ParentRepertory();
        // getView() is non-null here because onCreateView has already returned the inflated
        // layout.
        recyclerview = getView().findViewById(R.id.recyclerview);
        mAdapter = new VacationAdapter(getActivity());

        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mAdapter);

        recyclerview.setAdapter(mLRecyclerViewAdapter);
        recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerview.setOnRefreshListener(this);
        recyclerview.setOnLoadMoreListener(this);
        recyclerview.refresh();
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                startActivityForResult(new Intent(getActivity(), VacationDetailActivity.class)
                        .putExtra("info", mAdapter.getItem(position)),REQUEST);
            }
        });
    }

    @Override
    public void onRefresh() {
        mAdapter.clear();
        mLRecyclerViewAdapter.notifyDataSetChanged();
        page = 1;
        loadData(page);
    }

    @Override
    public void onLoadMore() {
        // page is advanced before the check, so past the end it keeps growing: with totalPage 2, a
        // load-more from page 2 sets page 3, shows the toast and ends the loading indicator, and a
        // later refresh resets page to 1.
        page = page + 1;
        if (page > totalPage) {
            ToastUtils.showShortToast("已无更多内容");
            recyclerview.refreshComplete(0);
        } else {
            loadData(page);
        }
    }

    public void loadData(int page){
        // YxyApp.parentChildBean must already be set, because its id is read on every request and
        // sent as a string.
        repertory.getPVactionList(YxyApp.parentChildBean.getId() + "",type,page).subscribeWith(new
                BaseAcSubsriber<RestFulBaseResponse<ArrayList<ParentVacationList>>>(){
            @Override
            public void onNext(RestFulBaseResponse<ArrayList<ParentVacationList>> arrayListPageResponse) {

                // An empty page only ends the loading state and shows a toast; totalPage and the
                // list keep their previous values.
                if (arrayListPageResponse.getData().size() < 1){
                        recyclerview.refreshComplete(0);
                        ToastUtils.showShortToast("暂无数据");
                    }else {
                        totalPage = arrayListPageResponse.getMeta().getPagination().getTotal_pages();
                        mAdapter.addAll(arrayListPageResponse.getData());
                        mLRecyclerViewAdapter.notifyDataSetChanged();
                        // refreshComplete receives the number of items just added.
                        recyclerview.refreshComplete(arrayListPageResponse.getData().size());
                    }
                }

            @Override
            public void onError(Throwable t) {
                // page was already advanced by onLoadMore, so the next load-more after an error
                // requests the page after the one that failed.
                super.onError(t);
                recyclerview.refreshComplete(0);
                ToastUtils.showShortToast("暂无数据");

            }
        });
    }
}
