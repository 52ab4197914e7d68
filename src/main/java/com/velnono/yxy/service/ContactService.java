/*
 * Three GET endpoints that fetch the contact list for a crew_id, one for each role path (teachers,
 * patriarchs, counselor). All three map to the same SContactBean list, so the caller picks the
 * method that matches the role.
 */
package com.velnono.yxy.service;

import com.velnono.yxy.base.BaseResponse;
import com.velnono.yxy.bean.SContactBean;

import io.reactivex.Flowable;

import java.util.ArrayList;

import retrofit2.http.GET;
import retrofit2.http.Path;

@SuppressWarnings("ALL")
public interface ContactService {

    //教师通讯录
    @GET("teachers/{crew_id}/contacts")
    Flowable<BaseResponse<ArrayList<SContactBean>>> getTSContact(@Path("crew_id") String crew_id);

    //家长通讯录
    @GET("patriarchs/{crew_id}/contacts")
    Flowable<BaseResponse<ArrayList<SContactBean>>> getPSContact(@Path("crew_id") String crew_id);

    //辅导员通讯录
    @GET("counselor/{crew_id}/contacts")
    Flowable<BaseResponse<ArrayList<SContactBean>>> getCSContact(@Path("crew_id") String crew_id);

}
