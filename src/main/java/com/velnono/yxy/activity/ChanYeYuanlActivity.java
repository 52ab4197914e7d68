/*
 * Shows one entry received as the "data" extra: its name, address, description and photo, a call
 * button, and a paged list of the schools under it. onCreate wires the views and listeners, then
 * fills the header, builds the single-image banner and requests the first page of the list.
 * SmartRefreshLayout drives both refresh and load-more; each waits one second and then calls
 * getChanYeYuanSchoolList, which reads and advances the shared page counter. Tapping a list item
 * opens SchoolDetailActivity with that item.
 */
package com.velnono.yxy.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.velnono.yxy.R;
import com.velnono.yxy.adapter.RecommendNearestAdapter;
import com.velnono.yxy.base.BaseAcSubsriber;
import com.velnono.yxy.base.BaseActivity;
import com.velnono.yxy.base.RestFulBaseResponse;
import com.velnono.yxy.bean.HomeNearbyListBean;
import com.velnono.yxy.repertory.SchoolRepertory;
import com.velnono.yxy.utils.CustomDialog;
import com.velnono.yxy.utils.GlideImageloader;
import com.velnono.yxy.utils.RecycleView;
import com.yanzhenjie.permission.AndPermission;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

public class ChanYeYuanlActivity extends BaseActivity {

    /**
     * Required throughout: the header, banner, call dialog and list request all dereference it, so
     * the starting intent must carry a serializable "data" extra.
     */
    private HomeNearbyListBean data;
    private TextView tv_school_name;
    private TextView tv_address;
    private TextView tv_desc;
    private ImageView iv_phone;
    private RecycleView rv;
    private SchoolRepertory repertory;
    private SmartRefreshLayout smartRefreshLayout;
    private RecommendNearestAdapter adapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    private List<String> list = new ArrayList<>();
    private Banner mBanner;
    private CustomDialog mDialog;
    private CustomDialog.Builder builder;
    /**
     * Next page to request. It starts at 1, rises by one after each successful load and resets to
     * 1 on pull-to-refresh.
     */
    private int page = 1;
    /**
     * Holds only the entry's single photo, rebuilt by initBanner.
     */
    private List<String> bannerList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chanye_yuan);
        if (Build.VERSION.SDK_INT < 21) {
            findViewById(R.id.view_status).setVisibility(View.GONE);
        }
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText("教育产业园");
        RelativeLayout rv_back = findViewById(R.id.rv_back);
        rv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        repertory = new SchoolRepertory();
        data = (HomeNearbyListBean) getIntent().getSerializableExtra("data");
        tv_school_name = findViewById(R.id.tv_school_name);
        tv_address = findViewById(R.id.tv_address);
        tv_desc = findViewById(R.id.tv_desc);
        iv_phone = findViewById(R.id.iv_phone);

        rv = findViewById(R.id.rv);

        smartRefreshLayout = findViewById(R.id.smartRefreshLayout);

        adapter = new RecommendNearestAdapter(this);

        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        rv.setAdapter(mLRecyclerViewAdapter);

        // The list's own pull-refresh and load-more are switched off below; this listener only
        // ends any refresh at once, because paging is driven by smartRefreshLayout.
        rv.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                rv.refreshComplete(0);
            }
        });

        // With nested scrolling off, the list leaves scrolling to the container it sits in.
        rv.setNestedScrollingEnabled(false);
        rv.setLoadMoreEnabled(false);
        rv.setPullRefreshEnabled(false);
        rv.setLayoutManager(new LinearLayoutManager(this));

        //刷新监听。
        smartRefreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The page resets and the adapter empties before the first page is
                        // requested again, so fresh results replace the old list instead of being
                        // appended to it.
                        page = 1;
                        adapter.clear();
                        getChanYeYuanSchoolList();
                    }
                }, 1000);
            }
        });
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Requests the current page without clearing, so results are appended;
                        // e.g. after pages 1 and 2 have loaded, page is 3.
                        getChanYeYuanSchoolList();
                    }
                }, 1000);
            }
        });
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(ChanYeYuanlActivity.this, SchoolDetailActivity.class);
                // The tapped adapter item is passed on under the same "data" key this screen
                // reads.
                intent.putExtra("data", adapter.getItem(position));
                startActivity(intent);
            }
        });
        iv_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                call();
            }
        });
        initDataInfo();
        initBanner();
        getChanYeYuanSchoolList();
    }

    private void initDataInfo() {
        tv_school_name.setText(data.getName());
        // District and address are joined with no separator between them.
        tv_address.setText(data.getDistrict() + data.getAddress());
        tv_desc.setText("介绍： " + data.getDescribe());
    }

    private void call() {
        builder = new CustomDialog.Builder(this);
        // A new builder and two-button dialog showing the phone number are created on each tap.
        mDialog = builder.setMessage(data.getTel())
                .setPositiveButton("呼叫", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                        String[] permissionsp = {
                                Manifest.permission.CALL_PHONE
                        };
                        // The permission is checked through AndPermission and again through
                        // ActivityCompat before ACTION_CALL dials "tel:" plus the number. If it is
                        // missing, only a request with code 100 is sent and no call is placed on
                        // this tap.
                        if (AndPermission.hasPermission(ChanYeYuanlActivity.this, permissionsp)) {
                            if (ActivityCompat.checkSelfPermission(ChanYeYuanlActivity.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                                startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + data.getTel())));
                            }
                        } else {
                            AndPermission.with(ChanYeYuanlActivity.this)
                                    .requestCode(100)
                                    .permission(permissionsp)
                                    .send();
                        }
                    }
                })
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                    }
                }).createTwoButtonDialog();
        mDialog.show();
    }

    private void getChanYeYuanSchoolList() {
        // The numeric id is turned into a string by concatenation and sent with the current page.
        repertory.getChanYeYuanSchoolList(data.getId() + "", page).
                subscribeWith(new BaseAcSubsriber<RestFulBaseResponse<ArrayList<HomeNearbyListBean>>>() {
                    @Override
                    public void onNext(RestFulBaseResponse<ArrayList<HomeNearbyListBean>> arrayListRestFulBaseResponse) {
                        // page advances only on success. This subscriber does not override
                        // onError, so failures go to the base handler and a retry asks for the
                        // same page.
                        page++;
                        adapter.addAll(arrayListRestFulBaseResponse.getData());
                        adapter.notifyDataSetChanged();
                        // Both finish calls run whatever the trigger, ending the indicator of
                        // whichever gesture started the load.
                        smartRefreshLayout.finishRefresh();
                        smartRefreshLayout.finishLoadMore();
                    }
                });

    }

    private void initBanner() {
        // Clearing first keeps the list to exactly one photo. The banner autoplays every 2000 ms
        // with a centred indicator, and its click handler does nothing.
        bannerList.clear();
        bannerList.add(data.getSchool_photo());
        mBanner = findViewById(R.id.banner);
        mBanner.setImageLoader(new GlideImageloader());
        mBanner.isAutoPlay(true);
        mBanner.setDelayTime(2000);
        mBanner.setIndicatorGravity(BannerConfig.CENTER);
        mBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
            }
        });
        mBanner.setImages(bannerList);
        mBanner.start();

    }


}
