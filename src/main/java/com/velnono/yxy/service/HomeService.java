/*
 * Retrofit endpoints behind the home and subscription screens: banners, school categories and
 * searches, nearby and reputation school lists, city lists, version checks, follow actions,
 * notifications and location. Two styles sit side by side. Resource paths such as classifies or
 * nearby_schools use GET queries and often return a RestFulBaseResponse page. The Subscribe and
 * SubscribeIndex paths mostly post form fields, and every one of them wraps its result in
 * BaseResponse. Every method returns an RxJava Flowable, so a request is sent only once something
 * subscribes to it.
 */
package com.velnono.yxy.service;

import com.velnono.yxy.base.BaseResponse;
import com.velnono.yxy.base.RestFulBaseResponse;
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

import io.reactivex.Flowable;

import java.util.ArrayList;

import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

@SuppressWarnings("ALL")
public interface HomeService {

    /**
     * Reads the same user/notifications/stats endpoint as CommunityService.getRecomendNewestMsg,
     * but maps the response to UnReadMsg.
     */
    @GET("user/notifications/stats")
    Flowable<UnReadMsg> getUnReadMsg();

    /**
     * POST to "." targets the Retrofit base URL itself, with the token as the only form field.
     */
    @FormUrlEncoded
    @POST(".")
    Flowable<BaseResponse> login(@Field("token")String token);


    /**
     * Returns the age groups directly as an AgeGroupBean, with no parameters and no BaseResponse
     * wrapper.
     */
    @GET("age_groups")
    Flowable<AgeGroupBean> getAgeGroups();

    /**
     * 获取广告列表
     */
    @GET("banners")
    Flowable<AdBean> getAd();

    /**
     * 获取所有分类列表
     */
    @GET("classifies")
    Flowable<BaseResponse<ArrayList<HomeCategoryBean>>> getHomeCategoryList(@Query("count") String count, @Query("is_recommend") String isRecommend);

    /**
     * 获取靠近我的学校列表
     */
    @GET("nearby_schools")
    Flowable<RestFulBaseResponse<ArrayList<HomeNearbyListBean>>> getNearbyList(@Query("city") String city, @Query("lng") double lng,
                                                                               @Query("lat") double lat, @Query("city_code") String cityCode,
                                                                               @Query("page") int page);


    /**
     * 获取学校口碑推荐列表
     */
    @GET("reputation_schools")
    Flowable<RestFulBaseResponse<ArrayList<HomeNearbyListBean>>> getGoodReCommendList(@Query("city") String city,
                                                                                      @Query("city_code") String cityCode, @Query("page") int page);


    /**
     * 获取学校分类列表
     *
     * @param classifyId 分类ID
     * @param page       当前页数
     */
    @GET("classifies/{classify_id}/schools")
    Flowable<RestFulBaseResponse<ArrayList<HomeNearbyListBean>>> getSchoolCategoryList(@Path("classify_id") String classifyId,
                                                                                       @Query("sortord") String sortord,
                                                                                       @Query("age_group_id") String ageGroupId,
                                                                                       @Query("lat") String lat,
                                                                                       @Query("lng") String lng,
                                                                                       @Query("city_code") String cityCode,
                                                                                       @Query("page") int page);

    /**
     * 搜索学校
     *
     * @param classifyId 分类ID
     * @param name       学校名称
     */
    @GET("search_schools")
    Flowable<RestFulBaseResponse<ArrayList<HomeNearbyListBean>>> getSearchList(@Query("name") String name,
                                                                               @Query("city_code") String cityCode,
                                                                               @Query("city") String city,
                                                                               @Query("classify_id") String classifyId);


    /**
     * 获取热门搜索列表
     */
    @GET("hot_cities")
    Flowable<HotSearchBean> getHotCitySearchList();

    /**
     * 获取版本更新接口
     */
    @GET("versions")
    Flowable<VersionBean> updateVersion(@Query("type") String type);



    /**
     * 关注
     *
     * @param userId 用户ID
     */
    @POST("users/{user_id}/follow")
    Flowable<BaseResponse> doFollow(@Path("user_id") String userId);

    /**
     * 取消关注
     *
     * @param userId 用户ID
     */
    @DELETE("users/{user_id}/unfollow")
    Flowable<BaseResponse> unFollow(@Path("user_id") String userId);




    /**
     * 添加安装
     */
    @FormUrlEncoded
    @POST("install")
    Flowable<BaseResponse> addInstall(@Field("alias")String alias);


    /**
     * 订阅页面数据
     */
    @FormUrlEncoded
    @POST("SubscribeIndex/news_swin")
    Flowable<BaseResponse<NewsListBean>> getNewsList(@Field("user_id")String userId);


    /**
     * 删除一条通知
     * @param nid  通知ID
     * @param uid  用户id
     * @param type 通知类型
     */
    @FormUrlEncoded
    @POST("SubscribeIndex/news_del")
    Flowable<BaseResponse> deleNews(@Field("id")String nid,
                                    @Field("user_id")String uid,
                                    @Field("type")String type,
                                    @Field("status")int status);


    /**
     * 获取分类标题列表
     */
    @GET("Subscribe/class_display")
    Flowable<BaseResponse<ArrayList<CategoryMoreTitleBean>>> getCategoryTitleList();



    /**
     * Pages the list for one subscription class. Unlike getNearbyList, lng, lat and distance go as
     * strings here, so the caller controls their text format; page is the only int field.
     */
    @FormUrlEncoded
    @POST("Subscribe/class_mort_list")
    Flowable<BaseResponse<CategoryMoreListBean>> getCategoryMoreList(@Field("user_id") String userId,
                                                                     @Field("class_id") String classId,
                                                                     @Field("city_id") String cityId,
                                                                     @Field("type") String type,
                                                                     @Field("lng") String lng,
                                                                     @Field("lat") String lat,
                                                                     @Field("distance") String distance,
                                                                     @Field("page") int page);



    /**
     * 订阅分类精选推荐 接口
     */
    @FormUrlEncoded
    @POST("Subscribe/recommend_selected")
    Flowable<BaseResponse<ArrayList<CategoryRecommendBean>>> getCategoryRecommendList(@Field("user_id") String userId,
                                                                                      @Field("city_id") String cityId);


    /**
     * 首页启动广告
     */
    @GET("SubscribeIndex/firing_ad")
    Flowable<BaseResponse<WelcomeAdBean>> getWelcomeAd();

    /**
     * 订阅城市
     */
    @GET("SubscribeIndex/city_sort")
    Flowable<BaseResponse<CitySearchBean>> getCityList();




    //切换城市
    @GET("hot_cities")
    Flowable<BaseResponse<CitySearchBean>> switchCityList(@Query("city_id") String city_id);

    //搜索
    @FormUrlEncoded
    @POST("SubscribeIndex/city_search")
    Flowable<BaseResponse<CitySearchBean>> citySearch(@Field("name") String name);




    /**
     * Marks notifications read in bulk. type is a URL query on this PATCH, so there is no request
     * body, and a null type is left off the URL.
     */
    @PATCH("user/notifications/batch_read")
    Flowable<BaseResponse> doRead(@Query("type")String type);

    /**
     * Takes no arguments, so the location that comes back is decided by the server from the
     * request alone.
     */
    @GET("location")
    Flowable<IPLocation> getLocation();
}
