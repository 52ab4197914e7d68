/*
 * Exposes parent-side requests as Flowables. Each public method calls the matching ParentService
 * method, optionally maps the result to its payload type with BaseResponse.HttpResultFunc, and
 * then composes it with a U.SchedulersTransformer kept in a field. Each transformer field starts
 * null, is created on its first use, and is reused by later calls on the same instance; doRepeal,
 * doPublishPrivate and commitHomework share one such field. Some methods fill parameters from
 * static YxyApp state or fixed nulls instead of taking them from the caller. tPostmage is the only
 * method that does local work before the request: it writes compressed copies of images to
 * external storage and uploads them as multipart parts.
 */
package com.velnono.yxy.repertory;

import android.os.Environment;

import com.velnono.yxy.YxyApp;
import com.velnono.yxy.base.BaseResponse;
import com.velnono.yxy.base.PageResponse;
import com.velnono.yxy.base.RestFulBaseResponse;
import com.velnono.yxy.base.ServiceFactory;
import com.velnono.yxy.base.U;
import com.velnono.yxy.bean.HomeworkDetail;
import com.velnono.yxy.bean.HomeworkListInfo;
import com.velnono.yxy.bean.Img_comment;
import com.velnono.yxy.bean.ListNotification;
import com.velnono.yxy.bean.MyLessonListBean;
import com.velnono.yxy.bean.MyNotification;
import com.velnono.yxy.bean.PAttendanceTodayAllInfo;
import com.velnono.yxy.bean.PAttendanceTodayInfo;
import com.velnono.yxy.bean.ParentVacationList;
import com.velnono.yxy.bean.Result;
import com.velnono.yxy.bean.ScheduleInfo;
import com.velnono.yxy.bean.ScheduleInfo3;
import com.velnono.yxy.bean.TAttendanceHistoryInfo;
import com.velnono.yxy.bean.UserInfo;
import com.velnono.yxy.bean.new_model.NewHomeworkBean;
import com.velnono.yxy.bean.new_model.PTeacherListBean;
import com.velnono.yxy.bean.new_model.ParentChildBean;
import com.velnono.yxy.service.ParentService;
import com.velnono.yxy.utils.ImageUtils;

