/*
 * Shows one community question, its author, its content and a paged list of answers, with buttons
 * to answer, collect, like and share it. onCreate reads the "id" extra and calls getDynamicDetail;
 * only when that returns does initView bind the views and request the first page of answers
 * through getCommentList. The loaded bean and the page counter are shared by every handler, and
 * the collect and like handlers flip the bean's flags, so each click reads the latest state.
 * Sharing goes through WeChatShareUtil from the share icon; the public share method builds its own
 * bottom dialog and sends a WeChat request, fetching a thumbnail with Glide.
 */
package com.velnono.yxy.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.velnono.yxy.R;
import com.velnono.yxy.YxyApp;
import com.velnono.yxy.adapter.CommunityQuestionCommentListAdapter;
import com.velnono.yxy.base.BaseAcSubsriber;
import com.velnono.yxy.base.BaseActivity;
import com.velnono.yxy.base.BaseResponse;
import com.velnono.yxy.base.NoDataReturnException;
import com.velnono.yxy.base.RestFulBaseResponse;
import com.velnono.yxy.bean.new_model.CommunityChildBean;
import com.velnono.yxy.bean.new_model.CommunityCommentListBean;
import com.velnono.yxy.repertory.CommunityRepertory;
import com.velnono.yxy.utils.RecycleView;
import com.velnono.yxy.utils.ToastUtils;
import com.velnono.yxy.utils.WeChatShareUtil;
import com.velnono.yxy.utils.glide.GlideCircleTransform;
import com.velnono.yxy.utils.wechat.Util;

import java.util.ArrayList;

public class QuestionDetailActivity extends BaseActivity {

    private SmartRefreshLayout smartRefreshLayout;

    private RecycleView rv_comment;

    /**
     * Next answer page to request, starting at 1; getCommentList advances it after each accepted
     * page and a pull-to-refresh resets it.
     */
    private int page = 1;

    private CommunityQuestionCommentListAdapter adapter;

    private LRecyclerViewAdapter mLRecyclerViewAdapter;

    private CommunityRepertory repertory;

    private String id;

    /**
     * Stays null until getDynamicDetail succeeds; initView and every click handler dereference it,
     * so none of them may run before that response.
     */
    private CommunityChildBean bean;

    /**
     * Created lazily by the first WeChat option chosen in share and reused afterwards;
     * getBitmapFromUrl depends on it already existing.
     */
    private IWXAPI mWeixinAPI;

    private ImageView iv_head, iv_comment, iv_collect, iv_like,iv_share;

    private TextView tv_name, tv_content, tv_count, tv_time, tv_write_comment,tv_question_count;

