/*
 * Stream subscriber base tied to a view. On error it toasts through the shared handler, and on
 * error or completion it hides the view's loading indicator; subclasses supply onNext.
 */
package com.velnono.yxy.base;

import io.reactivex.subscribers.DisposableSubscriber;

public abstract class BaseSubscriber<T> extends DisposableSubscriber<T> {

    private BaseView mView;

    /**
     * Both terminal callbacks dereference this view, so it must be non-null.
     */
    protected BaseSubscriber(BaseView view) {
        mView = view;
    }

    @Override
    public void onError(Throwable t) {
        BaseExceptionHandler.handleException(t);
        mView.showLoadingView(false);
    }

    @Override
    public void onComplete() {
        mView.showLoadingView(false);
    }
}
