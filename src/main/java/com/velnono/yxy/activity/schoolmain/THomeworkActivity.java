/*
 * Shows a teacher's homework list with pull-to-refresh and load-more, and opens a screen for
 * posting new homework. A refresh clears the adapter, sets page back to 1 and calls loadData.
 * Load-more increments page until it reaches total_page, and each non-empty response updates
 * total_page from its pagination meta. Rows come from TeacherRepertory.getTHomework(page) and are
 * appended to the adapter. An OK result from the posting screen starts a fresh refresh.
 */
package com.velnono.yxy.activity.schoolmain;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.jdsjlzx.ItemDecoration.DividerDecoration;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.velnono.yxy.R;
import com.velnono.yxy.adapter.THomeworkAdapter;
import com.velnono.yxy.base.BaseAcSubsriber;
import com.velnono.yxy.base.BaseActivity;
import com.velnono.yxy.base.RestFulBaseResponse;
import com.velnono.yxy.bean.ThomeworkInfo;
import com.velnono.yxy.repertory.TeacherRepertory;
import com.velnono.yxy.utils.RecycleView;
import com.velnono.yxy.utils.ToastUtils;

import java.util.ArrayList;

public class THomeworkActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener{

    private RecycleView recyclerView;
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    private THomeworkAdapter mAdatpre;
    /**
     * Pages are 1-based. total_page starts at 1, so load-more does nothing until a non-empty
     * response reports the real page count.
     */
    private int page = 1;
    private int total_page = 1;
    private TeacherRepertory repertory;
    private TextView tv_title_right;
    /**
     * Never assigned here, so the posting screen is started with request code 0. onActivityResult
     * looks only at resultCode.
     */
    private int REQUSTCODE;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_thomework);
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            findViewById(R.id.view_status).setVisibility(View.GONE);
        }
        ((TextView) findViewById(R.id.tv_title)).setText("作业");
        ((RelativeLayout) findViewById(R.id.rv_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_title_right = (TextView) findViewById(R.id.tv_title_right);
        tv_title_right.setText("布置作业");
        tv_title_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(THomeworkActivity.this,TPushActivity.class),REQUSTCODE);
            }
        });
        repertory = new TeacherRepertory();
        initView();
    }

    private void initView() {
        recyclerView = (RecycleView) findViewById(R.id.recyclerview);
        mAdatpre = new THomeworkAdapter(this);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mAdatpre);
        recyclerView.setAdapter(mLRecyclerViewAdapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setOnRefreshListener(this);
        recyclerView.setOnLoadMoreListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        DividerDecoration divider = new DividerDecoration.Builder(this)
                .setHeight(R.dimen.dp1)
                .setColorResource(R.color.divider)
                .build();
        recyclerView.addItemDecoration(divider);
        recyclerView.refresh();
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Passes the tapped item as the "info" extra. putExtra accepts it only as a
                // Parcelable or Serializable.
                startActivity(new Intent(THomeworkActivity.this,TStateActivity.class).putExtra("info",mAdatpre.getItem(position)));
            }
        });
    }

    @Override
    public void onLoadMore() {
        // Example: with total_page 3 and page 3, this shows the toast and ends the footer with 0
        // new rows. With page 2, it moves to page 3 and loads it.
        if (page >= total_page) {
            ToastUtils.showLongToast("已无更多数据");
            recyclerView.refreshComplete(0);
        } else {
            page++;
            loadData();
        }
    }

    @Override
    public void onRefresh() {
        // Clearing before page is reset makes the reload replace the list instead of appending
        // page 1 after old rows.
        mAdatpre.clear();
        mLRecyclerViewAdapter.notifyDataSetChanged();
        page = 1;
        loadData();
    }

    private void loadData() {
        repertory.getTHomework(page).subscribeWith(new BaseAcSubsriber<RestFulBaseResponse<ArrayList<ThomeworkInfo>>>() {
            @Override
            public void onNext(RestFulBaseResponse<ArrayList<ThomeworkInfo>> arrayListPageResponse) {
                // An empty page leaves both total_page and the rows unchanged. refreshComplete(0)
                // still ends the refresh or load-more indicator.
                if (arrayListPageResponse.getData().size() > 0) {
                    total_page = Integer.valueOf(arrayListPageResponse.getMeta().getPagination().getTotal_pages());
                    mAdatpre.addAll(arrayListPageResponse.getData());
                    mLRecyclerViewAdapter.notifyDataSetChanged();
                    // Reports how many rows this page added, so the list can finish its refresh or
                    // footer state.
                    recyclerView.refreshComplete(arrayListPageResponse.getData().size());
                } else {
                    ToastUtils.showShortToast("暂无数据");
                    mLRecyclerViewAdapter.notifyDataSetChanged();
                    recyclerView.refreshComplete(0);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result reloads from page 1, whatever request it answers.
        if(resultCode == RESULT_OK){
            onRefresh();
        }
    }
}
