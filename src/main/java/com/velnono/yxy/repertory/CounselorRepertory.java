/*
 * Wraps the counselor requests of CounselorService so that each public method returns a Flowable
 * for the caller to subscribe to. Each method takes the Flowable from the matching service call
 * and passes it through RxJava's compose with a U.SchedulersTransformer stored in a field. That
 * transformer is created on the method's first call and reused on every later call. Most requests
 * carry YxyApp.screw_id as the counselor key, but the statistics-date request is keyed by
 * YxyApp.getUid() instead.
 */
package com.velnono.yxy.repertory;

import com.velnono.yxy.YxyApp;
import com.velnono.yxy.base.BaseResponse;
import com.velnono.yxy.base.RestFulBaseResponse;
import com.velnono.yxy.base.ServiceFactory;
import com.velnono.yxy.base.U;
import com.velnono.yxy.bean.CounselorRemindListBean;
import com.velnono.yxy.bean.CounselorStaticsDateBean;
import com.velnono.yxy.bean.CounselorStatisticsChartBean;
import com.velnono.yxy.bean.CounselorSubjectAppointmentBean;
import com.velnono.yxy.bean.FollowUpDetailBean;
import com.velnono.yxy.bean.FollowUpListBean;
import com.velnono.yxy.service.CounselorService;

import io.reactivex.Flowable;

import java.util.ArrayList;

public class CounselorRepertory {


    /**
     * There is one transformer field per response type, and each stays null until the first call
     * of a method that uses it.
     */
    private U.SchedulersTransformer<CounselorSubjectAppointmentBean> subjectAppointmentTransformer;
    /**
     * Shared by addCounselorStudent and updateCounselorStudent: whichever runs first creates it,
     * and the other reuses that same instance.
     */
    private U.SchedulersTransformer<BaseResponse> baseResponseTransformer;
    private U.SchedulersTransformer<RestFulBaseResponse<ArrayList<FollowUpListBean>>> followUpListTransformer;
    private U.SchedulersTransformer<BaseResponse<FollowUpDetailBean>> followUpDetailTransformer;
    private U.SchedulersTransformer<BaseResponse> addFollowUpTransformer;

    private U.SchedulersTransformer<BaseResponse<CounselorStaticsDateBean>> statisticsDateTransformer;
    private U.SchedulersTransformer<CounselorStatisticsChartBean> statisticsChartTransformer;
    private U.SchedulersTransformer<BaseResponse> addScheduleTransformer;
    private U.SchedulersTransformer<RestFulBaseResponse<ArrayList<CounselorRemindListBean>>> remindListTransformer;

    /**
     * Assigned once in the constructor and used by every request method; it is never reassigned.
     */
    private CounselorService service;

    public CounselorRepertory() {
        service = ServiceFactory.create(CounselorService.class);
    }


    /**
     * Passes screw_id unchanged, whereas the add and update calls concatenate it with an empty
     * string so that the service receives it as a String.
     */
    public Flowable<CounselorSubjectAppointmentBean> getSubjectAppointmentList() {
        if (subjectAppointmentTransformer == null) {
            subjectAppointmentTransformer = new U.SchedulersTransformer<>();
        }
        return service.getSubjectAppointmentList(YxyApp.screw_id).compose(subjectAppointmentTransformer);
    }

    /**
     * Every consult field is forwarded as a String in the order received, after screw_id, so a
     * null field reaches the service unchanged.
     */
    public Flowable<BaseResponse> addCounselorStudent(String consult_type, String patriarch_name, String phone, String class_id, String yy_time, String stuname) {
        if (baseResponseTransformer == null) {
            baseResponseTransformer = new U.SchedulersTransformer<>();
        }
        return service.addCounselorStudent(YxyApp.screw_id + "", consult_type, patriarch_name, phone, class_id, yy_time, stuname).compose(baseResponseTransformer);
    }

    /**
     * Same argument order as addCounselorStudent, with the record's id inserted right after
     * screw_id to pick which record is edited.
     */
    public Flowable<BaseResponse> updateCounselorStudent(String id, String consult_type, String patriarch_name, String phone, String class_id, String yy_time, String stuname) {
        if (baseResponseTransformer == null) {
            baseResponseTransformer = new U.SchedulersTransformer<>();
        }
        return service.updateCounselorStudent(YxyApp.screw_id + "", id, consult_type, patriarch_name, phone, class_id, yy_time, stuname).compose(baseResponseTransformer);
    }

    public Flowable<RestFulBaseResponse<ArrayList<FollowUpListBean>>> getFollowUpList(String consult_type, String follow_up_status, String start_time,
                                                                                      String end_time, String phone, String stu_name, int page) {
        if (followUpListTransformer == null) {
            followUpListTransformer = new U.SchedulersTransformer<>();
        }
        // The fixed "follows" argument sits between the filters and page; the filters are
        // forwarded exactly as given, with no defaults applied for null or empty values.
        return service.getFollowUpList(YxyApp.screw_id, consult_type, follow_up_status, start_time, end_time, phone, stu_name, "follows", page)
                .compose(followUpListTransformer);
    }

    public Flowable<BaseResponse<FollowUpDetailBean>> getFollowUpDetail(String cid) {
        if (followUpDetailTransformer == null) {
            followUpDetailTransformer = new U.SchedulersTransformer<>();
        }
        // The only call in this class that sends no screw_id; the detail is looked up by cid
        // alone.
        return service.getFollowUpDetail(cid).compose(followUpDetailTransformer);
    }

    public Flowable<BaseResponse> addFollowUp(String consult_id, int status, String remark, String payment_amount, String hours, String payment_method) {
        if (addFollowUpTransformer == null) {
            addFollowUpTransformer = new U.SchedulersTransformer<>();
        }
        // status is passed as an int, while payment_amount and hours stay strings as supplied, so
        // no number parsing or validation happens here.
        return service.addFollowUp(YxyApp.screw_id, consult_id, status, remark, payment_amount, hours, payment_method).compose(addFollowUpTransformer);
    }

    public Flowable<BaseResponse<CounselorStaticsDateBean>> getStatisticsDate() {
        if (statisticsDateTransformer == null) {
            statisticsDateTransformer = new U.SchedulersTransformer<>();
        }
        // Keyed by YxyApp.getUid() rather than screw_id, unlike the other counselor requests.
        return service.getStatisticsDate(YxyApp.getUid()).compose(statisticsDateTransformer);
    }

    /**
     * The response type here is not wrapped in BaseResponse, so callers read the chart bean
     * directly.
     */
    public Flowable<CounselorStatisticsChartBean> getStatisticsChart(String year) {
        if (statisticsChartTransformer == null) {
            statisticsChartTransformer = new U.SchedulersTransformer<>();
        }
        return service.getStatisticsChart(YxyApp.screw_id, year).compose(statisticsChartTransformer);
    }

    public Flowable<BaseResponse> addSchedule(String title, String time) {
        if (addScheduleTransformer == null) {
            addScheduleTransformer = new U.SchedulersTransformer<>();
        }
        // Only the title and time are caller-supplied; the owner is always the current screw_id.
        return service.addSchedule(YxyApp.screw_id, title, time).compose(addScheduleTransformer);
    }

    public Flowable<RestFulBaseResponse<ArrayList<CounselorRemindListBean>>> getRemindList(int page) {
        if (remindListTransformer == null) {
            remindListTransformer = new U.SchedulersTransformer<>();
        }
        // page is forwarded untouched, so page numbering follows whatever the service expects.
        return service.getRemindList(YxyApp.screw_id, page).compose(remindListTransformer);
    }
}
