package com.velnono.yxy.service;

import com.velnono.yxy.base.BaseResponse;
import com.velnono.yxy.base.RestFulBaseResponse;
import com.velnono.yxy.bean.new_model.NotificationSchoolBean;

import io.reactivex.Flowable;

import java.util.ArrayList;

import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Description:通知的服务文件
 */

public interface NotificationService {

    /**
     * 学校的通知分页
     */
    @GET("user/notifications")
    Flowable<RestFulBaseResponse<ArrayList<NotificationSchoolBean>>> getSchoolNotificationList(
            @Query("type") String type,
            @Query("school_id") String schoolId,
            @Query("unread") String unRead,
            @Query("page") int page);


    /**
     * 阅读
     */
    @PATCH("user/notifications/{notification_id}/read")
    Flowable<BaseResponse> doRead(@Path("notification_id") String id);
}
