/*
 * Lists subscription rows with a round logo, a name and a reminder switch whose label follows the
 * bean's is_remind. Tapping the switch flips is_remind between 1 and 0 on the bean and rewrites
 * the label at once.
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
import com.velnono.yxy.bean.RemindListBean;
import com.velnono.yxy.utils.glide.GlideCircleTransform;

public class MySubscribeAdapter extends ListBaseAdapter<RemindListBean> {
    private Context context;
    public MySubscribeAdapter(Context context){
        super(context);
        this.context=context;
    }
    @Override
    public int getLayoutId() {
        return R.layout.item_my_subscribe;
    }

    @Override
    public RemindListBean getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        final RemindListBean bean=mDataList.get(position);
        ImageView iv_head=holder.getView(R.id.iv_head);
        final TextView tv_name=holder.getView(R.id.tv_name);
        TextView tv_desc=holder.getView(R.id.tv_desc);
        LinearLayout ll_notice=holder.getView(R.id.ll_notice);
        final ImageView iv_notice=holder.getView(R.id.iv_notice);
        final TextView tv_notice=holder.getView(R.id.tv_notice);
        int status=bean.getIs_remind();
        // Only 1 counts as on, and 0 or any other value shows "提醒已关". Both states use icon_remind,
        // so only the label tells them apart.
        if (status==1){
            iv_notice.setImageResource(R.drawable.icon_remind);
            tv_notice.setText("提醒已开");
        }else{
            iv_notice.setImageResource(R.drawable.icon_remind);
            tv_notice.setText("提醒已关");
        }
        Glide.with(context)
                .load(bean.getLogo())
                .asBitmap()
                .placeholder(R.drawable.head_placeholder)
                .transform(new GlideCircleTransform(context))
                .into(iv_head);
        tv_name.setText(bean.getName());
        ll_notice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bean is read again at tap time, so repeated taps alternate: 1 becomes 0 with
                // "提醒已关", and anything else becomes 1 with "提醒已开".
                if (bean.getIs_remind()==1){
                    iv_notice.setImageResource(R.drawable.icon_remind);
                    tv_notice.setText("提醒已关");
                    // Writing the new value back to the bean keeps a later rebind of this row
                    // showing the state the user picked.
                    bean.setIs_remind(0);
                }else{
                    iv_notice.setImageResource(R.drawable.icon_remind);
                    tv_notice.setText("提醒已开");
                    bean.setIs_remind(1);
                }
            }
        });
    }
}
