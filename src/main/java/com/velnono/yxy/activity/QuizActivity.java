/*
 * Posts a text question through CommunityRepertory, tagged with the city and city code from
 * YxyApp.locationInfo. Submitting trims the text, rejects it when empty, shows a progress dialog
 * and sends the request 200 ms later. A reply surfacing as NoDataReturnException counts as
 * success: the text is cleared and the screen closes after one second, while other errors show
 * their message. Cancel closes the screen without sending.
 */
package com.velnono.yxy.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velnono.yxy.R;
import com.velnono.yxy.YxyApp;
import com.velnono.yxy.base.BaseAcSubsriber;
import com.velnono.yxy.base.BaseActivity;
import com.velnono.yxy.base.BaseResponse;
import com.velnono.yxy.base.NoDataReturnException;
import com.velnono.yxy.repertory.CommunityRepertory;
import com.velnono.yxy.utils.ToastUtils;

public class QuizActivity extends BaseActivity {

    private EditText et_content;
    private TextView tv_cancel;
    private TextView tv_commit;
    private CommunityRepertory repertory;
    /**
     * Created once by buildDialog and reused afterwards; hideDialog expects it to exist.
     */
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz);

        et_content= (EditText) findViewById(R.id.et_content);
        tv_cancel= (TextView) findViewById(R.id.tv_cancel);
        tv_commit= (TextView) findViewById(R.id.tv_commit);
        repertory = new CommunityRepertory();

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuizActivity.this.finish();
            }
        });

        tv_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String content=et_content.getText().toString().trim();
                if (TextUtils.isEmpty(content)){
                    ToastUtils.showShortToast("提问不能为空");
                    return;
                }
                buildDialog("发布中...").show();
                // The Handler is created on the main thread, so qiuz runs there 200 ms after the
                // progress dialog is asked to show.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        qiuz(content);
                    }
                },200);



            }
        });

    }

    private void qiuz(String content){
        // Only the text and the two location fields come from the screen; the other arguments are
        // fixed values.
        repertory.uploadImgVideoQuiz(2,content,null,YxyApp.locationInfo.getCity(),YxyApp.locationInfo.getCityCode(),null)
                .subscribeWith(new BaseAcSubsriber<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse baseResponse) {

                    }

                    @Override
                    public void onError(Throwable t) {
                        if (t instanceof NoDataReturnException){
                            ToastUtils.showShortToast("提问成功");
                            et_content.setText("");
                            // Closing waits one second after the success toast, while the dialog
                            // is hidden right away.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    QuizActivity.this.finish();
                                }
                            },1000);
                            hideDialog();
                        }else{
                            // On failure the commit button is set enabled, the message shown and
                            // the dialog hidden, leaving the typed text in place for another try.
                            tv_commit.setEnabled(true);
                            ToastUtils.showShortToast(t.getMessage());
                            hideDialog();
                        }
                    }
                });
    }

    /**
     * The first call creates and shows the dialog through ProgressDialog.show; later calls reuse
     * it and only change the message, so each caller's show() brings back the same instance.
     */
    private ProgressDialog buildDialog(String msg) {
        if (mProgressDialog == null) {
            mProgressDialog = ProgressDialog.show(this, "", msg);
        }
        mProgressDialog.setMessage(msg);
        return mProgressDialog;
    }

    /**
     * Dismisses only while showing; relies on buildDialog having run first, which holds because
     * qiuz is only reached after the submit handler calls it.
     */
    private void hideDialog() {
        if (mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
