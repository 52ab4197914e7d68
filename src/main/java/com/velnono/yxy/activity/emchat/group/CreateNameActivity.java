/*
 * Asks for a group name and, depending on the boolean "isCome" extra, either returns it or
 * continues group creation. With isCome true, the trimmed name goes back to the caller as a "name"
 * extra with RESULT_OK. Otherwise the class list from "info" and the name are forwarded to
 * CreatGroupActivity, and this screen closes.
 */
package com.velnono.yxy.activity.emchat.group;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnono.yxy.R;
import com.velnono.yxy.base.BaseActivity;
import com.velnono.yxy.bean.MyClassBean;
import com.velnono.yxy.utils.ToastUtils;

import java.util.ArrayList;

public class CreateNameActivity extends BaseActivity{

    private EditText et_name;
    private ArrayList<MyClassBean> mList;
    private boolean isCome;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_createname);
        if (Build.VERSION.SDK_INT<21){
            findViewById(R.id.view_status).setVisibility(View.GONE);
        }
        TextView tv_title=(TextView)findViewById(R.id.tv_title);
        tv_title.setText("群名称");

        RelativeLayout rv_back=(RelativeLayout)findViewById(R.id.rv_back);
        rv_back.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A missing "isCome" extra counts as false, which is the create flow, and only that flow
        // reads the class list.
        isCome=getIntent().getExtras().getBoolean("isCome",false);
        if (!isCome){
            mList=(ArrayList<MyClassBean>)getIntent().getExtras().getSerializable("info");
        }

        et_name=(EditText)findViewById(R.id.et_name);
        findViewById(R.id.tv_ensure).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Checks run in order: a blank or whitespace-only name is rejected first, then,
                // only in the create flow, a missing or empty class list.
                if (TextUtils.isEmpty(et_name.getText().toString().trim())){
                    ToastUtils.showShortToast("请输入群名称");
                }else if (!isCome&&(mList==null||mList.size()<1)){
                     ToastUtils.showShortToast("创建失败，你还没有班级");
                }else  {
                    if (isCome){
                        setResult(RESULT_OK,new Intent().putExtra("name",et_name.getText().toString().trim()));
                        finish();
                    }else {
                        // Finishing right after the start means pressing back from the member
                        // picker skips this step.
                        startActivity(new Intent(CreateNameActivity.this, CreatGroupActivity.class)
                                .putExtra("info",mList).putExtra("name",et_name.getText().toString().trim()));
                        finish();
                    }

                }
            }
        });
    }
}
