/*
 * Settings screen with one switch that flips the "isFindOpen" flag in the private "tabmanage"
 * SharedPreferences file, which reads as true when unset. Each tap saves the new value, updates
 * the switch and then opens a two-button dialog. One button restarts the app through
 * RestartAPPUtil after a one-second delay; the other only closes the dialog, so the saved value
 * waits for a later start.
 */
package com.velnono.yxy.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnono.yxy.R;
import com.velnono.yxy.base.BaseActivity;
import com.velnono.yxy.utils.CustomDialog;
import com.velnono.yxy.utils.RestartAPPUtil;
import com.velnono.yxy.widget.SwitchButton;

public class TabManageActivity extends BaseActivity {
    private CustomDialog.Builder builder;
    private CustomDialog mDialog;
    private SharedPreferences pref;
    private SwitchButton switchButton;
    /**
     * In-memory copy of the stored flag; the click handler reads it to decide the new value, so it
     * must stay in step with the preference.
     */
    private Boolean isFindOpen = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_manage);
        if (android.os.Build.VERSION.SDK_INT < 21){
            findViewById(R.id.view_status).setVisibility(View.GONE);
        }
        ((TextView) findViewById(R.id.tv_title)).setText("菜单栏设置");
        ((RelativeLayout) findViewById(R.id.rv_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        switchButton = (SwitchButton) findViewById(R.id.switchButton);


        pref = getSharedPreferences("tabmanage", MODE_PRIVATE);

        // An unset preference reads as true, so the switch starts opened on first use.
        isFindOpen = pref.getBoolean("isFindOpen", true);

        if (isFindOpen) {
            switchButton.setOpened(true);
        } else {
            switchButton.setOpened(false);
        }


        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences pref = getSharedPreferences("tabmanage", MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();

                // Writes the opposite of the current flag and updates the field, so two taps bring
                // it back to the starting value.
                if (isFindOpen) {
                    editor.putBoolean("isFindOpen",false);
                    switchButton.setOpened(false);
                    isFindOpen = false;
                } else {
                    editor.putBoolean("isFindOpen",true);
                    switchButton.setOpened(true);
                    isFindOpen = true;
                }
                // commit writes synchronously, so the new value is stored before the dialog offers
                // a restart.
                editor.commit();

                showDialog();
            }
        });
    }


    private void showDialog() {

        builder = new CustomDialog.Builder(this);
        mDialog = builder.setMessage("你确定要退出吗？")
                .setPositiveButton("重启", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                        // The Handler is bound to the thread's looper, so the restart runs on that
                        // thread 1000 ms after the dialog is dismissed.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                RestartAPPUtil.restartAPP(TabManageActivity.this);
                            }
                        }, 1000);
                    }
                }).setNegativeButton("稍后重启", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Leaves the saved value in place without restarting.
                        mDialog.dismiss();
                    }
                }).createTwoButtonDialog();
        mDialog.show();
    }

}
