/*
 * Shows a page of community comments. Each row has the author's avatar, name, time, content, like
 * count and a reply-count line, and tapping the row opens the reply list with that comment
 * attached. The like icon toggles a like through CommunityRepertory: the like state read when the
 * row was bound picks doCommentLike or unCommentLike. On success, the callback updates the icon,
 * the count text and the bean, so later rebinds show the new state. Users whose uid is "-1" are
 * sent to the login screen instead.
 */
package com.velnono.yxy.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velnono.yxy.R;
import com.velnono.yxy.YxyApp;
import com.velnono.yxy.activity.LoginActivity;
import com.velnono.yxy.activity.ReplyListActivity;
import com.velnono.yxy.adapter.base.ListBaseAdapter;
import com.velnono.yxy.adapter.base.SuperViewHolder;
import com.velnono.yxy.base.BaseAcSubsriber;
import com.velnono.yxy.base.BaseResponse;
import com.velnono.yxy.base.NoDataReturnException;
import com.velnono.yxy.bean.new_model.CommunityCommentListBean;
import com.velnono.yxy.repertory.CommunityRepertory;
import com.velnono.yxy.utils.ToastUtils;
import com.velnono.yxy.utils.glide.GlideCircleTransform;

public class CommunityCommentListAdapter extends ListBaseAdapter<CommunityCommentListBean> {

    private Context context;
    /**
     * Created once per adapter and shared by every row's like and unlike requests.
     */
    private CommunityRepertory repertory;

    public CommunityCommentListAdapter(Context context) {
        super(context);
        this.context = context;
        repertory = new CommunityRepertory();
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_community_comment_list;
    }

    @Override
    public CommunityCommentListBean getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {

        final CommunityCommentListBean bean = mDataList.get(position);

        TextView tv_show_all_reply = (TextView) holder.getView(R.id.tv_show_all_reply);
        LinearLayout ll_container = (LinearLayout) holder.getView(R.id.ll_container);
        tv_show_all_reply.setText("共" + bean.getReplies_count() + "条回复");
        ll_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ReplyListActivity.class);
                // The whole bean travels as the "data" extra, so its type must be one an Intent
                // can carry.
                intent.putExtra("data", bean);
                context.startActivity(intent);
            }
        });

        ImageView iv_head = (ImageView) holder.getView(R.id.iv_head);
        TextView tv_name = (TextView) holder.getView(R.id.tv_name);
        TextView tv_time = (TextView) holder.getView(R.id.tv_time);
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
        tv_zan_count.setText(bean.getLiked() + "");
        // Captured at bind time. The click handler below uses this copy, not the bean's current
        // field, to choose like or unlike, so it only reflects a change after the next rebind.
        final int status = bean.getIs_liked();
        if (status == 1) {
            iv_zan.setImageResource(R.drawable.like_select);
            tv_zan_count.setTextColor(context.getResources().getColor(R.color.mainColor));
        } else {
            iv_zan.setImageResource(R.drawable.icon_like);
            tv_zan_count.setTextColor(context.getResources().getColor(R.color.rgb333333));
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
                    // Rebinds all rows as soon as the request starts, before its result arrives;
                    // the icon and count change later, inside the callback.
                    notifyDataSetChanged();
                }else {
                    context.startActivity(new Intent(context, LoginActivity.class));
                }
            }
        });
    }

    private void doCommentLike(String comment_id, final ImageView iv_zan, final TextView tv_zan_count, final CommunityCommentListBean bean) {
        // onNext does nothing. The request counts as successful only when it ends in onError with
        // a NoDataReturnException, and any other throwable just shows the failure toast.
        repertory.doCommentLike(comment_id).subscribeWith(new BaseAcSubsriber<BaseResponse>() {
            @Override
            public void onNext(BaseResponse baseResponse) {

            }

            @Override
            public void onError(Throwable t) {
                if (t instanceof NoDataReturnException) {
                    ToastUtils.showShortToast("点赞成功");
                    iv_zan.setImageResource(R.drawable.like_select);
                    // The new count comes from the text on screen, not the bean: a shown 5 becomes
                    // 6, and that parsed 6 is then written back into the bean.
                    tv_zan_count.setText((Integer.parseInt(tv_zan_count.getText().toString()) + 1) + "");
                    tv_zan_count.setTextColor(context.getResources().getColor(R.color.mainColor));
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
                    // Mirrors the like path: a shown 6 becomes 5, the bean takes 5, and its like
                    // flag goes to 0.
                    tv_zan_count.setText((Integer.parseInt(tv_zan_count.getText().toString()) - 1) + "");
                    tv_zan_count.setTextColor(context.getResources().getColor(R.color.rgb333333));
                    bean.setLiked(Integer.parseInt(tv_zan_count.getText().toString()));
                    bean.setIs_liked(0);
                    notifyDataSetChanged();
                } else {
                    ToastUtils.showShortToast("取消点赞失败");
                }
            }
        });
    }
}
