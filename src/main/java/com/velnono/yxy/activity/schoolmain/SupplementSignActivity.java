/*
 * Lets a teacher pick a class and then one of its students, and submit one attendance record for
 * that student through TeacherRepertory. Loading runs as a chain: onCreate requests the class
 * list, the first class's students are then requested, and each later class selection requests
 * that class's students again. The spinner positions pos1 and pos2 index into classList and
 * studentList, which are filled in the same order as the name lists the spinners show. Submitting
 * shows a shared progress dialog, and a successful commit, reported as NoDataReturnException,
 * closes the screen after one second.
 */
package com.velnono.yxy.activity.schoolmain;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.velnono.yxy.R;
import com.velnono.yxy.base.BaseAcSubsriber;
import com.velnono.yxy.base.BaseActivity;
import com.velnono.yxy.base.BaseResponse;
import com.velnono.yxy.base.NoDataReturnException;
import com.velnono.yxy.bean.TAttendanceTodayClassListBean;
import com.velnono.yxy.bean.TAttendanceTodayStudentBean;
import com.velnono.yxy.repertory.TeacherRepertory;
import com.velnono.yxy.utils.ToastUtils;
import com.velnono.yxy.widget.nicespinner.NiceSpinner;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class SupplementSignActivity extends BaseActivity {
    private TeacherRepertory repertory;
    private NiceSpinner sp_class_name, sp_student_name;
    private TextView btn_commit;
    /**
     * Selected indices into classList and studentList. Both start at 0, so a commit made without
     * touching the spinners uses the first class and its first student.
     */
    private int pos1 = 0, pos2 = 0;
    private List<String> classNameList = new ArrayList<>();
    private List<String> studentNameList = new ArrayList<>();
    /**
     * Runs parallel to studentNameList: entry i is the student shown at spinner position i, so
     * pos2 resolves to a student id here.
     */
    private List<TAttendanceTodayStudentBean.DataBean> studentList = new ArrayList<>();
    /**
     * Runs parallel to classNameList, so pos1 resolves to a class id here.
     */
    private List<TAttendanceTodayClassListBean.DataBean> classList = new ArrayList<>();
    private Set<String> set = new TreeSet<>();
    private String ids;
    private TAttendanceTodayStudentBean studentBean;
    /**
     * Created on the first buildDialog call and reused for every later commit; doCommit's onError
     * dismisses it in both outcomes.
     */
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_supplement_sign);
        super.onCreate(savedInstanceState);
        if (android.os.Build.VERSION.SDK_INT < 21) {
            findViewById(R.id.view_status).setVisibility(View.GONE);
        }
        ((TextView) findViewById(R.id.tv_title)).setText("补签");
        (findViewById(R.id.rv_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        repertory = new TeacherRepertory();
        sp_class_name = (NiceSpinner) findViewById(R.id.sp_class_name);
        sp_student_name = (NiceSpinner) findViewById(R.id.sp_student_name);
        btn_commit = (TextView) findViewById(R.id.btn_commit);
        sp_class_name.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // pos2 goes back to 0 because the student spinner is refilled with the new class's
                // students when the request returns.
                pos1 = position;
                pos2 = 0;
                getStudentByClasssId("" + classList.get(position).getId());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        sp_student_name.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                pos2 = position;

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        btn_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed in doCommit's onError, on success or failure.
                buildDialog("正在提交...").show();
                // Only the selected student is sent, as a one-element string array. The button is
                // hidden in every case where studentList is emptied, which is when the student
                // request returns no data or fails.
                String[] ss = new String[]{"" + studentList.get(pos2).getId()};
                doCommit("" + classList.get(pos1).getId(), ss);
            }
        });
        // Starts the load chain; the student spinner gets data only after this request succeeds.
        getTAttendanceClassList();
    }


    private void getTAttendanceClassList() {
        repertory.getTAttendanceClassList().subscribeWith(new BaseAcSubsriber<TAttendanceTodayClassListBean>() {
            @Override
            public void onNext(TAttendanceTodayClassListBean response) {
                // With no classes, both spinners show the placeholder and are disabled, and the
                // commit button is hidden, so no commit can be started.
                if (response.getData().size() < 1) {
                    classNameList.add("暂无数据");
                    sp_class_name.attachDataSource(classNameList);
                    sp_class_name.setEnabled(false);
                    studentNameList.add("暂无数据");
                    sp_student_name.attachDataSource(studentNameList);
                    sp_student_name.setEnabled(false);
                    btn_commit.setVisibility(View.GONE);
                } else {
                    // Names go to the spinner in server order, and classList receives the same
                    // entries in the same order, so spinner position i maps to classList.get(i).
                    for (int i = 0; i < response.getData().size(); i++) {
                        classNameList.add(response.getData().get(i).getName());
                    }
                    sp_class_name.attachDataSource(classNameList);
                    classList.addAll(response.getData());
                    // Students for the first class are requested directly, matching pos1's initial
                    // value of 0.
                    getStudentByClasssId("" + response.getData().get(0).getId());
                }
            }

            @Override
            public void onError(Throwable t) {
                // On failure only the class spinner gets the placeholder; the student spinner is
                // left unfilled and the button is hidden.
                classNameList.add("暂无数据");
                sp_class_name.attachDataSource(classNameList);
                sp_class_name.setEnabled(false);
                btn_commit.setVisibility(View.GONE);
            }
        });
    }

    private void getStudentByClasssId(String class_id) {
        repertory.getStudentByClasssId(class_id).subscribeWith(new BaseAcSubsriber<TAttendanceTodayStudentBean>() {
            @Override
            public void onNext(TAttendanceTodayStudentBean response) {
                Log.i("===", response.getData().size() + "");
                // Cleared before either branch so names from the previously selected class never
                // pile up in the spinner.
                studentNameList.clear();
                if (response.getData().size() < 1) {
                    Log.i("===", "11111");
                    studentList.clear();
                    studentNameList.add("暂无数据");
                    sp_student_name.attachDataSource(studentNameList);
                    sp_student_name.setEnabled(false);
                    btn_commit.setVisibility(View.GONE);
                } else {
                    // Re-enables the spinner and shows the button again, since an earlier class
                    // with no students may have disabled them.
                    sp_student_name.setEnabled(true);
                    Log.i("===", "22222");
                    btn_commit.setVisibility(View.VISIBLE);
                    for (int i = 0; i < response.getData().size(); i++) {
                        studentNameList.add(response.getData().get(i).getName());
                    }
                    sp_student_name.attachDataSource(studentNameList);
                    // keep indices in step with the names shown in the spinner
                    studentList.clear();
                    studentList.addAll(response.getData());
                }
            }

            @Override
            public void onError(Throwable t) {
                Log.i("===", String.valueOf(t.getMessage()));
                studentList.clear();
                studentNameList.clear();
                studentNameList.add("暂无数据");
                sp_student_name.attachDataSource(studentNameList);
                sp_student_name.setEnabled(false);
                btn_commit.setVisibility(View.GONE);
            }
        });
    }

    private void doCommit(String class_id, String[] arrived_stu) {
        // The literal "3" is passed along with the class id and the student id array; onNext
        // ignores its response, so both outcomes are handled in onError.
        repertory.commitStudentAttendance(class_id, "3", arrived_stu)
                .subscribeWith(new BaseAcSubsriber<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse teacherAddTOnlyeachbean) {

                    }

                    @Override
                    public void onError(Throwable t) {
                        // a successful commit returns no data and arrives here
                        if (t instanceof NoDataReturnException) {
                            ToastUtils.showShortToast("提交成功");
                            mProgressDialog.dismiss();
                            // new Handler() binds to the Looper of the thread running onError, and
                            // finish runs 1000 ms later, after the toast is shown and the dialog
                            // dismissed.
                            final Handler handler = new Handler();
                            final Runnable r = new Runnable() {
                                public void run() {
                                    finish();
                                }
                            };
                            handler.postDelayed(r, 1000);
                        } else {
                            // Any other error shows its message and dismisses the dialog, leaving
                            // the screen open with the same selection for another try.
                            ToastUtils.showShortToast(t.getMessage());
                            mProgressDialog.dismiss();
                        }
                    }
                });
    }


    /**
     * The first call creates and shows the dialog, with an empty title, through
     * ProgressDialog.show. Later calls only change the message on the same instance, so one
     * activity never holds two dialogs.
     */
    private ProgressDialog buildDialog(String msg) {
        if (mProgressDialog == null) {
            mProgressDialog = ProgressDialog.show(this, "", msg);
        }
        mProgressDialog.setMessage(msg);
        return mProgressDialog;
    }
}