import io.reactivex.Flowable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class ParentRepertory {
    /**
     * Created once per repository instance; every method below sends its request through this one
     * service object.
     */
    private ParentService service = ServiceFactory.create(ParentService.class);
    /**
     * Each transformer field is null until the first call of the method that uses it; the null
     * check there creates it, and later calls reuse the same instance.
     */
    private U.SchedulersTransformer<ParentChildBean> parentChildTransformer;
    private U.SchedulersTransformer<ArrayList<ScheduleInfo>> scheduleTransformer;
    /**
     * Shared by doRepeal, doPublishPrivate and commitHomework, so whichever of them runs first
     * creates it.
     */
    private U.SchedulersTransformer<BaseResponse> baseResponseTransformer;
    private U.SchedulersTransformer<PTeacherListBean> teacherListTransformer;
    private U.SchedulersTransformer<Result> resultTransformer;
    private U.SchedulersTransformer<PageResponse<ArrayList<ListNotification>>> notificationListTransformer;
    private U.SchedulersTransformer<Img_comment> imageTransformer;
    /**
     * Kept apart from baseResponseTransformer even though it has the same type; only sendNotice
     * uses it.
     */
    private U.SchedulersTransformer<BaseResponse> noticeTransformer;
    private U.SchedulersTransformer<ArrayList<UserInfo>> noticePeopleTransformer;
    private U.SchedulersTransformer<PageResponse<ArrayList<MyNotification>>> notifiedTransformer;
    private U.SchedulersTransformer<ScheduleInfo3> scheduleInfo3Transformer;
    private U.SchedulersTransformer<MyLessonListBean> myLessonListTransformer;
    private U.SchedulersTransformer<BaseResponse<PAttendanceTodayInfo>> pAttendanceTodayTransformer;
    private U.SchedulersTransformer<BaseResponse<ArrayList<TAttendanceHistoryInfo>>> pAttendanceHistoryTransformer;
    private U.SchedulersTransformer<RestFulBaseResponse<ArrayList<PAttendanceTodayAllInfo>>> pAttendanceTodayAllTransformer;
    private U.SchedulersTransformer<RestFulBaseResponse<ArrayList<HomeworkListInfo>>> homeworkListTransformer;
    private U.SchedulersTransformer<NewHomeworkBean> newHomeworkTransformer;
    private U.SchedulersTransformer<HomeworkDetail> homeworkDetailTransformer;
    private U.SchedulersTransformer<RestFulBaseResponse<ArrayList<ParentVacationList>>> vacationListTransformer;
    public Flowable<ParentChildBean> getParentChildList(String crew_id) {
        if (parentChildTransformer == null) {
            parentChildTransformer = new U.SchedulersTransformer<>();
        }
        // The response is composed directly, with no HttpResultFunc map, so callers receive the
        // whole ParentChildBean.
        return service.getParentChildList(crew_id).compose(parentChildTransformer);
    }

    public Flowable<ArrayList<ScheduleInfo>> getSchedule(String type) {
        if (scheduleTransformer == null) {
            scheduleTransformer = new U.SchedulersTransformer<>();
        }
        // Only the third argument comes from the caller; the other five parameters are sent as
        // null. HttpResultFunc then maps the service result to its ArrayList<ScheduleInfo> payload
        // before the transformer is applied.
        return service.getSchedule(null,null, type, null,null,null).map(new BaseResponse.HttpResultFunc<ArrayList<ScheduleInfo>>())
                .compose(scheduleTransformer);
    }


    public Flowable<MyLessonListBean> getMyLessonList() {
        if (myLessonListTransformer == null) {
            myLessonListTransformer = new U.SchedulersTransformer<>();
        }
        // The lesson list is requested for the static YxyApp.screw_id, which must be set before
        // this is called; the method takes no arguments of its own.
        return service.getMyLessonList(YxyApp.screw_id).compose(myLessonListTransformer);
    }

    public Flowable<BaseResponse<PAttendanceTodayInfo>> getPAttendanceToday(String time) {
        if (pAttendanceTodayTransformer == null) {
            pAttendanceTodayTransformer = new U.SchedulersTransformer<>();
        }
        // Only time comes from the caller; the first two parameters are sent as null.
        return service.getPAttendanceToday(null, null,time).compose(pAttendanceTodayTransformer);
    }

    public Flowable<BaseResponse<ArrayList<TAttendanceHistoryInfo>>> getPAttendanceHistory(String rfid, String start_time, String end_time) {
        if (pAttendanceHistoryTransformer == null) {
            pAttendanceHistoryTransformer = new U.SchedulersTransformer<>();
        }
        return service.getPAttendanceHistory(rfid, start_time, end_time).compose(pAttendanceHistoryTransformer);
    }

    public Flowable<RestFulBaseResponse<ArrayList<PAttendanceTodayAllInfo>>> getPAttendanceTodayAll(String student_id, int page) {
        if (pAttendanceTodayAllTransformer == null) {
            pAttendanceTodayAllTransformer = new U.SchedulersTransformer<>();
        }
        // The second parameter is sent as null, and page is passed through unchanged.
        return service.getPAttendanceTodayAll(student_id,null, page).compose(pAttendanceTodayAllTransformer);
    }

    public Flowable<RestFulBaseResponse<ArrayList<HomeworkListInfo>>> getPHomework(String student_id, int status, int page) {
        if (homeworkListTransformer == null) {
            homeworkListTransformer = new U.SchedulersTransformer<>();
        }
        return service.getPHomework(student_id,  status, page).compose(homeworkListTransformer);
    }
    public Flowable<NewHomeworkBean> getNewHomework() {
        if (newHomeworkTransformer == null) {
            newHomeworkTransformer = new U.SchedulersTransformer<>();
        }
        // The student id is read from YxyApp.parentChildBean, so if that is still null this throws
        // NullPointerException before any request is built. Appending "" turns the id into a
        // String, so an id of 42 is sent as "42".
        return service.getNewHomework(YxyApp.parentChildBean.getId()+"", 1).compose(newHomeworkTransformer);
    }
    public Flowable<HomeworkDetail> getDetail(String uid, String taskId, String id) {
        if (homeworkDetailTransformer == null) {
            homeworkDetailTransformer = new U.SchedulersTransformer<>();
        }
        // Unlike getPHomework, the detail response is unwrapped to HomeworkDetail by
        // HttpResultFunc before the transformer.
        return service.getDetail(uid,taskId,id).map(new BaseResponse.HttpResultFunc<HomeworkDetail>()).compose(homeworkDetailTransformer);
    }
    public Flowable<RestFulBaseResponse<ArrayList<ParentVacationList>>> getPVactionList(String studentid, int approve_status, int page) {
        if (vacationListTransformer == null) {
            vacationListTransformer = new U.SchedulersTransformer<>();
        }
        // Calls getVacationParentList on the service; the three arguments are passed on in the
        // same order.
        return service.getVacationParentList(studentid, approve_status, page).compose(vacationListTransformer);
    }

    public Flowable<BaseResponse> doRepeal(String id) {
        if (baseResponseTransformer == null) {
            baseResponseTransformer = new U.SchedulersTransformer<>();
        }
        // Uses the shared baseResponseTransformer.
        return service.doRepeal(id).compose(baseResponseTransformer);
    }

    public Flowable<PTeacherListBean> getTeacherList(String student_id) {
        if (teacherListTransformer == null) {
            teacherListTransformer = new U.SchedulersTransformer<>();
        }
        return service.getTeacherList(student_id).compose(teacherListTransformer);
    }

    public Flowable<BaseResponse> doPublishPrivate(String[] school_class_id, String student_id, int type,
                                                   String reason, String start_time, String end_time, String days) {
        if (baseResponseTransformer == null) {
            baseResponseTransformer = new U.SchedulersTransformer<>();
        }
        // All seven arguments, including the school_class_id array, are forwarded unchanged.
        return service.doPublishPrivate(school_class_id, student_id, type, reason,
                start_time, end_time, days).compose(baseResponseTransformer);
    }

    public Flowable<PageResponse<ArrayList<ListNotification>>> getListNotification(String sid, int isReadint, int beginCount,String studentId) {
        if (notificationListTransformer == null) {
            notificationListTransformer = new U.SchedulersTransformer<>();
        }
        // The uid comes from YxyApp.getUid() rather than from the caller, and the last service
        // parameter is null; the paged result is unwrapped by HttpResultFunc.
        return service.getListNotification(YxyApp.getUid(), sid, isReadint,beginCount,studentId, null).map(new BaseResponse.HttpResultFunc<PageResponse<ArrayList<ListNotification>>>()).compose(notificationListTransformer);
    }

    /**
     * Compresses each path in list into a new JPEG file and uploads all the files in one request
     * together with type, emitting the unwrapped Img_comment. The compression and file writes run
     * on the calling thread as soon as this method is called, before the returned Flowable is
     * subscribed.
     */
    public Flowable<Img_comment> tPostmage(List<String> list, String type) {
        if (imageTransformer == null) {
            imageTransformer = new U.SchedulersTransformer<>();
        }
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (int i = 0; i < list.size(); i++) {
            //文件压缩
            String newFile = Environment.getExternalStorageDirectory().getAbsolutePath() + "/yxy/";
            // The file name comes from System.currentTimeMillis() and the index i. The mkdirs call
            // below creates the directory on demand.
            File file = new File(newFile, System.currentTimeMillis() + "_" + i + ".jpeg");
            // Runs for every file, but it only has an effect the first time, when the directory is
            // missing.
            file.getParentFile().mkdirs();
            // Reads the image at list.get(i) and writes the compressed result into file; the
            // upload then sends this new file, not the original path.
            ImageUtils.compressImageToFile(list.get(i), file, 60);
            RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            // Part names follow the index, so a list of three paths yields parts file0, file1 and
            // file2, each carrying its generated file name.
            builder.addFormDataPart("file" + i, file.getName(), requestBody);
        }
        // An empty list adds no parts, and OkHttp's MultipartBody.Builder.build() then throws
        // IllegalStateException, so callers must pass at least one path. Only the parts are taken
        // from the built body and handed to the service as a list.
        List<MultipartBody.Part> parts = builder.build().parts();
        // type travels as its own request body alongside the file parts.
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), type);

        return service.tPostmage(requestBody, parts).map(new BaseResponse.HttpResultFunc<Img_comment>()).compose(imageTransformer);
    }
    public Flowable<BaseResponse> sendNotice(String user, String title, String content, String url) {
        if (noticeTransformer == null) {
            noticeTransformer = new U.SchedulersTransformer<>();
        }
        // The second parameter is null and the last is an empty string; only user, title, content
        // and url come from the caller.
        return service.sendNotice(user, null, title, content, url, "").compose(noticeTransformer);
    }
    //选择收件人
    public Flowable<ArrayList<UserInfo>> getNoticePeople() {
        if (noticePeopleTransformer == null) {
            noticePeopleTransformer = new U.SchedulersTransformer<>();
        }
        // The recipients are fetched with a null argument, and the result is unwrapped to
        // ArrayList<UserInfo>.
        return service.getNoticePeople(null).map(new BaseResponse.HttpResultFunc<ArrayList<UserInfo>>()).compose(noticePeopleTransformer);
    }
    public Flowable<PageResponse<ArrayList<MyNotification>>> hasBeenNotified(int page) {
        if (notifiedTransformer == null) {
            notifiedTransformer = new U.SchedulersTransformer<>();
        }
        // Only page comes from the caller; the first two parameters are null.
        return service.hasBeenNotified(null, null, page).map(new BaseResponse.HttpResultFunc<PageResponse<ArrayList<MyNotification>>>()).compose(notifiedTransformer);
    }
    public Flowable<ScheduleInfo3> getSchedule2(String stu_id) {
        if (scheduleInfo3Transformer == null) {
            scheduleInfo3Transformer = new U.SchedulersTransformer<>();
        }
        // Unlike getSchedule, this takes a student id and emits ScheduleInfo3 without unwrapping
        // it.
        return service.getSchedule2(stu_id).compose(scheduleInfo3Transformer);
    }
    public Flowable<BaseResponse> commitHomework(String stu_id, String class_homework_id, String content, String[] pictures) {
        if (baseResponseTransformer == null) {
            baseResponseTransformer = new U.SchedulersTransformer<>();
        }
        // pictures is forwarded as an array, and the call shares baseResponseTransformer with
        // doRepeal and doPublishPrivate.
        return service.commitHomework(stu_id, class_homework_id, content,pictures).compose(baseResponseTransformer);
    }
}
