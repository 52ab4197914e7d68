/*
 * Binds nearby-school cards: cover image, name, district plus address, distance, follow count, a
 * one-decimal rating, one label per service and one star per rounded rating point. Tapping the
 * follow icon calls HomeRepertory to follow or unfollow the bean's user. On success it updates
 * both the icon and the bean's is_follow flag, so the next tap and later rebinds see the new
 * state. Tapping the navigation area opens a bottom dialog that hands the bean's coordinates and
 * the shown address to Baidu, Gaode or Tencent maps through MapUtil. The context must be an
 * Activity because the dialog reads its window manager.
 */
package com.velnono.yxy.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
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
import com.velnono.yxy.utils.MapUtil;
import com.velnono.yxy.utils.ToastUtils;
import com.velnono.yxy.utils.glide.GlideRoundTransform;

import java.text.DecimalFormat;

public class RecommendNearestAdapter extends ListBaseAdapter<HomeNearbyListBean> {
    private Context context;

    public RecommendNearestAdapter(Context context) {
        super(context);
        this.context = context;
    }


    @Override
    public int getLayoutId() {
        return R.layout.item_recommend_nearest;
    }

    @Override
    public HomeNearbyListBean getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        HomeNearbyListBean bean = mDataList.get(position);
        ImageView iv_img_cover = (ImageView) holder.getView(R.id.iv_img_cover);
        ImageView iv_follow = (ImageView) holder.getView(R.id.iv_follow);
        TextView tv_school_name = (TextView) holder.getView(R.id.tv_school_name);
        TextView tv_adress = (TextView) holder.getView(R.id.tv_adress);
        TextView tv_distance = (TextView) holder.getView(R.id.tv_distance);
        TextView tv_rank_count = (TextView) holder.getView(R.id.tv_rank_count);
        TextView tv_follow_count = (TextView) holder.getView(R.id.tv_follow_count);
        LinearLayout ll_star_container = (LinearLayout) holder.getView(R.id.ll_star_container);
        LinearLayout ll_class_category = (LinearLayout) holder.getView(R.id.ll_class_category);
        RelativeLayout rl_nav = (RelativeLayout) holder.getView(R.id.rl_nav);
        //0未关注1已关注
        int status = bean.getIs_follow();
        // The cover is decoded as a bitmap, center-cropped to the view first and then passed
        // through GlideRoundTransform, with the placeholder shown while it loads.
        Glide.with(context).load(bean.getExtension_img()).asBitmap().placeholder(R.drawable.img_placeholder).transform(new CenterCrop(context), new GlideRoundTransform(context)).into(iv_img_cover);
        if (status == 1) {
            iv_follow.setImageResource(R.drawable.icon_followed);
        } else {
            iv_follow.setImageResource(R.drawable.icon_attention);
        }
        tv_school_name.setText(bean.getName());
        // District and address are joined with no separator; the nav dialog later reads this same
        // text as the destination name.
        tv_adress.setText(bean.getDistrict() + bean.getAddress());
        // The distance value is appended to "km" as it comes, with no rounding here.
        tv_distance.setText(bean.getDistance() + "km");
        tv_follow_count.setText(bean.getFollows_count() + "人已关注");
        // With "0.0" there is always one decimal and at least one integer digit. For example
        // 3.96 gives "4.0", and 0.5 gives "0.5".
        DecimalFormat df = new DecimalFormat("0.0");
        tv_rank_count.setText(df.format(bean.getRating()) + "");
        // Rows are recycled, so both containers are emptied before refilling; without this, stars
        // and labels from earlier binds would pile up.
        ll_star_container.removeAllViews();
        ll_class_category.removeAllViews();
        // Each service gets a label followed by a 10-pixel-wide empty TextView as a gap, so two
        // services leave four children: label, gap, label, gap.
        for (int i = 0; i < bean.getServices().size(); i++) {
            View view = View.inflate(context, R.layout.item_class_category_label, null);
            TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_name.setText(bean.getServices().get(i));
            ll_class_category.addView(view);
            TextView empty_view = new TextView(context);
            empty_view.setWidth(10);
            ll_class_category.addView(empty_view);
        }

        // Adding 0.5 before truncating rounds half up for non-negative ratings: 3.5 gives 4 stars,
        // 3.4 gives 3, and 0.2 gives none.
        int star = (int) (bean.getRating() + 0.5);
        for (int i = 0; i < star; i++) {
            View view = View.inflate(context, R.layout.item_big_star, null);
            ll_star_container.addView(view);
        }

