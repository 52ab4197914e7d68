/*
 * Turns UserService calls into Flowables, each passed through compose, while profile reads and
 * edits are forwarded to a LoginRemoteRepertory made in the constructor. Image and certification
 * uploads first build multipart parts inside Flowable.fromCallable, so compression and file work
 * run only when the result is subscribed. Those parts are then passed through flatMap into the
 * service call. Several calls read YxyApp.getUid(): isAuthQualification and getSchoolCommentDetail
 * read it when the Flowable is built, while uploadAuthInfo reads it only after its parts are built
 * at subscription.
 */
package com.velnono.yxy.repertory;

import android.content.Context;

import com.velnono.yxy.YxyApp;
import com.velnono.yxy.base.BaseResponse;
import com.velnono.yxy.base.RestFulBaseResponse;
import com.velnono.yxy.base.ServiceFactory;
import com.velnono.yxy.base.U;
import com.velnono.yxy.bean.MyFollowFansBean;
import com.velnono.yxy.bean.MyLikeAndCommentListBean;
import com.velnono.yxy.bean.RemindListBean;
import com.velnono.yxy.bean.SchoolCommentDetailBean;
import com.velnono.yxy.bean.SchoolCommentListBean;
import com.velnono.yxy.bean.SchoolCommentListBean2;
import com.velnono.yxy.bean.User;
import com.velnono.yxy.bean.new_model.CommunityChildBean;
import com.velnono.yxy.bean.new_model.MyLikeListBean;
import com.velnono.yxy.bean.new_model.UpdateImgBean;
import com.velnono.yxy.service.UserService;

import org.reactivestreams.Publisher;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import top.zibin.luban.Luban;

/**
 * The user's own data through UserService. Profile reads and edits go through
 * LoginRemoteRepertory (LoginService) and school-review likes through SchoolRepertory. A
 * transformer is built on first use and then reused, one per response type.
 */
public class UserRepertory {
    /**
     * One media type, multipart/form-data, is used for both the image file bodies and the plain
     * text fields sent with them.
     */
    private static final MediaType FORM = MediaType.parse("multipart/form-data");

    private UserService service;
    private LoginRemoteRepertory loginRepertory;
    /**
     * Raw BaseResponse transformer shared by every call whose result is a plain BaseResponse,
     * uploadAuthInfo included.
     */
    private U.SchedulersTransformer<BaseResponse> composer;
    private U.SchedulersTransformer<UpdateImgBean> imgComposer;
    private U.SchedulersTransformer<BaseResponse<SchoolCommentDetailBean>> commentDetailComposer;
    private U.SchedulersTransformer<SchoolCommentListBean> waitListComposer;
    /**
     * The wait and ready lists return different types, SchoolCommentListBean and
     * SchoolCommentListBean2, so each needs its own transformer.
     */
    private U.SchedulersTransformer<SchoolCommentListBean2> readyListComposer;
    private U.SchedulersTransformer<RestFulBaseResponse<ArrayList<MyLikeAndCommentListBean>>> commentListComposer;
    private U.SchedulersTransformer<RestFulBaseResponse<ArrayList<MyLikeListBean>>> likeListComposer;
    private U.SchedulersTransformer<RestFulBaseResponse<ArrayList<CommunityChildBean>>> collectListComposer;
    /**
     * Shared by getMyFollowList and getMyFansList, which return the same type; whichever runs
     * first creates it.
     */
    private U.SchedulersTransformer<RestFulBaseResponse<ArrayList<MyFollowFansBean>>> followFansComposer;
    private U.SchedulersTransformer<BaseResponse<ArrayList<RemindListBean>>> remindListComposer;

    public UserRepertory() {
        // The UserService proxy is made once per repository, so every method here uses the same
        // one.
        service = ServiceFactory.create(UserService.class);
        loginRepertory = new LoginRemoteRepertory();
    }

    private U.SchedulersTransformer<BaseResponse> composer() {
        if (composer == null) {
            composer = new U.SchedulersTransformer<>();
        }
        return composer;
    }

