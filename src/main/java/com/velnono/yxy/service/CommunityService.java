/*
 * Retrofit endpoints for the community feed: listing, publishing and deleting posts, plus
 * comments, replies, likes, collects, shares, follows, user home lists, like lists and vote
 * activities. Paged list calls take a page query and return a RestFulBaseResponse wrapping an
 * ArrayList, while single actions return BaseResponse. Toggle actions come in pairs: a POST adds
 * the like, follow or collect, and a DELETE on a separate unlike, unfollow or uncollect path
 * undoes it. getCommunityList2 sends the same issues query as getCommunityList but hands back the
 * raw ResponseBody for the caller to parse. Array fields named pictures[] are sent as one repeated
 * form field per element.
 */
package com.velnono.yxy.service;

import com.velnono.yxy.base.BaseResponse;
import com.velnono.yxy.base.RestFulBaseResponse;
import com.velnono.yxy.bean.FollowMoreSchoolAndCelebrityBean;
import com.velnono.yxy.bean.RecommendNewstMsgBean;
import com.velnono.yxy.bean.new_model.CommentLikeListBean;
import com.velnono.yxy.bean.new_model.CommunityChildBean;
import com.velnono.yxy.bean.new_model.CommunityCommentListBean;
import com.velnono.yxy.bean.new_model.FollowMoreXueKaNoBean;
import com.velnono.yxy.bean.new_model.ReplyListBean;
import com.velnono.yxy.bean.new_model.UserNewestFollowBean;
import com.velnono.yxy.bean.new_model.VideoIdBean;
import com.velnono.yxy.bean.new_model.VotePlayerDetailBean;
import com.velnono.yxy.bean.new_model.VotePlayerListBean;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.DELETE;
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
 * Description:社区相关的请求
 */

public interface CommunityService {
    /**
     * 获取社区列表
     */
    @GET("issues")
    Flowable<RestFulBaseResponse<ArrayList<CommunityChildBean>>> getCommunityList(@Query("action") String follow,
                                                                                  @Query("city_code") String cityCode,
                                                                                  @Query("school_id") String school_id,
                                                                                  @Query("page") int page);

    /**
     * 获取原始响应体格式的社区列表
     */
    @GET("issues")
    Flowable<ResponseBody> getCommunityList2(@Query("action") String follow,
                                             @Query("city_code") String cityCode,
                                             @Query("school_id") String school_id,
                                             @Query("page") int page);

    /**
     * 获取推荐最新消息统计
     */
    @GET("user/notifications/stats")
    Flowable<RecommendNewstMsgBean> getRecomendNewestMsg();

    /**
     * item读属性
     */
    @PATCH("user/follows/{user_id}/refer")
    Flowable<BaseResponse> doReadNewest(@Path("user_id") String normalUserId);


    /**
     * 获取最新关注列表
     */
    @GET("user/follows")
    Flowable<RestFulBaseResponse<ArrayList<UserNewestFollowBean>>> getNewestFollowList(@Query("count") String count,
                                                                                       @Query("page") int page);


    /**
     * 发布图片、视频或问答
     */
    @FormUrlEncoded
    @POST("issues")
    Flowable<BaseResponse> uploadImgVideoQuiz(@Field("type") int type,
                                              @Field("content") String content,
                                              @Field("video_id") String video_id,
                                              @Field("city") String city,
                                              @Field("city_code") String cityCode,
                                              @Field("pictures[]") String[] pictures);


    @Multipart
    @POST("videos")
    Flowable<VideoIdBean> getVideoId(@Part List<MultipartBody.Part> files);

    /**
     * 发布图片
     */
    @Multipart
    @POST("Friends_news/add")
    Flowable<BaseResponse> postImg(@Part("user_id") RequestBody uid,
                                   @Part("school_id") RequestBody schoolId,
                                   @Part("describe") RequestBody describe,
                                   @Part List<MultipartBody.Part> gameframe);

    /**
     * 发布视频
     */
    @Multipart
    @POST("Friends_news/add")
    Flowable<BaseResponse> postVideo(@Part("user_id") RequestBody uid,
                                     @Part("school_id") RequestBody schoolId,
                                     @Part("describe") RequestBody describe,
                                     @Part List<MultipartBody.Part> gameframe);


    /**
     * 发布文字
     */
    @FormUrlEncoded
    @POST("Friends_news/add")
    Flowable<BaseResponse> postText(@Field("user_id") String uid,
                                    @Field("school_id") String schoolId,
                                    @Field("describe") String describe);


    /**
     * 答主回复问题
     */
    @FormUrlEncoded
    @POST("FriendsNews/quiz")
    Flowable<BaseResponse> quiz(@Field("user_id") String userId, @Field("describe") String describe);


    /**
     * 添加评论
     */
    @FormUrlEncoded
    @POST("issues/{issue_id}/comments")
    Flowable<BaseResponse> addComment(@Path("issue_id") String issueId, @Field("content") String content,
                                      @Field("video_id") String videoId, @Field("pictures[]") String[] pictures);

    /**
     * 发表文章图片浏览
     */
    @FormUrlEncoded
    @POST("article_browse/{issue}")
    Flowable<BaseResponse> addBrowser(@Path("issue") String issue, @Field("alias") String alias);

