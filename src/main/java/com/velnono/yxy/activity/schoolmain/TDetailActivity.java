/*
 * Shows one leave request passed in as a TeacherApprovalInfo extra, with the teacher's name, and
 * lets the approver agree to it or refuse it. onCreate reads the request, and initView fills the
 * TextViews and picks the leave type label and the visible controls from its type and approval
 * status. Agreeing needs two clicks: tv_agree opens a confirmation dialog, and its confirm click
 * returns to onClick, which calls agree to send the decision and close with RESULT_OK. Refusal
 * runs in RefuseActivity, whose RESULT_OK is forwarded by onActivityResult.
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
import com.velnono.yxy.YxyApp;
import com.velnono.yxy.base.BaseAcSubsriber;
import com.velnono.yxy.base.BaseActivity;
import com.velnono.yxy.base.BaseResponse;
import com.velnono.yxy.base.NoDataReturnException;
import com.velnono.yxy.bean.TDetailInfo;
import com.velnono.yxy.bean.TeacherApprovalInfo;
import com.velnono.yxy.repertory.TeacherRepertory;
import com.velnono.yxy.utils.DialogUtils;
import com.velnono.yxy.utils.TimeUtils;
import com.velnono.yxy.utils.ToastUtils;

public class TDetailActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_name, tv_start, tv_end, tv_reseon, tv_class, tv_content, tv_refuse, tv_agree, tv_repeal_vacation, tv_type,tv_day,tv_result;
    private TeacherRepertory repertory;
    /**
     * The request shown on this screen; it is set in onCreate before initView and supplies the id
     * for agree and for RefuseActivity.
     */
    private TeacherApprovalInfo info;
    /**
     * Holds the confirmation dialog created on the tv_agree click; it is null until then, and the
     * tv_ensure case dismisses it.
     */
    private AlertDialog dialog;
    private RadioButton rb_statue;
    private View ll_bottom;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The content view is set before super.onCreate runs, so BaseActivity's onCreate already
        // sees this layout.
        setContentView(R.layout.activity_vacation_detail);
        super.onCreate(savedInstanceState);
        // On API levels below 21 the view_status view is set to GONE and takes no space.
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
        repertory = new TeacherRepertory();
        // The intent must have extras holding a Serializable TeacherApprovalInfo under "info";
        // with no extras getExtras() returns null, and initView uses info right away, so this line
        // must come first.
        info = (TeacherApprovalInfo) getIntent().getExtras().getSerializable("info");
        initView();
    }

    private void initView() {
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_day = (TextView) findViewById(R.id.tv_day);
        tv_start = (TextView) findViewById(R.id.tv_start);
        tv_end = (TextView) findViewById(R.id.tv_end);
        tv_result = (TextView) findViewById(R.id.tv_result);
        tv_name = (TextView) findViewById(R.id.tv_name);

        tv_reseon = (TextView) findViewById(R.id.tv_reseon);
        tv_reseon.setOnClickListener(this);
        tv_class = (TextView) findViewById(R.id.tv_class);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_content.setOnClickListener(this);
        tv_refuse = (TextView) findViewById(R.id.tv_refuse);
        tv_refuse.setOnClickListener(this);
        tv_agree = (TextView) findViewById(R.id.tv_agree);
        tv_agree.setOnClickListener(this);
        tv_repeal_vacation = (TextView) findViewById(R.id.tv_repeal_vacation);
        rb_statue= (RadioButton) findViewById(R.id.rb_statue);
        ll_bottom=findViewById(R.id.ll_bottom);
        // The radio button only displays the approval state, so it ignores taps.
        rb_statue.setClickable(false);
        findViewById(R.id.tl_top).setVisibility(View.VISIBLE);
        // The name comes from getTeacher, so this screen shows a teacher's request.
        tv_name.setText("姓名 : " + info.getTeacher());
        tv_start.setText(info.getStart_time());
        tv_end.setText(info.getEnd_time());
        // The "拒绝理由 : " label is stored in the view's text, so a tap on tv_reseon sends the label
        // and the reply together to ContentDetailActivity.
        tv_reseon.setText("拒绝理由 : " + info.getApprove_reply());
        tv_content.setText(info.getReason());
        // Only type 0 reads as personal leave (事假); any other number, not just 1, is shown as sick
        // leave (病假).
        if (info.getType()==0){
            tv_type.setText("事假");
        }else {
            tv_type.setText("病假");
        }
        tv_day.setText(info.getDays());

        // Pending (0) shows ll_bottom and hides the radio button; agreed (1) checks it; refused
        // (2) unchecks it and makes the reason visible. Values outside 0 to 2 hit no case, so
        // tv_result and these views keep their layout state.
        switch (info.getApprove_status()) {
            case 0:
                tv_result.setText("未审批");
                ll_bottom.setVisibility(View.VISIBLE);
                rb_statue.setVisibility(View.GONE);
                break;
            case 1:
                tv_result.setText("同意");
                rb_statue.setChecked(true);
                break;
            case 2:
                tv_result.setText("拒绝");
                tv_reseon.setVisibility(View.VISIBLE);
                rb_statue.setChecked(false);
                break;
        }
    }

    private void loadData() {
        repertory.tDetail(info.getId() + "")
                .subscribeWith(new BaseAcSubsriber<TDetailInfo>() {

                    @Override
                    public void onNext(TDetailInfo info) {
                        tv_start.setText(TimeUtils.millis2String(info.getStart_time()));
                        tv_end.setText(TimeUtils.millis2String(info.getEnd_time()));
                        tv_reseon.setText("拒绝理由 : " + info.getReply());
                        tv_content.setText(info.getContent());
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // No listener is set on tv_ensure in initView; the click arrives because this activity
            // is passed as the listener to DialogUtils.show in the tv_agree case, which also
            // assigns dialog before it is dismissed here.
            case R.id.tv_ensure:
                agree();
                dialog.dismiss();
                break;
            case R.id.tv_content:
                // The reason text opens in ContentDetailActivity with a plain start, so no result
                // comes back from it.
                startActivity(new Intent(this, ContentDetailActivity.class).putExtra("content", tv_content.getText().toString()).putExtra("title", "请假事由"));
                break;
            case R.id.tv_reseon:
                startActivity(new Intent(this, ContentDetailActivity.class).putExtra("content", tv_reseon.getText().toString()).putExtra("title", "审批事由"));
                break;
            case R.id.tv_refuse:
                // 666 is the only request code used; onActivityResult acts on RESULT_OK without
                // looking at it.
                startActivityForResult(new Intent(this, RefuseActivity.class).putExtra("id", info.getId() + ""), 666);
                break;
            case R.id.tv_agree:
                dialog = DialogUtils.show(this, this, "同意本次请假申请");
                break;
        }
    }

    private void agree() {
        // An aproveRole of 1 routes the approval to teacherApproval, and any other role to
        // studentApproval; either call sends screw_id, the id as a string, status 1 for agree and
        // no reply text.
        if (YxyApp.aproveRole == 1) {
            repertory.teacherApproval(YxyApp.screw_id, "" + info.getId(), 1, null)
                    .subscribeWith(new BaseAcSubsriber<BaseResponse>() {

                        @Override
                        public void onNext(BaseResponse info) {
                        }

                        @Override
                        public void onError(Throwable e) {
                            // a response without data means the approval went through
                            if (e instanceof NoDataReturnException) {
                                // -1 equals RESULT_OK, which the launching activity receives once
                                // this screen finishes.
                                setResult(-1);
                                finish();
                            } else {
                                // Other errors only show their message, leaving the screen open
                                // for another attempt.
                                ToastUtils.showShortToast(e.getMessage());
                            }
                        }
                    });
        } else {
            repertory.studentApproval(YxyApp.screw_id, "" + info.getId(), 1, null)
                    .subscribeWith(new BaseAcSubsriber<BaseResponse>() {

                        @Override
                        public void onNext(BaseResponse info) {
                        }

                        @Override
                        public void onError(Throwable e) {
                            // As in the teacher branch, a NoDataReturnException is treated as a
                            // successful approval.
                            if (e instanceof NoDataReturnException) {
                                setResult(-1);
                                finish();
                            } else {
                                ToastUtils.showShortToast(e.getMessage());
                            }
                        }
                    });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RefuseActivity is started for a result, so its RESULT_OK is passed on as RESULT_OK
        // and this screen closes; other result codes keep it open.
        if (resultCode == RESULT_OK) {
            setResult(-1);
            finish();
        }
    }
}
