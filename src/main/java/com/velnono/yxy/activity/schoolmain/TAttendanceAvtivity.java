/*
 * Shows an attendance screen with two tabs that switch between a today fragment and a history
 * fragment inside fl_content. onCreate first looks each fragment up by its tag, so instances the
 * FragmentManager restored after recreation are reused, and it creates new ones only when none is
 * found. Only the today fragment is added at start; the history fragment is added the first time
 * its tab is clicked. Each click hides both fragments and greys both labels, then shows and
 * highlights the chosen one in a single committed transaction.
 */
package com.velnono.yxy.activity.schoolmain;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velnono.yxy.R;
import com.velnono.yxy.base.BaseActivity;
import com.velnono.yxy.fragment.schoolmain.TeacherHistoryAttendanceFragment;
import com.velnono.yxy.fragment.schoolmain.TeacherTodayAttendancePublicFragment;

public class TAttendanceAvtivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_history, tv_today;
    private TeacherHistoryAttendanceFragment mTeacherHistoryAttendanceFragment;
    private TeacherTodayAttendancePublicFragment mTeacherTodayAttendanceFragment;
    /**
     * These tags are used both when adding the fragments and when finding them again in onCreate,
     * so the two uses must match.
     */
    private static final String TAG_TODAY = "today";
    private static final String TAG_HISTORY = "history";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_attendance);
        super.onCreate(savedInstanceState);
        if (android.os.Build.VERSION.SDK_INT < 21) {
            findViewById(R.id.view_status).setVisibility(View.GONE);
        }
        ((TextView) findViewById(R.id.tv_title)).setText("考勤提醒");
        (findViewById(R.id.rv_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_today = (TextView) findViewById(R.id.tv_today);
        tv_history = (TextView) findViewById(R.id.tv_history);
        tv_today.setOnClickListener(this);
        tv_history.setOnClickListener(this);
        FragmentManager fm = getFragmentManager();
        mTeacherTodayAttendanceFragment = (TeacherTodayAttendancePublicFragment) fm.findFragmentByTag(TAG_TODAY);
        if (mTeacherTodayAttendanceFragment == null) {
            mTeacherTodayAttendanceFragment = new TeacherTodayAttendancePublicFragment();
        }
        mTeacherHistoryAttendanceFragment = (TeacherHistoryAttendanceFragment) fm.findFragmentByTag(TAG_HISTORY);
        if (mTeacherHistoryAttendanceFragment == null) {
            mTeacherHistoryAttendanceFragment = new TeacherHistoryAttendanceFragment();
        }
        // A today fragment returned by findFragmentByTag is already added, so this block attaches
        // only a newly created instance and never adds it twice.
        if (!mTeacherTodayAttendanceFragment.isAdded()) {
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(R.id.fl_content, mTeacherTodayAttendanceFragment, TAG_TODAY);
            transaction.commit();
        }
    }

    @Override
    public void onClick(View v) {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Hiding both fragments first means only the tapped tab's fragment is visible once the
        // transaction commits, whichever tab was visible before.
        transaction.hide(mTeacherTodayAttendanceFragment);
        transaction.hide(mTeacherHistoryAttendanceFragment);
        // Both labels are reset to grey so that only the tapped tab keeps the highlight colour set
        // in the switch below.
        tv_today.setTextColor(getResources().getColor(R.color.myGray));
        tv_history.setTextColor(getResources().getColor(R.color.myGray));
        switch (v.getId()) {
            case R.id.tv_today:
                tv_today.setTextColor(getResources().getColor(R.color.mainColor));
                if (!mTeacherTodayAttendanceFragment.isAdded()) {    // 先判断是否被add过
                    // Adding with TAG_TODAY lets onCreate find this instance again after the
                    // activity is recreated.
                    transaction.add(R.id.fl_content, mTeacherTodayAttendanceFragment, TAG_TODAY);
                    transaction.show(mTeacherTodayAttendanceFragment);
                } else {
                    transaction.show(mTeacherTodayAttendanceFragment);
                }
                transaction.commit();
                break;
            case R.id.tv_history:
                tv_history.setTextColor(getResources().getColor(R.color.mainColor));

                if (!mTeacherHistoryAttendanceFragment.isAdded()) {    // 先判断是否被add过
                    // The history fragment is attached only on demand, with TAG_HISTORY, the tag
                    // onCreate searches for.
                    transaction.add(R.id.fl_content, mTeacherHistoryAttendanceFragment, TAG_HISTORY);
                    transaction.show(mTeacherHistoryAttendanceFragment);
                } else {
                    transaction.show(mTeacherHistoryAttendanceFragment);
                }
                transaction.commit();
                break;
        }
    }
}
