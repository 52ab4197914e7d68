package com.velnono.yxy.fragment;

import android.support.v4.app.Fragment;

/**
 * Base of the fragments shown as ViewPager pages (community sub-tabs, a user's home tabs, school
 * category tabs).
 */
public class ViewPagerFragment extends Fragment {
}
