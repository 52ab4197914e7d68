/*
 * Retrofit endpoints for counselor work: consult records, follow-up logs, schedules, yearly
 * statistics and class lists, most of them keyed by a crew_id path segment. The
 * counselor/{crew_id}/consults path serves three verbs here: GET pages the list, POST adds a
 * consult and PATCH updates one by id. A few calls instead post form fields to Consult/ paths,
 * keyed by user_id or cid. Every result comes back as an RxJava Flowable, which sends the request
 * when it is subscribed to.
 */
package com.velnono.yxy.service;

import com.velnono.yxy.base.BaseResponse;
import com.velnono.yxy.base.RestFulBaseResponse;
import com.velnono.yxy.bean.CounselorRemindListBean;
import com.velnono.yxy.bean.CounselorStaticsDateBean;
import com.velnono.yxy.bean.CounselorStatisticsChartBean;
import com.velnono.yxy.bean.CounselorSubjectAppointmentBean;
import com.velnono.yxy.bean.FollowUpDetailBean;
import com.velnono.yxy.bean.FollowUpListBean;

import io.reactivex.Flowable;

import java.util.ArrayList;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * 辅导员相关的接口
 */

public interface CounselorService {
    /**
     * Pages the consult list, with each filter sent as a query parameter. Retrofit drops any query
     * whose argument is null, so passing null for consult_type, follow_up_status, the time bounds,
     * phone or stu_name leaves that filter off. include is passed through as given, and page
     * selects which page of the RestFulBaseResponse list comes back.
     */
    @GET("counselor/{crew_id}/consults")
    Flowable<RestFulBaseResponse<ArrayList<FollowUpListBean>>> getFollowUpList(@Path("crew_id") String crewId,
                                                                               @Query("consult_type") String consultType,
                                                                               @Query("follow_up_status") String followUpStatus,
                                                                               @Query("start_time") String startTime,
                                                                               @Query("end_time") String endTime,
                                                                               @Query("phone") String phone,
                                                                               @Query("stu_name") String stuName,
                                                                               @Query("include") String include,
                                                                               @Query("page") int page);


    /**
     * 获取跟进记录详情
     */
    @FormUrlEncoded
    @POST("Consult/follow_up_details")
    Flowable<BaseResponse<FollowUpDetailBean>> getFollowUpDetail(@Field("cid") String consultId);

    /**
     * Adds a consult by posting form fields to the same path the list GET reads. The startTime
     * argument fills appointment_time, and classId fills school_class_id. updateCounselorStudent
     * sends the same keys, but as URL query parameters on a PATCH rather than in a body.
     */
    @FormUrlEncoded
    @POST("counselor/{crew_id}/consults")
    Flowable<BaseResponse> addCounselorStudent(@Path("crew_id") String crewId,
                                               @Field("consult_type") String consultType,
                                               @Field("patriarch_name") String patriarchName,
                                               @Field("phone") String phone,
                                               @Field("school_class_id") String classId,
                                               @Field("appointment_time") String startTime,
                                               @Field("student_name") String studentName);

    /**
     * 咨询学生
     *
     * @param crewId              教职工ID
     * @param id                  咨询ID
     * @param consultType         咨询类型
     * @param parentName          家长名字
     * @param phone               电话号码
     * @param classId             班级ID
     * @param appointMentTime     预约时间
     * @param studentName         学生姓名
     */

    @PATCH("counselor/{crew_id}/consults/{id}")
    Flowable<BaseResponse> updateCounselorStudent(@Path("crew_id") String crewId,
                                                  @Path("id") String id,
                                                  @Query("consult_type") String consultType,
                                                  @Query("patriarch_name") String parentName,
                                                  @Query("phone") String phone,
                                                  @Query("school_class_id") String classId,
                                                  @Query("appointment_time") String appointMentTime,
                                                  @Query("student_name") String studentName);






    /**
     * Fetches chart data for one year. year is sent as text, so its format is whatever the server
     * accepts, and the response maps straight to CounselorStatisticsChartBean with no BaseResponse
     * wrapper.
     */
    @GET("counselor/{crew_id}/statistics")
    Flowable<CounselorStatisticsChartBean> getStatisticsChart(@Path("crew_id")String crewId,
                                                              @Query("year")String year);

    /**
     * 获取提醒列表
     * @param crewId 教职工ID
     */

    @GET("counselor/{crew_id}/schedules")
    Flowable<RestFulBaseResponse<ArrayList<CounselorRemindListBean>>> getRemindList(@Path("crew_id")String crewId,
                                                                                    @Query("page") int page);



    /**
     * This is a Java overload of the POST getSubjectAppointmentList below: the two share a name
     * but take different parameters. The argument list alone decides whether a GET on the
     * counselor's classes path is sent or a form POST to Consult/consult_remind.
     */
    @GET("counselor/{crew_id}/classes")
    Flowable<CounselorSubjectAppointmentBean> getSubjectAppointmentList(@Path("crew_id") String crewId);



    /**
     * 跟进提醒
     */
    @FormUrlEncoded
    @POST("Consult/consult_remind")
    Flowable<BaseResponse> getSubjectAppointmentList(@Field("user_id") String userId,@Field("page")int page);


    /**
     * Appends a follow-up log to one consult of one crew member. status is an int, while
     * payment_amount, hours and payment_method are strings, so the caller formats amounts itself.
     * A null string argument is left out of the form body.
     */
    @FormUrlEncoded
    @POST("counselor/{crew_id}/consults/{consult_id}/follow_up_logs")
    Flowable<BaseResponse> addFollowUp(@Path("crew_id") String crewId,
                                       @Path("consult_id") String consultId,
                                       @Field("status") int status,
                                       @Field("remark") String remark,
                                       @Field("payment_amount") String paymentAmount,
                                       @Field("hours") String hours,
                                       @Field("payment_method") String paymentMethod);


    /**
     * Creates a schedule entry by posting title and start_time to the same
     * counselor/{crew_id}/schedules path that getRemindList reads with GET.
     */
    @FormUrlEncoded
    @POST("counselor/{crew_id}/schedules")
    Flowable<BaseResponse> addSchedule(@Path("crew_id") String crewId,
                                       @Field("title") String title,
                                       @Field("start_time") String startTime);



    /**
     * 获取统计数据
     */
    @FormUrlEncoded
    @POST("Consult/date")
    Flowable<BaseResponse<CounselorStaticsDateBean>> getStatisticsDate(@Field("user_id") String userId);

}
