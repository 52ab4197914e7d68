/*
 * Adapts Glide to the banner library's ImageLoader. Each path is turned into a string and loaded
 * center-cropped, with a placeholder shown until the image arrives.
 */
package com.velnono.yxy.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.velnono.yxy.R;
import com.youth.banner.loader.ImageLoader;

/**
 * Loads banner pictures with Glide.
 */
public class GlideImageloader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        Glide.with(context).load(String.valueOf(path)).placeholder(R.drawable.img_placeholder).centerCrop().into(imageView);
    }
}
