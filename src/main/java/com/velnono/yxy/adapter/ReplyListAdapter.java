/*
 * Binds reply rows with a circular avatar, nickname, creation time, like count and URL-decoded
 * content. For a logged-in uid, tapping the like icon calls CommunityRepertory to like or unlike
 * the reply. On success the icon, count text and color change, the bean's liked and is_liked
 * fields are updated, and notifyDataSetChanged rebinds so each row's listener captures the new
 * state. A uid of "-1" opens the login screen instead.
 */
package com.velnono.yxy.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.velnono.yxy.R;
import com.velnono.yxy.YxyApp;
import com.velnono.yxy.activity.LoginActivity;
import com.velnono.yxy.adapter.base.ListBaseAdapter;
import com.velnono.yxy.adapter.base.SuperViewHolder;
import com.velnono.yxy.base.BaseAcSubsriber;
import com.velnono.yxy.base.BaseResponse;
import com.velnono.yxy.base.NoDataReturnException;
import com.velnono.yxy.bean.new_model.ReplyListBean;
import com.velnono.yxy.repertory.CommunityRepertory;
import com.velnono.yxy.utils.ToastUtils;
import com.velnono.yxy.utils.glide.GlideCircleTransform;

import java.net.URLDecoder;

public class ReplyListAdapter extends ListBaseAdapter<ReplyListBean> {
    private Context context;

    public ReplyListAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_reply_list;
    }

    @Override
    public ReplyListBean getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        final ReplyListBean bean = mDataList.get(position);
        ImageView iv_head = holder.getView(R.id.iv_head);
        final ImageView iv_like = (ImageView) holder.getView(R.id.iv_like);
        final TextView tv_like_count = (TextView) holder.getView(R.id.tv_like_count);
        TextView tv_name = (TextView) holder.getView(R.id.tv_name);
        TextView tv_time = (TextView) holder.getView(R.id.tv_time);
        TextView tv_content = (TextView) holder.getView(R.id.tv_content);
        Glide.with(context).load(bean.getAvatar()).placeholder(R.drawable.head_placeholder).transform(new GlideCircleTransform(context)).into(iv_head);
        tv_name.setText(bean.getNickname());
        tv_time.setText(bean.getCreated_at());
        tv_like_count.setText(bean.getLiked() + "");
        // Content is URL-decoded as UTF-8, so "a%20b" and "a+b" both show as "a b". If decoding
        // throws, the view keeps whatever text it had.
        try {
            tv_content.setText(URLDecoder.decode(bean.getContent(), "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The status is captured at bind time, so the click listener relies on the rebind after a
        // successful like or unlike to see the new value.
        final int status = bean.getIs_liked();
        if (status == 1) {
            iv_like.setImageResource(R.drawable.like_select);
            tv_like_count.setTextColor(context.getResources().getColor(R.color.mainColor));
        } else {
            iv_like.setImageResource(R.drawable.icon_like);
            tv_like_count.setTextColor(context.getResources().getColor(R.color.rgb333333));
        }
        iv_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!YxyApp.getUid().equals("-1")) {
                    if (status == 1) {
                        unReplyLike(bean.getId() + "", iv_like, tv_like_count, bean);
                    } else {
                        doReplyLike(bean.getId() + "", iv_like, tv_like_count, bean);
                    }
                } else {
                    context.startActivity(new Intent(context, LoginActivity.class));
                }
            }
        });
    }

    /**
     * The outcome arrives through onError: a NoDataReturnException counts as a liked reply,
     * anything else shows the failure toast, and onNext does nothing.
     */
    private void doReplyLike(String comment_id, final ImageView iv_zan, final TextView tv_zan_count, final ReplyListBean bean) {
        CommunityRepertory repertory = new CommunityRepertory();
        repertory.doReplyLike(comment_id + "").subscribeWith(new BaseAcSubsriber<BaseResponse>() {

            @Override
            public void onNext(BaseResponse baseResponse) {
            }

            @Override
            public void onError(Throwable t) {
                if (t instanceof NoDataReturnException) {
                    ToastUtils.showShortToast("点赞成功");
                    iv_zan.setImageResource(R.drawable.like_select);
                    // The new count is read back from the TextView, not the bean, so "12" becomes
                    // 13, and non-numeric text would throw NumberFormatException. The bean's liked
                    // field is then parsed from the updated text so both agree.
                    int count = Integer.parseInt(tv_zan_count.getText().toString()) + 1;
                    tv_zan_count.setText(count + "");
                    tv_zan_count.setTextColor(context.getResources().getColor(R.color.mainColor));
                    bean.setLiked(Integer.parseInt(tv_zan_count.getText().toString()));
                    bean.setIs_liked(1);
                    // Rebinding all rows refreshes the status captured in the listener, so the
                    // next tap on this row unlikes.
                    ReplyListAdapter.this.notifyDataSetChanged();
                } else {
                    ToastUtils.showShortToast("点赞失败");
                }
            }
        });
    }

    /**
     * Mirror of doReplyLike for removing a like; the comment id is passed as it is, since it is
     * already a String.
     */
    private void unReplyLike(String comment_id, final ImageView iv_zan, final TextView tv_zan_count, final ReplyListBean bean) {
        CommunityRepertory repertory = new CommunityRepertory();
        repertory.unReplyLike(comment_id).subscribeWith(new BaseAcSubsriber<BaseResponse>() {

            @Override
            public void onNext(BaseResponse baseResponse) {
            }

            @Override
            public void onError(Throwable t) {
                if (t instanceof NoDataReturnException) {
                    ToastUtils.showShortToast("取消点赞成功");
                    iv_zan.setImageResource(R.drawable.icon_like);
                    // Decrements the shown count, so "13" becomes 12, then resets the color to the
                    // neutral one and sets is_liked to 0 before rebinding.
                    int count = Integer.parseInt(tv_zan_count.getText().toString()) - 1;
                    tv_zan_count.setText(count + "");
                    tv_zan_count.setTextColor(context.getResources().getColor(R.color.rgb333333));
                    bean.setLiked(Integer.parseInt(tv_zan_count.getText().toString()));
                    bean.setIs_liked(0);
                    ReplyListAdapter.this.notifyDataSetChanged();
                } else {
                    ToastUtils.showShortToast("取消点赞失败");
                }
            }
        });
    }

}
