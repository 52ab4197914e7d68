/*
 * Shows one category's schools as a paged list, with an image banner only in the first pager tab
 * and a row of filter tabs that has a floating copy. Pulling down clears the list and reloads page
 * 1. Pulling up loads the next page, whose number onNext advances after each non-empty reply. The
 * year tab opens a popup of age groups; picking one clears the list and reloads with that group's
 * id. A scroll listener and onClick share svY and bannerHeight: they decide when the floating tabs
 * show and which tab the popup is anchored to.
 */
package com.velnono.yxy.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.velnono.yxy.R;
import com.velnono.yxy.YxyApp;
import com.velnono.yxy.activity.SchoolDetailActivity;
import com.velnono.yxy.adapter.SchoolCategoryMoreListAdapter;
import com.velnono.yxy.base.BaseAcSubsriber;
import com.velnono.yxy.base.BaseResponse;
import com.velnono.yxy.base.RestFulBaseResponse;
import com.velnono.yxy.bean.CategoryRecommendBean;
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

/**
 * The fragment is its own click listener for all eight filter tabs, the four in the page and the
 * four inside top_tab.
 */
public class SchoolCategoryMoreListFragment extends ViewPagerFragment implements View.OnClickListener {
    private RecycleView rv_category_list;
    private View rootView;
    private Banner mBanner;
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    private List<String> list = new ArrayList<>();
    private List<String> bannerList = new ArrayList<>();
    private LinearLayout top_tab, ll_parent,ll_empty, ll_parent_float;
    private NestedScrollView sv;
    private TextView tv_all, tv_distance, tv_star, tv_year, tv_all_float, tv_distance_float, tv_star_float, tv_year_float;
    /**
     * Last scroll offset of sv, in dp, kept so onClick can tell whether the floating tabs are on
     * screen.
     */
    private int svY;
    /**
     * Index in the parent pager; only index 0 builds the banner, and it survives re-creation
     * through the saved state.
     */
    private int position;
    /**
     * Scroll distance in dp past which the floating tabs appear; it is set in onCreateView, 305
     * with the banner and 0 without.
     */
    private int bannerHeight;
    /**
     * Sort key sent with every list request; nothing in this class reassigns it.
     */
    private String sortord ="synthesize";
    /**
     * Age group filter sent with every list request; null until a group is picked in the popup.
     */
    private String age_group_id =null;
    private String class_id;
    private HomeRepertory repertory;
    /**
     * One-based number of the next page to request, read by getSchoolCategoryList and reset to 1
     * wherever the list is cleared.
     */
    private int page=1;
    private SchoolCategoryMoreListAdapter adapter;
    private SmartRefreshLayout smartRefreshLayout;


    /**
     * The framework re-creates fragments through this constructor; position and class_id are kept
     * in the saved state.
     */
    public SchoolCategoryMoreListFragment() { }

