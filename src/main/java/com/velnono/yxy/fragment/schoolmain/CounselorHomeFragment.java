/*
 * Builds the counselor home screen: a banner showing the one image passed in, the latest school
 * notice, a form for booking a consultation, and a paged list of reminders. initView wires every
 * widget and then starts four independent requests through CounselorRepertory and
 * NotificationRepertory. Their callbacks fill the subject spinner, the reminder list and the
 * notice. The two spinners keep consult_type and class_id current, and the save button sends them
 * together with the four form texts. sid and img must be set before onCreateView, because the
 * banner and the notice request read them there.
 */
package com.velnono.yxy.fragment.schoolmain;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.velnono.yxy.R;
import com.velnono.yxy.YxyApp;
import com.velnono.yxy.activity.LoginActivity;
import com.velnono.yxy.activity.NewsListActivity;
import com.velnono.yxy.adapter.CounselorHomeRemindListAdapter;
import com.velnono.yxy.base.BaseAcSubsriber;
import com.velnono.yxy.base.BaseFragment;
import com.velnono.yxy.base.BaseResponse;
import com.velnono.yxy.base.NoDataReturnException;
import com.velnono.yxy.base.RestFulBaseResponse;
import com.velnono.yxy.bean.CounselorRemindListBean;
import com.velnono.yxy.bean.CounselorSubjectAppointmentBean;
import com.velnono.yxy.bean.new_model.NotificationSchoolBean;
import com.velnono.yxy.repertory.CounselorRepertory;
import com.velnono.yxy.repertory.NotificationRepertory;
import com.velnono.yxy.utils.GlideImageloader;
import com.velnono.yxy.utils.RecycleView;
import com.velnono.yxy.utils.ToastUtils;
import com.velnono.yxy.widget.KeyBoardDialog;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CounselorHomeFragment extends BaseFragment {
    /**
     * Labels for the consultation type spinner, in the order the selection listener maps to codes:
     * position 0, position 1, and every later position.
     */
    private static final String[] type = {"线上咨询", "电话咨询", "现场咨询"};
    private Banner mBanner;
    private TextView tv_notice_time;
    private TextView tv_noty1;
    private LinearLayout ll_noty;
    private TextView tv_parent_name;
    private TextView tv_student_name;
    private TextView tv_phone;
    private TextView tv_time;
    private ScrollView sv;
    private TextView tv_save;
    private List<String> list = new ArrayList<>();
    private Spinner spinner;
    private SmartRefreshLayout smartRefreshLayout;
    private CounselorRepertory repertory;
    private CounselorHomeRemindListAdapter adapter;
    private RecycleView rv_remind;
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    /**
     * Subject names built from the same response as subjectList and in the same order, so one
     * spinner position indexes both.
     */
    private String[] subjects;
    private Spinner spinner_subject;
    /**
     * Subject beans from the server; the subject spinner's position picks the bean whose id
     * becomes class_id.
     */
    private List<CounselorSubjectAppointmentBean.DataBean> subjectList = new ArrayList<>();
    /**
     * Starts as the code for spinner position 0, so a save before any selection event still sends
     * the type shown first.
     */
    private String consult_type = "on-line";
    /**
     * Next reminder page to request; pull-to-refresh resets it to 1, and only a successful
     * response advances it.
     */
    private int page = 1;
    /**
     * Id of the chosen subject as text; it stays null until the subject spinner reports a
     * selection backed by loaded data.
     */
    private String class_id;
    /**
     * Holds the last opened input dialog so that its own sendBack callback can dismiss it and hide
     * the keyboard.
     */
    private KeyBoardDialog mKeyMapDialog;
    private List<String> bannerList = new ArrayList<>();
    private String sid;
    private String img;

    public CounselorHomeFragment() {
    }

    /**
     * sid and img live in fields, not in arguments. A fragment the system re-creates through the
     * no-argument constructor gets them back from the saved state.
     */
    @SuppressLint("ValidFragment")
    public CounselorHomeFragment(String sid, String img) {
        this.sid = sid;
        this.img = img;
    }

    /**
     * Runs before onCreateView, so restored sid and img are in place when the banner and the
     * notice request read them; the keys match those written in onSaveInstanceState.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            sid = savedInstanceState.getString("sid");
            img = savedInstanceState.getString("img");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("sid", sid);
        outState.putString("img", img);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_counselor_home, null);
        // Keeps the soft keyboard hidden on entry; the form texts are edited through
        // KeyBoardDialog, opened by their click listeners.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        initView(view);
        return view;
    }

    private void initView(View view) {
        repertory = new CounselorRepertory();
        initBanner(view);
        ll_noty = (LinearLayout) view.findViewById(R.id.ll_noty);
        tv_noty1 = (TextView) view.findViewById(R.id.tv_noty1);
        tv_notice_time = (TextView) view.findViewById(R.id.tv_notice_time);
        tv_parent_name = (TextView) view.findViewById(R.id.tv_parent_name);
        tv_student_name = (TextView) view.findViewById(R.id.tv_student_name);
        tv_phone = (TextView) view.findViewById(R.id.tv_phone);
        tv_time = (TextView) view.findViewById(R.id.tv_time);
        tv_save = (TextView) view.findViewById(R.id.tv_save);
        sv = (ScrollView) view.findViewById(R.id.sv);
        // Tapping the notice strip opens the full notice list for the same sid.
        ll_noty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), NewsListActivity.class);
                intent.putExtra("sid", sid);
                startActivity(intent);
            }
        });
        tv_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on the current date.
                final Calendar calendar = Calendar.getInstance();
                DatePickerDialog dialog = new DatePickerDialog(getActivity(),
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                                // DatePicker months are zero-based, hence month + 1; month 0 with
                                // day 5 gives year-1-5, with no zero padding.
                                String desc = String.format("%d-%d-%d", year, month + 1, dayOfMonth);
                                tv_time.setText(desc);
                            }
                        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                dialog.show();
            }
        });
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields are checked in the order parent name, student name, phone, time; the
                // first empty one shows its toast and stops the save. Trimming makes
                // whitespace-only input count as empty.
                String uname = tv_parent_name.getText().toString().trim();
                String stuname = tv_student_name.getText().toString().trim();
                String phone = tv_phone.getText().toString().trim();
                String time = tv_time.getText().toString().trim();
                if (TextUtils.isEmpty(uname)) {
                    ToastUtils.showShortToast("家长姓名不能为空");
                } else if (TextUtils.isEmpty(stuname)) {
                    ToastUtils.showShortToast("学生姓名不能为空");
                } else if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showShortToast("预约电话不能为空");
                } else if (TextUtils.isEmpty(time)) {
                    ToastUtils.showShortToast("请选择时间");
                } else {
                    // consult_type and class_id come from the spinner listeners, not from the
                    // widgets read above.
                    addCounselorStudent(consult_type, uname, phone, class_id, time, stuname);
                }
            }
        });
        spinner = (Spinner) view.findViewById(R.id.spinner);
        spinner_subject = (Spinner) view.findViewById(R.id.spinner_subject);
        smartRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.smartRefreshLayout);
        rv_remind = (RecycleView) view.findViewById(R.id.rv_remind);
        adapter = new CounselorHomeRemindListAdapter(getActivity());
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        rv_remind.setAdapter(mLRecyclerViewAdapter);
        // The list's own pull-refresh and load-more are turned off and nested scrolling is
        // disabled, so the enclosing SmartRefreshLayout drives refresh and paging; this listener
        // only ends any refresh state at once.
        rv_remind.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                rv_remind.refreshComplete(0);
            }
        });
        rv_remind.setNestedScrollingEnabled(false);//禁止滑动
        rv_remind.setLoadMoreEnabled(false);
        rv_remind.setPullRefreshEnabled(false);
        rv_remind.setLayoutManager(new LinearLayoutManager(getActivity()));
        smartRefreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refresh restarts at page 1 and empties the adapter before the request, so the
                // new first page replaces the old rows instead of being appended to them.
                page = 1;
                adapter.clear();
                getRemindList();
            }
        });
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load-more asks for the current page, which the previous successful response
                // already advanced.
                getRemindList();
            }
        });
        tv_parent_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens an input dialog prefilled with the current text only when the uid is not
                // "-1"; otherwise it starts LoginActivity. The student name and phone fields below
                // repeat this pattern.
                if (!YxyApp.getUid().equals("-1")) {
                    mKeyMapDialog = new KeyBoardDialog(getActivity(), tv_parent_name.getText().toString().trim(),
                            "确定", new KeyBoardDialog.SendBackListener() {
                        @Override
                        public void sendBack(String inputText, EditText et_input) {
                            tv_parent_name.setText(inputText);
                            mKeyMapDialog.dismiss();
                            mKeyMapDialog.hideSoftkeyboard();
                        }
                    });
                    // Each click builds a new dialog and overwrites mKeyMapDialog, which the
                    // callback then dismisses.
                    mKeyMapDialog.show(getActivity().getSupportFragmentManager(), "comment");
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
            }
        });
        tv_student_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!YxyApp.getUid().equals("-1")) {
                    mKeyMapDialog = new KeyBoardDialog(getActivity(), tv_student_name.getText().toString().trim(),
                            "确定", new KeyBoardDialog.SendBackListener() {
                        @Override
                        public void sendBack(String inputText, EditText et_input) {
                            tv_student_name.setText(inputText);
                            mKeyMapDialog.dismiss();
                            mKeyMapDialog.hideSoftkeyboard();
                        }
                    });
                    mKeyMapDialog.show(getActivity().getSupportFragmentManager(), "comment");
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
            }
        });
        tv_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!YxyApp.getUid().equals("-1")) {
                    mKeyMapDialog = new KeyBoardDialog(getActivity(), tv_phone.getText().toString().trim(),
                            "确定", new KeyBoardDialog.SendBackListener() {
                        @Override
                        public void sendBack(String inputText, EditText et_input) {
                            tv_phone.setText(inputText);
                            mKeyMapDialog.dismiss();
                            mKeyMapDialog.hideSoftkeyboard();
                        }
                    });
                    mKeyMapDialog.show(getActivity().getSupportFragmentManager(), "comment");
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
            }
        });
        // The four requests run independently and their callbacks can arrive in any order; each
        // one updates only its own widgets.
        setCounselorType();
        getSubjectAppointmentList();
        getRemindList();
        getSchoolNotificationList();
    }

    private void setCounselorType() {
        ArrayAdapter mArrayAdapter = new ArrayAdapter<>(getActivity(), R.layout.item_spinner_text, type);
        mArrayAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(mArrayAdapter);
        spinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Position 0 gives on-line, 1 gives phone, and 2 or any later position gives
                // locale.
                if (position == 0) {
                    consult_type = "on-line";
                } else if (position == 1) {
                    consult_type = "phone";
                } else {
                    consult_type = "locale";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        spinner.setVisibility(View.VISIBLE);

    }

    /**
     * Shows the given names in the subject spinner; the listener reads class_id from subjectList
     * at the same position, which relies on both lists coming from one response in one order.
     */
    private void setCounselorSubject(final String[] subjects) {
        ArrayAdapter mArrayAdapter = new ArrayAdapter<>(getActivity(), R.layout.item_spinner_text, subjects);
        mArrayAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_subject.setAdapter(mArrayAdapter);
        spinner_subject.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // A failed load leaves a single blank entry with no matching bean, so this check
                // skips the lookup and class_id keeps its value.
                if (!subjects[0].equals("")) {
                    class_id = subjectList.get(position).getId() + "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        spinner_subject.setVisibility(View.VISIBLE);

    }

    private void getSubjectAppointmentList() {
        // Copies each bean's name into subjects in response order and appends the beans to
        // subjectList, keeping the two aligned by index. On error the spinner still appears,
        // holding one blank entry.
        repertory.getSubjectAppointmentList().subscribeWith(new BaseAcSubsriber<CounselorSubjectAppointmentBean>() {
            @Override
            public void onNext(CounselorSubjectAppointmentBean counselorSubjectAppointmentBeanBaseResponse) {
                int size = counselorSubjectAppointmentBeanBaseResponse.getData().size();
                subjects = new String[size];
                for (int i = 0; i < size; i++) {
                    subjects[i] = counselorSubjectAppointmentBeanBaseResponse.getData().get(i).getName();
                }
                subjectList.addAll(counselorSubjectAppointmentBeanBaseResponse.getData());
                setCounselorSubject(subjects);
            }

            @Override
            public void onError(Throwable t) {
                subjects = new String[]{""};
                setCounselorSubject(subjects);
            }
        });
    }

    private void addCounselorStudent(String consult_type, String uname, String phone, String class_id, String time, String stuname) {
        // Posts the booking form. The save counts as successful when the subscriber reports
        // NoDataReturnException: that branch shows the saved toast and clears the four form texts.
        // onNext does nothing, and any other error shows its message.
        repertory.addCounselorStudent(consult_type, uname, phone, class_id, time, stuname).subscribeWith(new BaseAcSubsriber<BaseResponse>() {
            @Override
            public void onNext(BaseResponse baseResponse) {

            }

            @Override
            public void onError(Throwable t) {
                if (t instanceof NoDataReturnException) {
                    ToastUtils.showShortToast("保存成功");
                    tv_phone.setText("");
                    tv_student_name.setText("");
                    tv_parent_name.setText("");
                    tv_time.setText("");
                } else {
                    ToastUtils.showShortToast(t.getMessage());
                }
            }
        });
    }

    private void getRemindList() {
        // Requests the current page of reminders. Each success advances page and appends rows, so
        // repeated load-more calls fetch pages 1, 2, 3; an error leaves page unchanged, so the
        // next try asks for the same page. Both finish calls run because this one callback serves
        // refresh and load-more alike.
        repertory.getRemindList(page).subscribeWith(new BaseAcSubsriber<RestFulBaseResponse<ArrayList<CounselorRemindListBean>>>() {
            @Override
            public void onNext(RestFulBaseResponse<ArrayList<CounselorRemindListBean>> counselorRemindListBeanBaseResponse) {
                page++;
                adapter.addAll(counselorRemindListBeanBaseResponse.getData());
                mLRecyclerViewAdapter.notifyDataSetChanged();
                smartRefreshLayout.finishRefresh();
                smartRefreshLayout.finishLoadMore();
            }

            @Override
            public void onError(Throwable t) {
                smartRefreshLayout.finishRefresh();
                smartRefreshLayout.finishLoadMore();
            }
        });
    }

    private void getSchoolNotificationList() {
        NotificationRepertory notificationRepertory = new NotificationRepertory();
        // Asks for the school's notices using sid and fixed arguments, and shows only the first
        // item's content and creation time. An empty list shows a placeholder and blanks the time;
        // an error leaves both texts as they were.
        notificationRepertory.getSchoolNotificationList(sid, "1", 1)
                .subscribeWith(new BaseAcSubsriber<RestFulBaseResponse<ArrayList<NotificationSchoolBean>>>() {
                    @Override
                    public void onNext(RestFulBaseResponse<ArrayList<NotificationSchoolBean>> arrayListRestFulBaseResponse) {
                        if (arrayListRestFulBaseResponse.getData().size() != 0) {
                            tv_noty1.setText(arrayListRestFulBaseResponse.getData().get(0).getData().getContent());
                            tv_notice_time.setText(arrayListRestFulBaseResponse.getData().get(0).getCreated_at());

                        } else {
                            tv_noty1.setText("暂无通知");
                            tv_notice_time.setText("");
                        }

                    }

                    @Override
                    public void onError(Throwable t) {
                    }
                });
    }

    private void initBanner(View view) {
        // The banner holds only img; autoplay is on with a 4000 ms delay, indicators are centered
        // and clicks are ignored.
        bannerList.add(img);
        mBanner = (Banner) view.findViewById(R.id.banner);
        mBanner.setImageLoader(new GlideImageloader());
        mBanner.isAutoPlay(true);
        mBanner.setDelayTime(4000);
        mBanner.setIndicatorGravity(BannerConfig.CENTER);
        mBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
            }
        });
        mBanner.setImages(bannerList);
        mBanner.start();

    }
}
