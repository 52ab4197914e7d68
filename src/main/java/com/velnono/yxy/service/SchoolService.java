/*
 * Declares the school-browsing and school-contact endpoints as a Retrofit interface, following the
 * same two patterns as the parent and teacher services. Form-encoded POSTs go to controller-style
 * paths and return a BaseResponse wrapper. REST-style GETs and POSTs fill {school_id} or {id} from
 * @Path and return either a RestFulBaseResponse list or a bean with no wrapper. Each method yields
 * a Flowable that starts the request only on subscription, and nothing is shared between calls.
 */
package com.velnono.yxy.service;

import com.velnono.yxy.base.BaseResponse;
import com.velnono.yxy.base.RestFulBaseResponse;
import com.velnono.yxy.bean.CourseDetailBean;
import com.velnono.yxy.bean.HomeNearbyListBean;
import com.velnono.yxy.bean.RoleSettleInSchoolBean;
import com.velnono.yxy.bean.SchoolCommentAllBean;
import com.velnono.yxy.bean.SchoolCourseAllBean;
import com.velnono.yxy.bean.SchoolGoodCourseBean;
import com.velnono.yxy.bean.new_model.SchoolDetailBean;

import io.reactivex.Flowable;

import java.util.ArrayList;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface SchoolService {

    //点赞学校点评
    @POST("SubscribeIndex/zan_comment_school")
    @FormUrlEncoded
    Flowable<BaseResponse> doLike(@Field("cid") String cid,
                                  @Field("user_id") String user_id);

    //附近列表
    @POST("Subscribe/nearby")
    @FormUrlEncoded
    Flowable<BaseResponse<HomeNearbyListBean>> getNearbyList(@Field("user_id") String user_id,
                                                             @Field("page") int page,
                                                             @Field("lng") double lng,
                                                             @Field("lat") double lat);

    //列表产业园机构
    @GET("park_schools/{school}")
    Flowable<RestFulBaseResponse<ArrayList<HomeNearbyListBean>>> getChanYeYuanSchoolList(@Path("school") String school,
                                                                                         @Query("page") int page);

    //学科列表（首页选择学科跳转进来）
    @GET("schools/{school_id}/classes")
    Flowable<RestFulBaseResponse<ArrayList<SchoolCourseAllBean>>> getCourseAll(@Path("school_id") String school_id);

    //课程查看
    @POST("SubscribeIndex/course_details")
    @FormUrlEncoded
    Flowable<BaseResponse<CourseDetailBean>> getCourseDetail(@Field("id") String schoolId);

    //精品课程
    @GET("schools/{school_id}/promotions")
    Flowable<RestFulBaseResponse<ArrayList<SchoolGoodCourseBean>>> getGoodCourse(@Path("school_id") String schoolId,
                                                                                 @Query("include") String include);

    //审核通过的学校列表
    @GET("crew_schools")
    Flowable<RoleSettleInSchoolBean> getSettleInSchool(@Query("include") String include);

    //机构主页
    @GET("schools/{id}")
    Flowable<SchoolDetailBean> getSchoolDetailInfo(@Path("id") String id);

    //学校点评全部列表
    @GET("schools/{school_id}/reviews")
    Flowable<RestFulBaseResponse<ArrayList<SchoolCommentAllBean>>> getSchoolCommentAllList(@Path("school_id") String crewId,
                                                                                           @Query("page") int page);

    //课程咨询
    @POST("classes/{id}/consults")
    @FormUrlEncoded
    Flowable<BaseResponse> doConsult(@Path("id") String crewId,
                                     @Field("consult_type") String consultType,
                                     @Field("patriarch_name") String patriarchName,
                                     @Field("phone") String phone);

    //开课预约
    @POST("schools/{school_id}/reserves")
    @FormUrlEncoded
    Flowable<BaseResponse> openingXuakaNo(@Path("school_id") String schoolId,
                                          @Field("principal") String name,
                                          @Field("phone_num") String phone,
                                          @Field("key") String key,
                                          @Field("verification_code") String verification_code);

}