    public Flowable<User> getUserInfo() {
        return loginRepertory.getUserInfo();
    }

    public Flowable<BaseResponse> updateUserInfo(String nickname, String autograph, String sex, String birthday, String address) {
        return loginRepertory.updateUserInfo(nickname, autograph, sex, birthday, address);
    }

    public Flowable<BaseResponse> isAuthQualification() {
        // The uid is read from YxyApp when this method runs, not when the Flowable is subscribed.
        return service.isAuthQualification(YxyApp.getUid()).compose(composer());
    }

    /** Sets the avatar to a path returned by upHeadImage. */
    public Flowable<BaseResponse> updateUserHead(String path) {
        return service.updateUserHead(path).compose(composer());
    }

    /** The file at path, compressed by Luban when a context is given. */
    private static File fileOf(String path, Context context) throws Exception {
        // A null context skips compression and uploads the original file unchanged.
        if (context == null) {
            return new File(path);
        }
        // Luban's get() compresses synchronously on the calling thread and returns the output
        // files; the single input gives the one file at index 0.
        return Luban.with(context).load(Collections.singletonList(path)).get().get(0);
    }

    /** Uploads one image as it is; type tells the server its use ("avatar", "homework"). */
    public Flowable<UpdateImgBean> upHeadImage(String path, String type) {
        // Passing a null context makes uploadImage send the original file, with no Luban step.
        return uploadImage(path, type, null);
    }

    /** Uploads one image compressed; type tells the server its use ("issue", "review"). */
    public Flowable<UpdateImgBean> uploadImage(final String path, final String type, final Context context) {
        if (imgComposer == null) {
            imgComposer = new U.SchedulersTransformer<>();
        }
        // The file is compressed when the upload is subscribed, on the transformer's io thread.
        return Flowable.fromCallable(new Callable<List<MultipartBody.Part>>() {
            @Override
            public List<MultipartBody.Part> call() throws Exception {
                // Any exception from compression reaches the subscriber through onError, and the
                // flatMap step never calls the service.
                File file = fileOf(path, context);
                // The form holds two parts in order, a "type" text field and then an "image" file
                // named after the local file; parts() hands them to the service as a list.
                return new MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addFormDataPart("type", type)
                        .addFormDataPart("image", file.getName(), RequestBody.create(FORM, file))
                        .build().parts();
            }
        }).flatMap(new Function<List<MultipartBody.Part>, Publisher<UpdateImgBean>>() {
            @Override
            public Publisher<UpdateImgBean> apply(List<MultipartBody.Part> parts) {
                // flatMap issues the upload only after the parts are built, emitting the server's
                // UpdateImgBean.
                return service.uploadImage(parts);
            }
        }).compose(imgComposer);
    }

    /** Real-name certification: name, id card number and the card photos (compressed). */
    public Flowable<BaseResponse> uploadAuthInfo(final List<String> imgs, final String name, final String idCard, final Context context) {
        return Flowable.fromCallable(new Callable<List<MultipartBody.Part>>() {
            @Override
            public List<MultipartBody.Part> call() throws Exception {
                MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
                // Photos are named by index: two paths give parts "file0" and "file1" and a count
                // of "2". imgs must not be empty, because MultipartBody.Builder.build() throws
                // when it has no parts, which fails the Flowable before any request.
                for (int i = 0; i < imgs.size(); i++) {
                    // Each photo is compressed in list order on the subscribing thread before the
                    // next one starts.
                    File file = fileOf(imgs.get(i), context);
                    builder.addFormDataPart("file" + i, file.getName(), RequestBody.create(FORM, file));
                }
                return builder.build().parts();
            }
        }).flatMap(new Function<List<MultipartBody.Part>, Publisher<BaseResponse>>() {
            @Override
            public Publisher<BaseResponse> apply(List<MultipartBody.Part> parts) {
                // "img" carries the number of photo parts.
                return service.uploadAuthInfo(RequestBody.create(FORM, YxyApp.getUid()), RequestBody.create(FORM, name),
                        RequestBody.create(FORM, idCard), RequestBody.create(FORM, String.valueOf(imgs.size())), parts);
            }
        }).compose(composer());
    }