        // A user_id of -1 removes the follow icon here; the type check below sets this visibility
        // again and decides the final state.
        if (bean.getUser_id()==-1) {
            iv_follow.setVisibility(View.GONE);
        }else {
            iv_follow.setVisibility(View.VISIBLE);
        }
        iv_follow.setOnClickListener(new View.OnClickListener() {
            @Override


            public void onClick(View v) {
                // The follow state is read from the bean at click time, not captured at bind time,
                // so once doFollow or unFollow flips it, the next tap makes the opposite call. A
                // uid of "-1" opens the login screen instead.
                if (!YxyApp.getUid().equals("-1")) {
                    if (bean.getIs_follow() == 1) {
                        unFollow(iv_follow, bean);
                    } else {
                        doFollow(iv_follow, bean);
                    }
                } else {
                    context.startActivity(new Intent(context, LoginActivity.class));
                }

            }
        });
        // Type 2 items hide stars, follow icon and follow count with INVISIBLE, which keeps their
        // space so the row does not shift. Other types restore them, still hiding the follow icon
        // when user_id is -1.
        if (bean.getType() == 2) {
            ll_star_container.setVisibility(View.INVISIBLE);
            iv_follow.setVisibility(View.INVISIBLE);
            tv_follow_count.setVisibility(View.INVISIBLE);
        } else {
            ll_star_container.setVisibility(View.VISIBLE);
            iv_follow.setVisibility(bean.getUser_id() == -1 ? View.GONE : View.VISIBLE);
            tv_follow_count.setVisibility(View.VISIBLE);
        }
        rl_nav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The address TextView is passed so the dialog uses the exact text shown in this
                // row.
                showNavDialog(tv_adress, bean);
            }
        });


    }

    /**
     * Sends a follow request with the bean's user id as a string. The outcome arrives through
     * onError: a NoDataReturnException is treated as a successful follow, any other error shows a
     * failure toast, and onNext does nothing.
     */
    private void doFollow(final ImageView iv_follow, final HomeNearbyListBean bean) {
        HomeRepertory repertory = new HomeRepertory();
        repertory.doFollow(bean.getUser_id() + "").subscribeWith(new BaseAcSubsriber<BaseResponse>() {

            @Override
            public void onNext(BaseResponse baseResponse) {

            }

            @Override
            public void onError(Throwable t) {
                // If the uid is "-1" when the response arrives, the login screen opens whatever
                // the outcome.
                if (!YxyApp.getUid().equals("-1")) {
                    if (t instanceof NoDataReturnException) {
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
     * Mirror of doFollow for unfollowing: a NoDataReturnException counts as success and sets the
     * unfollowed icon and is_follow 0, while any other throwable shows the unfollow failure toast.
     * When the uid is "-1" at that point, the login screen opens instead.
     */
    private void unFollow(final ImageView iv_follow, final HomeNearbyListBean bean) {
        HomeRepertory repertory = new HomeRepertory();
        repertory.unFollow(bean.getUser_id() + "").subscribeWith(new BaseAcSubsriber<BaseResponse>() {

            @Override
            public void onNext(BaseResponse baseResponse) {

            }

            @Override
            public void onError(Throwable t) {
                if (t instanceof NoDataReturnException) {
                    if (!YxyApp.getUid().equals("-1")) {
                        if (t instanceof NoDataReturnException) {
                            ToastUtils.showShortToast("取消关注成功");
                            iv_follow.setImageResource(R.drawable.icon_attention);
                            bean.setIs_follow(0);
                        } else {
                            ToastUtils.showShortToast("关注失败");
                        }
                    } else {
                        context.startActivity(new Intent(context, LoginActivity.class));
                    }
                } else {
                    ToastUtils.showShortToast("取消关注失败");
                }
            }
        });

    }

    private void showNavDialog(final TextView tv_adress, final HomeNearbyListBean bean) {
        // The dialog content is inflated afresh on every tap, so each call builds a new Dialog
        // with its own listeners.
        View view = View.inflate(context, R.layout.dialog_goto_nav, null);
        TextView tv_baidu = view.findViewById(R.id.tv_baidu);
        TextView tv_gaode = (TextView) view.findViewById(R.id.tv_gaode);
        TextView tv_tencent = (TextView) view.findViewById(R.id.tv_tencent);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        //创建弹框并设置参数
        final Dialog dialog = new Dialog(context, R.style.Theme_Normall);
        dialog.setContentView(view);
        // 2、设置大小随着屏幕变化
        WindowManager windowManager = ((Activity) context).getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        // Width comes from the default display, so the dialog spans the screen; these params take
        // effect only when setAttributes writes them back below.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = display.getWidth(); //设置宽度
        // 3、设置位置、进入、退出 动画效果
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.AnimationTranslate); // 添加动画

        dialogWindow.setAttributes(lp);
        dialog.show();
        tv_baidu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each map button first checks that its app is installed. Lat and lng are strings
                // parsed with Double.parseDouble, so a null or non-numeric value throws when the
                // button is tapped. None of the map buttons dismiss the dialog; the cancel button
                // does.
                if (MapUtil.isBaiduMapInstalled()) {
                    MapUtil.openBaiDuNavi(context, 0, 0, null,
                            Double.parseDouble(bean.getLat()), Double.parseDouble(bean.getLng()), tv_adress.getText().toString());
                } else {
                    ToastUtils.showShortToast("尚未安装百度地图");
                }

            }
        });
        tv_gaode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MapUtil.isGdMapInstalled()) {
                    MapUtil.openGaoDeNavi(context, 0, 0, null,
                            Double.parseDouble(bean.getLat()), Double.parseDouble(bean.getLng()), tv_adress.getText().toString());
                } else {
                    ToastUtils.showShortToast("尚未安装高德地图");
                }

            }
        });
        tv_tencent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MapUtil.isTencentMapInstalled()) {
                    MapUtil.openTencentMap(context, 0, 0, null,
                            Double.parseDouble(bean.getLat()), Double.parseDouble(bean.getLng()), tv_adress.getText().toString());
                } else {
                    ToastUtils.showShortToast("尚未安装腾讯地图");
                }

            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
    }


}
