/*
 * Base screen that draws content behind a transparent status bar, offers shared toasts and watches
 * for forced logout. Between onStart and onDestroy it registers a chat connection listener and
 * tracks itself in ActivityManager. Between onResume and onPause it listens for a "change"
 * broadcast. A login on another device while this screen is in the foreground, or that broadcast,
 * opens a dialog that cannot be dismissed; its confirm button logs out, clears stored credentials
 * and restarts at the login screen.
 */
package com.velnono.yxy.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;
import com.hyphenate.chat.EMClient;
import com.hyphenate.util.NetUtils;
import com.velnono.yxy.R;
import com.velnono.yxy.activity.LoginActivity;
import com.velnono.yxy.utils.ActivityManager;
import com.velnono.yxy.utils.SharedPreferencesUtils;
import com.velnono.yxy.utils.ToastUtils;

public class BaseActivity extends AppCompatActivity {

    private boolean isForegroud;
    private MyConnectionListener connectionListener;
    private AlertDialog dialog;
    private TextView tv_title_right;
    private TextView tv_title;
    private View view_status;
    private OutReceiver receiver;
    /**
     * onCreate reads this flag once, so a subclass must call setSteepStatusBar(false) before
     * super.onCreate to skip the status bar change.
     */
    private boolean isSetStatusBar = true;
    /**
     * A single toast is reused so that a new message replaces the one on screen instead of queuing
     * behind it.
     */
    public Toast toast = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isSetStatusBar)
            steepStatusBar();
    }

    /**
     * andoird5.0以上修改状态栏背景色
     */
    private void steepStatusBar() {
        // Runs only on API 21 and above; the layout flags let content start at the top of the
        // screen behind the now transparent bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    public void setSteepStatusBar(boolean isSetStatusBar) {
        this.isSetStatusBar = isSetStatusBar;
    }

    /**
     * 显示长Toast提示页面
     *
     * @param msg 要显示的String类型信息
     */
    public void showLongToast(String msg) {
        // The toast is created from the application context on first use. Later calls reset the
        // text and the duration, because short and long messages share this instance.
        if (toast == null) {
            toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG);
        } else {
            toast.setText(msg);
            toast.setDuration(Toast.LENGTH_LONG);
        }
        toast.show();
    }

    /**
     * 显示短Toast提示页面
     *
     * @param msg 要显示的String类型信息
     */
    public void showShortToast(String msg) {
        if (toast == null) {
            toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    /**
     * Empty hook that subclasses can override.
     */
    public void chose(int position, int type) {

    }

    /**
     * 返回值 String
     */
    public String chose(String name) {
        // Returns name unchanged.
        return name;
    }


    /**
     * Builds the forced-logout dialog: broad true shows the data-changed message and false shows
     * the other-device message. show() runs first so the window exists before its content view is
     * replaced and its children are looked up.
     */
    private AlertDialog elseLogin(boolean broad) {
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setContentView(R.layout.layout_dialog);
        // The cancel button and its divider are hidden, so confirm is the only button.
        dialog.findViewById(R.id.tv_cancel).setVisibility(View.GONE);

        dialog.findViewById(R.id.line).setVisibility(View.GONE);
        if (broad) {
            ((TextView) dialog.findViewById(R.id.tv_content)).setText("学生数据已修改，如需继续使用，请重新登录");
        } else {
            ((TextView) dialog.findViewById(R.id.tv_content)).setText("当前账号已在其它设备登录，如需继续使用，请重新登录");
        }
        dialog.findViewById(R.id.tv_ensure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order: chat logout, clear stored user, password, student and token, then start
                // login in a new cleared task and finish every tracked activity.
                dialog.dismiss();
                EMClient.getInstance().logout(true);
                SharedPreferencesUtils.cleanUser();
                SharedPreferencesUtils.cleanPass();
                SharedPreferencesUtils.setStudent(0);
                SharedPreferencesUtils.cleanToken();
                Intent intent = new Intent(BaseActivity.this, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
                startActivity(intent);
                ActivityManager.getInstance().finishAllActivity();
            }
        });
        // Consuming the back key, together with disabling outside touches, leaves confirm as the
        // only way to close the dialog.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        return dialog;
    }


    @Override
    protected void onStart() {
        super.onStart();
        if (connectionListener == null) {
            connectionListener = new MyConnectionListener();
        }
        EMClient.getInstance().addConnectionListener(connectionListener);
        isForegroud = true;
        // Tracking this activity lets finishAllActivity in the logout path close it.
        ActivityManager.getInstance().addActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (receiver == null) {
            receiver = new OutReceiver();
        }
        // API 33 and above require an export flag for receivers registered at runtime; not
        // exported means only broadcasts from this app arrive.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, new IntentFilter("change"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, new IntentFilter("change"));
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        isForegroud = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isForegroud = false;
        if (connectionListener != null) {
            EMClient.getInstance().removeConnectionListener(connectionListener);
        }
        ActivityManager.getInstance().removeActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so "change" broadcasts are ignored while the
        // screen is paused.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    private class MyConnectionListener implements EMConnectionListener {

        @Override
        public void onConnected() {

        }

        @Override
        public void onDisconnected(final int error) {
            // Posted to the UI thread because both branches touch views, through the dialog or a
            // toast.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (error == EMError.USER_REMOVED) {
                        // 帐号已经被移除
                    } else if (error == EMError.USER_LOGIN_ANOTHER_DEVICE) {
                        // isForegroud is true only between onStart and onStop, so a screen in the
                        // background shows no dialog.
                        if (isForegroud) {
                            elseLogin(false);
                        }
                        // 帐号在其他设备登陆
                    } else {
                        // Only a missing network produces a toast; removal and server
                        // unreachability show nothing.
                        if (NetUtils.hasNetwork(BaseActivity.this)) {
                            //连接不到聊天服务器
                        } else {
                            ToastUtils.showShortToast("暂无网络，请链接重试");
                            //当前网络不可用，请检查网络设置
                        }
                    }
                }
            });
        }
    }

    private class OutReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast with the action "change" opens the data-changed dialog.
            elseLogin(true);
        }
    }

}
