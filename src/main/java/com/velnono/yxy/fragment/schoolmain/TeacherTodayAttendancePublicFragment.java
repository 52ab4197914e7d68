/*
 * Lets a teacher pick a class from a spinner, loads that class's students into a selectable list,
 * and submits the chosen student ids for that class. onCreateView wires the views and requests the
 * class list. Its callback fills classNameList and classList in the same order and loads the first
 * class's students. Picking another class resets the selection and reloads students. Row clicks
 * and the select-all row edit the id set, and the commit button joins that set, asks for
 * confirmation, and sends it with the class at index pos.
 */
package com.velnono.yxy.fragment.schoolmain;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.velnono.yxy.R;
import com.velnono.yxy.adapter.TeacherTodayAttendancePublicAdapter;
import com.velnono.yxy.base.BaseAcSubsriber;
import com.velnono.yxy.base.BaseResponse;
import com.velnono.yxy.bean.TAttendanceTodayClassListPublicBean;
import com.velnono.yxy.bean.TAttendanceTodayStudentBean;
import com.velnono.yxy.bean.TAttendanceTodayStudentPublicBean;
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

public class TeacherTodayAttendancePublicFragment extends Fragment {
    private RecycleView rv;
    private TeacherTodayAttendancePublicAdapter adapter;
    private View header;
    private RelativeLayout rl_select_all;
    private ImageView iv_select_all;
    private TextView btn_commit,btn_commmit;
    private TeacherRepertory repertory;
    private TAttendanceTodayStudentBean bean;
    private TextView tv_class;
    private TextView tv_time;
    private NiceSpinner sp_name;
    private TextView tv_person_num;
    private CollapsibleTextView ctv;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private String longStr = "";
    /**
     * Tracks whether every student of the loaded class is in set; it drives the select-all icon
     * and the adapter's select-all state.
     */
    private boolean isSelectAll = false;

    /**
     * Latest student response that had at least one student; the select-all handler reads every
     * student id from it.
     */
    private BaseResponse<TAttendanceTodayStudentPublicBean> studentResponse;
    /**
     * Index into classList of the chosen class, read at commit time; it is 0 until the spinner
     * reports a selection.
     */
    private int pos = 0;
    private ProgressDialog mProgressDialog;
    /**
     * Comma-joined selected ids, rebuilt from an empty string on every commit click.
     */
    private String ids;
    private String nameStr = "";

