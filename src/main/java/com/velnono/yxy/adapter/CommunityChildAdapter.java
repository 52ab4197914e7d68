/*
 * Binds a mixed community feed to five row layouts: image grid, video, question, activity and
 * article. Each row's layout and binder are chosen from the bean's type code. Each binder fills
 * the author header, counters and text from a CommunityChildBean. It then attaches click listeners
 * that open detail, profile, player, image-pager or login screens, or that call CommunityRepertory
 * to follow, like, delete or mark as read. Listeners capture the bean and the bind-time position,
 * so like and follow changes are written back into the bean and the adapter is notified to rebind.
 * For follow, like and delete requests, a NoDataReturnException arriving in onError is treated as
 * success. A uid of "-1" counts as signed out and sends guarded actions to LoginActivity.
 */
package com.velnono.yxy.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.velnono.yxy.R;
import com.velnono.yxy.YxyApp;
import com.velnono.yxy.activity.CommunityActivityDetailActivity;
import com.velnono.yxy.activity.CommunityActivityDetailVoteActivity;
import com.velnono.yxy.activity.CommunityArticleDetailActivity;
import com.velnono.yxy.activity.CommunityVideoAndImageDetailActivity;
import com.velnono.yxy.activity.ImagePagerActivity;
import com.velnono.yxy.activity.LoginActivity;
import com.velnono.yxy.activity.QuestionDetailActivity;
import com.velnono.yxy.activity.UserHomeActivity;
import com.velnono.yxy.activity.VideoPlayActivity;
import com.velnono.yxy.adapter.base.BaseMultiAdapter;
import com.velnono.yxy.adapter.base.SuperViewHolder;
import com.velnono.yxy.base.BaseAcSubsriber;
import com.velnono.yxy.base.BaseResponse;
import com.velnono.yxy.base.NoDataReturnException;
import com.velnono.yxy.bean.new_model.CommunityChildBean;
import com.velnono.yxy.repertory.CommunityRepertory;
import com.velnono.yxy.utils.AndroidDeviceUtil;
import com.velnono.yxy.utils.CustomDialog;
import com.velnono.yxy.utils.ToastUtils;
import com.velnono.yxy.utils.WeChatShareUtil;
import com.velnono.yxy.utils.glide.GlideCircleTransform;
import com.velnono.yxy.utils.glide.GlideRoundTransform;
import com.velnono.yxy.widget.CollapsibleTextView;
import com.velnono.yxy.widget.NoScrollGridView;

import java.util.ArrayList;

/**
 * The data list (getDataList, mDataList) and the type-to-layout registry come from
 * BaseMultiAdapter; this subclass only registers layouts and binds rows.
 */
public class CommunityChildAdapter extends BaseMultiAdapter<CommunityChildBean> {

    /**
     * These type codes are compared with CommunityChildBean.getType() in onBindItemHolder and are
     * also the keys for addItemType. Adding a type therefore needs a constant, a layout
     * registration and a dispatch branch, all three.
     */
    public static final int TYPE_IMAGE = 0;
    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_QUESTION = 2;
    public static final int TYPE_ACTIVITY = 3;
    public static final int TYPE_ARTICLE = 4;

    /**
     * Every Glide load, resource lookup and startActivity call in this adapter goes through this
     * context. Intents are started without extra flags, so an Activity context is expected here.
     */
    private Context context;
    /**
     * A single repertory instance serves every follow, like, delete and browse request made from
     * any row of this adapter.
     */
    private CommunityRepertory repertory = new CommunityRepertory();

    /**
     * builder and mDialog are rebuilt on each showDeleteDialog call. mDialog is a field so the
     * button listeners, which are created before the dialog exists, can reach it to dismiss it.
     */
    private CustomDialog.Builder builder;
    private CustomDialog mDialog;

    private boolean isNeedSubsribe;

    /**
     * Registers one layout per type code. Each binder below looks views up by id, so the layout
     * for a type must contain every id its binder asks for; for example, TYPE_IMAGE's layout must
     * hold gv and ll_img.
     */
    public CommunityChildAdapter(Context context) {
        super(context);
        this.context = context;
        addItemType(TYPE_IMAGE, R.layout.item_community_img);
        addItemType(TYPE_VIDEO, R.layout.item_community_video);
        addItemType(TYPE_QUESTION, R.layout.item_community_question);
        addItemType(TYPE_ACTIVITY, R.layout.item_community_activity);
        addItemType(TYPE_ARTICLE, R.layout.item_community_article);
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        // The type code selects one binder. A code outside 0 to 4 matches no branch, so nothing is
        // bound and the holder keeps whatever an earlier bind set on it.
        CommunityChildBean bean = getDataList().get(position);
        if (bean.getType()==TYPE_IMAGE) {
            Log.i("===","TYPE_IMAGE");
            bindImgItem(holder, bean, position);
        } else if (bean.getType()==TYPE_VIDEO) {
            Log.i("===","TYPE_VIDEO");
            bindVideoItem(holder, bean, position);
        } else if (bean.getType()==TYPE_QUESTION) {
            Log.i("===","TYPE_QUESTION");
            bindQuestionItem(holder, bean, position);
        } else if (bean.getType()==TYPE_ACTIVITY) {
            Log.i("===","TYPE_ACTIVITY");
            bindActivityItem(holder, bean, position);
        }else if (bean.getType()==TYPE_ARTICLE) {
            Log.i("===","TYPE_ACTIVITY");
            bindArticleItem(holder, bean, position);
        }
    }

    @Override
    public CommunityChildBean getItem(int position) {
        // Reads mDataList directly with no bounds check, so position must be within the current
        // list size.
        return mDataList.get(position);
    }

