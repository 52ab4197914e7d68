/*
 * Shows one leave request, passed in the Serializable extra "info", and lets the user withdraw it
 * while it is still pending. initView maps the type and approve_status to labels and visibility: 1
 * is approved, 2 is rejected with the reply shown, and anything else counts as pending, with the
 * withdraw button shown and the result row hidden. Withdrawing first opens a confirmation dialog;
 * its ensure click comes back to onClick, which calls doRepeal. A NoDataReturnException from
 * doRepeal is the success signal: it sets RESULT_OK and finishes.
 */
package com.velnono.yxy.activity.schoolmain;

import android.app.Activity;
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
import com.velnono.yxy.bean.ParentVacationList;
import com.velnono.yxy.repertory.ParentRepertory;
import com.velnono.yxy.utils.DialogUtils;
import com.velnono.yxy.utils.ToastUtils;

public class VacationDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_type;
    private TextView tv_day;
    private TextView tv_start;
    private TextView tv_end;
    private ParentVacationList info;
    private TextView tv_result;
    private TextView tv_content;
    private TextView tv_reseon;
    private TextView tv_statue;
    private RadioButton rb_statue;
    private TextView tv_repeal_vacation;
    private ParentRepertory repertory;
    private AlertDialog dialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_vacation_detail);
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT < 21) {
            findViewById(R.id.view_status).setVisibility(View.GONE);
        }
        ((TextView) findViewById(R.id.tv_title)).setText("请假审批");
        ((RelativeLayout) findViewById(R.id.rv_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        repertory = new ParentRepertory();
        // The starting intent must carry extras with a ParentVacationList under "info"; initView
        // reads it right away.
        info = (ParentVacationList) getIntent().getExtras().getSerializable("info");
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
        // The radio button only shows the result; taps on it are ignored.
        rb_statue.setClickable(false);
        // Type 0 shows 事假; every other value shows 病假.
        if (info.getType() == 0) {
            tv_type.setText("事假");
        } else {
            tv_type.setText("病假");
        }
        tv_day.setText(info.getDays() + "天");
        tv_start.setText(info.getStart_time());
        tv_end.setText(info.getEnd_time());
        // Status 1 checks the button. Status 2 leaves it unchecked and shows the approver's reply
        // in tv_reseon, which can be tapped for the full text.
        if (info.getApprove_status() == 1) {
            tv_result.setText("审批通过");
            rb_statue.setChecked(true);
        } else if (info.getApprove_status() == 2) {
            tv_result.setText("拒绝审批");
            rb_statue.setChecked(false);
            tv_reseon.setVisibility(View.VISIBLE);
            tv_reseon.setText(info.getApprove_reply());
        } else {
            // Pending, meaning any status other than 1 or 2: the status widgets and rl_result are
            // hidden and only the withdraw action is offered.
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
            // DialogUtils.show gets this activity as its second argument, and dialog is assigned
            // in the tv_repeal_vacation case, so this branch relies on that dialog having been
            // opened first.
            case R.id.tv_ensure:
                dialog.dismiss();
                doRepeal();
                break;
            case R.id.tv_content:
                // The full reason text and a fixed title go to ContentDetailActivity for display
                // on its own screen.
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
                // The returned dialog is kept so the ensure branch can dismiss it before sending
                // the request.
                dialog = DialogUtils.show(this, this, "你确定要撤销申请吗？");
                break;
        }
    }

    private void doRepeal() {
        // The numeric id is sent as a string.
        repertory.doRepeal(info.getId() + "").subscribeWith(new BaseAcSubsriber<BaseResponse>() {
            @Override
            public void onNext(BaseResponse baseResponse) {

            }

            @Override
            public void onError(Throwable t) {
                // setResult comes before finish so the result is in place when the activity
                // closes; the caller can then refresh its list. Any other error shows its message
                // and leaves the screen open.
                if (t instanceof NoDataReturnException) {
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    ToastUtils.showShortToast(t.getMessage());
                }
            }
        });
    }
}
