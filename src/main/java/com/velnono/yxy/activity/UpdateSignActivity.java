/*
 * Lets the user edit a signature and returns it to the caller. The field starts from the "sign"
 * extra. Saving trims the text and rejects an empty result with a toast; otherwise it sets
 * RESULT_OK with the text under "content" and closes. Back closes the screen without a result.
 */
package com.velnono.yxy.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnono.yxy.R;
import com.velnono.yxy.base.BaseActivity;
import com.velnono.yxy.repertory.UserRepertory;
import com.velnono.yxy.utils.ToastUtils;

public class UpdateSignActivity extends BaseActivity {
    private EditText et_content;
    private TextView tv_title_right;
    private UserRepertory repertory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_sign);
        // Below API 21 the status-bar placeholder view is removed from the layout.
        if (Build.VERSION.SDK_INT < 21) {
            findViewById(R.id.view_status).setVisibility(View.GONE);
        }
        ((RelativeLayout)findViewById(R.id.rv_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ((TextView)findViewById(R.id.tv_title)).setText("修改签名");
        tv_title_right = (TextView)findViewById(R.id.tv_title_right);
        tv_title_right.setText("保存");
        // et_content is looked up after this listener is set, but it is only read on click, when
        // onCreate has finished.
        tv_title_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A signature made only of whitespace trims to "" and is rejected, so the caller
                // never receives a blank value.
                final String content= et_content.getText().toString().trim();
                if(TextUtils.isEmpty(content)){
                    ToastUtils.showShortToast("签名不能为空");
                }else {
                    Intent intent=new Intent();
                    intent.putExtra("content",content);
                    setResult(RESULT_OK,intent);
                    finish();
                }

            }
        });
        et_content = (EditText)findViewById(R.id.et_content);

        Intent intent=getIntent();
        if(intent==null) {
            et_content.setText("");
        }else {
            et_content.setText(intent.getStringExtra("sign"));
        }


    }

}
