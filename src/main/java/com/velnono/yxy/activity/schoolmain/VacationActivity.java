/*
 * Leave-request screen with two tabs. Each tab is a VacationFragment, built with 0 or 1, placed in
 * fragment_container and switched by two radio buttons through hide/show transactions. Fragments
 * are looked up by tag first, so instances the manager already holds are reused. Only the first is
 * added at start; the second is added on its first tap. The title-right "申请" opens
 * PrivateVacationRequestActivity for a result, and a RESULT_OK reply refreshes the type-0
 * fragment.
 */
package com.velnono.yxy.activity.schoolmain;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnono.yxy.R;
import com.velnono.yxy.base.BaseActivity;
import com.velnono.yxy.fragment.VacationFragment;

public class VacationActivity extends BaseActivity implements View.OnClickListener {

    private FragmentTransaction transaction;
    /**
     * unFragment uses tag "vacation0" with argument 0, and fragment uses "vacation1" with argument
     * 1. Both are non-null once onCreate ends.
     */
    private VacationFragment unFragment, fragment;
    private RadioButton tv_unread;
    private RadioButton tv_read;
    private TextView tv_right;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_vacation);
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT < 21) {
            findViewById(R.id.view_status).setVisibility(View.GONE);
        }
        ((TextView) findViewById(R.id.tv_title)).setText("我的请假");
        ((RelativeLayout) findViewById(R.id.rv_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_right = (TextView) findViewById(R.id.tv_title_right);
        tv_right.setText("申请");
        tv_right.setOnClickListener(this);

        tv_unread = (RadioButton) findViewById(R.id.tv_unread);
        tv_unread.setOnClickListener(this);
        tv_read = (RadioButton) findViewById(R.id.tv_read);
        tv_read.setOnClickListener(this);
        transaction = getSupportFragmentManager().beginTransaction();
        unFragment = (VacationFragment) getSupportFragmentManager().findFragmentByTag("vacation0");
        fragment = (VacationFragment) getSupportFragmentManager().findFragmentByTag("vacation1");
        // When the manager already holds a fragment with this tag, it is reused; adding a new one
        // would place two in the container.
        if (unFragment == null) {
            unFragment = new VacationFragment(0);
            transaction.add(R.id.fragment_container, unFragment, "vacation0");
        }
        // The second fragment is created here but only added to the container when tv_read is
        // first tapped.
        if (fragment == null) {
            fragment = new VacationFragment(1);
        }
        transaction.commit();
        // setChecked does not fire the OnClickListener, so this only marks the tab; the fragment
        // was already added above.
        tv_unread.setChecked(true);
    }

    @Override
    public void onClick(View v) {
        // Every click starts by hiding both fragments. For the title-right case the transaction is
        // never committed, so those hides have no effect.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.hide(unFragment);
        transaction.hide(fragment);
        switch (v.getId()) {
            case R.id.tv_unread:
                // The other button is unchecked by hand, so exactly one tab shows as selected.
                tv_read.setChecked(false);
                tv_unread.setChecked(true);
                // The first tap adds the fragment under its tag; later taps only show it.
                if (!unFragment.isAdded()) {
                    transaction.add(R.id.fragment_container, unFragment, "vacation0");
                    transaction.show(unFragment);
                } else {
                    transaction.show(unFragment);
                }
                transaction.commit();
                break;
            case R.id.tv_read:
                tv_read.setChecked(true);
                tv_unread.setChecked(false);
                if (!fragment.isAdded()) {
                    transaction.add(R.id.fragment_container, fragment, "vacation1");
                    transaction.show(fragment);
                } else {
                    transaction.show(fragment);
                }
                transaction.commit();
                break;
            case R.id.tv_title_right:
                // Request code 666 is not checked in onActivityResult, so any RESULT_OK return
                // triggers the refresh.
                startActivityForResult(new Intent(this, PrivateVacationRequestActivity.class), 666);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the type-0 fragment is refreshed; the other keeps its current data.
        if (resultCode == Activity.RESULT_OK && unFragment != null) {
            unFragment.onRefresh();
        }
    }
}
