/*
 * ListView adapter over a FilterBean list, showing each entry's name and an avatar in a reused
 * item_group row. setData replaces the list and refreshes the view. The type fixed at construction
 * chooses the avatar: a fixed placeholder for 0, or a circular Glide image for any other value.
 */
package com.velnono.yxy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velnono.yxy.R;
import com.velnono.yxy.bean.FilterBean;
import com.velnono.yxy.utils.glide.GlideCircleTransform;

import java.util.ArrayList;
import java.util.List;

/**
 * Chat rows (groups or contacts) with a name and an avatar. Type 0 lists groups, which have no
 * picture of their own; type 1 lists contacts (and conversations) with their avatar.
 */
public class GroupAdapter extends BaseAdapter {
    private Context context;
    /**
     * 0 shows the placeholder avatar, and any other value loads bean.getImage().
     */
    private int type;
    /**
     * This is never null, because setData swaps a null argument for an empty list and getCount
     * then returns 0.
     */
    private List<FilterBean> mList = new ArrayList<>();

    public GroupAdapter(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    public void setData(List<FilterBean> list) {
        // The caller's list is kept by reference, not copied.
        mList = list == null ? new ArrayList<FilterBean>() : list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public FilterBean getItem(int position) {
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
            // item_group also holds a radio button; it is hidden once at inflation, and recycled
            // rows keep it hidden.
            convertView.findViewById(R.id.rb_check).setVisibility(View.GONE);
        }
        FilterBean bean = mList.get(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(bean.getName());
        ImageView img_head = convertView.findViewById(R.id.img_head);
        if (type == 0) {
            // The avatar is set on every bind, so a recycled row does not keep an earlier
            // contact's image.
            img_head.setImageResource(R.drawable.head_placeholder);
        } else {
            // The placeholder shows while loading and again on error, and GlideCircleTransform
            // crops the avatar to a circle.
            Glide.with(context).load(bean.getImage()).placeholder(R.drawable.head_placeholder)
                    .error(R.drawable.head_placeholder).transform(new GlideCircleTransform(context)).into(img_head);
        }
        return convertView;
    }
}
