/*
 * Edit form for a counselor's student follow-up, prefilled from intent extras sent by the detail
 * screen. onCreate maps the incoming consult-type label to an API code and a spinner index, fills
 * the text fields and attaches a date picker. It then builds the consult-type spinner and starts
 * an asynchronous fetch of subjects for the second spinner. The spinner listeners keep
 * consult_type and class_id current, and Save validates the fields before sending them through
 * CounselorRepertory.updateCounselorStudent. A NoDataReturnException from that call counts as a
 * successful save, which clears the form and closes the screen.
 */
package com.velnono.yxy.activity.schoolmain;

import android.app.DatePickerDialog;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.velnono.yxy.R;
import com.velnono.yxy.base.BaseAcSubsriber;
import com.velnono.yxy.base.BaseActivity;
import com.velnono.yxy.base.BaseResponse;
import com.velnono.yxy.base.NoDataReturnException;
import com.velnono.yxy.bean.CounselorSubjectAppointmentBean;
import com.velnono.yxy.repertory.CounselorRepertory;
import com.velnono.yxy.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class FollowUpEditActivity extends BaseActivity {

    /**
     * The order matters: indexes 0, 1 and 2 correspond to the codes on-line, phone and locale,
     * both in the label mapping in onCreate and in the spinner listener.
     */
    private static final String[] type = {"线上咨询","电话咨询","现场咨询"};
    private CounselorRepertory repertory;
    private Spinner spinner,spinner_subject;
    private String subject;
    private EditText et_parent_name,et_student_name,et_phone;
    private TextView tv_time,tv_consult_type;
    private String parent_name;
    private String phone;
    private String student_name;
    private String time;
    private String consult_type_str,cid;
    /**
     * API code sent on save; it stays on-line when the incoming label matches none of the three
     * known labels.
     */
    private String consult_type = "on-line";
    /**
     * Spinner index paired with consult_type, defaulting to 0 for the same reason.
     */
    private int consult_type_position=0;
    private TextView tv_title_right;
    /**
     * Subject beans in the same order as the subject spinner entries, so a spinner position
     * indexes straight into this list to find the class id.
     */
    private List<CounselorSubjectAppointmentBean.DataBean> subjectList = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow_up_edit);
        if (Build.VERSION.SDK_INT < 21) {
            findViewById(R.id.view_status).setVisibility(View.GONE);

        }
        ((TextView)findViewById(R.id.tv_title)).setText("编辑");
        tv_title_right = (TextView)findViewById(R.id.tv_title_right);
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
                // Values are read and trimmed at save time, so a field holding only spaces counts
                // as empty. These locals shadow the phone and time fields.
                String uname = et_parent_name.getText().toString().trim();
                String stuname = et_student_name.getText().toString().trim();
                String phone = et_phone.getText().toString().trim();
                String time = tv_time.getText().toString().trim();
                // Checks run in order: parent name, student name, phone, time. The first empty one
                // shows its toast and stops the save.
                if (TextUtils.isEmpty(uname)) {
                    ToastUtils.showShortToast("家长姓名不能为空");
                    return;
                }
                if (TextUtils.isEmpty(stuname)) {
                    ToastUtils.showShortToast("学生姓名不能为空");
                    return;
                }
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showShortToast("预约电话不能为空");
                    return;
                }
                if (TextUtils.isEmpty(time)) {
                    ToastUtils.showShortToast("请选择时间");
                    return;
                }
                // consult_type and class_id come from the spinner listeners, not from reading the
                // views at this moment.
                updateCounselorStudent(cid,consult_type,uname,phone,class_id,time,stuname);

            }
        });
        repertory = new CounselorRepertory();
        spinner = (Spinner)findViewById(R.id.spinner);          //咨询方式
        spinner_subject = (Spinner)findViewById(R.id.spinner_subject);          //试听科目
        cid = getIntent().getStringExtra("cid");
        consult_type_str = getIntent().getStringExtra("consult_type_str");
        parent_name = getIntent().getStringExtra("parent_name");
        phone = getIntent().getStringExtra("phone");
        subject = getIntent().getStringExtra("subject");
        student_name = getIntent().getStringExtra("student_name");
        time = getIntent().getStringExtra("time");
        et_parent_name = (EditText)findViewById(R.id.et_parent_name);
        et_student_name = (EditText)findViewById(R.id.et_student_name);
        et_phone = (EditText)findViewById(R.id.et_phone);
        tv_time        = (TextView)findViewById(R.id.tv_time);
        tv_consult_type= (TextView)findViewById(R.id.tv_consult_type);
        // Only these three exact labels are recognised; any other label leaves the on-line
        // defaults in place.
        if (consult_type_str.equals("线上咨询")){
            consult_type = "on-line";
            consult_type_position = 0;
        }
        if (consult_type_str.equals("电话咨询")){
            consult_type = "phone";
            consult_type_position =1;
        }
        if (consult_type_str.equals("现场咨询")){
            consult_type = "locale";
            consult_type_position =2;
        }
        // This selection happens before the spinner has an adapter, so setCounselorType applies
        // the same index again afterwards.
        spinner.setSelection(consult_type_position);
        et_parent_name.setText(parent_name);
        et_student_name.setText(student_name);
        et_phone.setText(phone);
        tv_time.setText(time);
        tv_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on today's date, not on the date already shown in tv_time.
                Calendar calendar = Calendar.getInstance();
                DatePickerDialog dialog = new DatePickerDialog(FollowUpEditActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // DatePicker months are zero-based, hence month + 1. There is no zero
                        // padding, so month index 0 and day 5 produce year-1-5.
                        String desc = String.format("%d-%d-%d", year, month + 1, dayOfMonth);
                        tv_time.setText(desc);
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                dialog.show();
            }
        });
       // The consult-type spinner is ready at once; the subject spinner is filled only when the
       // subject request answers.
       setCounselorType();
       getSubjectAppointmentList();
    }


    /**  设置咨询方式下拉   */
    private void setCounselorType() {
        ArrayAdapter<String> mArrayAdapter;
        mArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, type);
        mArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(mArrayAdapter);
        // setAdapter resets the selection, so restore the passed-in consult type
        spinner.setSelection(consult_type_position);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Any position other than 0 or 1 falls through to locale.
                if (position==0){
                    consult_type = "on-line";
                    consult_type_position =0;
                }else if (position ==1){
                    consult_type = "phone";
                    consult_type_position =1;
                }else{
                    consult_type = "locale";
                    consult_type_position =2;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spinner.setVisibility(View.VISIBLE);
    }


    /**
     * Subject names in server order; after a failed request it holds a single blank entry.
     */
    private String[] subjects ;
    /**
     * Id of the chosen subject as a string. It stays null until the subject spinner reports a
     * position that falls inside subjectList.
     */
    private String class_id;
    /**  设置科目下拉   */
    private void setCounselorSubject(String[] subjects) {
        ArrayAdapter<String> mArrayAdapter;
        mArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, subjects);
        mArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_subject.setAdapter(mArrayAdapter);
        spinner_subject.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The bounds check covers the error path, where the spinner shows one blank entry
                // while subjectList stays empty; class_id is then left unchanged.
                if (position < subjectList.size()) {
                    class_id = ""+subjectList.get(position).getId();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spinner_subject.setVisibility(View.VISIBLE);
        // Selects the entry whose name equals the subject passed in. If several match, the last
        // one wins; if none match, the spinner stays on its first item.
        for (int i=0;i<subjects.length;i++){
            if (subject.equals(subjects[i])){
                spinner_subject.setSelection(i);
            }
        }
    }



    /**  获取咨询科目   */
    private void getSubjectAppointmentList() {
        repertory.getSubjectAppointmentList()
                .subscribeWith(new BaseAcSubsriber<CounselorSubjectAppointmentBean>() {
                    @Override
                    public void onNext(CounselorSubjectAppointmentBean response) {
                        // Names are copied in the same order as the response data, which keeps
                        // spinner positions aligned with subjectList.
                        int size = response.getData().size();
                        subjects = new String[size];

                        for (int i=0;i<size;i++){
                            subjects[i] = response.getData().get(i).getName();
                        }

                        setCounselorSubject(subjects);
                        // subjectList is filled only after the adapter is set. The index check in
                        // the selection listener covers any selection reported while the list is
                        // still shorter.
                        subjectList.addAll(response.getData());
                    }

                    @Override
                    public void onError(Throwable t) {
                        // On failure the spinner still gets one blank entry so it can be shown,
                        // but no class id can be chosen from it.
                        subjects = new String[]{""};
                        setCounselorSubject(subjects);
                    }
                });
    }

    /**  编辑顾问咨询学生表   */
    private void updateCounselorStudent(String cid,String consult_type,String uname,String phone,String class_id,String time,String stuname) {
        // onNext does nothing; the outcome of the save is handled entirely in onError.
        repertory.updateCounselorStudent(cid,consult_type,uname,phone,class_id,time,stuname)
                .subscribeWith(new BaseAcSubsriber<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse baseResponse) {

                    }

                    @Override
                    public void onError(Throwable t) {
                        // A NoDataReturnException is treated as a successful save: the form is
                        // cleared and the screen closed. Any other error shows its message and
                        // leaves the form open for another try.
                        if (t instanceof NoDataReturnException) {
                            ToastUtils.showShortToast("保存成功");
                            et_phone.setText("");
                            et_student_name.setText("");
                            et_parent_name.setText("");
                            tv_time.setText("");
                            finish();
                        } else {
                            ToastUtils.showShortToast(t.getMessage());
                        }
                    }
                });
    }
}
