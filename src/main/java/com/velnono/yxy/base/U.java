/*
 * Holds an Rx transformer that runs upstream work on the IO scheduler and delivers items on the
 * Android main thread; apply it with compose on a Flowable.
 */
package com.velnono.yxy.base;

import org.reactivestreams.Publisher;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class U {

    public static class SchedulersTransformer<T> implements FlowableTransformer<T, T> {
        @Override
        public Publisher<T> apply(Flowable<T> upstream) {
            return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        }
    }
}