    /**
     * Spinner labels, kept index-aligned with classList so a spinner position also picks the
     * matching class entry.
     */
    private List<String> classNameList = new ArrayList<>();
    private List<TAttendanceTodayClassListPublicBean.ListBean> classList = new ArrayList<>();
    /**
     * A TreeSet keeps ids unique and sorted, so the joined string is in string order: {"3","12"}
     * joins as "12,3,".
     */
    private Set<String> set = new TreeSet<>();
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_teacher_today_attendance, null);
        repertory = new TeacherRepertory();
        rv = view.findViewById(R.id.rv);
        btn_commit = view.findViewById(R.id.btn_commit);
        rl_select_all = view.findViewById(R.id.rl_select_all);
        iv_select_all = view.findViewById(R.id.iv_select_all);
        header = View.inflate(getActivity(), R.layout.header_teacher_today, null);
        header.setOnClickListener(null);
        sp_name = view.findViewById(R.id.sp_name);
        tv_time = view.findViewById(R.id.tv_time);
        tv_time.setText(TimeUtils.getDateWeek());
        tv_person_num = view.findViewById(R.id.tv_person_num);
        ctv = view.findViewById(R.id.ctv);
        ctv.setExpanded(false);
        // The class list callback itself loads the first class's students, so nothing else has to
        // trigger the first student request.
        getTAttendanceClassListPublic();
        sp_name.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Selected ids belong to the previous class, so the flag, icon and set are all
                // reset before the new class loads.
                isSelectAll = false;
                iv_select_all.setSelected(isSelectAll);
                set.clear();
                nameStr = classNameList.get(position);
                pos = position;
                // Clearing the old adapter empties the list while the new class's students load;
                // the adapter is null until a first load succeeds.
                if(adapter != null){
                    adapter.clear();
                }
                // The position is used directly on classList, which relies on both lists being
                // filled in the same order.
                getStudentByClasssId(classList.get(position).getClass_id());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        btn_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //提交
                ids = "";
                // Each id gets a trailing comma, so {"a","b"} becomes "a,b,"; an empty set leaves
                // ids empty and shows a toast instead of the dialog.
                for (String s:set){
                    ids += s+",";
                }
                if(!ids.equals("")){
                // The custom layout is set only after show(), once the dialog window exists; its
                // cancel and confirm views are then looked up in that layout.
                final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
                dialog.show();
                Window window = dialog.getWindow();
                window.setContentView(R.layout.layout_dialog);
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
                        // buildDialog returns the shared progress dialog; doCommit's success and
                        // error callbacks both dismiss it.
                        buildDialog("正在提交...").show();
                        // Drops the final comma only on confirm, so "a,b," is sent as "a,b". A
                        // cancelled dialog leaves the comma, but the next click rebuilds ids from
                        // scratch.
                        ids = ids.substring(0,ids.length()-1);
                        doCommit(classList.get(pos).getClass_id(),ids);
                    }
                });
                TextView tv_content = dialog.findViewById(R.id.tv_content);
                tv_content.setText("您确定提交吗?");
                }else{
                    ToastUtils.showLongToast("您还没选择");
                }
            }
        });

        rl_select_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 选全部
                if(isSelectAll){
                    set.clear();
                }else{
                    for (int i=0;i<studentResponse.getData().getStudents().size();i++){
                        set.add(studentResponse.getData().getStudents().get(i).getStudentid());
                    }
                }

                // The flag flips only after the set has changed, and the adapter is then told the
                // new state and redrawn.
                isSelectAll = !isSelectAll;
                adapter.updateSelectAllStatus(isSelectAll);
                iv_select_all.setSelected(isSelectAll);
                adapter.notifyDataSetChanged();
            }
        });
        return view;
    }

    private void getTAttendanceClassListPublic() {
        repertory.getTAttendanceClassListPublic()
                .subscribeWith(new BaseAcSubsriber<BaseResponse<TAttendanceTodayClassListPublicBean>>() {
                    @Override
                    public void onNext(BaseResponse<TAttendanceTodayClassListPublicBean> response) {
                        // Only a non-empty list fills the spinner. Labels and entries are appended
                        // in the same order, so label i names classList.get(i).
                        if(response.getData().getList() != null && response.getData().getList().size() >=1){
                            for (int i=0; i<response.getData().getList().size();i++){
                                classNameList.add(response.getData().getList().get(i).getBan_name());
                            }
                            sp_name.attachDataSource(classNameList);
                            classList.addAll(response.getData().getList());
                            getStudentByClasssId(response.getData().getList().get(0).getClass_id());
                        }else {
                            classNameList.add("暂无数据");
                            sp_name.attachDataSource(classNameList);
                            sp_name.setEnabled(false);
                            btn_commit.setVisibility(View.GONE);
                            rl_select_all.setVisibility(View.GONE);
                        }

                    }

                    @Override
                    public void onError(Throwable t) {
                        // A failed request gives the same disabled, placeholder-only state as an
                        // empty list.
                        classNameList.add("暂无数据");
                        sp_name.attachDataSource(classNameList);
                        sp_name.setEnabled(false);
                        btn_commit.setVisibility(View.GONE);
                        rl_select_all.setVisibility(View.GONE);
                    }
                });
    }

    private void getStudentByClasssId(String class_id) {
        repertory.getStudentByClasssIdPublic(class_id)
                .subscribeWith(new BaseAcSubsriber<BaseResponse<TAttendanceTodayStudentPublicBean>>() {
                    @Override
                    public void onNext(final BaseResponse<TAttendanceTodayStudentPublicBean> response) {
                        // Each load with students builds a new adapter and wrapper and replaces
                        // the previous ones; the adapter gets the student count along with the
                        // items.
                        if(response.getData().getStudents() != null && response.getData().getStudents().size()>=1){
                            rl_select_all.setEnabled(true);
                            studentResponse = response;
                            btn_commit.setVisibility(View.VISIBLE);
                            rl_select_all.setVisibility(View.VISIBLE);
                            adapter = new TeacherTodayAttendancePublicAdapter(getActivity(),response.getData().getStudents().size());
                            adapter.addAll(response.getData().getStudents());
                            adapter.notifyDataSetChanged();
                            rv.refreshComplete(0);
                            mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
                            rv.setAdapter(mLRecyclerViewAdapter);
                            rv.setLayoutManager(new LinearLayoutManager(getActivity()));
                            // Pull-to-refresh and load-more are off because the whole class
                            // arrives in one response.
                            rv.setPullRefreshEnabled(false);
                            rv.setLoadMoreEnabled(false);
                            rv.setNestedScrollingEnabled(false);
                            tv_person_num.setText(response.getData().getStudents().size()+"人");
                            // The listener captures this load's response, so a click position
                            // indexes into this class's student list.
                            mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onItemClick(View view, int position) {
                                    ImageView iv_select = view.findViewById(R.id.iv_select);
                                    // The row icon's current state decides the action: an
                                    // unselected row is added to the set, a selected one is
                                    // removed. The adapter's map then stores the opposite of the
                                    // old state.
                                    if(!iv_select.isSelected()) {
                                        set.add(response.getData().getStudents().get(position).getStudentid());
                                    }else {
                                        set.remove(response.getData().getStudents().get(position).getStudentid());
                                    }
                                    adapter.getIsSelected().put(position,!iv_select.isSelected());
                                    adapter.notifyDataSetChanged();
                                    // Select-all turns on only when the set holds as many ids as
                                    // there are students, for example 3 of 3. With 2 of 3 the icon
                                    // is cleared, but the adapter's select-all state is not
                                    // updated here.
                                    if (set.size() == response.getData().getStudents().size()) {
                                        isSelectAll = true;
                                        adapter.updateSelectAllStatus(isSelectAll);
                                        iv_select_all.setSelected(isSelectAll);
                                    } else {
                                        isSelectAll = false;
                                        iv_select_all.setSelected(isSelectAll);
                                    }
                                }
                            });
                        }else {
                            // An empty student list disables and hides select-all and commit and
                            // shows a count of zero.
                            rl_select_all.setEnabled(false);
                            tv_person_num.setText("0人");
                            btn_commit.setVisibility(View.GONE);
                            rl_select_all.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // A failed student request gives the same hidden state as an empty list
                        // and also shows a toast.
                        rl_select_all.setEnabled(false);
                        tv_person_num.setText("0人");
                        btn_commit.setVisibility(View.GONE);
                        rl_select_all.setVisibility(View.GONE);
                        ToastUtils.showLongToast("暂无数据");
                    }
                });
    }

    /**
     * Sends the class id and comma-joined ids. On success it shows the server's message, closes
     * the progress dialog, and finishes the host activity 1000 ms later.
     */
    private void doCommit(String class_id,String studentIds) {
        repertory.commitStudentAttendancePublic(class_id,studentIds)
                .subscribeWith(new BaseAcSubsriber<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        ToastUtils.showLongToast(baseResponse.getMsg());
                        mProgressDialog.dismiss();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getActivity().finish();
                            }
                        },1000);
                    }

                    @Override
                    public void onError(Throwable t) {
                        // On failure only the dialog closes and a toast appears; the activity
                        // stays open and the selection is kept, so the user can submit again.
                        mProgressDialog.dismiss();
                        ToastUtils.showLongToast("提交失败");
                    }
                });
    }
    /**
     * Creates one ProgressDialog on first use through ProgressDialog.show, which already displays
     * it; later calls reuse it and only change the message.
     */
    private ProgressDialog buildDialog(String msg) {
        if(mProgressDialog == null) {
            mProgressDialog = ProgressDialog.show(getActivity(), "", msg);
        }
        mProgressDialog.setMessage(msg);
        return mProgressDialog;
    }

}
