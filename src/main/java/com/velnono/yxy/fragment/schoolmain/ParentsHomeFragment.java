/*
 * Builds the parents' home screen. It shows a banner with the single image passed in, the latest
 * school notification, the selected child's name with a chooser, shortcut tiles to child-specific
 * screens, and a paged community feed. onCreateView creates the repositories and then calls
 * initView, which wires the views and starts three requests: the child list, the notification
 * summary and the first feed page. The child list fills items and parentChildBean and sets
 * YxyApp.parentChildBean, which the tile handlers read and the chooser dialog replaces. The page
 * counter is shared by getDynamicList and the SmartRefreshLayout refresh and load-more handlers.
 */
package com.velnono.yxy.fragment.schoolmain;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.velnono.yxy.R;
import com.velnono.yxy.YxyApp;
import com.velnono.yxy.activity.NewsListActivity;
import com.velnono.yxy.activity.schoolmain.MyLessonActivity;
import com.velnono.yxy.activity.schoolmain.PAttendanceAvtivity;
import com.velnono.yxy.activity.schoolmain.PHomeworkActivity;
import com.velnono.yxy.activity.schoolmain.PTimeTablePrivateActivity;
import com.velnono.yxy.activity.schoolmain.VacationActivity;
import com.velnono.yxy.adapter.CommunityChildAdapter;
import com.velnono.yxy.base.BaseAcSubsriber;
import com.velnono.yxy.base.BaseFragment;
import com.velnono.yxy.base.RestFulBaseResponse;
import com.velnono.yxy.bean.new_model.CommunityChildBean;
import com.velnono.yxy.bean.new_model.NotificationSchoolBean;
import com.velnono.yxy.bean.new_model.ParentChildBean;
import com.velnono.yxy.repertory.CommunityRepertory;
import com.velnono.yxy.repertory.NotificationRepertory;
import com.velnono.yxy.repertory.ParentRepertory;
import com.velnono.yxy.utils.GlideImageloader;
import com.velnono.yxy.utils.RecycleView;
import com.velnono.yxy.utils.ToastUtils;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页
 */

public class ParentsHomeFragment extends BaseFragment {

    private TextView tv_noty1;
    private TextView tv_notice_time;

    private LinearLayout ll_my_timetable;
    private LinearLayout ll_my_lesson;
    private LinearLayout ll_attendance;
    private LinearLayout ll_homework;
    private LinearLayout ll_vacation;
    private LinearLayout ll_bottom;
    private LinearLayout ll_noty;

    private LinearLayout ll_change_child;
    private TextView tv_student_name;

    private RecycleView rv_dynamic;
    private CommunityChildAdapter mCommunityChildAdapter;

    private List<String> list = new ArrayList<>();
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;

    private ParentRepertory repertory;
    private NotificationRepertory notificationRepertory;
    /**
     * Next feed page to request. It starts at 1, goes up by one after each page that is appended,
     * and is reset to 1 by pull-to-refresh.
     */
    private int page = 1;

    /**
     * Last child-list response. Its data list is in the same order as items, so an index from the
     * chooser picks the matching child.
     */
    private ParentChildBean parentChildBean;
    /**
     * Child names for the chooser dialog, one per entry of parentChildBean's data and in the same
     * order; it is an empty array after a failed request.
     */
    private String[] items;

    /**
     * These constructor values are kept across re-creation through the saved-state bundle. sid is
     * the school id used for the notification and feed requests, schoolName fills the header and
     * img is the only banner image.
     */
    private String schoolName;
    private String sid;
    private String img;

    private Banner mBanner;
    private List<String> bannerList = new ArrayList<>();
    private SmartRefreshLayout smartRefreshLayout;
    private TextView tv_school_name;

    public ParentsHomeFragment() {

    }

    /**
     * This constructor sets schoolName, sid and img. A fragment the system re-creates through the
     * no-argument constructor gets them back from the saved state.
     */
    @SuppressLint("ValidFragment")
    public ParentsHomeFragment(String schoolName, String sid, String img) {
        this.schoolName = schoolName;
        this.sid = sid;
        this.img = img;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keys read here must match those written in onSaveInstanceState. On first creation
        // the bundle is null and the constructor values stay.
        if (savedInstanceState != null) {
            schoolName = savedInstanceState.getString("schoolName");
            sid = savedInstanceState.getString("sid");
            img = savedInstanceState.getString("img");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("schoolName", schoolName);
        outState.putString("sid", sid);
        outState.putString("img", img);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_parents_home, null);
        // Both repositories are created before initView, because initView starts requests through
        // them.
        repertory = new ParentRepertory();
        notificationRepertory = new NotificationRepertory();
        initView(view);
        return view;

    }


