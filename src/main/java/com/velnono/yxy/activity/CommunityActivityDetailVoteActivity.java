/*
 * Shows a community post that belongs to a voting activity. onCreate fetches the post using the
 * "id" extra. Only when getDynamicDetail delivers it does initView bind the header, wire every
 * listener, start the player-grid and comment loads, and render the activity description in the
 * WebView. The fetched bean supplies the ids for later requests, and the page field tracks the
 * next comment page. Follow, collect and like handlers flip both the icon and the bean flag, so
 * the next tap calls the opposite endpoint. Fullscreen video from the WebView is shown in a black
 * overlay on the decor view, which the back key or the chrome client removes.
 */
package com.velnono.yxy.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.velnono.yxy.R;
import com.velnono.yxy.YxyApp;
import com.velnono.yxy.adapter.CommunityCommentListAdapter;
import com.velnono.yxy.adapter.CommunityVotePlayerListAdapter2;
import com.velnono.yxy.base.BaseAcSubsriber;
import com.velnono.yxy.base.BaseActivity;
import com.velnono.yxy.base.BaseResponse;
import com.velnono.yxy.base.NoDataReturnException;
import com.velnono.yxy.base.RestFulBaseResponse;
import com.velnono.yxy.bean.new_model.CommunityChildBean;
import com.velnono.yxy.bean.new_model.CommunityCommentListBean;
import com.velnono.yxy.bean.new_model.VotePlayerListBean;
import com.velnono.yxy.repertory.CommunityRepertory;
import com.velnono.yxy.utils.RecycleView;
import com.velnono.yxy.utils.ToastUtils;
import com.velnono.yxy.utils.WeChatShareUtil;
import com.velnono.yxy.utils.glide.GlideCircleTransform;
import com.velnono.yxy.widget.KeyBoardDialog;
import com.velnono.yxy.widget.NoScrollGridView;

import java.util.ArrayList;

/**
 * Most actions report success through onError with NoDataReturnException rather than onNext, so
 * the UI changes live in that branch.
 */
