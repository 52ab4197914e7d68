/*
 * Signs a user in with a phone number plus either an SMS code or a password, then runs a chain of
 * async steps before opening the main screen. The login button picks the mode from whichever input
 * panel is visible. SMS login needs an earlier successful code request, because it sends that
 * request's key rather than the phone number. A successful login stores the token, fetches the
 * user profile, registers a push alias and logs into the chat client, and only that last step
 * stores the user and replaces this screen with MainActivity. The code button runs a 60-second
 * countdown, and onDestroy disposes its subscription.
 */
package com.velnono.yxy.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.velnono.yxy.MainActivity;
import com.velnono.yxy.R;
import com.velnono.yxy.YxyApp;
import com.velnono.yxy.base.BaseAcSubsriber;
import com.velnono.yxy.base.BaseActivity;
import com.velnono.yxy.base.BaseResponse;
import com.velnono.yxy.base.NoDataReturnException;
import com.velnono.yxy.bean.User;
import com.velnono.yxy.bean.new_model.SendMsgBean;
import com.velnono.yxy.bean.new_model.TokenBean;
import com.velnono.yxy.repertory.LoginRemoteRepertory;
import com.velnono.yxy.utils.SharedPreferencesUtils;
import com.velnono.yxy.utils.ToastUtils;
import com.velnono.yxy.widget.ProgressWheel;
import com.yanzhenjie.permission.AndPermission;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_phone;
    private EditText et_sms;
    private EditText et_password;
    private TextView tv_sms, tv_login, tv_pnoneNumber, tv_change, tv_rules, tv_official_website;
    private ProgressWheel img_dialog_loading;
    private ProgressWheel pb;
    private LoginRemoteRepertory repertory;
    /**
     * Response of the last successful code request; it stays null until getSms succeeds, and
     * doSmsLogin refuses to continue while it is null.
     */
    private SendMsgBean sendMsgBean;
    private TextView tv_forget;
    /**
     * onClick treats ll_sms being visible as SMS mode and anything else as password mode, so these
     * two views' visibility is the only record of the chosen mode.
     */
    private View ll_sms, ll_password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        repertory = new LoginRemoteRepertory();
        img_dialog_loading = (ProgressWheel) findViewById(R.id.img_dialog_loading);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_sms = (EditText) findViewById(R.id.et_sms);
        et_password = (EditText) findViewById(R.id.et_password);
        tv_sms = (TextView) findViewById(R.id.tv_sms);
        tv_sms.setOnClickListener(this);
        // The selected state marks the code button as available; countDown clears it while the
        // timer runs and onComplete sets it again.
        tv_sms.setSelected(true);
        tv_login = (TextView) findViewById(R.id.tv_login);
        tv_login.setOnClickListener(this);
        tv_pnoneNumber = (TextView) findViewById(R.id.tv_pnoneNumber);
        tv_pnoneNumber.setOnClickListener(this);
        tv_change = (TextView) findViewById(R.id.tv_change);
        tv_change.setOnClickListener(this);
        tv_rules = (TextView) findViewById(R.id.tv_rules);
        tv_rules.setOnClickListener(this);
        ll_sms = findViewById(R.id.ll_sms);
        ll_password = findViewById(R.id.ll_password);
        tv_official_website = (TextView) findViewById(R.id.tv_official_website);
        tv_official_website.setOnClickListener(this);
        tv_forget = (TextView) findViewById(R.id.tv_forget);
        tv_forget.setOnClickListener(this);
    }

    private ExecutorService timeThread;

    /**
     * Assigned in the countdown's onSubscribe so that onDestroy can stop ticks that would
     * otherwise keep writing to this activity's views.
     */
    private Disposable countDownDisposable;

    @Override
    protected void onDestroy() {
        // Null when no countdown was ever started.
        if (countDownDisposable != null) {
            countDownDisposable.dispose();
        }
        super.onDestroy();
    }

    /**
     * Locks the code button for one countdown. interval(0, 1s) emits 0, 1, 2 and so on, with the
     * first value at once, and take(60) stops after the 60th value, about 59 seconds in. Since the
     * button stays unclickable until onComplete, it cannot start a second countdown while one
     * runs.
     */
    private void countDown() {
        tv_sms.setClickable(false);
        tv_sms.setSelected(false);
        Observable.interval(0, 1, TimeUnit.SECONDS)//设置0延迟，每隔一秒发送一条数据
                .take(60)//设置循环次数
                .subscribeOn(Schedulers.io())//在io线程中执行
                .observeOn(AndroidSchedulers.mainThread())//在主线程中执行
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        countDownDisposable = d;
                    }

                    @Override
                    public void onNext(@NonNull Long aLong) {
                        // Worked example: tick 0 shows "重新发送60", tick 59 shows "重新发送1", and then
                        // onComplete puts back the original label.
                        tv_sms.setText("重新发送" + (60 - aLong));
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        tv_sms.setClickable(true);
                        tv_sms.setSelected(true);
                        tv_sms.setText("获取验证码");
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_official_website:
                Intent intent2 = new Intent(this, WebViewDetailActivity.class);
                intent2.putExtra("url", "http://app.example");
                intent2.putExtra("title", "官方网站");
                startActivity(intent2);
                break;
            case R.id.tv_sms:
                getSms();
                break;
            case R.id.tv_change:
                // The link text always names the other mode, and the field that has just been
                // shown is made focusable again.
                if (ll_sms.getVisibility() == View.VISIBLE) {
                    ll_sms.setVisibility(View.GONE);
                    ll_password.setVisibility(View.VISIBLE);
                    tv_change.setText("用短信验证码登录");
                    et_password.setFocusable(true);
                    et_password.setFocusableInTouchMode(true);
                } else {
                    ll_sms.setVisibility(View.VISIBLE);
                    ll_password.setVisibility(View.GONE);
                    tv_change.setText("用密码登录");
                    et_sms.setFocusable(true);
                    et_sms.setFocusableInTouchMode(true);
                }
                break;
            case R.id.tv_login:
                Log.i("===", "nmsl");
                if (ll_sms.getVisibility() == View.VISIBLE) {
                    Log.i("===", "nmsl");
                    doSmsLogin();
                } else {
                    doPassworLogin();
                }
                break;
            case R.id.tv_rules:
                Intent intent = new Intent(this, WebViewDetailActivity.class);
                intent.putExtra("url", "http://h5.example/#/service");
                intent.putExtra("title", "服务条款");
                startActivity(intent);
                break;
            case R.id.tv_pnoneNumber:
                // If CALL_PHONE is held, the number is dialled straight from the text shown in
                // tv_pnoneNumber. Otherwise only a permission request with code 100 is sent, and
                // nothing is dialled in this click, so the user has to tap again after granting.
                String[] permissionsp = {Manifest.permission.CALL_PHONE};
                if (AndPermission.hasPermission(this, permissionsp)) {
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                        startActivity(new Intent(Intent.ACTION_CALL,
                                Uri.parse("tel:" + tv_pnoneNumber.getText().toString().trim())));
                    }
                } else {
                    AndPermission.with(this)
                            .requestCode(100)
                            .permission(permissionsp)
                            .send();
                }
                break;
        }
    }

    /**
     * Runs a chat logout and then a chat login on a new thread, and turns the callback into a true
     * or false value delivered on the main thread. The consumer runs the same steps for either
     * value: it loads conversations and groups, persists the user, refreshes the app's user info,
     * opens MainActivity and finishes this activity.
     */
    private void emLogin(User user, TokenBean bean) {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(@NonNull final ObservableEmitter<Boolean> e) throws Exception {
                // Logging out first drops any earlier chat session before logging in as this user.
                EMClient.getInstance().logout(true);
                // The chat account id is the user's numeric id turned into a string, for example
                // id 42 gives "42".
                EMClient.getInstance().login(user.getId() + "", "<EM_PASSWORD>", new EMCallBack() {
                    @Override
                    public void onSuccess() {
                        e.onNext(true);
                    }

                    @Override
                    public void onError(int i, String s) {
                        e.onNext(false);
                    }

                    @Override
                    public void onProgress(int i, String s) {

                    }
                });
            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(@NonNull Boolean aBoolean) throws Exception {
                        if (!aBoolean) {

                        }
                        EMClient.getInstance().chatManager().loadAllConversations();
                        EMClient.getInstance().groupManager().loadAllGroups();
                        // This chain persists the user only here, after the chat step, so a
                        // failure at any earlier step stores no user from this login.
                        SharedPreferencesUtils.setLoginUer(user);
                        YxyApp.initUserInfo();
                        Intent mIntent = new Intent(LoginActivity.this, MainActivity.class);
                        LoginActivity.this.startActivity(mIntent);
                        LoginActivity.this.finish();
                    }
                });
    }

    /**
     * Needs a non-empty phone number and requests a code for the "login" purpose. On success it
     * starts the countdown and keeps the response for doSmsLogin. On error it shows the message,
     * and the button stays usable because no countdown started.
     */
    private void getSms() {
        String phone = et_phone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShortToast("请填写手机号码");
            return;
        }

        repertory.getSms(phone, "login")
                .subscribe(new BaseAcSubsriber<SendMsgBean>() {
                    @Override
                    public void onNext(SendMsgBean baseResponse) {
                        ToastUtils.showShortToast("验证码已发送");
                        countDown();
                        sendMsgBean = baseResponse;
                    }

                    @Override
                    public void onError(Throwable t) {
                        ToastUtils.showShortToast(t.getMessage());
                    }
                });
    }

    /**
     * Checks the phone and the password, shows the spinner, reloads the app's token and user
     * state, then posts the credentials. On success it saves the returned token and reloads the
     * token state before getUserInfo sends the next request.
     */
    private void doPassworLogin() {
        String phone = et_phone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShortToast("请填写手机号码");
            return;
        }

        String pass = et_password.getText().toString().trim();
        if (TextUtils.isEmpty(pass)) {
            ToastUtils.showShortToast("请填写密码");
            return;
        }
        // The spinner stays up through the whole chain. Only the onError handlers here, in
        // doSmsLogin and in getUserInfo hide it; on success it goes away when the activity
        // finishes.
        img_dialog_loading.setVisibility(View.VISIBLE);
        Log.i("===", "0000");
        YxyApp.initTokenInfo();
        YxyApp.initUserInfo();
        repertory.doPassworLogin(phone, pass)
                .subscribeWith(new BaseAcSubsriber<TokenBean>() {
                    @Override
                    public void onNext(TokenBean bean) {
                        Log.i("===", "1111");
                        SharedPreferencesUtils.setToken(bean);
                        YxyApp.initTokenInfo();
                        Log.i("===", "222");
                        getUserInfo();
                        Log.i("===", "3333");
                    }

                    @Override
                    public void onError(Throwable t) {
                        ToastUtils.showShortToast(t.getMessage());
                        img_dialog_loading.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Mirrors doPassworLogin. The phone field must be non-empty, but the request sends only the
     * stored key from the code request together with the typed code.
     */
    private void doSmsLogin() {
        String phone = et_phone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShortToast("请填写手机号码");
            return;
        }

        String code = et_sms.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showShortToast("请填写验证码");
            return;
        }

        // Without an earlier successful getSms there is no key to send.
        if (sendMsgBean == null) {
            ToastUtils.showShortToast("请获取验证码");
            return;
        }

        img_dialog_loading.setVisibility(View.VISIBLE);
        Log.i("===", "0000");
        YxyApp.initTokenInfo();
        YxyApp.initUserInfo();
        repertory.doSmsLogin(sendMsgBean.getKey(), code)
                .subscribeWith(new BaseAcSubsriber<TokenBean>() {
                    @Override
                    public void onNext(TokenBean bean) {
                        Log.i("===", "1111");
                        SharedPreferencesUtils.setToken(bean);
                        YxyApp.initTokenInfo();
                        Log.i("===", "222");
                        getUserInfo();
                        Log.i("===", "3333");
                    }

                    @Override
                    public void onError(Throwable t) {
                        ToastUtils.showShortToast(t.getMessage());
                        img_dialog_loading.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Fetches the profile of the user who has just logged in. On success it sets the push alias,
     * records the unread count and starts emLogin. On error it shows the message and hides the
     * spinner, so the user can retry.
     */
    private void getUserInfo() {
        repertory.getUserInfo()
                .subscribeWith(new BaseAcSubsriber<User>() {
                    @Override
                    public void onNext(final User user) {
                        Log.i("uid", user.getId() + "");
                        // The alias is "xk" followed by the user id, for example id 42 gives
                        // "xk42".
                        JPushInterface.setAlias(LoginActivity.this, "xk" + user.getId(), new TagAliasCallback() {//极光推送起别名
                            @Override
                            public void gotResult(int i, String s, Set<String> set) {
                                Log.i("gogo", i + "==" + s);
                                // The result code i is only logged, so the server update runs
                                // whatever the push SDK reported.
                                updateAlias("xk" + user.getId());
                            }
                        });
                        // The unread count is set; emLogin logs into the chat, then stores the user
                        // and opens MainActivity.
                        YxyApp.unReadMsg = user.getUnread_issues();
                        emLogin(user, null);
                    }

                    @Override
                    public void onError(Throwable t) {
                        ToastUtils.showShortToast(t.getMessage());
                        img_dialog_loading.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Reports the push alias to the server. Success needs no action. A NoDataReturnException is
     * only logged as a successful push setup, and any other error is shown as a toast.
     */
    private void updateAlias(String alias) {
        repertory.updateAlias(alias)
                .subscribeWith(new BaseAcSubsriber<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse baseResponse) {

                    }

                    @Override
                    public void onError(Throwable t) {
                        if (t instanceof NoDataReturnException) {
                            Log.i("===", "设置推送成功");
                        } else {
                            ToastUtils.showShortToast(t.getMessage());
                        }
                    }
                });
    }
}
