/*
 * Turns the login and account requests of LoginService into Flowables for callers. Each method
 * passes the service's Flowable through compose with a U.SchedulersTransformer that it creates on
 * first use and keeps in a field. Password login and SMS login share one token transformer, and
 * updateUserInfo and updateAlias share one update transformer.
 */
package com.velnono.yxy.repertory;

import com.velnono.yxy.base.BaseResponse;
import com.velnono.yxy.base.ServiceFactory;
import com.velnono.yxy.base.U;
import com.velnono.yxy.bean.User;
import com.velnono.yxy.bean.new_model.SendMsgBean;
import com.velnono.yxy.bean.new_model.TokenBean;
import com.velnono.yxy.service.LoginService;

import io.reactivex.Flowable;

public class LoginRemoteRepertory {

    /**
     * Shared by doPassworLogin and doSmsLogin, so the first login call creates it.
     */
    private U.SchedulersTransformer<TokenBean> tokenTransformer;
    private U.SchedulersTransformer<User> userTransformer;
    private U.SchedulersTransformer<SendMsgBean> smsTransformer;
    private U.SchedulersTransformer<BaseResponse> deleteTokenTransformer;
    /**
     * Shared by updateUserInfo and updateAlias.
     */
    private U.SchedulersTransformer<BaseResponse> updateTransformer;
    private U.SchedulersTransformer rawTransformer;

    /**
     * Assigned once in the constructor and used by every method.
     */
    private LoginService loginService;


    public LoginRemoteRepertory() {
        loginService = ServiceFactory.create(LoginService.class);
    }

    public Flowable<TokenBean> doPassworLogin(String name, String password) {
        if (tokenTransformer == null) {
            tokenTransformer = new U.SchedulersTransformer<>();
        }
        return loginService.doPassworLogin(name, password)
                .compose(tokenTransformer);
    }


    /**
     * Takes the same two string parameters as password login and forwards them unchanged to the
     * SMS login call.
     */
    public Flowable<TokenBean> doSmsLogin(String name, String password) {
        if (tokenTransformer == null) {
            tokenTransformer = new U.SchedulersTransformer<>();
        }
        return loginService.doSmsLogin(name, password)
                .compose(tokenTransformer);
    }


    /**
     * Takes no arguments; the request carries no user id from this class.
     */
    public Flowable<User> getUserInfo() {
        if (userTransformer == null) {
            userTransformer = new U.SchedulersTransformer<>();
        }
        return loginService.getUserInfo()
                .compose(userTransformer);
    }

    /**
     * All five profile fields are forwarded as strings in the order received, with no checks for
     * null or empty values.
     */
    public Flowable<BaseResponse> updateUserInfo(String nickname, String autograph, String sex, String birthday, String address) {
        if (updateTransformer == null) {
            updateTransformer = new U.SchedulersTransformer<>();
        }
        return loginService.updateUserInfo(nickname, autograph, sex, birthday, address)
                .compose(updateTransformer);
    }

    public Flowable<BaseResponse> updateAlias(String alias) {
        if (updateTransformer == null) {
            updateTransformer = new U.SchedulersTransformer<>();
        }
        return loginService.updateAlias(alias)
                .compose(updateTransformer);
    }

    public Flowable<SendMsgBean> getSms(String phone, String action) {
        if (smsTransformer == null) {
            smsTransformer = new U.SchedulersTransformer<>();
        }
        // The action string is passed through as given, so the caller decides which kind of
        // message request is made.
        return loginService.getSms(phone, action)
                .compose(smsTransformer);
    }

    /**
     * Takes no arguments and uses its own transformer, separate from the update calls.
     */
    public Flowable<BaseResponse> deleteToken() {
        if (deleteTokenTransformer == null) {
            deleteTokenTransformer = new U.SchedulersTransformer<>();
        }
        return loginService.deleteToken()
                .compose(deleteTokenTransformer);
    }


}
