/*
 * Shows answers in a community question thread: author, time, content, reply count, an optional
 * media block and a like toggle. Tapping a row opens the reply list with that comment. The media
 * block holds either a picture grid that opens the image pager, or a video cover laid out
 * landscape or portrait that opens the video player. Likes go through CommunityRepertory: the
 * state read at bind time picks like or unlike, and the success callback updates the icon, the
 * count text and the bean before refreshing.
 */
package com.velnono.yxy.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velnono.yxy.R;
import com.velnono.yxy.YxyApp;
import com.velnono.yxy.activity.ImagePagerActivity;
import com.velnono.yxy.activity.LoginActivity;
import com.velnono.yxy.activity.ReplyListActivity;
import com.velnono.yxy.activity.VideoPlayActivity;
import com.velnono.yxy.adapter.base.ListBaseAdapter;
import com.velnono.yxy.adapter.base.SuperViewHolder;
import com.velnono.yxy.base.BaseAcSubsriber;
import com.velnono.yxy.base.BaseResponse;
import com.velnono.yxy.base.NoDataReturnException;
import com.velnono.yxy.bean.new_model.CommunityCommentListBean;
import com.velnono.yxy.repertory.CommunityRepertory;
import com.velnono.yxy.utils.ToastUtils;
import com.velnono.yxy.utils.glide.GlideCircleTransform;
import com.velnono.yxy.widget.NoScrollGridView;

import java.util.ArrayList;

public class CommunityQuestionCommentListAdapter extends ListBaseAdapter<CommunityCommentListBean> {

    private Context context;
    /**
     * One repository instance serves every row's like and unlike requests.
     */
    private CommunityRepertory repertory;

    public CommunityQuestionCommentListAdapter(Context context) {
        super(context);
        this.context = context;
        repertory = new CommunityRepertory();
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_community_question_comment_list;
    }

    @Override
    public CommunityCommentListBean getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        // Declared final so the click listeners created below can still reach it after this method
        // returns.
        final CommunityCommentListBean bean = mDataList.get(position);