    /** Writes the review (status = type of review) of class review id, with uploaded picture paths. */
    public Flowable<BaseResponse> addCommentImg(String id, String content, String status, int stars, String[] imgs) {
        return service.addCommentImg(id, content, status, stars, imgs).compose(composer());
    }

    public Flowable<BaseResponse> commitFeedBack(String phone, String qq, String content, String status) {
        return service.commitFeedBack(phone, qq, content, status).compose(composer());
    }

    /** Resets the password with the key of the SMS request and the code received. */
    public Flowable<BaseResponse> setPassword(String key, String code, String password) {
        return service.setPassword(key, code, password).compose(composer());
    }

    public Flowable<BaseResponse<SchoolCommentDetailBean>> getSchoolCommentDetail(String sid) {
        if (commentDetailComposer == null) {
            commentDetailComposer = new U.SchedulersTransformer<>();
        }
        // Both the current uid and the review id sid are sent; the uid is read from YxyApp at call
        // time.
        return service.getSchoolCommentDetail(YxyApp.getUid(), sid).compose(commentDetailComposer);
    }

    public Flowable<BaseResponse> doLike(String cid) {
        // A new SchoolRepertory is made on each call, and the like goes through it.
        return new SchoolRepertory().doLike(cid);
    }

    /** Class reviews still to be written (reviewed=0). */
    public Flowable<SchoolCommentListBean> getSchoolCommentWaitList(int page) {
        if (waitListComposer == null) {
            waitListComposer = new U.SchedulersTransformer<>();
        }
        return service.getSchoolCommentWaitList(0, page).compose(waitListComposer);
    }

    /** Class reviews already written (reviewed=1). */
    public Flowable<SchoolCommentListBean2> getSchoolCommentReadyList(int page) {
        if (readyListComposer == null) {
            readyListComposer = new U.SchedulersTransformer<>();
        }
        return service.getSchoolCommentReadyList(1, page).compose(readyListComposer);
    }

    public Flowable<RestFulBaseResponse<ArrayList<MyLikeAndCommentListBean>>> getMyCommentList(String type, int page) {
        if (commentListComposer == null) {
            commentListComposer = new U.SchedulersTransformer<>();
        }
        return service.getMyCommentList(type, page).compose(commentListComposer);
    }

    public Flowable<RestFulBaseResponse<ArrayList<MyLikeListBean>>> getMyLikeList(String type, int page) {
        // Follows the same type and page pattern as getMyCommentList but returns MyLikeListBean
        // entries, so it has its own transformer.
        if (likeListComposer == null) {
            likeListComposer = new U.SchedulersTransformer<>();
        }
        return service.getMyLikeList(type, page).compose(likeListComposer);
    }

    public Flowable<RestFulBaseResponse<ArrayList<CommunityChildBean>>> getMyCollectList(int page) {
        if (collectListComposer == null) {
            collectListComposer = new U.SchedulersTransformer<>();
        }
        return service.getMyCollectList(page).compose(collectListComposer);
    }

    /**
     * Here the uid comes from the caller rather than from YxyApp.getUid().
     */
    public Flowable<RestFulBaseResponse<ArrayList<MyFollowFansBean>>> getMyFollowList(String uid, int page) {
        if (followFansComposer == null) {
            followFansComposer = new U.SchedulersTransformer<>();
        }
        return service.getMyFollowList(uid, page).compose(followFansComposer);
    }

    public Flowable<RestFulBaseResponse<ArrayList<MyFollowFansBean>>> getMyFansList(String uid, int page) {
        if (followFansComposer == null) {
            followFansComposer = new U.SchedulersTransformer<>();
        }
        return service.getMyFansList(uid, page).compose(followFansComposer);
    }

    public Flowable<BaseResponse<ArrayList<RemindListBean>>> getRemindList(int page) {
        if (remindListComposer == null) {
            remindListComposer = new U.SchedulersTransformer<>();
        }
        return service.getRemindList(page).compose(remindListComposer);
    }
}
