/*
 * Pages fragments from a list in a ViewPager. set swaps the whole list and add inserts one
 * fragment, and each is followed by notifyDataSetChanged.
 */
package com.velnono.yxy.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class RefreshPagerAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> mList;

    public RefreshPagerAdapter(FragmentManager fm) {
        super(fm);
        mList = new ArrayList<>();
    }

    public RefreshPagerAdapter(FragmentManager fm, ArrayList<Fragment> list) {
        super(fm);
        mList = getBean(list);
    }

    @Override
    public Fragment getItem(int arg0) {

        return mList.get(arg0);
    }
    @Override
    public int getCount() {
        return mList.size();
    }

    /**
     * Returning POSITION_NONE makes the pager treat every page as gone on each data change, so it
     * rebuilds them and set or add show the new fragments.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    public void set(List<Fragment> list) {
        mList = null;
        mList = list;
        notifyDataSetChanged();
    }

    public void add(int position, Fragment object) {
        mList.add(position, object);
        notifyDataSetChanged();
    }


    /**
     * Null becomes a new empty list; otherwise the caller's list itself is kept.
     */
    private ArrayList<Fragment> getBean(ArrayList<Fragment> list) {
        if (list == null) {
            return new ArrayList<>();
        } else {
            return list;
        }
    }

}
