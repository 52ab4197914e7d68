/*
 * Wraps the teacher-side TeacherService calls in RxJava Flowables for attendance, homework,
 * notifications, schedules, sign-in and leave approval. The constructor builds the service once
 * through ServiceFactory. Each public method fills in identifiers read from YxyApp (getUid(),
 * screw_id, teacherInfoBean, tempRoleType) before calling the service, so those globals must
 * already be set. The service's Flowable then goes through compose with a U.SchedulersTransformer
 * kept in a field, which is created on the method's first call and reused afterwards. Some methods
 * first map the response with BaseResponse.HttpResultFunc, so their fields are typed to the mapped
 * result.
 */
package com.velnono.yxy.repertory;

import android.os.Environment;

import com.velnono.yxy.YxyApp;
import com.velnono.yxy.base.BaseResponse;
import com.velnono.yxy.base.PageResponse;
import com.velnono.yxy.base.RestFulBaseResponse;
import com.velnono.yxy.base.ServiceFactory;
import com.velnono.yxy.base.U;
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
import com.velnono.yxy.bean.TeacherInfo;
import com.velnono.yxy.bean.TeacherInfoBean;
import com.velnono.yxy.bean.TeacherListBean;
import com.velnono.yxy.bean.TeacherSignRecordBean;
import com.velnono.yxy.bean.TeacherVacationList;
import com.velnono.yxy.bean.ThomeworkInfo;
import com.velnono.yxy.bean.new_model.THomeworkStudentListBean;
import com.velnono.yxy.service.TeacherService;
import com.velnono.yxy.utils.ImageUtils;

