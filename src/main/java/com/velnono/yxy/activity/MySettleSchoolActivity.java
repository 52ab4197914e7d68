/*
 * Shows the signed-in user's joined schools, an ad banner and a paged list of nearby schools, and
 * routes taps to school, role, login, search, scan and region screens. onCreate sets the layout
 * and calls initView. initView wires the buttons and the refresh layout, then starts three
 * requests: joined schools (or a login prompt when the uid is "-1"), ads, and page 1 of the nearby
 * list. getNearbyList shares the page counter and adapter with the pull-refresh and load-more
 * handlers and with onActivityResult, which resets both before fetching for a newly chosen region.
 * A joined school with one crew opens its role's screen directly; one with more opens
 * showSelectRoleDialog, which stores crew ids in the three screw_id fields that its click
 * listeners read.
 */
package com.velnono.yxy.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.Display;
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
import com.velnono.yxy.activity.schoolmain.CounselorMainActivity;
import com.velnono.yxy.activity.schoolmain.SchoolMainActivity;
import com.velnono.yxy.adapter.RecommendNearestAdapter;
import com.velnono.yxy.base.BaseAcSubsriber;
import com.velnono.yxy.base.BaseActivity;
import com.velnono.yxy.base.RestFulBaseResponse;
import com.velnono.yxy.bean.AdBean;
import com.velnono.yxy.bean.HomeNearbyListBean;
import com.velnono.yxy.bean.RoleSettleInSchoolBean;
import com.velnono.yxy.repertory.HomeRepertory;
import com.velnono.yxy.repertory.SchoolRepertory;
import com.velnono.yxy.utils.DpUtils;
import com.velnono.yxy.utils.GlideImageloader;
import com.velnono.yxy.utils.RecycleView;
import com.velnono.yxy.utils.ToastUtils;
import com.velnono.yxy.utils.glide.GlideCircleTransform;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

public class MySettleSchoolActivity extends BaseActivity{
    private SmartRefreshLayout smartRefreshLayout;
    private RecycleView rv_school;
    private RecommendNearestAdapter adapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    private GridView gv_school;
    private ImageView iv_scan;
    private Banner mBanner;
    private List<String> list = new ArrayList<>();
    /**
     * Image paths for the banner, rebuilt by initBanner from each ad response.
     */
    private List<String> bannerList = new ArrayList<>();
    /**
     * Request code for the scanner screen; onActivityResult tells it apart from request code 1,
     * which is region selection.
     */
    private int SCANREQUEST = 2;
    /**
     * Null until a region comes back from SelectLocationActivity; once set, refresh and load-more
     * query with it and the stored lat/lng instead of the current location's city code.
     */
    private String adCode;
    private LinearLayout ll_select_city;
    private LinearLayout ll_school_comment;
    private LinearLayout ll_container;
    private TextView tv_city_name;
    private HomeRepertory repertory1;
    private SchoolRepertory repertory;
    private RelativeLayout rl_search;
    private Handler handler;
    /**
     * Next nearby-list page to request, starting at 1; getNearbyList advances it only after a
     * successful response, and pull-refresh and region changes reset it to 1.
     */
    private int page = 1;
    /**
     * Crew ids per role (patriarch, teacher, counselor), written by showSelectRoleDialog for the
     * school whose dialog is opening and read by its row listeners when clicked.
     */
    String p_screw_id="";
    String t_screw_id="";
    String c_screw_id="";

