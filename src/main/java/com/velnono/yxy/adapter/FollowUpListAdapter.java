/*
 * Lists follow-up contacts in item_follow_up_list rows with parent name, phone and a status label.
 * Each row has two image buttons: one opens FollowUpInfoActivity with the contact id and status,
 * the other opens FollowUpReminderActivity with the id alone. The listeners are set anew on every
 * bind and capture that row's bean.
 */
package com.velnono.yxy.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnono.yxy.R;
import com.velnono.yxy.activity.schoolmain.FollowUpInfoActivity;
import com.velnono.yxy.activity.schoolmain.FollowUpReminderActivity;
import com.velnono.yxy.adapter.base.ListBaseAdapter;
import com.velnono.yxy.adapter.base.SuperViewHolder;
import com.velnono.yxy.bean.FollowUpListBean;

public class FollowUpListAdapter extends ListBaseAdapter<FollowUpListBean> {
    private Context context;

    public FollowUpListAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_follow_up_list;
    }

    @Override
    public FollowUpListBean getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        final FollowUpListBean bean=mDataList.get(position);
        ImageView iv_follow_up_info=holder.getView(R.id.iv_follow_up_info);
        ImageView iv_reminder=holder.getView(R.id.iv_reminder);
        TextView tv_name=holder.getView(R.id.tv_name);
        TextView tv_phone=holder.getView(R.id.tv_phone);
        TextView tv_type=holder.getView(R.id.tv_type);
        // Appending an empty string turns a null name into the text "null" rather than leaving the
        // view empty.
        tv_name.setText(bean.getPatriarch_name()+"");
        tv_phone.setText(bean.getPhone());
        // Status 0, 1, 3 and 4 map to the four labels; any other value leaves tv_type empty.
        int type = bean.getFollow_up_status();
        // The label is cleared first because a recycled row would otherwise keep the previous
        // contact's status.
        tv_type.setText("");
        if (type == 0) {
            tv_type.setText("未试听");
        }
        if (type == 1) {

            tv_type.setText("已试听");
        }

        if (type == 3) {
            tv_type.setText("已预约");
        }
        if (type == 4) {

            tv_type.setText("已报名");
        }

        iv_follow_up_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, FollowUpInfoActivity.class);
                // The id goes as a String extra under cid while status goes as an int, so the
                // receiver must read each with the matching getter.
                intent.putExtra("cid", "" + bean.getId());
                intent.putExtra("status", bean.getFollow_up_status());

                context.startActivity(intent);
            }
        });


        iv_reminder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, FollowUpReminderActivity.class);
                // Only the id is passed here, again as a String.
                intent.putExtra("cid","" + bean.getId());
                context.startActivity(intent);
            }
        });
    }

}
