/*
 * Hosts the counselor's school screen: a title bar with a back button, a content frame and four
 * bottom tabs that each swap in one fragment. onCreate reads the launching intent, copies screw_id
 * into the app-wide YxyApp field, builds all four fragments up front and adds only the home
 * fragment. Each later tab tap runs one transaction in onClick. That transaction hides every
 * fragment and greys every tab, then one setTab_ method re-selects its tab, adds its fragment on
 * first use and shows it, before a single commit.
 */
package com.velnono.yxy.activity.schoolmain;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnono.yxy.R;
import com.velnono.yxy.YxyApp;
import com.velnono.yxy.base.BaseActivity;
import com.velnono.yxy.fragment.schoolmain.ContactFragment;
import com.velnono.yxy.fragment.schoolmain.CounselorHomeFragment;
import com.velnono.yxy.fragment.schoolmain.FollowUpFragment;
import com.velnono.yxy.fragment.schoolmain.StatisticsFragment;

public class CounselorMainActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Index of the current tab, set by the setTab_ methods: 1 home, 2 follow-up, 3 contact, 4
     * statistics. It starts at 1 because home is shown first.
     */
    private int                     whichTap =1;
    private CounselorHomeFragment   mCounselorHomeFragment;
    private FollowUpFragment        mFollowUpFragment;
    private ContactFragment         mContactFragment;
    private StatisticsFragment      mStatisticsFragment;

    private String screw_id;
    private String schoolName;
    private String img;
    LinearLayout tab_home;
    LinearLayout tab_follow_up;
    LinearLayout tab_contact;
    LinearLayout tab_statistics;
    TextView tv_home;
    TextView tv_follow_up;
    TextView tv_contact;
    TextView tv_statistics;
    FrameLayout fl_content;

    private TextView tv_title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_scounselor);
        if (Build.VERSION.SDK_INT < 21) {
            findViewById(R.id.view_status).setVisibility(View.GONE);
        }
        tv_title = (TextView) findViewById(R.id.tv_title);
        RelativeLayout rv_back = (RelativeLayout) findViewById(R.id.rv_back);
        rv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        schoolName = getIntent().getStringExtra("schoolName");
        screw_id = getIntent().getStringExtra("screw_id");
        img = getIntent().getStringExtra("img");
        // Publishes screw_id through the static YxyApp field so other code can read it; it is
        // overwritten each time this activity is created.
        YxyApp.screw_id = screw_id;
        ((TextView) findViewById(R.id.tv_title)).setText(schoolName);
        fl_content    = (FrameLayout) findViewById(R.id.fl_content);
        tab_home      = (LinearLayout) findViewById(R.id.tab_home);
        tab_follow_up = (LinearLayout) findViewById(R.id.tab_follow_up);
        tab_contact   = (LinearLayout) findViewById(R.id.tab_contact);
        tab_statistics= (LinearLayout) findViewById(R.id.tab_statistics);
        tv_home       = (TextView) findViewById(R.id.tv_home);
        tv_follow_up  = (TextView) findViewById(R.id.tv_follow_up);
        tv_contact    = (TextView) findViewById(R.id.tv_contact);
        tv_statistics = (TextView) findViewById(R.id.tv_statistics);
        // 设置默认首页
        mCounselorHomeFragment = new CounselorHomeFragment(getIntent().getStringExtra("sid"),img);
        // The fragments are built once and kept for the life of the activity, so switching tabs
        // hides and shows the same instances instead of rebuilding them. Only home is added now;
        // ContactFragment gets the string "counselor".
        mFollowUpFragment = new FollowUpFragment();
        mContactFragment  = new ContactFragment("counselor");
        mStatisticsFragment = new StatisticsFragment();
        tab_home.setSelected(true);
        tab_home.setOnClickListener(this);
        tab_follow_up.setOnClickListener(this);
        tab_contact.setOnClickListener(this);
        tab_statistics.setOnClickListener(this);
        // The title keeps schoolName until a tab is tapped, after which onClick replaces it with
        // that tab's fixed label.
        setDefaultFragment();
    }


    /**
     * 设置默认的Fragment
     */
    private void setDefaultFragment() {
        tab_home.setSelected(true);
        tv_home.setTextColor(Color.parseColor("#333333"));
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Only the home fragment is added here, so a later tap on the home tab finds it already
        // added and just shows it.
        transaction.add(R.id.fl_content, mCounselorHomeFragment);
        transaction.commit();

    }

    /**
     * Only the four tabs register this listener, so v is always one of them and the switch always
     * hits a case. Hiding and greying everything first means each setTab_ method only has to turn
     * its own tab on.
     */
    @Override
    public void onClick(View v) {
        //开启事务,fragment的控制是由事务来实现的
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        //每次点击需要将所有的fragment都进行隐藏
        transaction.hide(mCounselorHomeFragment);
        transaction.hide(mFollowUpFragment);
        transaction.hide(mContactFragment);
        transaction.hide(mStatisticsFragment);
        //然后将所有图片变暗
        tab_home.setSelected(false);
        tab_follow_up.setSelected(false);
        tab_contact.setSelected(false);
        tab_statistics.setSelected(false);

        tv_home.setTextColor(Color.parseColor("#999999"));
        tv_follow_up.setTextColor(Color.parseColor("#999999"));
        tv_contact.setTextColor(Color.parseColor("#999999"));
        tv_statistics.setTextColor(Color.parseColor("#999999"));
        switch (v.getId()) {
            case R.id.tab_home://点击了首页
                setTab_home(transaction);
                tv_title.setText("主页");
                break;
            case R.id.tab_contact://点击了通讯录
                setTab_community(transaction);
                tv_title.setText("通讯录");
                break;
            case R.id.tab_follow_up://点击了跟进
                setTab_number(transaction);
                tv_title.setText("跟进");
                break;
            case R.id.tab_statistics://点击了统计
                setTab_user(transaction);
                tv_title.setText("统计");
                break;
        }
        // Hide, add and show steps are queued on one transaction and applied together by this
        // commit, so the previous fragment never stays visible beside the new one.
        transaction.commit();//transaction进行提交
    }

    /**
     * Adds the fragment to fl_content on its first display only, because adding an already-added
     * fragment makes the transaction throw. Later taps just show it, and the other three setTab_
     * methods follow the same pattern.
     */
    private void setTab_home(FragmentTransaction transaction) {
        whichTap =1;
        tab_home.setSelected(true);
        tv_home.setTextColor(Color.parseColor("#333333"));
        if (!mCounselorHomeFragment.isAdded()) {
            transaction.add(R.id.fl_content, mCounselorHomeFragment);
            transaction.show(mCounselorHomeFragment);
        } else {
            transaction.show(mCounselorHomeFragment);
        }
    }

    /**
     * Handles the follow-up tab despite its name; whichTap becomes 2.
     */
    private void setTab_number(FragmentTransaction transaction) {
        whichTap =2;
        tab_follow_up.setSelected(true);
        tv_follow_up.setTextColor(Color.parseColor("#333333"));
        if (!mFollowUpFragment.isAdded()) {
            transaction.add(R.id.fl_content, mFollowUpFragment);
            transaction.show(mFollowUpFragment);
        } else {
            transaction.show(mFollowUpFragment);
        }
    }



    /**
     * Handles the contact tab; whichTap becomes 3.
     */
    private void setTab_community(FragmentTransaction transaction) {
        whichTap =3;
        tab_contact.setSelected(true);
        tv_contact.setTextColor(Color.parseColor("#333333"));
        if (!mContactFragment.isAdded()) {
            transaction.add(R.id.fl_content, mContactFragment);
            transaction.show(mContactFragment);
        } else {
            transaction.show(mContactFragment);
        }
    }

    /**
     * Handles the statistics tab; whichTap becomes 4.
     */
    private void setTab_user(FragmentTransaction transaction) {
        whichTap =4;
        tab_statistics.setSelected(true);
        tv_statistics.setTextColor(Color.parseColor("#333333"));
        if (!mStatisticsFragment.isAdded()) {
            transaction.add(R.id.fl_content, mStatisticsFragment);
            transaction.show(mStatisticsFragment);
        } else {
            transaction.show(mStatisticsFragment);
        }
    }

}
