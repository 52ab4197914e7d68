/*
 * Builds the school-review screen as two MyCommentListFragment pages in a ViewPager backed by
 * RefreshPagerAdapter, with a TabLayout linked to the pager for switching. Everything is wired
 * once in onCreate, and the activity keeps no state of its own.
 */
package com.velnono.yxy.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.velnono.yxy.R;
import com.velnono.yxy.adapter.RefreshPagerAdapter;
import com.velnono.yxy.base.BaseActivity;
import com.velnono.yxy.fragment.MyCommentListFragment;

import java.util.ArrayList;

/**
 * My school reviews: schools waiting for a review and the reviews already written.
 */
public class CommentActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        // Below API 21 the view_status spacer is set to GONE, so it takes no space in the layout.
        if (Build.VERSION.SDK_INT < 21) {
            findViewById(R.id.view_status).setVisibility(View.GONE);
        }
        ((TextView) findViewById(R.id.tv_title)).setText("学校评价");
        findViewById(R.id.rv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ArrayList<Fragment> fragments = new ArrayList<>();
        // The int passed to each page selects which list it loads. Index 0 is the page labelled
        // pending and index 1 the page labelled done, going by the tab texts set below.
        fragments.add(new MyCommentListFragment(0));
        fragments.add(new MyCommentListFragment(1));
        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(new RefreshPagerAdapter(getSupportFragmentManager(), fragments));
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        // setupWithViewPager creates one tab per adapter page, so tab texts can only be set after
        // this call, and tab indices follow fragment order.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.getTabAt(0).setText("待评价");
        tabLayout.getTabAt(1).setText("已评价");
    }
}
