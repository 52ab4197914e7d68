/*
 * Binds school review rows: avatar, nickname, review text, time, like count, a grid of review
 * pictures and an optional appended review with its own pictures. Tapping a picture opens
 * ImagePagerActivity at that index over the row's picture list. Tapping the like area sends a like
 * through a fresh SchoolRepertory and bumps the shown count on success. Each row shows or hides
 * the appended section depending on whether getReview_add() is null.
 */
package com.velnono.yxy.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velnono.yxy.R;
import com.velnono.yxy.activity.ImagePagerActivity;
import com.velnono.yxy.adapter.base.ListBaseAdapter;
import com.velnono.yxy.adapter.base.SuperViewHolder;
import com.velnono.yxy.base.BaseAcSubsriber;
import com.velnono.yxy.base.BaseResponse;
import com.velnono.yxy.bean.SchoolCommentAllBean;
import com.velnono.yxy.repertory.SchoolRepertory;
import com.velnono.yxy.utils.ToastUtils;
import com.velnono.yxy.utils.glide.GlideCircleTransform;
import com.velnono.yxy.widget.NoScrollGridView;

import java.util.ArrayList;

public class SchoolCommentAllAdapter extends ListBaseAdapter<SchoolCommentAllBean> {

    private Context context;

    public SchoolCommentAllAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int getLayoutId() {
        // SchoolCommentDetailAdapter uses this same item layout, so both adapters bind the same
        // view ids.
        return R.layout.item_school_comment_all_img;
    }

    @Override
    public SchoolCommentAllBean getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, final int position) {
        final SchoolCommentAllBean bean = mDataList.get(position);
        ImageView iv_head = holder.getView(R.id.iv_head);
        final ImageView iv_zan = holder.getView(R.id.iv_zan);
        TextView tv_name = holder.getView(R.id.tv_name);
        TextView tv_time = holder.getView(R.id.tv_time);
        TextView tv_zan_count = holder.getView(R.id.tv_zan_count);
        TextView tv_desc = holder.getView(R.id.tv_desc);
        NoScrollGridView gv_img = holder.getView(R.id.gv_img);
        LinearLayout ll_zan_area = holder.getView(R.id.ll_zan_area);
        LinearLayout ll_comment_add = holder.getView(R.id.ll_comment_add);
        TextView tv_desc_add = holder.getView(R.id.tv_desc_add);
        TextView tv_add_time = holder.getView(R.id.tv_add_time);
        NoScrollGridView gv_img_add = holder.getView(R.id.gv_img_add);

        // The listener captures this row's bean, so a tap likes the comment bound here; its id is
        // sent as a string by appending "".
        ll_zan_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doLike(bean.getId() + "", iv_zan, tv_zan_count);
            }
        });


        Glide.with(context)
                .load(bean.getAvatar())
                .asBitmap()
                .transform(new GlideCircleTransform(context))
                .placeholder(R.drawable.head_placeholder)
                .into(iv_head);

        tv_name.setText(bean.getNickname());
        tv_desc.setText(bean.getReview());

        tv_time.setText(bean.getCreated_at());
        // doLike later parses this label with Integer.parseInt, so it shows the row's own count.
        tv_zan_count.setText(bean.getZan());

        //评论图片
        final ArrayList<String> thumbImg = new ArrayList<>();
        final ArrayList<String> imgs = new ArrayList<>();
        // Picture URLs are copied as-is, so the grid and the viewer share the same list; the
        // viewer opens at the tapped index.
        for (int i = 0; i < bean.getPictures().size(); i++) {
            thumbImg.add(bean.getPictures().get(i));
        }
        gv_img.setAdapter(new NineGridAdapter(context, thumbImg));
        gv_img.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.i("===", "ffff");
                // This position is the tapped grid cell, which shadows the row position, so it
                // indexes thumbImg directly.
                imageBrower(position, thumbImg);
            }
        });


        //----------追加部分 ----------------/
        ll_comment_add.setVisibility(View.VISIBLE);

        final ArrayList<String> thumbImg_add = new ArrayList<>();
        final ArrayList<String> imgs_add = new ArrayList<>();

        // The appended container is always left visible; only its picture grid and text views are
        // toggled by whether getReview_add() is null.
        if (bean.getReview_add() != null) {
            gv_img_add.setVisibility(View.VISIBLE);
            // An adapter and click listener are set on the appended grid only when the appended
            // review has at least one picture.
            if (bean.getReview_add().getPictures().size() > 0) {
                for (int i = 0; i < bean.getReview_add().getPictures().size(); i++) {
                    thumbImg_add.add(bean.getReview_add().getPictures().get(i));
                }
                gv_img_add.setAdapter(new NineGridAdapter(context, thumbImg_add));
                gv_img_add.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Log.i("===", "tttt");
                        imageBrower(position, thumbImg_add);
                    }
                });
            }
        }else{
            gv_img_add.setVisibility(View.GONE);
        }

        // The text and time views share one null check. The time label reuses the comment's own
        // getCreated_at(), giving "用户在" + created_at + "追加".
        if (bean.getReview_add() != null) {
            tv_desc_add.setVisibility(View.VISIBLE);
            tv_add_time.setVisibility(View.VISIBLE);
            tv_desc_add.setText(bean.getReview_add().getReview());
            tv_add_time.setText("用户在" + bean.getCreated_at() + "追加");
        } else {
            tv_desc_add.setVisibility(View.GONE);
            tv_add_time.setVisibility(View.GONE);
        }





    }

    /**
     * 图片查看器
     *
     * @param position 位置
     * @param urls2    储存大图片的链接
     */
    protected void imageBrower(int position, ArrayList<String> urls2) {
        // Sends the URL list and the start index as the extras "image_urls" and "image_index", so
        // position must be a valid index into urls2.
        Intent intent = new Intent(context, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls2);
        intent.putExtra("image_index", position);
        context.startActivity(intent);
    }

    /**
     * Only a status of "success" counts as a like. The count is bumped locally by parsing the
     * label, so the label must hold plain digits or parseInt throws NumberFormatException. Other
     * statuses toast the server message, and errors toast that the like failed.
     */
    private void doLike(String id, final ImageView iv_zan, final TextView tv_zan_count) {
        // A new SchoolRepertory is created for each like request.
        SchoolRepertory sc = new SchoolRepertory();
        sc.doLike(id).subscribeWith(new BaseAcSubsriber<BaseResponse>() {
            @Override
            public void onNext(BaseResponse baseResponse) {
                if (baseResponse.getStatus().equals("success")) {
                    ToastUtils.showShortToast("点赞成功");
                    iv_zan.setImageResource(R.drawable.like_select);
                    String count_str = tv_zan_count.getText().toString().trim();
                    // Only the label changes, e.g. "7" becomes "8". The bean's zan is not updated,
                    // so binding the row again shows the bean's original value.
                    tv_zan_count.setText(Integer.parseInt(count_str) + 1 + "");
                } else {
                    ToastUtils.showShortToast(baseResponse.getMsg());
                }

            }

            @Override
            public void onError(Throwable throwable) {
                // Any throwable from the request ends here with a failure toast and leaves the
                // icon and count unchanged.
                ToastUtils.showShortToast("点赞失败");
            }
        });
    }


}
