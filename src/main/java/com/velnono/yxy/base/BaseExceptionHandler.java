/*
 * Turns any failure into a single toast message. HTTP errors are mapped by status code, and parse,
 * connect, SSL, timeout, unknown-host, null and EOF errors by string resources. Anything else uses
 * its own message, or a generic fallback when that message is empty. The stack trace is printed
 * before the toast is shown.
 */
package com.velnono.yxy.base;

import android.net.ParseException;
import android.text.TextUtils;

import com.google.gson.JsonParseException;
import com.velnono.yxy.R;
import com.velnono.yxy.YxyApp;
import com.velnono.yxy.utils.ToastUtils;

import java.io.EOFException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;

import org.json.JSONException;

import retrofit2.HttpException;

public class BaseExceptionHandler {

    /**
     * 400 has no case of its own, so it falls to the generic network error like any other unlisted
     * code.
     */
    private static final int BAD_REQUEST = 400;
    private static final int UNAUTHORIZED = 401;
    private static final int FORBIDDEN = 403;
    private static final int NOT_FOUND = 404;
    private static final int METHOD_NOT_ALLOWED = 405;
    private static final int GONE = 410;
    private static final int UNSUPPORTED_MEDIA_TYPE = 415;
    private static final int UNPROCESSABLE_ENTITY = 422;
    private static final int TOO_MANY_REQUEST = 429;

    public static void handleException(Throwable e) {
        String errorMsg = null;
        if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            int statusCode = httpException.code();
            // For example, 404 gives the resource-not-found text, while 400 or 500 reach default
            // and give the network error text.
            switch (statusCode) {
                case UNAUTHORIZED:
                    errorMsg = "用户未提供身份验证凭据";
                    break;
                case FORBIDDEN:
                    errorMsg = "不具有访问资源所需的权限";
                    break;
                case NOT_FOUND:
                    errorMsg = "所请求的资源不存在";
                    break;
                case METHOD_NOT_ALLOWED:
                    errorMsg = "通过身份验证，但是所用的 HTTP 方法不在他的权限之内";
                    break;
                case GONE:
                    errorMsg = "所请求的资源已从这个地址转移";
                    break;
                case UNSUPPORTED_MEDIA_TYPE:
                    errorMsg = "客户端要求的返回格式不支持";
                    break;
                case UNPROCESSABLE_ENTITY:
                    errorMsg = "客户端上传的附件无法处理";
                    break;
                case TOO_MANY_REQUEST:
                    errorMsg = "客户端的请求次数超过限额";
                    break;
                default:
                    errorMsg = "网络错误";
            }
        } else if (e instanceof JsonParseException || e instanceof JSONException || e instanceof ParseException) {
            errorMsg = YxyApp.getMyApplicationContext().getString(R.string.error_parse);
        } else if(e instanceof ConnectException) {
            errorMsg = YxyApp.getMyApplicationContext().getString(R.string.error_connect);
        } else if (e instanceof SSLHandshakeException){
            errorMsg = YxyApp.getMyApplicationContext().getString(R.string.error_ssl);
        } else if (e instanceof SocketTimeoutException) {
            errorMsg = YxyApp.getMyApplicationContext().getString(R.string.error_time_out);
        } else if (e instanceof UnknownHostException) {
            errorMsg = YxyApp.getMyApplicationContext().getString(R.string.error_unknown_host);
        } else if(e instanceof NullPointerException) {
            errorMsg = YxyApp.getMyApplicationContext().getString(R.string.error_null);
        } else if(e instanceof EOFException) {
            errorMsg = YxyApp.getMyApplicationContext().getString(R.string.error_unknown_host_error);
        } else {
            // Unmatched types use their own message; a null or empty message falls back to the
            // generic unknown-error string.
            errorMsg = e.getMessage();
            if (TextUtils.isEmpty(errorMsg)) {
                errorMsg = YxyApp.getMyApplicationContext().getString(R.string.error_unknown);
            }
        }
        e.printStackTrace();
        ToastUtils.showShortToast(errorMsg);
    }
}
