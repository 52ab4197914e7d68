/*
 * Shows one community article. onCreate reads the "id" extra and fetches the article detail
 * through CommunityRepertory, and only when that arrives does initView bind the header, the author
 * block, the like/collect/follow state and the comment list, and render the article HTML in a
 * WebView. Comments are paged: page holds the next page to fetch, refresh resets it and clears the
 * adapter, and load-more appends. Like, collect, follow and comment requests treat a
 * NoDataReturnException delivered to onError as success, then update both the icon and the flag in
 * bean so the next tap sends the opposite request. Fullscreen video from the WebView is shown in a
 * black overlay on the window decor view and removed by hideCustomView or the back key.
 */
package com.velnono.yxy.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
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
import com.velnono.yxy.adapter.CommunityCommentListAdapter;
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
import com.velnono.yxy.widget.KeyBoardDialog;

import java.util.ArrayList;

/**
 * Only the title bar and the WebView are looked up in onCreate; every other view field is assigned
 * in initView, so those fields stay null until the detail request succeeds.
 */
public class CommunityArticleDetailActivity extends BaseActivity {

    private String url="";
    private String title="";
    private TextView tv_title;
    private WebView webView;
    private CommunityRepertory repertory;
    private TextView tv_article_title;
    private TextView tv_orignal;
    private ImageView iv_share;
    private SmartRefreshLayout smartRefreshLayout;
    private RelativeLayout rl_comment;
    private RelativeLayout rl_like;
    private TextView tv_comment;
    private TextView tv_like;
    /**
     * Next comment page to request, starting at 1; it is incremented only after a page within
     * total_pages has been appended.
     */
    private int page = 1;
    private RecycleView rv_comment;
    private CommunityCommentListAdapter adapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private TextView tv_nick_name;
    private TextView tv_time;
    private TextView tv_count;
    private TextView tv_content;
    private ImageView iv_head;
    private TextView tv_write_comment;
    private ImageView iv_comment;
    private ImageView iv_collect;
    private ImageView iv_like;
    private ImageView iv_follow;
    /**
     * Article detail from the server, null until getDynamicDetail's onNext runs; the toggle
     * handlers both read and write its is_liked, is_collected and is_follow flags.
     */
    private CommunityChildBean bean;
    /**
     * Created lazily by the share dialog handlers; getBitmapFromUrl calls it without a null check,
     * so a handler must create it first.
     */
    private IWXAPI mWeixinAPI;
    /**
     * fullscreenContainer, customViewCallback and customView are set together in showCustomView
     * and cleared in hideCustomView; a non-null customView is the "in fullscreen" test used by
     * showCustomView, hideCustomView and onKeyUp.
     */
    private FrameLayout fullscreenContainer;
    private WebChromeClient.CustomViewCallback customViewCallback;
    private View customView;
    /**
     * One shared match-parent params object, used both to place the video inside the holder and to
     * place the holder on the decor view.
     */
    protected static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    /**
     * Article id taken from the "id" intent extra and passed unchanged to the detail request.
     */
    private String id;
    private LinearLayout ll_bottom;
    /**
     * Most recent comment input dialog; each tap on the comment icon or the prompt replaces it
     * with a new instance.
     */
    private KeyBoardDialog mKeyMapDialog;
    private String content;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_article_detail);

        // The view_status placeholder is kept only from Lollipop up; on older releases it is
        // removed from the layout.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            findViewById(R.id.view_status).setVisibility(View.GONE);
        }

        tv_title = findViewById(R.id.tv_title);
        RelativeLayout rv_back = findViewById(R.id.rv_back);
        rv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_title.setText("文章详情");
        repertory = new CommunityRepertory();
        webView = findViewById(R.id.webview);
        // getStringExtra yields null when the extra is absent, and that null is passed to the
        // detail request as is.
        id = getIntent().getStringExtra("id");
        // Asynchronous: initView runs from its onNext, so code here must not touch bean or the
        // views bound in initView.
        getDynamicDetail();

    }

    /**
     * Binds every view and listener that depends on bean. It is called from getDynamicDetail once
     * per successful load and dereferences bean, bean.getArticle() and bean.getUser() without
     * checks, so it must not run before bean is set.
     */
    private void initView() {

        tv_article_title = findViewById(R.id.tv_article_title);
        tv_orignal = findViewById(R.id.tv_orignal);
        iv_share = findViewById(R.id.iv_share);
        tv_article_title.setText(bean.getArticle().getTitle());
        smartRefreshLayout = findViewById(R.id.smartRefreshLayout);
        rl_comment = findViewById(R.id.rl_comment);
        rl_like = findViewById(R.id.rl_like);
        tv_comment = findViewById(R.id.tv_comment);
        tv_like = findViewById(R.id.tv_like);
        tv_nick_name = findViewById(R.id.tv_nick_name);
        tv_time = findViewById(R.id.tv_time);
        tv_count = findViewById(R.id.tv_count);
        tv_content = findViewById(R.id.tv_content);
        iv_head = findViewById(R.id.iv_head);
        rv_comment = findViewById(R.id.rv_comment);
        tv_write_comment = findViewById(R.id.tv_write_comment);
        iv_comment = findViewById(R.id.iv_comment);
        iv_collect = findViewById(R.id.iv_collect);
        iv_like = findViewById(R.id.iv_like);
        iv_follow = findViewById(R.id.iv_follow);
        ll_bottom = findViewById(R.id.ll_bottom);
        tv_orignal.setText(bean.getIs_original()==0?"非原创声明：本图文资料来源于网络，我们尊重原创，如涉及版权等问题，请及时与平台联系，我们会立即处理":"原创声明：本文为作者原创，转载请标明来源。");
        adapter = new CommunityCommentListAdapter(this);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        rv_comment.setAdapter(mLRecyclerViewAdapter);
        // Nested scrolling is off and the list's own refresh and load-more are disabled, so the
        // SmartRefreshLayout listeners below handle both gestures and the list scrolls with the
        // page.
        rv_comment.setNestedScrollingEnabled(false);
        rv_comment.setLoadMoreEnabled(false);
        rv_comment.setPullRefreshEnabled(false);
        rv_comment.setLayoutManager(new LinearLayoutManager(this));
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

            }
        });
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refresh restarts at page 1 and empties the adapter before the request, so the
                // list is rebuilt from the first page instead of being appended to.
                page = 1;
                adapter.clear();
                getCommentList(""+bean.getId());
            }
        });
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load-more reuses the current page value; getCommentList decides whether it
                // advances.
                getCommentList(""+bean.getId());
            }
        });
        iv_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A uid of "-1" counts as logged out; every interactive action in this screen
                // sends the user to LoginActivity in that case instead.
                if(!YxyApp.getUid().equals("-1")) {
                    mKeyMapDialog = new KeyBoardDialog(CommunityArticleDetailActivity.this, "写评论...", "发送", new KeyBoardDialog.SendBackListener() {
                        @Override
                        public void sendBack(String inputText, EditText et_input) {
                            // The dialog's inputText argument is ignored; the text is re-read and
                            // trimmed from the EditText, which is also passed on so addComment can
                            // clear it on success.
                            addComment(et_input.getText().toString().trim(),et_input,mKeyMapDialog);
                        }
                    });
                    mKeyMapDialog.show(getSupportFragmentManager(), "comment");
                }else {
                    startActivity(new Intent(CommunityArticleDetailActivity.this, LoginActivity.class));
                }
            }
        });
        // Same comment flow as the comment icon, reached from the write-comment prompt.
        tv_write_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!YxyApp.getUid().equals("-1")) {
                    mKeyMapDialog = new KeyBoardDialog(CommunityArticleDetailActivity.this, "写评论...", "发送", new KeyBoardDialog.SendBackListener() {
                        @Override
                        public void sendBack(String inputText, EditText et_input) {
                            addComment(et_input.getText().toString().trim(),et_input,mKeyMapDialog);
                        }
                    });
                    mKeyMapDialog.show(getSupportFragmentManager(), "comment");
                }else {
                    startActivity(new Intent(CommunityArticleDetailActivity.this, LoginActivity.class));
                }
            }
        });
        tv_nick_name.setText(bean.getUser().getNickname());
        tv_time.setText(bean.getCreated_at());
        tv_count.setText(bean.getUser().getFans()+"人关注");
        // The leading spaces act as a first-line indent for the post content.
        tv_content.setText("          "+bean.getContent());
        // The avatar is loaded as a bitmap and circle-cropped, with the placeholder shown until it
        // arrives.
        Glide.with(this)
                .load(bean.getUser().getAvatar())
                .asBitmap()
                .transform(new GlideCircleTransform(this))
                .placeholder(R.drawable.head_placeholder)
                .into(iv_head);

        iv_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CommunityArticleDetailActivity.this,UserHomeActivity.class);
                // Each extra is built with "" +, so every value, numeric or not, travels as a
                // String, and a null field becomes the text "null".
                intent.putExtra("user_id",""+bean.getUser().getUser_id());
                intent.putExtra("nickname",""+bean.getUser().getNickname());
                intent.putExtra("autograph",""+bean.getUser().getAutograph());
                intent.putExtra("avatar",""+bean.getUser().getAvatar());
                intent.putExtra("publish",""+bean.getUser().getPublish());
                intent.putExtra("follows",""+bean.getUser().getFollows());
                intent.putExtra("fans",""+bean.getUser().getFans());
                intent.putExtra("liked",""+bean.getUser().getLiked());
                intent.putExtra("isfollow",""+bean.getIs_follow());
                intent.putExtra("auth_status",""+bean.getUser().getType());
                intent.putExtra("school_address",""+bean.getUser().getSchool_address());
                startActivity(intent);
            }
        });
        // The initial icons follow the server flags; only the value 1 counts as set.
        if(bean.getIs_collected()==1){
            iv_collect.setImageResource(R.drawable.icon_collect_red);
        }else {
            iv_collect.setImageResource(R.drawable.icon_collect_normal);
        }

        if(bean.getIs_liked()==1){
            iv_like.setImageResource(R.drawable.like_select);
        }else {
            iv_like.setImageResource(R.drawable.icon_like);
        }

        iv_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!YxyApp.getUid().equals("-1")) {
                    // The choice is read from bean at tap time, and doCollect and unCollect update
                    // it only on success, so successful taps alternate between the two requests
                    // while a failed one leaves the flag and repeats the same request next time.
                    if(bean.getIs_collected()==1){
                        unCollect(iv_collect);
                    }else {
                        doCollect(iv_collect);
                    }
                }else {
                    startActivity(new Intent(CommunityArticleDetailActivity.this,LoginActivity.class));
                }
            }
        });

        iv_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!YxyApp.getUid().equals("-1")) {
                    if(bean.getIs_liked()==1){
                        unLike(iv_like);
                    }else {
                        doLike(iv_like);
                    }
                }else {
                    startActivity(new Intent(CommunityArticleDetailActivity.this,LoginActivity.class));
                }
            }
        });

        if (bean.getIs_follow() == 1) {
            iv_follow.setImageResource(R.drawable.icon_followed);
            iv_follow.setSelected(true);
        } else {
            iv_follow.setImageResource(R.drawable.icon_attention);
            iv_follow.setSelected(false);
        }
        iv_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!YxyApp.getUid().equals("-1")) {
                    // Follow acts on the author's user id, not on the article id; see doFollow.
                    if (bean.getIs_follow() == 1) {
                        unFollow(iv_follow, bean);
                    } else {
                        doFollow(iv_follow, bean);
                    }
                }else {
                    startActivity(new Intent(CommunityArticleDetailActivity.this, LoginActivity.class));
                }

            }
        });

        iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!YxyApp.getUid().equals("-1")) {
                    // Shares the article title, the post content, the author's avatar as the
                    // image, and a web link carrying the post id.
                    String title = bean.getArticle().getTitle();
                    String desc = bean.getContent();
                    String img = bean.getUser().getAvatar();
                    String webpageUrl = "http://h5.app.example/#/dynamic?id="+bean.getId();
                    WeChatShareUtil.share(title,desc,img,webpageUrl,bean.getId()+"",CommunityArticleDetailActivity.this);
                }else {
                    startActivity(new Intent(CommunityArticleDetailActivity.this,LoginActivity.class));
                }
            }
        });

        // The first comment page is requested as soon as the views exist, with page still at 1.
        getCommentList(bean.getId() + "");

        // The WebView's fullscreen video requests go to showCustomView and hideCustomView; while a
        // video loads, an empty match-parent frame is shown in place of a progress view.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public View getVideoLoadingProgressView() {//视频加载时进程loading
                FrameLayout frameLayout = new FrameLayout(CommunityArticleDetailActivity.this);
                frameLayout.setLayoutParams(new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));
                return frameLayout;
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                showCustomView(view, callback);
            }

            @Override
            public void onHideCustomView() {
                hideCustomView();
            }
        });
        // Zoom is allowed with built-in controls, and the wide viewport with overview mode makes
        // the page start fitted to the screen width in a single column.
        WebSettings setting = webView.getSettings();
        if (Build.VERSION.SDK_INT > 21) {
            setting.setMixedContentMode(0);
        }
        setting.setSupportZoom(true);
        setting.setJavaScriptEnabled(true);
        setting.setUseWideViewPort(true);
        setting.setBuiltInZoomControls(true);
        setting.setAppCacheEnabled(true);
        setting.setBlockNetworkImage(false);
        setting.setUseWideViewPort(true);
        setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        setting.setLoadWithOverviewMode(true);


        // The article body is an HTML fragment, and getHtmlData wraps it in a full document. With
        // a null base URL, relative links in the fragment have no site to resolve against.
        webView.loadDataWithBaseURL(null, getHtmlData(bean.getArticle().getDescribe()), "text/html", "utf-8", null);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Any link tapped inside the article opens in this same WebView. Returning true
                // keeps it there, and the back key can then step back through these pages via
                // canGoBack.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
        });
    }

    /**
     * Fetches the article by id. On success it stores the bean and builds the screen; on failure
     * it shows a toast and initView never runs, leaving only the title bar and an empty WebView.
     */
    private void getDynamicDetail() {
        repertory.getDynamicDetail(id).subscribeWith(new BaseAcSubsriber<CommunityChildBean>() {
            @Override
            public void onNext(CommunityChildBean communityChildBean) {
                CommunityArticleDetailActivity.this.bean = communityChildBean;
                initView();
            }

            @Override
            public void onError(Throwable t) {
                ToastUtils.showShortToast("加载失败");
            }
        });
    }

    /**
     * Black full-size holder laid over the whole window while video is fullscreen. onTouchEvent
     * returns true, so it consumes every touch the video does not take and nothing underneath
     * reacts.
     */
    static class FullscreenHolder extends FrameLayout {

        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            return true;
        }

    }

    /**
     * Only one fullscreen view can exist at a time: a second request is refused at once by
     * reporting it as hidden. Otherwise the video goes into a new FullscreenHolder on the decor
     * view and the status bar is hidden.
     */
    private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // if a view already exists then immediately terminate the new one
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }

        //  fullscreenContainer-->video-->mCustomView
        getWindow().getDecorView();
        FrameLayout decor = (FrameLayout) getWindow().getDecorView();
        fullscreenContainer = new FullscreenHolder(this);
        fullscreenContainer.addView(view, COVER_SCREEN_PARAMS);
        decor.addView(fullscreenContainer, COVER_SCREEN_PARAMS);
        // These fields must be set here because hideCustomView and onKeyUp test customView and
        // then call customViewCallback.
        customView = view;
        setStatusBarVisibility(false);
        customViewCallback = callback;
    }

    /**
     * 隐藏视频全屏
     */
    private void hideCustomView() {
        // Returns early when not in fullscreen, so repeated hides do nothing. customViewCallback
        // is set whenever customView is, so the call below always has a callback.
        if (customView == null) {
            return;
        }

        // Hide the custom view.
        setStatusBarVisibility(true);
        // Remove the custom view from its container.
        FrameLayout decor = (FrameLayout) getWindow().getDecorView();
        // Removing the holder also removes the video view it contains from the window.
        decor.removeView(fullscreenContainer);
        fullscreenContainer = null;
        customView = null;
        // Telling the WebView that its custom view is gone lets it leave its own fullscreen state.
        customViewCallback.onCustomViewHidden();
        webView.setVisibility(View.VISIBLE);
    }

    //   全屏时按返加键执行退出全屏方法
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back key order: leave fullscreen video first, then step back in the WebView's page
        // history, then close the activity. In all three cases the event is consumed; other keys
        // get the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // 如果全屏播放视频,则退出全屏
                if (customView != null) {
                    hideCustomView();
                } else if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
                return true;
            default:
                break;
        }
        return super.onKeyUp(keyCode, event);
    }

    private void setStatusBarVisibility(boolean visible) {
        // setFlags(flags, mask) changes only the FLAG_FULLSCREEN bit: 0 clears it and shows the
        // status bar, while the flag itself sets it and hides the bar.
        int flag = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Wraps a body fragment in a document whose head sets a device-width viewport, 150% line
     * height, images capped at the screen width with their aspect ratio kept, and iframes shown as
     * blocks capped at full width. For example "<p>hi</p>" becomes
     * "<html><head>…</head><body><p>hi</p></body></html>". The fragment is inserted as is, without
     * escaping.
     */
    private String getHtmlData(String bodyHTML) {
        String head = "<head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style type=\"text/css\"> body { line-height:150%} </style> \n" +
                "<style>img{max-width: 100%; width:auto; height:auto;}</style>" +
                "<style>iframe {display: block;max-width:100%;\n" +
                "       margin-top:10px; margin-bottom:10px;}" +
                "</style>" +
                "<style type=\"text/css\"> \n" +
                "</style> \n" +
                "</head>";
        String htmlStr = "<html>" + head + "<body>" + bodyHTML + "</body></html>";
        return htmlStr;
    }

    /**
     * Appends a page and advances page only while page ≤ total_pages from the response's
     * pagination meta. With 3 total pages, three calls fetch pages 1, 2 and 3 and leave page at 4;
     * the next load-more still requests page 4, then shows the no-more-data toast and leaves page
     * at 4. Every path, including errors, finishes both the refresh and load-more indicators.
     */
    private void getCommentList(String issue_id) {
        repertory.getCommentList(issue_id,page).subscribeWith(new BaseAcSubsriber<RestFulBaseResponse<ArrayList<CommunityCommentListBean>>>() {
            @Override
            public void onNext(RestFulBaseResponse<ArrayList<CommunityCommentListBean>> arrayListRestFulBaseResponse) {
                if(page<=arrayListRestFulBaseResponse.getMeta().getPagination().getTotal_pages()) {
                    adapter.addAll(arrayListRestFulBaseResponse.getData());
                    mLRecyclerViewAdapter.notifyDataSetChanged();
                    page++;
                    smartRefreshLayout.finishRefresh();
                    smartRefreshLayout.finishLoadMore();
                }else {
                    ToastUtils.showShortToast("没有更多数据了");
                    smartRefreshLayout.finishRefresh();
                    smartRefreshLayout.finishLoadMore();
                }
            }

            @Override
            public void onError(Throwable t) {
                smartRefreshLayout.finishRefresh();
                smartRefreshLayout.finishLoadMore();
            }
        });
    }

    /**
     * As with the other actions here, success arrives as a NoDataReturnException in onError. On
     * success the input is cleared and the list reloads from page 1. Any other error toasts its
     * message. The dialog is dismissed in both cases.
     */
    private void addComment(String content, EditText et_input, KeyBoardDialog mKeyMapDialog) {
        repertory.addComment(""+bean.getId(),content).subscribeWith(new BaseAcSubsriber<BaseResponse>() {
            @Override
            public void onNext(BaseResponse baseResponse) {

            }

            @Override
            public void onError(Throwable t) {

                if(t instanceof NoDataReturnException)
                {
                    page = 1;
                    adapter.clear();
                    et_input.setText("");
                    ToastUtils.showShortToast("评论成功");
                    mKeyMapDialog.dismiss();
                    getCommentList(""+bean.getId());
                }else {
                    ToastUtils.showShortToast(t.getMessage());
                    mKeyMapDialog.dismiss();
                }
            }
        });
    }

    /**
     * The result is handled only in onError: a NoDataReturnException means success, which turns
     * the icon red and sets is_collected to 1. Any other error only shows a toast and leaves the
     * icon and the flag unchanged.
     */
    private void doCollect(ImageView iv_collect) {
        repertory.doCollect(""+bean.getId()).subscribeWith(new BaseAcSubsriber<BaseResponse>() {
            @Override
            public void onNext(BaseResponse baseResponse) {

            }

            @Override
            public void onError(Throwable t) {

                if(t instanceof NoDataReturnException)
                {
                    ToastUtils.showShortToast("收藏成功");
                    iv_collect.setImageResource(R.drawable.icon_collect_red);
                    bean.setIs_collected(1);
                }else {
                    ToastUtils.showShortToast("收藏失败");
                }
            }
        });
    }

    /**
     * Mirror of doCollect: success restores the normal icon and sets is_collected to 0; other
     * errors only show a toast.
     */
    private void unCollect(ImageView iv_collect) {
        repertory.unCollect(""+bean.getId()).subscribeWith(new BaseAcSubsriber<BaseResponse>() {
            @Override
            public void onNext(BaseResponse baseResponse) {

            }

            @Override
            public void onError(Throwable t) {

                if(t instanceof NoDataReturnException)
                {
                    ToastUtils.showShortToast("取消收藏成功");
                    iv_collect.setImageResource(R.drawable.icon_collect_normal);
                    bean.setIs_collected(0);
                }else {
                    ToastUtils.showShortToast("取消收藏失败");
                }
            }
        });
    }

    /**
     * A NoDataReturnException counts as success and sets the selected icon and is_liked to 1; any
     * other error only shows a toast.
     */
    private void doLike(ImageView iv_like) {
        repertory.doLike(""+bean.getId()).subscribeWith(new BaseAcSubsriber<BaseResponse>() {
            @Override
            public void onNext(BaseResponse baseResponse) {

            }

            @Override
            public void onError(Throwable t) {

                if(t instanceof NoDataReturnException)
                {
                    ToastUtils.showShortToast("点赞成功");
                    iv_like.setImageResource(R.drawable.like_select);
                    bean.setIs_liked(1);
                }else {
                    ToastUtils.showShortToast("点赞失败");
                }
            }
        });
    }

    /**
     * Mirror of doLike: success restores the plain icon and sets is_liked to 0, so the next tap
     * likes again.
     */
    private void unLike(ImageView iv_like) {
        repertory.unLike(""+bean.getId()).subscribeWith(new BaseAcSubsriber<BaseResponse>() {
            @Override
            public void onNext(BaseResponse baseResponse) {

            }

            @Override
            public void onError(Throwable t) {
                if(t instanceof NoDataReturnException)
                {
                    ToastUtils.showShortToast("取消点赞成功");
                    iv_like.setImageResource(R.drawable.icon_like);
                    bean.setIs_liked(0);
                }else {
                    ToastUtils.showShortToast("取消点赞失败");
                }
            }
        });
    }

    /**
     * Follows the article's author by user id, using its own CommunityRepertory instance. On
     * success it swaps the icon, marks the view selected and sets is_follow to 1 on the passed
     * bean, which from initView is the activity's bean, so the next tap sends unFollow.
     */
    private void doFollow(ImageView iv_follow, CommunityChildBean bean) {
        CommunityRepertory repertory = new CommunityRepertory();
        repertory.doFollow("" + bean.getUser().getUser_id()).subscribeWith(new BaseAcSubsriber<BaseResponse>() {
            @Override
            public void onNext(BaseResponse baseResponse) {
            }

            @Override
            public void onError(Throwable t) {
                if (t instanceof NoDataReturnException) {
                    iv_follow.setImageResource(R.drawable.icon_followed);
                    ToastUtils.showShortToast("关注成功");
                    bean.setIs_follow(1);
                    iv_follow.setSelected(true);
                } else {
                    ToastUtils.showShortToast("关注失败");
                }
            }
        });
    }

    /**
     * Mirror of doFollow: success restores the attention icon, clears the selected state and sets
     * is_follow to 0.
     */
    private void unFollow(ImageView iv_follow, CommunityChildBean bean) {
        CommunityRepertory repertory = new CommunityRepertory();
        repertory.unFollow("" + bean.getUser().getUser_id()).subscribeWith(new BaseAcSubsriber<BaseResponse>() {
            @Override
            public void onNext(BaseResponse baseResponse) {
            }

            @Override
            public void onError(Throwable t) {
                if (t instanceof NoDataReturnException) {
                    iv_follow.setImageResource(R.drawable.icon_attention);
                    ToastUtils.showShortToast("取消关注成功");
                    bean.setIs_follow(0);
                    iv_follow.setSelected(false);
                } else {
                    ToastUtils.showShortToast("取消关注失败");
                }
            }
        });
    }


    /**
     * Builds a bottom dialog, stretched to the screen width, with friend, timeline and cancel
     * options. Both share options send a webpage message for the post, with the author's nickname
     * as title and the content as description. They differ only in scene: 0 for a chat and 1 for
     * the timeline, matching the WXSceneSession and WXSceneTimeline values of SendMessageToWX.Req.
     */
    public void share(CommunityChildBean bean) {
        View view = View.inflate(this, R.layout.dialog_share, null);
        LinearLayout ll_friend = view.findViewById(R.id.ll_friend);
        LinearLayout ll_circle = view.findViewById(R.id.ll_circle);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        final Dialog dialog = new Dialog(this, R.style.Theme_Normall);
        dialog.setContentView(view);
        dialog.show();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.AnimationTranslate);
        WindowManager m = getWindowManager();
        window.setGravity(Gravity.BOTTOM);
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = d.getWidth() * 1; //宽度设置为屏幕宽度
        dialog.getWindow().setAttributes(p);     //设置生效
        ll_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The API object is created and registered on first use, then reused by later taps
                // and by getBitmapFromUrl.
                if (mWeixinAPI == null) {
                    // 通过WXAPIFactory工厂获取IWXAPI的实例
                    mWeixinAPI = WXAPIFactory.createWXAPI(CommunityArticleDetailActivity.this, "YOUR_WECHAT_APP_ID", true);
                    // 将应用的appId注册到微信
                    mWeixinAPI.registerApp("YOUR_WECHAT_APP_ID");
                }

                // Nothing is sent when the WeChat client is not installed, and the dialog stays
                // open.
                if (!mWeixinAPI.isWXAppInstalled()) {
                    ToastUtils.showShortToast("请安装微信客户端");
                } else {
                    WXWebpageObject webpage = new WXWebpageObject();
                    webpage.webpageUrl = "http://h5.app.example/#/dynamic?id="+bean.getId();
                    WXMediaMessage msg = new WXMediaMessage(webpage);
                    msg.title = bean.getUser().getNickname();
                    msg.description = bean.getContent();
                    try {

                        // If the post has pictures, the first one becomes the thumbnail and the
                        // send happens later, in getBitmapFromUrl's callback. Otherwise a 150×150
                        // scaled placeholder is used and the request is sent right away.
                        if(bean.getPictures().size()!=0) {
                            getBitmapFromUrl(msg,bean.getPictures().get(0),0);
                        }else {
                            Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.placeholder);
                            Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, 150, 150, true);
                            msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
                            //构造一个Req
                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                            req.transaction = buildTransaction("webpage");
                            req.message = msg;
                            req.scene = 0;
                            //调用api接口，发送数据到微信
                            mWeixinAPI.sendReq(req);
                        }

                        // The dialog is dismissed and publishId is recorded before the
                        // asynchronous thumbnail load finishes, so for posts with pictures both
                        // happen before the actual send.
                        dialog.dismiss();
                        YxyApp.publishId = bean.getId()+"";
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        ll_circle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same lazy setup as the friend option, sharing the same mWeixinAPI field.
                if (mWeixinAPI == null) {
                    // 通过WXAPIFactory工厂获取IWXAPI的实例
                    mWeixinAPI = WXAPIFactory.createWXAPI(CommunityArticleDetailActivity.this, "YOUR_WECHAT_APP_ID", true);
                    // 将应用的appId注册到微信
                    mWeixinAPI.registerApp("YOUR_WECHAT_APP_ID");
                }

                if (!mWeixinAPI.isWXAppInstalled()) {
                    ToastUtils.showShortToast("请安装微信客户端");
                } else {
                    WXWebpageObject webpage = new WXWebpageObject();
                    webpage.webpageUrl = "http://h5.app.example/#/dynamic?id="+bean.getId();
                    WXMediaMessage msg = new WXMediaMessage(webpage);
                    msg.title = bean.getUser().getNickname();
                    msg.description = bean.getContent();

                    try {

                        if(bean.getPictures().size()!=0) {
                            getBitmapFromUrl(msg,bean.getPictures().get(0),1);
                        }else {
                            Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.placeholder);
                            Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, 150, 150, true);
                            msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
                            //构造一个Req
                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                            req.transaction = buildTransaction("webpage");
                            req.message = msg;
                            // Scene 1 is the only difference from the friend handler.
                            req.scene = 1;
                            //调用api接口，发送数据到微信
                            mWeixinAPI.sendReq(req);
                        }

                        dialog.dismiss();
                        YxyApp.publishId = bean.getId()+"";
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
     * Loads the image as a bitmap, scales it to 150×150 for the thumbnail and sends the request
     * for the given scene. If loading fails, the bundled placeholder is used instead, so a request
     * is sent in either case.
     */
    private void getBitmapFromUrl(WXMediaMessage msg, String url, int scene) {
        Glide.with(this).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
                msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
                //构造一个Req
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("webpage");
                req.message = msg;
                req.scene = scene;
                //调用api接口，发送数据到微信
                mWeixinAPI.sendReq(req);
            }
            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.placeholder);
                Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
                msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
                //构造一个Req
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("webpage");
                req.message = msg;
                req.scene = scene;
                //调用api接口，发送数据到微信
                mWeixinAPI.sendReq(req);
            }
        });
    }

    /**
     * Gives each request a distinct transaction string made of the type followed by the current
     * time in milliseconds, such as "webpage" plus those digits; a null type yields the digits
     * alone.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * pauseTimers acts process-wide, pausing timers for every WebView, and onResume's resumeTimers
     * undoes it; the view's own onPause and onResume pause and resume its other processing, such
     * as animations.
     */
    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
        webView.pauseTimers();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.resumeTimers();
        webView.onResume();
    }

    /**
     * The WebView is destroyed before super.onDestroy and the field is nulled, so any later use of
     * webView in this activity would throw a NullPointerException.
     */
    @Override
    protected void onDestroy() {
        webView.destroy();
        webView = null;
        super.onDestroy();
    }
}
