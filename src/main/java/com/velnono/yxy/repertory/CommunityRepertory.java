/*
 * Wraps CommunityService calls for the community feed: posting text, images and video, comments
 * and replies, likes, follows, collections, votes and activity sign-up. Each method turns its
 * arguments into a request, calls the service and passes the result through a transformer created
 * on first use and kept in a field. Every call that returns a plain BaseResponse shares the single
 * composer field, while list and detail calls each have their own. Upload methods build OkHttp
 * multipart parts themselves and add the user id from YxyApp.getUid() as a text part; most other
 * calls send only the identifiers they are given.
 */
package com.velnono.yxy.repertory;

import android.content.Context;
import android.util.Log;

import com.velnono.yxy.YxyApp;
import com.velnono.yxy.base.BaseResponse;
import com.velnono.yxy.base.RestFulBaseResponse;
import com.velnono.yxy.base.ServiceFactory;
import com.velnono.yxy.base.U;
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
import com.velnono.yxy.bean.new_model.XueKaNoListBean;
import com.velnono.yxy.service.CommunityService;
import com.velnono.yxy.utils.FileUtil;
import com.velnono.yxy.utils.SharedPreferencesUtils;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import top.zibin.luban.Luban;

public class CommunityRepertory {
    private CommunityService service;
    /**
     * Shared by every method that returns Flowable<BaseResponse>. Whichever of them runs first
     * creates it, and all later calls reuse that same instance.
     */
    private U.SchedulersTransformer<BaseResponse> composer ;
    /**
     * Used by getCommunityList. getUserHomeList has the same element type but keeps its own
     * instance in composer7.
     */
    private U.SchedulersTransformer<RestFulBaseResponse<ArrayList<CommunityChildBean>>> composer1;
    /**
     * Transformer for getVideoId, whose VideoIdBean is returned directly rather than inside a
     * RestFulBaseResponse.
     */
    private U.SchedulersTransformer<VideoIdBean> composer2;
    private U.SchedulersTransformer<RestFulBaseResponse<ArrayList<XueKaNoListBean>>> composer3;
    private U.SchedulersTransformer<RestFulBaseResponse<ArrayList<CommunityCommentListBean>>> composer4;
    private U.SchedulersTransformer<RestFulBaseResponse<ArrayList<CommentLikeListBean>>> composer5;
    private U.SchedulersTransformer<RestFulBaseResponse<ArrayList<ReplyListBean>>> composer6;
    private U.SchedulersTransformer<RestFulBaseResponse<ArrayList<CommunityChildBean>>> composer7;
    private U.SchedulersTransformer<RestFulBaseResponse<ArrayList<FollowMoreXueKaNoBean>>> composer8;
    private U.SchedulersTransformer<FollowMoreSchoolAndCelebrityBean> composer9;
    private U.SchedulersTransformer<RestFulBaseResponse<ArrayList<UserNewestFollowBean>>> composer10;
    private U.SchedulersTransformer<CommunityChildBean> composer11;
    private U.SchedulersTransformer<VotePlayerListBean> composer12;
    private U.SchedulersTransformer<VotePlayerDetailBean> composer13;
    private U.SchedulersTransformer<RecommendNewstMsgBean> composer14;


    public CommunityRepertory() {
        service = ServiceFactory.create(CommunityService.class);
    }

