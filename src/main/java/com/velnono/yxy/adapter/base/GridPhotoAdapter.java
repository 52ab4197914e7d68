/*
 * Grid adapter over image strings, each a local path or a URL. getView inflates item_select_photo
 * once per cell, hides its add and delete parts, and loads the string at that position with Glide.
 * The list can be replaced (setData), grown (addData, addAll) or shrunk (remove), and each of
 * these refreshes the grid. getList returns the live list.
 */
package com.velnono.yxy.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.velnono.yxy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of images, each given by a local path or a URL. Every cell is an image; adding is done by
 * the screen's own button.
 */
public class GridPhotoAdapter extends BaseAdapter {
    private Context context;
    /**
     * This is never null, because setData swaps a null argument for an empty list.
     */
    private List<String> list = new ArrayList<>();

    public GridPhotoAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public String getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The picked-photo cell of ImgGridAdapter, without its add and delete parts.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_select_photo, parent, false);
            convertView.findViewById(R.id.ll_add).setVisibility(View.GONE);
            convertView.findViewById(R.id.ivDeleteImg).setVisibility(View.GONE);
        }
        ImageView iv = convertView.findViewById(R.id.sdvItemShowImg);
        // Glide loads both paths and URLs from a plain string. The placeholder shows while
        // loading, and no error image is set.
        Glide.with(context).load(list.get(position)).placeholder(R.drawable.img_placeholder).centerCrop().into(iv);
        return convertView;
    }

    public List<String> getList() {
        // The live list is returned, not a copy, so the caller must notify after changing it.
        return list;
    }

    public void addData(String path) {
        list.add(path);
        notifyDataSetChanged();
    }

    public void setData(ArrayList<String> data) {
        // The caller's list becomes the backing list, so later addData and remove calls change
        // that same list.
        list = data == null ? new ArrayList<String>() : data;
        notifyDataSetChanged();
    }

    public void addAll(List<String> data) {
        // data must be non-null, or addAll throws a NullPointerException.
        list.addAll(data);
        notifyDataSetChanged();
    }

    public void remove(int position) {
        // This removes by index (the int overload), not by value; an out-of-range position throws
        // IndexOutOfBoundsException.
        list.remove(position);
        notifyDataSetChanged();
    }
}
