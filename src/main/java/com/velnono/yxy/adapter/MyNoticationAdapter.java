/*
 * Binds notification rows, filling each row's title, send time and content straight from the
 * MyNotification at that position.
 */
package com.velnono.yxy.adapter;

import android.content.Context;
import android.widget.TextView;

import com.velnono.yxy.R;
import com.velnono.yxy.adapter.base.ListBaseAdapter;
import com.velnono.yxy.adapter.base.SuperViewHolder;
import com.velnono.yxy.bean.MyNotification;

public class MyNoticationAdapter extends ListBaseAdapter<MyNotification>{
    public MyNoticationAdapter(Context context){
        super(context);
    }
    @Override
    public int getLayoutId() {
        return R.layout.item_notification;
    }

    @Override
    public MyNotification getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        // Rows come from mDataList in ListBaseAdapter. Unlike the other adapters here, no Context
        // is kept, since nothing is loaded or started.
        MyNotification item = mDataList.get(position);
        TextView tv_title=holder.getView(R.id.tv_title);
        tv_title.setText(item.getTitle());
        TextView tv_date=holder.getView(R.id.tv_date);
        tv_date.setText(item.getSend_time());
        TextView tv_content=holder.getView(R.id.tv_content);
        tv_content.setText(item.getContent());
    }
}
