/*
 * Shows the reviews for the school whose id arrives as the "sid" Intent extra, in a paged list
 * with the RecycleView's own pull-to-refresh and load-more. onCreate wires the list and fetches
 * page 1. Each response appends to SchoolCommentAllAdapter and advances page, and refresh clears
 * the list and restarts from page 1. Going past the last page turns load-more off until the next
 * refresh, and the wrapping LRecyclerViewAdapter is attached to the list only once data has been
 * added.
 */
package com.velnono.yxy.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.velnono.yxy.R;
import com.velnono.yxy.adapter.SchoolCommentAllAdapter;
import com.velnono.yxy.base.BaseAcSubsriber;
import com.velnono.yxy.base.BaseActivity;
import com.velnono.yxy.base.RestFulBaseResponse;
import com.velnono.yxy.bean.SchoolCommentAllBean;
import com.velnono.yxy.repertory.SchoolRepertory;
import com.velnono.yxy.utils.RecycleView;
import com.velnono.yxy.utils.ToastUtils;

import java.util.ArrayList;

public class SchoolCommentAllActivity extends BaseActivity {
    private RecycleView rv;
    private SchoolCommentAllAdapter adapter;
    private LinearLayout ll_empty;

    private String sid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_all);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            findViewById(R.id.view_status).setVisibility(View.GONE);
        }
        ((TextView) findViewById(R.id.tv_title)).setText("查看评价");
        ((RelativeLayout) findViewById(R.id.rv_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Created before the first request, since getSchoolCommentAllList calls it.
        repertory = new SchoolRepertory();

        sid = getIntent().getStringExtra("sid");
        Log.i("===", sid + "");
        ll_empty = (LinearLayout) findViewById(R.id.ll_empty);
        rv = (RecycleView) findViewById(R.id.rv);

        adapter = new SchoolCommentAllAdapter(SchoolCommentAllActivity.this);

        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        rv.setLayoutManager(new LinearLayoutManager(SchoolCommentAllActivity.this));
        rv.refresh();
        rv.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh clears the old reviews, goes back to page 1 and turns load-more back on,
                // since a previous pass past the last page turned it off.
                adapter.clear();
                page = 1;
                rv.setLoadMoreEnabled(true);
                getSchoolCommentAllList();
            }
        });
        rv.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                getSchoolCommentAllList();
            }
        });
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

            }
        });
        getSchoolCommentAllList();
    }

    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    private SchoolRepertory repertory;
    private int page = 1;
    /**
     * Set once mLRecyclerViewAdapter has been given to rv, so later pages only append to the
     * adapter.
     */
    private boolean adapterAttached = false;

    private void getSchoolCommentAllList() {
        repertory.getSchoolCommentAllList(sid, page)
                .subscribeWith(new BaseAcSubsriber<RestFulBaseResponse<ArrayList<SchoolCommentAllBean>>>() {
                    @Override
                    public void onNext(RestFulBaseResponse<ArrayList<SchoolCommentAllBean>> schoolCommentAllBeanBaseResponse) {
                        Log.i("===", "onNext");
                        // Visibility follows only the total count: zero shows ll_empty in place of
                        // the list.
                        if (schoolCommentAllBeanBaseResponse.getMeta().getPagination().getTotal() == 0) {
                            ll_empty.setVisibility(View.VISIBLE);
                            rv.setVisibility(View.GONE);
                        } else {
                            ll_empty.setVisibility(View.GONE);
                            rv.setVisibility(View.VISIBLE);
                        }
                        // Example with total_pages 3: pages 1 to 3 append, and the fourth call
                        // only ends the indicator and disables load-more, so scrolling makes no
                        // further calls.
                        if (page <= schoolCommentAllBeanBaseResponse.getMeta().getPagination().getTotal_pages()) {
                            adapter.addAll(schoolCommentAllBeanBaseResponse.getData());
                            // Attaches the adapter once, on the first page within range.
                            if (!adapterAttached) {
                                rv.setAdapter(mLRecyclerViewAdapter);
                                adapterAttached = true;
                            }
                            rv.refreshComplete(0);
                        } else {
                            rv.refreshComplete(0);
                            rv.setLoadMoreEnabled(false);
                        }
                        // Advances on every response, whether or not the page was in range.
                        page++;
                    }

                    @Override
                    public void onError(Throwable t) {
                        ToastUtils.showShortToast(t.getMessage());
                        // Ends the refresh or load indicator after a failure; the error message
                        // itself is shown as a toast.
                        if (mLRecyclerViewAdapter != null) {
                            rv.refreshComplete(0);
                        }
                    }
                });
    }
}
