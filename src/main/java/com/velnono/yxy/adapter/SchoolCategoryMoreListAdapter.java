/*
 * Binds school rows that add an address, a follower count and a follow toggle to the logo, name,
 * service labels and rounded star rating. The toggle's icon comes from the bean's is_follow flag.
 * A tap opens LoginActivity when YxyApp.getUid() is "-1"; otherwise it sends a follow or unfollow
 * request through a fresh HomeRepertory. The request outcome is read only in onError, where a
 * NoDataReturnException means success. On success the icon is swapped and the new flag is written
 * back into the bean, so the next tap and later binds take the opposite action.
 */
package com.velnono.yxy.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.velnono.yxy.bean.HomeNearbyListBean;
import com.velnono.yxy.repertory.HomeRepertory;
import com.velnono.yxy.utils.ToastUtils;
import com.velnono.yxy.utils.glide.GlideCircleTransform;

public class SchoolCategoryMoreListAdapter extends ListBaseAdapter<HomeNearbyListBean> {

    private Context context;

    public SchoolCategoryMoreListAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_school_category_more_list;
    }

    @Override
    public HomeNearbyListBean getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, final int position) {
        final HomeNearbyListBean bean = mDataList.get(position);
        ImageView iv_head = holder.getView(R.id.iv_head);
        final ImageView iv_follow = holder.getView(R.id.iv_follow);
        TextView tv_school_name = holder.getView(R.id.tv_school_name);
        TextView tv_address = holder.getView(R.id.tv_address);
        TextView tv_follow_count = holder.getView(R.id.tv_follow_count);
        LinearLayout ll_star_container = holder.getView(R.id.ll_star_container);
        LinearLayout ll_class_category = holder.getView(R.id.ll_class_category);
        // An is_follow value of 1 means followed; any other value shows the attention icon.
        int status = bean.getIs_follow();

        Glide.with(context)
                .load(bean.getLogo())
                .asBitmap()
                .placeholder(R.drawable.img_placeholder)
                .transform(new GlideCircleTransform(context))
                .into(iv_head);
        if(status==1){
            iv_follow.setImageResource(R.drawable.icon_followed);
        }else{
            iv_follow.setImageResource(R.drawable.icon_attention);
        }

        tv_school_name.setText(bean.getName());
        // The district and address are joined with no separator.
        tv_address.setText(bean.getDistrict()+bean.getAddress());
        // Shows the follower count with the "人已关注" suffix, e.g. 12 becomes "12人已关注".
        tv_follow_count.setText(bean.getFollows_count()+"人已关注");

        // Both containers are cleared first so that a row bound again does not keep stars or
        // labels added for previous data.
        ll_star_container.removeAllViews();
        ll_class_category.removeAllViews();

        for(int i=0;i<bean.getServices().size();i++){
            View view = View.inflate(context, R.layout.item_class_category_label, null);
            TextView tv_name = (TextView)view.findViewById(R.id.tv_name);
            tv_name.setText(bean.getServices().get(i));
            ll_class_category.addView(view);



            TextView text_view = new TextView(context);
            text_view.setWidth(10);
            ll_class_category.addView(text_view);
        }

        // Rounds half up for non-negative ratings, e.g. 4.5 gives 5 stars and 4.4 gives 4.
        int star_count =   (int) (bean.getRating()+0.5);
        for(int i = 0;i<star_count;i++){
            View view = View.inflate(context, R.layout.item_big_star, null);
            ll_star_container.addView(view);
        }

        // A user_id of -1 hides the follow button. Visibility is set in both branches so that a
        // row bound again does not keep the previous row's state.
        if(bean.getUser_id()==-1) {
            iv_follow.setVisibility(View.GONE);
        } else{
            iv_follow.setVisibility(View.VISIBLE);
        }

        iv_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    // The login state is checked at tap time, so logging in or out after the row
                    // was bound is respected.
                    if (YxyApp.getUid().equals("-1")) {
                        context.startActivity(new Intent(context, LoginActivity.class));
                    } else{
                        // Reads the bean's flag at tap time rather than the status captured during
                        // binding, so the choice follows the updates made by doFollow and
                        // unFollow.
                        if(bean.getIs_follow()==1){ //已关注 点击取消关注
                            unFollow(iv_follow,bean);
                        }else{
                            doFollow(iv_follow,bean);
                        }

                    }
            }
        });

    }


    /**
     * Sends the follow request for the school's user_id as a string, and onNext ignores the
     * response. Success is signalled by onError receiving a NoDataReturnException, after which the
     * icon and the bean flag become followed. Any other error shows a failure toast. If getUid()
     * is "-1" when the error arrives, LoginActivity opens instead.
     */
    private void doFollow(final ImageView iv_follow, final HomeNearbyListBean bean) {
        HomeRepertory mRepertory = new HomeRepertory();

        mRepertory.doFollow(bean.getUser_id()+"")
                .subscribeWith(new BaseAcSubsriber<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse requestCardResponse2) {

                    }

                    @Override
                    public void onError(Throwable throwable) {

                        if (!YxyApp.getUid().equals("-1")) {
                            if (throwable instanceof NoDataReturnException) {
                                // 请求成功


                                ToastUtils.showShortToast("关注成功");
                                iv_follow.setImageResource(R.drawable.icon_followed);
                                bean.setIs_follow(1);
                            } else {
                                ToastUtils.showShortToast("关注失败");
                            }

                        } else {
                            context.startActivity(new Intent(context, LoginActivity.class));
                        }

                    }
                });
    }

    /**
     * Mirrors doFollow for unfollowing. A NoDataReturnException counts as success and resets the
     * icon and the bean flag to 0, while any other throwable shows the "取消关注失败" toast. When
     * getUid() is "-1" at that point, LoginActivity opens instead of the success update.
     */
    private void unFollow(final ImageView iv_follow, final HomeNearbyListBean bean) {

        HomeRepertory mRepertory = new HomeRepertory();

        mRepertory.unFollow(bean.getUser_id()+"")
                .subscribeWith(new BaseAcSubsriber<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse requestCardResponse2) {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if(throwable instanceof NoDataReturnException){

                            if (!YxyApp.getUid().equals("-1")) {
                                if (throwable instanceof NoDataReturnException) {
                                    // 请求成功
                                    ToastUtils.showShortToast("取消关注成功");
                                    iv_follow.setImageResource(R.drawable.icon_attention);
                                    bean.setIs_follow(0);
                                } else {
                                    ToastUtils.showShortToast("关注失败");
                                }

                            } else {
                                context.startActivity(new Intent(context, LoginActivity.class));
                            }

                        }else{
                            ToastUtils.showShortToast("取消关注失败");
                        }
                    }
                });
    }



}
