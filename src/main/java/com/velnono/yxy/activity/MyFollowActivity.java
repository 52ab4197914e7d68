/*
 * Shows follows and fans for one user_id as two MyFollowListFragment pages, with page index 0 for
 * follows and 1 for fans, matching TITLES. The title bar joins a prefix chosen by isMyself with
 * the selected page's title. A page listener keeps it current, and onCreate also sets it for the
 * starting page.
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
import com.velnono.yxy.fragment.MyFollowListFragment;

import java.util.ArrayList;

/**
 * A user's follows and fans in two tabs; extra followOrFans (0 follows, 1 fans) picks the first
 * tab shown.
 */
public class MyFollowActivity extends BaseActivity {
    /**
     * Tab texts and title suffixes, indexed the same way as the fragment list.
     */
    private static final String[] TITLES = {"关注", "粉丝"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_follow);
        if (Build.VERSION.SDK_INT < 21) {
            findViewById(R.id.view_status).setVisibility(View.GONE);
        }
        findViewById(R.id.rv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // "isMyself" defaults to false, which gives the other-user prefix.
        final boolean isMyself = getIntent().getBooleanExtra("isMyself", false);
        int followOrFans = getIntent().getIntExtra("followOrFans", 0);
        // Null when the extra is absent; it is passed unchanged to both pages.
        String user_id = getIntent().getStringExtra("user_id");
        final TextView tv_title = (TextView) findViewById(R.id.tv_title);

        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(new MyFollowListFragment(0, user_id));
        fragments.add(new MyFollowListFragment(1, user_id));
        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(new RefreshPagerAdapter(getSupportFragmentManager(), fragments));
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < TITLES.length; i++) {
            tabLayout.getTabAt(i).setText(TITLES[i]);
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                tv_title.setText((isMyself ? "我的" : "TA的") + TITLES[position]);
            }
        });
        // Any value other than 1, such as 2 or -1, falls back to the follows page.
        int start = followOrFans == 1 ? 1 : 0;
        viewPager.setCurrentItem(start);
        // Set directly because starting at page 0 triggers no page change. For example, isMyself
        // true with followOrFans 1 gives the my-fans title.
        tv_title.setText((isMyself ? "我的" : "TA的") + TITLES[start]);
    }
}
