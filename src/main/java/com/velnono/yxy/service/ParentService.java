/*
 * Declares the parent-side HTTP endpoints as a Retrofit interface: each method only describes a
 * request, and Retrofit generates the implementation that builds it and parses the reply into the
 * declared bean. Two request styles coexist: form-encoded POSTs to controller-like paths such as
 * "Task/meTask_com" that return a BaseResponse wrapper, and REST-style paths that fill
 * {placeholders} from @Path and add @Query values, returning either a RestFulBaseResponse list or
 * a bean with no wrapper. Every call comes back as an RxJava Flowable, so a request is made only
 * when something subscribes to it. The methods share no state and impose no call order.
 */
package com.velnono.yxy.service;

import com.velnono.yxy.base.BaseResponse;
import com.velnono.yxy.base.PageResponse;
import com.velnono.yxy.base.RestFulBaseResponse;
import com.velnono.yxy.bean.HomeworkDetail;
import com.velnono.yxy.bean.HomeworkListInfo;
import com.velnono.yxy.bean.Img_comment;
import com.velnono.yxy.bean.ListNotification;
import com.velnono.yxy.bean.MyLessonListBean;
import com.velnono.yxy.bean.MyNotification;
import com.velnono.yxy.bean.PAttendanceTodayAllInfo;
import com.velnono.yxy.bean.PAttendanceTodayInfo;
import com.velnono.yxy.bean.ParentVacationList;
import com.velnono.yxy.bean.ScheduleInfo;
import com.velnono.yxy.bean.ScheduleInfo3;
import com.velnono.yxy.bean.TAttendanceHistoryInfo;
import com.velnono.yxy.bean.UserInfo;
import com.velnono.yxy.bean.new_model.NewHomeworkBean;
import com.velnono.yxy.bean.new_model.PTeacherListBean;
import com.velnono.yxy.bean.new_model.ParentChildBean;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ParentService {

    //获取任务列表（个人，老师跟家长一个接口）
    @POST("Task/meTask_com")
    @FormUrlEncoded
    Flowable<BaseResponse<HomeworkListInfo>> getDHomework(@Field("sid") String schoolType,
                                                          @Field("studentid") String studentid,
                                                          @Field("class_id") String pclassid,
                                                          @Field("uid") String uid,
                                                          @Field("type") String type,
                                                          @Field("ke_id") int tag,
                                                          @Field("p") int page);

    //首页老师通知列表（家长通知老师）
    @POST("Notice/noticePage")
    @FormUrlEncoded
    Flowable<BaseResponse<PageResponse<ArrayList<ListNotification>>>> getListNotification(@Field("uid") String uid,
                                                                                          @Field("sid") String sid,
                                                                                          @Field("isRead") int isRead,
                                                                                          @Field("page") int page,
                                                                                          @Field("studentid") String studentid,
                                                                                          @Field("type") String type);

    //获取任务详情（个人，老师跟家长一个接口）
    @POST("Task/task_k")
    @FormUrlEncoded
    Flowable<BaseResponse<HomeworkDetail>> getDetail(@Field("uid") String pfid,
                                                     @Field("id") String cid,
                                                     @Field("studentid") String studentid);

    //查看已发作业
    @GET("students/{student_id}/homeworks")
    Flowable<RestFulBaseResponse<ArrayList<HomeworkListInfo>>> getPHomework(@Path("student_id") String studentid,
                                                                            @Query("status") int status,
                                                                            @Query("page") int page);

    //查看新布置作业
    @GET("students/{student_id}/new_homeworks")
    Flowable<NewHomeworkBean> getNewHomework(@Path("student_id") String studentid,
                                             @Query("count") int count);

    //提交作业
    @POST("students/{student_id}/homeworks/{homework_id}/submit")
    @FormUrlEncoded
    Flowable<BaseResponse> commitHomework(@Path("student_id") String studentId,
                                          @Path("homework_id") String homeworkId,
                                          @Field("content") String content,
                                          @Field("pictures[]") String[] pictures);

    //获取发送给老师
    @POST("Notice/getNoticePeople")
    @FormUrlEncoded
    Flowable<BaseResponse<ArrayList<UserInfo>>> getNoticePeople(@Field("uid") String puid);

    //发送通知给老师（家长发通知老师）
    @POST("Notice/sendNotice")
    @FormUrlEncoded
    Flowable<BaseResponse> sendNotice(@Field("user") String user,
                                      @Field("uid") String uid,
                                      @Field("title") String title,
                                      @Field("content") String content,
                                      @Field("url") String url,
                                      @Field("url_name") String urlName);

    //获取已发通知（家长已发给老师哪些通知）
    @POST("Notice/hasBeenNotified")
    @FormUrlEncoded
    Flowable<BaseResponse<PageResponse<ArrayList<MyNotification>>>> hasBeenNotified(@Field("uid") String uid,
                                                                                    @Field("sid") String sid,
                                                                                    @Field("page") int page);

    //上传图片
    @POST("File/uploadFilePicture/type/1")
    @Multipart
    Flowable<BaseResponse<Img_comment>> tPostmage(@Part("type") RequestBody type,
                                                  @Part List<MultipartBody.Part> lst);

    //获取课程列表
    @POST("Parent/schedule")
    @FormUrlEncoded
    Flowable<BaseResponse<ArrayList<ScheduleInfo>>> getSchedule(@Field("sid") String sid,
                                                                @Field("uid") String uid,
                                                                @Field("type") String type,
                                                                @Field("studentid") String studentid,
                                                                @Field("class_id") String class_id,
                                                                @Field("xueji") String xueji);

    //获取个人课程列表
    @GET("students/{stu_id}/schedules")
    Flowable<ScheduleInfo3> getSchedule2(@Path("stu_id") String stu_id);

    //获取今日考勤
    @POST("Analysis/jzjr_attendance")
    @FormUrlEncoded
    Flowable<BaseResponse<PAttendanceTodayInfo>> getPAttendanceToday(@Field("sid") String sid,
                                                                     @Field("studentid") String studentid,
                                                                     @Field("time") String time);

    //获取历史考勤
    @POST("Analysis/jzls_attendance")
    @FormUrlEncoded
    Flowable<BaseResponse<ArrayList<TAttendanceHistoryInfo>>> getPAttendanceHistory(@Field("rfid") String rfid,
                                                                                    @Field("start_time") String start_time,
                                                                                    @Field("end_time") String end_time);

    //获取请假列表
    @GET("students/{student_id}/leave_logs")
    Flowable<RestFulBaseResponse<ArrayList<ParentVacationList>>> getVacationParentList(@Path("student_id") String student_id,
                                                                                  @Query("approve_status") int approve_status,
                                                                                  @Query("page") int page);

    //学生一次性列表
    @GET("students/{student_id}/attendance_logs")
    Flowable<RestFulBaseResponse<ArrayList<PAttendanceTodayAllInfo>>> getPAttendanceTodayAll(@Path("student_id") String student_id,
                                                                                             @Query("date") String date,
                                                                                             @Query("page") int page);

    //发起请假
    @POST("students/{student_id}/leave_logs")
    @FormUrlEncoded
    Flowable<BaseResponse> doPublishPrivate(@Field("school_class_id[]") String[] pclassid,
                                            @Path("student_id") String studentid,
                                            @Field("type") int type,
                                            @Field("reason") String reason,
                                            @Field("start_time") String start_time,
                                            @Field("end_time") String end_time,
                                            @Field("days") String days);

    //撤销请假
    @PATCH("students/leave_logs/{log_id}/revocation")
    Flowable<BaseResponse> doRepeal(@Path("log_id") String log_id);

    //获取小孩
    @GET("patriarchs/{crew_id}/children")
    Flowable<ParentChildBean> getParentChildList(@Path("crew_id") String crew_id);

    //我的课程
    @GET("patriarchs/{crew_id}/class_hours")
    Flowable<MyLessonListBean> getMyLessonList(@Path("crew_id") String crew_id);

    //老师列表
    @GET("students/{student_id}/classes")
    Flowable<PTeacherListBean> getTeacherList(@Path("student_id") String student_id);

}
