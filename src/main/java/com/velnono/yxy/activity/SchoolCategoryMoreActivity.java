/*
 * Fetches the category list from HomeRepertory, then builds one SchoolCategoryMoreListFragment per
 * category and hands the list to a pager adapter that starts empty. The TabLayout is linked before
 * any data arrives and is relabelled after the adapter update. For this reason the tab layout and
 * the adapter are fields, reachable from the response callback.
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
import com.velnono.yxy.base.BaseAcSubsriber;
import com.velnono.yxy.base.BaseActivity;
import com.velnono.yxy.base.BaseResponse;
import com.velnono.yxy.bean.CategoryMoreTitleBean;
import com.velnono.yxy.fragment.SchoolCategoryMoreListFragment;
import com.velnono.yxy.repertory.HomeRepertory;

import java.util.ArrayList;

/**
 * All school categories ("更多" on the find tab): one tab per category, each listing its schools.
 */
public class SchoolCategoryMoreActivity extends BaseActivity {
    private TabLayout tabLayout;
    private RefreshPagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_category_more);
        if (Build.VERSION.SDK_INT < 21) {
            findViewById(R.id.view_status).setVisibility(View.GONE);
        }
        ((TextView) findViewById(R.id.tv_title)).setText("全部分类");
        findViewById(R.id.rv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        // The adapter is created with no pages because the category list arrives later.
        adapter = new RefreshPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        // Linking before the data arrives lets the tabs follow the adapter's later changes.
        tabLayout.setupWithViewPager(viewPager);
        getCategoryTitleList();
    }

    private void getCategoryTitleList() {
        new HomeRepertory().getCategoryTitleList()
                .subscribeWith(new BaseAcSubsriber<BaseResponse<ArrayList<CategoryMoreTitleBean>>>() {
                    @Override
                    public void onNext(BaseResponse<ArrayList<CategoryMoreTitleBean>> response) {
                        ArrayList<CategoryMoreTitleBean> titles = response.getData();
                        // A response without data leaves the pager empty.
                        if (titles == null) {
                            return;
                        }
                        ArrayList<Fragment> fragments = new ArrayList<>();
                        for (int i = 0; i < titles.size(); i++) {
                            // Each page gets its position and the category id as a string; for
                            // example, id 12 at position 0 gives (0, "12").
                            fragments.add(new SchoolCategoryMoreListFragment(i, "" + titles.get(i).getId()));
                        }
                        adapter.set(fragments);
                        // the tabs are rebuilt from the adapter, which has no titles
                        for (int i = 0; i < titles.size(); i++) {
                            // Names are read in the same order the fragments were built, so tab i
                            // labels page i.
                            tabLayout.getTabAt(i).setText(titles.get(i).getName());
                        }
                    }
                });
    }
}
