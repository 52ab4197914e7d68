/*
 * Builds the Retrofit service proxies the app uses for its HTTP API, all with Gson conversion and
 * RxJava2 call adapters. create(Class) shares one client whose first interceptor adds token,
 * device-alias and Accept headers to each request, then throws NoDataReturnException for 201 and
 * 204 and an ErrorResponse parsed from the body for 400 and 401, so subscribers get those as
 * errors rather than values. create(String, Class) builds a new Retrofit per call on a second
 * client that adds no headers, maps no statuses and logs whole bodies.
 */
package com.velnono.yxy.base;

import android.util.Log;

import com.google.gson.Gson;
import com.velnono.yxy.YxyApp;
import com.velnono.yxy.utils.AndroidDeviceUtil;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.platform.Platform;
import okhttp3.logging.HttpLoggingInterceptor;

import okio.Buffer;
import okio.BufferedSource;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServiceFactory {
    //切记域名后要加/
    // The system property yxy.api.base points the app at another backend (the stand-in on this machine).
    public static final String BASE = System.getProperty("yxy.api.base", "http://api.campus-app.example");
    /**
     * Retrofit resolves each relative endpoint path against this, so an interface path "user/info"
     * becomes BASE + "/api/user/info", while a path starting with "/" would drop the "/api/"
     * segment.
     */
    public static final String BASE_URL = BASE + "/api/";

    /**
     * Interceptors run in the order added, so the header and status interceptor wraps the logging
     * one: the log sees the request with its added headers and prints each status line before a
     * 201, 204, 400 or 401 is turned into an exception.
     */
    private final static OkHttpClient client = new OkHttpClient.Builder()
            .addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Response response;
                    Request request = chain.request();
                    // Token and device ID are read inside intercept on every request, so a new
                    // token takes effect on the next call without rebuilding the client.
                    request = request.newBuilder()
                            .addHeader("Authorization", "Bearer" + YxyApp.getToken())
                            .addHeader("alias", AndroidDeviceUtil.getAndroidID(YxyApp.getMyApplicationContext()))
                            .addHeader("Accept","application/prs.west_soft.v1+json")
                            .build();
                    response = chain.proceed(request);
                    // Closing before the throw releases the connection; the error code lets a
                    // subscriber tell 201 from 204, while every other 2xx status goes on to the
                    // converter.
                    if (response.code() == 201) {
                        NoDataReturnException noDataReturnException = new NoDataReturnException();
                        noDataReturnException.setErrorCode(201);
                        response.close();
                        throw noDataReturnException;
                    }
                    if (response.code() == 204) {
                        NoDataReturnException noDataReturnException = new NoDataReturnException();
                        noDataReturnException.setErrorCode(204);
                        response.close();
                        throw noDataReturnException;
                    }

                    if (response.code() == 400) {
                        ResponseBody responseBody = response.body();
                        BufferedSource source = responseBody.source();
                        // request(Long.MAX_VALUE) pulls the whole body into the source's buffer;
                        // both reads go through clone() because readString consumes bytes, and
                        // without it the logging read would leave nothing for Gson to parse.
                        source.request(Long.MAX_VALUE);
                        Buffer buffer = source.buffer();
                        Charset UTF8 = Charset.forName("UTF-8");
                        Log.i("===", buffer.clone().readString(UTF8));
                        Gson gson = new Gson();
                        ErrorResponse errorResponse = gson.fromJson(buffer.clone().readString(UTF8), ErrorResponse.class);
                        response.close();
                        throw errorResponse;
                    }
                    if (response.code() == 401) {
                        ResponseBody responseBody = response.body();
                        BufferedSource source = responseBody.source();
                        source.request(Long.MAX_VALUE);
                        Buffer buffer = source.buffer();
                        Charset UTF8 = Charset.forName("UTF-8");
                        Log.i("===", buffer.clone().readString(UTF8));
                        Gson gson = new Gson();
                        ErrorResponse errorResponse = gson.fromJson(buffer.clone().readString(UTF8), ErrorResponse.class);
                        response.close();
                        throw errorResponse;
                    }

                    // Any other status, such as 404 or 500, comes back unchanged and is left to
                    // Retrofit, which reports non-2xx codes to a body-typed call as an
                    // HttpException.
                    return response;
                }
            })
            .connectTimeout(25, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .writeTimeout(20, TimeUnit.SECONDS)
            // headers carry the auth token, so only the request line and status are logged
            .addInterceptor(new HttpLoggingInterceptor(
                    new HttpLoggingInterceptor.Logger() {
                        @Override
                        public void log(String message) {
                            Platform.get().log(Platform.WARN, message, null);
                        }
                    }
            ).setLevel(HttpLoggingInterceptor.Level.BASIC))
            .build();

    /**
     * Built once at class load, so every proxy from create(Class) shares the one client and its
     * connection pool.
     */
    private static final Retrofit retorfit = new Retrofit.Builder()
            .client(client)
            .baseUrl(BASE_URL)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build();

    public static <T> T create(Class<T> service) {
        return retorfit.create(service);
    }

    /**
     * Used only by create(String, Class); Level.BODY logs all headers and full request and
     * response bodies.
     */
    private final static OkHttpClient mClient = new OkHttpClient.Builder()
            .connectTimeout(25, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .writeTimeout(20, TimeUnit.SECONDS)
            .addInterceptor(new HttpLoggingInterceptor(
                    new HttpLoggingInterceptor.Logger() {
                        @Override
                        public void log(String message) {
                            Platform.get().log(Platform.WARN, message, null);
                        }
                    }
            ).setLevel(HttpLoggingInterceptor.Level.BODY))
            .build();


    /**
     * A new Retrofit is built on each call; baseUrl must end in "/" or the builder throws
     * IllegalArgumentException, and statuses such as 201 or 401 reach Retrofit's default handling
     * unmapped.
     */
    public static <T> T create(String baseUrl, Class<T> service) {
        Retrofit retrofit = new Retrofit.Builder()
                .client(mClient)
                .baseUrl(baseUrl)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(service);
    }
}
