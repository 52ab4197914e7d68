/*
 * Shows two lists of teacher approvals in one container, switched by the tv_unread and tv_read
 * radio buttons. The ApprovalFragment built with 0 is tagged approval0 and backs tv_unread, and
 * the one built with 1 is tagged approval1 and backs tv_read. Only the unread fragment is added in
 * onCreate. A tap hides both, then adds the chosen one the first time or just shows it. Any
 * RESULT_OK result refreshes both fragments.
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
import com.velnono.yxy.fragment.schoolmain.ApprovalFragment;

public class ApprovalActivity extends BaseActivity implements View.OnClickListener {
    /**
     * This keeps the last transaction only. Every use starts a fresh one from the fragment manager
     * and commits it.
     */
    private FragmentTransaction transaction;
    private ApprovalFragment approval, notApproval;
    private RadioButton tv_read, tv_unread;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_approval);
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT < 21) {
            findViewById(R.id.view_status).setVisibility(View.GONE);
        }
        ((TextView) findViewById(R.id.tv_title)).setText("老师审批");
        ((RelativeLayout) findViewById(R.id.rv_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_unread = (RadioButton) findViewById(R.id.tv_unread);
        tv_unread.setOnClickListener(this);
        tv_read = (RadioButton) findViewById(R.id.tv_read);
        tv_read.setOnClickListener(this);

        transaction = getSupportFragmentManager().beginTransaction();
        // Both fragments are created up front, so onClick and onActivityResult can reach approval
        // before it has been added. After a re-creation the restored ones are used instead.
        approval = (ApprovalFragment) getSupportFragmentManager().findFragmentByTag("approval1");
        notApproval = (ApprovalFragment) getSupportFragmentManager().findFragmentByTag("approval0");
        if (approval == null) {
            // approval is only constructed here. Its first tv_read tap adds it to the container.
            approval = new ApprovalFragment(1);
        }
        if (notApproval == null) {
            notApproval = new ApprovalFragment(0);
            transaction.add(R.id.fragment_container, notApproval, "approval0");
        }
        transaction.commit();
        // The unread tab starts checked, since notApproval is the one fragment already added.
        tv_unread.setChecked(true);

    }

    @Override
    public void onClick(View v) {
        // Clearing both buttons and re-checking the tapped one keeps a single tab marked as
        // selected.
        tv_unread.setChecked(false);
        tv_read.setChecked(false);
        transaction = getSupportFragmentManager().beginTransaction();
        // Both are hidden first, so the previously visible list disappears before the chosen one
        // is shown.
        transaction.hide(approval);
        transaction.hide(notApproval);
        switch (v.getId()) {
            case R.id.tv_unread:
                tv_unread.setChecked(true);
                // The tag used here has to equal the one searched in onCreate, or a re-created
                // screen would make a second fragment rather than reuse this one.
                if (!notApproval.isAdded()) {
                    transaction.add(R.id.fragment_container, notApproval, "approval0");
                    transaction.show(notApproval);
                } else {
                    transaction.show(notApproval);
                }
                transaction.commit();
                break;
            case R.id.tv_read:
                tv_read.setChecked(true);
                if (!approval.isAdded()) {
                    transaction.add(R.id.fragment_container, approval, "approval1");
                    transaction.show(approval);
                } else {
                    transaction.show(approval);
                }
                transaction.commit();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // No request code is checked, so RESULT_OK from any launched screen reloads both lists.
        if (resultCode == RESULT_OK) {
            approval.onRefresh();
            notApproval.onRefresh();
        }
    }
}
