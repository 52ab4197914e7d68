/*
 * Shows notifications in a list, binding each item's title, content and formatted send time into
 * the notification row layout. The type passed at construction applies to every row, and when it
 * is 0 each bound row's icon gets the yellow circle background.
 */
package com.velnono.yxy.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.velnono.yxy.R;
import com.velnono.yxy.adapter.base.ListBaseAdapter;
import com.velnono.yxy.adapter.base.SuperViewHolder;
import com.velnono.yxy.bean.ListNotification;
import com.velnono.yxy.utils.TimeUtils;

public class NotificationAdapter extends ListBaseAdapter<ListNotification> {

    /**
     * Row style selector, fixed for the adapter's life. Only 0 is checked; any other value leaves
     * the icon background as the layout or an earlier bind set it.
     */
    private int type;
    private Context context;

    public NotificationAdapter(Context context, int type) {
        super(context);
        this.type = type;
        this.context = context;
    }

    @Override
    public ListNotification getItem(int position) {
        return mDataList.get(position);
    }


    @Override
    public int getLayoutId() {
        return R.layout.item_notification;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        ListNotification item = mDataList.get(position);
        TextView tv_title = (TextView) holder.getView(R.id.tv_title);
        tv_title.setText(item.getTitle());
        TextView tv_date = (TextView) holder.getView(R.id.tv_date);
        tv_date.setText(TimeUtils.millis2String(item.getSend_time()));
        TextView tv_content = (TextView) holder.getView(R.id.tv_content);
        tv_content.setText(item.getContent());
        if (type == 0) {
            View img_icon = holder.getView(R.id.img_icon);
            img_icon.setBackgroundResource(R.drawable.yellow_circle);
        }
    }
}