    //带有图片的item
    private void bindImgItem(SuperViewHolder holder, CommunityChildBean bean, int position) {
        Log.i("===","nmsl");
        // Views used inside the click listeners below are declared final so the anonymous classes
        // can capture them; those listeners run long after this bind returns.
        final LinearLayout ll_img = (LinearLayout) holder.getView(R.id.ll_img);
        final ImageView iv_head = (ImageView) holder.getView(R.id.iv_head);
        final ImageView iv_renzheng = (ImageView) holder.getView(R.id.iv_renzheng);
        final ImageView iv_follow = (ImageView) holder.getView(R.id.iv_follow);
        final ImageView iv_delete = (ImageView) holder.getView(R.id.iv_delete);
        final TextView tv_nick_name = (TextView) holder.getView(R.id.tv_nick_name);
        final TextView tv_time = (TextView) holder.getView(R.id.tv_time);
        final TextView tv_count = (TextView) holder.getView(R.id.tv_count);
        TextView tv_subscribe_status = (TextView) holder.getView(R.id.tv_subscribe_status);
        RelativeLayout rl_content = (RelativeLayout) holder.getView(R.id.rl_content);
        final CollapsibleTextView ctv = (CollapsibleTextView) holder.getView(R.id.ctv);
        final TextView tv_share_count = (TextView) holder.getView(R.id.tv_share_count);
        final TextView tv_comment_count = (TextView) holder.getView(R.id.tv_comment_count);
        final TextView tv_like_count = (TextView) holder.getView(R.id.tv_like_count);
        final ImageView iv_like = (ImageView) holder.getView(R.id.iv_like);
        final LinearLayout ll_like = (LinearLayout) holder.getView(R.id.ll_like);
        final LinearLayout ll_share = (LinearLayout) holder.getView(R.id.ll_share);

        //设置头像
        Glide.with(context).load(bean.getUser().getAvatar()).transform(new GlideCircleTransform(context)).placeholder(R.drawable.head_placeholder).into(iv_head);
        //设置认证标签
        int type = bean.getUser().getType();
        // The badge depends on the author type: 0 hides it, 1 shows the personal icon and 2 the
        // school icon. Any other value touches neither visibility nor image, so the badge keeps
        // the state an earlier bind left on this holder.
        if (type==0) {
            iv_renzheng.setVisibility(View.GONE);
        }
        if (type==1) {
            iv_renzheng.setVisibility(View.VISIBLE);
            iv_renzheng.setImageResource(R.drawable.renzheng_person);
        }
        if (type==2) {
            iv_renzheng.setVisibility(View.VISIBLE);
            iv_renzheng.setImageResource(R.drawable.renzheng_school);
        }
        //用户昵称
        tv_nick_name.setText(""+bean.getUser().getNickname());
        //发布时间
        tv_time.setText(bean.getCreated_at());
        //用户粉丝数
        tv_count.setText(bean.getUser().getFans()+"人关注");
        // The full content is handed to the collapsible view, and setExpanded(false) below resets
        // it to collapsed on every bind. Without that reset, a reused holder could keep the
        // expanded state of a different post.
        ctv.setFullString(bean.getContent());

        // Read state decides the text color: is_browse 0 shows black (not yet opened) and any
        // other value shows gray. The tap handlers gray the text right away rather than waiting
        // for addBrowser to finish.
        if (bean.getIs_browse()==0) {
            ctv.setTextColor(context.getResources().getColor(R.color.black));
        }else {
            ctv.setTextColor(context.getResources().getColor(R.color.myGray));
        }
        ctv.setExpanded(false);
        // Tapping the text marks the post read, grays it and opens
        // CommunityVideoAndImageDetailActivity. The post id is passed as the String extra "id",
        // built by concatenation, e.g. id 57 becomes "57".
        ctv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addBrowser(bean);
                ctv.setTextColor(context.getResources().getColor(R.color.myGray));
                Intent intent = new Intent(context, CommunityVideoAndImageDetailActivity.class);
                intent.putExtra("id",""+bean.getId());
                context.startActivity(intent);
            }
        });

        //分享数
        tv_share_count.setText(""+bean.getShared());
        //评论数
        tv_comment_count.setText(""+bean.getCommented());
        //点赞数
        tv_like_count.setText(""+bean.getLiked());

        //关注
        if (YxyApp.getUid().equals(""+bean.getUser().getUser_id())) {
            // The signed-in user's own post shows the delete icon in place of follow. The uid
            // String is compared with the numeric user id turned into text, e.g. uid "42" matches
            // user_id 42.
            iv_follow.setVisibility(View.GONE);
            iv_delete.setVisibility(View.VISIBLE);
        }else {
            iv_follow.setVisibility(View.VISIBLE);
            iv_delete.setVisibility(View.GONE);
        }
        // is_follow 1 marks the follow icon as selected. The follow click reads that selected
        // flag, not the bean, to decide between following and unfollowing.
        int status = bean.getIs_follow();
        if (status==1) {
            iv_follow.setImageResource(R.drawable.icon_followed);
            iv_follow.setSelected(true);
        }else {
            iv_follow.setImageResource(R.drawable.icon_attention);
            iv_follow.setSelected(false);
        }

        //是否点赞
        final int isZan = bean.getIs_liked();
        // isZan is captured once per bind. The like handler depends on the notify call at its end
        // to rebind this row and capture the updated value; without that rebind, a second tap
        // would take the same branch again.
        if (isZan==1) {
            iv_like.setImageResource(R.drawable.like_select);
            tv_like_count.setTextColor(context.getResources().getColor(R.color.mainColor));
        }else {
            iv_like.setImageResource(R.drawable.icon_like);
            tv_like_count.setTextColor(context.getResources().getColor(R.color.rgb333333));
        }

        ll_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A uid of "-1" is treated as signed out, and the tap opens LoginActivity instead
                // of liking.
                if (!YxyApp.getUid().equals("-1")){
                    // The count changes optimistically from the displayed text before the request
                    // finishes. For example, "12" becomes "11" on unlike, and the bean stores
                    // liked=11 and is_liked=0. A failed request only shows a toast and leaves the
                    // local change in place. parseInt expects the text to be the plain integer
                    // written at bind time.
                    if (isZan==1) {
                        unLike(""+bean.getId());
                        iv_like.setImageResource(R.drawable.icon_like);
                        tv_like_count.setText(""+(Integer.parseInt(tv_like_count.getText().toString())-1));
                        tv_like_count.setTextColor(context.getResources().getColor(R.color.rgb333333));
                        bean.setLiked(Integer.parseInt(tv_like_count.getText().toString()));
                        bean.setIs_liked(0);
                    }else {
                        doLike(""+bean.getId());
                        iv_like.setImageResource(R.drawable.like_select);
                        tv_like_count.setText(""+(Integer.parseInt(tv_like_count.getText().toString())+1));
                        tv_like_count.setTextColor(context.getResources().getColor(R.color.mainColor));
                        bean.setLiked(Integer.parseInt(tv_like_count.getText().toString()));
                        bean.setIs_liked(1);
                    }
                    // This binder rebinds every row, while the other binders notify only their own
                    // position. Either way the rebind reads is_liked back from the bean and
                    // refreshes the captured isZan.
                    notifyDataSetChanged();
                }else {
                    context.startActivity(new Intent(context, LoginActivity.class));
                }
            }
        });

        iv_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!YxyApp.getUid().equals("-1")){
                    // The branch is chosen from the icon's selected flag, which is set at bind
                    // time or by a prior confirmed call. The icon only changes after doFollow or
                    // unFollow gets a successful response.
                    boolean status = iv_follow.isSelected();
                    if (status==false) {
                        doFollow(iv_follow,bean);
                    }else {
                        unFollow(iv_follow,bean);
                    }
                }else {
                    context.startActivity(new Intent(context, LoginActivity.class));
                }
            }
        });

        final ArrayList<String> thumbImg;

        //图片九宫格
        NoScrollGridView gv = (NoScrollGridView) holder.getView(R.id.gv);
        LinearLayout ll_comment = (LinearLayout) holder.getView(R.id.ll_comment);
        // Copies the picture URLs into a fresh list that both the grid adapter and the item-click
        // handler share, so a grid index maps to the same URL in the pager. The loop assumes
        // getPictures() is not null; an empty list gives an empty grid.
        thumbImg = new ArrayList<>();
        ArrayList<String> originImg = new ArrayList<>();
        for (int i = 0;i<bean.getPictures().size();i++){
            thumbImg.add(bean.getPictures().get(i));
        }

        // A new NineGridAdapter over this row's list is set on each bind, replacing the one from
        // whatever post the holder showed before.
        gv.setAdapter(new NineGridAdapter(context, thumbImg));
        // The grid position is the tapped picture's index in thumbImg and becomes the pager's
        // start index, e.g. tapping the third picture opens the pager at index 2.
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 打开图片浏览器
                imageBrower(position, thumbImg);
            }
        });

        Log.i("===","nmsll");
        // Tapping the image area behaves like tapping the text: it marks the post read, grays the
        // text and opens the detail screen.
        ll_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addBrowser(bean);
                ctv.setTextColor(context.getResources().getColor(R.color.myGray));
                Intent intent = new Intent(context, CommunityVideoAndImageDetailActivity.class);
                intent.putExtra("id",""+bean.getId());
                context.startActivity(intent);
            }
        });


        // Share needs a signed-in user. The author nickname becomes the title, the post content
        // the description and the avatar the thumbnail. The page URL is built from the post id,
        // and the id is also passed on its own.
        ll_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!YxyApp.getUid().equals("-1")){
                    String title = bean.getUser().getNickname();
                    String desc = bean.getContent();
                    String img = bean.getUser().getAvatar();
                    String webpageUrl = "http://h5.share.example/#/dynamic?id="+bean.getId();
                    WeChatShareUtil.share(title,desc,img,webpageUrl,""+bean.getId(),context);
                }else {
                    context.startActivity(new Intent(context, LoginActivity.class));
                }
            }
        });
        // Opens the author's profile with every field sent as a String extra built by
        // concatenation, so a null field arrives as the text "null" and numbers arrive as digits.
        // This tap is not guarded by sign-in.
        iv_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, UserHomeActivity.class);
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
                context.startActivity(intent);
            }
        });
        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!YxyApp.getUid().equals("-1")){
                    // The bind-time position goes to the confirmation dialog and from there to
                    // deletePublish, which removes that index once the server confirms.
                    showDeleteDialog(bean,position);
                }else {
                    context.startActivity(new Intent(context, LoginActivity.class));
                }
            }
        });


    }

    //仅带有视频的item
    private void bindVideoItem(SuperViewHolder holder, CommunityChildBean bean, int position) {
        Log.i("===","video");
        // Same header, counters and handlers as the image row, preceded by a cover thumbnail that
        // opens the player.
        final LinearLayout ll_video = (LinearLayout) holder.getView(R.id.ll_video);
        RelativeLayout rl_landscape = (RelativeLayout) holder.getView(R.id.rl_landscape);
        RelativeLayout rl_portrait = (RelativeLayout) holder.getView(R.id.rl_portrait);
        ImageView iv_thumbnail_landscape = (ImageView) holder.getView(R.id.iv_thumbnail_landscape);
        ImageView iv_thumbnail_portrait = (ImageView) holder.getView(R.id.iv_thumbnail_portrait);
        LinearLayout ll_comment = (LinearLayout) holder.getView(R.id.ll_comment);
        if (bean.getVideo()!=null) {
            // Orientation picks the frame: width >= height uses the landscape frame, so a square
            // video counts as landscape. For example, 1920x1080 goes landscape and 720x1280
            // portrait. The other frame is set GONE so a reused holder shows only one.
            if (bean.getVideo().getWidth()>=bean.getVideo().getHeight()) {
                rl_landscape.setVisibility(View.VISIBLE);
                rl_portrait.setVisibility(View.GONE);
                iv_thumbnail_landscape.setVisibility(View.VISIBLE);
                // asBitmap loads the cover as a still image, and the same placeholder appears
                // while loading and when the load fails.
                Glide.with(context).load(bean.getVideo().getCover_url()).asBitmap().placeholder(R.drawable.img_placeholder).error(R.drawable.img_placeholder).into(iv_thumbnail_landscape);
            }else {
                rl_portrait.setVisibility(View.VISIBLE);
                rl_landscape.setVisibility(View.GONE);
                iv_thumbnail_portrait.setVisibility(View.VISIBLE);
                Glide.with(context).load(bean.getVideo().getCover_url()).asBitmap().placeholder(R.drawable.img_placeholder).error(R.drawable.img_placeholder).into(iv_thumbnail_portrait);
            }
        }else {
            // Without a video the two thumbnails and both frames, rl_landscape and rl_portrait,
            // are hidden.
            iv_thumbnail_landscape.setVisibility(View.GONE);
            iv_thumbnail_portrait.setVisibility(View.GONE);
            rl_landscape.setVisibility(View.GONE);
            rl_portrait.setVisibility(View.GONE);
        }

        // Both frames open VideoPlayActivity with the play and cover URLs, reading bean.getVideo()
        // at tap time. The frames are only visible when the video was present at bind time, and
        // GONE views receive no taps.
        rl_landscape.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, VideoPlayActivity.class);
                intent.putExtra("videoUrl",bean.getVideo().getPlay_url());
                intent.putExtra("ImgUrl",bean.getVideo().getCover_url());
                context.startActivity(intent);
            }
        });

        rl_portrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, VideoPlayActivity.class);
                intent.putExtra("videoUrl",bean.getVideo().getPlay_url());
                intent.putExtra("ImgUrl",bean.getVideo().getCover_url());
                context.startActivity(intent);
            }
        });
        Log.i("===","video1");
        // The header views are looked up after the video block; the order does not matter because
        // each lookup is independent.
        final ImageView iv_head = (ImageView) holder.getView(R.id.iv_head);
        final ImageView iv_renzheng = (ImageView) holder.getView(R.id.iv_renzheng);
        final ImageView iv_follow = (ImageView) holder.getView(R.id.iv_follow);
        final ImageView iv_delete = (ImageView) holder.getView(R.id.iv_delete);
        final TextView tv_nick_name = (TextView) holder.getView(R.id.tv_nick_name);
        final TextView tv_time = (TextView) holder.getView(R.id.tv_time);
        final TextView tv_count = (TextView) holder.getView(R.id.tv_count);
        TextView tv_subscribe_status = (TextView) holder.getView(R.id.tv_subscribe_status);
        RelativeLayout rl_content = (RelativeLayout) holder.getView(R.id.rl_content);
        final CollapsibleTextView ctv = (CollapsibleTextView) holder.getView(R.id.ctv);
        final TextView tv_share_count = (TextView) holder.getView(R.id.tv_share_count);
        final TextView tv_comment_count = (TextView) holder.getView(R.id.tv_comment_count);
        final TextView tv_like_count = (TextView) holder.getView(R.id.tv_like_count);
        final ImageView iv_like = (ImageView) holder.getView(R.id.iv_like);
        LinearLayout ll_like = (LinearLayout) holder.getView(R.id.ll_like);
        LinearLayout ll_share = (LinearLayout) holder.getView(R.id.ll_share);

        //设置头像
        Glide.with(context).load(bean.getUser().getAvatar()).transform(new GlideCircleTransform(context)).placeholder(R.drawable.head_placeholder).into(iv_head);
        Log.i("===","video2");
        //设置认证标签
        int type = bean.getUser().getType();
        if (type==0) {
            iv_renzheng.setVisibility(View.GONE);
        }
        if (type==1) {
            iv_renzheng.setVisibility(View.VISIBLE);
            iv_renzheng.setImageResource(R.drawable.renzheng_person);
        }
        if (type==2) {
            iv_renzheng.setVisibility(View.VISIBLE);
            iv_renzheng.setImageResource(R.drawable.renzheng_school);
        }
        Log.i("===","video3");
        //用户昵称
        tv_nick_name.setText(bean.getUser().getNickname());
        //发布时间
        tv_time.setText(bean.getCreated_at());
        //用户粉丝数
        tv_count.setText(bean.getUser().getFans()+"人关注");
        //动态内容
        ctv.setFullString(bean.getContent());

        // The read-state color follows the same rule as the image row: 0 shows black, anything
        // else gray.
        if (bean.getIs_browse()==0) {
            ctv.setTextColor(context.getResources().getColor(R.color.black));
        }else {
            ctv.setTextColor(context.getResources().getColor(R.color.myGray));
        }
        ctv.setExpanded(false);
        ctv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addBrowser(bean);
                ctv.setTextColor(context.getResources().getColor(R.color.myGray));
                Intent intent = new Intent(context, CommunityVideoAndImageDetailActivity.class);
                intent.putExtra("id",""+bean.getId());
                context.startActivity(intent);
            }
        });
        Log.i("===","video4");
        //分享数
        tv_share_count.setText(""+bean.getShared());
        //评论数
        tv_comment_count.setText(""+bean.getCommented());
        //点赞数
        tv_like_count.setText(""+bean.getLiked());
        Log.i("===","video5");
        // Ownership toggles follow and delete exactly as in the image row, using the same string
        // comparison of uid and user id.
        if (YxyApp.getUid().equals(""+bean.getUser().getUser_id())) {
            iv_follow.setVisibility(View.GONE);
            iv_delete.setVisibility(View.VISIBLE);
        }else {
            iv_follow.setVisibility(View.VISIBLE);
            iv_delete.setVisibility(View.GONE);
        }
        Log.i("===","video6");
        //关注
        int status = bean.getIs_follow();
        if (status==1) {
            iv_follow.setImageResource(R.drawable.icon_followed);
            iv_follow.setSelected(true);
        }else {
            iv_follow.setImageResource(R.drawable.icon_attention);
            iv_follow.setSelected(false);
        }
        Log.i("===","video7");

        //是否点赞
        final int isZan = bean.getIs_liked();
        // The like icon and count color reflect is_liked; isZan is captured for the handler and
        // refreshed by the rebind at the end of each tap.
        if (isZan==1) {
            iv_like.setImageResource(R.drawable.like_select);
            tv_like_count.setTextColor(context.getResources().getColor(R.color.mainColor));
        }else {
            iv_like.setImageResource(R.drawable.icon_like);
            tv_like_count.setTextColor(context.getResources().getColor(R.color.rgb333333));
        }
        Log.i("===","video8");
        ll_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!YxyApp.getUid().equals("-1")){
                    if (isZan==1) {
                        unLike(""+bean.getId());
                        iv_like.setImageResource(R.drawable.icon_like);
                        tv_like_count.setText(""+(Integer.parseInt(tv_like_count.getText().toString())-1));
                        tv_like_count.setTextColor(context.getResources().getColor(R.color.rgb333333));
                        bean.setLiked(Integer.parseInt(tv_like_count.getText().toString()));
                        bean.setIs_liked(0);
                    }else {
                        doLike(""+bean.getId());
                        iv_like.setImageResource(R.drawable.like_select);
                        tv_like_count.setText(""+(Integer.parseInt(tv_like_count.getText().toString())+1));
                        tv_like_count.setTextColor(context.getResources().getColor(R.color.mainColor));
                        bean.setLiked(Integer.parseInt(tv_like_count.getText().toString()));
                        bean.setIs_liked(1);
                    }
                    // Only this row rebinds, which re-captures isZan from the bean. The captured
                    // position stays current across deletions because deletePublish notifies a
                    // range change that rebinds every later row.
                    notifyItemChanged(position);
                }else {
                    context.startActivity(new Intent(context, LoginActivity.class));
                }
            }
        });

        // Follow and unfollow are decided by the icon's selected flag, the same as in the image
        // row.
        iv_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!YxyApp.getUid().equals("-1")){
                    boolean status = iv_follow.isSelected();
                    if (status==false) {
                        doFollow(iv_follow,bean);
                    }else {
                        unFollow(iv_follow,bean);
                    }
                }else {
                    context.startActivity(new Intent(context, LoginActivity.class));
                }
            }
        });

        // The row container opens the shared detail screen, while the two video frames open the
        // player directly.
        ll_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addBrowser(bean);
                ctv.setTextColor(context.getResources().getColor(R.color.myGray));
                Intent intent = new Intent(context, CommunityVideoAndImageDetailActivity.class);
                intent.putExtra("id",""+bean.getId());
                context.startActivity(intent);
            }
        });
        // Sharing a video row sends the same fields as the image row: nickname, content, avatar,
        // the share URL and the id.
        ll_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!YxyApp.getUid().equals("-1")){
                    String title = bean.getUser().getNickname();
                    String desc = bean.getContent();
                    String img = bean.getUser().getAvatar();
                    String webpageUrl = "http://h5.share.example/#/dynamic?id="+bean.getId();
                    WeChatShareUtil.share(title,desc,img,webpageUrl,""+bean.getId(),context);
                }else {
                    context.startActivity(new Intent(context, LoginActivity.class));
                }
            }
        });

        iv_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, UserHomeActivity.class);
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
                context.startActivity(intent);
            }
        });
        // Delete shows the confirmation dialog for signed-in users; the icon is only visible on
        // the user's own posts.
        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!YxyApp.getUid().equals("-1")){
                    showDeleteDialog(bean,position);
                }else {
                    context.startActivity(new Intent(context, LoginActivity.class));
                }
            }
        });
    }

    //仅带有提问的item
    private void bindQuestionItem(SuperViewHolder holder, CommunityChildBean bean, int position) {
        // Question rows have no follow, like or share controls. The counter under the text shows
        // the answer count taken from getCommented(), e.g. 3 becomes "3人回答了问题".
        final LinearLayout ll_question = (LinearLayout) holder.getView(R.id.ll_question);
        final ImageView iv_head = (ImageView) holder.getView(R.id.iv_head);
        final ImageView iv_renzheng = (ImageView) holder.getView(R.id.iv_renzheng);
        final ImageView iv_delete = (ImageView) holder.getView(R.id.iv_delete);
        final TextView tv_nick_name = (TextView) holder.getView(R.id.tv_nick_name);
        final TextView tv_time = (TextView) holder.getView(R.id.tv_time);
        RelativeLayout rl_content = (RelativeLayout) holder.getView(R.id.rl_content);
        final CollapsibleTextView ctv = (CollapsibleTextView) holder.getView(R.id.ctv);
        final TextView tv_question_count = (TextView) holder.getView(R.id.tv_question_count);

        //设置头像
        Glide.with(context).load(bean.getUser().getAvatar()).transform(new GlideCircleTransform(context)).placeholder(R.drawable.head_placeholder).into(iv_head);
        //设置认证标签
        int type = bean.getUser().getType();
        // Badge rules match the other rows: 0 hides it, 1 and 2 pick an icon, and other values
        // leave the view unchanged.
        if (type==0) {
            iv_renzheng.setVisibility(View.GONE);
        }
        if (type==1) {
            iv_renzheng.setVisibility(View.VISIBLE);
            iv_renzheng.setImageResource(R.drawable.renzheng_person);
        }
        if (type==2) {
            iv_renzheng.setVisibility(View.VISIBLE);
            iv_renzheng.setImageResource(R.drawable.renzheng_school);
        }
        //用户昵称
        tv_nick_name.setText(""+bean.getUser().getNickname());
        //发布时间
        tv_time.setText(bean.getCreated_at());
        //回答数
        tv_question_count.setText(bean.getCommented()+"人回答了问题");
        //问题内容
        ctv.setFullString(bean.getContent());

        // The question text is colored by read state like the other rows, and the collapsed state
        // is reset on each bind.
        if (bean.getIs_browse()==0) {
            ctv.setTextColor(context.getResources().getColor(R.color.black));
        }else {
            ctv.setTextColor(context.getResources().getColor(R.color.myGray));
        }
        ctv.setExpanded(false);
        // Questions open QuestionDetailActivity instead of the shared detail screen, and
        // addBrowser still records the view first.
        ctv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addBrowser(bean);
                ctv.setTextColor(context.getResources().getColor(R.color.myGray));
                Intent intent = new Intent(context, QuestionDetailActivity.class);
                intent.putExtra("id",""+bean.getId());
                context.startActivity(intent);
            }
        });

        // Only the delete icon depends on ownership here because this layout has no follow icon.
        if (YxyApp.getUid().equals(""+bean.getUser().getUser_id())) {
            iv_delete.setVisibility(View.VISIBLE);
        }else {
            iv_delete.setVisibility(View.GONE);
        }

        ll_question.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addBrowser(bean);
                ctv.setTextColor(context.getResources().getColor(R.color.myGray));
                Intent intent = new Intent(context, QuestionDetailActivity.class);
                // The row container opens the same screen as the text tap above.
                intent.putExtra("id",""+bean.getId());
                context.startActivity(intent);
            }
        });

        iv_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, UserHomeActivity.class);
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
                context.startActivity(intent);
            }
        });
        // A tap on delete while signed out opens LoginActivity; otherwise it shows the
        // confirmation dialog with this row's bind-time position.
        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!YxyApp.getUid().equals("-1")){
                    showDeleteDialog(bean,position);
                }else {
                    context.startActivity(new Intent(context, LoginActivity.class));
                }
            }
        });
    }

    //仅带有活动的item
    private void bindActivityItem(SuperViewHolder holder, CommunityChildBean bean, int position) {
        // Activity rows draw the avatar with CenterCrop followed by GlideRoundTransform and a
        // rounded placeholder, unlike the circular avatar in the other rows. They show share,
        // comment and like counters, but no badge, time or follow icon.
        final LinearLayout ll_activity = (LinearLayout) holder.getView(R.id.ll_activity);
        final ImageView iv_head = (ImageView) holder.getView(R.id.iv_head);
        final TextView tv_nick_name = (TextView) holder.getView(R.id.tv_nick_name);
        LinearLayout ll_share = (LinearLayout) holder.getView(R.id.ll_share);
        final LinearLayout ll_comment = (LinearLayout) holder.getView(R.id.ll_comment);
        LinearLayout ll_like = (LinearLayout) holder.getView(R.id.ll_like);
        final TextView tv_share_count = (TextView) holder.getView(R.id.tv_share_count);
        final TextView tv_comment_count = (TextView) holder.getView(R.id.tv_comment_count);
        final TextView tv_like_count = (TextView) holder.getView(R.id.tv_like_count);
        final ImageView iv_like = (ImageView) holder.getView(R.id.iv_like);

        //设置头像
        Glide.with(context).load(bean.getUser().getAvatar()).transform(new CenterCrop(context),new GlideRoundTransform(context)).placeholder(R.drawable.head_placeholder_round).into(iv_head);
        //用户昵称
        tv_nick_name.setText(""+bean.getUser().getNickname());

        //分享数
        tv_share_count.setText(""+bean.getShared());
        //评论数
        tv_comment_count.setText(""+bean.getCommented());
        //点赞数
        tv_like_count.setText(""+bean.getLiked());

        ll_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!YxyApp.getUid().equals("-1")){
                    // The share title prefers the attached activity's title and falls back to the
                    // author nickname when getActivity() is null, so sharing works on rows without
                    // an activity.
                    String title = bean.getActivity() != null ? bean.getActivity().getTitle() : bean.getUser().getNickname();
                    String desc = bean.getContent();
                    String img = bean.getUser().getAvatar();
                    String webpageUrl = "http://h5.share.example/#/dynamic?id="+bean.getId();
                    WeChatShareUtil.share(title,desc,img,webpageUrl,""+bean.getId(),context);
                }else {
                    context.startActivity(new Intent(context, LoginActivity.class));
                }
            }
        });
        //是否点赞
        final int isZan = bean.getIs_liked();
        // The like state and tap handling match the other rows: an optimistic count change, a bean
        // update and a single-row rebind.
        if (isZan==1) {
            iv_like.setImageResource(R.drawable.like_select);
            tv_like_count.setTextColor(context.getResources().getColor(R.color.mainColor));
        }else {
            iv_like.setImageResource(R.drawable.icon_like);
            tv_like_count.setTextColor(context.getResources().getColor(R.color.rgb333333));
        }
        ll_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!YxyApp.getUid().equals("-1")){
                    if (isZan==1) {
                        unLike(""+bean.getId());
                        iv_like.setImageResource(R.drawable.icon_like);
                        tv_like_count.setText(""+(Integer.parseInt(tv_like_count.getText().toString())-1));
                        tv_like_count.setTextColor(context.getResources().getColor(R.color.rgb333333));
                        bean.setLiked(Integer.parseInt(tv_like_count.getText().toString()));
                        bean.setIs_liked(0);
                    }else {
                        doLike(""+bean.getId());
                        iv_like.setImageResource(R.drawable.like_select);
                        tv_like_count.setText(""+(Integer.parseInt(tv_like_count.getText().toString())+1));
                        tv_like_count.setTextColor(context.getResources().getColor(R.color.mainColor));
                        bean.setLiked(Integer.parseInt(tv_like_count.getText().toString()));
                        bean.setIs_liked(1);
                    }
                    notifyItemChanged(position);
                }else {
                    context.startActivity(new Intent(context, LoginActivity.class));
                }
            }
        });
        // The avatar opens the author's profile with the same String extras as the other rows.
        iv_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, UserHomeActivity.class);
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
                context.startActivity(intent);
            }
        });

        // These views are looked up here because only the activity block below and the click
        // handlers use them.
        final ImageView iv_img_cover = (ImageView) holder.getView(R.id.iv_img_cover);
        final RelativeLayout rl_content = (RelativeLayout) holder.getView(R.id.rl_content);
        final CollapsibleTextView ctv = (CollapsibleTextView) holder.getView(R.id.ctv);

        // The cover, title, text color and title click are set only when an activity is attached.
        // Otherwise those views keep what the previous binding left, except that the title click
        // is cleared.
        if (bean.getActivity() != null) {
            // DiskCacheStrategy.ALL keeps both the source and the resized cover on disk, so
            // rebinding the row reloads the cover from cache.
            Glide.with(context)
                    .load(bean.getActivity().getCover())
                    .asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.img_placeholder)
                    .into(iv_img_cover);
            ArrayList<String> list = new ArrayList<>();
            list.add(bean.getActivity().getCover());

            // The activity title, not the post content, fills the collapsible text here, preceded
            // by a run of spaces.
            ctv.setFullString("           " + bean.getActivity().getTitle());

            if (bean.getIs_browse() == 0) {
                ctv.setTextColor(context.getResources().getColor(R.color.black));
            } else {
                ctv.setTextColor(context.getResources().getColor(R.color.myGray));
            }
            ctv.setExpanded(false);
            ctv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addBrowser(bean);
                    ctv.setTextColor(context.getResources().getColor(R.color.myGray));
                    // allow_vote 0 opens the plain activity detail and any other value opens the
                    // voting variant. Both receive the post id, not an activity id.
                    if (bean.getActivity().getAllow_vote() == 0) {
                        Intent intent = new Intent(context, CommunityActivityDetailActivity.class);
                        intent.putExtra("id", "" + bean.getId());
                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, CommunityActivityDetailVoteActivity.class);
                        intent.putExtra("id", "" + bean.getId());
                        context.startActivity(intent);
                    }
                }
            });
        } else {
            ctv.setOnClickListener(null);
        }

        // The comment button opens the shared video/image detail screen, not the activity detail.
        ll_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addBrowser(bean);
                ctv.setTextColor(context.getResources().getColor(R.color.myGray));
                Intent intent = new Intent(context, CommunityVideoAndImageDetailActivity.class);
                intent.putExtra("id", "" + bean.getId());
                context.startActivity(intent);
            }
        });

        ll_activity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addBrowser(bean);
                ctv.setTextColor(context.getResources().getColor(R.color.myGray));
                // The container checks for a missing activity before reading allow_vote and falls
                // back to the plain detail screen, so it also works on rows with no activity.
                if (bean.getActivity() == null || bean.getActivity().getAllow_vote() == 0) {
                    Intent intent = new Intent(context, CommunityActivityDetailActivity.class);
                    intent.putExtra("id", "" + bean.getId());
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, CommunityActivityDetailVoteActivity.class);
                    intent.putExtra("id", "" + bean.getId());
                    context.startActivity(intent);
                }
            }
        });
    }

    //仅带有文章的item
    private void bindArticleItem(SuperViewHolder holder, CommunityChildBean bean, int position) {
        // Article rows mirror the activity layout: rounded avatar, counters, a cover and a title
        // from the attached article.
        final LinearLayout ll_article = (LinearLayout) holder.getView(R.id.ll_article);
        final ImageView iv_head = (ImageView) holder.getView(R.id.iv_head);
        final TextView tv_nick_name = (TextView) holder.getView(R.id.tv_nick_name);
        LinearLayout ll_share = (LinearLayout) holder.getView(R.id.ll_share);
        final LinearLayout ll_comment = (LinearLayout) holder.getView(R.id.ll_comment);
        LinearLayout ll_like = (LinearLayout) holder.getView(R.id.ll_like);
        final TextView tv_share_count = (TextView) holder.getView(R.id.tv_share_count);
        final TextView tv_comment_count = (TextView) holder.getView(R.id.tv_comment_count);
        final TextView tv_like_count = (TextView) holder.getView(R.id.tv_like_count);
        final ImageView iv_like = (ImageView) holder.getView(R.id.iv_like);

        //设置头像
        Glide.with(context).load(bean.getUser().getAvatar()).transform(new CenterCrop(context),new GlideRoundTransform(context)).placeholder(R.drawable.head_placeholder_round).into(iv_head);
        //用户昵称
        tv_nick_name.setText(""+bean.getUser().getNickname());
        //分享数
        tv_share_count.setText(""+bean.getShared());
        //评论数
        tv_comment_count.setText(""+bean.getCommented());
        //点赞数
        tv_like_count.setText(""+bean.getLiked());

        ll_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!YxyApp.getUid().equals("-1")){
                    // The share title prefers the article title and falls back to the author
                    // nickname when no article is attached.
                    String title = bean.getArticle() != null ? bean.getArticle().getTitle() : bean.getUser().getNickname();
                    String desc = bean.getContent();
                    String img = bean.getUser().getAvatar();
                    String webpageUrl = "http://h5.share.example/#/dynamic?id="+bean.getId();
                    WeChatShareUtil.share(title,desc,img,webpageUrl,""+bean.getId(),context);
                }else {
                    context.startActivity(new Intent(context, LoginActivity.class));
                }
            }
        });

        //是否点赞
        final int isZan = bean.getIs_liked();
        // The like icon and count color are set from is_liked, and isZan is captured for the tap
        // handler below.
        if (isZan==1) {
            iv_like.setImageResource(R.drawable.like_select);
            tv_like_count.setTextColor(context.getResources().getColor(R.color.mainColor));
        }else {
            iv_like.setImageResource(R.drawable.icon_like);
            tv_like_count.setTextColor(context.getResources().getColor(R.color.rgb333333));
        }
        ll_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!YxyApp.getUid().equals("-1")){
                    if (isZan==1) {
                        unLike(""+bean.getId());
                        iv_like.setImageResource(R.drawable.icon_like);
                        tv_like_count.setText(""+(Integer.parseInt(tv_like_count.getText().toString())-1));
                        tv_like_count.setTextColor(context.getResources().getColor(R.color.rgb333333));
                        bean.setLiked(Integer.parseInt(tv_like_count.getText().toString()));
                        bean.setIs_liked(0);
                    }else {
                        doLike(""+bean.getId());
                        iv_like.setImageResource(R.drawable.like_select);
                        tv_like_count.setText(""+(Integer.parseInt(tv_like_count.getText().toString())+1));
                        tv_like_count.setTextColor(context.getResources().getColor(R.color.mainColor));
                        bean.setLiked(Integer.parseInt(tv_like_count.getText().toString()));
                        bean.setIs_liked(1);
                    }
                    // Rebinding only this position recaptures isZan from the updated bean before
                    // the next tap.
                    notifyItemChanged(position);
                }else {
                    context.startActivity(new Intent(context, LoginActivity.class));
                }
            }
        });
        // Opens the author's profile with the same extras as the other rows, without a sign-in
        // check.
        iv_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, UserHomeActivity.class);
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
                context.startActivity(intent);
            }
        });

        final RelativeLayout rl_content = (RelativeLayout) holder.getView(R.id.rl_content);
        final CollapsibleTextView ctv = (CollapsibleTextView) holder.getView(R.id.ctv);
        ImageView iv_img_cover = (ImageView) holder.getView(R.id.iv_img_cover);
        TextView tv_time = (TextView) holder.getView(R.id.tv_time);

        // The cover, time line and title are filled only when an article is attached. The time
        // line joins the creation time and author nickname with three spaces, e.g. "<created_at>
        // <nickname>".
        if (bean.getArticle() != null) {
            Glide.with(context).load(bean.getArticle().getCover()).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.img_placeholder).into(iv_img_cover);
            tv_time.setText(bean.getCreated_at() + "   " + bean.getUser().getNickname());

            ArrayList<String> list = new ArrayList<>();
            list.add(bean.getArticle().getCover());

            ctv.setFullString(bean.getArticle().getTitle());

            if (bean.getIs_browse() == 0) {
                ctv.setTextColor(context.getResources().getColor(R.color.black));
            } else {
                ctv.setTextColor(context.getResources().getColor(R.color.myGray));
            }
            ctv.setExpanded(false);
            // Tapping the title opens CommunityArticleDetailActivity with the post id after
            // marking the post read.
            ctv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addBrowser(bean);
                    ctv.setTextColor(context.getResources().getColor(R.color.myGray));
                    Intent intent = new Intent(context, CommunityArticleDetailActivity.class);
                    intent.putExtra("id", "" + bean.getId());
                    context.startActivity(intent);
                }
            });
        }

        // As in activity rows, the comment button opens the shared video/image detail screen
        // rather than the article detail.
        ll_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addBrowser(bean);
                ctv.setTextColor(context.getResources().getColor(R.color.myGray));
                Intent intent = new Intent(context, CommunityVideoAndImageDetailActivity.class);
                intent.putExtra("id", "" + bean.getId());
                context.startActivity(intent);
            }
        });

        // The row container opens the article detail and, unlike the title listener, is attached
        // whether or not an article is present.
        ll_article.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addBrowser(bean);
                ctv.setTextColor(context.getResources().getColor(R.color.myGray));
                Intent intent = new Intent(context, CommunityArticleDetailActivity.class);
                intent.putExtra("id", "" + bean.getId());
                context.startActivity(intent);
            }
        });
    }

    /**
     * 打开图片查看器
     *
     * @param position
     * @param urls
     */
    protected void imageBrower(int position, ArrayList<String> urls) {
        Intent intent = new Intent(context, ImagePagerActivity.class);
        // An ArrayList<String> matches the Serializable overload of putExtra and is sent under
        // "image_urls". The pager starts at "image_index", which must be a valid index into urls.
        intent.putExtra("image_urls", urls);
        intent.putExtra("image_index", position);
        context.startActivity(intent);
    }

    private void doFollow(ImageView iv_follow, CommunityChildBean bean) {
        // Follows the post's author by user id. In this code a NoDataReturnException in onError is
        // the success signal, and onNext does nothing.
        repertory.doFollow("" + bean.getUser().getUser_id()).subscribeWith(new BaseAcSubsriber<BaseResponse>(){
            @Override
            public void onNext(BaseResponse baseResponse) {
            }

            @Override
            public void onError(Throwable t) {
                if (t instanceof NoDataReturnException) {
                    // On success the icon, bean and selected flag all switch to followed, and
                    // notifyDataSetChanged rebinds every row so is_follow is read back from the
                    // bean.
                    iv_follow.setImageResource(R.drawable.icon_followed);
                    bean.setIs_follow(1);
                    notifyDataSetChanged();
                    ToastUtils.showShortToast("关注成功");
                    iv_follow.setSelected(true);
                } else {
                    // Any other error only shows a failure toast; the icon and bean stay as they
                    // were, so the next tap tries following again.
                    ToastUtils.showShortToast("关注失败");
                }
            }
        });
    }

    private void unFollow(ImageView iv_follow, CommunityChildBean bean) {
        repertory.unFollow("" + bean.getUser().getUser_id()).subscribeWith(new BaseAcSubsriber<BaseResponse>(){
            @Override
            public void onNext(BaseResponse baseResponse) {
            }

            @Override
            public void onError(Throwable t) {
                // On success the icon, bean and selected flag switch back to not followed, and all
                // rows rebind.
                if (t instanceof NoDataReturnException) {
                    iv_follow.setImageResource(R.drawable.icon_attention);
                    bean.setIs_follow(0);
                    notifyDataSetChanged();
                    ToastUtils.showShortToast("取消关注成功");
                    iv_follow.setSelected(false);
                } else {
                    ToastUtils.showShortToast("取消关注失败");
                }
            }
        });
    }

    /**
     * Sends only the like request; the caller has already changed the icon, count and bean, and
     * the response only shows a toast.
     */
    private void doLike(String issue_id){
        repertory.doLike(issue_id).subscribeWith(new BaseAcSubsriber<BaseResponse>(){
            @Override
            public void onNext(BaseResponse baseResponse) {
            }

            @Override
            public void onError(Throwable t) {
                if (t instanceof NoDataReturnException) {
                    ToastUtils.showShortToast("点赞成功");
                } else {
                    ToastUtils.showShortToast("点赞失败");
                }
            }
        });
    }

    /**
     * Sends only the unlike request; as with doLike, a failure shows a toast and does not roll
     * back the caller's optimistic change.
     */
    private void unLike(String issue_id){
        repertory.unLike(issue_id).subscribeWith(new BaseAcSubsriber<BaseResponse>(){
            @Override
            public void onNext(BaseResponse baseResponse) {
            }

            @Override
            public void onError(Throwable t) {
                if (t instanceof NoDataReturnException) {
                    ToastUtils.showShortToast("取消点赞成功");
                } else {
                    ToastUtils.showShortToast("取消点赞失败");
                }
            }
        });
    }

    /**
     * 删除确认弹框
     */
    private void showDeleteDialog(CommunityChildBean bean,int position) {
        builder = new CustomDialog.Builder(context);
        // Both buttons dismiss through the mDialog field. The positive button then starts
        // deletion, so the row stays visible until the server confirms.
        mDialog = builder
                .setMessage("你确定要删除吗？")
                .setPositiveButton("确定",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mDialog.dismiss();
                                deletePublish(bean,position);
                            }
                        }).setNegativeButton("取消",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mDialog.dismiss();
                            }
                        }).createTwoButtonDialog();
        // Each call builds and shows a new dialog and overwrites the fields, so the listeners
        // always dismiss the most recently created dialog.
        mDialog.show();
    }

    private void deletePublish(CommunityChildBean bean,int position) {
        // Deletes the post by id. Success is again signaled by a NoDataReturnException in onError.
        repertory.deletePublish(""+bean.getId()).subscribeWith(new BaseAcSubsriber<BaseResponse>(){
            @Override
            public void onNext(BaseResponse baseResponse) {
            }
            @Override
            public void onError(Throwable t) {
                if (t instanceof NoDataReturnException) {
                    ToastUtils.showShortToast("删除成功");
                    // After remove(position), notifyItemRemoved animates the gap.
                    // notifyItemRangeChanged then rebinds the rows from position onward so their
                    // captured positions shift down. For example, with 5 rows, deleting position 1
                    // moves rows 2 to 4 to positions 1 to 3 and rebinds from 1 with count 4.
                    remove(position);
                    notifyItemRemoved(position);
                    notifyItemRangeChanged(position, getItemCount());
                } else {
                    ToastUtils.showShortToast("删除失败");
                }
            }
        });
    }

    //点开后记录为已读
    private void addBrowser(CommunityChildBean bean) {
        // Records a view of the post together with the device's Android ID. No response updates
        // the UI; callers gray the text themselves before this request completes.
        repertory.addBrowser(""+bean.getId(),AndroidDeviceUtil.getAndroidID(context)).subscribeWith(new BaseAcSubsriber<BaseResponse>(){
            @Override
            public void onNext(BaseResponse baseResponse) {
            }
            // Any error, including the NoDataReturnException used as success elsewhere, only
            // writes a log line here.
            @Override
            public void onError(Throwable t) {
                Log.i("===","browser success");
            }
        });
    }
}
