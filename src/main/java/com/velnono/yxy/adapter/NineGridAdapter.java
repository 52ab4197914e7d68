/*
 * Grid adapter for a post's picture thumbnails. Each cell inflates or reuses item_nine_grid_img,
 * and Glide loads the URL at that position into it. The URL list comes in through the constructor
 * by reference and must be non-null. getItem returns the URL for a position so a tap handler can
 * look it up.
 */
package com.velnono.yxy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.velnono.yxy.R;

import java.util.ArrayList;

/**
 * Thumbnails of a post's pictures for a NoScrollGridView; the host opens the pager on a tap.
 */
public class NineGridAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<String> urls;

    public NineGridAdapter(Context context, ArrayList<String> urls) {
        this.context = context;
        this.urls = urls;
    }

    @Override
    public int getCount() {
        // The cell count equals the URL count; this adapter sets no upper limit.
        return urls.size();
    }

    @Override
    public String getItem(int position) {
        return urls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_nine_grid_img, parent, false);
        }
        ImageView iv_img = convertView.findViewById(R.id.iv_img);
        // The same placeholder shows while loading and on error, and centerCrop fills the cell by
        // cutting off whatever overflows it.
        Glide.with(context).load(urls.get(position)).placeholder(R.drawable.img_placeholder)
                .error(R.drawable.img_placeholder).centerCrop().into(iv_img);
        return convertView;
    }
}
