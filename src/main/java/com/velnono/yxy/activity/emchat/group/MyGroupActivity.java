/*
 * Hosts a GroupFragment in fl_content and keeps the user's class list in mList, which
 * ChatRepertory.getbList loads at startup. The create-group button in the title bar opens
 * CreateNameActivity with mList as the info extra, so that screen gets whatever the last
 * successful load stored.
 */
package com.velnono.yxy.activity.emchat.group;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnono.yxy.R;
import com.velnono.yxy.base.BaseAcSubsriber;
import com.velnono.yxy.base.BaseActivity;
import com.velnono.yxy.base.BaseResponse;
import com.velnono.yxy.bean.MyClassBean;
import com.velnono.yxy.repertory.ChatRepertory;
import com.velnono.yxy.utils.ToastUtils;

import java.util.ArrayList;

public class MyGroupActivity extends BaseActivity {
    private GroupFragment fragment;
    private FrameLayout fl_content;
    private TextView tv_title_right;
    /**
     * mList stays null until the first response with status success arrives. A tap on the create
     * button before then sends a null info extra.
     */
    private ArrayList<MyClassBean> mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_group);
        // Below API 21 the view_status view is hidden. The same check appears in the other screens
        // here.
        if (Build.VERSION.SDK_INT < 21) {
            findViewById(R.id.view_status).setVisibility(View.GONE);
        }
        ((TextView) findViewById(R.id.tv_title)).setText("我的群组");
        ((RelativeLayout) findViewById(R.id.rv_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_title_right = (TextView) findViewById(R.id.tv_title_right);
        tv_title_right.setText("创建群");
        tv_title_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MyGroupActivity.this, CreateNameActivity.class)
                        .putExtra("info", mList));
            }
        });
        initView();
    }

    private void initView() {
        fl_content = (FrameLayout) findViewById(R.id.fl_content);
        fragment = new GroupFragment();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // The fragment is added and committed before loadData starts, so it appears whether or not
        // the list request succeeds.
        transaction.add(R.id.fl_content, fragment);
        transaction.commit();
        loadData();
    }

    /**
     * Only a response with status "success" replaces mList. Other statuses keep the previous
     * value, and errors show the throwable's message as a toast.
     */
    public void loadData() {
        // Each call builds its own ChatRepertory, so loadData keeps no repository state between
        // calls.
        final ChatRepertory repertory = new ChatRepertory();
        repertory.getbList().subscribeWith(new BaseAcSubsriber<BaseResponse<ArrayList<MyClassBean>>>() {
            @Override
            public void onNext(BaseResponse<ArrayList<MyClassBean>> arrayListBaseResponse) {
                if ("success".equals(arrayListBaseResponse.getStatus())) {
                    mList = arrayListBaseResponse.getData();
                }
            }

            @Override
            public void onError(Throwable t) {
                ToastUtils.showShortToast(t.getMessage());
            }
        });
    }
}
