// Stand-in for the Hyphenate chat SDK (not served): the callback of an asynchronous call with a result.
package com.hyphenate;

public interface EMValueCallBack<T> {
    void onSuccess(T value);

    void onError(int error, String errorMsg);
}
