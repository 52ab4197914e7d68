/*
 * Shows a paged list of schools for the classify_id passed in the Intent, with an ad banner above
 * it and a row of sort/filter tabs. The tab row also exists as a floating copy (top_tab) that
 * appears once the page is scrolled far enough. initView wires the views and sends three
 * independent requests through HomeRepertory: banner ads, the age groups for the filter popup, and
 * the first list page. sortord, age_group_id and page are the shared query state. Each tab or
 * popup choice rewrites them, resets page to 1, clears the adapter and refetches, while load-more
 * reuses them with the advanced page.
 */
package com.velnono.yxy.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.velnono.yxy.R;
import com.velnono.yxy.YxyApp;
import com.velnono.yxy.adapter.SchoolCategoryListAdapter;
import com.velnono.yxy.base.BaseAcSubsriber;
import com.velnono.yxy.base.BaseActivity;
import com.velnono.yxy.base.RestFulBaseResponse;
import com.velnono.yxy.bean.AdBean;
import com.velnono.yxy.bean.HomeNearbyListBean;
import com.velnono.yxy.bean.new_model.AgeGroupBean;
import com.velnono.yxy.repertory.HomeRepertory;
import com.velnono.yxy.utils.DpUtils;
import com.velnono.yxy.utils.GlideImageloader;
import com.velnono.yxy.utils.RecycleView;
import com.velnono.yxy.utils.ToastUtils;
import com.velnono.yxy.widget.FilterPopWindow;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