    @SuppressLint("ValidFragment")
    public SchoolCategoryMoreListFragment(int position,String class_id) {
        this.position = position;
        this.class_id = class_id;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null bundle means a first start, so the values from the two-argument constructor stay.
        if (savedInstanceState != null) {
            position = savedInstanceState.getInt("position");
            class_id = savedInstanceState.getString("class_id");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("position", position);
        outState.putString("class_id", class_id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once per instance and reused, but everything below runs on every
        // call, and the list, its age groups and the banner start again from their first page.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_school_category_more_list, container, false);
        }
        if (Build.VERSION.SDK_INT < 21) {
            rootView.findViewById(R.id.view_status).setVisibility(View.GONE);
        }
        repertory = new HomeRepertory();
        // Without the banner the threshold drops to 0, so the floating tabs show as soon as sv
        // scrolls at all.
        if (position == 0) {
            initBanner(rootView);
            bannerHeight = 305;
        } else {
            bannerHeight = 0;
            rootView.findViewById(R.id.banner).setVisibility(View.GONE);
            rootView.findViewById(R.id.hsv).setVisibility(View.GONE);
        }
        initView(rootView);
        return rootView;
    }


    private void initView(View view) {
        top_tab = (LinearLayout) view.findViewById(R.id.top_tab);
        ll_parent = (LinearLayout) view.findViewById(R.id.ll_parent);
        ll_empty = (LinearLayout)view.findViewById(R.id.ll_empty);
        ll_parent.setBackgroundColor(getResources().getColor(R.color.bgLayout));

        tv_all = (TextView) view.findViewById(R.id.tv_all);
        tv_distance = (TextView) view.findViewById(R.id.tv_distance);
        tv_star = (TextView) view.findViewById(R.id.tv_star);
        tv_year = (TextView) view.findViewById(R.id.tv_year);

        // Looked up inside top_tab, so these are the floating copies of the four tabs; they carry
        // the same ids as the in-page ones.
        tv_all_float = (TextView) top_tab.findViewById(R.id.tv_all);
        tv_distance_float = (TextView) top_tab.findViewById(R.id.tv_distance);
        tv_star_float = (TextView) top_tab.findViewById(R.id.tv_star);
        tv_year_float = (TextView) top_tab.findViewById(R.id.tv_year);

        ll_parent_float = (LinearLayout) top_tab.findViewById(R.id.ll_parent);
        ll_parent_float.setBackgroundColor(getResources().getColor(R.color.bgLayout));
        tv_all.setOnClickListener(this);
        tv_distance.setOnClickListener(this);
        tv_star.setOnClickListener(this);
        tv_year.setOnClickListener(this);

        tv_all_float.setOnClickListener(this);
        tv_distance_float.setOnClickListener(this);
        tv_star_float.setOnClickListener(this);
        tv_year_float.setOnClickListener(this);

        sv = (NestedScrollView) view.findViewById(R.id.sv);
        sv.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                //px转dp
                svY = DpUtils.px2dp(getActivity(), scrollY);
                // Both values are in dp here, so with the banner the floating tabs show once more
                // than 305 dp has scrolled by and hide again at or below it.
                if (svY > bannerHeight) {
                    top_tab.setVisibility(View.VISIBLE);
                } else {
                    top_tab.setVisibility(View.GONE);
                }
            }
        });


        rv_category_list = (RecycleView) view.findViewById(R.id.rv_category_list);
        adapter = new SchoolCategoryMoreListAdapter(getActivity());
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);

        rv_category_list.setAdapter(mLRecyclerViewAdapter);
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                new Intent(getActivity(), SchoolDetailActivity.class);
                Intent intent = new Intent(getActivity(), SchoolDetailActivity.class);
                intent.putExtra("data",adapter.getItem(position));
                intent.putExtra("flag","category");
                startActivity(intent);
            }
        });

        // The inner list's own pull-to-refresh only closes itself; reloading is done by
        // smartRefreshLayout.
        rv_category_list.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
             rv_category_list.refreshComplete(0);
            }
        });
        // The list does not scroll or page by itself; sv scrolls it and smartRefreshLayout drives
        // paging.
        rv_category_list.setNestedScrollingEnabled(false);
        rv_category_list.setLoadMoreEnabled(false);
        rv_category_list.setLayoutManager(new LinearLayoutManager(getActivity()));

        smartRefreshLayout = (SmartRefreshLayout)view.findViewById(R.id.smartRefreshLayout);
        smartRefreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
             // Resetting page and clearing before the request makes the reply's first page replace
             // the rows instead of adding to them.
             page = 1;
             adapter.clear();
             getSchoolCategoryList(sortord,age_group_id);
            }
        });
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
            // No reset here: page already holds the next number, since onNext advanced it after
            // the last reply.
            getSchoolCategoryList(sortord,age_group_id);
            }
         });

        // The "all" tab starts selected in both the in-page and floating rows.
        tv_all.setBackgroundResource(R.drawable.bg_filter_tab_select);
        tv_all.setTextColor(getResources().getColor(R.color.white));
        tv_all_float.setBackgroundResource(R.drawable.bg_filter_tab_select);
        tv_all_float.setTextColor(getResources().getColor(R.color.white));

        page = 1;
        // Clearing before getAgeGroups keeps the popup from listing each group twice when the view
        // is built again.
        items.clear();
        getAgeGroups();
        getSchoolCategoryList(sortord,age_group_id);

    }

    private void getSchoolCategoryList(String sortord, String age_group_id) {

        // The request carries the category, sort key, age filter, the app's current location
        // (latitude and longitude turned into strings) and city code, and the page number.
        repertory.getSchoolCategoryList(class_id,sortord,age_group_id,YxyApp.locationInfo.getLAT()+"",YxyApp.locationInfo.getLNG()+"",YxyApp.locationInfo.getCityCode(),page)
                .subscribeWith(new BaseAcSubsriber<RestFulBaseResponse<ArrayList<HomeNearbyListBean>>>(){
                @Override
                public void onNext(RestFulBaseResponse<ArrayList<HomeNearbyListBean>> baseResponse) {
                    Log.i("===","N");
                    // A total of zero shows the empty view and leaves page unchanged, so the next
                    // request asks for the same page again.
                    if (baseResponse.getMeta().getPagination().getTotal() == 0) {
                        ll_empty.setVisibility(View.VISIBLE);
                        rv_category_list.setVisibility(View.GONE);
                        smartRefreshLayout.finishRefresh();
                        smartRefreshLayout.finishLoadMore();
                        Log.i("===","M");
                    } else {
                        // Worked case with total_pages 2: page 1 is added and page becomes 2, page
                        // 2 is added and page becomes 3, then a request for 3 adds nothing, shows
                        // the toast and still moves page on to 4.
                        if (page <= baseResponse.getMeta().getPagination().getTotal_pages()) {
                            ll_empty.setVisibility(View.GONE);
                            rv_category_list.setVisibility(View.VISIBLE);
                            rv_category_list.refreshComplete(0);
                            // Rows are appended, so after a refresh or filter change this relies
                            // on the adapter having been cleared first.
                            adapter.addAll(baseResponse.getData());
                            smartRefreshLayout.finishRefresh();
                            smartRefreshLayout.finishLoadMore();
                        } else {
                            ToastUtils.showShortToast("没有更多数据了");
                            rv_category_list.refreshComplete(0);
                            smartRefreshLayout.finishLoadMore();
                            Log.i("===","l");
                        }
                        Log.i("===","a");
                        page=page+1;
                    }
                }

                @Override
                public void onError(Throwable t) {
                    Log.i("===",String.valueOf(t.getMessage()));
                    // A failure swaps an empty list for the empty view, keeps rows already
                    // shown, and leaves page as it was.
                    if (adapter.getItemCount() == 0) {
                        ll_empty.setVisibility(View.VISIBLE);
                        rv_category_list.setVisibility(View.GONE);
                    }
                    smartRefreshLayout.finishRefresh();
                    smartRefreshLayout.finishLoadMore();
                }
            });


    }

    /**
     * On a "success" status the icon turns to the followed one, the bean's status becomes 1, and
     * the server's message is toasted; any other status only toasts the message.
     */
    private void doSubscribe(ImageView iv_follow_status, CategoryRecommendBean bean) {
        repertory.doFollow(bean.getId())
                .subscribeWith(new BaseAcSubsriber<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        if (baseResponse.getStatus().equals("success")) {
                            iv_follow_status.setImageResource(R.drawable.icon_followed);
                            bean.setStatus(1);
                            ToastUtils.showShortToast(baseResponse.getMsg());
                        } else {
                            ToastUtils.showShortToast(baseResponse.getMsg());
                        }
                    }
                });
    }

    /**
     * On a "success" status the icon turns back to the attention one and the bean's status becomes
     * 0 without a toast; any other status toasts the message.
     */
    private void cancelSubscribe(ImageView iv_follow_status, CategoryRecommendBean bean) {
        repertory.doFollow(bean.getId())
                .subscribeWith(new BaseAcSubsriber<BaseResponse>(){
                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        if (baseResponse.getStatus().equals("success")) {
                            iv_follow_status.setImageResource(R.drawable.icon_attention);
                            bean.setStatus(0);
                        } else {
                            ToastUtils.showShortToast(baseResponse.getMsg());
                        }
                    }
                });
    }

    /**
     * Only called for pager index 0; the loader, play mode, delay, indicator and click listener
     * are all set before start.
     */
    private void initBanner(View view) {
        mBanner = (Banner) view.findViewById(R.id.banner);
        bannerList.clear();
        bannerList.add("http://images.example/Uploads/Picture/2018-08-24/5b7f62a61993c.jpg");
        bannerList.add("http://images.example/Uploads/Picture/2018-10-26/5bd27771b5fad.png");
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
                ToastUtils.showLongToast("Q_Q");
            }
        });
        mBanner.setImages(bannerList);
        //banner设置方法全部调用完毕时最后调用
        mBanner.start();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // mBanner stays null in tabs other than the first, which never call initBanner.
        if (mBanner != null) {
            mBanner.releaseBanner();
        }
    }

    @Override
    public void onClick(View v) {
        // Every tab in both rows is reset to the default look first, then only the clicked tab's
        // pair is highlighted, so exactly one pair looks selected.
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
        // The in-page and floating tabs share ids, so each case handles a click on either copy.
        switch (v.getId()) {
            case R.id.tv_year: {
                tv_year.setBackgroundResource(R.drawable.bg_filter_tab_select);
                tv_year.setTextColor(getResources().getColor(R.color.white));

                tv_year_float.setBackgroundResource(R.drawable.bg_filter_tab_select);
                tv_year_float.setTextColor(getResources().getColor(R.color.white));

                // The popup is anchored to the tab the user can see: the floating one once
                // scrolled past the banner, else the in-page one.
                if (svY > bannerHeight) {
                    menuClick(tv_year_float);
                } else {
                    menuClick(tv_year);
                }
                break;
            }
            // The distance, all and star cases only change which tab looks selected; they start no
            // request.
            case R.id.tv_distance: {
                tv_distance.setBackgroundResource(R.drawable.bg_filter_tab_select);

                tv_distance.setTextColor(getResources().getColor(R.color.white));

                tv_distance_float.setBackgroundResource(R.drawable.bg_filter_tab_select);
                tv_distance_float.setTextColor(getResources().getColor(R.color.white));

                break;
            }
            case R.id.tv_all: {
                tv_all.setBackgroundResource(R.drawable.bg_filter_tab_select);

                tv_all.setTextColor(getResources().getColor(R.color.white));

                tv_all_float.setBackgroundResource(R.drawable.bg_filter_tab_select);
                tv_all_float.setTextColor(getResources().getColor(R.color.white));
                break;
            }
            case R.id.tv_star: {
                tv_star.setBackgroundResource(R.drawable.bg_filter_tab_select);

                tv_star.setTextColor(getResources().getColor(R.color.white));

                tv_star_float.setBackgroundResource(R.drawable.bg_filter_tab_select);
                tv_star_float.setTextColor(getResources().getColor(R.color.white));
                break;
            }
        }
    }

    /**
     * Age groups shared by getAgeGroups, which fills them, and the popup in menuClick, which reads
     * them by the picked row's index.
     */
    final List<AgeGroupBean.DataBean> items = new ArrayList<>();

    public void menuClick(TextView tv) {
        // The popup is built from the current items list, so it is empty if the age groups have
        // not arrived yet.
        final FilterPopWindow popupWindow = new FilterPopWindow(getActivity(), items);
        popupWindow.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        popupWindow.dismiss();
                        // Same reset as a pull-to-refresh, with the adapter notified so the old
                        // rows leave the screen before the reply arrives.
                        page = 1;
                        adapter.clear();
                        mLRecyclerViewAdapter.notifyDataSetChanged();
                        // The picked group's id is turned into a string and kept in the field, so
                        // later refreshes and load-mores keep the filter.
                        age_group_id = items.get(position).getId()+"";
                        getSchoolCategoryList(sortord,age_group_id);
                        // Only the anchor tab shows the picked group's name; the other copy keeps
                        // its text.
                        tv.setText(items.get(position).getName());

            }
        });
        popupWindow.show2(getActivity(), tv);
    }
    private void getAgeGroups() {

        // A local repository is created here rather than using the field.
        HomeRepertory repertory = new HomeRepertory();
        repertory.getAgeGroups().subscribeWith(new BaseAcSubsriber<AgeGroupBean>() {
            @Override
            public void onNext(AgeGroupBean ageGroupBean) {
                items.addAll(ageGroupBean.getData());
            }

            // A failed request is ignored and items keeps what it held, which after initView's
            // clear is nothing.
            @Override
            public void onError(Throwable t) {

            }
        });
    }
}
