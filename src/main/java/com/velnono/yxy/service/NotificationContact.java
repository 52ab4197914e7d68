/*
 * Contract pairing a notification view with its presenter. The presenter loads unread
 * notifications by page and read ones by page and page size. The view receives the unread ones as
 * a plain list and the read ones as a PageResponse.
 */
package com.velnono.yxy.service;

import com.velnono.yxy.base.BasePresenter;
import com.velnono.yxy.base.BaseView;
import com.velnono.yxy.base.PageResponse;
import com.velnono.yxy.bean.ListNotification;

import java.util.ArrayList;

/**
 * Description:通知列表相关的操作契约类
 */

public interface NotificationContact {
    interface NotificationViewPresent extends BaseView<NotificationModelPresent>{
        void onNotRead(ArrayList<ListNotification> listNotifications);
        void onRead(PageResponse<ArrayList<ListNotification>> pageResponse);
    }

    interface NotificationModelPresent extends BasePresenter{
        void loadNotRead(int page);
        void loadRead(int page,int pageSize);
    }
}
