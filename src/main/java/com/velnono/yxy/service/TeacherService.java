/*
 * Declares the teacher-side HTTP endpoints for homework, leave approval, attendance roll calls,
 * sign-ins and schedules as a Retrofit interface returning RxJava Flowables that run only on
 * subscription. Several methods reuse one path and differ only by HTTP method and parameters. For
 * example, "Analysis/lsls_attendance" is a GET with uid in getFridInfo and a form POST with rfid
 * and a time range in getTAttendanceHistory, and "Analysis/attendance_jr_gl" is likewise split
 * between a GET and a POST. getDetail, tPostmage and getListNotification describe the same
 * requests as their ParentService counterparts. "Parent/schedule" is also posted here, but only
 * with crew_id.
 */
package com.velnono.yxy.service;

import com.velnono.yxy.base.BaseResponse;
import com.velnono.yxy.base.PageResponse;
import com.velnono.yxy.base.RestFulBaseResponse;
import com.velnono.yxy.bean.ApprovalInfo;
import com.velnono.yxy.bean.HomeworkDetail;
import com.velnono.yxy.bean.Img_comment;
import com.velnono.yxy.bean.ListNotification;
import com.velnono.yxy.bean.ScheduleInfo3;
import com.velnono.yxy.bean.TAttendanceHistoryInfo;
import com.velnono.yxy.bean.TAttendanceTodayClassListBean;
import com.velnono.yxy.bean.TAttendanceTodayClassListPublicBean;
import com.velnono.yxy.bean.TAttendanceTodayStudentBean;
import com.velnono.yxy.bean.TAttendanceTodayStudentPublicBean;
import com.velnono.yxy.bean.TDetailInfo;
import com.velnono.yxy.bean.THistoryAttendanceFridBean;
import com.velnono.yxy.bean.TScheduleInfo;
import com.velnono.yxy.bean.TeacherApprovalInfo;
import com.velnono.yxy.bean.TeacherDetail;
import com.velnono.yxy.bean.TeacherInfo;
import com.velnono.yxy.bean.TeacherInfoBean;
import com.velnono.yxy.bean.TeacherListBean;
import com.velnono.yxy.bean.TeacherSignRecordBean;
import com.velnono.yxy.bean.TeacherVacationList;
import com.velnono.yxy.bean.ThomeworkInfo;
import com.velnono.yxy.bean.new_model.THomeworkStudentListBean;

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

public interface TeacherService {

    //获取任务详情（个人，老师跟家长一个接口）
    @POST("Task/task_k")
    @FormUrlEncoded
    Flowable<BaseResponse<HomeworkDetail>> getDetail(@Field("uid") String uid,
                                                     @Field("id") String id,
                                                     @Field("studentid") String studentid);

    //上传图片
    @POST("File/uploadFilePicture/type/1")
    @Multipart
    Flowable<BaseResponse<Img_comment>> tPostmage(@Part("type") RequestBody type,
                                                  @Part List<MultipartBody.Part> lst);


    //科协添加
    @POST("Task/addtask_post")
    @FormUrlEncoded
    Flowable<BaseResponse> tCommit(@Field("uid") String uid,
                                   @Field("sid") String sid,
                                   @Field("class_id") String class_id,
                                   @Field("etime") String etime,
                                   @Field("subid") String subid,
                                   @Field("content") String content,
                                   @Field("type") String type,
                                   @Field("fileId") String fileId,
                                   @Field("subject") String subject);

    //科协详情
    @POST("Leave/pdetails")
    @FormUrlEncoded
    Flowable<BaseResponse<TDetailInfo>> tDetail(@Field("id") String id);


    //agree
    @POST("Leave/agree")
    @FormUrlEncoded
    Flowable<BaseResponse> agree(@Field("id") String id);


    //jujue
    @POST("Leave/jujue")
    @FormUrlEncoded
    Flowable<BaseResponse> refuse(@Field("id") String id,
                                  @Field("content") String content);


    //首页老师通知列表（家长通知老师）
    @POST("Notice/noticePage")
    @FormUrlEncoded
    Flowable<BaseResponse<PageResponse<ArrayList<ListNotification>>>> getListNotification(@Field("uid") String uid,
                                                                                          @Field("sid") String sid,
                                                                                          @Field("isRead") int isRead,
                                                                                          @Field("page") int page,
                                                                                          @Field("studentid") String studentid,
                                                                                          @Field("type") String type);

    //老师课表
    @POST("Parent/schedule")
    @FormUrlEncoded
    Flowable<BaseResponse<ArrayList<TScheduleInfo>>> getTSchedule(@Field("crew_id") String crew_id);

    //老师个人课表
    @GET("teachers/{crew_id}/schedules")
    Flowable<ScheduleInfo3> getSchedule2(@Path("crew_id") String crew_id);

