/*
 * Builds the school tab, with three parts. At the top is a banner of ad images. Below it is the
 * list of schools the user has joined, or a login prompt when the uid is "-1". Last comes a paged
 * list of nearby recommendations inside a SmartRefreshLayout. initView wires every view and then
 * starts the requests, and each subscriber fills its own views when the data arrives. The field
 * page is shared by refresh, load-more and city change: refresh and city change reset it to 1 and
 * clear the adapter, and each successful nearby response advances it. A picked city stores adCode,
 * lat and lng, which later refreshes reuse through reloadNearbyList.
 */
package com.velnono.yxy.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.velnono.yxy.R;
import com.velnono.yxy.YxyApp;
import com.velnono.yxy.activity.LoginActivity;
import com.velnono.yxy.activity.MyCaptureActivity;
import com.velnono.yxy.activity.ScanActivity;
import com.velnono.yxy.activity.SchoolDetailActivity;
import com.velnono.yxy.activity.SearchActivity;
import com.velnono.yxy.activity.SelectLocationActivity;
import com.velnono.yxy.activity.schoolmain.CounselorMainActivity;
import com.velnono.yxy.activity.schoolmain.SchoolMainActivity;
import com.velnono.yxy.adapter.RecommendNearestAdapter;
import com.velnono.yxy.base.BaseAcSubsriber;
import com.velnono.yxy.base.BaseFragment;
import com.velnono.yxy.base.RestFulBaseResponse;
import com.velnono.yxy.bean.AdBean;
import com.velnono.yxy.bean.HomeNearbyListBean;
import com.velnono.yxy.bean.RoleSettleInSchoolBean;
import com.velnono.yxy.repertory.HomeRepertory;
import com.velnono.yxy.repertory.SchoolRepertory;
import com.velnono.yxy.utils.DpUtils;
import com.velnono.yxy.utils.GlideImageloader;
import com.velnono.yxy.utils.RecycleView;
import com.velnono.yxy.utils.glide.GlideCircleTransform;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

public class SchoolFragment extends BaseFragment {

