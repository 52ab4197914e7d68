/*
 * Shows a contact received as the serializable extra "bean" and offers two actions on its phone
 * number. The message icon opens an SMS compose screen with an smsto: URI. The phone icon places a
 * call with ACTION_CALL. Each action first checks its permission through AndPermission. If the
 * permission is missing, a request is sent with code 100 and nothing else happens, so the user
 * taps again after granting it.
 */
package com.velnono.yxy.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnono.yxy.R;
import com.velnono.yxy.base.BaseActivity;
import com.velnono.yxy.bean.SContactBean;
import com.yanzhenjie.permission.AndPermission;

/**
 * Acts as the click listener for the message and phone icons, which initView registers.
 */
public class ContacterActivity  extends BaseActivity  implements View.OnClickListener{
    private TextView tv_name,tv_phone;
    private TextView tv_cname;
    private TextView tv_number,tv_adress;
    private TextView tv_subject;
    private ImageView img_message,img_phone;
    private SContactBean bean;
    private View ll_subject;
    private View ll_number;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_contacter);
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT < 21) {
            findViewById(R.id.view_status).setVisibility(View.GONE);
        }
        RelativeLayout rv_back = (RelativeLayout) findViewById(R.id.rv_back);
        rv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("通讯录");
        // getExtras() must be non-null and contain "bean"; the bean's phone number is read only
        // when an icon is tapped.
        bean = (SContactBean) getIntent().getExtras().getSerializable("bean");
        initView();
    }
    /**
     * Binds the views; only the two icons get listeners.
     */
    private void initView() {
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_cname = (TextView) findViewById(R.id.tv_cname);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_number = (TextView) findViewById(R.id.tv_number);
        tv_subject = (TextView) findViewById(R.id.tv_subject);
        tv_adress = (TextView) findViewById(R.id.tv_adress);
        img_message = (ImageView) findViewById(R.id.img_message);
        ll_subject = findViewById(R.id.ll_subject);
        ll_number = findViewById(R.id.ll_number);
        img_message.setOnClickListener(this);
        img_phone = (ImageView) findViewById(R.id.img_phone);
        img_phone.setOnClickListener(this);
        initData();
    }

    private void initData() {
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_message:
                String[] permissionss = {Manifest.permission.SEND_SMS
                       };
                if(AndPermission.hasPermission(this, permissionss)) {
                    // ACTION_SENDTO opens a messaging app addressed to the number instead of
                    // sending a message directly.
                    Intent msg_intent = new Intent(android.content.Intent.ACTION_SENDTO, Uri.parse("smsto:" + bean.getPhone()));
                    startActivity(msg_intent);
                } else {
                    // 申请权限。
                    AndPermission.with(this)
                            .requestCode(100)
                            .permission(permissionss)
                            .send();
                }

                break;

            case R.id.img_phone:

                String[] permissionsp = {Manifest.permission.CALL_PHONE};
                if(AndPermission.hasPermission(this, permissionsp)) {
                    // Repeats the CALL_PHONE check through the platform API; if it fails, the
                    // click returns without calling and without requesting the permission.
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    // ACTION_CALL dials at once with no confirmation screen, which is why
                    // CALL_PHONE must be granted.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + bean.getPhone()));
                    startActivity(intent);
                } else {
                    // 申请权限。
                    AndPermission.with(this)
                            .requestCode(100)
                            .permission(permissionsp)
                            .send();
                }

                break;

        }
    }
}
