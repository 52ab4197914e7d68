/*
 * Exposes the home-screen, city, search, news, follow and app-housekeeping requests of HomeService
 * as Flowables. Each method obtains the service call's Flowable and applies a lazily created
 * U.SchedulersTransformer through compose, keeping that transformer in a field for later calls.
 * Several methods share a single field: login, doRead and addInstall use baseResponseTransformer,
 * and deleNews, doFollow and unFollow use actionTransformer, so the first of them to run creates
 * the instance the others reuse. Some requests add the user id from YxyApp.getUid() or the token
 * from YxyApp.getToken(). The others pass only what the caller supplies or fixed values.
 */
package com.velnono.yxy.repertory;

import com.velnono.yxy.YxyApp;
import com.velnono.yxy.base.BaseResponse;
import com.velnono.yxy.base.RestFulBaseResponse;
import com.velnono.yxy.base.ServiceFactory;
import com.velnono.yxy.base.U;
import com.velnono.yxy.bean.AdBean;
import com.velnono.yxy.bean.CategoryMoreListBean;
import com.velnono.yxy.bean.CategoryMoreTitleBean;
import com.velnono.yxy.bean.CategoryRecommendBean;
import com.velnono.yxy.bean.CitySearchBean;
import com.velnono.yxy.bean.HomeCategoryBean;
import com.velnono.yxy.bean.HomeNearbyListBean;
import com.velnono.yxy.bean.HotSearchBean;
import com.velnono.yxy.bean.NewsListBean;
import com.velnono.yxy.bean.VersionBean;
import com.velnono.yxy.bean.WelcomeAdBean;
import com.velnono.yxy.bean.new_model.AgeGroupBean;
import com.velnono.yxy.bean.new_model.IPLocation;
import com.velnono.yxy.bean.new_model.UnReadMsg;
import com.velnono.yxy.service.HomeService;

import io.reactivex.Flowable;

import java.util.ArrayList;

public class HomeRepertory {


    /**
     * Every transformer field starts null and is filled on the first call of a method that uses
     * it, then kept for the life of this repertory.
     */
    private U.SchedulersTransformer<AdBean> adTransformer;
    private U.SchedulersTransformer<BaseResponse<NewsListBean>> newsListTransformer;
    private U.SchedulersTransformer<BaseResponse<CategoryMoreListBean>> categoryMoreListTransformer;
    private U.SchedulersTransformer<BaseResponse<CitySearchBean>> citySearchTransformer;
    /**
     * citySearch, getCityList and switchCityList share the same response type but each keeps its
     * own transformer field.
     */
    private U.SchedulersTransformer<BaseResponse<CitySearchBean>> cityListTransformer;
    private U.SchedulersTransformer<BaseResponse<CitySearchBean>> switchCityListTransformer;
    private U.SchedulersTransformer<BaseResponse<WelcomeAdBean>> welcomeAdTransformer;
    private U.SchedulersTransformer<HotSearchBean> hotCitySearchListTransformer;
    /**
     * Shared by login, doRead and addInstall.
     */
    private U.SchedulersTransformer<BaseResponse> baseResponseTransformer;
    private U.SchedulersTransformer<AgeGroupBean> ageGroupsTransformer;
    /**
     * The four list requests returning HomeNearbyListBean pages each keep a separate transformer
     * despite having the same generic type.
     */
    private U.SchedulersTransformer<RestFulBaseResponse<ArrayList<HomeNearbyListBean>>> searchListTransformer;
    private U.SchedulersTransformer<IPLocation> locationTransformer;
    private U.SchedulersTransformer<RestFulBaseResponse<ArrayList<HomeNearbyListBean>>> nearbyListTransformer;
    private U.SchedulersTransformer<VersionBean> versionTransformer;
    private U.SchedulersTransformer<UnReadMsg> unReadMsgTransformer;
    private U.SchedulersTransformer<RestFulBaseResponse<ArrayList<HomeNearbyListBean>>> goodRecommendListTransformer;
    private U.SchedulersTransformer<BaseResponse<ArrayList<HomeCategoryBean>>> homeCategoryListTransformer;
    private U.SchedulersTransformer<RestFulBaseResponse<ArrayList<HomeNearbyListBean>>> schoolCategoryListTransformer;
    /**
     * Shared by deleNews, doFollow and unFollow, the three calls that change follow or news state.
     */
    private U.SchedulersTransformer<BaseResponse> actionTransformer;
    private U.SchedulersTransformer<BaseResponse> spareTransformer;
    private U.SchedulersTransformer<BaseResponse<ArrayList<CategoryMoreTitleBean>>> categoryTitleListTransformer;
    private U.SchedulersTransformer<BaseResponse<ArrayList<CategoryRecommendBean>>> categoryRecommendListTransformer;

    /**
     * Assigned once by whichever constructor runs, and used by every request method afterwards.
     */
    private HomeService service;

