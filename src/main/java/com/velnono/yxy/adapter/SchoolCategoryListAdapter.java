/*
 * Binds school rows for a list built on ListBaseAdapter: each row shows a circular logo loaded
 * with Glide, the school name, its distance in km, one label per service and a row of stars for
 * the rounded rating. No click handling is set on these rows.
 */
package com.velnono.yxy.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velnono.yxy.R;
import com.velnono.yxy.adapter.base.ListBaseAdapter;
import com.velnono.yxy.adapter.base.SuperViewHolder;
import com.velnono.yxy.bean.HomeNearbyListBean;
import com.velnono.yxy.utils.glide.GlideCircleTransform;

public class SchoolCategoryListAdapter extends ListBaseAdapter<HomeNearbyListBean> {

    /**
     * Kept so that Glide and View.inflate in onBindItemHolder use the same context that was passed
     * to the base class.
     */
    private Context context;

    public SchoolCategoryListAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_school_category_list;
    }

    @Override
    public HomeNearbyListBean getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, final int position) {
        final HomeNearbyListBean bean = mDataList.get(position);
        ImageView iv_head = holder.getView(R.id.iv_head);
        TextView tv_school_name = holder.getView(R.id.tv_school_name);
        TextView tv_distance = holder.getView(R.id.tv_distance);
        LinearLayout ll_star_container = holder.getView(R.id.ll_star_container);
        LinearLayout ll_class_category = holder.getView(R.id.ll_class_category);
        Glide.with(context)
                .load(bean.getLogo())
                .asBitmap()
                .placeholder(R.drawable.img_placeholder)
                .transform(new GlideCircleTransform(context))
                .into(iv_head);

        tv_school_name.setText(bean.getName());
        // The distance is appended as-is with a "km" suffix, e.g. a distance of 1.5 shows "1.5km".
        tv_distance.setText(bean.getDistance()+"km");
        // Both containers are cleared first so that a row bound again does not keep labels or
        // stars added for earlier data.
        ll_star_container.removeAllViews();
        ll_class_category.removeAllViews();
        for(int i=0;i<bean.getServices().size();i++){
            View view = View.inflate(context, R.layout.item_class_category_label, null);
            TextView tv_name = (TextView)view.findViewById(R.id.tv_name);
            tv_name.setText(bean.getServices().get(i));
            ll_class_category.addView(view);

            // An empty TextView 10 pixels wide follows every label as a gap, including after the
            // last label.
            TextView text_view = new TextView(context);
            text_view.setWidth(10);
            ll_class_category.addView(text_view);
        }

        // Adding 0.5 before the int cast rounds to the nearest whole star for non-negative
        // ratings, e.g. 3.6 gives 4 stars and 3.4 gives 3.
        int star_count =   (int) (bean.getRating()+0.5);
        for(int i = 0;i<star_count;i++){
            View view = View.inflate(context, R.layout.item_big_star, null);
            ll_star_container.addView(view);
        }


    }





}
