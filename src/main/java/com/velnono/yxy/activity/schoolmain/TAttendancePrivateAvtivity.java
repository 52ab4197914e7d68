/*
 * Shows a two-tab attendance screen whose today tab hosts TeacherTodayAttendancePrivateFragment
 * and whose history tab hosts TeacherHistoryAttendanceFragment, both inside fl_content. onCreate
 * looks for fragments under the "today" and "history" tags and adds a new today fragment only when
 * none was found. The history fragment is created at start but added only on the first click of
 * its tab. Each click hides both fragments, resets both label colours, then shows and highlights
 * the tapped tab's fragment in one committed transaction.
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
import com.velnono.yxy.fragment.schoolmain.TeacherTodayAttendancePrivateFragment;

public class TAttendancePrivateAvtivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_history, tv_today;
    private TeacherHistoryAttendanceFragment mTeacherHistoryAttendanceFragment;
    private TeacherTodayAttendancePrivateFragment mTeacherTodayAttendanceFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_attendance_private);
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
        // The literal tags here must match those used when adding, so fragments the
        // FragmentManager restored after recreation are reused rather than created again.
        mTeacherTodayAttendanceFragment = (TeacherTodayAttendancePrivateFragment) fm.findFragmentByTag("today");
        mTeacherHistoryAttendanceFragment = (TeacherHistoryAttendanceFragment) fm.findFragmentByTag("history");
        if (mTeacherHistoryAttendanceFragment == null) {
            mTeacherHistoryAttendanceFragment = new TeacherHistoryAttendanceFragment();
        }
        // A today fragment found by tag is already attached, so the add transaction runs only for
        // a newly created instance.
        if (mTeacherTodayAttendanceFragment == null) {
            mTeacherTodayAttendanceFragment = new TeacherTodayAttendancePrivateFragment();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(R.id.fl_content, mTeacherTodayAttendanceFragment, "today");
            transaction.commit();
        }
    }

    @Override
    public void onClick(View v) {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Both fragments are hidden first, so only the selected one remains visible after the
        // commit.
        transaction.hide(mTeacherTodayAttendanceFragment);
        transaction.hide(mTeacherHistoryAttendanceFragment);
        // Both labels are greyed before the switch so that only the tapped tab ends up in the
        // highlight colour.
        tv_today.setTextColor(getResources().getColor(R.color.myGray));
        tv_history.setTextColor(getResources().getColor(R.color.myGray));
        switch (v.getId()) {
            case R.id.tv_today:
                tv_today.setTextColor(getResources().getColor(R.color.mainColor));
                if (!mTeacherTodayAttendanceFragment.isAdded()) {    // 先判断是否被add过
                    transaction.add(R.id.fl_content, mTeacherTodayAttendanceFragment);
                    transaction.show(mTeacherTodayAttendanceFragment);
                } else {
                    transaction.show(mTeacherTodayAttendanceFragment);
                }
                transaction.commit();
                break;
            case R.id.tv_history:
                tv_history.setTextColor(getResources().getColor(R.color.mainColor));

                if (!mTeacherHistoryAttendanceFragment.isAdded()) {    // 先判断是否被add过
                    // The "history" tag set here is the one onCreate looks up to recover this
                    // fragment after recreation.
                    transaction.add(R.id.fl_content, mTeacherHistoryAttendanceFragment, "history");
                    transaction.show(mTeacherHistoryAttendanceFragment);
                } else {
                    transaction.show(mTeacherHistoryAttendanceFragment);
                }
                transaction.commit();
                break;
        }
    }
}
