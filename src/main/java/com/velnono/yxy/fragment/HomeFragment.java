/*
 * Builds the home screen and loads its sections from HomeRepertory: an ad banner, two news
 * headlines, a category grid, a horizontal row of recommended entries and a paged nearby list. The
 * city, adCode and coordinates are taken once from YxyApp.locationInfo, or from defaults when it
 * is null, and are then passed to each request. A pull-to-refresh, a city picked in
 * SelectLocationActivity, or an EventBus city message all reset both page counters, clear the
 * nearby list and reload every section except the news. Each request answers through a
 * BaseAcSubsriber callback that writes straight into the views, so the order in which results
 * arrive does not matter.
 */
package com.velnono.yxy.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.search.district.DistrictSearch;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.velnono.yxy.R;
import com.velnono.yxy.YxyApp;
import com.velnono.yxy.activity.ChanYeYuanlActivity;
import com.velnono.yxy.activity.MyCaptureActivity;
import com.velnono.yxy.activity.MySettleSchoolActivity;
import com.velnono.yxy.activity.NewsListActivity;
import com.velnono.yxy.activity.ScanActivity;
import com.velnono.yxy.activity.SchoolCategoryActivity;
import com.velnono.yxy.activity.SchoolCategoryMoreActivity;
import com.velnono.yxy.activity.SchoolDetailActivity;
import com.velnono.yxy.activity.SearchActivity;
import com.velnono.yxy.activity.SelectLocationActivity;
import com.velnono.yxy.activity.WebViewDetailActivity;
import com.velnono.yxy.adapter.RecommendNearestAdapter;
import com.velnono.yxy.base.BaseAcSubsriber;
import com.velnono.yxy.base.BaseFragment;
import com.velnono.yxy.base.BaseResponse;
import com.velnono.yxy.base.RestFulBaseResponse;
import com.velnono.yxy.bean.AdBean;
import com.velnono.yxy.bean.HomeCategoryBean;
import com.velnono.yxy.bean.HomeNearbyListBean;
import com.velnono.yxy.bean.NewsListBean;
import com.velnono.yxy.bean.new_model.EventBusMsg;
import com.velnono.yxy.repertory.HomeRepertory;
import com.velnono.yxy.utils.DpUtils;
import com.velnono.yxy.utils.GlideImageloader;
import com.velnono.yxy.utils.RecycleView;
import com.velnono.yxy.utils.TimeUtils;
import com.velnono.yxy.utils.ToastUtils;
import com.velnono.yxy.utils.glide.GlideRoundTransform;
import com.velnono.yxy.widget.MyGridView;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment extends BaseFragment {
    private TextView tv_city_name,tv_news_one_time,tv_news_one,tv_news_two,tv_news_two_time;
    private LinearLayout ll_select_city,ll_notice,ll_at_school,ll_my_point,ll_news,ll_refresh_change;
    private RelativeLayout rl_search;
    private LinearLayout ll_recommend_container;
    private RecycleView rv_home;
    private TextView tv_empty;
    private MyGridView gv_class;
    private ImageView iv_scan;
    private ClassCategoryAdapter mClassCategoryAdapter;
    private RecommendNearestAdapter adapter;
    private HomeRepertory repertory;
    /**
     * The city, adCode and coordinates used as parameters for every load; city and adCode are
     * replaced whenever another city is chosen, but lng and lat are only set in initView.
     */
    private String city;
    private String adCode;
    private double lng,lat;
    /**
     * Request code for the scan screen; it differs from the 1 used for city selection so
     * onActivityResult can tell the two results apart.
     */
    private int SCANREQUEST=0x02;//扫码返回
    private Banner mBanner;
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    /**
     * Image paths kept at the same indexes as the ad data, so a banner click position can look up
     * the matching link.
     */
    private List<String> bannerList = new ArrayList<>();
    /**
     * Shared by the grid adapter and its click listener; it holds the server categories followed
     * by one extra "更多" entry.
     */
    private List<HomeCategoryBean> categoryList=new ArrayList<>();
    /**
     * Next page of the nearby list to request; it starts at 1 and only moves forward when a load
     * succeeds.
     */
    private int page=1;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * Next page of the recommendation row; it wraps back to 1 after the last page instead of
     * stopping.
     */
    private int goodRecommendPage=1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the returned view is attached by the fragment machinery
        // rather than here.
        View view=View.inflate(getActivity(), R.layout.fragment_home,null);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            //4.4适配
            view.findViewById(R.id.view_status).setVisibility(View.GONE);
        }
        // Registered here and unregistered in onDestroyView, so every created view registers
        // exactly once; registering twice without unregistering makes EventBus throw.
        EventBus.getDefault().register(this);
        repertory=new HomeRepertory();
        initView(view);
        return view;
    }

    private DistrictSearch mDistrictSearch;

    private void initView(View mView) {

        // Without location info the screen falls back to the default city name, zero coordinates
        // and YxyApp.defaultCityCode.
        if (YxyApp.locationInfo!=null){
            city=YxyApp.locationInfo.getCity();
            lat=YxyApp.locationInfo.getLAT();
            lng=YxyApp.locationInfo.getLNG();
            adCode=YxyApp.locationInfo.getCityCode();
        }else {
            city="兰州";
            lat=0.0;
            lng=0.0;
            adCode=YxyApp.defaultCityCode;
        }
        mBanner=(Banner)mView.findViewById(R.id.banner);
        iv_scan=(ImageView)mView.findViewById(R.id.iv_scan);
        iv_scan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(getActivity(), MyCaptureActivity.class),SCANREQUEST);
            }
        });



        tv_news_one=(TextView)mView.findViewById(R.id.tv_news_one);
        tv_news_one_time=(TextView)mView.findViewById(R.id.tv_news_one_time);
        tv_news_two=(TextView)mView.findViewById(R.id.tv_news_two);
        tv_news_two_time=(TextView)mView.findViewById(R.id.tv_news_two_time);
        tv_empty=(TextView)mView.findViewById(R.id.tv_empty);
        tv_city_name=(TextView)mView.findViewById(R.id.tv_city_name);
        ll_news=(LinearLayout)mView.findViewById(R.id.ll_news);
        ll_refresh_change=(LinearLayout)mView.findViewById(R.id.ll_refresh_change);
        ll_refresh_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The recommendation row shows the next page, and page 1 again after the last one.
                getGoodRecommendList(city+"",adCode);
            }
        });
        ll_select_city=(LinearLayout)mView.findViewById(R.id.ll_select_city);
        ll_select_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(getActivity(),SelectLocationActivity.class),1);
            }
        });
        ll_notice=(LinearLayout)mView.findViewById(R.id.ll_notice);
        ll_notice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(),NewsListActivity.class));
            }
        });
        rl_search=(RelativeLayout)mView.findViewById(R.id.rl_search);
        rl_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(),SearchActivity.class));
            }
        });
        ll_at_school=(LinearLayout)mView.findViewById(R.id.ll_at_school);
        ll_at_school.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(),MySettleSchoolActivity.class));
            }
        });
        ll_my_point=(LinearLayout)mView.findViewById(R.id.ll_my_point);
        ll_my_point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.showShortToast("暂未开放此功能");
            }
        });
        smartRefreshLayout=(SmartRefreshLayout)mView.findViewById(R.id.smartRefreshLayout);
        gv_class=(MyGridView)mView.findViewById(R.id.gv_class);
        ll_recommend_container=(LinearLayout)mView.findViewById(R.id.ll_recommend_container);
        rv_home=(RecycleView)mView.findViewById(R.id.rv_home);
        adapter=new RecommendNearestAdapter(getActivity());
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        rv_home.setAdapter(mLRecyclerViewAdapter);
        // The inner list has its own pull-refresh and load-more turned off and its refresh
        // callback ends at once, because paging and refreshing are driven by the outer
        // SmartRefreshLayout.
        rv_home.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                rv_home.refreshComplete(0);
            }
        });
        // Nested scrolling is off so the list scrolls along with the rest of the page instead of
        // on its own.
        rv_home.setNestedScrollingEnabled(false);
        rv_home.setLoadMoreEnabled(false);
        rv_home.setPullRefreshEnabled(false);
        rv_home.setLayoutManager(new LinearLayoutManager(getActivity()));

        smartRefreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Both counters are reset and the list is emptied before reloading, otherwise the
                // new first page would be appended after old entries.
                page=1;
                goodRecommendPage=1;
                adapter.clear();
                getAd();
                getHomeCategoryList("7","1");
                getNearbyList(city,lng,lat,adCode);
                getGoodRecommendList(city+"",adCode);
            }
        });
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load-more reuses getNearbyList, which asks for the current page and appends the
                // results.
                getNearbyList(city,lng,lat,adCode);
            }
        });
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Entries of type 2 open ChanYeYuanlActivity and every other type opens
                // SchoolDetailActivity; the whole item is passed as the "data" extra.
                if (adapter.getItem(position).getType()==2){
                    Intent intent=new Intent(getActivity(), ChanYeYuanlActivity.class);
                    intent.putExtra("data", adapter.getItem(position));
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(getActivity(), SchoolDetailActivity.class);
                    intent.putExtra("data", adapter.getItem(position));
                    startActivity(intent);
                }
            }
        });
        // The first load of every section; the news headlines are only fetched here and are not
        // reloaded by refresh or a city change.
        getAd();
        getNewsList();
        getHomeCategoryList("7","1");
        getNearbyList(city,lng,lat,adCode);
        getGoodRecommendList(city+"",adCode);
        String s;
        if (YxyApp.locationInfo==null){
            s="兰州市";
        }else {
            s=YxyApp.locationInfo.getCity();
        }
        // The trailing 市 is removed before display, so "兰州市" is shown as "兰州".
        if (s.contains("市")){
            tv_city_name.setText(s.replace("市",""));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data!=null) {
            // Result from SelectLocationActivity, read from the "cityName" and "adCode" extras.
            if (requestCode == 1) {
                String result = data.getExtras().getString("cityName");
                adCode = data.getExtras().getString("adCode");
                tv_city_name.setText(result);
                city = result;
                Log.i("===","" + adCode);
                // These two city names always get a fixed adCode, whatever adCode came back with
                // the result.
                if (result.equals("成都")){
                    adCode="510100";
                }
                if (result.equals("兰州")){
                    adCode="620100";
                }
                // The new adCode is also written back to the shared location info, so other code
                // reading YxyApp.locationInfo sees the chosen city.
                if (YxyApp.locationInfo!=null) {
                    YxyApp.locationInfo.setCityCode(adCode);
                }
                page=1;
                goodRecommendPage=1;
                adapter.clear();
                getAd();
                getHomeCategoryList("7","1");
                getNearbyList(city,lng,lat,adCode);
                getGoodRecommendList(city+"",adCode);
            }
            if (requestCode==SCANREQUEST&&data!=null){
                // The scanned url is trimmed and given a trailing slash, so " abc " becomes
                // "abc/".
                String url = data.getExtras().getString("url").trim() +"/";
                startActivity(new Intent(getActivity(), ScanActivity.class).putExtra("url",url));
            }
        }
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

    private void getNewsList() {
        repertory.getNewsList().subscribeWith(new BaseAcSubsriber<BaseResponse<NewsListBean>>() {
            @Override
            public void onNext(BaseResponse<NewsListBean> newsListBeanBaseResponse) {
                tv_empty.setVisibility(View.GONE);
                ll_news.setVisibility(View.VISIBLE);
                // The size checks handle zero, one or more results; only the first two items are
                // shown and any extra ones are ignored.
                if (newsListBeanBaseResponse.getData().getList().size()>0) {
                    tv_news_one.setText(newsListBeanBaseResponse.getData().getList().get(0).getDescribe());
                    tv_news_one_time.setText(TimeUtils.getTimeFormatText(newsListBeanBaseResponse.getData().getList().get(0).getCreated_at()));
                }
                if (newsListBeanBaseResponse.getData().getList().size()>1) {
                    tv_news_two.setText(newsListBeanBaseResponse.getData().getList().get(1).getDescribe());
                    tv_news_two_time.setText(TimeUtils.getTimeFormatText(newsListBeanBaseResponse.getData().getList().get(1).getCreated_at()));
                }
            }

            @Override
            public void onError(Throwable t) {
                    // On failure the news block is swapped for the empty text.
                    tv_empty.setVisibility(View.VISIBLE);
                    ll_news.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Called with count "7" and is_recommend "1"; the grid is rebuilt from scratch on each
     * successful answer.
     */
    private void getHomeCategoryList(String count,String is_recommend) {
        repertory.getHomeCategoryList(count,is_recommend).subscribeWith(new BaseAcSubsriber<BaseResponse<ArrayList<HomeCategoryBean>>>() {
            @Override
            public void onNext(final BaseResponse<ArrayList<HomeCategoryBean>> homeCategoryBeanBaseResponse) {
                categoryList.clear();
                categoryList.addAll(homeCategoryBeanBaseResponse.getData());
                // The "更多" entry has only a name, no id or icon, and always sits right after the
                // server categories.
                HomeCategoryBean bean=new HomeCategoryBean();
                bean.setName("更多");
                categoryList.add(bean);
                mClassCategoryAdapter=new ClassCategoryAdapter(categoryList);
                gv_class.setAdapter(mClassCategoryAdapter);
                gv_class.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The check uses the server list size, so with 7 categories positions 0 to
                        // 6 open a category and position 7, the "更多" entry, opens
                        // SchoolCategoryMoreActivity.
                        if (position>=homeCategoryBeanBaseResponse.getData().size()){
                            startActivity(new Intent(getActivity(),SchoolCategoryMoreActivity.class));
                        }else{
                            Intent intent = new Intent(getActivity(),SchoolCategoryActivity.class);
                            intent.putExtra("classify_id", categoryList.get(position).getId()+"");
                            startActivity(intent);
                        }
                    }
                });
            }

            @Override
            public void onError(Throwable t) {

            }
        });
    }

    private void getNearbyList(String city,final double lng,final double lat,String city_code) {
        repertory.getNearbyList(city,lng,lat,city_code,page).subscribeWith(new BaseAcSubsriber<RestFulBaseResponse<ArrayList<HomeNearbyListBean>>>() {

            @Override
            public void onNext(RestFulBaseResponse<ArrayList<HomeNearbyListBean>> homeNearbyListBeanBaseResponse) {
                Log.i("===","1111111");
                // The page moves forward only on success, so a failed load-more asks for the same
                // page again next time.
                page++;
                adapter.addAll(homeNearbyListBeanBaseResponse.getData());
                adapter.notifyDataSetChanged();
                // Both finish calls are made because this one callback serves both pull-to-refresh
                // and load-more.
                smartRefreshLayout.finishRefresh();
                smartRefreshLayout.finishLoadMore();
                Log.i("===","2222");
            }

            @Override
            public void onError(Throwable t) {
                Log.i("===",String.valueOf(t.getMessage()));
                smartRefreshLayout.finishRefresh();
                smartRefreshLayout.finishLoadMore();
            }
        });
    }

    private void getGoodRecommendList(String city,String city_code) {
        repertory.getGoodReCommendList(city,city_code,goodRecommendPage).subscribeWith(new BaseAcSubsriber<RestFulBaseResponse<ArrayList<HomeNearbyListBean>>>() {

            @Override
            public void onNext(RestFulBaseResponse<ArrayList<HomeNearbyListBean>> bean) {
                Log.i("===","============");

                    // The counter moves ahead as soon as a page arrives; with 3 total pages it
                    // goes 1 to 2, 2 to 3, then 3 back to 1.
                    goodRecommendPage = goodRecommendPage < bean.getMeta().getPagination().getTotal_pages() ? goodRecommendPage + 1 : 1;
                    // The row is rebuilt on each load: a 12dp spacer first, then one card and one
                    // spacer for each entry, so 3 entries give 7 children.
                    ll_recommend_container.removeAllViews();
                    TextView headerView2 = new TextView(getActivity());
                    headerView2.setWidth(DpUtils.dp2px(getActivity(), 12));
                    ll_recommend_container.addView(headerView2);
                for (int i=0;i<bean.getData().size();i++){
                    View view = View.inflate(getActivity(), R.layout.item_recommend_good, null);
                    ImageView iv_img_cover=(ImageView)view.findViewById(R.id.iv_img_cover);
                    TextView tv_star_point=(TextView)view.findViewById(R.id.tv_star_point);
                    TextView tv_name=(TextView)view.findViewById(R.id.tv_name);
                    LinearLayout ll_star_container=(LinearLayout)view.findViewById(R.id.ll_star_container);
                    Glide.with(getActivity())
                            .load(bean.getData().get(i).getExtension_img())
                            .asBitmap()
                            .placeholder(R.drawable.img_placeholder)
                            .into(iv_img_cover);
                    tv_star_point.setText(bean.getData().get(i).getRating()+"");
                    tv_name.setText(bean.getData().get(i).getName());
                    // Adding 0.5 before the int cast rounds the rating, so 3.5 shows 4 stars and
                    // 3.4 shows 3.
                    int star=(int)(bean.getData().get(i).getRating()+0.5);
                    for (int j=0;j<star;j++){
                        View view2 = View.inflate(getActivity(), R.layout.item_little_star, null);
                        ll_star_container.addView(view2);
                    }
                    Log.i("===","============1");
                    // A final copy of the entry is kept so each card's click listener opens its
                    // own entry.
                    final HomeNearbyListBean data = bean.getData().get(i);
                    ll_recommend_container.addView(view);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), SchoolDetailActivity.class);
                        intent.putExtra("data", data);
                        startActivity(intent);
                        }
                    });
                    TextView headerView3 = new TextView(getActivity());
                    headerView3.setWidth(DpUtils.dp2px(getActivity(), 12));
                    ll_recommend_container.addView(headerView3);

                }
            }

            @Override
            public void onError(Throwable t) {
                // A failed load empties the row instead of leaving the previous page on screen.
                ll_recommend_container.removeAllViews();
            }
        });
    }
    /**
     * Fills the banner from the ad data; the listener holds on to this bean, so clicks always
     * resolve against the latest ads.
     */
    private void initBanner(final AdBean bean) {
        bannerList.clear();
        for (int i=0;i<bean.getData().size();i++){
            bannerList.add(bean.getData().get(i).getPath());
        }
        //加载图片
        mBanner.setImageLoader(new GlideImageloader());
        //是否自动轮播
        mBanner.isAutoPlay(true);
        //banner播放之间的间隔时间
        mBanner.setDelayTime(4000);
        //指示器位置
        mBanner.setIndicatorGravity(BannerConfig.CENTER);
        //点击事件
        mBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                Intent intent=new Intent(getActivity(), WebViewDetailActivity.class);
                // The click position indexes bean.getData(), which lines up with bannerList
                // because both were filled in the same order.
                intent.putExtra("url",bean.getData().get(position).getLink());
                intent.putExtra("title","示例应用");
                startActivity(intent);
            }
        });

        //banner设置方法全部调用完毕时最后调用
        //load images
        mBanner.setImages(bannerList);
        mBanner.start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so the views can be updated directly; it reloads the same
     * sections as a city chosen through onActivityResult but does not write the adCode back to
     * YxyApp.locationInfo.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateCityName(EventBusMsg msg) {
        tv_city_name.setText(msg.getMsg());
        city=msg.getMsg();
        // The same fixed adCode overrides as in onActivityResult; for any other name the previous
        // adCode stays in use.
        if (msg.getMsg().equals("成都")){
            adCode="510100";
        }
        if (msg.getMsg().equals("兰州")){
            adCode="620100";
        }
        Log.i("===","" + adCode);
        page=1;
        goodRecommendPage=1;
        adapter.clear();
        getAd();
        getHomeCategoryList("7","1");
        getNearbyList(city,lng,lat,adCode);
        getGoodRecommendList(city+"",adCode);
       }


    /**
     * Grid adapter over the list it is given, without copying it, so it reads whatever
     * categoryList holds at the time.
     */
    class ClassCategoryAdapter extends BaseAdapter{

        private List<HomeCategoryBean> categoryClassList;

        public ClassCategoryAdapter(List<HomeCategoryBean> categoryClassList) {
            this.categoryClassList=categoryClassList;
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
            // The position is used as the item id, since the categories are only looked up by
            // index.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new item view is inflated on every call and convertView is not reused.
            View classCategoryView = View.inflate(getActivity(), R.layout.item_class_category, null);
            ImageView iv_img=(ImageView)classCategoryView.findViewById(R.id.iv_img);
            TextView tv_name=(TextView)classCategoryView.findViewById(R.id.tv_name);
            tv_name.setText(categoryClassList.get(position).getName());
            // The icon is center-cropped and then rounded; the extra "更多" entry has no icon set.
            Glide.with(getActivity())
                    .load(categoryClassList.get(position).getIcon())
                    .transform(new CenterCrop(getActivity()), new GlideRoundTransform(getActivity()))
                    .placeholder(R.drawable.icon_more)
                    .into(iv_img);
            return classCategoryView;
        }
    }
}