public class CommunityActivityDetailVoteActivity extends BaseActivity {
    private String url = "";
    private String title = "";
    private WebView webView;
    private FrameLayout fullscreenContainer;
    private TextView tv_activity_title;
    private TextView tv_count;
    private TextView tv_nick_name;
    private TextView tv_time;
    private TextView tv_content;
    private ImageView iv_follow;
    private LinearLayout ll_bottom;
    private RecycleView rv_comment;
    private TextView tv_write_comment;
    private ImageView iv_comment;
    private ImageView iv_collect;
    private ImageView iv_like;
    private ImageView iv_share;
    /**
     * Null until getDynamicDetail succeeds; every listener that reads it is installed in initView,
     * after it has been assigned.
     */
    private CommunityChildBean bean;
    private String id;
    private ImageView iv_head;
    private CommunityCommentListAdapter mCommunityCommentListAdapter;
    /**
     * One-based number of the next comment page to request. It is reset to 1 on refresh and after
     * a posted comment, and increased only when a page within total_pages arrives.
     */
    private int page = 1;
    private CommunityRepertory repertory;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private KeyBoardDialog mKeyMapDialog;
    private SmartRefreshLayout smartRefreshLayout;
    private TextView tv_title;
    NoScrollGridView gv;
    private CommunityVotePlayerListAdapter2 adapter;
    /**
     * Shared match-parent params used both for the fullscreen holder on the decor view and for the
     * video view inside it.
     */
    protected static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    /**
     * Non-null exactly while a fullscreen view is shown; showCustomView and hideCustomView both
     * test this.
     */
    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;
    private EditText et_search;
    /**
     * Null means an unfiltered player list. The search action or button sets it to the trimmed
     * query, and the watcher resets it to null once the field is emptied.
     */
    private String keyword;
    private ImageView iv_search;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_activity_vote_detail);
        // Below API 21 the status-bar spacer view is removed from the layout.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            findViewById(R.id.view_status).setVisibility(View.GONE);
        }
        tv_title = findViewById(R.id.tv_title);
        findViewById(R.id.rv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_title.setText("活动详情");
        repertory = new CommunityRepertory();
        // The WebView is looked up here rather than in initView, so onPause, onResume and
        // onDestroy can reach it even if the detail request fails.
        webView = findViewById(R.id.webview);
        // Passed unchanged to getDynamicDetail; a missing extra gives null.
        id = getIntent().getStringExtra("id");
        getDynamicDetail();
    }

    /**
     * Precondition: bean is set. It is called once, from the detail response, and all later
     * requests take their ids from bean.
     */
    private void initView() {
        tv_activity_title = findViewById(R.id.tv_activity_title);
        tv_activity_title.setText(bean.getActivity().getTitle());
        smartRefreshLayout = findViewById(R.id.smartRefreshLayout);
        tv_nick_name = findViewById(R.id.tv_nick_name);
        tv_time = findViewById(R.id.tv_time);
        tv_count = findViewById(R.id.tv_count);
        tv_content = findViewById(R.id.tv_content);
        iv_head = findViewById(R.id.iv_head);
        gv = findViewById(R.id.gv);
        rv_comment = findViewById(R.id.rv_comment);
        tv_write_comment = findViewById(R.id.tv_write_comment);
        iv_comment = findViewById(R.id.iv_comment);
        iv_collect = findViewById(R.id.iv_collect);
        iv_like = findViewById(R.id.iv_like);
        iv_follow = findViewById(R.id.iv_follow);
        iv_share = findViewById(R.id.iv_share);
        ll_bottom = findViewById(R.id.ll_bottom);
        et_search = findViewById(R.id.et_search);
        iv_search = findViewById(R.id.iv_search);
        mCommunityCommentListAdapter = new CommunityCommentListAdapter(this);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mCommunityCommentListAdapter);
        rv_comment.setAdapter(mLRecyclerViewAdapter);
        // The list scrolls inside the outer SmartRefreshLayout, so its own nested scrolling,
        // pull-refresh and load-more are turned off and paging is driven by the outer layout.
        rv_comment.setNestedScrollingEnabled(false);
        rv_comment.setLoadMoreEnabled(false);
        rv_comment.setPullRefreshEnabled(false);
        rv_comment.setLayoutManager(new LinearLayoutManager(this));
        // Starts unfiltered, so the first player request carries no keyword.
        keyword = null;
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting page and clearing the adapter before the request makes page 1 replace
                // the list rather than append to it. The player grid gets a fresh adapter on every
                // response anyway.
                page = 1;
                mCommunityCommentListAdapter.clear();
                getVotePlayerList(bean.getActivity().getId() + "", keyword);
                getCommentList(bean.getId() + "");
            }
        });
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load-more asks for the current page of comments and also reloads the whole
                // player grid, which is not paged.
                getVotePlayerList(bean.getActivity().getId() + "", keyword);
                getCommentList(bean.getId() + "");
            }
        });
        // The watcher acts only when the trimmed text becomes empty, bringing back the unfiltered
        // grid without a search tap.
        et_search.addTextChangedListener(watcher);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is handled; any other action returns false so the
                // default editor handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(CommunityActivityDetailVoteActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // Trimmed query. An all-space entry gives an empty string here, although the
                    // watcher has already sent null for it.
                    keyword = et_search.getText().toString().trim();
                    getVotePlayerList(bean.getActivity().getId() + "", keyword);
                    return true;
                }
                return false;
            }
        });
        // Same behaviour as the keyboard search action, for the on-screen search icon.
        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(CommunityActivityDetailVoteActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                keyword = et_search.getText().toString().trim();
                getVotePlayerList(bean.getActivity().getId() + "", keyword);
            }
        });
        tv_nick_name.setText(bean.getUser().getNickname());
        tv_time.setText(bean.getCreated_at());
        tv_count.setText(bean.getUser().getFans() + "人关注");
        // The leading spaces indent the first line of the post text.
        tv_content.setText("          " + bean.getContent());
        // Loads the avatar as a bitmap cropped to a circle, with a placeholder until it arrives.
        Glide.with(this).load(bean.getUser().getAvatar()).asBitmap().transform(new GlideCircleTransform(this)).placeholder(R.drawable.head_placeholder).into(iv_head);
        iv_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every extra is built with + "", so the profile screen receives strings, and a
                // null field arrives as the text "null".
                Intent intent = new Intent(CommunityActivityDetailVoteActivity.this, UserHomeActivity.class);
                intent.putExtra("user_id", bean.getUser().getUser_id() + "");
                intent.putExtra("nickname", bean.getUser().getNickname() + "");
                intent.putExtra("autograph", bean.getUser().getAutograph() + "");
                intent.putExtra("avatar", bean.getUser().getAvatar() + "");
                intent.putExtra("publish", bean.getUser().getPublish() + "");
                intent.putExtra("follows", bean.getUser().getFollows() + "");
                intent.putExtra("fans", bean.getUser().getFans() + "");
                intent.putExtra("liked", bean.getUser().getLiked() + "");
                intent.putExtra("isfollow", bean.getIs_follow() + "");
                intent.putExtra("auth_status", bean.getUser().getType() + "");
                intent.putExtra("school_address", bean.getUser().getSchool_address() + "");
                startActivity(intent);
            }
        });
        // Only a value of 1 counts as followed; any other value shows the follow icon.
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
                // A uid of "-1" is treated as logged out and sends the user to the login screen;
                // every action handler below uses the same check.
                if (!YxyApp.getUid().equals("-1")) {
                    if (bean.getIs_follow() == 1) {
                        // The bean is passed in so the helper can update is_follow, which decides
                        // which call the next tap makes.
                        unFollow(iv_follow, bean);
                    } else {
                        doFollow(iv_follow, bean);
                    }
                } else {
                    startActivity(new Intent(CommunityActivityDetailVoteActivity.this, LoginActivity.class));
                }
            }
        });
        tv_write_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!YxyApp.getUid().equals("-1")) {
                    // A new dialog is built on every tap and stored in the field. The send
                    // callback reads the field when it fires, so it always dismisses the most
                    // recently created dialog.
                    mKeyMapDialog = new KeyBoardDialog(CommunityActivityDetailVoteActivity.this, "写评论...", "发送", new KeyBoardDialog.SendBackListener() {
                        @Override
                        public void sendBack(String inputText, final EditText et_input) {
                            // The inputText argument is ignored; the text is read from the field
                            // and trimmed.
                            addComment(et_input.getText().toString().trim(), et_input, mKeyMapDialog);
                        }
                    });
                    mKeyMapDialog.show(getSupportFragmentManager(),
                            "comment");
                } else {
                    startActivity(new Intent(CommunityActivityDetailVoteActivity.this, LoginActivity.class));
                }
            }
        });
        // Same behaviour as the "write comment" label, for the comment icon.
        iv_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!YxyApp.getUid().equals("-1")) {
                    mKeyMapDialog = new KeyBoardDialog(CommunityActivityDetailVoteActivity.this, "写评论...", "发送", new KeyBoardDialog.SendBackListener() {
                        @Override
                        public void sendBack(String inputText, final EditText et_input) {
                            addComment(et_input.getText().toString().trim(), et_input, mKeyMapDialog);
                        }
                    });
                    mKeyMapDialog.show(getSupportFragmentManager(),
                            "comment");
                } else {
                    startActivity(new Intent(CommunityActivityDetailVoteActivity.this, LoginActivity.class));
                }
            }
        });
        // The collect and like icons start from the flags in the fetched post; the handlers below
        // keep the icons and flags in step.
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
                    if (bean.getIs_collected() == 1) {
                        unCollect(iv_collect);
                    } else {
                        doCollect(iv_collect);
                    }
                } else {
                    startActivity(new Intent(CommunityActivityDetailVoteActivity.this, LoginActivity.class));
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
                    startActivity(new Intent(CommunityActivityDetailVoteActivity.this, LoginActivity.class));
                }
            }
        });
        iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!YxyApp.getUid().equals("-1")) {
                    // This local title hides the title field; the share uses the activity title
                    // and the author avatar as its image.
                    String title = bean.getActivity().getTitle();
                    String desc = bean.getContent();
                    String img = bean.getUser().getAvatar();
                    // The shared page address carries the post id and the activity id as query
                    // parameters.
                    String webpageUrl = "http://h5.app.example/#/vote?id=" + bean.getId() + "&act_id=" + bean.getActivity().getId();
                    WeChatShareUtil.share(title, desc, img, webpageUrl, bean.getId() + "", CommunityActivityDetailVoteActivity.this);
                } else {
                    startActivity(new Intent(CommunityActivityDetailVoteActivity.this, LoginActivity.class));
                }
            }
        });
        // The initial loads run only after the views and refresh listeners exist, because both
        // responses call finishRefresh and finishLoadMore on smartRefreshLayout.
        getVotePlayerList(bean.getActivity().getId() + "", keyword);
        getCommentList(bean.getId() + "");
        // Fullscreen requests from the page are routed to showCustomView and hideCustomView. The
        // loading view is an empty match-parent frame.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public View getVideoLoadingProgressView() {
                FrameLayout frameLayout = new FrameLayout(CommunityActivityDetailVoteActivity.this);
                frameLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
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
        WebSettings setting = webView.getSettings();
        // Mixed-content loading is set only when SDK_INT is above 21, which means API 22 and up.
        if (Build.VERSION.SDK_INT > 21) {
            setting.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        setting.setSupportZoom(true);
        setting.setJavaScriptEnabled(true);
        setting.setUseWideViewPort(true);
        setting.setBuiltInZoomControls(true);
        setting.setAppCacheEnabled(true);
        // 允许加载网络图片
        setting.setBlockNetworkImage(false);
        // 缩放至屏幕的大小
        setting.setUseWideViewPort(true);
        // 设置布局方式
        setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // 缩放操作
        setting.setLoadWithOverviewMode(true); // 页面以最覆盖模式运行，会缩小整个页面以适应宽度
        // The activity description is wrapped by getHtmlData and loaded with a null base URL, so
        // relative paths in it have no site to resolve against.
        webView.loadDataWithBaseURL(null, getHtmlData(bean.getActivity().getDescribe()), "text/html", "utf-8", null);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation is loaded in this same WebView; returning true tells the
                // WebView that the app has handled it.
                view.loadUrl(url);// 当加载的网页需要重定向的时候就会回调这个函数告知我们应用程序是否需要接管控制网页加载，如果应用程序接管，则返回true,否则返回false.
                return true;
            }

            /**
             * 页面载入完成时调用的
             */
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            /**
             * 开始载入页面调用的
             */
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
        });
    }

    /**
     * On success it stores the post and builds the screen. On failure it only shows a toast, which
     * leaves just the title bar and back button working.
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
            }
        });
    }

    /**
     * A fresh repository is created for each call. Success is signalled by NoDataReturnException,
     * and only then do the icon, the selected state and bean.is_follow change.
     */
    private void doFollow(final ImageView iv_follow, CommunityChildBean bean) {
        CommunityRepertory repertory = new CommunityRepertory();
        repertory.doFollow(bean.getUser().getUser_id() + "").subscribeWith(new BaseAcSubsriber<BaseResponse>() {
            @Override
            public void onNext(BaseResponse baseResponse) {

            }

            @Override
            public void onError(Throwable t) {
                // This exception type is the success case; any other error leaves the UI and the
                // flag unchanged, so a retry makes the same call.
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
     * Mirror of doFollow. On success it restores the follow icon and sets is_follow to 0, so the
     * next tap follows again.
     */
    private void unFollow(final ImageView iv_follow, CommunityChildBean bean) {
        CommunityRepertory repertory = new CommunityRepertory();
        repertory.unFollow(bean.getUser().getUser_id() + "").subscribeWith(new BaseAcSubsriber<BaseResponse>() {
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
     * Posts the trimmed text for this post. On success the dialog is closed and the comments are
     * reloaded from page 1. On any other error the server message is shown and the dialog is
     * closed without clearing the input.
     */
    private void addComment(String content, final EditText et_input, final KeyBoardDialog mKeyMapDialog) {
        repertory.addComment(bean.getId() + "", content).subscribeWith(new BaseAcSubsriber<BaseResponse>() {
            @Override
            public void onNext(BaseResponse baseResponse) {

            }

            @Override
            public void onError(Throwable t) {
                if (t instanceof NoDataReturnException) {
                    // The reset must come before getCommentList, which reads page, so the new
                    // comment appears in a freshly loaded first page.
                    page = 1;
                    mCommunityCommentListAdapter.clear();
                    et_input.setText("");
                    ToastUtils.showShortToast("评论成功");
                    mKeyMapDialog.dismiss();
                    getCommentList(bean.getId() + "");
                } else {
                    ToastUtils.showShortToast(t.getMessage());
                    mKeyMapDialog.dismiss();
                }
            }
        });
    }

    /**
     * On success it turns the icon red and sets is_collected to 1; unCollect reverses both. The
     * bean flag decides which call the next tap makes.
     */
    private void doCollect(final ImageView iv_collect) {
        repertory.doCollect(bean.getId() + "").subscribeWith(new BaseAcSubsriber<BaseResponse>() {
            @Override
            public void onNext(BaseResponse baseResponse) {

            }

            @Override
            public void onError(Throwable t) {
                if (t instanceof NoDataReturnException) {
                    ToastUtils.showShortToast("收藏成功");
                    iv_collect.setImageResource(R.drawable.icon_collect_red);
                    bean.setIs_collected(1);
                } else {
                    ToastUtils.showShortToast("收藏失败");
                }
            }
        });
    }

    /**
     * Mirror of doCollect for removing the bookmark.
     */
    private void unCollect(final ImageView iv_collect) {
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
     * On success it switches to the selected like icon and sets is_liked to 1; unLike reverses
     * both.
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
     * Mirror of doLike for removing the like.
     */
    private void unLike(final ImageView iv_like) {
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
     * Requests the page held in the field at call time. Example: with total_pages = 3, a response
     * for page 3 is appended and page becomes 4. The next load-more sends page 4, and because 4 >
     * 3 it only shows the "no more" toast. A post with no comments, where total_pages = 0, shows
     * that toast on the first load.
     */
    private void getCommentList(String issue_id) {
        repertory.getCommentList(issue_id, page).subscribeWith(new BaseAcSubsriber<RestFulBaseResponse<ArrayList<CommunityCommentListBean>>>() {
            @Override
            public void onNext(RestFulBaseResponse<ArrayList<CommunityCommentListBean>> arrayListRestFulBaseResponse) {
                int total_pages = arrayListRestFulBaseResponse.getMeta().getPagination().getTotal_pages();
                if (page <= total_pages) {
                    mCommunityCommentListAdapter.addAll(arrayListRestFulBaseResponse.getData());
                    // The wrapper adapter is the one attached to the list, so it is the one
                    // notified.
                    mLRecyclerViewAdapter.notifyDataSetChanged();
                    page++;
                    // The request may have started from either a refresh or a load-more, so both
                    // indicators are ended on every path, including errors.
                    smartRefreshLayout.finishRefresh();
                    smartRefreshLayout.finishLoadMore();
                } else {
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
     * Only one fullscreen view is allowed; a second request is refused at once through its own
     * callback. The cast relies on the decor view being a FrameLayout.
     */
    private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // if a view already exists then immediately terminate the new one
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        // 1. Add the custom view to the view hierarchy
        getWindow().getDecorView();
        FrameLayout decor = (FrameLayout) getWindow().getDecorView();
        fullscreenContainer = new FullscreenHolder(this);
        fullscreenContainer.addView(view, COVER_SCREEN_PARAMS);
        decor.addView(fullscreenContainer, COVER_SCREEN_PARAMS);
        // 2. Stash the current state
        customView = view;
        // 3. Change the state of the window
        setStatusBarVisibility(false);
        // 4. Stash the custom view callback
        customViewCallback = callback;
    }

    // hide a previously shown custom view
    private void hideCustomView() {
        // 1. View may not exist already
        if (customView == null) {
            return;
        }
        // 2. Restore the state
        setStatusBarVisibility(true);
        // 3. Remove the custom view
        FrameLayout decor = (FrameLayout) getWindow().getDecorView();
        decor.removeView(fullscreenContainer);
        fullscreenContainer = null;
        customView = null;
        // 4. Notify the custom view callback of the removal
        customViewCallback.onCustomViewHidden();
        webView.setVisibility(View.VISIBLE);
    }

    /**
     * A black full-window container for the video view.
     */
    static class FullscreenHolder extends FrameLayout {
        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }

        // 全屏时拦截所有触摸事件
        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            // Touches that its children don't consume are consumed here, so they never reach the
            // activity views underneath.
            return true;
        }
    }

    private void setStatusBarVisibility(boolean visible) {
        // setFlags changes only the bits in the mask. A value of 0 clears FLAG_FULLSCREEN and
        // shows the status bar; FLAG_FULLSCREEN sets it and hides the status bar.
        int flag = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is handled in priority order: leave fullscreen video, then step back in the WebView
        // history, then close the screen. It is always consumed; other keys get the default
        // handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (customView != null) {
                    hideCustomView();
                } else if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
                return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Adds a viewport for the device width and CSS that caps image and iframe width at the screen
     * width and sets 150% line height. The body HTML is inserted as given.
     */
    private String getHtmlData(String bodyHTML) {
        String head = "<head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style type=\"text/css\"> body { line-height:150%} </style> \n<style>img{max-width: 100%; width:auto; height:auto;}</style><style>iframe {display: block;max-width:100%;\n" +
                "       margin-top:10px; margin-bottom:10px;}</style><style type=\"text/css\"> \n" +
                "</style> \n" +
                "</head>";
        String htmlStr = "<html>" + head + "<body>" + bodyHTML + "</body></html>";
        return htmlStr;
    }

    /**
     * A null keyword asks for the unfiltered list. Each response installs a new adapter and click
     * listener on the grid, replacing the previous results instead of appending.
     */
    private void getVotePlayerList(String issue_id, String keyword) {
        repertory.getVotePlayerList(issue_id, keyword).subscribeWith(new BaseAcSubsriber<VotePlayerListBean>() {
            @Override
            public void onNext(final VotePlayerListBean votePlayerListBean) {
                gv.setAdapter(new CommunityVotePlayerListAdapter2(CommunityActivityDetailVoteActivity.this, votePlayerListBean));
                gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent(CommunityActivityDetailVoteActivity.this, VotePlayerDetailActivity.class);
                        // The position indexes the same response that built the grid, so the
                        // tapped cell and the passed item match.
                        intent.putExtra("data", votePlayerListBean.getData().get(position));
                        startActivity(intent);
                    }
                });
                smartRefreshLayout.finishRefresh();
                smartRefreshLayout.finishLoadMore();
            }

            @Override
            public void onError(Throwable t) {
                smartRefreshLayout.finishRefresh();
                smartRefreshLayout.finishLoadMore();
            }
        });
    }

    /**
     * Only afterTextChanged does anything; the other two callbacks are required by the interface
     * and left empty.
     */
    private TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // An empty or all-space field resets the filter and reloads the full list; non-empty
            // text waits for an explicit search.
            int length = et_search.getText().toString().trim().length();
            if (length == 0) {
                keyword = null;
                getVotePlayerList(bean.getActivity().getId() + "", keyword);
            }
        }
    };

    @Override
    public void onPause() {
        // pauseTimers pauses JavaScript timers for every WebView in the process, not only this
        // one, so it is paired with resumeTimers in onResume.
        super.onPause();
        webView.onPause();
        webView.pauseTimers();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Timers are resumed before the WebView itself, in the reverse order of onPause.
        webView.resumeTimers();
        webView.onResume();
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before the activity teardown and the field is cleared, so it
        // must not be used after this point.
        webView.destroy();
        webView = null;
        super.onDestroy();
    }
}
