/*
 * Binds comment rows for a school comment detail list into the same item layout as
 * SchoolCommentAllAdapter: avatar, username, comment, a formatted time, like count, picture grid
 * and an appended comment. Each picture entry carries a thumb URL and a primary URL. The grid
 * shows the thumbs, and tapping a cell opens ImagePagerActivity on the primary URLs at the same
 * index. Tapping the like area sends a like through a fresh SchoolRepertory and increments the
 * shown count when the status is "success".
 */
package com.velnono.yxy.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.velnono.yxy.bean.SchoolCommentDetailBean;
import com.velnono.yxy.repertory.SchoolRepertory;
import com.velnono.yxy.utils.TimeUtils;
import com.velnono.yxy.utils.ToastUtils;
import com.velnono.yxy.utils.glide.GlideCircleTransform;
import com.velnono.yxy.widget.NoScrollGridView;

import java.util.ArrayList;

public class SchoolCommentDetailAdapter extends ListBaseAdapter<SchoolCommentDetailBean> {

    private Context context;

    public SchoolCommentDetailAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_school_comment_all_img;
    }

    @Override
    public SchoolCommentDetailBean getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, final int position) {
        final SchoolCommentDetailBean bean = mDataList.get(position);
        ImageView iv_head = holder.getView(R.id.iv_head);
        final ImageView iv_zan = holder.getView(R.id.iv_zan);
        TextView tv_name = holder.getView(R.id.tv_name);
        TextView tv_time = holder.getView(R.id.tv_time);
        // Declared final because the like click listener passes it into doLike.
        final TextView tv_zan_count = holder.getView(R.id.tv_zan_count);
        TextView tv_desc = holder.getView(R.id.tv_desc);
        NoScrollGridView gv_img = holder.getView(R.id.gv_img);
        LinearLayout ll_zan_area = holder.getView(R.id.ll_zan_area);
        LinearLayout ll_comment_add = holder.getView(R.id.ll_comment_add);
        TextView tv_desc_add = holder.getView(R.id.tv_desc_add);
        TextView tv_add_time = holder.getView(R.id.tv_add_time);
        NoScrollGridView gv_img_add = holder.getView(R.id.gv_img_add);

        ll_zan_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener captures this row's bean and views, so a tap likes the comment that
                // was bound when the listener was set.
                doLike(bean.getId(), iv_zan, tv_zan_count);
            }
        });


        Glide.with(context)
                .load(bean.getHeader())
                .asBitmap()
                .transform(new GlideCircleTransform(context))
                .placeholder(R.drawable.head_placeholder)
                .into(iv_head);

        tv_name.setText(bean.getUsername());
        tv_desc.setText(bean.getComment());

        // Both the main and the appended times pass through TimeUtils.getTimeFormatText rather
        // than being shown raw.
        tv_time.setText(TimeUtils.getTimeFormatText(bean.getCreated_at()));
        tv_zan_count.setText(bean.getZan());


        //评论图片
        final ArrayList<String> thumbImg = new ArrayList<>();
        final ArrayList<String> imgs = new ArrayList<>();
        // thumbImg and imgs are filled in the same order, so each grid index maps to that entry's
        // primary URL, e.g. tapping the third thumb opens the third primary image.
        for (int i = 0; i < bean.getPath().size(); i++) {
            thumbImg.add(bean.getPath().get(i).getThumb());
            imgs.add(bean.getPath().get(i).getPrimary());
        }
        gv_img.setAdapter(new NineGridAdapter(context, thumbImg));
        gv_img.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This position is the tapped grid cell, which shadows the row position.
                imageBrower(position, imgs);
            }
        });


        //----------追加部分 ----------------/
        ll_comment_add.setVisibility(View.VISIBLE);

        final ArrayList<String> thumbImg_add = new ArrayList<>();
        final ArrayList<String> imgs_add = new ArrayList<>();

        // bean.getAppend() is read without a null check on every row, so each bean must carry an
        // append object. Only its path list being null hides the grid.
        if (bean.getAppend().getPath() != null) {
            gv_img_add.setVisibility(View.VISIBLE);

            if (bean.getAppend().getPath().size() > 0) {
                for (int i = 0; i < bean.getAppend().getPath().size(); i++) {
                    thumbImg_add.add(bean.getAppend().getPath().get(i).getThumb());
                    imgs_add.add(bean.getAppend().getPath().get(i).getPrimary());
                }
                gv_img_add.setAdapter(new NineGridAdapter(context, thumbImg_add));
                gv_img_add.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        imageBrower(position, imgs_add);
                    }
                });
            } else {
                // An empty list still gets an adapter, so the grid shows no cells rather than
                // keeping pictures from data bound earlier.
                gv_img_add.setAdapter(new NineGridAdapter(context, thumbImg_add));
            }

        }else{
            gv_img_add.setVisibility(View.GONE);
        }



        // The appended text and time are checked separately, so either one can show without the
        // other.
        if (bean.getAppend().getComment() != null) {
            tv_desc_add.setVisibility(View.VISIBLE);
            tv_desc_add.setText(bean.getAppend().getComment());
        } else {
            tv_desc_add.setVisibility(View.GONE);
        }
        if (bean.getAppend().getCreated_at() != null) {
            tv_add_time.setVisibility(View.VISIBLE);
            // Produces, for example, "用户在" + formatted time + "追加".
            tv_add_time.setText("用户在" + TimeUtils.getTimeFormatText(bean.getAppend().getCreated_at()) + "追加");
        } else {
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
        // Sends the primary URL list and the start index as the extras "image_urls" and
        // "image_index".
        Intent intent = new Intent(context, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls2);
        intent.putExtra("image_index", position);
        context.startActivity(intent);
    }

    /**
     * Only "success" updates the UI. It sets the liked icon and adds 1 to the shown count, e.g.
     * "12" becomes "13". No refetch happens. A non-numeric label makes parseInt throw. Other
     * statuses toast getMsg(), and errors toast that the like failed.
     */
    private void doLike(String id, final ImageView iv_zan, final TextView tv_zan_count) {
        SchoolRepertory sc = new SchoolRepertory();
        sc.doLike(id).subscribeWith(new BaseAcSubsriber<BaseResponse>() {
            @Override
            public void onNext(BaseResponse baseResponse) {
                if (baseResponse.getStatus().equals("success")) {
                    ToastUtils.showShortToast("点赞成功");
                    iv_zan.setImageResource(R.drawable.like_select);
                    String count_str = tv_zan_count.getText().toString().trim();
                    // Only the label is incremented. The bean's zan stays unchanged, so a later
                    // bind shows the bean's value again.
                    tv_zan_count.setText(Integer.parseInt(count_str) + 1 + "");
                } else {
                    ToastUtils.showShortToast(baseResponse.getMsg());
                }

            }

            @Override
            public void onError(Throwable throwable) {
                ToastUtils.showShortToast("点赞失败");
            }
        });
    }


}