    /**
     * Builds the service with ServiceFactory's default creation path.
     */
    public HomeRepertory() {
        service = ServiceFactory.create(HomeService.class);
    }

    /**
     * Lets a caller point this repertory at a given url; all methods then use the service built
     * for that url.
     */
    public HomeRepertory(String url) {
        service = ServiceFactory.create(url, HomeService.class);
    }

    /**
     * The ad request takes no parameters and sends no user id.
     */
    public Flowable<AdBean> getAd() {
        if (adTransformer == null) {
            adTransformer = new U.SchedulersTransformer<>();
        }
        return service.getAd()
                .compose(adTransformer);
    }

    public Flowable<BaseResponse<NewsListBean>> getNewsList() {
        if (newsListTransformer == null) {
            newsListTransformer = new U.SchedulersTransformer<>();
        }
        // Sends the current user id from YxyApp.getUid(), so the list reflects whichever uid the
        // app holds when this method is called.
        return service.getNewsList(YxyApp.getUid())
                .compose(newsListTransformer);
    }

    /**
     * Coordinates are passed as doubles here, whereas getSchoolCategoryList and
     * getCategoryMoreList take them as strings.
     */
    public Flowable<RestFulBaseResponse<ArrayList<HomeNearbyListBean>>> getNearbyList(String city, double lng, double lat,
                                                                                      String city_code, int page) {
        if (nearbyListTransformer == null) {
            nearbyListTransformer = new U.SchedulersTransformer<>();
        }
        return service.getNearbyList(city, lng, lat, city_code, page)
                .compose(nearbyListTransformer);
    }

    /**
     * Paged recommendation list; city and city_code are forwarded unchanged.
     */
    public Flowable<RestFulBaseResponse<ArrayList<HomeNearbyListBean>>> getGoodReCommendList(String city, String city_code, int page) {
        if (goodRecommendListTransformer == null) {
            goodRecommendListTransformer = new U.SchedulersTransformer<>();
        }
        return service.getGoodReCommendList(city, city_code, page)
                .compose(goodRecommendListTransformer);
    }

    /**
     * count and is_recommend are forwarded as strings with no parsing or defaults.
     */
    public Flowable<BaseResponse<ArrayList<HomeCategoryBean>>> getHomeCategoryList(String count, String is_recommend) {
        if (homeCategoryListTransformer == null) {
            homeCategoryListTransformer = new U.SchedulersTransformer<>();
        }
        return service.getHomeCategoryList(count, is_recommend)
                .compose(homeCategoryListTransformer);
    }

    public Flowable<RestFulBaseResponse<ArrayList<HomeNearbyListBean>>> getSchoolCategoryList(String classify_id, String sortord,
                                                                                              String age_group_id, String lat,
                                                                                              String lng, String city_code, int page) {
        if (schoolCategoryListTransformer == null) {
            schoolCategoryListTransformer = new U.SchedulersTransformer<>();
        }
        return service.getSchoolCategoryList(classify_id, sortord, age_group_id, lng, lat, city_code, page)
                .compose(schoolCategoryListTransformer);
    }

    /**
     * Adds the current uid between id and type, so only the caller's own news entries are targeted
     * by this request.
     */
    public Flowable<BaseResponse> deleNews(String id, String type, int status) {
        if (actionTransformer == null) {
            actionTransformer = new U.SchedulersTransformer<>();
        }
        return service.deleNews(id, YxyApp.getUid(), type, status)
                .compose(actionTransformer);
    }

    /**
     * Sends only the target user_id; it adds no uid here, unlike deleNews.
     */
    public Flowable<BaseResponse> doFollow(String user_id) {
        if (actionTransformer == null) {
            actionTransformer = new U.SchedulersTransformer<>();
        }
        return service.doFollow(user_id)
                .compose(actionTransformer);
    }

    /**
     * Mirror of doFollow, using the same shared actionTransformer.
     */
    public Flowable<BaseResponse> unFollow(String user_id) {
        if (actionTransformer == null) {
            actionTransformer = new U.SchedulersTransformer<>();
        }
        return service.unFollow(user_id)
                .compose(actionTransformer);
    }

    public Flowable<BaseResponse<ArrayList<CategoryMoreTitleBean>>> getCategoryTitleList() {
        if (categoryTitleListTransformer == null) {
            categoryTitleListTransformer = new U.SchedulersTransformer<>();
        }
        return service.getCategoryTitleList()
                .compose(categoryTitleListTransformer);
    }

    public Flowable<BaseResponse<ArrayList<CategoryRecommendBean>>> getCategoryRecommendList(String city_id) {
        if (categoryRecommendListTransformer == null) {
            categoryRecommendListTransformer = new U.SchedulersTransformer<>();
        }
        // The current uid goes first, followed by the caller's city_id.
        return service.getCategoryRecommendList(YxyApp.getUid(), city_id)
                .compose(categoryRecommendListTransformer);
    }