    /**
     * 获取评论列表
     */
    @GET("issues/{issue_id}/comments")
    Flowable<RestFulBaseResponse<ArrayList<CommunityCommentListBean>>> getCommentList(
            @Path("issue_id") String issueId, @Query("page") int page);



    /**
     * 对评论点赞
     */
    @POST("comments/{comment_id}/like")
    Flowable<BaseResponse> doCommentLike(@Path("comment_id") String comentId);


    /**
     * 对评论取消点赞
     */
    @DELETE("comments/{comment_id}/unlike")
    Flowable<BaseResponse> unCommentLike(@Path("comment_id") String commentId);


    /**
     * 回复评论
     */
    @FormUrlEncoded
    @POST("comments/{comment_id}/replies")
    Flowable<BaseResponse> doReply(@Path("comment_id") String comment_id, @Field("parent_id") String parentId,
                                   @Field("content") String content);

    /**
     * 回复点赞
     */
    @POST("replies/{reply_id}/like")
    Flowable<BaseResponse> doReplyLike(@Path("reply_id") String reply_id);

    /**
     * 回复取消点赞
     */
    @DELETE("replies/{reply_id}/unlike")
    Flowable<BaseResponse> unReplyLike(@Path("reply_id") String reply_id);


    /**
     * 获取回复列表
     */
    @GET("comments/{comment_id}/replies")
    Flowable<RestFulBaseResponse<ArrayList<ReplyListBean>>> getReplyList(@Path("comment_id") String commentId,
                                                                         @Query("page") int page);


    /**
     * 关注
     *
     * @param userId 用户ID
     */
    @POST("users/{user_id}/follow")
    Flowable<BaseResponse> doFollow(@Path("user_id") String userId);

    /**
     * 取消关注
     *
     * @param userId 用户ID
     */
    @DELETE("users/{user_id}/unfollow")
    Flowable<BaseResponse> unFollow(@Path("user_id") String userId);

    /**
     * 点赞社区主页
     */
    @POST("issues/{issue_id}/like")
    Flowable<BaseResponse> doLike(@Path("issue_id") String issueId);


    /**
     * 取消点赞
     */
    @DELETE("issues/{issue_id}/unlike")
    Flowable<BaseResponse> unLike(@Path("issue_id") String issueId);


    /**
     * 收藏
     */
    @POST("issues/{issue}/collect")
    Flowable<BaseResponse> doCollect(@Path("issue") String issueId);

    /**
     * 取消收藏
     */
    @DELETE("issues/{issue}/uncollect")
    Flowable<BaseResponse> unCollect(@Path("issue") String issueId);


    /**
     * 分享
     */
    @POST("issues/{issue}/share")
    Flowable<BaseResponse> shareResponse(@Path("issue") String issueId);


    /**
     * 用户主页
     *
     * @param userId 用户ID
     * @param type   类型
     */
    @GET("ws_users/{user_id}/issues")
    Flowable<RestFulBaseResponse<ArrayList<CommunityChildBean>>> getUserHomeList(@Path("user_id") String userId,
                                                                                 @Query("type") String type,
                                                                                 @Query("page") int page);

    /**
     * 获取动态详情
     *
     * @param issueId 文章id
     */
    @GET("issues/{issue_id}")
    Flowable<CommunityChildBean> getDynamicDetail(@Path("issue_id") String issueId);

    /**
     * 删除动态
     */
    @DELETE("issues/{issue_id}")
    Flowable<BaseResponse> deletePublish(@Path("issue_id") String id);


    /**
     * 获取学卡号列表
     *
     * @param type     类型
     * @param nickName 学卡号昵称
     */
    @GET("ws_users")
    Flowable<RestFulBaseResponse<ArrayList<FollowMoreXueKaNoBean>>> getXuekaNoList(@Query("type") String type,
                                                                                   @Query("nickname") String nickName,
                                                                                   @Query("page") int page);

    /**
     * 获取推荐关注的明星和学校列表
     */
    @GET("more_ws_users")
    Flowable<FollowMoreSchoolAndCelebrityBean> getMoreSchollAndCelebrity();

    /**
     * 获取点赞列表
     */
    @GET("issues/{issue}/liked/users")
    Flowable<RestFulBaseResponse<ArrayList<CommentLikeListBean>>> getLikeList(@Path("issue") String issueId,
                                                                              @Query("page") int page);


    /**
     * 获取投票活动
     *
     * @param searchName 搜索关键字
     */
    @GET("activities/{activity_id}/votes")
    Flowable<VotePlayerListBean> getVotePlayerList(@Path("activity_id") String activityId,
                                                   @Query("keyword") String searchName);

    /**
     * 获取投票活动详情
     */
    @GET("activities/votes/{vote_id}")
    Flowable<VotePlayerDetailBean> getVotePlayerDetail(@Path("vote_id") String voteId);


    /**
     * 投票
     */
    @POST("activities/votes/{vote_id}/vote")
    Flowable<BaseResponse> doVote(@Path("vote_id") String voteId);

    /**
     * 活动报名
     */
    @POST("activities/{activity_id}/register")
    Flowable<BaseResponse> registerActivity(@Path("activity_id") String activity_id);

}
