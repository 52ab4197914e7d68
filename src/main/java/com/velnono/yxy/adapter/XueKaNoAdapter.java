package com.velnono.yxy.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velnono.yxy.R;
import com.velnono.yxy.adapter.base.ListBaseAdapter;
import com.velnono.yxy.adapter.base.SuperViewHolder;
import com.velnono.yxy.base.BaseAcSubsriber;
import com.velnono.yxy.base.BaseResponse;
import com.velnono.yxy.base.NoDataReturnException;
import com.velnono.yxy.bean.new_model.UserNewestFollowBean;
import com.velnono.yxy.repertory.CommunityRepertory;
import com.velnono.yxy.utils.glide.GlideCircleTransform;

/**
 * Rows for followed users, each with their newest post and a red unread dot that clears when the
 * row is tapped.
 */
public class XueKaNoAdapter extends ListBaseAdapter<UserNewestFollowBean> {

    private Context context;

    public XueKaNoAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_xueka_no;
    }

    @Override
    public UserNewestFollowBean getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        final UserNewestFollowBean bean = mDataList.get(position);
        RelativeLayout rl_item = holder.getView(R.id.rl_item);
        final ImageView iv_head = holder.getView(R.id.iv_head);
        final ImageView iv_red_circle = holder.getView(R.id.iv_red_circle);
        TextView tv_school_name = holder.getView(R.id.tv_school_name);
        TextView tv_content = holder.getView(R.id.tv_content);
        TextView tv_time = holder.getView(R.id.tv_time);
        // The avatar loads as a bitmap cropped to a circle, with the placeholder shown until it
        // arrives.
        Glide.with(context).load(bean.getAvatar()).asBitmap().placeholder(R.drawable.placeholder)
                .transform(new GlideCircleTransform(context))
                .into(iv_head);
        tv_school_name.setText(bean.getNickname());
        // With no newest issue, content and time are left untouched, so a recycled row keeps the
        // text of the item it showed before.
        if (bean.getNew_issue() != null) {
            tv_content.setText(bean.getNew_issue().getContent());
            tv_time.setText(bean.getNew_issue().getCreated_at());
        }
        // Only has_unread == 1 shows the dot; any other value hides it.
        if (bean.getHas_unread() == 1) {
            iv_red_circle.setVisibility(View.VISIBLE);
        } else {
            iv_red_circle.setVisibility(View.GONE);
        }

        if (bean.getNew_issue() != null) {
            tv_content.setText(bean.getNew_issue().getContent());
            tv_time.setText(bean.getNew_issue().getCreated_at());
        }

        //阅读最新动态
        rl_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doReadNewest(bean, iv_red_circle);
            }
        });
    }

    /**
     * Marks the newest activity read on the server. The dot is cleared only when the call ends in
     * NoDataReturnException; onNext leaves the row as is. Because super.onError is not called,
     * other errors are dropped without a toast.
     */
    private void doReadNewest(final UserNewestFollowBean bean, final ImageView iv_red_circle) {
        CommunityRepertory repertory = new CommunityRepertory();
        repertory.doReadNewest("" + bean.getId()).subscribeWith(new BaseAcSubsriber<BaseResponse>() {
            @Override
            public void onNext(BaseResponse baseResponse) {

            }

            @Override
            public void onError(Throwable t) {
                if (t instanceof NoDataReturnException) {
                    // The bean is cleared first so a later rebind keeps the dot hidden; the
                    // captured ImageView is hidden directly to update the row at once.
                    bean.setHas_unread(0);
                    notifyDataSetChanged();
                    iv_red_circle.setVisibility(View.GONE);
                }
            }
        });
    }
}
