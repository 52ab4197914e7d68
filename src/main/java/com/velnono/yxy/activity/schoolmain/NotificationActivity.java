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
import com.velnono.yxy.YxyApp;
import com.velnono.yxy.base.BaseActivity;
import com.velnono.yxy.fragment.schoolmain.NotificationFragment;

public class NotificationActivity extends BaseActivity implements View.OnClickListener {

    private FragmentTransaction transaction;
    private NotificationFragment unReadFragment;
    private NotificationFragment ReadFragment;
    private RadioButton tv_unread, tv_read;
    private TextView tv_title_right;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_notification);
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT < 21)
            findViewById(R.id.view_status).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tv_title)).setText("我的通知");
        ((RelativeLayout) findViewById(R.id.rv_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_title_right = (TextView) findViewById(R.id.tv_title_right);
        setTitle("我的通知");
        if (YxyApp.tempRoleType.equals("2")) {
            tv_title_right.setText("已发通知");
        }
        tv_unread = (RadioButton) findViewById(R.id.tv_unread);
        tv_unread.setOnClickListener(this);
        tv_read = (RadioButton) findViewById(R.id.tv_read);
        tv_read.setOnClickListener(this);
        transaction = getSupportFragmentManager().beginTransaction();
        // After a re-creation the restored fragments are used instead of new ones.
        unReadFragment = (NotificationFragment) getSupportFragmentManager().findFragmentByTag("notification0");
        ReadFragment = (NotificationFragment) getSupportFragmentManager().findFragmentByTag("notification1");
        if (ReadFragment == null) {
            ReadFragment = new NotificationFragment(1);
        }
        if (unReadFragment == null) {
            unReadFragment = new NotificationFragment(0);
            transaction.add(R.id.fragment_container, unReadFragment, "notification0");
        }
        transaction.commit();
        tv_unread.setChecked(true);

    }


    @Override
    public void onClick(View v) {
        transaction = getSupportFragmentManager().beginTransaction();
        transaction.hide(unReadFragment);
        transaction.hide(ReadFragment);
        switch (v.getId()) {
            case R.id.tv_unread:
                tv_read.setChecked(false);
                tv_unread.setChecked(true);
                if (!unReadFragment.isAdded()) {
                    transaction.add(R.id.fragment_container, unReadFragment, "notification0");
                    transaction.show(unReadFragment);
                } else {
                    transaction.show(unReadFragment);
                }
                transaction.commit();
                break;
            case R.id.tv_read:
                tv_read.setChecked(true);
                tv_unread.setChecked(false);
                if (!ReadFragment.isAdded()) {
                    transaction.add(R.id.fragment_container, ReadFragment, "notification1");
                    transaction.show(ReadFragment);
                } else {
                    transaction.show(ReadFragment);
                }
                transaction.commit();
                break;
            case R.id.tv_title_right:
                startActivityForResult(new Intent(this, PushNotificationActivity.class), 666);
                break;
        }
    }
}
