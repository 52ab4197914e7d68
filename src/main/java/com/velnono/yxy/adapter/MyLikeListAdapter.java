/*
 * Binds like entries. Each row shows the round avatar and nickname of the entry's initiator, the
 * entry's time, and the first picture of the related post. The avatar, nickname and time are read
 * from different levels of the bean.
 */
package com.velnono.yxy.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velnono.yxy.R;
import com.velnono.yxy.adapter.base.ListBaseAdapter;
import com.velnono.yxy.adapter.base.SuperViewHolder;
import com.velnono.yxy.bean.new_model.MyLikeListBean;
import com.velnono.yxy.utils.glide.GlideCircleTransform;

public class MyLikeListAdapter extends ListBaseAdapter<MyLikeListBean> {
    private Context context;
    public MyLikeListAdapter(Context context){
        super(context);
        this.context=context;
    }
    @Override
    public int getLayoutId() {
        return R.layout.item_my_like_list;
    }

    @Override
    public MyLikeListBean getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        MyLikeListBean bean=mDataList.get(position);
        ImageView iv_head=holder.getView(R.id.iv_head);
        ImageView iv_img=holder.getView(R.id.iv_img);
        TextView tv_name=holder.getView(R.id.tv_name);
        TextView tv_time=holder.getView(R.id.tv_time);
        TextView tv_content=holder.getView(R.id.tv_content);
        // bean.getData() and its getInitiator() must both be non-null, since the avatar here and
        // the nickname below are read through them.
        Glide.with(context)
                .load(bean.getData().getInitiator().getAvatar())
                .asBitmap()
                .transform(new GlideCircleTransform(context))
                .placeholder(R.drawable.head_placeholder)
                .into(iv_head);
        // Only the first picture is loaded, and an empty list clears the image.
        if (bean.getIssue_pictures().size()!=0){
            Glide.with(context)
                    .load(bean.getIssue_pictures().get(0))
                    .asBitmap()
                    .placeholder(R.drawable.img_placeholder)
                    .into(iv_img);
        } else {
            // Also clears the pending Glide request, so a slow earlier load cannot refill the
            // cleared view.
            Glide.clear(iv_img);
            iv_img.setImageDrawable(null);
        }
        tv_name.setText(bean.getData().getInitiator().getNickname());
        // The time comes from the outer bean, not from getData().
        tv_time.setText(bean.getCreated_at());
    }
}
