/*
 * Binds the list of users who liked a comment. Each row shows a circle-cropped avatar loaded as a
 * bitmap with a placeholder, the user's nickname and their autograph text. No click handling is
 * set on these rows.
 */
package com.velnono.yxy.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velnono.yxy.R;
import com.velnono.yxy.adapter.base.ListBaseAdapter;
import com.velnono.yxy.adapter.base.SuperViewHolder;
import com.velnono.yxy.bean.new_model.CommentLikeListBean;
import com.velnono.yxy.utils.glide.GlideCircleTransform;

public class CommunityLikeListAdapter extends ListBaseAdapter<CommentLikeListBean> {

    private Context context;

    public CommunityLikeListAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_community_like_list;
    }

    @Override
    public CommentLikeListBean getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        // Reads the bean by position from mDataList, the list held by the base adapter.
        CommentLikeListBean bean = mDataList.get(position);
        TextView tv_name = (TextView) holder.getView(R.id.tv_name);
        TextView tv_content = (TextView) holder.getView(R.id.tv_content);
        ImageView view = (ImageView) holder.getView(R.id.iv_like);
        ImageView iv_head = (ImageView) holder.getView(R.id.iv_head);

        // The request is switched to a bitmap load before the circle transform and placeholder are
        // attached.
        Glide.with(context).load(bean.getAvatar())
                .asBitmap()
                .transform(new GlideCircleTransform(context))
                .placeholder(R.drawable.head_placeholder)
                .into(iv_head);
        tv_name.setText(bean.getNickname());
        tv_content.setText(bean.getAutograph());
    }
}