        LinearLayout ll_container = (LinearLayout) holder.getView(R.id.ll_container);
        ll_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ReplyListActivity.class);
                intent.putExtra("data", bean);
                context.startActivity(intent);
            }
        });

        ImageView iv_head = (ImageView) holder.getView(R.id.iv_head);
        TextView tv_name = (TextView) holder.getView(R.id.tv_name);
        TextView tv_time = (TextView) holder.getView(R.id.tv_time);
        TextView tv_reply_count = (TextView) holder.getView(R.id.tv_reply_count);
        final ImageView iv_zan = (ImageView) holder.getView(R.id.iv_zan);
        TextView tv_content = (TextView) holder.getView(R.id.tv_content);
        final TextView tv_zan_count = (TextView) holder.getView(R.id.tv_zan_count);

        Glide.with(context).load(bean.getAvatar())
                .placeholder(R.drawable.icon_avatar_default)
                .transform(new GlideCircleTransform(context))
                .into(iv_head);

        tv_name.setText(bean.getNickname());
        tv_time.setText(bean.getCreated_at());
        tv_content.setText(bean.getContent());
        tv_reply_count.setText("共" + bean.getReplies_count() + "条回复");

        RelativeLayout rl_img_video = (RelativeLayout) holder.getView(R.id.rl_img_video);
        RelativeLayout rl_landscape = (RelativeLayout) holder.getView(R.id.rl_landscape);
        RelativeLayout rl_portrait = (RelativeLayout) holder.getView(R.id.rl_portrait);
        ImageView iv_thumbnail_landscape = (ImageView) holder.getView(R.id.iv_thumbnail_landscape);
        ImageView iv_thumbnail_portrait = (ImageView) holder.getView(R.id.iv_thumbnail_portrait);
        NoScrollGridView gv = (NoScrollGridView) holder.getView(R.id.gv);

        // Three cases decide the media block: no video and no pictures hides it, pictures alone
        // show the grid, and a video alone shows one cover. A comment with both a video and
        // pictures matches none of the three, so the block keeps whatever visibility the reused
        // row already had.
        if (bean.getVideo() == null && bean.getPictures().size() == 0) {
            rl_img_video.setVisibility(View.GONE);
        }
        if (bean.getPictures().size() != 0 && bean.getVideo() == null) {
            rl_img_video.setVisibility(View.VISIBLE);
            rl_portrait.setVisibility(View.GONE);
            rl_landscape.setVisibility(View.GONE);
            gv.setVisibility(View.VISIBLE);
            // The picture URLs are copied into one fresh list. The grid adapter and the click
            // handler share that list, and it is handed to the image pager on a tap.
            final ArrayList<String> thumbImg = new ArrayList<>();
            for (int i = 0; i < bean.getPictures().size(); i++) {
                thumbImg.add(bean.getPictures().get(i));
            }
            gv.setAdapter(new NineGridAdapter(context, thumbImg));
            gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The grid's own position parameter is the index of the tapped picture within
                    // thumbImg.
                    imageBrower(position, thumbImg);
                }
            });
        }
        if (bean.getVideo() != null && bean.getPictures().size() == 0) {
            rl_img_video.setVisibility(View.VISIBLE);
            gv.setVisibility(View.GONE);
            if (bean.getVideo() != null) {
                // A width at least as large as the height counts as landscape, so 1280x720 and a
                // square 500x500 use the landscape cover while 720x1280 uses the portrait one.
                // Only the chosen container is made visible, and its cover uses the same
                // placeholder for loading and for errors.
                if (bean.getVideo().getWidth() >= bean.getVideo().getHeight()) {
                    rl_landscape.setVisibility(View.VISIBLE);
                    rl_portrait.setVisibility(View.GONE);
                    Glide.with(context).load(bean.getVideo().getCover_url()).asBitmap().placeholder(R.drawable.placeholder).error(R.drawable.placeholder)
                            .into(iv_thumbnail_landscape);
                } else {
                    rl_portrait.setVisibility(View.VISIBLE);
                    rl_landscape.setVisibility(View.GONE);
                    Glide.with(context).load(bean.getVideo().getCover_url()).asBitmap().placeholder(R.drawable.placeholder).error(R.drawable.placeholder)
                            .into(iv_thumbnail_portrait);
                }
            } else {
                iv_thumbnail_landscape.setVisibility(View.GONE);
                iv_thumbnail_portrait.setVisibility(View.GONE);
            }
            // Both containers get the same listener, which passes the play URL and the cover URL;
            // only the visible one can be tapped.
            rl_landscape.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, VideoPlayActivity.class);
                    intent.putExtra("videoUrl", bean.getVideo().getPlay_url());
                    intent.putExtra("ImgUrl", bean.getVideo().getCover_url());
                    context.startActivity(intent);
                }
            });
            rl_portrait.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, VideoPlayActivity.class);
                    intent.putExtra("videoUrl", bean.getVideo().getPlay_url());
                    intent.putExtra("ImgUrl", bean.getVideo().getCover_url());
                    context.startActivity(intent);
                }
            });
        }

        // Unlike the comment list, only the icon changes with the like state here; the count's
        // text colour stays as the layout sets it.
        tv_zan_count.setText(bean.getLiked() + "");
        // Captured when the row is bound. The click handler chooses unlike for 1 and like for
        // anything else, based on this copy.
        final int status = bean.getIs_liked();
        if (status == 1) {
            iv_zan.setImageResource(R.drawable.like_select);
        } else {
            iv_zan.setImageResource(R.drawable.icon_like);
        }
        iv_zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!YxyApp.getUid().equals("-1")) {
                    if (status == 1) {
                        unCommentLike(bean.getId() + "", iv_zan, tv_zan_count, bean);
                    } else {
                        doCommentLike(bean.getId() + "", iv_zan, tv_zan_count, bean);
                    }
                    // Refreshes at once, before the request finishes; the visible change comes
                    // from the callback.
                    notifyDataSetChanged();
                }else {
                    context.startActivity(new Intent(context, LoginActivity.class));
                }
            }
        });
    }

    private void doCommentLike(String comment_id, final ImageView iv_zan, final TextView tv_zan_count, final CommunityCommentListBean bean) {
        // onNext is empty. Success is signalled by onError receiving a NoDataReturnException,
        // while any other throwable shows the failure toast and leaves the row as it was.
        repertory.doCommentLike(comment_id).subscribeWith(new BaseAcSubsriber<BaseResponse>() {
            @Override
            public void onNext(BaseResponse baseResponse) {

            }

            @Override
            public void onError(Throwable t) {
                if (t instanceof NoDataReturnException) {
                    ToastUtils.showShortToast("点赞成功");
                    iv_zan.setImageResource(R.drawable.like_select);
                    // Adds one to the number shown on screen and stores the result in the bean, so
                    // a shown 3 becomes 4 in both places.
                    tv_zan_count.setText((Integer.parseInt(tv_zan_count.getText().toString()) + 1) + "");
                    bean.setLiked(Integer.parseInt(tv_zan_count.getText().toString()));
                    bean.setIs_liked(1);
                    notifyDataSetChanged();
                } else {
                    ToastUtils.showShortToast("点赞失败");
                }
            }
        });
    }

    private void unCommentLike(String comment_id, final ImageView iv_zan, final TextView tv_zan_count, final CommunityCommentListBean bean) {
        repertory.unCommentLike(comment_id).subscribeWith(new BaseAcSubsriber<BaseResponse>() {
            @Override
            public void onNext(BaseResponse baseResponse) {

            }

            @Override
            public void onError(Throwable t) {
                if (t instanceof NoDataReturnException) {
                    ToastUtils.showShortToast("取消点赞成功");
                    iv_zan.setImageResource(R.drawable.icon_like);
                    // Subtracts one from the shown count, so 4 becomes 3, and the bean's like flag
                    // drops to 0.
                    tv_zan_count.setText((Integer.parseInt(tv_zan_count.getText().toString()) - 1) + "");
                    bean.setLiked(Integer.parseInt(tv_zan_count.getText().toString()));
                    bean.setIs_liked(0);
                    notifyDataSetChanged();
                } else {
                    ToastUtils.showShortToast("取消点赞失败");
                }
            }
        });
    }

    /**
     * Opens the image pager with the full URL list under "image_urls" and the tapped index under
     * "image_index", so the pager can start at that picture.
     */
    protected void imageBrower(int position, ArrayList<String> urls2) {
        Intent intent = new Intent(context, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls2);
        intent.putExtra("image_index", position);
        context.startActivity(intent);
    }
}
