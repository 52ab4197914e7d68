/*
 * Lets the user pick notice recipients. loadData fills NotifiChoseAdapter with the list from
 * ParentRepertory.getNoticePeople, and the ensure button returns the picked entries to the caller.
 * Selection state lives on each UserInfo and is read through isChose.
 */
package com.velnono.yxy.activity.schoolmain;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velnono.yxy.R;
import com.velnono.yxy.adapter.NotifiChoseAdapter;
import com.velnono.yxy.base.BaseAcSubsriber;
import com.velnono.yxy.base.BaseActivity;
import com.velnono.yxy.bean.UserInfo;
import com.velnono.yxy.repertory.ParentRepertory;

import java.util.ArrayList;

public class ChoseUserActivity extends BaseActivity {
    private TextView tv_ensure;
    private ListView mListView;
    private NotifiChoseAdapter mAdapter;
    private ArrayList<UserInfo> infos;
    private ParentRepertory repertory;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_choseuser);
        super.onCreate(savedInstanceState);
        setTitle("选择收件人");
        repertory = new ParentRepertory();
        mListView = (ListView) findViewById(R.id.mListView);
        mAdapter = new NotifiChoseAdapter(this);
        mListView.setAdapter(mAdapter);
        findViewById(R.id.tv_ensure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loop walks the adapter's list in order and keeps the entries marked chosen.
                // For example, with five people where the second and fourth are chosen, the result
                // holds those two in that order. With none chosen, an empty list is returned.
                ArrayList<UserInfo> userInfos = new ArrayList<>();
                infos = mAdapter.getList();
                for (int i = 0; i < infos.size(); i++) {
                    if (infos.get(i).isChose()) {
                        userInfos.add(infos.get(i));
                    }
                }
                // The result always carries RESULT_OK and the users extra, even when the list is
                // empty.
                setResult(RESULT_OK, new Intent().putExtra("users", userInfos));
                finish();
            }
        });
        loadData();
    }

    private void loadData() {
        repertory.getNoticePeople().subscribeWith(new BaseAcSubsriber<ArrayList<UserInfo>>() {
            @Override
            public void onNext(ArrayList<UserInfo> userInfos) {
                mAdapter.setData(userInfos);
            }
        });
    }
}
