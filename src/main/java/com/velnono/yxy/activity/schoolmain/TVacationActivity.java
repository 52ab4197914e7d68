/*
 * Shows the teacher's leave requests under two tabs that share one container. Two
 * TVacationFragment instances, built with 0 for the "unread" tab and 1 for the "read" tab, are
 * swapped with hide and show so that each keeps its state. The first fragment is added at startup
 * and the second only when its tab is first chosen. The title-bar action opens
 * TVacationRequestActivity, and a RESULT_OK return refreshes the first tab's fragment.
 */
package com.velnono.yxy.activity.schoolmain;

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
import com.velnono.yxy.fragment.schoolmain.TVacationFragment;

/**
 * 请假状态
 */
public class TVacationActivity extends BaseActivity implements View.OnClickListener {


    private TextView tv_right;

    private RadioButton tv_unread;
    private RadioButton tv_read;
    private FragmentTransaction transaction;


    private TVacationFragment fragment;
    private TVacationFragment unFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_vacation);
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT < 21) {
            findViewById(R.id.view_status).setVisibility(View.GONE);
        }

        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("我的请假");
        RelativeLayout rv_back = (RelativeLayout) findViewById(R.id.rv_back);
        rv_back.setOnClickListener(new View.OnClickListener() {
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
        // Looking the fragments up by tag first lets a recreated activity reuse the ones the
        // FragmentManager restored, instead of adding duplicates into the container.
        unFragment = (TVacationFragment) getSupportFragmentManager().findFragmentByTag("unread");
        fragment = (TVacationFragment) getSupportFragmentManager().findFragmentByTag("read");
        if (fragment == null) {
            // The "read" fragment is only created here, not added; onClick adds it the first time
            // its tab is chosen.
            fragment = new TVacationFragment(1);
        }

        if (unFragment == null) {
            unFragment = new TVacationFragment(0);
            transaction.add(R.id.fragment_container, unFragment, "unread");
        }
        transaction.commit();
        // Checks the first tab so it matches the fragment shown at start.
        tv_unread.setChecked(true);
    }

    @Override
    public void onClick(View v) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Both fragments are hidden first, so only the chosen one is visible after the commit.
        transaction.hide(unFragment);
        transaction.hide(fragment);
        switch (v.getId()) {
            case R.id.tv_unread:
                tv_read.setChecked(false);
                tv_unread.setChecked(true);
                // The fragment is added only when the FragmentManager does not hold it yet, so
                // later taps just show it.
                if (!unFragment.isAdded()) {
                    transaction.add(R.id.fragment_container, unFragment);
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
                    transaction.add(R.id.fragment_container, fragment, "read");
                    transaction.show(fragment);
                } else {
                    transaction.show(fragment);
                }
                transaction.commit();


                break;
            case R.id.tv_title_right:
                // Request code 666 starts the application form, and its result arrives in
                // onActivityResult.
                startActivityForResult(new Intent(TVacationActivity.this, TVacationRequestActivity.class), 666);
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result with RESULT_OK, whatever its request code, reloads the first tab's fragment.
        if (resultCode == RESULT_OK) {
            if (unFragment != null) {
                unFragment.onRefresh();
            }
        }
    }
}