    /**
     * Seven caller arguments are forwarded after the current uid in the order received, ending
     * with page.
     */
    public Flowable<BaseResponse<CategoryMoreListBean>> getCategoryMoreList(String class_id, String city_id, String type, String lng, String lat, String distance, int page) {
        if (categoryMoreListTransformer == null) {
            categoryMoreListTransformer = new U.SchedulersTransformer<>();
        }
        return service.getCategoryMoreList(YxyApp.getUid(), class_id, city_id, type, lng, lat, distance, page)
                .compose(categoryMoreListTransformer);
    }

    public Flowable<BaseResponse<CitySearchBean>> citySearch(String name) {
        if (citySearchTransformer == null) {
            citySearchTransformer = new U.SchedulersTransformer<>();
        }
        // The search name is passed through as given; empty or null names are not filtered here.
        return service.citySearch(name)
                .compose(citySearchTransformer);
    }

    public Flowable<BaseResponse<CitySearchBean>> getCityList() {
        if (cityListTransformer == null) {
            cityListTransformer = new U.SchedulersTransformer<>();
        }
        return service.getCityList()
                .compose(cityListTransformer);
    }

    /**
     * Returns the same bean type as citySearch and getCityList, selected by city_id.
     */
    public Flowable<BaseResponse<CitySearchBean>> switchCityList(String city_id) {
        if (switchCityListTransformer == null) {
            switchCityListTransformer = new U.SchedulersTransformer<>();
        }
        return service.switchCityList(city_id)
                .compose(switchCityListTransformer);
    }

    public Flowable<BaseResponse<WelcomeAdBean>> getWelcomeAd() {
        if (welcomeAdTransformer == null) {
            welcomeAdTransformer = new U.SchedulersTransformer<>();
        }
        return service.getWelcomeAd()
                .compose(welcomeAdTransformer);
    }

    public Flowable<HotSearchBean> getHotCitySearchList() {
        if (hotCitySearchListTransformer == null) {
            hotCitySearchListTransformer = new U.SchedulersTransformer<>();
        }
        return service.getHotCitySearchList()
                .compose(hotCitySearchListTransformer);
    }

    /**
     * Takes no arguments and instead reads the stored token from YxyApp.getToken() at call time.
     */
    public Flowable<BaseResponse> login() {
        if (baseResponseTransformer == null) {
            baseResponseTransformer = new U.SchedulersTransformer<>();
        }
        return service.login(YxyApp.getToken())
                .compose(baseResponseTransformer);
    }

    public Flowable<AgeGroupBean> getAgeGroups() {
        if (ageGroupsTransformer == null) {
            ageGroupsTransformer = new U.SchedulersTransformer<>();
        }
        return service.getAgeGroups()
                .compose(ageGroupsTransformer);
    }

    public Flowable<RestFulBaseResponse<ArrayList<HomeNearbyListBean>>> getSearchList(String name, String city_code, String city, String classify_id) {
        if (searchListTransformer == null) {
            searchListTransformer = new U.SchedulersTransformer<>();
        }
        return service.getSearchList(name, city_code, city, classify_id)
                .compose(searchListTransformer);
    }

    /**
     * No coordinates are sent; the request relies solely on what the service derives on its own
     * side.
     */
    public Flowable<IPLocation> getLocation() {
        if (locationTransformer == null) {
            locationTransformer = new U.SchedulersTransformer<>();
        }
        return service.getLocation()
                .compose(locationTransformer);
    }

    public Flowable<VersionBean> updateVersion() {
        if (versionTransformer == null) {
            versionTransformer = new U.SchedulersTransformer<>();
        }
        // Always sends the constant "1"; callers cannot choose this argument.
        return service.updateVersion("1")
                .compose(versionTransformer);
    }

    public Flowable<UnReadMsg> getUnReadMsg() {
        if (unReadMsgTransformer == null) {
            unReadMsgTransformer = new U.SchedulersTransformer<>();
        }
        return service.getUnReadMsg()
                .compose(unReadMsgTransformer);
    }

    /**
     * Always sends the fixed "follow_issues" value, so this call only affects that one category.
     */
    public Flowable<BaseResponse> doRead() {
        if (baseResponseTransformer == null) {
            baseResponseTransformer = new U.SchedulersTransformer<>();
        }
        return service.doRead("follow_issues")
                .compose(baseResponseTransformer);
    }

    /**
     * Forwards the caller's alias unchanged and reuses baseResponseTransformer with login and
     * doRead.
     */
    public Flowable<BaseResponse> addInstall(String alias) {
        if (baseResponseTransformer == null) {
            baseResponseTransformer = new U.SchedulersTransformer<>();
        }
        return service.addInstall(alias)
                .compose(baseResponseTransformer);
    }

}
