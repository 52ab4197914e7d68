/*
 * Declares Retrofit endpoints for class chat: listing classes, listing a class's students, looking
 * up class ids, adding to a group and paging group members. Every method posts form-encoded fields
 * and returns an RxJava Flowable, so no request is sent until the caller subscribes.
 */
package com.velnono.yxy.service;

import com.velnono.yxy.base.BaseResponse;
import com.velnono.yxy.bean.ChatBean;
import com.velnono.yxy.bean.GroupUserInfo;
import com.velnono.yxy.bean.MyClassBean;

import io.reactivex.Flowable;

import java.util.ArrayList;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

@SuppressWarnings("ALL")
public interface ChatService {

    @FormUrlEncoded
    @POST("chat/get_class_list_all")
    Flowable<BaseResponse<ArrayList<MyClassBean>>> getList(@Field("type") String type, @Field("sid") String sid
            , @Field("uid") String uid, @Field("studentid") String studentid);

    @FormUrlEncoded
    @POST("chat/get_class_student")
    Flowable<BaseResponse<ArrayList<ChatBean>>> getContacts(@Field("class_id") String classId, @Field("sid") String sid);

    /**
     * Uses the raw BaseResponse with no type argument, so no payload type is given to the response
     * conversion for this call.
     */
    @FormUrlEncoded
    @POST("chat/get_class_list")
    Flowable<BaseResponse> getClassId(@Field("type") String type, @Field("sid") String sid, @Field("uid") String uid);


    @FormUrlEncoded
    @POST("chat/addGroup")
    Flowable<BaseResponse> doCreate(@Field("adduid") String adduid, @Field("studentid") String studentid,
                                    @Field("type") String type, @Field("groupid") String groupid);


    /**
     * pagenum and sid are ints here, although sid is a String in the other methods of this
     * interface; either way they go into the form body as decimal text.
     */
    @FormUrlEncoded
    @POST("chat/groupUserList")
    Flowable<BaseResponse<ArrayList<GroupUserInfo>>> getMembers(@Field("group_id") String group_id,
                                                                @Field("pagenum") int pagenum,
                                                                @Field("sid") int sid);
}