    /**
     * 初始化
     *
     * @param view
     */
    private void initView(View view) {

        initBanner(view);
        mCommunityChildAdapter = new CommunityChildAdapter(getActivity());
        tv_noty1 = (TextView) view.findViewById(R.id.tv_noty1);
        tv_notice_time = (TextView) view.findViewById(R.id.tv_notice_time);
        ll_my_timetable = (LinearLayout) view.findViewById(R.id.ll_my_timetable);
        ll_my_lesson = (LinearLayout) view.findViewById(R.id.ll_my_lesson);
        ll_attendance = (LinearLayout) view.findViewById(R.id.ll_attendance);
        ll_homework = (LinearLayout) view.findViewById(R.id.ll_homework);
        ll_vacation = (LinearLayout) view.findViewById(R.id.ll_vacation);
        ll_bottom = (LinearLayout) view.findViewById(R.id.ll_bottom);
        ll_noty = (LinearLayout) view.findViewById(R.id.ll_noty);

        /**
         * 点击通知布局
         */
        ll_noty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), NewsListActivity.class);
                // The notification list opens for the same school id that the summary on this
                // screen uses.
                intent.putExtra("sid", sid);
                startActivity(intent);
            }
        });

        ll_change_child = (LinearLayout) view.findViewById(R.id.ll_change_child);
        tv_student_name = (TextView) view.findViewById(R.id.tv_student_name);
        tv_school_name = (TextView) view.findViewById(R.id.tv_school_name);
        tv_school_name.setText(schoolName);

        rv_dynamic = (RecycleView) view.findViewById(R.id.rv_dynamic);

        /**
         * 改变显示
         */
        ll_change_child.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chooser lists the names in items, and picking one replaces the app-wide
                // selected child.
                selectChildDialog(tv_student_name);
            }
        });

        /**
         * 个人课程表
         */
        ll_my_timetable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tiles that need a child do nothing until the child list has loaded with at least
                // one child, and again after that request fails.
                if (YxyApp.parentChildBean == null) return;
                Intent intent=new Intent(getActivity(), PTimeTablePrivateActivity.class);
                // The child id is passed as a string extra, built by concatenating it with an
                // empty string.
                intent.putExtra("stu_id",""+ YxyApp.parentChildBean.getId());
                startActivity(intent);
            }
        });
        /**
         * 个人精品课程
         */
        ll_my_lesson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other tiles, this one opens without checking for a selected child.
                startActivity(new Intent(getActivity(), MyLessonActivity.class));

            }
        });
        /**
         * 考勤
         */
        ll_attendance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (YxyApp.parentChildBean == null) return;
                startActivity(new Intent(getActivity(), PAttendanceAvtivity.class));
            }
        });
        /**
         * 作业
         */
        ll_homework.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (YxyApp.parentChildBean == null) return;
                startActivity(new Intent(getActivity(), PHomeworkActivity.class));
            }
        });
        /**
         * 学生假期
         */
        ll_vacation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (YxyApp.parentChildBean == null) return;
                startActivity(new Intent(getActivity(), VacationActivity.class));
            }
        });

        smartRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.smartRefreshLayout);
        mCommunityChildAdapter = new CommunityChildAdapter(getActivity());
        // The list holds the LRecyclerViewAdapter wrapper around the child adapter, so when items
        // are cleared the wrapper is the one notified.
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mCommunityChildAdapter);
        rv_dynamic.setAdapter(mLRecyclerViewAdapter);

        rv_dynamic.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The list's own pull-to-refresh is turned off below, so this listener only ends
                // the refresh state; SmartRefreshLayout owns refreshing.
                rv_dynamic.refreshComplete(0);

            }

        });
        // Nested scrolling, load-more and pull-refresh of the inner list are disabled so that the
        // outer SmartRefreshLayout handles refreshing and paging.
        rv_dynamic.setNestedScrollingEnabled(false);
        rv_dynamic.setLoadMoreEnabled(false);
        rv_dynamic.setPullRefreshEnabled(false);
        rv_dynamic.setLayoutManager(new LinearLayoutManager(getActivity()));

        //刷新
        smartRefreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Runs after a one-second delay, on a Handler bound to the looper of the thread
                // that calls onRefresh.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // Resetting page to 1 and emptying the adapter makes the next response
                        // replace the feed instead of being appended to it. The refresh indicator
                        // is closed here, before the request returns.
                        page = 1;
                        mCommunityChildAdapter.clear();
                        mLRecyclerViewAdapter.notifyDataSetChanged();
                        smartRefreshLayout.finishRefresh();
                        getDynamicList(null, sid);

                    }
                }, 1000);

            }
        });
        //加载更多
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Requests the page that page currently names; getDynamicList advances it
                        // only when data is appended.
                        getDynamicList(null, sid);
                        // The wrapper is notified as soon as the request is made, and
                        // getDynamicList notifies the inner adapter again when a page is appended.
                        mLRecyclerViewAdapter.notifyDataSetChanged();
                        smartRefreshLayout.finishLoadMore();
                    }
                }, 1000);
            }
        });

        // The three requests start one after another, and none of them uses another's result.
        getParentChildList();
        getSchoolNotificationList();

        getDynamicList(null, sid);

    }


    /**
     * 获取孩子列表
     */
    private void getParentChildList() {

        // Loads the children of the account whose id is held in YxyApp.screw_id.
        repertory.getParentChildList(YxyApp.screw_id)
                .subscribeWith(new BaseAcSubsriber<ParentChildBean>() {
                    @Override
                    public void onNext(ParentChildBean bean) {
                        // Names are copied in list order, so items[i] and bean.getData().get(i)
                        // refer to the same child; an empty list gives an empty array.
                        items = new String[bean.getData().size()];
                        for (int i = 0; i < bean.getData().size(); i++) {
                            items[i] = bean.getData().get(i).getName();
                        }
                        parentChildBean = bean;
                        // The first child becomes the selected child in app-wide state. Other
                        // screens, such as today's attendance, read it from there. With no
                        // children the selection is cleared, as on failure.
                        YxyApp.parentChildBean = bean.getData().isEmpty() ? null : bean.getData().get(0);
                        if (YxyApp.parentChildBean != null) tv_student_name.setText(YxyApp.parentChildBean.getName());
                    }

                    @Override
                    public void onError(Throwable t) {
                        // On failure the chooser has no entries and no child is selected, so the
                        // guarded tiles stay inactive.
                        items = new String[0];
                        YxyApp.parentChildBean = null;
                    }
                });

    }

    /**
     * 选择显示孩子
     *
     * @param tv_student_name
     */
    private void selectChildDialog(TextView tv_student_name) {
        // Uses the Holo light dialog theme. Closing the dialog without picking leaves the current
        // child unchanged.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The 'which' argument contains the index position
                // of the selected item
                dialog.dismiss();
                // items and parentChildBean come from the same response, so which indexes both of
                // them.
                tv_student_name.setText(items[which]);
                YxyApp.parentChildBean = parentChildBean.getData().get(which);


            }
        });
        builder.create().show();
    }


    /**
     * 初始化banner
     *
     * @param view
     */
    private void initBanner(View view) {
        // The banner holds only the img value passed to this fragment. It plays automatically,
        // switching every 4000 ms, with its indicator centred.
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

    /**
     * 获取话圈列表
     *
     * @param action
     * @param school_id
     */
    private void getDynamicList(String action, String school_id) {

        CommunityRepertory communityRepertory = new CommunityRepertory();
        // Requests the current page for the given school, using the city code from
        // YxyApp.locationInfo. action is passed through and every caller here passes null.
        communityRepertory.getCommunityList(action, YxyApp.locationInfo.getCityCode(), school_id, page)
                .subscribeWith(new BaseAcSubsriber<RestFulBaseResponse<ArrayList<CommunityChildBean>>>() {
                    @Override
                    public void onNext(RestFulBaseResponse<ArrayList<CommunityChildBean>> arrayListBaseResponse) {

                        // A page is appended only while page is within total_pages. With 3 total
                        // pages, the requests for pages 1, 2 and 3 append and advance page to 4,
                        // and the next load-more takes the else branch and shows the no-more-data
                        // toast.
                        if (page <= arrayListBaseResponse.getMeta().getPagination().getTotal_pages()) {

                            rv_dynamic.setVisibility(View.VISIBLE);
                            mCommunityChildAdapter.addAll(arrayListBaseResponse.getData());
                            rv_dynamic.refreshComplete(0);
                            mCommunityChildAdapter.notifyDataSetChanged();
                            page += 1;
                            smartRefreshLayout.finishRefresh();
                            smartRefreshLayout.finishLoadMore();
                        } else {
                            rv_dynamic.refreshComplete(0);
                            // Marks the inner list as having no more data. page stays past
                            // total_pages until a refresh resets it.
                            rv_dynamic.setNoMore(true);
                            smartRefreshLayout.finishRefresh();
                            smartRefreshLayout.finishLoadMore();
                            ToastUtils.showShortToast("没有更多数据了");
                        }


                    }

                    @Override
                    public void onError(Throwable t) {

                        // On failure both indicators are closed so the user can pull again. page
                        // is unchanged, so the retry asks for the same page.
                        smartRefreshLayout.finishRefresh();
                        smartRefreshLayout.finishLoadMore();
                        rv_dynamic.refreshComplete(0);


                    }
                });

    }

    /**
     * 通知列表
     */
    private void getSchoolNotificationList() {

        // Asks for the school's notifications and shows only the first entry's content and
        // creation time.
        notificationRepertory.getSchoolNotificationList(sid, "1", 1)
                .subscribeWith(new BaseAcSubsriber<RestFulBaseResponse<ArrayList<NotificationSchoolBean>>>() {
                    @Override
                    public void onNext(RestFulBaseResponse<ArrayList<NotificationSchoolBean>> arrayListRestFulBaseResponse) {

                        if (arrayListRestFulBaseResponse.getData().size() != 0) {
                            tv_noty1.setText(arrayListRestFulBaseResponse.getData().get(0).getData().getContent());
                            tv_notice_time.setText(arrayListRestFulBaseResponse.getData().get(0).getCreated_at());
                        } else {
                            // With no notifications a placeholder text is shown and the time is
                            // cleared.
                            tv_noty1.setText("暂无通知");
                            tv_notice_time.setText("");
                        }

                    }

                    @Override
                    public void onError(Throwable t) {

                    }
                });

    }


}