    /**
     * Copied from the current location when a region is chosen; only read together with a non-null
     * adCode.
     */
    private double lat;
    private double lng;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_settle_school);
        // The status bar placeholder view is removed on versions below API 21 (Lollipop).
        if (android.os.Build.VERSION.SDK_INT<android.os.Build.VERSION_CODES.LOLLIPOP){
            findViewById(R.id.view_status).setVisibility(View.GONE);
        }
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText("在读学校");
        RelativeLayout rv_back = findViewById(R.id.rv_back);
        rv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initView();
    }

    /**
     * Finds the views, attaches navigation listeners and list/refresh behaviour, then fires the
     * initial requests; the adapter must exist before getNearbyList runs, since its callback
     * appends to it.
     */
    private void initView() {
        repertory = new SchoolRepertory();
        repertory1 = new HomeRepertory();
        ll_container = findViewById(R.id.ll_container);
        mBanner = findViewById(R.id.banner);
        iv_scan = findViewById(R.id.iv_scan);
        iv_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The scan result arrives in onActivityResult under SCANREQUEST, where its URL is
                // forwarded to ScanActivity.
                startActivityForResult(new Intent(MySettleSchoolActivity.this, MyCaptureActivity.class), SCANREQUEST);
            }
        });
        rl_search = findViewById(R.id.rl_search);
        rl_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MySettleSchoolActivity.this, SearchActivity.class));
            }
        });

        //选择地区
        ll_select_city = findViewById(R.id.ll_select_city);
        ll_select_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1 ties this screen's result to the region branch of
                // onActivityResult.
                startActivityForResult(new Intent(MySettleSchoolActivity.this, SelectLocationActivity.class), 1);
            }
        });

        ll_school_comment = findViewById(R.id.ll_school_comment);
        ll_school_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MySettleSchoolActivity.this, CommentActivity.class));
            }
        });

        tv_city_name = findViewById(R.id.tv_city_name);

        smartRefreshLayout = findViewById(R.id.smartRefreshLayout);
        rv_school = findViewById(R.id.rv_school);
        adapter = new RecommendNearestAdapter(MySettleSchoolActivity.this);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        // The LRecyclerViewAdapter wrapper supplies the item click callback below; positions it
        // reports are used to index the inner adapter directly.
        rv_school.setAdapter(mLRecyclerViewAdapter);
        // The list's own pull-to-refresh only completes at once; refresh and paging are switched
        // off below and handled by the outer SmartRefreshLayout instead.
        rv_school.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                rv_school.refreshComplete(0);
            }
        });

        rv_school.setNestedScrollingEnabled(false);
        rv_school.setLoadMoreEnabled(false);
        rv_school.setPullRefreshEnabled(false);
        rv_school.setLayoutManager(new LinearLayoutManager(this));
        // After a one-second delay, resets page to 1 and clears the adapter before fetching, so
        // the first page replaces the list rather than being appended. The city name always comes
        // from the current location; coordinates and code come from the chosen region if adCode is
        // set.
        smartRefreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        adapter.clear();
                        if (adCode != null) {
                            getNearbyList(YxyApp.locationInfo.getCity(), lng, lat, adCode);
                        } else {
                            getNearbyList(YxyApp.locationInfo.getCity(), YxyApp.locationInfo.getLNG(), YxyApp.locationInfo.getLAT(), YxyApp.locationInfo.getCityCode());
                        }
                    }
                }, 1000);
            }
        });

        // Same source choice as refresh but without a reset: page was already advanced by the last
        // successful response, so e.g. after pages 1 and 2 loaded this requests page 3 and appends
        // it.
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener(){
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (adCode != null) {
                            getNearbyList(YxyApp.locationInfo.getCity(), lng, lat, adCode);
                        } else {
                            getNearbyList(YxyApp.locationInfo.getCity(), YxyApp.locationInfo.getLNG(), YxyApp.locationInfo.getLAT(), YxyApp.locationInfo.getCityCode());
                        }

                    }
                }, 1000);
            }
        });

        // Items of type 2 open ChanYeYuanlActivity, every other type opens SchoolDetailActivity;
        // in both cases the tapped item itself travels as the "data" extra.
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (adapter.getItem(position).getType()==2){
                    Intent intent = new Intent(MySettleSchoolActivity.this, ChanYeYuanlActivity.class);
                    intent.putExtra("data",adapter.getItem(position));
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(MySettleSchoolActivity.this, SchoolDetailActivity.class);
                    intent.putExtra("data",adapter.getItem(position));
                    startActivity(intent);
                }
            }
        });
        // A uid of "-1" is treated as signed out, so the login prompt replaces the joined-school
        // rows.
        if (!(YxyApp.getUid().equals("-1"))){
            getSettleInSchool();
        }else{
            Log.i("===",YxyApp.getUid());
            // SHOW EMPTY VIEW
            setNoLoginView();
        }
        getAd();
        // The first nearby fetch always uses the current location, since no region has been chosen
        // yet.
        getNearbyList(YxyApp.locationInfo.getCity(), YxyApp.locationInfo.getLNG(), YxyApp.locationInfo.getLAT(), YxyApp.locationInfo.getCityCode());
    }

    /**
     * Rebuilds ll_container from the response: an empty list or an error shows the no-settle
     * layout, otherwise each school gets a row followed by a 10dp spacer.
     */
    private void getSettleInSchool() {
        repertory.getSettleInSchool().subscribeWith(new BaseAcSubsriber<RoleSettleInSchoolBean>() {
            @Override
            public void onNext(RoleSettleInSchoolBean roleInSchoolBean) {
                // Clearing first keeps repeated responses from stacking duplicate rows.
                ll_container.removeAllViews();
                if (roleInSchoolBean.getData().size()==0){
                    View childView = View.inflate(MySettleSchoolActivity.this,R.layout.item_at_shcool_no_settle,null);
                    ll_container.addView(childView);
                }else {
                    for (int i = 0;i<roleInSchoolBean.getData().size();i++){
                        View childView = View.inflate(MySettleSchoolActivity.this,R.layout.item_at_shcool,null);
                        TextView tv_school_name = childView.findViewById(R.id.tv_school_name);
                        TextView tv_msg = childView.findViewById(R.id.tv_msg);
                        ImageView iv_head = childView.findViewById(R.id.iv_head);
                        tv_school_name.setText(roleInSchoolBean.getData().get(i).getName());
                        // The unread count is a string compared with "0"; for example "3" shows
                        // "3条未读消息", while "0" shows the no-unread text.
                        if (roleInSchoolBean.getData().get(i).getNotices_count().equals("0")){
                            tv_msg.setText("无未读消息");
                        }else {
                            tv_msg.setText(roleInSchoolBean.getData().get(i).getNotices_count()+"条未读消息");
                        }
                        // The school logo is loaded as a bitmap and cropped to a circle.
                        Glide.with(MySettleSchoolActivity.this).load(roleInSchoolBean.getData().get(i).getLogo()).asBitmap().transform(new GlideCircleTransform(MySettleSchoolActivity.this)).into(iv_head);
                        // size, sid, img, screwBean and typeList are fresh locals on each pass, so every
                        // row's click listener keeps the values of its own school.
                        int size = roleInSchoolBean.getData().get(i).getCrews().getData().size();
                        String sid = roleInSchoolBean.getData().get(i).getId()+"";
                        String img = roleInSchoolBean.getData().get(i).getSchool_photo()+"";
                        RoleSettleInSchoolBean.DataBeanX.CrewsBean screwBean = roleInSchoolBean.getData().get(i).getCrews();
                        List<String> typeList = new ArrayList<>();
                        // Collects each crew's role string so the dialog knows which role rows to
                        // show.
                        for (int j =0;j<size;j++){
                            typeList.add(screwBean.getData().get(j).getRole());
                        }
                        childView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The break at the end makes the body run at most once per click;
                                // with zero crews the loop does not run and the click does
                                // nothing.
                                for (int j =0;j<size;j++){
                                    // One crew: counselor opens CounselorMainActivity, patriarch
                                    // opens SchoolMainActivity with roleType "6", teacher opens it
                                    // with roleType "1"; any other role string starts no screen.
                                    if (!(size>1)){
                                        String roleType = screwBean.getData().get(0).getRole();
                                        String screw_id = screwBean.getData().get(0).getId()+"";
                                        if (roleType.equals("counselor")){
                                            Intent intent = new Intent(MySettleSchoolActivity.this, CounselorMainActivity.class);
                                            intent.putExtra("schoolName",tv_school_name.getText().toString());
                                            intent.putExtra("screw_id",screw_id);
                                            intent.putExtra("img",img);
                                            intent.putExtra("sid",sid);
                                            startActivity(intent);
                                        }else if(roleType.equals("patriarch")){
                                            Intent intent = new Intent(MySettleSchoolActivity.this, SchoolMainActivity.class);
                                            intent.putExtra("roleType","6");
                                            intent.putExtra("schoolName",tv_school_name.getText().toString());
                                            intent.putExtra("screw_id",screw_id);
                                            intent.putExtra("img",img);
                                            intent.putExtra("sid",sid);
                                            startActivity(intent);
                                        }else if(roleType.equals("teacher")){
                                            Intent intent = new Intent(MySettleSchoolActivity.this, SchoolMainActivity.class);
                                            intent.putExtra("roleType","1");
                                            intent.putExtra("schoolName",tv_school_name.getText().toString());
                                            intent.putExtra("screw_id",screw_id);
                                            intent.putExtra("img",img);
                                            intent.putExtra("sid",sid);
                                            startActivity(intent);
                                        }
                                        // Maps teacher to "1" and patriarch to "6"; any other role
                                        // is stored as is, e.g. "counselor", matching the values
                                        // the dialog sets.
                                        YxyApp.tempRoleType = roleType.equals("teacher") ? "1" : roleType.equals("patriarch") ? "6" : roleType;
                                    }else {
                                        // Two or more crews let the user pick a role in the
                                        // dialog.
                                        showSelectRoleDialog(tv_school_name.getText().toString(),typeList,screwBean,img,sid);
                                    }
                                    // one action per click
                                    break;
                                }



                            }
                        });
                        ll_container.addView(childView);
                        TextView view = new TextView(MySettleSchoolActivity.this);
                        // Spacer height converts 10dp to pixels for the current screen density.
                        view.setHeight(DpUtils.dp2px(MySettleSchoolActivity.this, 10));
                        ll_container.addView(view);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // Failures fall back to the same empty state as a school-less response.
                ll_container.removeAllViews();
                View childView = View.inflate(MySettleSchoolActivity.this,R.layout.item_at_shcool_no_settle,null);
                ll_container.addView(childView);
            }
        });
    }

    /**
     * Adds a tappable prompt to ll_container that opens LoginActivity.
     */
    private void setNoLoginView() {
        View view = View.inflate(MySettleSchoolActivity.this, R.layout.view_no_login, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到登录界面
                startActivity(new Intent(MySettleSchoolActivity.this,LoginActivity.class));
            }
        });
        ll_container.addView(view);
    }

    /**
     * Requests the current page; on success it advances page, appends the items and closes both
     * the refresh and load-more indicators. On error only the indicators close, so page is
     * unchanged and the next attempt asks for the same page. Each call builds its own
     * HomeRepertory.
     */
    private void getNearbyList(String city,double lng, double lat,String city_code){
        HomeRepertory repertory = new HomeRepertory();
        repertory.getNearbyList(city ,lng,lat,city_code,page).subscribeWith(new BaseAcSubsriber<RestFulBaseResponse<ArrayList<HomeNearbyListBean>>>() {
            @Override
            public void onNext(RestFulBaseResponse<ArrayList<HomeNearbyListBean>> homeNearbyListBeanBaseResponse) {
                page++;
                adapter.addAll(homeNearbyListBeanBaseResponse.getData());
                adapter.notifyDataSetChanged();
                smartRefreshLayout.finishRefresh();
                smartRefreshLayout.finishLoadMore();
            }

            @Override
            public void onError(Throwable e) {
                smartRefreshLayout.finishRefresh();
                smartRefreshLayout.finishLoadMore();
            }
        });
    }

    /**
     * On success the banner is built from the response; errors are ignored, leaving the banner
     * without images.
     */
    private void getAd() {
        repertory1.getAd().subscribeWith(new BaseAcSubsriber<AdBean>() {
            @Override
            public void onNext(AdBean adBean) {

                initBanner(adBean);

            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    /**
     * Hides all three role rows, then shows each one whose role appears in typeList. The loop
     * writes each crew's id into the matching field; if a role appears twice, the later crew's id
     * wins. The dialog is stretched to the display width before showing.
     */
    private void showSelectRoleDialog(String SchoolName, List<String> typeList, RoleSettleInSchoolBean.DataBeanX.CrewsBean screwBean, String img, String sid) {
        View view1 = View.inflate(this, R.layout.dialog_select_role, null);
        RelativeLayout rl_parent = view1.findViewById(R.id.rl_parent);
        RelativeLayout rl_teacher =  view1.findViewById(R.id.rl_teacher);
        RelativeLayout rl_counselor =  view1.findViewById(R.id.rl_counselor);
        ImageView view2 = view1.findViewById(R.id.iv_parent_select);
        ImageView view3 = view1.findViewById(R.id.iv_teacher_select);
        ImageView view4 = view1.findViewById(R.id.iv_counselor_select);
        ImageView iv_close = view1.findViewById(R.id.iv_close);
        rl_parent.setVisibility(View.GONE);
        rl_teacher.setVisibility(View.GONE);
        rl_counselor.setVisibility(View.GONE);
        if (typeList.contains("teacher")){
            rl_teacher.setVisibility(View.VISIBLE);
        }
        if (typeList.contains("patriarch")){
            rl_parent.setVisibility(View.VISIBLE);
        }
        if (typeList.contains("counselor")){
            rl_counselor.setVisibility(View.VISIBLE);

        }
        for (int i = 0;i<screwBean.getData().size();i++){
            if (screwBean.getData().get(i).getRole().equals("patriarch")){
                p_screw_id = screwBean.getData().get(i).getId()+"";
            }
            if (screwBean.getData().get(i).getRole().equals("teacher")){
                t_screw_id = screwBean.getData().get(i).getId()+"";
            }
            if (screwBean.getData().get(i).getRole().equals("counselor")){
                c_screw_id = screwBean.getData().get(i).getId()+"";
            }
        }
        final Dialog dialog = new Dialog(this, R.style.Theme_Normall);
        dialog.setContentView(view1);
        //获取对话框所在的窗体
        Window dialogWindow = dialog.getWindow();

        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay(); //为获取屏幕宽、高
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); //获取对话框当前的参数值

        // Width is set to the full display width so the dialog spans the screen; setAttributes
        // applies it to the dialog window.
        p.width = d.getWidth(); //宽度设置为屏幕
        dialogWindow.setAttributes(p); //设置生效
        dialog.show();

        // Each row dismisses the dialog, opens the role's screen with the id stored above, and
        // sets tempRoleType to the same codes the single-crew path uses.
        rl_teacher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Intent intent = new Intent(MySettleSchoolActivity.this,SchoolMainActivity.class);
                intent.putExtra("roleType","1");
                intent.putExtra("screw_id",t_screw_id);
                intent.putExtra("schoolName",SchoolName);
                intent.putExtra("img",img);
                intent.putExtra("sid",sid);
                startActivity(intent);
                YxyApp.tempRoleType = "1";
            }
        });

        rl_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Intent intent = new Intent(MySettleSchoolActivity.this,SchoolMainActivity.class);
                intent.putExtra("roleType","6");
                intent.putExtra("screw_id",p_screw_id);
                intent.putExtra("schoolName",SchoolName);
                intent.putExtra("img",img);
                intent.putExtra("sid",sid);
                startActivity(intent);
                YxyApp.tempRoleType = "6";

            }
        });

        rl_counselor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Intent intent = new Intent(MySettleSchoolActivity.this,CounselorMainActivity.class);
                intent.putExtra("schoolName",SchoolName);
                intent.putExtra("screw_id",c_screw_id);
                intent.putExtra("img",img);
                intent.putExtra("sid",sid);
                startActivity(intent);
                YxyApp.tempRoleType = "counselor";
            }
        });


        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

    }

    /**
     * Rebuilds the banner from the ad paths: Glide loader, autoplay every 4000 ms, centered
     * indicator and a toast on click; setImages must come before start.
     */
    private void initBanner(AdBean adBean) {
        // Cleared so a second ad response replaces the paths instead of appending to them.
        bannerList.clear();
        for (int i = 0;i<adBean.getData().size();i++){
            bannerList.add(adBean.getData().get(i).getPath());
        }
        mBanner.setImageLoader(new GlideImageloader());
        mBanner.isAutoPlay(true);
        mBanner.setDelayTime(4000);
        mBanner.setIndicatorGravity(BannerConfig.CENTER);
        mBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                ToastUtils.showLongToast("Q_Q");
            }
        });
        mBanner.setImages(bannerList);
        mBanner.start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            if (requestCode == 1 ){
                String result = data.getExtras().getString("cityName");
                adCode = data.getExtras().getString("adCode");
                tv_city_name.setText(result);
                Log.i("===",adCode+"");
                page = 1;
                adapter.clear();
                // The stored coordinates come from the current location, not from the chosen
                // region; only adCode reflects the selection.
                lat = YxyApp.locationInfo.getLAT();
                lng = YxyApp.locationInfo.getLNG();
                getNearbyList(YxyApp.locationInfo.getCity(), lng, lat, adCode);
            }
            if (requestCode == SCANREQUEST) {
                if (data != null){
                    String url = data.getExtras().getString("url").trim()+"/";
                    startActivity(new Intent(this, ScanActivity.class).putExtra("url",url));
                }
            }
        }
    }

    /**
     * BaseAdapter over a string list; getView inflates a fresh item_school_recommend view on every
     * call, ignoring convertView and the item data, so each row shows the same layout.
     */
    class SchoolRecommendAdapter extends BaseAdapter {
        private List<String> categoryClassList;
        public SchoolRecommendAdapter(List<String> strings) {
            categoryClassList= strings;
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
            View view = View.inflate(MySettleSchoolActivity.this, R.layout.item_school_recommend,null);
            return view;
        }
    }
}
