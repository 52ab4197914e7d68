/*
 * Loads the page of read notifications through ParentRepertory and hands it to the view. It keeps
 * the resulting subscription in a field so that onDestroy can cancel it. loadRead builds the
 * request, onNext forwards a page with a non-null list to mView.onRead, and onDestroy disposes the
 * stored subscriber if it is still active.
 */
package com.velnono.yxy.presenter;

import com.velnono.yxy.base.BaseSubscriber;
import com.velnono.yxy.base.PageResponse;
import com.velnono.yxy.bean.ListNotification;
import com.velnono.yxy.repertory.ParentRepertory;
import com.velnono.yxy.service.NotificationContact;
import com.velnono.yxy.utils.ToastUtils;

import io.reactivex.subscribers.DisposableSubscriber;

import java.util.ArrayList;

public class NotificationModelPresent implements NotificationContact.NotificationModelPresent {
    private NotificationContact.NotificationViewPresent mView;
    private ParentRepertory repertory;
    private DisposableSubscriber<PageResponse<ArrayList<ListNotification>>> subscriber;


    public NotificationModelPresent(NotificationContact.NotificationViewPresent mView) {
        this.mView = mView;
        repertory = new ParentRepertory();
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {
        // A null subscriber means loadRead never ran. A second loadRead call overwrites the field,
        // so only the most recent subscription is disposed here.
        if (subscriber != null && !subscriber.isDisposed()) {
            subscriber.dispose();
        }
    }

    @Override
    public void loadRead(int type, int begin) {
        // The first and last arguments are always null; only the notification type and the page
        // start begin vary per call.
        subscriber = repertory.getListNotification(null, type, begin, null)
                .subscribeWith(new BaseSubscriber<PageResponse<ArrayList<ListNotification>>>(mView) {
                    @Override
                    public void onNext(PageResponse<ArrayList<ListNotification>> listNotifications) {
                        // A page whose list is null shows a short toast and never reaches the
                        // view, so the view keeps whatever it last displayed.
                        if(listNotifications.getList()==null){
                            ToastUtils.showShortToast("暂无数据");
                        }else {
                            mView.onRead(listNotifications);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);

                    }
                });
    }

    @Override
    public void loadNotRead(int begin) {
    }
}
