/*
 * Switches between a today and a history attendance fragment in fl_content using two tabs. The
 * today fragment is added on a fresh start. The history one is created up front but only added on
 * its first tab click. Tab clicks hide both fragments and show the chosen one in a single
 * transaction, so neither is re-created on switching. After recreation the fragments are found
 * again by their tags rather than created anew.
 */
package com.velnono.yxy.activity.schoolmain;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnono.yxy.R;
import com.velnono.yxy.base.BaseActivity;
import com.velnono.yxy.fragment.schoolmain.ParentsHistoryAttendanceFragment;
import com.velnono.yxy.fragment.schoolmain.ParentsTodayAttendanceFragment;

public class PAttendanceAvtivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_title_right, tv_today, tv_history;
    private ParentsTodayAttendanceFragment mParentsTodayAttendanceFragment;
    private ParentsHistoryAttendanceFragment mParentsHistoryAttendanceFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_attendance);
        super.onCreate(savedInstanceState);
        // The view_status view is hidden on API levels below 21.
        if (Build.VERSION.SDK_INT < 21)
            findViewById(R.id.view_status).setVisibility(View.GONE);
        ((RelativeLayout) findViewById(R.id.rv_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title)).setText("考勤提醒");
        tv_title_right = (TextView) findViewById(R.id.tv_title_right);
        tv_today = (TextView) findViewById(R.id.tv_today);
        tv_history = (TextView) findViewById(R.id.tv_history);
        tv_today.setOnClickListener(this);
        tv_history.setOnClickListener(this);
        FragmentManager fm = getFragmentManager();
        // The FragmentManager restores added fragments on recreation, so they are looked up by the
        // tags used when adding them; a fragment that was never added comes back null and is
        // created below.
        if (savedInstanceState != null) {
            mParentsTodayAttendanceFragment = (ParentsTodayAttendanceFragment) fm.findFragmentByTag("today");
            mParentsHistoryAttendanceFragment = (ParentsHistoryAttendanceFragment) fm.findFragmentByTag("history");
        }
        if (mParentsHistoryAttendanceFragment == null)
            mParentsHistoryAttendanceFragment = new ParentsHistoryAttendanceFragment();
        // Only a newly created today fragment is added here, so a restored one is not added twice.
        if (mParentsTodayAttendanceFragment == null) {
            mParentsTodayAttendanceFragment = new ParentsTodayAttendanceFragment();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(R.id.fl_content, mParentsTodayAttendanceFragment, "today");
            transaction.commit();
        }
    }

    @Override
    public void onClick(View v) {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.hide(mParentsTodayAttendanceFragment);
        transaction.hide(mParentsHistoryAttendanceFragment);
        tv_today.setTextColor(getResources().getColor(R.color.myGray));
        tv_history.setTextColor(getResources().getColor(R.color.myGray));
        switch (v.getId()) {
            case R.id.tv_today:
                tv_today.setTextColor(getResources().getColor(R.color.mainColor));
                // A fragment is added with its tag on first selection, which lets onCreate find it
                // by tag later; the show after the add undoes the hide queued above.
                if (!mParentsTodayAttendanceFragment.isAdded()) {
                    transaction.add(R.id.fl_content, mParentsTodayAttendanceFragment, "today");
                    transaction.show(mParentsTodayAttendanceFragment);
                } else {
                    transaction.show(mParentsTodayAttendanceFragment);
                }
                transaction.commit();
                break;
            case R.id.tv_history:
                tv_history.setTextColor(getResources().getColor(R.color.mainColor));
                if (!mParentsHistoryAttendanceFragment.isAdded()) {
                    transaction.add(R.id.fl_content, mParentsHistoryAttendanceFragment, "history");
                    transaction.show(mParentsHistoryAttendanceFragment);
                } else {
                    transaction.show(mParentsHistoryAttendanceFragment);
                }
                transaction.commit();
                break;
        }
    }
}
