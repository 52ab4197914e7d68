/*
 * Lists comment and reply entries on the user's work. Each row shows the post's first picture, the
 * time, and the name, avatar and text of whoever commented or replied, plus a fixed caption. The
 * bean's action string decides which set of fields fills the row.
 */
package com.velnono.yxy.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velnono.yxy.R;
import com.velnono.yxy.adapter.base.ListBaseAdapter;
import com.velnono.yxy.adapter.base.SuperViewHolder;
import com.velnono.yxy.bean.MyLikeAndCommentListBean;
import com.velnono.yxy.utils.glide.GlideCircleTransform;

public class MyCommentListAdapter extends ListBaseAdapter<MyLikeAndCommentListBean> {
    private Context context;
    public MyCommentListAdapter(Context context){
        super(context);
        this.context=context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_my_comment_list;
    }

    @Override
    public MyLikeAndCommentListBean getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        MyLikeAndCommentListBean bean=mDataList.get(position);
        ImageView iv_head=holder.getView(R.id.iv_head);
        ImageView iv_img=holder.getView(R.id.iv_img);
        TextView tv_name=holder.getView(R.id.tv_name);
        TextView tv_desc=holder.getView(R.id.tv_desc);
        TextView tv_time=holder.getView(R.id.tv_time);
        TextView tv_content=holder.getView(R.id.tv_content);
        // Only the first picture is loaded, and an empty list clears the image. getIssue_pictures()
        // must not return null.
        if (bean.getIssue_pictures().size()!=0){
            Glide.with(context)
                    .load(bean.getIssue_pictures().get(0))
                    .asBitmap()
                    .placeholder(R.drawable.img_placeholder)
                    .into(iv_img);
        }else {
            // Clearing the pending Glide request as well as the drawable keeps an earlier load
            // from landing in this view later.
            Glide.clear(iv_img);
            iv_img.setImageDrawable(null);
        }
        // The time is set before the action check because both kinds of row show it.
        tv_time.setText(bean.getCreated_at());
        // getAction() must be non-null, since equals is called on it. The value "comment" takes
        // the comment_* fields and the caption "评论了我的作品".
        if (bean.getAction().equals("comment")){

            tv_name.setText(bean.getComment_nickname());
            tv_desc.setText("评论了我的作品");
            tv_content.setText(bean.getComment_content());
            Glide.with(context)
                    .load(bean.getComment_avatar())
                    .asBitmap()
                    .transform(new GlideCircleTransform(context))
                    .placeholder(R.drawable.head_placeholder)
                    .into(iv_head);
        }
        // The value "reply" takes the reply fields and the caption "回复了我的评论". An action that
        // matches neither string leaves the name, caption, content and avatar untouched by this
        // method.
        if (bean.getAction().equals("reply")){

            tv_name.setText(bean.getReplynickname());
            tv_desc.setText("回复了我的评论");
            tv_content.setText(bean.getReplycontent());
            Glide.with(context)
                    .load(bean.getReplyavatar())
                    .asBitmap()
                    .transform(new GlideCircleTransform(context))
                    .placeholder(R.drawable.head_placeholder)
                    .into(iv_head);
        }
    }
}
