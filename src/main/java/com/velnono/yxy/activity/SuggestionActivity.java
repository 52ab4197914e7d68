/*
 * Feedback form in which the title bar's right text acts as the submit button. It checks the QQ,
 * phone and suggestion fields in that order and shows a toast for the first empty one; otherwise
 * it sends all three trimmed values through UserRepertory.commitFeedBack. The screen closes only
 * when the request ends with NoDataReturnException, and other errors show their message.
 */
package com.velnono.yxy.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnono.yxy.R;
import com.velnono.yxy.base.BaseAcSubsriber;
import com.velnono.yxy.base.BaseActivity;
import com.velnono.yxy.base.BaseResponse;
import com.velnono.yxy.base.NoDataReturnException;
import com.velnono.yxy.repertory.UserRepertory;
import com.velnono.yxy.utils.ToastUtils;

public class SuggestionActivity extends BaseActivity {
    private TextView tv_title_right;
    private TextView tv_commit;
    private EditText et_suggest;
    private UserRepertory repertory;
    private EditText et_phone;
    private EditText et_qq;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggest);
        if (android.os.Build.VERSION.SDK_INT < 21){
            findViewById(R.id.view_status).setVisibility(View.GONE);
        }
        ((TextView) findViewById(R.id.tv_title)).setText("意见反馈");
        ((RelativeLayout) findViewById(R.id.rv_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_title_right = (TextView) findViewById(R.id.tv_title_right);
        // The submit handler is attached to this view in initView, so initView must run after it
        // is found here.
        tv_title_right.setText("提交");

        repertory = new UserRepertory();

        initView();

    }

    /**
     * 初始化控件
     */
    private void initView() {
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_qq = (EditText) findViewById(R.id.et_qq);
        et_suggest = (EditText) findViewById(R.id.et_suggest);

        tv_title_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks stop at the first empty field, so with every field empty only the QQ
                // toast appears. Spaces alone count as empty after trimming.
                if (TextUtils.isEmpty(et_qq.getText().toString().trim())) {
                    ToastUtils.showLongToast("请填写QQ号");
                } else if (TextUtils.isEmpty(et_phone.getText().toString().trim())) {
                    ToastUtils.showLongToast("请填写手机号");
                } else if (TextUtils.isEmpty(et_suggest.getText().toString().trim())) {
                    ToastUtils.showLongToast("请填写需要提交的问题");
                } else {
                    // Arguments go in the order phone, QQ, suggestion; the fourth is always null
                    // here.
                    repertory.commitFeedBack(et_phone.getText().toString().trim(), et_qq.getText().toString().trim(), et_suggest.getText().toString().trim(), null)
                            .subscribeWith(new BaseAcSubsriber<BaseResponse>() {

                                @Override
                                public void onNext(BaseResponse baseResponse) {
                                }

                                @Override
                                public void onError(Throwable t) {
                                    // onNext takes no action, so the form closes only on
                                    // NoDataReturnException; any other error leaves it open and
                                    // shows the throwable's message.
                                    if (t instanceof NoDataReturnException) {
                                        finish();
                                    } else {
                                        ToastUtils.showShortToast(t.getMessage());
                                    }
                                }
                            });
                }
            }
        });
    }
}