    //查询科协表
    @POST("Task/addTask")
    @FormUrlEncoded
    Flowable<BaseResponse<TeacherDetail>> getTeacher(@Field("uid") String uid,
                                                     @Field("sid") String sid,
                                                     @Field("type") String type);

    //老师已布置作业列表
    @GET("teachers/{crew_id}/homeworks")
    Flowable<RestFulBaseResponse<ArrayList<ThomeworkInfo>>> getTHomework(@Path("crew_id") String crew_id,
                                                                         @Query("page") int page);

    /**
     * Returns TAttendanceTodayClassListBean directly, with no BaseResponse wrapper.
     * getClassSupplement returns the same bean wrapped in BaseResponse, so callers unwrap the two
     * differently. crew_id fills the path segment, so "42" requests teachers/42/classes. A null
     * crew_id fails while Retrofit builds the request, before anything is sent.
     * getTAttendanceClassListPublic is the other way to get a class list: a GET on
     * "Analysis/attendance_jr_gl" with sid and uid as query values, whose result is wrapped in
     * BaseResponse and parsed into its own Public bean type.
     */
    @GET("teachers/{crew_id}/classes")
    Flowable<TAttendanceTodayClassListBean> getTAttendanceClassList(@Path("crew_id") String crew_id);

    //老师统一接口
    @GET("Analysis/attendance_jr_gl")
    Flowable<BaseResponse<TAttendanceTodayClassListPublicBean>> getTAttendanceClassListPublic(@Query("sid") String sid,
                                                                                               @Query("uid") String uid);

    /**
     * Filters the teacher's students by class through a query value. crew_id "42" and
     * school_class_id "9" produce GET teachers/42/students?school_class_id=9. A null
     * school_class_id drops the filter from the URL instead of sending an empty value. The reply
     * is unwrapped TAttendanceTodayStudentBean, while getStudentSupplement returns the same bean
     * inside BaseResponse. getStudentByClasssIdPublic instead form-posts bid, sid and uid to
     * "Analysis/attendance_jr_gl" and parses a separate Public bean.
     */
    @GET("teachers/{crew_id}/students")
    Flowable<TAttendanceTodayStudentBean> getStudentByClasssId(@Path("crew_id") String crew_id,
                                                               @Query("school_class_id") String school_class_id);

    //统一课程列表返回获取学生
    @POST("Analysis/attendance_jr_gl")
    @FormUrlEncoded
    Flowable<BaseResponse<TAttendanceTodayStudentPublicBean>> getStudentByClasssIdPublic(@Field("bid") String bid,
                                                                                         @Field("sid") String sid,
                                                                                         @Field("uid") String uid);

    //老师点名
    @POST("teachers/{crew_id}/classes/{class_id}/names")
    @FormUrlEncoded
    Flowable<BaseResponse> commitStudentAttendance(@Path("crew_id") String crew_id,
                                                   @Path("class_id") String class_id,
                                                   @Field("status") String status,
                                                   @Field("arrived_stu[]") String[] arrived_stu);

    //老师统一点名
    @POST("Analysis/add_attendance_gl")
    @FormUrlEncoded
    Flowable<BaseResponse> commitStudentAttendancePublic(@Field("class_id") String class_id,
                                                         @Field("studentid") String studentid,
                                                         @Field("sid") String sid);

    //提示完成作业
    @GET("teachers/{crew_id}/students/{student_id}/remind")
    Flowable<BaseResponse> ding(@Path("crew_id") String crew_id,
                                @Path("student_id") String student_id);

    //老师请假
    @POST("teachers/{crew_id}/leave_logs")
    @FormUrlEncoded
    Flowable<BaseResponse> doPublishPrivate(@Path("crew_id") String crew_id,
                                            @Field("approve_teacher_id") String approve_teacher_id,
                                            @Field("type") int type,
                                            @Field("reason") String reason,
                                            @Field("start_time") String start_time,
                                            @Field("end_time") String end_time,
                                            @Field("days") String days);

    //撤销请假
    @PATCH("teachers/leave_logs/{log_id}/revocation")
    Flowable<BaseResponse> doRepeal(@Path("log_id") String log_id);

    /**
     * Pages through student leave logs addressed to this teacher. Both ints are always sent, so
     * crew_id "7", approve_status 1 and page 2 give GET
     * teachers/7/student_leave_logs?approve_status=1&page=2. Each entry parses into ApprovalInfo
     * inside a RestFulBaseResponse. A reply to one of these logs goes through studentApproval,
     * which PATCHes teachers/{crew_id}/student_leave_logs/{log_id}/approve under the same
     * collection path, with the chosen approve_status and reply in the query string.
     */
    @GET("teachers/{crew_id}/student_leave_logs")
    Flowable<RestFulBaseResponse<ArrayList<ApprovalInfo>>> getStudentApprovalList(@Path("crew_id") String crew_id,
                                                                                  @Query("approve_status") int approve_status,
                                                                                  @Query("page") int page);


