/*
 * Lists schools as rows with a round logo, the school name and its review count. Each row's
 * comment button opens CommentAddActivity for that school with status "0". Rows come from
 * mDataList, held by ListBaseAdapter, and are bound one position at a time through
 * onBindItemHolder.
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
import com.velnono.yxy.adapter.base.ListBaseAdapter;
import com.velnono.yxy.adapter.base.SuperViewHolder;
import com.velnono.yxy.bean.SchoolCommentListBean;
import com.velnono.yxy.utils.glide.GlideCircleTransform;

public class MyCommentAdapter extends ListBaseAdapter<SchoolCommentListBean.DataBean> {
    private int isCommented;
    private Context context;

    public MyCommentAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_comment;
    }

    @Override
    public SchoolCommentListBean.DataBean getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        final SchoolCommentListBean.DataBean bean = mDataList.get(position);
        final ImageView iv_head = holder.getView(R.id.iv_head);
        TextView tv_name = holder.getView(R.id.tv_name);
        TextView tv_count = holder.getView(R.id.tv_count);
        TextView tv_goto_comment = holder.getView(R.id.tv_goto_comment);
        Glide.with(context)
                .load(bean.getSchool_logo())
                .asBitmap()
                .transform(new GlideCircleTransform(context))
                .into(iv_head);
        tv_name.setText(bean.getSchool());
        // The count is followed by "人评价", so 12 reviews read as "12人评价".
        tv_count.setText(bean.getReview_count() + "人评价");
        tv_goto_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CommentAddActivity.class);
                // The id is concatenated with "" so it is put as a String extra, next to the logo
                // URL and school name of the same row.
                intent.putExtra("id", "" + bean.getId());
                intent.putExtra("head", bean.getSchool_logo());
                intent.putExtra("school_name", bean.getSchool());
                // Status "0" here, against the "1" that MyCommentAdapter2 sends for a follow-up
                // comment, tells CommentAddActivity which kind of comment is being written.
                intent.putExtra("status", "0");
                context.startActivity(intent);
            }
        });
    }
}
