/*
 * Binds school rows with a round logo, the school name and the review count. Each row has a button
 * to read the review and, only while the row has no follow-up review, a button to add one. Reading
 * passes the whole row bean to CommentDetailActivity, and adding opens CommentAddActivity with
 * status "1".
 */
package com.velnono.yxy.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velnono.yxy.R;
import com.velnono.yxy.activity.CommentAddActivity;
import com.velnono.yxy.activity.CommentDetailActivity;
import com.velnono.yxy.adapter.base.ListBaseAdapter;
import com.velnono.yxy.adapter.base.SuperViewHolder;
import com.velnono.yxy.bean.SchoolCommentListBean2;
import com.velnono.yxy.utils.glide.GlideCircleTransform;

public class MyCommentAdapter2 extends ListBaseAdapter<SchoolCommentListBean2.DataBean> {
    private Context context;
    private int isCommented;
    public MyCommentAdapter2(Context context){
        super(context);
        this.context=context;
    }
    @Override
    public int getLayoutId() {
        return R.layout.item_comment2;
    }

    @Override
    public SchoolCommentListBean2.DataBean getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        final SchoolCommentListBean2.DataBean bean = mDataList.get(position);
        final ImageView iv_head = holder.getView(R.id.iv_head);
        final TextView tv_name = holder.getView(R.id.tv_name);
        final TextView tv_count = holder.getView(R.id.tv_count);
        final TextView tv_add_comment=holder.getView(R.id.tv_add_comment);
        final TextView tv_look_comment=holder.getView(R.id.tv_look_comment);
        tv_add_comment.setVisibility(View.GONE);
        // A null getReview_add() is the only case that shows the add button; any non-null value
        // hides it.
        if (bean.getReview_add()==null){
            tv_add_comment.setVisibility(View.VISIBLE);
        }else{
            tv_add_comment.setVisibility(View.GONE);
        }
        Glide.with(context)
                .load(bean.getSchool_logo())
                .asBitmap()
                .transform(new GlideCircleTransform(context))
                .into(iv_head);
        tv_name.setText(bean.getSchool());
        // Shows the count with the suffix "人评价", so 3 reviews read as "3人评价".
        tv_count.setText(bean.getReview_count() + "人评价");
        tv_look_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context, CommentDetailActivity.class);
                // The bean itself is put as an extra, which compiles only if
                // SchoolCommentListBean2.DataBean is Serializable or Parcelable.
                intent.putExtra("bean",bean);
                context.startActivity(intent);
            }
        });
        tv_add_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CommentAddActivity.class);
                // Sends the same extras as MyCommentAdapter except for the status, with the id
                // turned into a String by the "" concatenation.
                intent.putExtra("id", "" + bean.getId());
                intent.putExtra("head", bean.getSchool_logo());
                intent.putExtra("school_name", bean.getSchool());
                intent.putExtra("status","1");//指定后续为补充评论
                context.startActivity(intent);
            }
        });
    }
}
