/*
 * Shows one leave request handed over by the launching Intent and lets the user withdraw it while
 * it is still pending. onCreate reads the TeacherVacationList extra, and initView fills the labels
 * from it and picks the visible controls from its approval status. Taps on the reason or reply
 * text open ContentDetailActivity with that text. The withdraw button opens a confirmation dialog
 * whose confirm button routes back into onClick, which calls doRepeal; a successful withdrawal
 * sets RESULT_OK before finishing.
 */
package com.velnono.yxy.activity.schoolmain;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnono.yxy.R;
import com.velnono.yxy.base.BaseAcSubsriber;
import com.velnono.yxy.base.BaseActivity;
import com.velnono.yxy.base.BaseResponse;
import com.velnono.yxy.base.NoDataReturnException;
import com.velnono.yxy.bean.TeacherVacationList;
import com.velnono.yxy.repertory.TeacherRepertory;
import com.velnono.yxy.utils.DialogUtils;
import com.velnono.yxy.utils.ToastUtils;

public class TVacationDetailActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_type, tv_day, tv_reseon, tv_start, tv_end, tv_result, tv_content, tv_repeal_vacation, tv_statue;
    private RadioButton rb_statue;
    /**
     * Record read from the "info" extra in onCreate; every label in initView is derived from it,
     * and doRepeal sends its id.
     */
    private TeacherVacationList info;
    private TeacherRepertory repertory;
    /**
     * Assigned only when the withdraw confirmation is shown; the tv_ensure branch dismisses it, so
     * that branch depends on the dialog having been opened first.
     */
    private AlertDialog dialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_vacation_detail);
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            findViewById(R.id.view_status).setVisibility(View.GONE);
        }
        ((TextView) findViewById(R.id.tv_title)).setText("请假审批");
        ((RelativeLayout) findViewById(R.id.rv_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        repertory = new TeacherRepertory();
        // getExtras() is used without a null check, so the launching Intent must carry a
        // Serializable TeacherVacationList under "info" or onCreate throws.
        info = (TeacherVacationList) getIntent().getExtras().getSerializable("info");
        initView();
    }

    private void initView() {
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_day = (TextView) findViewById(R.id.tv_day);
        tv_reseon = (TextView) findViewById(R.id.tv_reseon);
        tv_reseon.setOnClickListener(this);
        tv_start = (TextView) findViewById(R.id.tv_start);
        tv_end = (TextView) findViewById(R.id.tv_end);
        tv_result = (TextView) findViewById(R.id.tv_result);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_repeal_vacation = (TextView) findViewById(R.id.tv_repeal_vacation);
        tv_statue = (TextView) findViewById(R.id.tv_statue);
        rb_statue = (RadioButton) findViewById(R.id.rb_statue);
        rb_statue.setClickable(false);
        // Type 0 shows personal leave; every other value, not just 1, falls through to sick leave.
        if (info.getType() == 0) {
            tv_type.setText("事假");
        } else {
            tv_type.setText("病假");
        }
        tv_day.setText(info.getDays() + "天");
        tv_start.setText(info.getStart_time());
        tv_end.setText(info.getEnd_time());
        // Status 1 means approved, and 2 means refused with the approver's reply shown. Any other
        // value is treated as pending: the result row and status widgets are hidden and the
        // withdraw button is shown instead.
        if (info.getApprove_status() == 1) {
            tv_result.setText("审批通过");
            rb_statue.setChecked(true);
        } else if (info.getApprove_status() == 2) {
            tv_result.setText("拒绝审批");
            rb_statue.setChecked(false);
            tv_reseon.setVisibility(View.VISIBLE);
            tv_reseon.setText(info.getApprove_reply());
        } else {
            tv_result.setText("正在审批中");
            rb_statue.setVisibility(View.GONE);
            tv_statue.setVisibility(View.GONE);
            tv_repeal_vacation.setVisibility(View.VISIBLE);
            findViewById(R.id.rl_result).setVisibility(View.GONE);
        }
        tv_content.setText(info.getReason());
        tv_content.setOnClickListener(this);
        tv_repeal_vacation.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // tv_ensure belongs to the dialog that DialogUtils.show builds with this activity as
            // its listener, so its click arrives here; the dialog is dismissed before the request
            // is sent.
            case R.id.tv_ensure:
                dialog.dismiss();
                doRepeal();
                break;
            case R.id.tv_content:
                startActivity(new Intent(this, ContentDetailActivity.class)
                        .putExtra("content", tv_content.getText().toString())
                        .putExtra("title", "请假事由"));
                break;
            case R.id.tv_reseon:
                startActivity(new Intent(this, ContentDetailActivity.class)
                        .putExtra("content", tv_reseon.getText().toString())
                        .putExtra("title", "审批事由"));
                break;
            case R.id.tv_repeal_vacation:
                dialog = DialogUtils.show(this, this, "你确定要撤销申请吗？");
                break;
        }
    }

    private void doRepeal() {
        repertory.doRepeal(info.getId() + "")
                .subscribeWith(new BaseAcSubsriber<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse o) {

                    }

                    @Override
                    public void onError(Throwable t) {
                        // onNext does nothing; this code treats a NoDataReturnException reaching
                        // onError as the successful outcome, and for any other error it shows the
                        // message and stays on the screen.
                        if (t instanceof NoDataReturnException) {
                            ToastUtils.showShortToast("撤销成功");
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            ToastUtils.showShortToast(t.getMessage());
                        }
                    }
                });
    }
}
