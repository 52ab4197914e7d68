/*
 * Shows the contestants of one VotePlayerListBean as a BaseAdapter, reading every row from
 * bean.getData() at call time. getView inflates item_vote_player_list once per new row and keeps
 * its views in a ViewHolder stored as the view's tag. On every call it rebinds the texts and
 * starts a Glide request for the avatar. The bean is fixed at construction, so changes to its data
 * list appear only when the list redraws.
 */
package com.velnono.yxy.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.velnono.yxy.R;
import com.velnono.yxy.bean.new_model.VotePlayerListBean;
import com.velnono.yxy.utils.DpUtils;

public class CommunityVotePlayerListAdapter2 extends BaseAdapter {

    private VotePlayerListBean bean;
    private Context context;


    public CommunityVotePlayerListAdapter2(Context context, VotePlayerListBean bean) {
        this.context = context;

        this.bean = bean;

    }

    @Override
    public int getCount() {
        // Count and items come from the same list, so the bean and its data must be non-null
        // before the list first asks for them.
        return bean.getData().size();
    }

    @Override
    public VotePlayerListBean.DataBean getItem(int position) {
        return bean.getData().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // A null convertView means no recycled row is available; otherwise the holder saved in the
        // tag avoids repeating findViewById.
        if (convertView == null) {

            viewHolder = new ViewHolder();

            convertView = View.inflate(context, R.layout.item_vote_player_list, null);

            viewHolder.iv_cover = (ImageView) convertView.findViewById(R.id.iv_cover);

            viewHolder.tv_vote_num = (TextView) convertView.findViewById(R.id.tv_vote_num);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tv_no = (TextView) convertView.findViewById(R.id.tv_no);
            viewHolder.tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);

            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.tv_vote_num.setText(bean.getData().get(position).getVote() + "票");
        viewHolder.tv_name.setText(bean.getData().get(position).getContestant_name());
        viewHolder.tv_no.setText(bean.getData().get(position).getNumber());
        viewHolder.tv_desc.setText("特长:" + bean.getData().get(position).getBrief());

        // The avatar is decoded at 110 dp square, converted to pixels by DpUtils, then
        // center-cropped. Both source and resized results are cached on disk, and the placeholder
        // also serves as the error image.
        Glide.with(context)
                .load(bean.getData().get(position).getAvatar())
                .placeholder(R.drawable.img_placeholder)
                .error(R.drawable.img_placeholder)
                .override(DpUtils.dp2px(context, 110), DpUtils.dp2px(context, 110))
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(new GlideDrawableImageViewTarget(viewHolder.iv_cover) {
                    // Overriding onResourceReady puts the loaded drawable directly into the cover
                    // view.
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        viewHolder.iv_cover.setImageDrawable(resource);
                    }

                    // On failure a second Glide request loads the placeholder resource,
                    // center-cropped, into the same view.
                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        Glide.with(context).load(R.drawable.img_placeholder).centerCrop().into(viewHolder.iv_cover);
                    }
                });


        return convertView;
    }


    /**
     * Holds the five views found once per inflated row.
     */
    class ViewHolder {
        ImageView iv_cover;
        TextView tv_vote_num;
        TextView tv_name;
        TextView tv_no;
        TextView tv_desc;
    }
}
