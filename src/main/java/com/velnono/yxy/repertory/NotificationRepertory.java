/*
 * Wraps the school notification list and mark-as-read requests of NotificationService as
 * Flowables. Each method applies, through compose, a U.SchedulersTransformer kept in a field and
 * created on that method's first call.
 */
package com.velnono.yxy.repertory;

import com.velnono.yxy.base.BaseResponse;
import com.velnono.yxy.base.RestFulBaseResponse;
import com.velnono.yxy.base.ServiceFactory;
import com.velnono.yxy.base.U;
import com.velnono.yxy.bean.new_model.NotificationSchoolBean;
import com.velnono.yxy.service.NotificationService;

import io.reactivex.Flowable;

import java.util.ArrayList;

public class NotificationRepertory {

    private U.SchedulersTransformer<BaseResponse> readTransformer;
    private U.SchedulersTransformer<RestFulBaseResponse<ArrayList<NotificationSchoolBean>>> notificationListTransformer;
    /**
     * Assigned once in the constructor and used by both request methods.
     */
    private NotificationService service;

    public NotificationRepertory() {
        service = ServiceFactory.create(NotificationService.class);
    }


    public Flowable<RestFulBaseResponse<ArrayList<NotificationSchoolBean>>> getSchoolNotificationList(String school_id, String unread, int page) {
        if (notificationListTransformer == null) {
            notificationListTransformer = new U.SchedulersTransformer<>();
        }
        // Always sends the fixed "school_notice" type ahead of the caller's school_id, unread flag
        // and page, so only that notification type is listed.
        return service.getSchoolNotificationList("school_notice", school_id, unread, page)
                .compose(notificationListTransformer);
    }

    /**
     * Marks one notification by id; it uses its own transformer, separate from the list request's.
     */
    public Flowable<BaseResponse> doRead(String notification_id) {
        if (readTransformer == null) {
            readTransformer = new U.SchedulersTransformer<>();
        }
        return service.doRead(notification_id)
                .compose(readTransformer);
    }


}
