/*
 * ListView adapter for choosing notice recipients. setData installs the list, and getView shows
 * each entry's class name beside a radio button that mirrors the entry's chosen flag. A tap on the
 * row flips that flag on the UserInfo itself. The selection lives only in the beans, so a caller
 * reads it by going through getList() and checking isChose().
 */
package com.velnono.yxy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.velnono.yxy.R;
import com.velnono.yxy.bean.UserInfo;

import java.util.ArrayList;

/**
 * Notice recipients with a check mark each; a tap on a row toggles UserInfo.isChose().
 */
public class NotifiChoseAdapter extends BaseAdapter {
    private Context context;
    /**
     * This is never null, because setData replaces a null argument with an empty list.
     */
    private ArrayList<UserInfo> mList = new ArrayList<>();

    public NotifiChoseAdapter(Context context) {
        this.context = context;
    }

    public void setData(ArrayList<UserInfo> list) {
        mList = list == null ? new ArrayList<UserInfo>() : list;
        notifyDataSetChanged();
    }

    /**
     * This is the live list, and the chosen flags on its beans are the current selection.
     */
    public ArrayList<UserInfo> getList() {
        return mList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public UserInfo getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_group, parent, false);
            // The item_group layout is reused with the avatar hidden; this is done once at
            // inflation because recycled rows keep it hidden.
            convertView.findViewById(R.id.img_head).setVisibility(View.GONE);
        }
        final UserInfo bean = mList.get(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(bean.getClass_name());
        final RadioButton rb_check = convertView.findViewById(R.id.rb_check);
        // The row handles the tap, so the button itself must not take it.
        rb_check.setClickable(false);
        // The check is set on every bind, so a recycled row shows this bean's state and not the
        // previous bean's.
        rb_check.setChecked(bean.isChose());
        // Each bind replaces the row's listener with one bound to this position's bean and button.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap turns false into true and back again. Only this row's button is updated,
                // with no notifyDataSetChanged.
                bean.setChose(!bean.isChose());
                rb_check.setChecked(bean.isChose());
            }
        });
        return convertView;
    }
}
