/*
 * Envelope of status, msg and data. HttpResultFunc unwraps an envelope to its data or throws, so
 * an Rx stream mapped through it ends in onError with msg as the message.
 */
package com.velnono.yxy.base;

import io.reactivex.functions.Function;

public class BaseResponse<T> {

    private String status;
    private String msg;
    private T data;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    // Hands on data; a status other than "success" becomes an error carrying msg.
    public static class HttpResultFunc<T> implements Function<BaseResponse<T>, T> {
        @Override
        public T apply(BaseResponse<T> response) {
            // The comparison ignores case, so "SUCCESS" passes; a null status fails the test and
            // throws.
            if (!"success".equalsIgnoreCase(response.getStatus())) {
                throw new RuntimeException(response.getMsg());
            }
            return response.getData();
        }
    }
}
