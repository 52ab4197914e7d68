/*
 * Collects a refusal reason and submits it through TeacherRepertory as an approval call with
 * status 2, for the record whose id comes in the launching intent. YxyApp.aproveRole picks
 * teacherApproval when it is 1 and studentApproval otherwise, and both calls use YxyApp.screw_id,
 * which SchoolMainActivity sets. A NoDataReturnException from the request counts as success: the
 * screen returns RESULT_OK and closes.
 */
package com.velnono.yxy.activity.schoolmain;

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
import com.velnono.yxy.repertory.TeacherRepertory;
import com.velnono.yxy.utils.ToastUtils;

public class RefuseActivity extends BaseActivity {
    private EditText et_reason;
    private String id;
    private TeacherRepertory repertory;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_refuse);
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT < 21) {
            findViewById(R.id.view_status).setVisibility(View.GONE);
        }

        TextView title_name = findViewById(R.id.tv_title);
        title_name.setText("拒绝理由");
        RelativeLayout title_back = findViewById(R.id.rv_back);
        title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        repertory = new TeacherRepertory();
        et_reason = findViewById(R.id.et_reason);
        // The launching intent must carry extras with an "id" string, because getExtras() is
        // dereferenced directly.
        id = getIntent().getExtras().getString("id");
        findViewById(R.id.tv_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank or whitespace-only reason is rejected before any request is made.
                if (TextUtils.isEmpty(et_reason.getText().toString().trim())) {
                    ToastUtils.showShortToast("请输入拒绝理由");
                } else if (YxyApp.aproveRole == 1) {
                    repertory.teacherApproval(YxyApp.screw_id, id, 2, et_reason.getText().toString().trim())
                            .subscribeWith(new BaseAcSubsriber<BaseResponse>() {

                                // onNext does nothing; the outcome is decided in onError.
                                @Override
                                public void onNext(BaseResponse baseResponse) {

                                }

                                @Override
                                public void onError(Throwable e) {
                                    // A NoDataReturnException is treated as completion, so the
                                    // screen sets RESULT_OK and finishes; any other error shows
                                    // its message and leaves the form open.
                                    if(e instanceof NoDataReturnException){
                                        setResult(RESULT_OK);
                                        finish();
                                    }else {
                                        ToastUtils.showShortToast(e.getMessage());
                                    }
                                }
                            });
                } else {
                    // Same request shape and same success handling as the teacher branch, but
                    // through studentApproval.
                    repertory.studentApproval(YxyApp.screw_id, id, 2, et_reason.getText().toString().trim())
                            .subscribeWith(new BaseAcSubsriber<BaseResponse>() {
                                @Override
                                public void onNext(BaseResponse baseResponse) {

                                }

                                @Override
                                public void onError(Throwable e) {
                                    if(e instanceof NoDataReturnException){
                                        setResult(RESULT_OK);
                                        finish();
                                    }else {
                                        ToastUtils.showShortToast(e.getMessage());
                                    }
                                }
                            });
                }
            }
        });
    }

}
