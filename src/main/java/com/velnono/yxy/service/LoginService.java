/*
 * Retrofit endpoints for accounts: password and SMS-code login, registration, requesting a
 * verification code, logout, reading the current user, and updating the profile or push alias.
 * Both login calls return a TokenBean, and doSmsLogin sends a key along with the code the user
 * received. Profile and alias updates both PATCH the same user path and carry their values as URL
 * query parameters. Null arguments are left off the URL, so each call sends only the values it is
 * given.
 */
package com.velnono.yxy.service;

import com.velnono.yxy.base.BaseResponse;
import com.velnono.yxy.bean.User;
import com.velnono.yxy.bean.new_model.SendMsgBean;
import com.velnono.yxy.bean.new_model.TokenBean;

import io.reactivex.Flowable;

import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Query;

@SuppressWarnings("ALL")
public interface LoginService {

    /**
     * 修改个人资料
     *
     * @param nickname 昵称
     */
    @PATCH("user")
    Flowable<BaseResponse> updateUserInfo(@Query("nickname") String nickname, @Query("autograph") String autograph, @Query("sex") String sex, @Query("birthday") String birthday, @Query("address") String address);

    /**
     * 用户登录
     *
     * @param account 用户名或者手机号
     */
    @FormUrlEncoded
    @POST("authorizations")
    Flowable<TokenBean> doPassworLogin(@Field("username") String account, @Field("password") String password);


    /**
     * 验证码登录
     *
     * @param key          验证码key
     * @param messageCode  收到的验证码
     */
    @FormUrlEncoded
    @POST("users")
    Flowable<TokenBean> doSmsLogin(@Field("key") String key, @Field("verification_code") String messageCode);


    /**
     * 登出
     */
    @DELETE("authorizations/current")
    Flowable<BaseResponse> deleteToken();


    /**
     * 获取用户信息
     */
    @GET("user")
    Flowable<User> getUserInfo();

    /**
     * 注册
     *
     * @param type     类型
     * @param password 密码
     * @param phone    手机号
     * @param code     验证码
     */
    @FormUrlEncoded
    @POST("Public/register")
    Flowable<BaseResponse> regist(@Field("type") String type, @Field("password") String password,
                                  @Field("phone") String phone, @Field("code") String code);

    /**
     * 获取验证码
     *
     * @param phoneNum     手机号
     * @param actionType   操作类型
     */
    @FormUrlEncoded
    @POST("verification_code")
    Flowable<SendMsgBean> getSms(@Field("phone") String phoneNum, @Field("action") String actionType);


    /**
     * 更新推送别名
     */
    @PATCH("user")
    Flowable<BaseResponse> updateAlias(@Query("alias") String alias);

}
