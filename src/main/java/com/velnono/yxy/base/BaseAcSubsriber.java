/*
 * Stream subscriber base whose errors become a toast through the shared exception handler, whose
 * completion does nothing, and which leaves onNext to subclasses.
 */
package com.velnono.yxy.base;

import io.reactivex.subscribers.DisposableSubscriber;

public abstract class BaseAcSubsriber<T> extends DisposableSubscriber<T> {

    @Override
    public void onError(Throwable t) {
        BaseExceptionHandler.handleException(t);
    }

    @Override
    public void onComplete() {

    }
}