    private Banner mBanner;
    private LinearLayout ll_container;
    private ImageView iv_scan;
    private RelativeLayout rl_search;
    private TextView tv_city_name;
    private List<String> list = new ArrayList<>();
    private GridView gv_school;
    private LinearLayout ll_select_city;
    private RecycleView rv_school;
    private RecommendNearestAdapter adapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    private List<String> bannerList = new ArrayList<>();
    /**
     * Request code for the scanner screen, checked in onActivityResult; the city picker uses the
     * literal code 1 instead.
     */
    private int SCANREQUEST = 2;
    private SchoolRepertory repertory;
    /**
     * Gathers the role of every crew of every joined school across all rows; the role dialog is
     * given the per-school roleList built in getSettleInSchool, not this list.
     */
    private List<String> typeList = new ArrayList<>();
    private HomeRepertory repertory1;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * Next page number to request for the nearby list, starting at 1; only a successful response
     * moves it forward.
     */
    private int page = 1;
    private Handler handler;
    /**
     * Crew ids per role, written by showSelectRoleDialog for the school just tapped and read later
     * by that dialog's row handlers. A value left from an earlier school stays when the new school
     * lacks that role, but that row is then hidden.
     */
    String p_screw_id = "";
    String t_screw_id = "";
    String c_screw_id = "";
    /**
     * lat, lng and adCode are set only when a city comes back from the picker; adCode stays null
     * until then, and reloadNearbyList branches on that.
     */
    private double lat;
    private double lng;
    private String adCode;//当前地区的adcode

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with no parent, so initView re-wires the views and re-sends every request each
        // time the view is created.
        View view = View.inflate(getActivity(), R.layout.fragment_school, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        repertory = new SchoolRepertory();
        repertory1 = new HomeRepertory();
        ll_container = (LinearLayout) view.findViewById(R.id.ll_container);
        mBanner = (Banner) view.findViewById(R.id.banner);
        iv_scan = (ImageView) view.findViewById(R.id.iv_scan);
        iv_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(getActivity(), MyCaptureActivity.class), SCANREQUEST);
            }
        });
        rl_search = (RelativeLayout) view.findViewById(R.id.rl_search);
        rl_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SearchActivity.class));
            }
        });
        ll_select_city = (LinearLayout) view.findViewById(R.id.ll_select_city);
        ll_select_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 1 here must match the requestCode == 1 branch in onActivityResult, which
                // reads the chosen city.
                startActivityForResult(new Intent(getActivity(), SelectLocationActivity.class), 1);
            }
        });

        tv_city_name = (TextView) view.findViewById(R.id.tv_city_name);
        smartRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.smartRefreshLayout);
        rv_school = (RecycleView) view.findViewById(R.id.rv_school);
        adapter = new RecommendNearestAdapter(getActivity());
        // The plain adapter holds the data and LRecyclerViewAdapter wraps it for display; click
        // positions from the wrapper are passed back to adapter.getItem.
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        rv_school.setAdapter(mLRecyclerViewAdapter);
        rv_school.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Ends the list's own refresh at once; with pull refresh and load-more turned off
                // below, SmartRefreshLayout drives both gestures instead.
                rv_school.refreshComplete(0);
            }
        });
        // Nested scrolling is off so the list scrolls with the outer refresh layout and does not
        // take the gesture itself.
        rv_school.setNestedScrollingEnabled(false);
        rv_school.setLoadMoreEnabled(false);
        rv_school.setPullRefreshEnabled(false);
        rv_school.setLayoutManager(new LinearLayoutManager(getActivity()));
        smartRefreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Waits 1000 ms before acting, so the old items stay visible until page is reset
                // to 1, the adapter is cleared and page 1 is requested again.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        page = 1;
                        adapter.clear();
                        reloadNearbyList();
                    }
                }, 1000);
            }
        });
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load-more leaves page as it is; the last successful response already advanced it
                // to the next page to fetch.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        reloadNearbyList();
                    }
                }, 1000);
            }
        });
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(getActivity(), SchoolDetailActivity.class);
                // The tapped nearby item is passed to the detail screen as the "data" extra.
                intent.putExtra("data", adapter.getItem(position));
                startActivity(intent);
            }
        });

        // A uid of "-1" means nobody is signed in, so the login prompt takes the place of the
        // joined-schools list.
        if (!YxyApp.getUid().equals("-1")) {
            getSettleInSchool();
        } else {
            Log.i("===", YxyApp.getUid());
            setNoLoginView();
        }

        // The ads and the first page of nearby items load whether or not the user is signed in;
        // this first request uses the located city and its city code.
        getAd();
        getNearbyList(YxyApp.locationInfo.getCity(), YxyApp.locationInfo.getLNG(), YxyApp.locationInfo.getLAT(), YxyApp.locationInfo.getCityCode());
    }

    /**
     * 获取入驻学校
     */
    private void getSettleInSchool() {
        // On success the whole container is rebuilt. An empty list gives one placeholder row.
        // Otherwise each school gets a row with its name, a circle-cropped logo and a click
        // handler, followed by a 10 dp spacer.
        repertory.getSettleInSchool().subscribeWith(new BaseAcSubsriber<RoleSettleInSchoolBean>() {
            @Override
            public void onNext(RoleSettleInSchoolBean bean) {
                ll_container.removeAllViews();
                if (bean.getData().size() == 0) {
                    View childView = View.inflate(getActivity(), R.layout.item_at_shcool_no_settle, null);
                    ll_container.addView(childView);
                } else {
                    for (int i = 0; i < bean.getData().size(); i++) {
                        View childView = View.inflate(getActivity(), R.layout.item_at_shcool, null);
                        TextView tv_school_name = (TextView) childView.findViewById(R.id.tv_school_name);
                        TextView view = (TextView) childView.findViewById(R.id.tv_msg);
                        ImageView iv_head = (ImageView) childView.findViewById(R.id.iv_head);
                        tv_school_name.setText(bean.getData().get(i).getName());
                        Glide.with(getActivity()).load(bean.getData().get(i).getLogo()).asBitmap().transform(new GlideCircleTransform(getActivity())).into(iv_head);
                        // Number of crews, each of which carries one role, for this school; the
                        // click handler reads it to choose between opening a screen directly and
                        // showing the role dialog.
                        int size = bean.getData().get(i).getCrews().getData().size();

                        // sid and screwBean are captured as finals so the click handler, which
                        // runs later, still sees this school's data after the loop has moved on.
                        final String sid = bean.getData().get(i).getId()+"";
                        final RoleSettleInSchoolBean.DataBeanX.CrewsBean screwBean = bean.getData().get(i).getCrews();
                        // roles of this school only, for the role selection dialog
                        final List<String> roleList = new ArrayList<>();
                        for (int j = 0; j < size; j++) {
                            typeList.add(screwBean.getData().get(j).getRole());
                            roleList.add(screwBean.getData().get(j).getRole());
                        }
                        childView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A school with one role opens that role's screen at once. For
                                // example, crews teacher and patriarch give a size of 2, so the
                                // dialog shows just those two rows.
                                if (size <= 1) {
                                    String roleType = screwBean.getData().get(0).getRole();
                                    String screw_id = screwBean.getData().get(0).getId() + "";
                                    // counselor opens CounselorMainActivity with no roleType
                                    // extra; patriarch and teacher both open SchoolMainActivity,
                                    // with roleType "6" and "1" respectively. Any other role opens
                                    // nothing but is still stored in tempRoleType.
                                    if (roleType.equals("counselor")) {
                                        Intent intent = new Intent(getActivity(), CounselorMainActivity.class);
                                        intent.putExtra("schoolName", tv_school_name.getText().toString());
                                        intent.putExtra("screw_id", screw_id);
                                        intent.putExtra("sid",sid);
                                        startActivity(intent);
                                    } else if (roleType.equals("patriarch")) {
                                        Intent intent = new Intent(getActivity(), SchoolMainActivity.class);
                                        intent.putExtra("roleType", "6");
                                        intent.putExtra("schoolName", tv_school_name.getText().toString());
                                        intent.putExtra("screw_id", screw_id);
                                        intent.putExtra("sid",sid);
                                        startActivity(intent);
                                    } else if (roleType.equals("teacher")) {
                                        Intent intent = new Intent(getActivity(), SchoolMainActivity.class);
                                        intent.putExtra("roleType", "1");
                                        intent.putExtra("schoolName", tv_school_name.getText().toString());
                                        intent.putExtra("screw_id", screw_id);
                                        intent.putExtra("sid",sid);
                                        startActivity(intent);
                                    }
                                    // Stores the role's code, "1" or "6", as the dialog does.
                                    YxyApp.tempRoleType = roleType.equals("teacher") ? "1" : roleType.equals("patriarch") ? "6" : roleType;
                                } else {
                                    showSelectRoleDialog(tv_school_name.getText().toString(), roleList, screwBean, sid);
                                }
                            }
                        });
                        ll_container.addView(childView);
                        TextView spaceView = new TextView(getActivity());
                        // The spacer's height is 10 dp converted to pixels for this screen, which
                        // puts a gap between school rows.
                        spaceView.setHeight(DpUtils.dp2px(getActivity(), 10));
                        ll_container.addView(spaceView);
                    }
                }
            }

            @Override
            public void onError(Throwable t) {
                // A failed request shows the same no-school placeholder as an empty list, after
                // clearing any earlier rows.
                ll_container.removeAllViews();
                View childView = View.inflate(getActivity(), R.layout.item_at_shcool_no_settle, null);
                ll_container.addView(childView);
            }
        });
    }

    /**
     * 设置用户未登录看到的界面
     */
    private void setNoLoginView() {
        // Tapping anywhere on the prompt opens the login screen; the prompt is added to the
        // container without removing what is already there.
        View view = View.inflate(getActivity(), R.layout.view_no_login, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), LoginActivity.class));
            }
        });
        ll_container.addView(view);
    }

    /**
     * Requests the nearby list for the picked city if one was chosen, else for the located one.
     */
    private void reloadNearbyList() {
        if (adCode != null) {
            // The picked city's adCode goes with the coordinates saved at pick time, while the
            // city name still comes from the located position.
            getNearbyList(YxyApp.locationInfo.getCity(), lng, lat, adCode);
        } else {
            getNearbyList(YxyApp.locationInfo.getCity(), YxyApp.locationInfo.getLNG(), YxyApp.locationInfo.getLAT(), YxyApp.locationInfo.getCityCode());
        }
    }

    /**
     * 获取就近推荐
     */
    private void getNearbyList(String city, double lng, double lat, String city_code) {
        // Sends the current page. Success appends the items, advances page and ends both the
        // refresh and the load-more animations, whichever one is running. Failure only ends the
        // animations, so the next try asks for the same page. For example, a first load of page 1
        // sets page to 2, load-more then fetches 2 and sets 3, and a refresh starts over at 1.
        HomeRepertory repertory = new HomeRepertory();
        repertory.getNearbyList(city, lng, lat, city_code, page).subscribeWith(new BaseAcSubsriber<RestFulBaseResponse<ArrayList<HomeNearbyListBean>>>() {
            @Override
            public void onNext(RestFulBaseResponse<ArrayList<HomeNearbyListBean>> homeNearbyListBeanBaseResponse) {
                page++;
                adapter.addAll(homeNearbyListBeanBaseResponse.getData());
                adapter.notifyDataSetChanged();
                smartRefreshLayout.finishRefresh();
                smartRefreshLayout.finishLoadMore();
            }

            @Override
            public void onError(Throwable t) {
                smartRefreshLayout.finishRefresh();
                smartRefreshLayout.finishLoadMore();
            }
        });
    }

    /**
     * 获取广告
     */
    private void getAd() {
        // A failed ad request is ignored, so the banner is never given images or started.
        repertory1.getAd().subscribeWith(new BaseAcSubsriber<AdBean>() {
            @Override
            public void onNext(AdBean bean) {
                initBanner(bean);
            }

            @Override
            public void onError(Throwable t) {

            }
        });
    }

    /**
     * 显示角色类型选择框
     */
    private void showSelectRoleDialog(final String schoolName, final List<String> typeList, final RoleSettleInSchoolBean.DataBeanX.CrewsBean screwBean, final String sid) {
        // The typeList parameter shadows the field of the same name and holds only the roles of
        // the tapped school. Rows are hidden first and then shown only for the roles present in
        // it.
        View view1 = View.inflate(getActivity(), R.layout.dialog_select_role, null);
        final RelativeLayout rl_parent = (RelativeLayout) view1.findViewById(R.id.rl_parent);
        final RelativeLayout rl_teacher = (RelativeLayout) view1.findViewById(R.id.rl_teacher);
        final RelativeLayout rl_counselor = (RelativeLayout) view1.findViewById(R.id.rl_counselor);
        ImageView view2 = (ImageView) view1.findViewById(R.id.iv_parent_select);
        ImageView view3 = (ImageView) view1.findViewById(R.id.iv_teacher_select);
        ImageView view4 = (ImageView) view1.findViewById(R.id.iv_counselor_select);
        ImageView iv_close = (ImageView) view1.findViewById(R.id.iv_close);
        rl_parent.setVisibility(View.GONE);
        rl_teacher.setVisibility(View.GONE);
        rl_counselor.setVisibility(View.GONE);
        if (typeList.contains("teacher")) {
            rl_teacher.setVisibility(View.VISIBLE);
        }
        if (typeList.contains("patriarch")) {
            rl_parent.setVisibility(View.VISIBLE);
        }
        if (typeList.contains("counselor")) {
            rl_counselor.setVisibility(View.VISIBLE);
        }
        // Records one crew id per role from this school's crews; if a role appears twice, the
        // later crew's id wins.
        for (int i = 0; i < screwBean.getData().size(); i++) {
            if (screwBean.getData().get(i).getRole().equals("patriarch")) {
                p_screw_id = screwBean.getData().get(i).getId() + "";
            }
            if (screwBean.getData().get(i).getRole().equals("teacher")) {
                t_screw_id = screwBean.getData().get(i).getId() + "";
            }
            if (screwBean.getData().get(i).getRole().equals("counselor")) {
                c_screw_id = screwBean.getData().get(i).getId() + "";
            }
        }
        final Dialog dialog = new Dialog(getActivity(), R.style.Theme_Normall);
        dialog.setContentView(view1);

        WindowManager windowManager = getActivity().getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Sets the dialog to the full display width; the attributes must be written back to the
        // window for the new width to apply.
        lp.width = display.getWidth();
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setAttributes(lp);
        dialog.show();
        // Each row dismisses the dialog, opens the role's screen with that role's crew id, the
        // school name and sid, and stores the role code in tempRoleType.
        rl_teacher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(getActivity(), SchoolMainActivity.class);
                intent.putExtra("roleType", "1");
                intent.putExtra("screw_id", t_screw_id);
                intent.putExtra("schoolName", schoolName);
                intent.putExtra("sid", sid);
                startActivity(intent);
                YxyApp.tempRoleType = "1";
            }
        });
        rl_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(getActivity(), SchoolMainActivity.class);
                intent.putExtra("roleType", "6");
                intent.putExtra("screw_id", p_screw_id);
                intent.putExtra("schoolName", schoolName);
                intent.putExtra("sid", sid);
                startActivity(intent);
                YxyApp.tempRoleType = "6";
            }
        });
        // This row sends no roleType extra; tempRoleType becomes "counselor", as for a school
        // where that is the only role.
        rl_counselor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(getActivity(), CounselorMainActivity.class);
                intent.putExtra("schoolName", schoolName);
                intent.putExtra("screw_id", c_screw_id);
                intent.putExtra("sid", sid);
                startActivity(intent);
                YxyApp.tempRoleType = "counselor";
            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 初始化广告位
     */
    private void initBanner(AdBean bean) {
        // The list is cleared first so that a second ad response replaces the images instead of
        // adding to them. Paths keep the order of the response, and the banner autoplays every
        // 2000 ms with a centred indicator.
        bannerList.clear();
        for (int i = 0; i < bean.getData().size(); i++) {
            bannerList.add(bean.getData().get(i).getPath());
        }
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result, as from a picker or scanner closed without choosing, is ignored.
        if (data != null) {
            if (requestCode == 1) {//切换定位城市
                String result = data.getExtras().getString("cityName");
                // Once adCode is set, later refreshes and load-mores go through the picked-city
                // branch of reloadNearbyList.
                adCode = data.getExtras().getString("adCode");
                tv_city_name.setText(result);
                Log.i("===", "" + adCode);
                page = 1;
                adapter.clear();
                lat = YxyApp.locationInfo.getLAT();
                lng = YxyApp.locationInfo.getLNG();
                // Sends the new adCode with the located lat and lng, while the city name still
                // comes from locationInfo. The page restarts at 1 on an empty adapter.
                getNearbyList(YxyApp.locationInfo.getCity(), lng, lat, adCode);
            }

            if (requestCode == SCANREQUEST) {//扫一扫
                if (data != null) {
                    // The scanned text is trimmed and given a trailing slash before it is handed
                    // to ScanActivity, so "abc " becomes "abc/".
                    String url = data.getExtras().getString("url").trim() + "/";
                    startActivity(new Intent(getActivity(), ScanActivity.class).putExtra("url", url));
                }
            }
        }
    }


    /**
     * 学校推荐
     */
    class SchoolRecommendAdapter extends BaseAdapter {

        /**
         * Row data come from the list given to the constructor; getCount and getItem index
         * straight into it.
         */
        private List<String> categoryClassList;

        public SchoolRecommendAdapter(List<String> categoryClassList) {
            this.categoryClassList = categoryClassList;
        }

        @Override
        public int getCount() {
            return categoryClassList.size();
        }

        @Override
        public Object getItem(int position) {
            return categoryClassList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new row on every call, ignoring convertView and the item at position, so
            // every row shows the same layout.
            View view = View.inflate(getActivity(), R.layout.item_school_recommend, null);
            return view;
        }
    }
}
