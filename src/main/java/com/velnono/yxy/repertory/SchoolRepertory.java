/*
 * Exposes school-related requests as Flowables. Each public method calls the matching
 * SchoolService method, created once through ServiceFactory, and composes the result with a
 * U.SchedulersTransformer kept in a field. Each field is null until its method first runs and is
 * then reused; doConsult and openingXuakaNo share baseResponseTransformer. No method here maps the
 * response, so callers receive exactly the type the service declares. doLike and getNearbyList add
 * the current user id from YxyApp.getUid(), and getGoodCourse and getSettleInSchool supply a fixed
 * string argument.
 */
package com.velnono.yxy.repertory;

import com.velnono.yxy.YxyApp;
import com.velnono.yxy.base.BaseResponse;
import com.velnono.yxy.base.RestFulBaseResponse;
import com.velnono.yxy.base.ServiceFactory;
import com.velnono.yxy.base.U;
import com.velnono.yxy.bean.CourseDetailBean;
import com.velnono.yxy.bean.HomeNearbyListBean;
import com.velnono.yxy.bean.RoleSettleInSchoolBean;
import com.velnono.yxy.bean.SchoolCommentAllBean;
import com.velnono.yxy.bean.SchoolCourseAllBean;
import com.velnono.yxy.bean.SchoolGoodCourseBean;
import com.velnono.yxy.bean.new_model.SchoolDetailBean;
import com.velnono.yxy.service.SchoolService;

import io.reactivex.Flowable;

import java.util.ArrayList;

public class SchoolRepertory {
    private SchoolService service = ServiceFactory.create(SchoolService.class);

    /**
     * Each transformer starts null, is built on the first call of its method, and is then reused
     * for this instance.
     */
    private U.SchedulersTransformer<SchoolDetailBean> schoolDetailTransformer;

    private U.SchedulersTransformer<RestFulBaseResponse<ArrayList<SchoolGoodCourseBean>>> goodCourseTransformer;

    private U.SchedulersTransformer<RestFulBaseResponse<ArrayList<SchoolCourseAllBean>>> courseAllTransformer;

    private U.SchedulersTransformer<RestFulBaseResponse<ArrayList<SchoolCommentAllBean>>> schoolCommentTransformer;

    private U.SchedulersTransformer<BaseResponse<CourseDetailBean>> courseDetailTransformer;

    /**
     * Used only by doLike, although it has the same type as baseResponseTransformer.
     */
    private U.SchedulersTransformer<BaseResponse> likeTransformer;
    /**
     * Shared by doConsult and openingXuakaNo, so whichever runs first creates it.
     */
    private U.SchedulersTransformer<BaseResponse> baseResponseTransformer;

    /**
     * These two differ in shape: the park list is a RestFulBaseResponse wrapping an ArrayList,
     * while the nearby list is a BaseResponse holding a single HomeNearbyListBean.
     */
    private U.SchedulersTransformer<RestFulBaseResponse<ArrayList<HomeNearbyListBean>>> chanYeYuanSchoolTransformer;
    private U.SchedulersTransformer<BaseResponse<HomeNearbyListBean>> nearbyListTransformer;

    private U.SchedulersTransformer<RoleSettleInSchoolBean> settleInSchoolTransformer;

    public Flowable<SchoolDetailBean> getSchoolDetailInfo(String id) {
        if (schoolDetailTransformer == null) {
            schoolDetailTransformer = new U.SchedulersTransformer<>();
        }
        return service.getSchoolDetailInfo(id).compose(schoolDetailTransformer);
    }

    public Flowable<RestFulBaseResponse<ArrayList<SchoolGoodCourseBean>>> getGoodCourse(String sid) {
        if (goodCourseTransformer == null) {
            goodCourseTransformer = new U.SchedulersTransformer<>();
        }
        // The second argument is always the fixed string "teachers"; callers choose only sid.
        return service.getGoodCourse(sid,"teachers").compose(goodCourseTransformer);
    }

    public Flowable<RestFulBaseResponse<ArrayList<SchoolCourseAllBean>>> getCourseAll(String sid) {

        if (courseAllTransformer == null) {
            courseAllTransformer = new U.SchedulersTransformer<>();
        }
        return service.getCourseAll(sid).compose(courseAllTransformer);
    }

    public Flowable<RestFulBaseResponse<ArrayList<SchoolCommentAllBean>>> getSchoolCommentAllList(String school_id, int page) {
        if (schoolCommentTransformer == null) {
            schoolCommentTransformer = new U.SchedulersTransformer<>();
        }
        return service.getSchoolCommentAllList(school_id,page).compose(schoolCommentTransformer);
    }

    public Flowable<BaseResponse<CourseDetailBean>> getCourseDetail(String id) {
        if (courseDetailTransformer == null) {
            courseDetailTransformer = new U.SchedulersTransformer<>();
        }
        return service.getCourseDetail(id).compose(courseDetailTransformer);
    }

    public Flowable<BaseResponse> doLike(String cid) {
        if (likeTransformer == null) {
            likeTransformer = new U.SchedulersTransformer<>();
        }
        // The uid is read from YxyApp at call time and sent along with the course id.
        return service.doLike(cid,YxyApp.getUid()).compose(likeTransformer);
    }

    public Flowable<RoleSettleInSchoolBean> getSettleInSchool() {
        if (settleInSchoolTransformer == null) {
            settleInSchoolTransformer = new U.SchedulersTransformer<>();
        }
        // The only argument is the fixed string "crews".
        return service.getSettleInSchool("crews").compose(settleInSchoolTransformer);
    }

    public Flowable<BaseResponse<HomeNearbyListBean>> getNearbyList(int page, double lng, double lat) {
        if (nearbyListTransformer == null) {
            nearbyListTransformer = new U.SchedulersTransformer<>();
        }
        // Sends the current uid first, then page, then the coordinates in lng, lat order.
        return service.getNearbyList(YxyApp.getUid(),page, lng,lat).compose(nearbyListTransformer);
    }


    public Flowable<BaseResponse> doConsult(String id, String consult_type,String patriarch_name, String phone) {
        if (baseResponseTransformer == null) {
            baseResponseTransformer = new U.SchedulersTransformer<>();
        }
        // The four arguments are forwarded in the same order.
        return service.doConsult(id,consult_type,patriarch_name,phone).compose(baseResponseTransformer);
    }

    public Flowable<BaseResponse> openingXuakaNo(String school_id, String principal, String phone_num, String key, String verification_code) {
        if (baseResponseTransformer == null) {
            baseResponseTransformer = new U.SchedulersTransformer<>();
        }

        // All five caller values, including key and verification_code, are forwarded unchanged,
        // and the full BaseResponse is returned.
        return service.openingXuakaNo(school_id, principal,phone_num,key, verification_code).compose(baseResponseTransformer);
    }

    public Flowable<RestFulBaseResponse<ArrayList<HomeNearbyListBean>>> getChanYeYuanSchoolList(String school, int page) {
        if (chanYeYuanSchoolTransformer == null) {
            chanYeYuanSchoolTransformer = new U.SchedulersTransformer<>();
        }

        // school and page go straight to the service.
        return service.getChanYeYuanSchoolList(school, page).compose(chanYeYuanSchoolTransformer);
    }
}
