/*
 * Shows the app's contact details. Tapping the website or mail text copies it to the clipboard and
 * shows a toast, and tapping either phone number opens a confirm dialog built by call. Confirming
 * places a direct call only when the CALL_PHONE permission is held; otherwise it asks for that
 * permission through AndPermission with request code 100.
 */
package com.velnono.yxy.activity;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnono.yxy.R;
import com.velnono.yxy.base.BaseActivity;
import com.velnono.yxy.utils.CustomDialog;
import com.velnono.yxy.utils.ToastUtils;
import com.yanzhenjie.permission.AndPermission;

public class AboutActivity extends BaseActivity {
    private TextView tv_official_website;
    private TextView tv_official_mail;
    private TextView tv_phone1, tv_phone2;
    private CustomDialog.Builder builder;
    private CustomDialog mDialog;
    /**
     * cm and mClipData are fetched and replaced again on every copy click, so they hold only the
     * latest clip.
     */
    private ClipboardManager cm;
    private ClipData mClipData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        //低版本隐藏状态栏占位视图
        if (Build.VERSION.SDK_INT < 21) {
            findViewById(R.id.view_status).setVisibility(View.GONE);
        }
        ((TextView) findViewById(R.id.tv_title)).setText("关于学咔");
        ((RelativeLayout) findViewById(R.id.rv_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_official_website = (TextView) findViewById(R.id.tv_official_website);
        tv_official_mail = (TextView) findViewById(R.id.tv_official_mail);
        tv_phone1 = (TextView) findViewById(R.id.tv_phone1);
        tv_phone2 = (TextView) findViewById(R.id.tv_phone2);
        tv_official_website.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);// 获取系统剪贴板
                // 创建一个剪贴数据集，包含一个普通文本数据条目
                mClipData = ClipData.newPlainText("website", "http://www.company.example/");
                // 把数据集设置（复制）到剪贴板
                cm.setPrimaryClip(mClipData);
                ToastUtils.showShortToast("复制成功");
            }
        });
        tv_official_mail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);// 获取系统剪贴板
                // 创建一个剪贴数据集，包含一个普通文本数据条目
                mClipData = ClipData.newPlainText("mail", "contact@company.example");
                // 把数据集设置（复制）到剪贴板
                cm.setPrimaryClip(mClipData);
                ToastUtils.showShortToast("复制成功");
            }
        });
        tv_phone1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                call("0000-0000000");
            }
        });
        tv_phone2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                call("0000-0000000");
            }
        });

    }

    private void call(final String phone) {
        builder = new CustomDialog.Builder(this);
        // builder and mDialog are rebuilt on each call. The button listeners dismiss whatever
        // mDialog holds, and it is assigned before show, so they close this dialog.
        mDialog = builder.setMessage(phone).setPositiveButton("呼叫", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                String[] permissionsp = {Manifest.permission.CALL_PHONE};
                // The call is placed only when both AndPermission and ActivityCompat report
                // CALL_PHONE granted. On the request path the dialog is already dismissed and
                // nothing here dials afterwards, so the user taps the number again once permission
                // is granted.
                if (AndPermission.hasPermission(AboutActivity.this, permissionsp)) {
                    if (ActivityCompat.checkSelfPermission(AboutActivity.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                        // ACTION_CALL dials at once rather than opening the dialer, and it needs
                        // CALL_PHONE.
                        startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone)));
                    }
                } else {
                    AndPermission.with(AboutActivity.this).requestCode(100).permission(permissionsp).send();
                }
            }
        }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        }).createTwoButtonDialog();
        mDialog.show();
    }
}
