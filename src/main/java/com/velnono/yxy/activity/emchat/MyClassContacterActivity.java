/*
 * Shows the class contact screen by hosting a ChatContacterFragment in fl_content and acting as
 * its LoadListener. A loadData request fetches the class list through ChatRepertory and hands the
 * result back with fragment.loadData. A successful non-empty list is passed on and kept in mList.
 * A success with no items, or any other status, passes null, while a failed request only shows a
 * toast.
 */
package com.velnono.yxy.activity.emchat;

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

public class MyClassContacterActivity extends BaseActivity implements LoadListener {
    private ChatContacterFragment fragment;
    private FrameLayout fl_content;
    private ArrayList<MyClassBean> mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activty_my_class_contacter);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) //android sdk 21
        {
            findViewById(R.id.view_status).setVisibility(View.GONE);
        }
        ((TextView) findViewById(R.id.tv_title)).setText("我的班级");
        ((RelativeLayout) findViewById(R.id.rv_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        initView();
    }


    /**
     * The activity registers itself as the fragment's listener before the add transaction, so the
     * listener is already set when the fragment is attached.
     */
    private void initView() {
        fl_content = (FrameLayout) findViewById(R.id.fl_content);
        fragment = new ChatContacterFragment();
        fragment.setListener(this);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(R.id.fl_content, fragment);
        transaction.commit();
    }


    @Override
    public void loadData() {
        ChatRepertory repertory = new ChatRepertory();
        // Status "success" with at least one item hands that list to the fragment. A null or empty
        // list, or any other status, hands null. For example, success with 0 items calls
        // loadData(null).
        repertory.getbList().subscribeWith(new BaseAcSubsriber<BaseResponse<ArrayList<MyClassBean>>>() {
            @Override
            public void onNext(BaseResponse<ArrayList<MyClassBean>> arrayListBaseResponse) {
                if ("success".equals(arrayListBaseResponse.getStatus())) {
                    if (arrayListBaseResponse.getData() == null || arrayListBaseResponse.getData().size() < 1) {
                        fragment.loadData(null);
                    } else {
                        mList = arrayListBaseResponse.getData();
                        fragment.loadData(mList);
                    }
                } else {
                    fragment.loadData(null);
                }
            }

            @Override
            public void onError(Throwable t) {
                // On failure only the error message is toasted, and the fragment receives no
                // loadData call for this request.
                ToastUtils.showShortToast(t.getMessage());
            }
        });


    }


}
