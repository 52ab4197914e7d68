/*
 * Lets the signed-in user set a new password after verifying an SMS code sent to the phone number
 * from YxyApp's user info. Tapping tv_sms runs getSms, which on success stores the returned
 * SendMsgBean and starts a 60-second countdown that blocks resending. The title-bar submit button
 * validates the form and sends the bean's key, the code and the new password through
 * UserRepertory. The countdown's Disposable is kept so onDestroy can stop it.
 */
package com.velnono.yxy.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnono.yxy.R;
import com.velnono.yxy.YxyApp;
import com.velnono.yxy.base.BaseAcSubsriber;
import com.velnono.yxy.base.BaseActivity;
import com.velnono.yxy.base.BaseResponse;
import com.velnono.yxy.base.NoDataReturnException;
import com.velnono.yxy.bean.new_model.SendMsgBean;
import com.velnono.yxy.repertory.LoginRemoteRepertory;
import com.velnono.yxy.repertory.UserRepertory;
import com.velnono.yxy.utils.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * 密码修改
 */

public class PasswordActivity extends BaseActivity {

    private TextView tv_phone;
    private EditText et_sms;
    private EditText et_password;
    private EditText et_password1;
    private EditText et_password2;
    private EditText et_old_pwd;
    private EditText et_password_confirm;
    private TextView tv_sms;
    private TextView tv_title_right;
    private UserRepertory repertory;
    /**
     * Filled only by a successful SMS request; submit refuses to go on while it is null, and its
     * key is sent with the new password.
     */
    private SendMsgBean sendMsgBean;
    private TextView tv_commit;
    private LoginRemoteRepertory loginRemoteRepertory;
    private Disposable countDownDisposable;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // setContentView runs before super.onCreate, so the layout already exists when
        // BaseActivity's onCreate runs.
        setContentView(R.layout.activity_password);
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT < 21) {
            findViewById(R.id.view_status).setVisibility(View.GONE);
        }
        ((TextView) findViewById(R.id.tv_title)).setText("密码修改");
        ((RelativeLayout) findViewById(R.id.rv_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });
        tv_title_right = (TextView) findViewById(R.id.tv_title_right);
        tv_title_right.setText("提交");
        loginRemoteRepertory = new LoginRemoteRepertory();
        initView();
    }

    private void initView(){
        tv_phone= (TextView) findViewById(R.id.tv_phone);
        tv_sms= (TextView) findViewById(R.id.tv_sms);
        et_sms= (EditText) findViewById(R.id.et_sms);
        et_password= (EditText) findViewById(R.id.et_password);
        et_password_confirm= (EditText) findViewById(R.id.et_password_confirm);


        tv_phone.setText(YxyApp.getUserInfo().getPhone());
        tv_sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSms();
            }
        });
        // Selected marks the send button as available; countDown clears it for the wait and its
        // onComplete sets it again.
        tv_sms.setSelected(true);
        tv_title_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and stop at the first failure: empty password, no code
                // requested yet, empty code, length outside 6 to 20 after trimming, then a
                // mismatch with the confirmation. For example "abc12" fails on length, while
                // "abc123" typed in both fields passes.
                if (TextUtils.isEmpty(et_password.getText().toString().trim())){
                    ToastUtils.showShortToast("密码不能为空");
                    return;
                }

                if (sendMsgBean==null){
                    ToastUtils.showShortToast("请获取验证码");
                    return;
                }
                if (TextUtils.isEmpty(et_sms.getText().toString().trim())){
                    ToastUtils.showShortToast("验证码不能为空");
                    return;
                }
                if ((et_password.getText().toString().trim().length()<6||et_password.getText().toString().trim().length()>20)){
                    ToastUtils.showShortToast("密码范围为6-20位组成");
                    return;
                }
                if (!et_password.getText().toString().trim().equals(et_password_confirm.getText().toString().trim())){
                    ToastUtils.showShortToast("两次输入应一致");
                    return;
                }
                repertory.setPassword(sendMsgBean.getKey().toString().trim(),et_sms.getText().toString().trim(),et_password.getText().toString().trim()).
                        subscribeWith(new BaseAcSubsriber<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse baseResponse) {

                    }

                    @Override
                    public void onError(Throwable t) {
                        // NoDataReturnException is handled as success here: the user is told to
                        // log in again, RESULT_OK goes back to the caller and the screen closes;
                        // any other error shows its message.
                        if (t instanceof NoDataReturnException){
                            ToastUtils.showShortToast("密码设置成功,请重新登录");
                            PasswordActivity.this.setResult(RESULT_OK);
                            finish();

                        }else{
                            ToastUtils.showShortToast(t.getMessage());
                        }
                    }
                });

            }
        });

        // repertory is assigned after the submit listener is set; this works because the listener
        // reads it only on a later click.
        repertory = new UserRepertory();
    }

    private void countDown() {
        tv_sms.setClickable(false);
        tv_sms.setSelected(false);
        // interval(0, 1 s) with take(60) emits 0 to 59, one per second starting at once, so the
        // label counts 60 down to 1; after the 60th tick onComplete restores clickability,
        // selection and the original text.
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(60)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        countDownDisposable = d;
                    }

                    @Override
                    public void onNext(@NonNull Long aLong) {
                        tv_sms.setText("重新发送" + (60l - aLong));
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        tv_sms.setClickable(true);
                        tv_sms.setSelected(true);
                        tv_sms.setText("发送验证码");
                    }
                });
    }


    @Override
    protected void onDestroy() {
        // Disposing stops the ticks so none of them updates tv_sms after the screen is destroyed.
        if (countDownDisposable != null) {
            countDownDisposable.dispose();
        }
        super.onDestroy();
    }

    /**
     * Builds its own LoginRemoteRepertory instead of the field. An empty phone only shows a toast.
     * The countdown starts and sendMsgBean is filled only on a successful reply, so after a
     * failure the button can be tapped again at once.
     */
    private void getSms(){
        LoginRemoteRepertory loginRemoteRepertory=new LoginRemoteRepertory();
        String phone=tv_phone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)){
            ToastUtils.showShortToast("请填写手机号码");
        }else{
            loginRemoteRepertory.getSms(phone,"reset_pwd ").subscribe(new BaseAcSubsriber<SendMsgBean>() {
                @Override
                public void onNext(SendMsgBean baseResponse) {
                    ToastUtils.showShortToast("验证码已发送");
                    countDown();
                    sendMsgBean=baseResponse;

                }

                @Override
                public void onError(Throwable t) {
                    ToastUtils.showShortToast(t.getMessage());

                }
            });
        }
    }
}
