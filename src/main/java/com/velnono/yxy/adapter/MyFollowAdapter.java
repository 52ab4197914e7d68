/*
 * Lists users with a round avatar, nickname, fan count and a follow toggle icon. Tapping the icon
 * sends a follow or unfollow request through CommunityRepertory when a user is logged in, and
 * opens LoginActivity otherwise. A successful request flips the bean's is_follow, swaps the icon
 * and refreshes the list. Success arrives through onError carrying a NoDataReturnException, not
 * through onNext.
 */
package com.velnono.yxy.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velnono.yxy.R;
import com.velnono.yxy.YxyApp;
import com.velnono.yxy.activity.LoginActivity;
import com.velnono.yxy.adapter.base.ListBaseAdapter;
import com.velnono.yxy.adapter.base.SuperViewHolder;
import com.velnono.yxy.base.BaseAcSubsriber;
import com.velnono.yxy.base.BaseResponse;
import com.velnono.yxy.base.NoDataReturnException;
import com.velnono.yxy.bean.MyFollowFansBean;
import com.velnono.yxy.repertory.CommunityRepertory;
import com.velnono.yxy.utils.ToastUtils;
import com.velnono.yxy.utils.glide.GlideCircleTransform;

public class MyFollowAdapter extends ListBaseAdapter<MyFollowFansBean> {
    private Context context;
    private int isFollowFans;
    public MyFollowAdapter(Context context,int isFollowFans){
        super(context);
        this.context=context;
        this.isFollowFans=isFollowFans;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_follow_fans;
    }

    @Override
    public MyFollowFansBean getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        final MyFollowFansBean bean=mDataList.get(position);
        final ImageView iv_head=holder.getView(R.id.iv_head);
        final ImageView iv_status=holder.getView(R.id.iv_status);
        TextView tv_name=holder.getView(R.id.tv_name);
        TextView tv_count=holder.getView(R.id.tv_count);
        Glide.with(context)
                .load(bean.getAvatar())
                .asBitmap()
                .placeholder(R.drawable.head_placeholder)
                .transform(new GlideCircleTransform(context))
                .into(iv_head);
        tv_name.setText(bean.getNickname());
        // The fan count gets the suffix "人关注", so 5 fans read as "5人关注".
        tv_count.setText(bean.getFans()+"人关注");
        // The icon comes from the bean's is_follow, the same value the click handler decides from.
        if (bean.getIs_follow()!=0){
            iv_status.setImageResource(R.drawable.icon_followed);
        }else{
            iv_status.setImageResource(R.drawable.icon_attention);
        }

        iv_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A uid of "-1" counts as logged out and sends the user to LoginActivity instead
                // of making a request.
                if (!YxyApp.getUid().equals("-1")){
                    // is_follow is read at tap time, so after a successful toggle the next tap
                    // sends the opposite request: 0 follows, and any other value unfollows.
                    int status=bean.getIs_follow();
                    if (status==0){
                        doFollow(iv_status,bean);
                    }else{
                        unFollow(iv_status,bean);
                    }
                }else{
                    context.startActivity(new Intent(context, LoginActivity.class));
                }

            }
        });
    }

    /**
     * A new CommunityRepertory is created per tap, and the user id is sent as a String.
     */
    private void doFollow(final ImageView iv_follow, final MyFollowFansBean bean) {
        final CommunityRepertory repertory = new CommunityRepertory();
        repertory.doFollow("" + bean.getId()).subscribeWith(new BaseAcSubsriber<BaseResponse>() {

            // Left empty, because the outcome is handled only in onError.
            @Override
            public void onNext(BaseResponse baseResponse) {

            }

            @Override
            public void onError(Throwable t) {
                // A NoDataReturnException counts as success: the icon, bean and selected state are
                // set to followed, and notifyDataSetChanged rebinds rows from the updated bean.
                // Any other error only shows a failure toast and leaves is_follow unchanged.
                if (t instanceof NoDataReturnException) {
                    iv_follow.setImageResource(R.drawable.icon_followed);
                    bean.setIs_follow(1);
                    notifyDataSetChanged();
                    ToastUtils.showShortToast("关注成功");
                    iv_follow.setSelected(true);
                } else {
                    ToastUtils.showShortToast("关注失败");
                }
            }
        });
    }
    private void unFollow(final ImageView iv_follow,final MyFollowFansBean bean) {
        final CommunityRepertory repertory = new CommunityRepertory();
        repertory.unFollow("" + bean.getId()).subscribeWith(new BaseAcSubsriber<BaseResponse>() {

            @Override
            public void onNext(BaseResponse baseResponse) {

            }

            @Override
            public void onError(Throwable t) {
                // Mirrors doFollow: a NoDataReturnException means the unfollow went through, so
                // is_follow becomes 0 and the icon returns to icon_attention.
                if (t instanceof NoDataReturnException) {
                    iv_follow.setImageResource(R.drawable.icon_attention);
                    bean.setIs_follow(0);
                    notifyDataSetChanged();
                    ToastUtils.showShortToast("取消关注成功");
                    iv_follow.setSelected(false);
                } else {
                    ToastUtils.showShortToast("取消关注失败");
                }
            }
        });
    }
}
