/*
 * Lists teacher leave records of one type in a list that supports pull-to-refresh and load-more.
 * onActivityCreated sets up the adapters and starts a refresh, which clears the list and loads
 * page 1. Each load-more asks for the next page until the server's total page count is passed.
 * loadData appends each page to the adapter and reports the number of added rows to the list,
 * which stops its loading indicator. Tapping a row opens the detail screen with that row's record.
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
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.velnono.yxy.R;
import com.velnono.yxy.activity.schoolmain.TVacationDetailActivity;
import com.velnono.yxy.base.BaseAcSubsriber;
import com.velnono.yxy.base.RestFulBaseResponse;
import com.velnono.yxy.bean.TVacationAdapter;
import com.velnono.yxy.bean.TeacherVacationList;
import com.velnono.yxy.repertory.TeacherRepertory;
import com.velnono.yxy.utils.RecycleView;
import com.velnono.yxy.utils.ToastUtils;

import java.util.ArrayList;

/**
 * Fragment:老师请假
 */
@SuppressLint("ValidFragment")
public class TVacationFragment extends Fragment implements OnRefreshListener, OnLoadMoreListener {
    private RecycleView recyclerview;
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    private TVacationAdapter mAdapter;
    private TeacherRepertory repertory;
    private int totalPage;
    /**
     * Sent with every list request to choose which leave records are listed; it is set by the
     * one-argument constructor.
     */
    private int type;

    public TVacationFragment() {
    }

    public TVacationFragment(int type) {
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
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notification, container, false);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        repertory = new TeacherRepertory();
        // The view exists at this point, because onCreateView has already returned it.
        recyclerview = (RecycleView) getView().findViewById(R.id.recyclerview);
        mAdapter = new TVacationAdapter(getActivity());
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mAdapter);
        recyclerview.setAdapter(mLRecyclerViewAdapter);
        recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerview.setOnRefreshListener(this);
        recyclerview.setOnLoadMoreListener(this);
        // This calls onRefresh through the listener set above, so the first page loads the same
        // way as a pull to refresh.
        recyclerview.refresh();
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position is passed directly to the inner adapter, and REQUEST identifies
                // this screen's result.
                startActivityForResult(new Intent(getActivity(), TVacationDetailActivity.class).putExtra("info", mAdapter.getItem(position)), REQUEST);
            }
        });
    }

    private final int REQUEST = 3;

    /**
     * The last page requested. It starts at 1 and is reset by each refresh.
     */
    private int page = 1;

    @Override
    public void onLoadMore() {
        // Example: with totalPage 3 and page 3 already loaded, this call makes page 4. That is
        // over 3, so nothing is requested and the footer is finished with 0 items.
        page = page + 1;
        if (page > totalPage) {
            ToastUtils.showShortToast("已无更多内容");
            recyclerview.refreshComplete(0);
        } else {
            loadData(page);
        }
    }

    @Override
    public void onRefresh() {
        // The list is cleared before loading so that page 1 is not appended after the old rows.
        mAdapter.clear();
        mLRecyclerViewAdapter.notifyDataSetChanged();
        page = 1;
        loadData(page);
    }

    /**
     * 获取老师请假列表
     */
    public void loadData(int page) {
        repertory.getVacationTeacherList(type, page).subscribeWith(new BaseAcSubsriber<RestFulBaseResponse<ArrayList<TeacherVacationList>>>() {
            @Override
            public void onNext(RestFulBaseResponse<ArrayList<TeacherVacationList>> arrayListBaseResponse) {
                // An empty page leaves totalPage unchanged.
                if (arrayListBaseResponse.getData().size() < 1) {
                    recyclerview.refreshComplete(0);
                    ToastUtils.showShortToast("暂无数据");
                } else {
                    // totalPage is read again from the pagination meta of every non-empty page.
                    totalPage = arrayListBaseResponse.getMeta().getPagination().getTotal_pages();
                    mAdapter.addAll(arrayListBaseResponse.getData());
                    mLRecyclerViewAdapter.notifyDataSetChanged();
                    recyclerview.refreshComplete(arrayListBaseResponse.getData().size());
                }
            }
            @Override
            public void onError(Throwable t) {
                super.onError(t);
                // On failure the indicator is finished with 0 items so the list does not stay in
                // its loading state.
                recyclerview.refreshComplete(0);
                ToastUtils.showShortToast("暂无数据");
            }
        });
    }
}