    /**
     * Dialog for choosing how to answer, kept in a field so the option handlers can dismiss it.
     */
    private AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_question_detail);

        // The view_status view is hidden on devices below API 21.
        if (Build.VERSION.SDK_INT < 21)
            findViewById(R.id.view_status).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tv_title)).setText("");
        ((RelativeLayout) findViewById(R.id.rv_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        repertory = new CommunityRepertory();

        id = getIntent().getStringExtra("id");

        // View binding is deferred to the detail response, because initView reads fields of the
        // loaded bean.
        getDynamicDetail();
    }

    private void initView() {

        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smartRefreshLayout);
        rv_comment = (RecycleView) findViewById(R.id.rv_comment);
        iv_collect = (ImageView) findViewById(R.id.iv_collect);
        iv_like = (ImageView) findViewById(R.id.iv_like);
        iv_share = (ImageView) findViewById(R.id.iv_share);
        adapter = new CommunityQuestionCommentListAdapter(this);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        rv_comment.setAdapter(mLRecyclerViewAdapter);
        rv_comment.setNestedScrollingEnabled(false);
        // The list's own pull refresh and load-more are switched off; the SmartRefreshLayout
        // listeners below drive paging instead.
        rv_comment.setLoadMoreEnabled(false);
        rv_comment.setPullRefreshEnabled(false);
        rv_comment.setLayoutManager(new LinearLayoutManager(this));
        rv_comment.setLayoutManager(new LinearLayoutManager(this));
        rv_comment.refresh();

        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting the page and clearing the adapter before refetching stops page 1 from
                // being appended after the rows already shown.
                page = 1;
                adapter.clear();
                getCommentList(bean.getId() + "");
            }
        });

        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Requests the current page, which the last accepted load already advanced, so
                // each load-more asks for the next page.
                getCommentList(bean.getId() + "");
            }
        });

        iv_head = (ImageView) findViewById(R.id.iv_head);
        iv_comment = (ImageView) findViewById(R.id.iv_comment);
        iv_collect = (ImageView) findViewById(R.id.iv_collect);
        iv_like = (ImageView) findViewById(R.id.iv_like);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_count = (TextView) findViewById(R.id.tv_count);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_write_comment = (TextView) findViewById(R.id.tv_write_comment);
        tv_question_count = (TextView) findViewById(R.id.tv_question_count);

        // The avatar is loaded as a bitmap, cropped to a circle, with a placeholder shown until it
        // arrives.
        Glide.with(this)
                .load(bean.getUser().getAvatar())
                .asBitmap()
                .transform(new GlideCircleTransform(this))
                .placeholder(R.drawable.head_placeholder)
                .into(iv_head);
        tv_name.setText(bean.getUser().getNickname());
        tv_content.setText(bean.getContent());
        tv_time.setText(bean.getCreated_at());
        tv_question_count.setText(bean.getCommented() + "人回答了问题");

        iv_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each extra is built as "" plus the value, so numbers become strings and a null
                // field becomes the text "null".
                Intent intent = new Intent(QuestionDetailActivity.this, UserHomeActivity.class);
                intent.putExtra("user_id", "" + bean.getUser().getUser_id());
                intent.putExtra("nickname", "" + bean.getUser().getNickname());
                intent.putExtra("autograph", "" + bean.getUser().getAutograph());
                intent.putExtra("avatar", "" + bean.getUser().getAvatar());
                intent.putExtra("publish", "" + bean.getUser().getPublish());
                intent.putExtra("follows", "" + bean.getUser().getFollows());
                intent.putExtra("fans", "" + bean.getUser().getFans());
                intent.putExtra("liked", "" + bean.getUser().getLiked());
                intent.putExtra("auth_status", "" + bean.getUser().getType());
                intent.putExtra("isfollow", "" + bean.getIs_follow());
                intent.putExtra("school_address", "" + bean.getUser().getSchool_address());
                startActivity(intent);
            }
        });

        tv_write_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any uid other than "-1" opens the answer dialog; "-1" sends the user to
                // LoginActivity instead. The comment, collect, like and share buttons all use the
                // same check.
                if (!YxyApp.getUid().equals("-1")) {
                    showPopuwindow();
                } else {
                    startActivity(new Intent(QuestionDetailActivity.this, LoginActivity.class));
                }
            }
        });

        iv_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!YxyApp.getUid().equals("-1")) {
                    showPopuwindow();
                } else {
                    startActivity(new Intent(QuestionDetailActivity.this, LoginActivity.class));
                }
            }
        });

        // The initial icons come from the bean's flags: 1 shows the active icon, and any other
        // value shows the normal one.
        if (bean.getIs_collected() == 1) {
            iv_collect.setImageResource(R.drawable.icon_collect_red);
        } else {
            iv_collect.setImageResource(R.drawable.icon_collect_normal);
        }

        if (bean.getIs_liked() == 1) {
            iv_like.setImageResource(R.drawable.like_select);
        } else {
            iv_like.setImageResource(R.drawable.icon_like);
        }

        iv_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!YxyApp.getUid().equals("-1")) {
                    // The flag is read at click time, and a successful doCollect or unCollect
                    // rewrites it, so clicks alternate between collecting and uncollecting.
                    if (bean.getIs_collected() == 1) {
                        unCollect(iv_collect);
                    } else {
                        doCollect(iv_collect);
                    }
                } else {
                    startActivity(new Intent(QuestionDetailActivity.this, LoginActivity.class));
                }
            }
        });

        iv_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!YxyApp.getUid().equals("-1")) {
                    if (bean.getIs_liked() == 1) {
                        unLike(iv_like);
                    } else {
                        doLike(iv_like);
                    }
                } else {
                    startActivity(new Intent(QuestionDetailActivity.this, LoginActivity.class));
                }
            }
        });

        iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!YxyApp.getUid().equals("-1")) {
                    // The share uses the author's nickname as the title, the question text as the
                    // description, the avatar as the image and a page link built from the bean id.
                    String title = bean.getUser().getNickname();
                    String desc = bean.getContent();
                    String img = bean.getUser().getAvatar();
                    String webpageUrl = "http://h5.campus-share.example/#/dynamic?id=" + bean.getId();
                    WeChatShareUtil.share(title, desc, img, webpageUrl, "", QuestionDetailActivity.this);
                } else {
                    startActivity(new Intent(QuestionDetailActivity.this, LoginActivity.class));
                }
            }
        });
        // This first page is requested with the intent's id, while refresh and load-more later
        // pass bean.getId().
        getCommentList(id);

    }

    /**
     * The dialog is shown before its window content is set, so the custom layout replaces what the
     * AlertDialog installs on show; the findViewById lookups below only work after that.
     */
    private void showPopuwindow() {

        dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.getWindow().setContentView(R.layout.popuwindow_upload_img_video);

        TextView tv_img = (TextView) dialog.findViewById(R.id.tv_img);
        tv_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The image option passes the whole bean as the "data" extra, which requires
                // CommunityChildBean to be Serializable or Parcelable for this putExtra call to
                // compile.
                Intent intent = new Intent(QuestionDetailActivity.this, UploadQuestionCommentImageActivity.class);
                intent.putExtra("data", bean);
                startActivity(intent);
                dialog.dismiss();
                YxyApp.isPublishQuestion = 1;
            }
        });
        TextView tv_video = (TextView) dialog.findViewById(R.id.tv_video);
        tv_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The video option passes no extra; instead it leaves the question id in the
                // global YxyApp.question_comment_id, beside the isPublishQuestion flag.
                Intent intent = new Intent(QuestionDetailActivity.this, RecordVideoActivity.class);
                startActivity(intent);
                dialog.dismiss();
                YxyApp.isPublishQuestion = 1;
                YxyApp.question_comment_id = bean.getId();
            }
        });
        TextView tv_cancel = (TextView) dialog.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * On success it stores the bean and only then builds the screen; on any error it shows a toast
     * and finishes, so the activity never stays open without a bean.
     */
    private void getDynamicDetail() {
        repertory.getDynamicDetail(id).subscribeWith(new BaseAcSubsriber<CommunityChildBean>() {
            @Override
            public void onNext(CommunityChildBean communityChildBean) {
                bean = communityChildBean;
                initView();
            }

            @Override
            public void onError(Throwable t) {
                ToastUtils.showShortToast("加载失败");
                finish();
            }
        });
    }

    /**
     * Paging logic: a total of 0 only stops the indicators. Otherwise a page no higher than
     * total_pages is appended and the counter advances. For example, with total_pages = 3, pages 1
     * to 3 load and leave page at 4, so the next load-more takes the else branch and only shows a
     * toast. Each branch, including errors, finishes both refresh and load-more, so whichever
     * gesture started the request stops its indicator.
     */
    private void getCommentList(String issue_id) {
        Log.i("===", "nmsl");
        repertory.getCommentList(issue_id, page).subscribeWith(new BaseAcSubsriber<RestFulBaseResponse<ArrayList<CommunityCommentListBean>>>() {
            @Override
            public void onNext(RestFulBaseResponse<ArrayList<CommunityCommentListBean>> arrayListRestFulBaseResponse) {
                if (arrayListRestFulBaseResponse.getMeta().getPagination().getTotal() == 0) {
                    smartRefreshLayout.finishRefresh();
                    smartRefreshLayout.finishLoadMore();
                } else {
                    Log.i("===", "nmsl1");
                    if (page <= arrayListRestFulBaseResponse.getMeta().getPagination().getTotal_pages()) {
                        Log.i("===", "nmsl2");
                        // The adapter is appended to, not replaced, so earlier pages stay above
                        // the new rows; refresh clears it first.
                        adapter.addAll(arrayListRestFulBaseResponse.getData());
                        adapter.notifyDataSetChanged();
                        smartRefreshLayout.finishRefresh();
                        smartRefreshLayout.finishLoadMore();
                        page++;
                    } else {
                        Log.i("===", "nmsl3");
                        ToastUtils.showShortToast("没有更多数据了");
                        smartRefreshLayout.finishRefresh();
                        smartRefreshLayout.finishLoadMore();
                    }
                }
            }

            @Override
            public void onError(Throwable t) {
                Log.i("===", "nmsl4");
                smartRefreshLayout.finishRefresh();
                smartRefreshLayout.finishLoadMore();
            }
        });
    }

    /**
     * onNext does nothing here, so success is detected only in onError. Any other error shows a
     * failure toast and leaves the icon and flag unchanged.
     */
    private void doCollect(final ImageView iv_collect) {
        repertory.doCollect(bean.getId() + "").subscribeWith(new BaseAcSubsriber<BaseResponse>() {
            @Override
            public void onNext(BaseResponse baseResponse) {
            }

            @Override
            public void onError(Throwable t) {
                // A response without data is treated as success
                if (t instanceof NoDataReturnException) {
                    ToastUtils.showShortToast("收藏成功");

                    iv_collect.setImageResource(R.drawable.icon_collect_red);
                    // Updating the bean's flag makes the shared click handler call unCollect on
                    // the next tap.
                    bean.setIs_collected(1);
                } else {
                    ToastUtils.showShortToast("收藏失败");
                }
            }
        });
    }

    /**
     * Mirrors doCollect: success is signalled by NoDataReturnException, and then the normal icon
     * is restored and the flag is set to 0.
     */
    private void unCollect(ImageView iv_collect) {
        repertory.unCollect(bean.getId() + "").subscribeWith(new BaseAcSubsriber<BaseResponse>() {
            @Override
            public void onNext(BaseResponse baseResponse) {
            }

            @Override
            public void onError(Throwable t) {
                if (t instanceof NoDataReturnException) {
                    ToastUtils.showShortToast("取消收藏成功");
                    iv_collect.setImageResource(R.drawable.icon_collect_normal);
                    bean.setIs_collected(0);
                } else {
                    ToastUtils.showShortToast("取消收藏失败");
                }
            }
        });
    }

    /**
     * Same pattern as doCollect: only a NoDataReturnException switches the icon to the selected
     * drawable and records the like in the bean.
     */
    private void doLike(final ImageView iv_like) {
        repertory.doLike(bean.getId() + "").subscribeWith(new BaseAcSubsriber<BaseResponse>() {
            @Override
            public void onNext(BaseResponse baseResponse) {
            }

            @Override
            public void onError(Throwable t) {
                if (t instanceof NoDataReturnException) {
                    ToastUtils.showShortToast("点赞成功");

                    iv_like.setImageResource(R.drawable.like_select);
                    bean.setIs_liked(1);
                } else {
                    ToastUtils.showShortToast("点赞失败");
                }
            }
        });
    }

    /**
     * Mirrors doLike: a NoDataReturnException restores the plain icon and clears the liked flag;
     * other errors only show a toast.
     */
    private void unLike(ImageView iv_like) {
        repertory.unLike(bean.getId() + "").subscribeWith(new BaseAcSubsriber<BaseResponse>() {
            @Override
            public void onNext(BaseResponse baseResponse) {
            }

            @Override
            public void onError(Throwable t) {
                if (t instanceof NoDataReturnException) {
                    ToastUtils.showShortToast("取消点赞成功");
                    iv_like.setImageResource(R.drawable.icon_like);
                    bean.setIs_liked(0);
                } else {
                    ToastUtils.showShortToast("取消点赞失败");
                }
            }
        });
    }
    /**
     * Opens a full-width bottom dialog with two WeChat targets: the friend option sends to
     * WXSceneSession and the circle option to WXSceneTimeline. The parameter shadows the bean
     * field, so the shared content comes from the argument.
     */
    public void share(final CommunityChildBean bean) {

        View view = View.inflate(this, R.layout.dialog_share, null);
        LinearLayout ll_friend = (LinearLayout) view.findViewById(R.id.ll_friend);
        LinearLayout ll_circle = (LinearLayout) view.findViewById(R.id.ll_circle);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        final Dialog dialog = new Dialog(this, R.style.Theme_Normall);
        dialog.setContentView(view);
        dialog.show();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.AnimationTranslate);

        WindowManager windowManager = getWindowManager();
        window.setGravity(Gravity.BOTTOM);
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Sets the dialog width to the full display width, so the sheet spans the screen at the
        // bottom.
        lp.width = display.getWidth() * 1;
        dialog.getWindow().setAttributes(lp);

        ll_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The API object is created and registered only once; later clicks in either
                // option reuse it.
                if (mWeixinAPI == null) {
                    mWeixinAPI = WXAPIFactory.createWXAPI(QuestionDetailActivity.this, "YOUR_WECHAT_APP_ID", true);
                    mWeixinAPI.registerApp("YOUR_WECHAT_APP_ID");
                }
                if (!mWeixinAPI.isWXAppInstalled()) {
                    ToastUtils.showShortToast("请安装微信客户端");
                } else {
                    WXWebpageObject webpage = new WXWebpageObject();
                    webpage.webpageUrl = "http://h5.campus-share.example/#/dynamic?id=" + bean.getId();
                    WXMediaMessage msg = new WXMediaMessage(webpage);
                    msg.title = bean.getUser().getNickname();
                    msg.description = bean.getContent();
                    try {
                        // With at least one picture, the first picture is fetched asynchronously
                        // and getBitmapFromUrl sends the request once it arrives. Otherwise the
                        // placeholder drawable, scaled to 150×150, is used and the request is sent
                        // at once.
                        if (bean.getPictures().size() != 0) {
                            getBitmapFromUrl(msg, bean.getPictures().get(0), SendMessageToWX.Req.WXSceneSession);
                        } else {
                            Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.placeholder);
                            Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, 150, 150, true);
                            msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                            req.transaction = buildTransaction("webpage");
                            req.message = msg;
                            req.scene = SendMessageToWX.Req.WXSceneSession;
                            mWeixinAPI.sendReq(req);
                        }
                        // The dialog is dismissed and YxyApp.publishId is recorded right after
                        // dispatch, even when the thumbnail fetch has not finished. If anything
                        // above throws, for example a null picture list, the exception is only
                        // printed and the dialog stays open.
                        dialog.dismiss();
                        YxyApp.publishId = bean.getId() + "";
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        ll_circle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWeixinAPI == null) {
                    mWeixinAPI = WXAPIFactory.createWXAPI(QuestionDetailActivity.this, "YOUR_WECHAT_APP_ID", true);
                    mWeixinAPI.registerApp("YOUR_WECHAT_APP_ID");
                }
                if (!mWeixinAPI.isWXAppInstalled()) {
                    ToastUtils.showShortToast("请安装微信客户端");
                } else {
                    WXWebpageObject webpage = new WXWebpageObject();
                    // Same message as the friend option; only the scene differs, so changes to the
                    // content must be made in both handlers.
                    webpage.webpageUrl = "http://h5.campus-share.example/#/dynamic?id=" + bean.getId();
                    WXMediaMessage msg = new WXMediaMessage(webpage);
                    msg.title = bean.getUser().getNickname();
                    msg.description = bean.getContent();
                    try {
                        if (bean.getPictures().size() != 0) {
                            getBitmapFromUrl(msg, bean.getPictures().get(0), SendMessageToWX.Req.WXSceneTimeline);
                        } else {
                            Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.placeholder);
                            Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, 150, 150, true);
                            msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                            req.transaction = buildTransaction("webpage");
                            req.message = msg;
                            req.scene = SendMessageToWX.Req.WXSceneTimeline;
                            mWeixinAPI.sendReq(req);
                        }
                        dialog.dismiss();
                        YxyApp.publishId = bean.getId() + "";
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Sends exactly one request per call: when the image is ready it is scaled to 150×150 and
     * attached, and when loading fails the placeholder drawable is attached instead. mWeixinAPI
     * must already exist, which the share click handlers ensure before calling this.
     */
    private void getBitmapFromUrl(final WXMediaMessage msg, String url, final int scene) {
        Glide.with(this).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
                msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("webpage");
                req.message = msg;
                req.scene = scene;
                mWeixinAPI.sendReq(req);
            }
            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.placeholder);
                Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
                msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("webpage");
                req.message = msg;
                req.scene = scene;
                mWeixinAPI.sendReq(req);
            }
        });
    }
    /**
     * Builds a transaction tag by appending the current time in milliseconds to the type, for
     * example "webpage" followed by those digits. A null type yields only the millisecond value.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