    /**
     * Lists leave logs under the separate approve_leave_logs collection, parsing each entry as
     * TeacherApprovalInfo and paging with approve_status and page exactly as
     * getStudentApprovalList does. The two reply methods do not follow this split: teacherApproval
     * and studentApproval declare the same PATCH path on student_leave_logs with the same
     * parameters. Given equal arguments they therefore send identical requests, and changing the
     * URL of one leaves the other unchanged.
     */
    @GET("teachers/{crew_id}/approve_leave_logs")
    Flowable<RestFulBaseResponse<ArrayList<TeacherApprovalInfo>>> getTeacherApprovalList(@Path("crew_id") String crew_id,
                                                                                         @Query("approve_status") int approve_status,
                                                                                         @Query("page") int page);

    //老师布置作业
    @POST("teachers/{crew_id}/homeworks")
    @FormUrlEncoded
    Flowable<BaseResponse> pushHomework(@Path("crew_id") String crew_id,
                                        @Field("content") String content,
                                        @Field("finish_time") String finish_time,
                                        @Field("school_class_id") String school_class_id,
                                        @Field("pictures[]") String[] lst_img);

    //查看老师详情
    @POST("Subscribe/tea_info")
    @FormUrlEncoded
    Flowable<BaseResponse<TeacherInfoBean>> getTeacherInfo(@Field("user_id") String user_id,
                                                           @Field("sid") String sid);

    //获取老师个人信息
    @POST("Set/user")
    @FormUrlEncoded
    Flowable<BaseResponse<TeacherInfo>> getTeacherInfo2(@Field("uid") String uid,
                                                        @Field("utype") String utype,
                                                        @Field("school_type") String school_type);

    //老师列表
    @GET("teachers/{crew_id}/teachers")
    Flowable<TeacherListBean> getTeacherList(@Path("crew_id") String crew_id);


    //老师请假列表
    @GET("teachers/{screw_id}/leave_logs")
    Flowable<RestFulBaseResponse<ArrayList<TeacherVacationList>>> getVacationTeacherList(@Path("screw_id") String crew_id,
                                                                                         @Query("approve_status") int approve_status,
                                                                                         @Query("page") int page);

    //申请补打卡
    @POST("Analysis/supplement")
    @FormUrlEncoded
    Flowable<BaseResponse> commitSign(@Field("bid") String bid,
                                      @Field("studentid") String studentid,
                                      @Field("sid") String sid);


    //老师签到
    @POST("teachers/{crew_id}/attendance_logs")
    @FormUrlEncoded
    Flowable<BaseResponse> sign(@Path("crew_id") String crew_id,
                                @Field("addr") String addr,
                                @Field("detail_addr") String detail_addr);

    //老师签到记录列表
    @GET("teachers/{crew_id}/attendance_logs")
    Flowable<RestFulBaseResponse<ArrayList<TeacherSignRecordBean>>> getSignList(@Path("crew_id") String crew_id,
                                                                                @Query("page") int page);


    //老师历史考勤签到
    @GET("Analysis/lsls_attendance")
    Flowable<BaseResponse<ArrayList<THistoryAttendanceFridBean>>> getFridInfo(@Query("uid") String uid);


    //老师考勤历史记录
    @POST("Analysis/lsls_attendance")
    @FormUrlEncoded
    Flowable<BaseResponse<ArrayList<TAttendanceHistoryInfo>>> getTAttendanceHistory(@Field("rfid") String rfid,
                                                                                    @Field("start_time") String start_time,
                                                                                    @Field("end_time") String end_time);

    //老师补签
    @POST("Analysis/supplement_class")
    @FormUrlEncoded
    Flowable<BaseResponse<TAttendanceTodayClassListBean>> getClassSupplement(@Field("user_id") String user_id,
                                                                             @Field("sid") String sid);

    //老师获取补签学员
    @POST("Analysis/supplement_stu")
    @FormUrlEncoded
    Flowable<BaseResponse<TAttendanceTodayStudentBean>> getStudentSupplement(@Field("bid") String bid,
                                                                             @Field("sid") String sid);

    //老师批复
    @PATCH("teachers/{crew_id}/student_leave_logs/{log_id}/approve")
    Flowable<BaseResponse> studentApproval(@Path("crew_id") String crew_id,
                                           @Path("log_id") String log_id,
                                           @Query("approve_status") int approve_status,
                                           @Query("approve_reply") String approve_reply);


    //备案老师
    @PATCH("teachers/{crew_id}/student_leave_logs/{log_id}/approve")
    Flowable<BaseResponse> teacherApproval(@Path("crew_id") String crew_id,
                                           @Path("log_id") String log_id,
                                           @Query("approve_status") int approve_status,
                                           @Query("approve_reply") String approve_reply);

    //教师获取学生列表
    @GET("teachers/{crew_id}/homeworks/{homework_id}/students")
    Flowable<THomeworkStudentListBean> getStudentList(@Path("crew_id") String crew_id,
                                                      @Path("homework_id") String homework_id);

}
