/*
 * Shows a teacher today's attendance for one class at a time and submits the ids of the students
 * the teacher marks as arrived. onCreateView wires the views and starts loading the class list;
 * that callback fills the spinner and loads the first class's students, and each later spinner
 * pick reloads students for that class. Taps on student rows and the select-all row add or remove
 * ids in a shared set. The commit button confirms, then sends that set for the class at pos. A
 * NoDataReturnException from the commit call is treated as success and closes the host activity.
 */
package com.velnono.yxy.fragment.schoolmain;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.velnono.yxy.R;
import com.velnono.yxy.activity.schoolmain.SupplementSignActivity;
import com.velnono.yxy.adapter.TeacherTodayAttendanceAdapter;
import com.velnono.yxy.base.BaseAcSubsriber;
import com.velnono.yxy.base.BaseResponse;
import com.velnono.yxy.base.NoDataReturnException;
import com.velnono.yxy.bean.TAttendanceTodayClassListBean;
import com.velnono.yxy.bean.TAttendanceTodayStudentBean;
import com.velnono.yxy.repertory.TeacherRepertory;
import com.velnono.yxy.utils.RecycleView;
import com.velnono.yxy.utils.TimeUtils;
import com.velnono.yxy.utils.ToastUtils;
import com.velnono.yxy.widget.CollapsibleTextView;
import com.velnono.yxy.widget.nicespinner.NiceSpinner;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class TeacherTodayAttendancePrivateFragment extends Fragment {

    private String longStr = "";
    private View header;
    private ProgressDialog mProgressDialog;
    private TextView tv_time;
    private TAttendanceTodayStudentBean bean;
    private NiceSpinner sp_name;
    private CollapsibleTextView ctv;
    private TextView tv_person_num;
    private RecycleView rv;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private TeacherTodayAttendanceAdapter adapter;
    private TeacherRepertory repertory;
    private TextView btn_commit, btn_sign_supplement;
    private String ids;
    private boolean isSelectAll = false;
    private ImageView iv_select_all;
    private RelativeLayout rl_select_all;
    private TextView tv_class;
    /**
     * Index of the chosen class in classList; commit reads the class id through it. Its default of
     * 0 matches the first class, which is loaded automatically.
     */
    private int pos = 0;
    private String nameStr = "";
    /**
     * Kept in step with classList: a spinner position indexes both lists. When the load is empty
     * or fails, this holds one placeholder entry while classList stays empty, and the spinner is
     * disabled.
     */
    private List<String> classNameList = new ArrayList<>();
    private List<TAttendanceTodayClassListBean.DataBean> classList = new ArrayList<>();
    /**
     * Selected student ids as strings. A TreeSet drops duplicates, so ids added by select-all and
     * again by a row tap are counted once; its size is compared with the student count to detect
     * "all selected".
     */
    private Set<String> set = new TreeSet<>();
    /**
     * Last non-empty student response. Select-all reads ids from it, and an empty response leaves
     * the previous one in place.
     */
    private TAttendanceTodayStudentBean mArrayListBaseResponse;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_teacher_today_attendance_private, null);
        repertory = new TeacherRepertory();
        rv = (RecycleView) view.findViewById(R.id.rv);
        btn_commit = (TextView) view.findViewById(R.id.btn_commit);
        btn_sign_supplement = (TextView) view.findViewById(R.id.btn_sign_supplement);
        rl_select_all = (RelativeLayout) view.findViewById(R.id.rl_select_all);
        iv_select_all = (ImageView) view.findViewById(R.id.iv_select_all);


        header = View.inflate(getActivity(), R.layout.header_teacher_today, null);//加载头部布局
        header.setOnClickListener(null);
        sp_name = (NiceSpinner) view.findViewById(R.id.sp_name);
        tv_time = (TextView) view.findViewById(R.id.tv_time);
        tv_time.setText(TimeUtils.getDateWeek());
        tv_person_num = (TextView) view.findViewById(R.id.tv_person_num);
        ctv = (CollapsibleTextView) view.findViewById(R.id.ctv);
        ctv.setExpanded(false);
        // The class-list callback itself triggers the first student load; the spinner listener
        // below handles later picks.
        getTAttendanceClassList();
        sp_name.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Selection state is reset before loading the new class, so ids from the previous
                // class are not submitted with this one.
                isSelectAll = false;
                iv_select_all.setSelected(isSelectAll);
                set.clear();
                nameStr = classNameList.get(position);
                pos = position;
                if (adapter != null) {
                    adapter.clear();
                }
                getStudentByClasssId(classList.get(position).getId() + "");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        btn_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // idstr only tests whether anything is selected; the local ids array is what gets
                // sent. It follows TreeSet string order, so "12" comes before "3".
                String idstr = "";
                String[] ids = new String[set.size()];
                int i = 0;
                for (String id : set) {
                    idstr += (id + ",");
                    ids[i] = id;
                    i++;
                }
                if (!idstr.equals("")) {
                    AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
                    dialog.show();
                    // The custom layout is set after show(), once the dialog window exists; the
                    // findViewById calls below search that layout.
                    dialog.getWindow().setContentView(R.layout.layout_dialog);
                    dialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.findViewById(R.id.tv_ensure).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            buildDialog("正在提交...").show();
                            // Sends the ids captured when commit was tapped, for the class
                            // currently at pos.
                            doCommit(classList.get(pos).getId() + "", ids);
                        }
                    });
                    ((TextView) dialog.findViewById(R.id.tv_content)).setText("您确定提交吗?");
                } else {
                    ToastUtils.showLongToast("您还没选择");
                }
            }
        });

        rl_select_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // adapter is assigned only when a non-empty student list arrives, the same branch
                // that makes this row visible. Select-all is refused while any student is on
                // leave, so on-leave ids never enter the set this way.
                if (adapter.hasLeaveFor()) {
                    ToastUtils.showShortToast("有学生正在请假中,只能单选");
                } else {
                    // Toggles between two states. For example, with 30 students and isSelectAll
                    // false, all 30 ids are added and the flag becomes true; the next tap empties
                    // the set.
                    if (isSelectAll) {
                        set.clear();
                    } else {
                        for (int i = 0; i < mArrayListBaseResponse.getData().size(); i++) {
                            set.add(mArrayListBaseResponse.getData().get(i).getId() + "");
                        }
                    }
                    isSelectAll = !isSelectAll;
                    adapter.updateSelectAllStatus(isSelectAll);
                    iv_select_all.setSelected(isSelectAll);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        btn_sign_supplement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SupplementSignActivity.class);
                startActivity(intent);

            }
        });
        return view;
    }

    /**
     * 获取班级列表
     */
    private void getTAttendanceClassList() {
        repertory.getTAttendanceClassList().subscribeWith(new BaseAcSubsriber<TAttendanceTodayClassListBean>() {
            @Override
            public void onNext(TAttendanceTodayClassListBean tAttendanceTodayClassListBeanBaseResponse) {
                // An empty class list shows a single placeholder and disables the spinner, so
                // onItemSelected never indexes the empty classList.
                if (tAttendanceTodayClassListBeanBaseResponse.getData().size() < 1) {
                    classNameList.add("暂无数据");
                    sp_name.attachDataSource(classNameList);
                    sp_name.setEnabled(false);
                } else {
                    for (int i = 0; i < tAttendanceTodayClassListBeanBaseResponse.getData().size(); i++) {
                        classNameList.add(tAttendanceTodayClassListBeanBaseResponse.getData().get(i).getName());
                    }
                    sp_name.attachDataSource(classNameList);
                    classList.addAll(tAttendanceTodayClassListBeanBaseResponse.getData());
                    // Loads the first class's students directly, matching the default pos of 0.
                    getStudentByClasssId(tAttendanceTodayClassListBeanBaseResponse.getData().get(0).getId() + "");
                }
            }

            @Override
            public void onError(Throwable t) {
                // A failed load is handled the same way as an empty one.
                classNameList.add("暂无数据");
                sp_name.attachDataSource(classNameList);
                sp_name.setEnabled(false);
            }
        });
    }

    private void getStudentByClasssId(String class_id) {
        repertory.getStudentByClasssId(class_id).subscribeWith(new BaseAcSubsriber<TAttendanceTodayStudentBean>() {
            @Override
            public void onNext(TAttendanceTodayStudentBean tAttendanceTodayStudentBeanBaseResponse) {
                // No students: the count shows 0 and the commit and select-all controls are
                // hidden. The old adapter is not replaced here; the spinner listener has already
                // cleared it.
                if (tAttendanceTodayStudentBeanBaseResponse.getData().size() < 1) {
                    rl_select_all.setEnabled(false);
                    tv_person_num.setText("0人");
                    btn_commit.setVisibility(View.GONE);
                    rl_select_all.setVisibility(View.GONE);
                } else {
                    rl_select_all.setEnabled(true);
                    mArrayListBaseResponse = tAttendanceTodayStudentBeanBaseResponse;
                    btn_commit.setVisibility(View.VISIBLE);
                    rl_select_all.setVisibility(View.VISIBLE);
                    // A new adapter is built on every non-empty load, sized by the student count,
                    // and wrapped in a fresh LRecyclerViewAdapter.
                    adapter = new TeacherTodayAttendanceAdapter(getActivity(), tAttendanceTodayStudentBeanBaseResponse.getData().size());
                    adapter.addAll(tAttendanceTodayStudentBeanBaseResponse.getData());
                    adapter.notifyDataSetChanged();
                    rv.refreshComplete(0);
                    mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
                    rv.setAdapter(mLRecyclerViewAdapter);
                    rv.setLayoutManager(new LinearLayoutManager(getActivity()));
                    rv.setPullRefreshEnabled(false);
                    rv.setLoadMoreEnabled(false);
                    rv.setNestedScrollingEnabled(false);
                    tv_person_num.setText(tAttendanceTodayStudentBeanBaseResponse.getData().size() + "人");
                    mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            // Students on leave cannot be selected by tapping.
                            if (adapter.getItem(position).getIs_leave() == 1) {
                                ToastUtils.showLongToast("该学生在请假中");
                            } else {
                                // The row's iv_select view holds the current state. If it is
                                // unselected, the id is added; otherwise it is removed. The
                                // flipped state is then stored in the adapter's map under the same
                                // position.
                                ImageView iv_select = (ImageView) view.findViewById(R.id.iv_select);
                                if (!iv_select.isSelected()) {
                                    // Ids come from the response this listener captured, which is
                                    // the same list, in the same order, that was added to the
                                    // adapter.
                                    set.add(tAttendanceTodayStudentBeanBaseResponse.getData().get(position).getId() + "");
                                } else {
                                    set.remove(tAttendanceTodayStudentBeanBaseResponse.getData().get(position).getId() + "");
                                }
                                adapter.getIsSelected().put(position, !iv_select.isSelected());
                                adapter.notifyDataSetChanged();
                                // When every student is selected, the select-all icon turns on
                                // (for example, 25 of 25); any smaller count turns it off.
                                if (set.size() == tAttendanceTodayStudentBeanBaseResponse.getData().size()) {
                                    isSelectAll = true;
                                    adapter.updateSelectAllStatus(isSelectAll);
                                    iv_select_all.setSelected(isSelectAll);
                                } else {
                                    isSelectAll = false;
                                    iv_select_all.setSelected(isSelectAll);
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public void onError(Throwable t) {
                rl_select_all.setEnabled(false);
                tv_person_num.setText("0人");
                btn_commit.setVisibility(View.GONE);
                rl_select_all.setVisibility(View.GONE);
            }
        });
    }

    private void doCommit(String class_id, String[] arrived_stu) {

        repertory.commitStudentAttendance(class_id, "1", arrived_stu)
                .subscribeWith(new BaseAcSubsriber<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse baseResponse) {
                    }

                    @Override
                    public void onError(Throwable t) {
                        // An empty-data result from the commit call counts as a successful
                        // submission.
                        if (t instanceof NoDataReturnException) {
                            ToastUtils.showShortToast("提交成功");
                            // buildDialog always runs before doCommit, so the dialog exists on
                            // this path.
                            mProgressDialog.dismiss();
                            // The 1000 ms delay keeps the success toast on screen before the host
                            // activity closes. The null check covers the fragment being detached
                            // in the meantime.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (getActivity() != null) {
                                        getActivity().finish();
                                    }
                                }
                            }, 1000);
                        } else {
                            // Guards against the dialog not existing.
                            if (mProgressDialog != null) {
                                mProgressDialog.dismiss();
                            }
                            ToastUtils.showShortToast(t.getMessage());
                        }
                    }
                });
    }

    /**
     * Creates one ProgressDialog lazily with ProgressDialog.show, which also displays it. Later
     * calls reuse that instance and only update its message.
     */
    private ProgressDialog buildDialog(String msg) {
        if (mProgressDialog == null) {
            mProgressDialog = ProgressDialog.show(getActivity(), "", msg);
        }
        mProgressDialog.setMessage(msg);
        return mProgressDialog;
    }
}