public class SchoolCategoryActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rl_search;
    private RecycleView rv_category_list;
    private SchoolCategoryListAdapter adapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    private List<String> list = new ArrayList<>();
    private List<String> bannerList = new ArrayList<>();
    private NestedScrollView sv;
    /**
     * Each tab exists twice, once in the page and once inside top_tab, and both copies are always
     * restyled together so whichever row is visible shows the current choice.
     */
    private TextView tv_all, tv_distance, tv_star, tv_year, tv_all_float, tv_distance_float, tv_star_float, tv_year_float;
    private Banner mBanner;
    private SmartRefreshLayout smartRefreshLayout;
    private LinearLayout top_tab;
    private ImageView iv_empty;
    /**
     * Last scroll offset after DpUtils.px2dp. Above 150 the floating tab row is shown, and the
     * year tab uses the same test to pick which copy anchors its popup.
     */
    private int svY;
    /**
     * Query state sent with every list request. It starts as "synthesize" with no age filter,
     * matching the "all" tab highlighted at the end of initView.
     */
    private String classify_id, sortord = "synthesize", age_group_id = null;
    private HomeRepertory repertory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_category);
        // Hides the status-bar spacer view below Lollipop (API 21).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            findViewById(R.id.view_status).setVisibility(View.GONE);
        }
        ((RelativeLayout) findViewById(R.id.rv_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        repertory = new HomeRepertory();
        // Null if the Intent lacks the extra; it is passed to the request unchanged.
        classify_id = getIntent().getStringExtra("classify_id");
        initView();

    }


    private void initView() {
        top_tab = findViewById(R.id.top_tab);
        tv_all = (TextView) findViewById(R.id.tv_all);
        tv_distance = (TextView) findViewById(R.id.tv_distance);
        tv_star = (TextView) findViewById(R.id.tv_star);
        tv_year = (TextView) findViewById(R.id.tv_year);
        // The floating copies share ids with the inline tabs, so they are looked up inside
        // top_tab, and the single switch in onClick serves presses on either row.
        tv_all_float = top_tab.findViewById(R.id.tv_all);
        tv_distance_float = top_tab.findViewById(R.id.tv_distance);
        tv_star_float = top_tab.findViewById(R.id.tv_star);
        tv_year_float = top_tab.findViewById(R.id.tv_year);
        tv_all.setOnClickListener(this);
        tv_distance.setOnClickListener(this);
        tv_star.setOnClickListener(this);
        tv_year.setOnClickListener(this);
        tv_all_float.setOnClickListener(this);
        tv_distance_float.setOnClickListener(this);
        tv_star_float.setOnClickListener(this);
        tv_year_float.setOnClickListener(this);
        sv = (NestedScrollView) findViewById(R.id.sv);
        sv.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Example: an offset that maps to 160 shows the floating row, while 150 or less
                // hides it again, so the row toggles as the user scrolls back and forth.
                svY = DpUtils.px2dp(SchoolCategoryActivity.this, scrollY);
                if (svY > 150) {
                    top_tab.setVisibility(View.VISIBLE);
                } else {
                    top_tab.setVisibility(View.GONE);
                }
            }
        });
        rl_search = (RelativeLayout) findViewById(R.id.rl_search);
        rl_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SchoolCategoryActivity.this, SearchActivity.class));
            }
        });
        iv_empty = (ImageView) findViewById(R.id.iv_empty);
        rv_category_list = (RecycleView) findViewById(R.id.rv_category_list);
        adapter = new SchoolCategoryListAdapter(SchoolCategoryActivity.this);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        rv_category_list.setAdapter(mLRecyclerViewAdapter);
        // The list's own refresh only ends its indicator; real reloading is driven by the
        // SmartRefreshLayout set up below.
        rv_category_list.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                rv_category_list.refreshComplete(0);
            }
        });
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(SchoolCategoryActivity.this, SchoolDetailActivity.class);
                intent.putExtra("data", adapter.getItem(position));
                intent.putExtra("flag", "category");
                startActivity(intent);
            }
        });
        // The list's nested scrolling and its own load-more are off, so scrolling is left to the
        // outer NestedScrollView and paging to SmartRefreshLayout.
        rv_category_list.setNestedScrollingEnabled(false);
        rv_category_list.setLoadMoreEnabled(false);
        rv_category_list.setLayoutManager(new LinearLayoutManager(SchoolCategoryActivity.this));
        smartRefreshLayout = findViewById(R.id.smartRefreshLayout);
        smartRefreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refresh restarts paging: page goes back to 1 and the adapter is emptied before
                // the request, so the first response replaces the list rather than appending to
                // it.
                page = 1;
                adapter.clear();
                mLRecyclerViewAdapter.notifyDataSetChanged();
                getSchoolCategoryList(sortord, age_group_id);
            }
        });
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load-more leaves page as the last response set it, so it requests the next page
                // with the current sort and age filter.
                mLRecyclerViewAdapter.notifyDataSetChanged();
                getSchoolCategoryList(sortord, age_group_id);
            }
        });
        tv_all.setBackgroundResource(R.drawable.bg_filter_tab_select);
        tv_all.setTextColor(getResources().getColor(R.color.white));
        tv_all_float.setBackgroundResource(R.drawable.bg_filter_tab_select);
        tv_all_float.setTextColor(getResources().getColor(R.color.white));
        // The three requests run independently; the list does not wait for the banner or the age
        // groups.
        getAd();
        getAgeGroups();
        getSchoolCategoryList(sortord, age_group_id);
    }

    /**
     * Next page to request, counting from 1. onNext advances it after each non-empty response, and
     * refresh and every filter change reset it to 1.
     */
    int page = 1;

    /**
     * Counts list requests, so only the answer to the latest one is applied.
     */
    private int listRequest;

    private void getSchoolCategoryList(String sortord, String age_group_id) {
        // The token is taken before subscribing. If the user changes tab while a request is in
        // flight, the older reply finds listRequest has grown and is ignored in onNext.
        final int request = ++listRequest;
        // Latitude and longitude are turned into strings by concatenating with "". The city code
        // comes from the same app-wide YxyApp.locationInfo.
        repertory.getSchoolCategoryList(classify_id, sortord, age_group_id, YxyApp.locationInfo.getLAT() + "", YxyApp.locationInfo.getLNG() + "", YxyApp.locationInfo.getCityCode(), page)
                .subscribeWith(new BaseAcSubsriber<RestFulBaseResponse<ArrayList<HomeNearbyListBean>>>() {
                    @Override
                    public void onNext(RestFulBaseResponse<ArrayList<HomeNearbyListBean>> baseResponse) {
                        if (request != listRequest) return;
                        Log.i("===", "N");
                        // A total of zero means nothing matched: the empty image replaces the
                        // list, both refresh and load-more indicators are closed, and page is not
                        // advanced.
                        if (baseResponse.getMeta().getPagination().getTotal() == 0) {
                            iv_empty.setVisibility(View.VISIBLE);
                            rv_category_list.setVisibility(View.GONE);
                            Log.i("===", "M");
                            smartRefreshLayout.finishRefresh();
                            smartRefreshLayout.finishLoadMore();
                        } else {
                            // Pages within range are appended; past the last page a short toast is
                            // shown instead. Example with total_pages 2: pages 1 and 2 append and
                            // page becomes 3, then a further load-more finds 3 > 2, shows the
                            // toast, and page becomes 4.
                            if (page <= baseResponse.getMeta().getPagination().getTotal_pages()) {
                                iv_empty.setVisibility(View.GONE);
                                rv_category_list.setVisibility(View.VISIBLE);
                                rv_category_list.refreshComplete(0);
                                adapter.addAll(baseResponse.getData());
                                smartRefreshLayout.finishRefresh();
                                smartRefreshLayout.finishLoadMore();

                            } else {
                                ToastUtils.showShortToast("没有更多数据了");
                                rv_category_list.refreshComplete(0);
                                smartRefreshLayout.finishLoadMore();
                                Log.i("===", "l");
                            }
                            Log.i("===", "a");
                            // Advances even past the last page, so each further load-more also
                            // stays out of range.
                            page++;
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        Log.i("===", String.valueOf(t.getMessage()));
                        // Any failure shows the empty image in place of the list and closes both
                        // indicators.
                        iv_empty.setVisibility(View.VISIBLE);
                        rv_category_list.setVisibility(View.GONE);
                        smartRefreshLayout.finishRefresh();
                        smartRefreshLayout.finishLoadMore();
                    }
                });
    }

    private void getAd() {
        repertory.getAd().subscribeWith(new BaseAcSubsriber<AdBean>() {
            @Override
            public void onNext(AdBean bean) {
                initBanner(bean);
            }

            @Override
            public void onError(Throwable t) {

            }
        });
    }

    private void initBanner(AdBean bean) {
        // Cleared first so a repeated call does not stack the previous image paths.
        bannerList.clear();
        // Only each ad's path is kept, in the order the response lists them.
        for (int i = 0; i < bean.getData().size(); i++) {
            bannerList.add(bean.getData().get(i).getPath());
        }
        // The banner is looked up only here, so mBanner stays null until an ad response arrives;
        // if getAd fails, the banner is never configured.
        mBanner = (Banner) findViewById(R.id.banner);
        //设置图片加载器
        mBanner.setImageLoader(new GlideImageloader());
        //设置是否自动轮播
        mBanner.isAutoPlay(true);
        //设置轮播时间
        mBanner.setDelayTime(2000);
        //设置指示器位置
        mBanner.setIndicatorGravity(BannerConfig.CENTER);

        mBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // A banner tap only shows a toast; position is not used.
                ToastUtils.showLongToast("Q_Q");
            }
        });
        mBanner.setImages(bannerList);
        mBanner.start();
    }

    @Override
    public void onClick(View v) {
        // Every press first resets all eight tab views to the default style, then the matching
        // case highlights the pressed tab in both rows.
        tv_all.setBackgroundResource(R.drawable.bg_filter_tab_default);
        tv_distance.setBackgroundResource(R.drawable.bg_filter_tab_default);
        tv_star.setBackgroundResource(R.drawable.bg_filter_tab_default);
        tv_year.setBackgroundResource(R.drawable.bg_filter_tab_default);
        tv_all.setTextColor(getResources().getColor(R.color.rgb333333));
        tv_distance.setTextColor(getResources().getColor(R.color.rgb333333));
        tv_star.setTextColor(getResources().getColor(R.color.rgb333333));
        tv_year.setTextColor(getResources().getColor(R.color.rgb333333));
        tv_all_float.setBackgroundResource(R.drawable.bg_filter_tab_default);
        tv_distance_float.setBackgroundResource(R.drawable.bg_filter_tab_default);
        tv_star_float.setBackgroundResource(R.drawable.bg_filter_tab_default);
        tv_year_float.setBackgroundResource(R.drawable.bg_filter_tab_default);
        tv_all_float.setTextColor(getResources().getColor(R.color.rgb333333));
        tv_distance_float.setTextColor(getResources().getColor(R.color.rgb333333));
        tv_star_float.setTextColor(getResources().getColor(R.color.rgb333333));
        tv_year_float.setTextColor(getResources().getColor(R.color.rgb333333));
        switch (v.getId()) {
            case R.id.tv_all:
                // The three sort tabs drop any age filter, clear the list and restart paging from
                // page 1.
                sortord = "synthesize";
                age_group_id = null;
                tv_all.setBackgroundResource(R.drawable.bg_filter_tab_select);
                tv_all.setTextColor(getResources().getColor(R.color.white));
                tv_all_float.setBackgroundResource(R.drawable.bg_filter_tab_select);
                tv_all_float.setTextColor(getResources().getColor(R.color.white));
                page = 1;
                adapter.clear();
                mLRecyclerViewAdapter.notifyDataSetChanged();
                getSchoolCategoryList(sortord, age_group_id);
                break;
            case R.id.tv_distance:
                sortord = "distance";
                age_group_id = null;
                tv_distance.setBackgroundResource(R.drawable.bg_filter_tab_select);
                tv_distance.setTextColor(getResources().getColor(R.color.white));
                tv_distance_float.setBackgroundResource(R.drawable.bg_filter_tab_select);
                tv_distance_float.setTextColor(getResources().getColor(R.color.white));
                page = 1;
                adapter.clear();
                mLRecyclerViewAdapter.notifyDataSetChanged();
                getSchoolCategoryList(sortord, age_group_id);
                break;
            case R.id.tv_star:
                sortord = "score";
                age_group_id = null;
                tv_star.setBackgroundResource(R.drawable.bg_filter_tab_select);
                tv_star.setTextColor(getResources().getColor(R.color.white));
                tv_star_float.setBackgroundResource(R.drawable.bg_filter_tab_select);
                tv_star_float.setTextColor(getResources().getColor(R.color.white));
                page = 1;
                adapter.clear();
                mLRecyclerViewAdapter.notifyDataSetChanged();
                getSchoolCategoryList(sortord, age_group_id);
                break;
            case R.id.tv_year:
                // The age tab makes no request here; it only opens the popup, and the list is
                // refetched when an age group is picked. The popup is anchored to the floating
                // copy while that row is shown (svY above 150), otherwise to the inline one.
                tv_year.setBackgroundResource(R.drawable.bg_filter_tab_select);
                tv_year.setTextColor(getResources().getColor(R.color.white));
                tv_year_float.setBackgroundResource(R.drawable.bg_filter_tab_select);
                tv_year_float.setTextColor(getResources().getColor(R.color.white));
                if (svY > 150) menuClick(tv_year_float);
                else menuClick(tv_year);
                break;
            default:
                break;
        }
    }

    /**
     * Builds a new popup from the age groups loaded so far; if getAgeGroups has not answered,
     * items is empty. Picking an entry keeps the current sortord, sets age_group_id to that
     * entry's id as a string, restarts paging and puts the entry's name on the anchor tab.
     */
    public void menuClick(TextView tv) {
        FilterPopWindow popupWindow = new FilterPopWindow(this, items);
        popupWindow.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popupWindow.dismiss();
                page = 1;
                adapter.clear();
                mLRecyclerViewAdapter.notifyDataSetChanged();
                age_group_id = items.get(position).getId() + "";
                getSchoolCategoryList(sortord, age_group_id);
                tv.setText(items.get(position).getName());
            }
        });

        popupWindow.show2(this, tv);

    }

    /**
     * Filled by getAgeGroups and shared by every popup built in menuClick. A popup position is
     * used directly as an index into this list.
     */
    final List<AgeGroupBean.DataBean> items = new ArrayList<>();

    private void getAgeGroups() {
        repertory.getAgeGroups().subscribeWith(new BaseAcSubsriber<AgeGroupBean>() {
            @Override
            public void onNext(AgeGroupBean ageGroupBean) {
                // Appends the whole response. A failed request leaves the list empty, and the
                // popup then has no entries.
                items.addAll(ageGroupBean.getData());
            }

            @Override
            public void onError(Throwable t) {

            }
        });
    }

}
