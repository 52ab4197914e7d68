/*
 * Hosts a school's main screen with two tabs, home and contacts, and swaps their fragments inside
 * fl_content. Intent extras supply the role, school name, ids and image, and screw_id is also
 * copied into YxyApp for other screens. The role picks the teacher or parent versions of both
 * fragments. The home fragment is added at start, but the contact fragment is added only on its
 * first tab click. Every click hides both fragments before showing the chosen one, all in one
 * transaction.
 */
package com.velnono.yxy.activity.schoolmain;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.velnono.yxy.fragment.schoolmain.ParentsHomeFragment;
import com.velnono.yxy.fragment.schoolmain.TeacherHomeFragment;

public class SchoolMainActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_title;
    private  String roleType;
    private String schoolName;
    private String screw_id;
    private String sid;
    private String img;

    private Fragment mHomeFragment;
    private int whichTap = 1;
    LinearLayout tab_home, tab_contact;
    FrameLayout fl_content;
    TextView tv_home, tv_contact;
    private ContactFragment contactFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main_school);
        if (Build.VERSION.SDK_INT < 21) {
            findViewById(R.id.view_status).setVisibility(View.GONE);
        }
        RelativeLayout title_back = findViewById(R.id.rv_back);
        title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_title = findViewById(R.id.tv_title);

        roleType = getIntent().getStringExtra("roleType");
        schoolName = getIntent().getStringExtra("schoolName");
        screw_id = getIntent().getStringExtra("screw_id");
        sid = getIntent().getStringExtra("sid");
        img = getIntent().getStringExtra("img");
        // Stored globally so screens such as RefuseActivity can read it without extras.
        YxyApp.screw_id=screw_id;
        tab_home = findViewById(R.id.tab_home);
        tab_contact = findViewById(R.id.tab_contact);

        tv_home = findViewById(R.id.tv_home);
        tv_contact = findViewById(R.id.tv_contact);
        tv_title.setText(schoolName);

        // roleType must be non-null and either "1" or "6", because only these branches create the
        // fragments that setDefaultFragment and onClick use.
        if (roleType.equals("1")) {
            mHomeFragment = new TeacherHomeFragment(schoolName, sid, img);
            // Each role gets its own contact fragment, chosen by the string passed to it.
            contactFragment=new ContactFragment("teacher");

        }

        if (roleType.equals("6")) {
            mHomeFragment = new ParentsHomeFragment(schoolName, sid, img);
            contactFragment=new ContactFragment("patriarch");

        }


        tab_home.setSelected(true);

        tab_home.setOnClickListener(this);
        tab_contact.setOnClickListener(this);

        setDefaultFragment();
    }

    private void setDefaultFragment() {
        // The selected tab uses text color #333333; onClick resets every tab to #999999 before the
        // chosen one is restored.
        tab_home.setSelected(true);
        tv_home.setTextColor(Color.parseColor("#333333"));
        //步骤1：拿到FragmentManger
        FragmentManager fm = getSupportFragmentManager();
        //步骤2：开启一个事务
        FragmentTransaction transaction = fm.beginTransaction();

        //步骤3：向容器内加入Fragment
        transaction.add(R.id.fl_content, mHomeFragment);
        //步骤4：提交事务
        transaction.commit();
    }

    @Override
    public void onClick(View v) {

        //步骤1：拿到FragmentManger
        FragmentManager fm = getSupportFragmentManager();
        //步骤2：开启一个事务
        FragmentTransaction transaction = fm.beginTransaction();
        //步骤3：执行“隐藏”操作

        transaction.hide(mHomeFragment);
        // Hiding both first leaves only the fragment shown below visible, whichever tab was
        // selected before.
        transaction.hide(contactFragment);

        // Every tab is reset to unselected and grey here, and the chosen setter then marks its own
        // tab again.
        tab_home.setSelected(false);
        tab_contact.setSelected(false);
        tv_home.setTextColor(Color.parseColor("#999999"));
        tv_contact.setTextColor(Color.parseColor("#999999"));

        switch (v.getId()) {
            case R.id.tab_home:
                tv_title.setText(schoolName);
                setTab_home(transaction);
                break;
            case  R.id.tab_contact:
                tv_title.setText("通讯录");
                setTab_contact(transaction);
                break;

        }

        //步骤4：提交事务
        transaction.commit();
    }

    private void setTab_home(FragmentTransaction transaction) {
        // whichTap records 1 for home and 4 for contacts.
        whichTap = 1;
        tab_home.setSelected(true);
        tv_home.setTextColor(Color.parseColor("#333333"));
        // Adds the fragment on its first show and otherwise only shows it, since adding an already
        // added fragment throws.
        if (!mHomeFragment.isAdded()) {
            transaction.add(R.id.fl_content, mHomeFragment);
            transaction.show(mHomeFragment);
        } else {
            transaction.show(mHomeFragment);
        }
    }




    private void setTab_contact(FragmentTransaction transaction) {
        whichTap = 4;
        tab_contact.setSelected(true);
        tv_contact.setTextColor(Color.parseColor("#333333"));
        // The contact fragment first reaches the container here, on the first contacts click,
        // because setDefaultFragment adds only the home fragment.
        if (!contactFragment.isAdded()) {
            transaction.add(R.id.fl_content, contactFragment);
            transaction.show(contactFragment);
        } else {
            transaction.show(contactFragment);
        }
    }







}
