/*
 * Shows one community post in detail: the author, the text, its pictures or video, and two tabs
 * listing its comments and its likes, with actions to comment, collect, like, follow and share.
 * onCreate reads the post id from the intent and fetches the post, and only when it arrives does
 * initView look up the views, wire every listener and load the first page of both lists. The
 * fetched bean is shared state: the toggle handlers read its is_collected, is_liked and is_follow
 * flags to choose a request, and the success handlers write the new flag back. Each list keeps its
 * own page counter, and isComment decides which list the refresh layout drives.
 */
package com.velnono.yxy.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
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
import com.velnono.yxy.adapter.CommunityLikeListAdapter;
import com.velnono.yxy.adapter.NineGridAdapter;
import com.velnono.yxy.base.BaseAcSubsriber;
import com.velnono.yxy.base.BaseActivity;
import com.velnono.yxy.base.BaseResponse;
import com.velnono.yxy.base.NoDataReturnException;
import com.velnono.yxy.base.RestFulBaseResponse;
import com.velnono.yxy.bean.new_model.CommentLikeListBean;
import com.velnono.yxy.bean.new_model.CommunityChildBean;
import com.velnono.yxy.bean.new_model.CommunityCommentListBean;
import com.velnono.yxy.repertory.CommunityRepertory;
import com.velnono.yxy.utils.RecycleView;
import com.velnono.yxy.utils.ToastUtils;
import com.velnono.yxy.utils.WeChatShareUtil;
import com.velnono.yxy.utils.glide.GlideCircleTransform;
import com.velnono.yxy.utils.wechat.Util;
import com.velnono.yxy.widget.KeyBoardDialog;
import com.velnono.yxy.widget.NoScrollGridView;

import io.reactivex.annotations.Nullable;

import java.util.ArrayList;

