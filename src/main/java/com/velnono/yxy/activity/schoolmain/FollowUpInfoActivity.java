/*
 * Lets a user write a follow-up note for the record named by the "cid" extra and save it through
 * CounselorRepertory. The title-bar button reads the trimmed text and chooses its arguments by the
 * "status" extra, then calls addFollowUp. addFollowUp's subscriber treats a NoDataReturnException
 * as the success signal: it shows a toast and closes the screen. Any other error shows its message
 * and keeps the screen open so the user can retry.
 */
package com.velnono.yxy.activity.schoolmain;

import android.os.Build;
import android.os.Bundle;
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
import com.velnono.yxy.repertory.CounselorRepertory;
import com.velnono.yxy.utils.ToastUtils;

public class FollowUpInfoActivity extends BaseActivity {

    private TextView tv_title_right;
    private CounselorRepertory repertory;
    private String cid;
    private int status;
    private EditText et_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow_up_info);
        if (Build.VERSION.SDK_INT < 21) {
            findViewById(R.id.view_status).setVisibility(View.GONE);
        }
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("跟进情况");
        tv_title_right = (TextView) findViewById(R.id.tv_title_right);
        tv_title_right.setText("保存");
        RelativeLayout rv_back = (RelativeLayout) findViewById(R.id.rv_back);
        rv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_title_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes a note of only spaces count as empty, so it is rejected before
                // any request is made.
                String detail = et_content.getText().toString().trim();
                if (TextUtils.isEmpty(detail)) {
                    ToastUtils.showShortToast("内容不能为空");
                } else {
                    // Status 4 is the only case that sends the three payment fields, each as a
                    // fixed string. Every other status, including the default 0, sends them as
                    // null.
                    if (status != 4) {
                        addFollowUp(cid, status, detail, null, null, null);
                    } else {
                        addFollowUp(cid, status, detail, "2333", "3", "cash");
                    }
                }
            }
        });
        repertory = new CounselorRepertory();
        // cid and status are filled from the launching intent at the end of onCreate. The save
        // listener reads them at click time, after they are set. status is 0 when the extra is
        // absent.
        cid = getIntent().getStringExtra("cid");
        status = getIntent().getIntExtra("status", 0);
        // et_content is looked up last. The save listener dereferences it only on a click, which
        // happens after onCreate has returned.
        et_content = (EditText) findViewById(R.id.et_content);
    }

    /**
     * Returns nothing. The outcome reaches the user only through the subscriber's callbacks, and
     * onNext does nothing.
     */
    private void addFollowUp(String cid, int status, String remark, String payment_amount, String hours, String payment_method) {
        repertory.addFollowUp(cid, status, remark, payment_amount, hours, payment_method)
                .subscribeWith(new BaseAcSubsriber<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse baseResponse) {

                    }

                    @Override
                    public void onError(Throwable t) {
                        // A save that returns no data arrives here as NoDataReturnException and is
                        // treated as success, so the toast reports it saved and the activity
                        // finishes.
                        if (t instanceof NoDataReturnException) {
                            ToastUtils.showShortToast("保存成功");
                            finish();
                        } else {
                            ToastUtils.showShortToast(t.getMessage());
                        }
                    }
                });
    }
}
