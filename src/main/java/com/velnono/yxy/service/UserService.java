/*
 * Retrofit service interface declaring the app's user-related HTTP endpoints, each returning an
 * RxJava Flowable of the parsed reply. Two request styles sit side by side. One is form-encoded or
 * multipart POSTs under "User/..." whose replies are wrapped in BaseResponse. The other is
 * REST-style GET and PATCH calls that pass values as query or path parameters, with paged lists
 * wrapped in RestFulBaseResponse. Multipart methods send text values as RequestBody parts next to
 * a list of file parts that carry their own part names.
 */
package com.velnono.yxy.service;

import com.velnono.yxy.base.BaseResponse;
import com.velnono.yxy.base.RestFulBaseResponse;
import com.velnono.yxy.bean.MyFollowFansBean;
import com.velnono.yxy.bean.MyLikeAndCommentListBean;
import com.velnono.yxy.bean.RemindListBean;
import com.velnono.yxy.bean.SchoolCommentDetailBean;
import com.velnono.yxy.bean.SchoolCommentListBean;
import com.velnono.yxy.bean.SchoolCommentListBean2;
import com.velnono.yxy.bean.UserInfoBean;
import com.velnono.yxy.bean.UserInfoDisplayBean;
import com.velnono.yxy.bean.new_model.CommunityChildBean;
import com.velnono.yxy.bean.new_model.MyLikeListBean;
import com.velnono.yxy.bean.new_model.UpdateImgBean;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Paths are relative, so Retrofit resolves each one against the base URL configured when this
 * interface is turned into a service object.
 */
public interface UserService {

    @FormUrlEncoded
    @POST("User/index")
    Flowable<BaseResponse<UserInfoBean>> getUserInfo(@Field("user_id") String id);

    //⻚⾯信息展示
    @FormUrlEncoded
    @POST("User/display_info")
    Flowable<BaseResponse<UserInfoDisplayBean>> disPlayUserInfo(@Field("user_id") String id);


    //⼤学认证资格申请
    @FormUrlEncoded
    @POST("User/auth_apply")
    Flowable<BaseResponse> isAuthQualification(@Field("user_id") String id);

    //⾃定义学校通知设置
    @FormUrlEncoded
    @POST("User/setup")
    Flowable<BaseResponse> setPushSwitch(@Field("user_id") String userID, @Field("school_id") String schoolID);

    //信息编辑
    @FormUrlEncoded
    @POST("User/update_info")
    Flowable<BaseResponse> updateUserInfo(@Field("user_id") String userID,
                                          @Field("username") String userName,
                                          @Field("autograph") String autograph,
                                          @Field("sex") String sex,
                                          @Field("birthday") String birthday,
                                          @Field("address") String address);

    //认证信息上传
    @Multipart
    @POST("User/auth_info")
    Flowable<BaseResponse> uploadAuthInfo(@Part("user_id") RequestBody id,
                                          @Part("name") RequestBody name,
                                          @Part("id_card") RequestBody card,
                                          @Part("img") RequestBody img,
                                          @Part List<MultipartBody.Part> imgList);

    //查看我的评论详情
    @FormUrlEncoded
    @POST("User/see_comment_school")
    Flowable<BaseResponse<SchoolCommentDetailBean>> getSchoolCommentDetail(@Field("user_id") String userID, @Field("sid") String sid);


    //添加发表评论
    @Multipart
    @POST("User/add_comment_school")
    Flowable<BaseResponse> addComment(@Part("user_id") RequestBody id,
                                      @Part("sid") RequestBody sid,
                                      @Part("status") RequestBody status,
                                      @Part("star") RequestBody star,
                                      @Part("comment") RequestBody comment,
                                      @Part("type") RequestBody type,
                                      @Part("img") RequestBody imgStr,
                                      @Part List<MultipartBody.Part> imgList);

    //意⻅反馈
    @FormUrlEncoded
    @POST("feedback")
    Flowable<BaseResponse> commitFeedBack(@Field("phone") String phone, @Field("qq_number") String qqNumber, @Field("content") String content, @Field("status") String status);



    /**
     * Only the file parts are sent, with no text fields, and the reply is parsed straight into
     * UpdateImgBean rather than into a BaseResponse envelope.
     */
    @Multipart
    @POST("images")
    Flowable<UpdateImgBean> uploadImage(@Part List<MultipartBody.Part> imgList);


    /**
     * The avatar value travels as a URL query parameter on a bodiless PATCH, not as a form field.
     */
    @PATCH("user")
    Flowable<BaseResponse> updateUserHead(@Query("avatar") String avatar);




    //评论相关（课程成绩）
    //清除标记,标为已读
    @PATCH("user/notifications/batch_read")
    Flowable<BaseResponse> doMultiRead(@Query("type") String type);

    //课程成绩登记评论
    @FormUrlEncoded
    @POST("class_reviews/{class_review_id}")
    Flowable<BaseResponse> addCommentImg(@Path("class_review_id") String id, @Field("review") String review, @Field("type") String type,
                                         @Field("rating") int rating, @Field("pictures[]") String[] uriList);

    //重置密码
    @PATCH("reset_pwd")
    Flowable<BaseResponse> setPassword(@Query("key") String key, @Query("verification_code") String code, @Query("password") String password);

    //我的信息列表
    @GET("user/notifications")
    Flowable<RestFulBaseResponse<ArrayList<MyLikeAndCommentListBean>>> getMyCommentList(@Query("type") String type, @Query("page") int page);

    //我的点赞列表
    @GET("user/notifications")
    Flowable<RestFulBaseResponse<ArrayList<MyLikeListBean>>> getMyLikeList(@Query("type") String type, @Query("page") int page);


    //我的收藏列表
    @GET("issue_collects")
    Flowable<RestFulBaseResponse<ArrayList<CommunityChildBean>>> getMyCollectList(@Query("page") int page);

    //获取关注和粉丝列表
    @GET("ws_users/{user_id}/follows")
    Flowable<RestFulBaseResponse<ArrayList<MyFollowFansBean>>> getMyFollowList(@Path("user_id") String userID, @Query("page") int page);

    /**
     * Same request shape as getMyFollowList, differing only in the "fans" path segment. The two
     * class_reviews methods below share one path and one query, and differ only in the bean their
     * reply is parsed into; which records come back depends on the reviewed value the caller
     * passes.
     */
    @GET("ws_users/{user_id}/fans")
    Flowable<RestFulBaseResponse<ArrayList<MyFollowFansBean>>> getMyFansList(@Path("user_id") String userID, @Query("page") int page);
    //获取申请中的课程
    //课程成绩登记评论=》查看待审核的

    @GET("class_reviews")
    Flowable<SchoolCommentListBean> getSchoolCommentWaitList(@Query("reviewed") int review, @Query("page") int page);

    //课程成绩登记评论=》查看已审核的信息
    @GET("class_reviews")
    Flowable<SchoolCommentListBean2> getSchoolCommentReadyList(@Query("reviewed") int review, @Query("page") int page);

    //关注列表
    @GET("follows")
    Flowable<BaseResponse<ArrayList<RemindListBean>>> getRemindList(@Query("page") int page);


}
