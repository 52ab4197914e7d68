/*
 * Shows a swipeable gallery of image URLs passed in the launching Intent. onCreate reads the URL
 * list and the start index, then installs ImageAdapter, which builds one ImageView per page and
 * loads it with Glide. It also adds a page-change listener that keeps the title counter in step.
 * The urls field is shared by the adapter and showIndicator, so it is filled before either is
 * used.
 */
package com.velnono.yxy.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velnono.yxy.R;
import com.velnono.yxy.base.BaseActivity;

import java.util.ArrayList;

/**
 * Pages through the "image_urls" pictures starting at "image_index", with "i/n" in the title bar.
 * A tap on a picture closes the screen.
 */
public class ImagePagerActivity extends BaseActivity {
    /**
     * Never null after onCreate, because a missing extra becomes an empty list; getCount and
     * showIndicator rely on this.
     */
    private ArrayList<String> urls;
    private TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_pager);
        if (Build.VERSION.SDK_INT < 21) {
            findViewById(R.id.view_status).setVisibility(View.GONE);
        }
        findViewById(R.id.rv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_title = (TextView) findViewById(R.id.tv_title);
        urls = getIntent().getStringArrayListExtra("image_urls");
        if (urls == null) {
            urls = new ArrayList<>();
        }
        // The index defaults to 0 when the extra is absent.
        int index = getIntent().getIntExtra("image_index", 0);
        ViewPager vp_image = (ViewPager) findViewById(R.id.vp_image);
        vp_image.setAdapter(new ImageAdapter());
        vp_image.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
        // An out-of-range index is ignored and the pager stays on page 0; for example, index 5
        // with 3 URLs, or a negative index. Index 0 needs no call.
        if (index > 0 && index < urls.size()) {
            // Passing false jumps straight to the page without the scroll animation.
            vp_image.setCurrentItem(index, false);
        }
        // This call is needed for page 0, which triggers no onPageSelected. For example, starting
        // at index 2 with 4 URLs makes the title read 3/4.
        showIndicator(vp_image.getCurrentItem());
    }

    private void showIndicator(int position) {
        // The counter is 1-based, and an empty list shows an empty title instead of 1/0.
        tv_title.setText(urls.isEmpty() ? "" : (position + 1) + "/" + urls.size());
    }

    private class ImageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page key is the ImageView returned by instantiateItem, so views are matched to
            // pages by identity.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(ImagePagerActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // The view is added to the container before it is returned, because the pager only
            // displays views its container holds.
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            Glide.with(ImagePagerActivity.this).load(urls.get(position)).into(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view when the pager drops that page, so views of distant pages are
            // not kept.
            container.removeView((View) object);
        }
    }
}
