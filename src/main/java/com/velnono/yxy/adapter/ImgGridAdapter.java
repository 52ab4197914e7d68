/*
 * Backs a photo-picker grid in which each path in imgList becomes a thumbnail cell with preview
 * and delete taps. While fewer than maxImgCount images are held, one extra trailing cell opens the
 * gallery. The adapter never edits the list itself: it hands positions to the FreshImgCallBack set
 * through setImgShowFresh, and that callback is where the list is changed.
 */
package com.velnono.yxy.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.squareup.picasso.Picasso;
import com.velnono.yxy.R;

import java.util.ArrayList;

public class ImgGridAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference, not copied, so changes the caller makes to this list appear the next time
     * the grid is refreshed.
     */
    private ArrayList<String> imgList;
    private int maxImgCount;
    /**
     * Must be set before any cell is tapped, because every click handler calls it directly.
     */
    private FreshImgCallBack freshImgCallBack;

    /**
     * 构造方法
     * @param context
     * @param imgList      图片列表
     * @param maxImgCount     最大图片张数
     */
    public ImgGridAdapter(Context context, ArrayList<String> imgList, int maxImgCount) {
        super();
        this.context = context;
        this.imgList = imgList;
        this.maxImgCount = maxImgCount;
    }

    public void setImgShowFresh(FreshImgCallBack freshImgCallBack) {
        this.freshImgCallBack = freshImgCallBack;
    }

    @Override
    public int getCount() {
        // Adds one cell for the add button until the limit is reached. With maxImgCount 9, three
        // images give 4 cells, and nine images give 9 cells with no add cell.
        return imgList.size() < maxImgCount ? imgList.size() + 1 : maxImgCount;
    }

    @Override
    public Object getItem(int position) {
        // Only valid for positions below imgList.size(), because the trailing add cell has no list
        // entry.
        return imgList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder =null;
        // the holder is never stored as a tag, so a fresh item view is always inflated
        if (0 != 0) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_select_photo, null);
            holder.sdvItemShowImg = (ImageView) convertView.findViewById(R.id.sdvItemShowImg);
            holder.ivDeleteImg = (ImageView) convertView.findViewById(R.id.ivDeleteImg);
            holder.ll_add = (LinearLayout) convertView.findViewById(R.id.ll_add);
            holder.ll_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    freshImgCallBack.openGallery();
                }
            });
            holder.rlItemShow = (RelativeLayout) convertView.findViewById(R.id.rlItemShow);
        }
        // Index imgList.size() is the add cell, and it exists only when getCount left room for it.
        if (position == imgList.size()) {
            holder.ll_add.setVisibility(View.VISIBLE);
            holder.ivDeleteImg.setVisibility(View.GONE);
        }else{
            holder.ll_add.setVisibility(View.GONE);
            holder.rlItemShow.setVisibility(View.VISIBLE);
            Glide.with(context).load(Uri.parse("file://"+imgList.get(position))).into(holder.sdvItemShowImg);
        }

        // Both image listeners are attached to every cell, so each one checks the position again
        // to keep taps on the add cell from reaching preview or delete.
        holder.sdvItemShowImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position != imgList.size()) {
                    freshImgCallBack.previewImg(position);
                }
            }
        });
        holder.ivDeleteImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position != imgList.size()) {
                    freshImgCallBack.updateGvImgShow(position);
                }
            }
        });
        return convertView;
    }

    private void showImg(int position, ViewHolder holder) {
        holder.ll_add.setVisibility(View.GONE);
        holder.rlItemShow.setVisibility(View.VISIBLE);
        Picasso.with(context).load(Uri.parse("file://" + imgList.get(position))).into(holder.sdvItemShowImg);
    }

    /**
     * Implemented by the host screen, which owns the image list. updateGvImgShow gets the index of
     * the image whose delete icon was tapped, previewImg gets the index of the tapped thumbnail,
     * and openGallery runs when the add cell is tapped.
     */
    public interface FreshImgCallBack {
        /**
         * 刷新展示图片
         * @param postion
         */
        void updateGvImgShow(int postion);

        /**
         * 预览图片
         * @param postion
         */
        void previewImg(int postion);

        /**调用相册*/
        void openGallery();
    }

    class ViewHolder {
        ImageView sdvItemShowImg;
        ImageView ivDeleteImg;
        LinearLayout ll_add;
        RelativeLayout rlItemShow;
    }
}
