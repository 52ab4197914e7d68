/*
 * Shows a homework list in two tabs, each backed by its own HomeworkFragment: the not-done list,
 * built with 0, and the done list, built with 1. Only the not-done fragment is added at start. The
 * done one is added the first time it is needed. Tab clicks swap the two in one shared container.
 * The not-done fragment reports a finished commit through fresh(), which switches to the done tab,
 * and chose() routes a picked value to one fragment by its which code.
 */
package com.velnono.yxy.activity.schoolmain;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnono.yxy.R;
import com.velnono.yxy.base.BaseActivity;
import com.velnono.yxy.fragment.schoolmain.HomeworkFragment;
import com.velnono.yxy.service.CommitSuccess;

public class PHomeworkActivity extends BaseActivity implements View.OnClickListener, CommitSuccess {
    private FragmentTransaction transaction;
    private HomeworkFragment over;
    private HomeworkFragment not;
    private RadioButton tv_done;
    private RadioButton tv_notdo;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_parent_homework);
        super.onCreate(savedInstanceState);
        // Below API level 21 (Lollipop) the view_status view is set to GONE, so it takes no space.
        if (Build.VERSION.SDK_INT < 21) {
            findViewById(R.id.view_status).setVisibility(View.GONE);
        }
        ((TextView) findViewById(R.id.tv_title)).setText("我的作业");
        ((RelativeLayout) findViewById(R.id.rv_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_notdo = (RadioButton) findViewById(R.id.tv_notdo);
        tv_notdo.setOnClickListener(this);
        tv_done = (RadioButton) findViewById(R.id.tv_done);
        tv_done.setOnClickListener(this);
        // The not-done tab starts checked, to match the only fragment added below.
        tv_notdo.setChecked(true);
        over = new HomeworkFragment(this, 1);
        not = new HomeworkFragment(this, 0);
        // Only the not-done fragment gets this activity as its commit callback, so fresh() is
        // driven from that list.
        not.setCommitSuccess(this);
        // The transaction is begun before removeRestored, which queues its removals on this same
        // field. After a restore, the manager's old copies tagged "not" and "over" are removed in
        // the same commit that adds the new not-done fragment, so two copies never stack in the
        // container.
        transaction = this.getSupportFragmentManager().beginTransaction();
        if (savedInstanceState != null) {
            removeRestored("not");
            removeRestored("over");
        }
        transaction.add(R.id.fragment_container, not, "not");
        transaction.commit();
    }

    private void removeRestored(String tag) {
        Fragment old = getSupportFragmentManager().findFragmentByTag(tag);
        if (old != null) {
            transaction.remove(old);
        }
    }

    @Override
    public void onClick(View v) {
        // A committed transaction can't be reused, so each click begins a new one; both fragments
        // are hidden first so only the chosen one ends up visible.
        transaction = this.getSupportFragmentManager().beginTransaction();
        transaction.hide(over);
        transaction.hide(not);
        switch (v.getId()) {
            case R.id.tv_notdo:
                tv_notdo.setChecked(true);
                tv_done.setChecked(false);
                if (!not.isAdded()) {
                    transaction.add(R.id.fragment_container, not, "not");
                    transaction.show(not);
                } else
                    transaction.show(not);
                transaction.commit();
                break;
            case R.id.tv_done:
                tv_notdo.setChecked(false);
                tv_done.setChecked(true);
                if (!over.isAdded()) {
                    transaction.add(R.id.fragment_container, over, "over");
                    transaction.show(over);
                } else
                    transaction.show(over);
                transaction.commit();
                break;
        }
    }

    @Override
    public void chose(int which, int value) {
        super.chose(which, value);
        // A which of 1 goes to the not-done fragment and any other value to the done one, e.g.
        // chose(1, 5) reaches not and chose(2, 5) reaches over.
        if (1 == which)
            not.chose(which, value);
        else {
            over.chose(which, value);
        }
    }

    @Override
    public void fresh() {
        // After a commit both lists reload and the view moves to the done tab. The done list, once
        // added, loads by itself.
        not.onRefresh();
        transaction = this.getSupportFragmentManager().beginTransaction();
        transaction.hide(not);
        tv_notdo.setChecked(false);
        tv_done.setChecked(true);
        if (!over.isAdded()) {
            transaction.add(R.id.fragment_container, over, "over");
            transaction.show(over);
        } else {
            over.onRefresh();
            transaction.show(over);
        }
        transaction.commit();
    }

    public interface commitSuccess {
        void fresh();
    }
}
