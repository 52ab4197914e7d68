/*
 * Builds the community screen once: three CommunityChildFragment feeds, one per action, plus a
 * XueKaNoFragment, shown in a ViewPager tied to a TabLayout. The fragments list feeds both the
 * pager adapter and getFragmentTab, so a pager position is also an index into that list.
 * getFragmentTab refreshes whichever page is shown. publish either sends a logged-out user to
 * login or opens a chooser that starts the image, video or question screen.
 */
package com.velnono.yxy.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velnono.yxy.R;
import com.velnono.yxy.YxyApp;
import com.velnono.yxy.activity.LoginActivity;
import com.velnono.yxy.activity.QuizActivity;
import com.velnono.yxy.activity.RecordVideoActivity;
import com.velnono.yxy.activity.UploadImgActivity;
import com.velnono.yxy.adapter.RefreshPagerAdapter;
import com.velnono.yxy.base.BaseFragment;

import java.util.ArrayList;

/**
 * Community tab of MainActivity: the feed sub-tabs (recommend, follow, local city), the 学咖号 tab,
 * and the publish entry (image post, video post, question).
 */
public class CommunityFragment extends BaseFragment {
    // action sent to GET issues for each feed sub-tab (position 0, 1, 2)
    private static final String[] ACTIONS = {"recommend", "follow", "city"};
    /**
     * One title per page in pager order; the fourth title labels the XueKaNoFragment added after
     * the ACTIONS feeds.
     */
    private static final String[] TITLES = {"推荐", "关注", "同城", "学咖号"};

    private View rootView;
    private ViewPager viewPager;
    private ArrayList<Fragment> fragments = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Without this early return, a second onCreateView would append four more fragments to the
        // same list.
        if (rootView != null) {
            return rootView;
        }
        rootView = inflater.inflate(R.layout.fragment_community, container, false);
        if (Build.VERSION.SDK_INT < 21) {
            rootView.findViewById(R.id.view_status).setVisibility(View.GONE);
        }
        for (int i = 0; i < ACTIONS.length; i++) {
            // Each feed gets its pager position and the matching action, e.g. position 1 with
            // "follow".
            fragments.add(new CommunityChildFragment(i, ACTIONS[i]));
        }
        fragments.add(new XueKaNoFragment());
        viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
        // A limit of size - 1, here 3, keeps all four pages alive once created instead of
        // destroying far ones.
        viewPager.setOffscreenPageLimit(fragments.size() - 1);
        viewPager.setAdapter(new RefreshPagerAdapter(getChildFragmentManager(), fragments));
        TabLayout tabLayout = (TabLayout) rootView.findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(viewPager);
        // setupWithViewPager builds the tabs from the adapter, so getTabAt(i) is non-null only
        // while the adapter reports at least four pages.
        for (int i = 0; i < TITLES.length; i++) {
            tabLayout.getTabAt(i).setText(TITLES[i]);
        }
        rootView.findViewById(R.id.tv_publish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publish();
            }
        });
        return rootView;
    }

    /**
     * Called by MainActivity on a double tap of the community tab: reloads the shown sub-tab.
     */
    public void getFragmentTab() {
        if (viewPager == null) {
            return;
        }
        // The current pager position indexes fragments directly, because the adapter was built
        // from this same list.
        Fragment fragment = fragments.get(viewPager.getCurrentItem());
        // A page whose view is not created yet has nothing to reload.
        if (fragment.getView() == null) {
            return;
        }
        if (fragment instanceof CommunityChildFragment) {
            ((CommunityChildFragment) fragment).scrollToTopRefresh();
        } else {
            // XueKaNoFragment fetches its lists each time its view is created
            getChildFragmentManager().beginTransaction().detach(fragment).attach(fragment).commit();
        }
    }

    private void publish() {
        if (YxyApp.getUid().equals("-1")) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
            return;
        }
        new AlertDialog.Builder(getActivity())
                .setItems(new String[]{"图片", "视频", "提问"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // a post, not an answer to a question
                        YxyApp.isPublishQuestion = 0;
                        // Item 0 opens UploadImgActivity, 1 opens RecordVideoActivity, and any
                        // other index, here only 2, opens QuizActivity.
                        Class<?> target = which == 0 ? UploadImgActivity.class
                                : which == 1 ? RecordVideoActivity.class : QuizActivity.class;
                        startActivity(new Intent(getActivity(), target));
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