import io.reactivex.Flowable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class TeacherRepertory {
    /**
     * Assigned once in the constructor and used by every request method; no method reassigns it.
     */
    private TeacherService service;
    /**
     * Each composer field below serves one method, except sharedComposer. It stays null until that
     * method's first call creates it, and later calls reuse the same instance.
     */
    private U.SchedulersTransformer<BaseResponse<TeacherInfoBean>> teacherInfoComposer;
    /**
     * Typed to the PageResponse produced by the map step in getListNotification, not to the raw
     * service return type.
     */
    private U.SchedulersTransformer<PageResponse<ArrayList<ListNotification>>> listNotificationComposer;
    private U.SchedulersTransformer<BaseResponse> commitStudentAttendanceComposer;
    private U.SchedulersTransformer<TAttendanceTodayClassListBean> teacherAttendanceClassComposer;
    /**
     * Same type as teacherAttendanceClassComposer but used only by getTeacher, so two methods that
     * call the same endpoint keep separate instances.
     */
    private U.SchedulersTransformer<TAttendanceTodayClassListBean> teacherComposer;
    private U.SchedulersTransformer<BaseResponse> tCommitComposer;
    private U.SchedulersTransformer<THomeworkStudentListBean> studentListComposer;
    private U.SchedulersTransformer<HomeworkDetail> detailComposer;
    private U.SchedulersTransformer<TeacherInfo> teacherInfo2Composer;
    private U.SchedulersTransformer<BaseResponse<ArrayList<THistoryAttendanceFridBean>>> fridInfoComposer;
    private U.SchedulersTransformer<BaseResponse<ArrayList<TAttendanceHistoryInfo>>> attendanceHistoryComposer;
    private U.SchedulersTransformer<RestFulBaseResponse<ArrayList<TeacherApprovalInfo>>> teacherApprovalListComposer;
    private U.SchedulersTransformer<RestFulBaseResponse<ArrayList<ApprovalInfo>>> studentApprovalListComposer;
    private U.SchedulersTransformer<BaseResponse<TAttendanceTodayClassListBean>> classSupplementComposer;
    private U.SchedulersTransformer<BaseResponse<TAttendanceTodayStudentBean>> studentSupplementComposer;
    private U.SchedulersTransformer<BaseResponse> commitSignComposer;
    private U.SchedulersTransformer<BaseResponse> dingComposer;
    /**
     * Shared by refuse, teacherApproval, studentApproval and pushHomework: whichever runs first
     * creates it, and the other three reuse that one instance.
     */
    private U.SchedulersTransformer<BaseResponse> sharedComposer;
    private U.SchedulersTransformer<RestFulBaseResponse<ArrayList<TeacherSignRecordBean>>> signListComposer;
    private U.SchedulersTransformer<BaseResponse> signComposer;
    private U.SchedulersTransformer<RestFulBaseResponse<ArrayList<TeacherVacationList>>> vacationTeacherListComposer;
    private U.SchedulersTransformer<BaseResponse> doPublishPrivateComposer;
    private U.SchedulersTransformer<ArrayList<TScheduleInfo>> scheduleListComposer;
    private U.SchedulersTransformer<BaseResponse> agreeComposer;
    private U.SchedulersTransformer<BaseResponse> doRepealComposer;
    private U.SchedulersTransformer<TDetailInfo> tDetailComposer;
    private U.SchedulersTransformer<ScheduleInfo3> schedule2Composer;
    private U.SchedulersTransformer<RestFulBaseResponse<ArrayList<ThomeworkInfo>>> tHomeworkComposer;
    private U.SchedulersTransformer<Img_comment> tPostmageComposer;
    private U.SchedulersTransformer<BaseResponse<TAttendanceTodayClassListPublicBean>> classListPublicComposer;
    private U.SchedulersTransformer<BaseResponse<TAttendanceTodayStudentPublicBean>> studentByClassIdPublicComposer;
    private U.SchedulersTransformer<BaseResponse> commitStudentAttendancePublicComposer;

    public TeacherRepertory() {
        // Every method below dereferences this field, so it has to be built here before any
        // request method runs.
        service = ServiceFactory.create(TeacherService.class);
    }

    /**
     * 获取教师信息
     */
    public Flowable<BaseResponse<TeacherInfoBean>> getTeacherInfo(String sid) {
        if (teacherInfoComposer == null)
            teacherInfoComposer = new U.SchedulersTransformer<>();
        // The uid comes from app-wide YxyApp state while sid is given by the caller. There is no
        // map step, so callers receive the full BaseResponse.
        return service.getTeacherInfo(YxyApp.getUid(), sid)
                .compose(teacherInfoComposer);
    }

    /**
     * 通知
     */
    public Flowable<PageResponse<ArrayList<ListNotification>>> getListNotification(String sid, int isReadint, int beginCount, String studentId) {
        if (listNotificationComposer == null)
            listNotificationComposer = new U.SchedulersTransformer<>();
        // teacherInfoBean.getSchool_type() is read while the call is built, so a null
        // YxyApp.teacherInfoBean throws NullPointerException here at call time rather than through
        // the Flowable. The map step then turns the service result into the returned PageResponse.
        return service.getListNotification(YxyApp.getUid(), sid, isReadint, beginCount, studentId, YxyApp.teacherInfoBean.getSchool_type())
                .map(new BaseResponse.HttpResultFunc<>())
                .compose(listNotificationComposer);
    }

    /**
     * 老师课程表
     */

    public Flowable<ArrayList<TScheduleInfo>> getTSchedule(String crew_id) {
        if (scheduleListComposer == null)
            scheduleListComposer = new U.SchedulersTransformer<>();
        // Unlike getSchedule2, this maps through HttpResultFunc, so the composer and the caller
        // see ArrayList<TScheduleInfo> as produced by that map.
        return service.getTSchedule(crew_id).map(new BaseResponse.HttpResultFunc<ArrayList<TScheduleInfo>>())
                .compose(scheduleListComposer);
    }

    /**
     * Takes the same crew_id as getTSchedule but calls a different endpoint with no map step. The
     * ScheduleInfo3 from the service passes straight through the composer.
     */
    public Flowable<ScheduleInfo3> getSchedule2(String crew_id) {
        if (schedule2Composer == null)
            schedule2Composer = new U.SchedulersTransformer<>();
        return service.getSchedule2(crew_id)
                .compose(schedule2Composer);
    }

    /**
     * 老师作业
     */

    public Flowable<RestFulBaseResponse<ArrayList<ThomeworkInfo>>> getTHomework(int page) {
        if (tHomeworkComposer == null)
            tHomeworkComposer = new U.SchedulersTransformer<>();
        // The list is fetched for YxyApp.screw_id rather than a caller-given id, and page is
        // forwarded unchanged.
        return service.getTHomework(YxyApp.screw_id, page)
                .compose(tHomeworkComposer);
    }
    /**
     * 老师作业图片上传
     */

    public Flowable<Img_comment> tPostmage(List<String> list , String  type) {
        if (tPostmageComposer == null)
            tPostmageComposer = new U.SchedulersTransformer<>();

        // A FORM multipart body is built only to collect its parts. Those parts are then sent as a
        // list alongside the separate type body.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (int i = 0; i < list.size(); i++) {
            String path = list.get(i);
            // Each image is compressed into a new file under the yxy folder of external storage,
            // named by the current time in milliseconds. This method never deletes these files.
            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/yxy/", System.currentTimeMillis() + ".jpeg");
            // Creates the yxy folder when it is absent, so the compressed write has a directory to
            // go into.
            file.getParentFile().mkdirs();
            ImageUtils.compressImageToFile(path, file, 60);
            RequestBody photo = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            // Part names follow the list index. For two paths the request carries file0 and file1,
            // each using the compressed file's timestamp name as its filename.
            builder.addFormDataPart("file" + i, file.getName(), photo);
        }
        // OkHttp's build() throws IllegalStateException when no part was added. An empty list
        // therefore fails here, synchronously, after no files have been written and before any
        // request is made.
        List<MultipartBody.Part> parts = builder.build().parts();

        // type travels as its own RequestBody, not as one of the file parts.
        RequestBody typeBody = RequestBody.create(MediaType.parse("multipart/form-data"), type);

        return service.tPostmage(typeBody,parts)
                .map(new BaseResponse.HttpResultFunc<>())
                .compose(tPostmageComposer);
    }
    /**
     * 老师班级
     */

    public Flowable<TAttendanceTodayClassListBean> getTeacher() {
        if (teacherComposer == null)
            teacherComposer = new U.SchedulersTransformer<>();
        // Calls the same getTAttendanceClassList endpoint with the same screw_id as
        // getTAttendanceClassList below; only the composer instance differs.
        return service.getTAttendanceClassList(YxyApp.screw_id)
                .compose(teacherComposer);
    }

    /**
     * 老师作业/提交
     */

    public Flowable<BaseResponse> tCommit(String class_id, String etime, String subid, String content, String fileId, String subject) {
        if (tCommitComposer == null)
            tCommitComposer = new U.SchedulersTransformer<>();
        // Besides the caller's fields, this sends uid, teacherInfoBean.getSid() and
        // YxyApp.tempRoleType. teacherInfoBean must be non-null and tempRoleType set before
        // calling.
        return service.tCommit(YxyApp.getUid(), YxyApp.teacherInfoBean.getSid(), class_id, etime, subid, content, YxyApp.tempRoleType, fileId, subject)
                .compose(tCommitComposer);

    }

    /**
     * 作业学生列表
     */

    public Flowable<THomeworkStudentListBean> getStudentList(String homework_id) {
        if (studentListComposer == null)
            studentListComposer = new U.SchedulersTransformer<>();
        // Pairs the given homework_id with YxyApp.screw_id and returns the service result with no
        // map step.
        return service.getStudentList(YxyApp.screw_id, homework_id)
                .compose(studentListComposer);
    }

    /**
     * 提醒未完成作业的学生 - ding 一下
     */

    public Flowable<BaseResponse> ding(String student_id) {
        if (dingComposer == null)
            dingComposer = new U.SchedulersTransformer<>();
        // Sends YxyApp.screw_id together with student_id, and returns the raw BaseResponse.
        return service.ding(YxyApp.screw_id, student_id)
                .compose(dingComposer);
    }

    /**
     * 作业详情
     */

    public Flowable<HomeworkDetail> getDetail(String uid, String taskId, String id) {
        if (detailComposer == null)
            detailComposer = new U.SchedulersTransformer<>();
        // Uses the uid argument, not YxyApp.getUid(), so the caller picks whose detail is fetched.
        // The map step converts the service result into HomeworkDetail.
        return service.getDetail(uid, taskId, id)
                .map(new BaseResponse.HttpResultFunc<>())
                .compose(detailComposer);
    }

    /**
     * Also reads teacherInfoBean.getSchool_type() when called, so it needs a non-null
     * YxyApp.teacherInfoBean; uid and type come from the caller.
     */
    public Flowable<TeacherInfo> getTeacherInfo2(String uid, String type) {
        if (teacherInfo2Composer == null)
            teacherInfo2Composer = new U.SchedulersTransformer<>();
        return service.getTeacherInfo2(uid, type, YxyApp.teacherInfoBean.getSchool_type())
                .map(new BaseResponse.HttpResultFunc<>())
                .compose(teacherInfo2Composer);
    }

    /**
     * approve_status and page go to the service unchanged together with YxyApp.screw_id. The
     * RestFulBaseResponse comes back unmapped.
     */
    public Flowable<RestFulBaseResponse<ArrayList<TeacherApprovalInfo>>> getTeacherApprovalList(int approve_status, int page) {
        if (teacherApprovalListComposer == null)
            teacherApprovalListComposer = new U.SchedulersTransformer<>();
        return service.getTeacherApprovalList(YxyApp.screw_id, approve_status, page)
                .compose(teacherApprovalListComposer);
    }

    /**
     * Mirrors getTeacherApprovalList for student requests, with its own composer and element type.
     */
    public Flowable<RestFulBaseResponse<ArrayList<ApprovalInfo>>> getStudentApprovalList(int approve_status, int page) {
        if (studentApprovalListComposer == null)
            studentApprovalListComposer = new U.SchedulersTransformer<>();
        return service.getStudentApprovalList(YxyApp.screw_id, approve_status, page)
                .compose(studentApprovalListComposer);
    }

    /**
     * arrived_stu is forwarded as an array together with class_id and status. An empty array is
     * passed on as is, since nothing here inspects it.
     */
    public Flowable<BaseResponse> commitStudentAttendance(String class_id, String status, String[] arrived_stu) {
        if (commitStudentAttendanceComposer == null)
            commitStudentAttendanceComposer = new U.SchedulersTransformer<>();
        return service.commitStudentAttendance(YxyApp.screw_id, class_id, status, arrived_stu)
                .compose(commitStudentAttendanceComposer);
    }

    /**
     * The composer field is separate from getTeacher's, though both methods build the same service
     * call.
     */
    public Flowable<TAttendanceTodayClassListBean> getTAttendanceClassList() {
        if (teacherAttendanceClassComposer == null)
            teacherAttendanceClassComposer = new U.SchedulersTransformer<>();
        return service.getTAttendanceClassList(YxyApp.screw_id)
                .compose(teacherAttendanceClassComposer);
    }

    /**
     * 考勤 - 根据班级查看学生
     */
    private U.SchedulersTransformer<TAttendanceTodayStudentBean> studentByClassIdComposer;
    /**
     * Looks up students for school_class_id under YxyApp.screw_id. The method name keeps the
     * spelling of the service method it calls.
     */
    public Flowable<TAttendanceTodayStudentBean> getStudentByClasssId(String school_class_id) {
        if (studentByClassIdComposer == null)
            studentByClassIdComposer = new U.SchedulersTransformer<>();
        return service.getStudentByClasssId(YxyApp.screw_id, school_class_id)
                .compose(studentByClassIdComposer);
    }

    /**
     * Needs both YxyApp.getUid() and teacherInfoBean.getSid(), which are read when the method is
     * called.
     */
    public Flowable<BaseResponse<TAttendanceTodayClassListBean>> getClassSupplement() {
        if (classSupplementComposer == null)
            classSupplementComposer = new U.SchedulersTransformer<>();
        return service.getClassSupplement(YxyApp.getUid(), YxyApp.teacherInfoBean.getSid())
                .compose(classSupplementComposer);
    }

    /**
     * Unlike getClassSupplement, no uid is sent, only class_id and the teacher's sid.
     */
    public Flowable<BaseResponse<TAttendanceTodayStudentBean>> getStudentSupplement(String class_id) {
        if (studentSupplementComposer == null)
            studentSupplementComposer = new U.SchedulersTransformer<>();
        return service.getStudentSupplement(class_id, YxyApp.teacherInfoBean.getSid())
                .compose(studentSupplementComposer);
    }

    /**
     * class_id and studentid come from the caller and the sid from teacherInfoBean, so a null bean
     * fails at call time.
     */
    public Flowable<BaseResponse> commitSign(String class_id, String studentid) {
        if (commitSignComposer == null)
            commitSignComposer = new U.SchedulersTransformer<>();
        return service.commitSign(class_id, studentid, YxyApp.teacherInfoBean.getSid())
                .compose(commitSignComposer);
    }

    /**
     * Takes no arguments; only YxyApp.getUid() selects the data.
     */
    public Flowable<BaseResponse<ArrayList<THistoryAttendanceFridBean>>> getFridInfo() {
        if (fridInfoComposer == null)
            fridInfoComposer = new U.SchedulersTransformer<>();
        return service.getFridInfo(YxyApp.getUid())
                .compose(fridInfoComposer);
    }

    /**
     * Passes rfid and the time range straight through, with no parsing or validation of start_time
     * and end_time here.
     */
    public Flowable<BaseResponse<ArrayList<TAttendanceHistoryInfo>>> getTAttendanceHistory(String rfid, String start_time, String end_time) {
        if (attendanceHistoryComposer == null)
            attendanceHistoryComposer = new U.SchedulersTransformer<>();
        return service.getTAttendanceHistory(rfid, start_time, end_time)
                .compose(attendanceHistoryComposer);
    }

    /**
     * 老师考勤 -公共版本
     */
    public Flowable<BaseResponse<TAttendanceTodayClassListPublicBean>> getTAttendanceClassListPublic() {
        if (classListPublicComposer == null)
            classListPublicComposer = new U.SchedulersTransformer<>();
        // The public variants key requests by teacherInfoBean.getSid() plus uid, whereas
        // getTAttendanceClassList uses screw_id.
        return service.getTAttendanceClassListPublic(YxyApp.teacherInfoBean.getSid(), YxyApp.getUid())
                .compose(classListPublicComposer);
    }
    /**
     * Sends the same sid and uid pair as getTAttendanceClassListPublic, plus the caller's
     * class_id.
     */
    public Flowable<BaseResponse<TAttendanceTodayStudentPublicBean>> getStudentByClasssIdPublic(String class_id) {
        if (studentByClassIdPublicComposer == null)
            studentByClassIdPublicComposer = new U.SchedulersTransformer<>();
        return service.getStudentByClasssIdPublic(class_id, YxyApp.teacherInfoBean.getSid(), YxyApp.getUid())
                .compose(studentByClassIdPublicComposer);
    }

    /**
     * Sends class_id, studentid and sid but no uid, the same argument shape as commitSign.
     */
    public Flowable<BaseResponse> commitStudentAttendancePublic(String class_id, String studentid) {
        if (commitStudentAttendancePublicComposer == null)
            commitStudentAttendancePublicComposer = new U.SchedulersTransformer<>();
        return service.commitStudentAttendancePublic(class_id, studentid, YxyApp.teacherInfoBean.getSid())
                .compose(commitStudentAttendancePublicComposer);
    }


    /**
     * addr and detail_addr are forwarded with YxyApp.screw_id; no location is read in this method.
     */
    public Flowable<BaseResponse> sign(String addr, String detail_addr) {
        if (signComposer == null)
            signComposer = new U.SchedulersTransformer<>();
        return service.sign(YxyApp.screw_id, addr, detail_addr)
                .compose(signComposer);
    }

    /**
     * Only the page number varies; the teacher comes from YxyApp.screw_id.
     */
    public Flowable<RestFulBaseResponse<ArrayList<TeacherSignRecordBean>>> getSignList(int page) {
        if (signListComposer == null)
            signListComposer = new U.SchedulersTransformer<>();
        return service.getSignList(YxyApp.screw_id, page)
                .compose(signListComposer);
    }

    /**
     * Same pattern as getTeacherApprovalList, with screw_id, approve_status and page forwarded
     * unchanged.
     */
    public Flowable<RestFulBaseResponse<ArrayList<TeacherVacationList>>> getVacationTeacherList(int approve_status, int page) {
        if (vacationTeacherListComposer == null)
            vacationTeacherListComposer = new U.SchedulersTransformer<>();
        return service.getVacationTeacherList(YxyApp.screw_id, approve_status, page)
                .compose(vacationTeacherListComposer);
    }

    /**
     * Declared here rather than with the other composer fields, but follows the same
     * create-on-first-call rule.
     */
    private U.SchedulersTransformer<TeacherListBean> teacherListComposer;
    public Flowable<TeacherListBean> getTeacherList() {
        if (teacherListComposer == null)
            teacherListComposer = new U.SchedulersTransformer<>();
        return service.getTeacherList(YxyApp.screw_id)
                .compose(teacherListComposer);
    }

    /**
     * All leave fields are forwarded unchanged along with YxyApp.screw_id. days is a String and
     * type an int, and nothing here checks that end_time follows start_time.
     */
    public Flowable<BaseResponse> doPublishPrivate(String approve_teacher_id, int type, String reason, String start_time, String end_time, String days) {
        if (doPublishPrivateComposer == null)
            doPublishPrivateComposer = new U.SchedulersTransformer<>();
        return service.doPublishPrivate(YxyApp.screw_id, approve_teacher_id, type, reason, start_time, end_time, days)
                .compose(doPublishPrivateComposer);
    }

    /**
     * doRepeal, tDetail and agree need only the record id; none of them reads YxyApp state.
     */
    public Flowable<BaseResponse> doRepeal(String id) {
        if (doRepealComposer == null)
            doRepealComposer = new U.SchedulersTransformer<>();
        return service.doRepeal(id)
                .compose(doRepealComposer);
    }
    /**
     * The only one of those three that maps the response, producing TDetailInfo.
     */
    public Flowable<TDetailInfo> tDetail(String id) {
        if (tDetailComposer == null)
            tDetailComposer = new U.SchedulersTransformer<>();
        return service.tDetail(id)
                .map(new BaseResponse.HttpResultFunc<>())
                .compose(tDetailComposer);
    }

    public Flowable<BaseResponse> agree(String id) {
        if (agreeComposer == null)
            agreeComposer = new U.SchedulersTransformer<>();
        return service.agree(id)
                .compose(agreeComposer);
    }

    /**
     * Uses sharedComposer, so if it runs first it creates the instance that the approval methods
     * and pushHomework later reuse.
     */
    public Flowable<BaseResponse> refuse(String id, String content) {
        if (sharedComposer == null)
            sharedComposer = new U.SchedulersTransformer<>();
        return service.refuse(id, content)
                .compose(sharedComposer);
    }
    /**
     * crew_id is supplied by the caller here, unlike most methods, which read YxyApp.screw_id.
     */
    public Flowable<BaseResponse> teacherApproval(String crew_id, String log_id, int approve_status, String approve_reply) {
        if (sharedComposer == null)
            sharedComposer = new U.SchedulersTransformer<>();
        return service.teacherApproval(crew_id, log_id, approve_status, approve_reply)
                .compose(sharedComposer);
    }
    /**
     * Same argument order as teacherApproval, sent to the student endpoint through the same
     * sharedComposer.
     */
    public Flowable<BaseResponse> studentApproval(String crew_id, String log_id, int approve_status, String approve_reply) {
        if (sharedComposer == null)
            sharedComposer = new U.SchedulersTransformer<>();
        return service.studentApproval(crew_id, log_id, approve_status, approve_reply)
                .compose(sharedComposer);
    }

    /**
     * Sends YxyApp.screw_id with the homework fields, and pictures is forwarded unchanged as a
     * String array.
     */
    public Flowable<BaseResponse> pushHomework(String content, String finish_time, String school_class_id, String[] pictures) {
        if (sharedComposer == null)
            sharedComposer = new U.SchedulersTransformer<>();
        return service.pushHomework(YxyApp.screw_id, content, finish_time, school_class_id, pictures)
                .compose(sharedComposer);
    }

}
