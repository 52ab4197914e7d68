/*
 * Asks the user to confirm a web login for the address passed in the "url" extra. That address is
 * given to a HomeRepertory, whose login call runs when the login button is pressed. A response
 * status of "success" shows a toast and closes the screen. Any other status opens LoginActivity
 * and then closes this screen. Cancel behaves like the back key.
 */
package com.velnono.yxy.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnono.yxy.R;
import com.velnono.yxy.base.BaseAcSubsriber;
import com.velnono.yxy.base.BaseActivity;
import com.velnono.yxy.base.BaseResponse;
import com.velnono.yxy.repertory.HomeRepertory;
import com.velnono.yxy.utils.ToastUtils;

//扫一扫网页端登录
public class ScanActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_login;
    private TextView tv_cancel;
    private HomeRepertory repertory;
    private String url;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_scan);
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            findViewById(R.id.view_status).setVisibility(View.GONE);
        }
        ((TextView) findViewById(R.id.tv_title)).setText("网页版登录");
        ((RelativeLayout) findViewById(R.id.rv_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScanActivity.this.finish();
            }
        });
        // The same "url" extra is read twice, once for the repertory and once for the field;
        // getExtras() must not be null here.
        repertory = new HomeRepertory(getIntent().getExtras().getString("url"));
        url = getIntent().getExtras().getString("url");
        tv_login = (TextView) findViewById(R.id.tv_login);
        tv_login.setOnClickListener(this);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_login:
                login();
                break;
            case R.id.tv_cancel:
                // Cancel goes through onBackPressed, so it takes the same path as the system back
                // key.
                onBackPressed();
                break;
            default:

                break;
        }
    }

    private void login() {
        repertory.login()
                
                .subscribeWith(new BaseAcSubsriber<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        // Only the exact status "success" counts as a completed login. Any other
                        // status sends the user to sign in in the app first.
                        if (baseResponse.getStatus().equals("success")) {
                            ToastUtils.showLongToast("登录成功");
                            finish();
                        } else {
                            startActivity(new Intent(ScanActivity.this, LoginActivity.class));
                            finish();
                        }
                    }
                });
    }
}
