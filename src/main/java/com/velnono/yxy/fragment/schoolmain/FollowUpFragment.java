/*
 * Shows a paged list of follow-up records loaded through CounselorRepertory in a RecycleView with
 * pull-to-refresh and load-more. The page field is shared by both actions: refresh resets it to 1
 * and clears the adapter, and each successful response advances it. Tapping a row opens
 * FollowUpDetailActivity with that row's item as the "data" extra. The first page is requested as
 * soon as the view is built.
 */
package com.velnono.yxy.fragment.schoolmain;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.velnono.yxy.R;
import com.velnono.yxy.activity.schoolmain.FollowUpDetailActivity;
import com.velnono.yxy.adapter.FollowUpListAdapter;
import com.velnono.yxy.base.BaseAcSubsriber;
import com.velnono.yxy.base.BaseFragment;
import com.velnono.yxy.base.RestFulBaseResponse;
import com.velnono.yxy.bean.FollowUpListBean;
import com.velnono.yxy.repertory.CounselorRepertory;
import com.velnono.yxy.utils.RecycleView;
import com.velnono.yxy.utils.ToastUtils;

import java.util.ArrayList;

public class FollowUpFragment extends BaseFragment {
    private CounselorRepertory repertory;
    /**
     * Next page to request; starts at 1.
     */
    private int page = 1;
    private FollowUpListAdapter adapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private RecycleView rv_follow_up;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_follow_up, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        repertory = new CounselorRepertory();
        rv_follow_up = (RecycleView) view.findViewById(R.id.rv_follow_up);
        adapter = new FollowUpListAdapter(getActivity());
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        rv_follow_up.setAdapter(mLRecyclerViewAdapter);
        rv_follow_up.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                // Clearing before the request makes the reloaded first page replace the old rows
                // rather than follow them.
                adapter.clear();
                adapter.notifyDataSetChanged();
                getFollowUpList();
            }
        });
        rv_follow_up.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                getFollowUpList();
            }
        });
        rv_follow_up.setLayoutManager(new LinearLayoutManager(getActivity()));
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(getActivity(), FollowUpDetailActivity.class);
                intent.putExtra("data", adapter.getItem(position));
                startActivity(intent);
            }
        });
        getFollowUpList();
    }

    private void getFollowUpList() {
        // All six filter arguments are null, so only page changes between calls.
        repertory.getFollowUpList(null, null, null, null,
                null, null, page).subscribeWith(new BaseAcSubsriber<RestFulBaseResponse<ArrayList<FollowUpListBean>>>() {
            @Override
            public void onNext(RestFulBaseResponse<ArrayList<FollowUpListBean>> followUpListBeanBaseResponse) {
                // A page beyond total_pages appends nothing and marks the list as having no more
                // data. With total_pages 3, pages 1 to 3 append, and the fourth load, asking for
                // page 4, shows the no-more toast. page rises in both branches.
                if (page <= followUpListBeanBaseResponse.getMeta().getPagination().getTotal_pages()) {
                    adapter.addAll(followUpListBeanBaseResponse.getData());
                } else {
                    ToastUtils.showShortToast("没有更多数据了");
                    rv_follow_up.setNoMore(true);
                }
                rv_follow_up.refreshComplete(0);
                page++;
            }

            @Override
            public void onError(Throwable t) {
                // On failure page is not advanced, so the next refresh or load-more retries the
                // same page; refreshComplete ends the loading state either way.
                ToastUtils.showShortToast(t.getMessage());
                rv_follow_up.refreshComplete(0);
            }
        });
    }
}