public class CommunityVideoAndImageDetailActivity extends BaseActivity {
    private RelativeLayout rl_img_video;
    private RelativeLayout rl_landscape;
    private RelativeLayout rl_portrait;
    private ImageView iv_thumbnail_landscape;
    private ImageView iv_thumbnail_portrait;
    private NoScrollGridView gv;
    private RelativeLayout rl_comment;
    private RelativeLayout rl_like;
    private TextView tv_comment;
    private TextView tv_content;
    private TextView tv_like;
    private TextView tv_nick_name;
    private TextView tv_time;
    private TextView tv_count;
    private ImageView iv_head;
    private ImageView iv_share;
    private RecycleView rv_comment;
    private RecycleView rv_like;
    private TextView tv_write_comment;
    private ImageView iv_comment;
    private ImageView iv_collect;
    private ImageView iv_like;
    private ImageView iv_follow;
    /**
     * The post fetched in getDynamicDetail; it stays null until that request succeeds, and every
     * listener set in initView reads it, so none of them can run before it is set.
     */
    private CommunityChildBean bean;
    private SmartRefreshLayout smartRefreshLayout;
    private CommunityCommentListAdapter adapter;
    private CommunityLikeListAdapter adapter2;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter2;
    /**
     * Selects the list that pull-to-refresh and load-more act on; the two tab handlers set it, and
     * it starts on the comment tab.
     */
    private boolean isComment = true;
    /**
     * Next comment page to request, counting from 1; it moves forward only after a page is
     * appended, and refresh or a new comment resets it to 1.
     */
    private int commentPage = 1;
    /**
     * Next like page to request, counting from 1; only pull-to-refresh on the like tab resets it.
     */
    private int likePage = 1;
    /**
     * Holds the most recently shown comment dialog; the send callback reads this field when it
     * fires, so it refers to the dialog opened by the latest tap.
     */
    private KeyBoardDialog mKeyMapDialog;
    private LinearLayout ll_bottom;
    private LinearLayout ll_empty;
    /**
     * Shared by the detail, list, comment, collect and like requests; doFollow and unFollow make
     * their own instance instead.
     */
    private CommunityRepertory repertory;
    /**
     * Post id from the "id" intent extra, used only for the detail request; later requests use the
     * id on the fetched bean.
     */
    private String id;

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_community_video_detail);
        // The layout is set before the base onCreate runs, so views exist when the base class
        // starts.
        super.onCreate(savedInstanceState);
        // On API levels below 21 the view_status view is removed from layout; from 21 up it stays
        // as the layout defines it.
        if (Build.VERSION.SDK_INT >= 21) {

        } else {
            findViewById(R.id.view_status).setVisibility(View.GONE);
        }
        TextView tv_title = (TextView) findViewById(R.id.tv_title);

        tv_title.setText("动态详情");
        RelativeLayout rv_back = (RelativeLayout) findViewById(R.id.rv_back);
        rv_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        repertory = new CommunityRepertory();
        id = getIntent().getStringExtra("id");
        // The detail request runs asynchronously; the views are filled later from its callback.
        getDynamicDetail();

    }

    private void getDynamicDetail() {
        repertory.getDynamicDetail(id).subscribeWith(new BaseAcSubsriber<CommunityChildBean>() {
            @Override
            public void onNext(CommunityChildBean communityChildBean) {
                // Stores the post before initView so every listener built there can read it.
                bean = communityChildBean;
                initView();
            }

            @Override
            public void onError(Throwable t) {
                // On failure only a toast is shown; initView never runs, so the page keeps its
                // title and back button but no content.
                ToastUtils.showShortToast("加载失败");
            }
        });
    }

    /**
     * Builds the whole page from bean and must run only after bean is set. It picks one of three
     * media layouts, fills in the author block, sets up both lists, wires the comment, collect,
     * like, tab, follow and share handlers, and finally requests page 1 of comments and likes. The
     * collect, like and follow icons start from the flags on the bean. Calling it again would add
     * a second set of listeners and append the first pages again.
     */
    private void initView() {
        rl_img_video = (RelativeLayout) findViewById(R.id.rl_img_video);
        rl_landscape = (RelativeLayout) findViewById(R.id.rl_landscape);
        rl_portrait = (RelativeLayout) findViewById(R.id.rl_portrait);
        iv_thumbnail_landscape = (ImageView) findViewById(R.id.iv_thumbnail_landscape);
        iv_thumbnail_portrait = (ImageView) findViewById(R.id.iv_thumbnail_portrait);
        gv = (NoScrollGridView) findViewById(R.id.gv);
        rl_comment = (RelativeLayout) findViewById(R.id.rl_comment);
        rl_like = (RelativeLayout) findViewById(R.id.rl_like);
        tv_comment = (TextView) findViewById(R.id.tv_comment);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_like = (TextView) findViewById(R.id.tv_like);
        tv_nick_name = (TextView) findViewById(R.id.tv_nick_name);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_count = (TextView) findViewById(R.id.tv_count);
        iv_head = (ImageView) findViewById(R.id.iv_head);
        iv_share = (ImageView) findViewById(R.id.iv_share);
        rv_comment = (RecycleView) findViewById(R.id.rv_comment);
        rv_like = (RecycleView) findViewById(R.id.rv_like);
        tv_write_comment = (TextView) findViewById(R.id.tv_write_comment);
        iv_comment = (ImageView) findViewById(R.id.iv_comment);
        iv_collect = (ImageView) findViewById(R.id.iv_collect);
        iv_like = (ImageView) findViewById(R.id.iv_like);
        iv_follow = (ImageView) findViewById(R.id.iv_follow);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        ll_empty = (LinearLayout) findViewById(R.id.ll_empty);
        // Three branches pick the media area: no pictures and no video hides it; pictures only
        // shows the grid; video only shows one cover. When a post has both pictures and a video,
        // none of the three branches runs and the media area keeps its layout state.
        if (bean.getPictures().size() == 0 && bean.getVideo() == null) {//不存在图片，视频
            rl_img_video.setVisibility(View.GONE);
        }

        if ((bean.getPictures().size() != 0) && bean.getVideo() == null) {
            rl_img_video.setVisibility(View.VISIBLE);
            rl_portrait.setVisibility(View.GONE);
            rl_landscape.setVisibility(View.GONE);
            gv.setVisibility(View.VISIBLE);
            // The picture URLs are copied into a final list so the grid adapter and the click
            // handler below index the same items.
            final ArrayList<String> thumbImg = new ArrayList<>();
            for (int i = 0; i < bean.getPictures().size(); i++) {
                thumbImg.add(bean.getPictures().get(i));
            }
            gv.setAdapter(new NineGridAdapter(this, thumbImg));
            gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The grid position is passed through as the start index in the full picture
                    // list.
                    imageBrower(position, thumbImg);
                }
            });
        }
        if (bean.getPictures().size() == 0 && bean.getVideo() != null) {
            rl_img_video.setVisibility(View.VISIBLE);
            gv.setVisibility(View.GONE);
            if (bean.getVideo() != null) {
                // Orientation comes from the video size: 1920x1080 gives landscape, 720x1280 gives
                // portrait, and a square 1000x1000 also gives landscape because the test uses >=.
                if (bean.getVideo().getWidth() >= bean.getVideo().getHeight()) {
                    rl_landscape.setVisibility(View.VISIBLE);
                    rl_portrait.setVisibility(View.GONE);
                    Glide.with(CommunityVideoAndImageDetailActivity.this)
                            .load(bean.getVideo().getCover_url())
                            .asBitmap()
                            .placeholder(R.drawable.placeholder)
                            .error(R.drawable.placeholder)
                            .into(iv_thumbnail_landscape);//横版
                } else {
                    rl_portrait.setVisibility(View.VISIBLE);
                    rl_landscape.setVisibility(View.GONE);
                    Glide.with(CommunityVideoAndImageDetailActivity.this)
                            .load(bean.getVideo().getCover_url())
                            .asBitmap()
                            .placeholder(R.drawable.placeholder)
                            .error(R.drawable.placeholder)
                            .into(iv_thumbnail_portrait);//竖版
                }
            } else {
                iv_thumbnail_landscape.setVisibility(View.GONE);
                iv_thumbnail_portrait.setVisibility(View.GONE);
            }
            // Both cover containers get the same click handler, so whichever one is visible opens
            // VideoPlayActivity with the play URL and the cover URL.
            rl_landscape.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(CommunityVideoAndImageDetailActivity.this, VideoPlayActivity.class);
                    intent.putExtra("videoUrl", bean.getVideo().getPlay_url());
                    intent.putExtra("ImgUrl", bean.getVideo().getCover_url());
                    startActivity(intent);

                }
            });
            rl_portrait.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(CommunityVideoAndImageDetailActivity.this, VideoPlayActivity.class);
                    intent.putExtra("videoUrl", bean.getVideo().getPlay_url());
                    intent.putExtra("ImgUrl", bean.getVideo().getCover_url());
                    startActivity(intent);
                }
            });
        }
        tv_nick_name.setText(bean.getUser().getNickname());
        tv_time.setText(bean.getCreated_at());
        // The fan count is shown with a fixed suffix appended, so 12 fans becomes "12" followed by
        // that suffix.
        tv_count.setText(bean.getUser().getFans() + "人关注");
        tv_content.setText(bean.getContent());
        Glide.with(CommunityVideoAndImageDetailActivity.this)
                .load(bean.getUser().getAvatar())
                .asBitmap()
                .transform(new GlideCircleTransform(CommunityVideoAndImageDetailActivity.this))
                .placeholder(R.drawable.head_placeholder)
                .into(iv_head);
        // Opens the author's home page with every profile field passed as an extra, so
        // UserHomeActivity can show it without another request.
        iv_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CommunityVideoAndImageDetailActivity.this, UserHomeActivity.class);
                // Each value becomes a String through concatenation, so numbers arrive as text (a
                // user id of 42 arrives as "42") and a null object field arrives as the text
                // "null".
                intent.putExtra("user_id", bean.getUser().getUser_id() + "");
                intent.putExtra("nickname", bean.getUser().getNickname() + "");
                intent.putExtra("autograph", bean.getUser().getAutograph() + "");
                intent.putExtra("avatar", bean.getUser().getAvatar() + "");
                intent.putExtra("publish", bean.getUser().getPublish() + "");
                intent.putExtra("follows", bean.getUser().getFollows() + "");
                intent.putExtra("fans", bean.getUser().getFans() + "");
                intent.putExtra("liked", bean.getUser().getLiked() + "");
                // The follow flag comes from the post bean rather than the user bean, so it
                // reflects any follow change made on this page.
                intent.putExtra("isfollow", bean.getIs_follow() + "");
                intent.putExtra("auth_status", bean.getUser().getType() + "");
                intent.putExtra("school_address", bean.getUser().getSchool_address() + "");
                startActivity(intent);
            }
        });

        adapter = new CommunityCommentListAdapter(this);
        adapter2 = new CommunityLikeListAdapter(this);
        // The LRecyclerView adapters wrap the plain list adapters; the wrappers are attached to
        // the lists only once a page of data arrives.
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        mLRecyclerViewAdapter2 = new LRecyclerViewAdapter(adapter2);
        // Nested scrolling and each list's own pull-to-refresh are off; refreshing and loading
        // more both go through smartRefreshLayout.
        rv_comment.setNestedScrollingEnabled(false);
        rv_comment.setPullRefreshEnabled(false);
        rv_comment.setLayoutManager(new LinearLayoutManager(this));
        rv_like.setNestedScrollingEnabled(false);
        rv_like.setPullRefreshEnabled(false);
        rv_like.setLayoutManager(new LinearLayoutManager(this));

        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
            }
        });
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smartRefreshLayout);
        // Refresh touches only the active tab: it clears that list, resets its page to 1 and
        // fetches that page again, leaving the other list and its counter as they are.
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                if (isComment) {
                    adapter.clear();
                    commentPage = 1;
                    getCommentList(bean.getId() + "");
                } else {
                    adapter2.clear();
                    likePage = 1;
                    getLikeList(bean.getId() + "");
                }

            }
        });
        // Load-more requests the next page of the active tab using its counter; it does not clear
        // anything.
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                if (isComment)
                    getCommentList(bean.getId() + "");
                else
                    getLikeList(bean.getId() + "");
            }
        });
        // The comment icon and the write-comment text open the same dialog. A uid of "-1" sends
        // the user to LoginActivity instead.
        iv_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!YxyApp.getUid().equals("-1")) {
                    // The dialog is assigned to the field before it is shown, so the send callback
                    // can pass it to addComment to be dismissed.
                    mKeyMapDialog = new KeyBoardDialog(CommunityVideoAndImageDetailActivity.this,
                            "写评论...",
                            "发送",
                            new KeyBoardDialog.SendBackListener() {
                                @Override
                                public void sendBack(String inputText, EditText et_input) {
                                    // Input is trimmed before sending, so "  hi  " is posted as
                                    // "hi".
                                    addComment(et_input.getText().toString().trim(), et_input, mKeyMapDialog);
                                }
                            });
                    mKeyMapDialog.show(getSupportFragmentManager(), "comment");
                } else {
                    startActivity(new Intent(CommunityVideoAndImageDetailActivity.this, LoginActivity.class));
                }
            }
        });
        tv_write_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!YxyApp.getUid().equals("-1")) {
                    mKeyMapDialog = new KeyBoardDialog(CommunityVideoAndImageDetailActivity.this,
                            "写评论...",
                            "发送",
                            new KeyBoardDialog.SendBackListener() {
                                @Override
                                public void sendBack(String inputText, EditText et_input) {
                                    addComment(et_input.getText().toString().trim(), et_input, mKeyMapDialog);
                                }
                            });
                    mKeyMapDialog.show(getSupportFragmentManager(), "comment");
                } else {
                    startActivity(new Intent(CommunityVideoAndImageDetailActivity.this, LoginActivity.class));
                }
            }
        });

        // A flag value of 1 means collected; any other value shows the normal icon.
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
        // The request is chosen from the bean's current flag, and the success handler flips that
        // flag, so repeated taps alternate between collect and uncollect.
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
                    startActivity(new Intent(CommunityVideoAndImageDetailActivity.this, LoginActivity.class));
                }
            }
        });
        // Same toggle scheme as collect: the bean's is_liked flag picks doLike or unLike, and the
        // handler updates the flag only when the request succeeds.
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
                    startActivity(new Intent(CommunityVideoAndImageDetailActivity.this, LoginActivity.class));
                }
            }
        });
        // Switching tabs changes only the colors, which container is visible and isComment;
        // neither list is reloaded.
        tv_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_comment.setTextColor(Color.parseColor("#ff5151"));
                tv_like.setTextColor(Color.parseColor("#808080"));
                rl_comment.setVisibility(View.VISIBLE);
                rl_like.setVisibility(View.GONE);
                isComment = true;
            }
        });
        tv_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_comment.setTextColor(Color.parseColor("#808080"));
                tv_like.setTextColor(Color.parseColor("#ff5151"));
                rl_comment.setVisibility(View.GONE);
                rl_like.setVisibility(View.VISIBLE);
                isComment = false;
            }
        });
        // Only the followed state is set here; otherwise the icon keeps whatever the layout
        // defines.
        if (bean.getIs_follow() == 1) {
            iv_follow.setImageResource(R.drawable.icon_followed);
            iv_follow.setSelected(true);
        }
        // The follow toggle is keyed to the post author's user id and reads is_follow from the
        // post bean.
        iv_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!YxyApp.getUid().equals("-1")) {
                    if (bean.getIs_follow() == 1) {
                        unFollow(iv_follow, bean);
                    } else {
                        doFollow(iv_follow, bean);
                    }
                } else {
                    startActivity(new Intent(CommunityVideoAndImageDetailActivity.this, LoginActivity.class));
                }
            }
        });
        // Sharing needs a logged-in user and goes through WeChatShareUtil, with the author's
        // nickname as title, the post text as description and the avatar as image. The link
        // carries the post id as a query parameter.
        iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!YxyApp.getUid().equals("-1")) {
                    String title = bean.getUser().getNickname();
                    String desc = bean.getContent();
                    String img = bean.getUser().getAvatar();
                    String webpageUrl = "http://h5.app.example/#/dynamic?id=" + bean.getId();
                    WeChatShareUtil.share(title, desc, img, webpageUrl, "", CommunityVideoAndImageDetailActivity.this);
                } else {
                    startActivity(new Intent(CommunityVideoAndImageDetailActivity.this, LoginActivity.class));
                }
            }
        });
        // Both lists load page 1 right away so the like tab already has data when the user
        // switches to it.
        getCommentList(bean.getId() + "");
        getLikeList(bean.getId() + "");
    }

    /**
     * Requests page commentPage of comments for the post and appends it to the list. A total of 0
     * shows the empty view instead of the list. A page number past total_pages shows a toast and
     * appends nothing. Both refresh and load-more indicators are stopped on every path, because
     * either one may have started the call.
     */
    private void getCommentList(String issue_id) {
        repertory.getCommentList(issue_id, commentPage).subscribeWith(new BaseAcSubsriber<RestFulBaseResponse<ArrayList<CommunityCommentListBean>>>() {
            @Override
            public void onNext(RestFulBaseResponse<ArrayList<CommunityCommentListBean>> arrayListRestFulBaseResponse) {
                if (arrayListRestFulBaseResponse.getMeta().getPagination().getTotal() == 0) {
                    ll_empty.setVisibility(View.VISIBLE);
                    rv_comment.setVisibility(View.GONE);
                    smartRefreshLayout.finishRefresh();
                    smartRefreshLayout.finishLoadMore();
                } else {
                    ll_empty.setVisibility(View.GONE);
                    rv_comment.setVisibility(View.VISIBLE);
                    // Paging example: with total_pages 3, pages 1 to 3 are appended and
                    // commentPage ends at 4; the next load-more still sends a request for page 4,
                    // but 4 <= 3 fails, so only the toast appears.
                    if (commentPage <= arrayListRestFulBaseResponse.getMeta().getPagination().getTotal_pages()) {
                        adapter.addAll(arrayListRestFulBaseResponse.getData());
                        // The wrapper is set again after each append; the first call is the one
                        // that attaches the list.
                        rv_comment.setAdapter(mLRecyclerViewAdapter);
                        commentPage++;
                        smartRefreshLayout.finishRefresh();
                        smartRefreshLayout.finishLoadMore();
                    } else {
                        ToastUtils.showShortToast("没有更多数据了");
                        smartRefreshLayout.finishRefresh();
                        smartRefreshLayout.finishLoadMore();
                    }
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
     * Posts a comment on the current post. A successful post resets the comment list to page 1,
     * clears the input, hides the keyboard, closes the dialog and reloads the first page, so the
     * new comment appears in a fresh list and not after the pages already loaded. On any other
     * error the exception message is shown and the dialog is closed without reloading.
     */
    @SuppressLint("ServiceCast")
    private void addComment(String content, EditText et_input, KeyBoardDialog mKeyMapDialog) {
        repertory.addComment(bean.getId() + "", content).subscribeWith(new BaseAcSubsriber<BaseResponse>() {
            @Override
            public void onNext(BaseResponse baseResponse) {

            }

            @Override
            public void onError(Throwable t) {
                // The repository reports success as a NoDataReturnException in onError, so the
                // success steps sit here and onNext stays empty.
                if (t instanceof NoDataReturnException) {
                    commentPage = 1;
                    // The old items are cleared before the reload because getCommentList only
                    // appends.
                    adapter.clear();
                    et_input.setText("");
                    ToastUtils.showShortToast("评论成功");
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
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
     * Collects the post. Success comes back as a NoDataReturnException; it switches the icon to
     * red and sets is_collected to 1 so the next tap calls unCollect. Any other error shows a
     * failure toast and leaves the flag unchanged.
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
     * Mirror of doCollect: success restores the normal icon and sets is_collected to 0 so the next
     * tap collects again.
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
     * Likes the post. On success, signalled by NoDataReturnException, it shows the selected icon
     * and sets is_liked to 1; the like list is not reloaded, so a refresh on the like tab is
     * needed to see the new entry.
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
     * Mirror of doLike: success restores the plain icon and sets is_liked to 0.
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
     * Requests page likePage of likers and appends it; a page past total_pages gives a toast
     * instead. Unlike the comment list there is no empty view for a total of 0. Both refresh and
     * load-more indicators are stopped on every path.
     */
    private void getLikeList(String issue_id) {
        repertory.getLikeList(issue_id, likePage).subscribeWith(new BaseAcSubsriber<RestFulBaseResponse<ArrayList<CommentLikeListBean>>>() {
            @Override
            public void onNext(RestFulBaseResponse<ArrayList<CommentLikeListBean>> arrayListRestFulBaseResponse) {
                // With total_pages 2, pages 1 and 2 are appended and likePage reaches 3; a third
                // load-more then shows only the toast.
                if (likePage <= arrayListRestFulBaseResponse.getMeta().getPagination().getTotal_pages()) {
                    adapter2.addAll(arrayListRestFulBaseResponse.getData());
                    rv_like.setAdapter(mLRecyclerViewAdapter2);
                    likePage++;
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
     * Follows the post's author. The bean parameter is the same post object passed in from
     * initView, so setting is_follow here is what the toggle and the user-home extras read later.
     */
    private void doFollow(final ImageView iv_follow, final CommunityChildBean bean) {
        CommunityRepertory repertory = new CommunityRepertory();
        repertory.doFollow(bean.getUser().getUser_id() + "").subscribeWith(new BaseAcSubsriber<BaseResponse>() {
            @Override
            public void onNext(BaseResponse baseResponse) {
            }

            @Override
            public void onError(Throwable t) {
                // Success arrives as NoDataReturnException. The icon, the view's selected state
                // and is_follow change here.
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
     * Unfollows the author. Success sets the attention icon, clears the selected state and sets
     * is_follow to 0; any other error only shows a toast.
     */
    private void unFollow(final ImageView iv_follow, final CommunityChildBean bean) {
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
     * Opens ImagePagerActivity with the whole URL list and the tapped index, e.g. index 2 of five
     * pictures opens on the third picture.
     */
    protected void imageBrower(int position, ArrayList<String> urls2) {
        Intent intent = new Intent(this, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls2);
        intent.putExtra("image_index", position);
        startActivity(intent);
    }

    /**
     * Created on the first tap of either share target in share and reused afterwards;
     * getBitmapFromUrl also sends through it, so it must be set before that method runs.
     */
    private IWXAPI mWeixinAPI;

    /**
     * Shows a bottom sheet with two WeChat targets: one sends to a chat (session scene) and the
     * other to the timeline. Each target builds a webpage message for the post, with the author's
     * nickname as title and the post text as description. The thumbnail is the post's first
     * picture, loaded asynchronously, or the placeholder drawable when the post has no pictures.
     */
    public void share(final CommunityChildBean bean) {
        View view = View.inflate(this, R.layout.dialog_share, null);
        LinearLayout ll_friend = (LinearLayout) view.findViewById(R.id.ll_friend);
        LinearLayout ll_circle = (LinearLayout) view.findViewById(R.id.ll_circle);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        final Dialog dialog = new Dialog(this, R.style.Theme_Normall);
        dialog.setContentView(view);
        // The window is adjusted after show; its attributes are then read back, changed and
        // written again to apply them.
        dialog.show();//显示dialog
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);  //此处可以设置dialog显示的位置
        window.setWindowAnimations(R.style.AnimationTranslate);  //添加动画
        WindowManager m = getWindowManager();
        window.setGravity(Gravity.BOTTOM);
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        android.view.WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
        // The dialog width is set to the full display width so the sheet spans the screen.
        p.width = d.getWidth() * 1;    //宽度设置为屏幕
        dialog.getWindow().setAttributes(p);     //设置生效
        ll_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The API object is created and registered lazily, once, whichever target is
                // tapped first.
                if (mWeixinAPI == null) {
                    mWeixinAPI = WXAPIFactory.createWXAPI(CommunityVideoAndImageDetailActivity.this, "YOUR_WECHAT_APP_ID", true);
                    mWeixinAPI.registerApp("YOUR_WECHAT_APP_ID");
                }
                if (!mWeixinAPI.isWXAppInstalled()) {
                    ToastUtils.showShortToast("请安装微信客户端");
                } else {
                    WXWebpageObject webpage = new WXWebpageObject();
                    webpage.webpageUrl = "http://h5.app.example/#/dynamic?id=" + bean.getId();
                    WXMediaMessage msg = new WXMediaMessage(webpage);
                    msg.title = bean.getUser().getNickname();
                    msg.description = bean.getContent();

                    try {
                        // With pictures, sending is left to the image load callback; without
                        // pictures, the placeholder thumbnail is built and the request is sent at
                        // once.
                        if (bean.getPictures().size() != 0) {
                            getBitmapFromUrl(msg, bean.getPictures().get(0), SendMessageToWX.Req.WXSceneSession);
                        } else {

                            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.placeholder);
                            // The thumbnail is forced to 150x150 whatever the source shape.
                            Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
                            msg.thumbData = Util.bmpToByteArray(thumbBmp, true);

                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                            req.transaction = buildTransaction("webpage");
                            req.message = msg;
                            req.scene = SendMessageToWX.Req.WXSceneSession;

                            mWeixinAPI.sendReq(req);
                        }
                        // The dialog closes and YxyApp.publishId is set as soon as the request is
                        // made or the image load has started, not when WeChat replies.
                        dialog.dismiss();
                        YxyApp.publishId = bean.getId() + "";
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });
        // Same flow as the chat target, but every request uses the timeline scene.
        ll_circle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWeixinAPI == null) {
                    mWeixinAPI = WXAPIFactory.createWXAPI(CommunityVideoAndImageDetailActivity.this, "YOUR_WECHAT_APP_ID", true);
                    mWeixinAPI.registerApp("YOUR_WECHAT_APP_ID");
                }
                if (!mWeixinAPI.isWXAppInstalled()) {
                    ToastUtils.showShortToast("请安装微信客户端");
                } else {
                    WXWebpageObject webpage = new WXWebpageObject();
                    webpage.webpageUrl = "http://h5.app.example/#/dynamic?id=" + bean.getId();
                    WXMediaMessage msg = new WXMediaMessage(webpage);
                    msg.title = bean.getUser().getNickname();
                    msg.description = bean.getContent();
                    try {
                        if (bean.getPictures().size() != 0) {
                            getBitmapFromUrl(msg, bean.getPictures().get(0), SendMessageToWX.Req.WXSceneTimeline);
                        } else {
                            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.placeholder);
                            Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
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
     * Loads the image with Glide and then sends the message to the given scene. Both callbacks
     * build the same request; only the thumbnail source differs, so the share still goes out if
     * the image fails to load. The message is filled in place, and mWeixinAPI must already be set
     * by share.
     */
    private void getBitmapFromUrl(final WXMediaMessage msg, String url, final int scene) {
        Glide.with(this).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                // Scaling ignores aspect ratio: a 600x300 picture becomes a 150x150 thumbnail.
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
                // On load failure the placeholder drawable stands in for the picture, scaled to
                // the same 150x150 size.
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
     * Builds a transaction tag as the type followed by the current time in milliseconds, e.g.
     * "webpage" at time 12345 gives "webpage12345"; a null type gives just the millisecond number.
     * Two calls in the same millisecond produce the same tag.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