    /**
     * Compresses the given image paths with Luban, packs the compressed files into multipart parts
     * and posts them together with the issue text and the user id. The caller must pass a Context
     * for Luban. On any compression or file error the method returns Flowable.error and never
     * calls the service.
     */
    public Flowable<BaseResponse> postImg(List<String> strImgList, String issue_info, Context mContext) {
        if (composer == null) {
            composer = new U.SchedulersTransformer<>();
        }
        // The FORM type matters only while building; the parts are taken out of the built body
        // further down and sent on their own.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        Flowable.just(strImgList).observeOn(Schedulers.io())
                .map(new Function<List<String>, List<File>>() {
                    @Override
                    public List<File> apply(@NonNull  List<String> list) throws Exception {
                        return Luban.with(mContext).load(list).get();
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<File>>() {
                    @Override
                    public void accept(List<File> files) throws Exception {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.e("postImg", "compress failed", throwable);
                    }
                });
        // Each pass compresses the whole list again and takes the file at position i, so three
        // paths give parts named file0, file1 and file2. Luban's get runs synchronously, so the
        // loop blocks the calling thread for every compression.
        for (int i = 0; i < strImgList.size(); i++) {
            try {
                //压缩
                List<File> fileList = Luban.with(mContext).load(strImgList).get();
                File file = fileList.get(i);
                RequestBody imgFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                // The form field is "file" plus the index, and the filename sent is the compressed
                // file's name, not the name in the original path.
                builder.addFormDataPart("file" + i, file.getName(), imgFile);
                Log.i("filesize", FileUtil.FormatFileSize(file));
            } catch (Exception e) {
                e.printStackTrace();
                // The first failure ends the loop and returns an error Flowable, so no partial
                // upload is sent.
                return Flowable.error(e);
            }
        }
        // OkHttp's builder throws IllegalStateException when no part was added, so an empty
        // strImgList fails here instead of sending a post without images.
        MultipartBody requestBody = builder.build();
        // Only the parts are kept; the boundary and content type of the built body are not used
        // further.
        List<MultipartBody.Part> parts = requestBody.parts();


        // The issue text and the user id travel as separate text bodies, and the second service
        // argument is always null.
        RequestBody issueinfo = RequestBody.create(MediaType.parse("multipart/form-data"), issue_info);
        RequestBody uid = RequestBody.create(MediaType.parse("multipart/form-data"), YxyApp.getUid());
        return service.postImg(uid,null,issueinfo,parts)
                .compose(composer);
    }

    /**
     * Uploads one local video file from the path videoUrl under the form field "file", together
     * with the issue text and the user id. There is no compression step, and exactly one part is
     * always added, so the multipart build cannot fail for lack of parts.
     */
    public Flowable<BaseResponse> postVideo(String videoImg, String videoUrl, String issue_info) {
        if (composer == null) {
            composer = new U.SchedulersTransformer<>();
        }
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // The File only wraps the path; OkHttp reads it when the request body is written, so a
        // missing file shows up as a request error, not here.
        File file = new File(videoUrl);
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        builder.addFormDataPart("file", file.getName(), requestBody);

        MultipartBody requestBod = builder.build();
        List<MultipartBody.Part> parts = requestBod.parts();


        RequestBody issueinfo = RequestBody.create(MediaType.parse("multipart/form-data"), issue_info);
        RequestBody uid = RequestBody.create(MediaType.parse("multipart/form-data"), YxyApp.getUid());
        return service.postVideo(uid,null,issueinfo,parts)
                .compose(composer);
    }

    /**
     * Sends only the video file and returns the service's VideoIdBean; no issue text or user id
     * goes with it.
     */
    public Flowable<VideoIdBean> getVideoId(String videoUrl) {
        if (composer2 == null) {
            composer2 = new U.SchedulersTransformer<>();
        }
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        File file = new File(videoUrl);
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // The field name here is "video", not the "file" used by postVideo.
        builder.addFormDataPart("video", file.getName(), requestBody);

        MultipartBody requestBod = builder.build();
        List<MultipartBody.Part> parts = requestBod.parts();
        return service.getVideoId(parts)
                .compose(composer2);
    }

    /**
     * Takes a video id and an array of image strings instead of local files, so nothing is
     * compressed or packed into multipart parts here, and no user id is added.
     */
    public Flowable<BaseResponse> uploadImgVideoQuiz(int issue_type,String content,String video_id,String city,String city_code,String[] images) {
        if (composer == null) {
            composer = new U.SchedulersTransformer<>();
        }
        return service.uploadImgVideoQuiz(issue_type,content,video_id,city,city_code,images)
                .compose(composer);
    }

    public Flowable<BaseResponse> postText(String issue_info) {
        if (composer == null) {
            composer = new U.SchedulersTransformer<>();
        }
        // Besides the user id, this attaches the subscribe sid stored in shared preferences, read
        // at call time rather than cached.
        return service.postText(YxyApp.getUid(),SharedPreferencesUtils.getSubscribeSId(),issue_info)
                .compose(composer);
    }

    public Flowable<BaseResponse> quiz(String content) {
        if (composer == null) {
            composer = new U.SchedulersTransformer<>();
        }
        // Sends only the user id and the content; unlike postText it adds no stored sid.
        return service.quiz(YxyApp.getUid(),content)
                .compose(composer);
    }

    /**
     * 获取社区列表
     * */
    public Flowable<RestFulBaseResponse<ArrayList<CommunityChildBean>>> getCommunityList(String action,String city_code,String city,int page) {
        if (composer1 == null) {
            composer1 = new U.SchedulersTransformer<>();
        }
        // action, city_code, city and page are forwarded unchanged; no range check is made on
        // page.
        return service.getCommunityList(action,city_code,city,page)
                .compose(composer1);
    }

    /**
     * 用户关注列表
     * */
    public Flowable<RestFulBaseResponse<ArrayList<UserNewestFollowBean>>> getNewestFollowList(String action, int page) {
        if (composer10 == null) {
            composer10 = new U.SchedulersTransformer<>();
        }
        // The page number goes through as given, and results use the separate composer10.
        return service.getNewestFollowList(action,page)
                .compose(composer10);
    }

    /**
     * 获取推荐最新消息
     * */
    public Flowable<RecommendNewstMsgBean> getRecomendNewestMsg() {
        if (composer14 == null) {
            composer14 = new U.SchedulersTransformer<>();
        }
        return service.getRecomendNewestMsg()
                .compose(composer14);
    }

    /**
     * Takes no arguments and returns the bean unwrapped through its own composer9.
     */
    public Flowable<FollowMoreSchoolAndCelebrityBean> getMoreSchollAndCelebrity() {
        if (composer9 == null) {
            composer9 = new U.SchedulersTransformer<>();
        }
        return service.getMoreSchollAndCelebrity()
                .compose(composer9);
    }

    /**
     * 获取动态详情
     */
    public Flowable<CommunityChildBean> getDynamicDetail(String issue_id) {
        if (composer11 == null) {
            composer11 = new U.SchedulersTransformer<>();
        }
        // The detail comes back as a bare CommunityChildBean, so it cannot share composer1, which
        // expects the list wrapper.
        return service.getDynamicDetail(issue_id)
                .compose(composer11);
    }

    /**
     * 活动点赞选手列表
     */
    public Flowable<VotePlayerListBean> getVotePlayerList(String activity_id,String keyword) {
        if (composer12 == null) {
            composer12 = new U.SchedulersTransformer<>();
        }
        return service.getVotePlayerList(activity_id,keyword)
                .compose(composer12);
    }

    /**
     * 活动点赞选手详情
     */
    public Flowable<VotePlayerDetailBean> getVotePlayerDetail(String user_id) {
        if (composer13 == null) {
            composer13 = new U.SchedulersTransformer<>();
        }
        return service.getVotePlayerDetail(user_id)
                .compose(composer13);
    }

    /**
     * 关注
     * */
    public Flowable<BaseResponse> doFollow(String user_id) {
        if (composer == null) {
            composer = new U.SchedulersTransformer<>();
        }
        // doFollow and unFollow differ only in the service endpoint; both take the target user_id
        // and share composer.
        return service.doFollow(user_id)
                .compose(composer);
    }

    /**
     * 取消关注
     * */
    public Flowable<BaseResponse> unFollow(String user_id) {
        if (composer == null) {
            composer = new U.SchedulersTransformer<>();
        }
        return service.unFollow(user_id)
                .compose(composer);
    }

    /**
     * 投票
     */
    public Flowable<BaseResponse> doVote(String activity_id) {
        if (composer == null) {
            composer = new U.SchedulersTransformer<>();
        }
        return service.doVote(activity_id)
                .compose(composer);
    }

    public Flowable<BaseResponse> doLike(String publish_id) {
        if (composer == null) {
            composer = new U.SchedulersTransformer<>();
        }
        // Like and unlike are separate endpoints with the same publish_id argument, not a single
        // toggle.
        return service.doLike(publish_id)
                .compose(composer);
    }

    public Flowable<BaseResponse> unLike(String publish_id) {
        if (composer == null) {
            composer = new U.SchedulersTransformer<>();
        }
        return service.unLike(publish_id)
                .compose(composer);
    }

    /**
     * 最新动态阅读全文
     * */
    public Flowable<BaseResponse> doReadNewest(String publishId) {
        if (composer == null) {
            composer = new U.SchedulersTransformer<>();
        }
        return service.doReadNewest(publishId)
                .compose(composer);
    }

    public Flowable<BaseResponse> deletePublish(String publish_id) {
        if (composer == null) {
            composer = new U.SchedulersTransformer<>();
        }
        return service.deletePublish(publish_id)
                .compose(composer);
    }

    /**
     * 获取评论列表
     * */
    public Flowable<RestFulBaseResponse<ArrayList<CommunityCommentListBean>>> getCommentList(String publish_id, int page) {
        if (composer4 == null) {
            composer4 = new U.SchedulersTransformer<>();
        }
        // Comment pages use composer4; publish_id and page go through unchanged.
        return service.getCommentList(publish_id, page)
                .compose(composer4);
    }

    /**
     * 评论点赞
     * */
    public Flowable<BaseResponse> doCommentLike(String comment_id) {
        if (composer == null) {
            composer = new U.SchedulersTransformer<>();
        }
        return service.doCommentLike(comment_id)
                .compose(composer);
    }

    /**
     * 评论取消点赞
     * */
    public Flowable<BaseResponse> unCommentLike(String comment_id) {
        if (composer == null) {
            composer = new U.SchedulersTransformer<>();
        }
        return service.unCommentLike(comment_id)
                .compose(composer);
    }

    /**
     * 添加评论
     * */
    public Flowable<BaseResponse> addComment(String publish_id, String content) {
        if (composer == null) {
            composer = new U.SchedulersTransformer<>();
        }
        // Plain comments send null for the video id and the images, so both kinds of comment go
        // through the same service method; addQuestionComment fills those two slots.
        return service.addComment(publish_id, content,null,null)
                .compose(composer);
    }

    /**
     * 添加问答评论
     * */
    public Flowable<BaseResponse> addQuestionComment(String publish_id, String content,String videoId,String[] images) {
        if (composer == null) {
            composer = new U.SchedulersTransformer<>();
        }
        return service.addComment(publish_id, content,videoId,images)
                .compose(composer);
    }

    /**
     * 收藏
     * */
    public Flowable<BaseResponse> doCollect(String publish_id) {
        if (composer == null) {
            composer = new U.SchedulersTransformer<>();
        }
        return service.doCollect(publish_id)
                .compose(composer);
    }

    /**
     * 取消收藏
     * */
    public Flowable<BaseResponse> unCollect(String publish_id) {
        if (composer == null) {
            composer = new U.SchedulersTransformer<>();
        }
        return service.unCollect(publish_id)
                .compose(composer);
    }

    /**
     * 获取点赞列表
     * */
    public Flowable<RestFulBaseResponse<ArrayList<CommentLikeListBean>>> getLikeList(String publish_id, int page) {
        if (composer5 == null) {
            composer5 = new U.SchedulersTransformer<>();
        }
        return service.getLikeList(publish_id, page)
                .compose(composer5);
    }

    /**
     * 获取评论回复列表
     * */
    public Flowable<RestFulBaseResponse<ArrayList<ReplyListBean>>> getReplyList(String comment_id, int page) {
        if (composer6 == null) {
            composer6 = new U.SchedulersTransformer<>();
        }
        // Reply pages are keyed by comment_id, not publish_id, and use their own composer6.
        return service.getReplyList(comment_id, page)
                .compose(composer6);
    }

    /**
     * 回复点赞
     * */
    public Flowable<BaseResponse> doReplyLike(String reply_id) {
        if (composer == null) {
            composer = new U.SchedulersTransformer<>();
        }
        return service.doReplyLike(reply_id)
                .compose(composer);
    }

    /**
     * 回复取消点赞
     * */
    public Flowable<BaseResponse> unReplyLike(String reply_id) {
        if (composer == null) {
            composer = new U.SchedulersTransformer<>();
        }
        return service.unReplyLike(reply_id)
                .compose(composer);
    }

    /**
     * 回复评论
     * */
    public Flowable<BaseResponse> doReply(String comment_id, String reply, String content) {
        if (composer == null) {
            composer = new U.SchedulersTransformer<>();
        }
        // reply and content are forwarded in that order after comment_id, with no check or default
        // applied here.
        return service.doReply(comment_id, reply, content)
                .compose(composer);
    }

    /**
     * 获取个人主页列表
     * */
    public Flowable<RestFulBaseResponse<ArrayList<CommunityChildBean>>> getUserHomeList(String action, String le_user_id, int page) {
        if (composer7 == null) {
            composer7 = new U.SchedulersTransformer<>();
        }
        // Same element type as getCommunityList but kept in composer7, so the two lists never
        // share a transformer instance.
        return service.getUserHomeList(action, le_user_id, page)
                .compose(composer7);
    }

    /**
     * 获取个人主页(关注)其他学咖论列表
     * */
    public Flowable<RestFulBaseResponse<ArrayList<FollowMoreXueKaNoBean>>> getXuekaNoList(String action, String nickname, int page) {
        if (composer8 == null) {
            composer8 = new U.SchedulersTransformer<>();
        }
        // Filters by nickname as well as action and page; all three are passed through as given.
        return service.getXuekaNoList(action, nickname, page)
                .compose(composer8);
    }

    /**
     * 活动报名
     * */
    public Flowable<BaseResponse> registerActivity(String active_id) {
        if (composer == null) {
            composer = new U.SchedulersTransformer<>();
        }
        return service.registerActivity(active_id)
                .compose(composer);
    }

    /**
     * 分享点赞数
     * */
    public Flowable<BaseResponse> shareResponse(String issue_id) {
        if (composer == null) {
            composer = new U.SchedulersTransformer<>();
        }
        return service.shareResponse(issue_id)
                .compose(composer);
    }

    /**
     * 添加浏览量
     * */
    public Flowable<BaseResponse> addBrowser(String issue_id, String user_id) {
        if (composer == null) {
            composer = new U.SchedulersTransformer<>();
        }
        // user_id comes from the caller here, not from YxyApp.getUid() as in the upload methods.
        return service.addBrowser(issue_id, user_id)
                .compose(composer);
    }
}
