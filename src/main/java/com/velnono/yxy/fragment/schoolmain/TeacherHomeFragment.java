/*
 * Builds the teacher home screen: a banner showing one image, shortcut tiles that open teacher
 * activities, the newest school notice and a paged community feed for the school. onCreateView
 * creates the teacher repository, then initView wires the clicks and refresh handlers and starts
 * three requests: teacher info, stored in app-wide state; the latest notice; and the first feed
 * page. Pull-to-refresh on the outer SmartRefreshLayout waits one second, resets page to 1,
 * empties the feed and reloads the feed and the notice. Load-more requests whatever page the field
 * currently holds. The page field is shared by both handlers and the feed callback, which advances
 * it only after it accepts a page.
 */
package com.velnono.yxy.fragment.schoolmain;

import android.annotation.SuppressLint;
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
import com.velnono.yxy.activity.schoolmain.Approval2Activity;
import com.velnono.yxy.activity.schoolmain.ApprovalActivity;
import com.velnono.yxy.activity.schoolmain.TAttendancePrivateAvtivity;
import com.velnono.yxy.activity.schoolmain.THomeworkActivity;
import com.velnono.yxy.activity.schoolmain.TVacationActivity;
import com.velnono.yxy.activity.schoolmain.TchedulePrivateActivity;
import com.velnono.yxy.activity.schoolmain.TeacherSignActivity;
import com.velnono.yxy.adapter.CommunityChildAdapter;
import com.velnono.yxy.adapter.HomeworkDynamicListAdapter;
import com.velnono.yxy.base.BaseAcSubsriber;
import com.velnono.yxy.base.BaseFragment;
import com.velnono.yxy.base.BaseResponse;
import com.velnono.yxy.base.RestFulBaseResponse;
import com.velnono.yxy.bean.TeacherInfoBean;
import com.velnono.yxy.bean.new_model.CommunityChildBean;
import com.velnono.yxy.bean.new_model.NotificationSchoolBean;
import com.velnono.yxy.repertory.CommunityRepertory;
import com.velnono.yxy.repertory.NotificationRepertory;
import com.velnono.yxy.repertory.TeacherRepertory;
import com.velnono.yxy.utils.GlideImageloader;
import com.velnono.yxy.utils.RecycleView;
import com.velnono.yxy.utils.ToastUtils;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

public class TeacherHomeFragment extends BaseFragment{

    private List<String> list = new ArrayList<>();
    /**
     * Wraps mCommunityChildAdapter and is the adapter actually set on rv_dynamic, so refresh code
     * notifies this wrapper.
     */
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    private HomeworkDynamicListAdapter adapter;

    private CommunityChildAdapter mCommunityChildAdapter;
    /**
     * sid is used as the school id for the notice request, the feed request and the news list
     * extra.
     */
    private String schoolName, sid;
    private LinearLayout ll_change_child;
    private TeacherRepertory repertory;
    private Banner mBanner;
    /**
     * Cleared and refilled in initBanner, so it only ever holds img.
     */
    private List<String> bannerList = new ArrayList();
    private String img;
    private RecycleView rv_dynamic;
    /**
     * Next feed page to request. It starts at 1, is incremented after each accepted page and is
     * reset to 1 by pull-to-refresh.
     */
    private int page = 1;
    private TextView tv_student_name, tv_school_name;
    private LinearLayout ll_noty, ll_mSchedule, ll_attendance, ll_vacation, ll_homework;
    private TextView tv_noty1, tv_notice_time;
    private LinearLayout ll_approval;
    private LinearLayout ll_approval2 ;
    private LinearLayout ll_sign;

    private SmartRefreshLayout smartRefreshLayout;


    /**
     * With this constructor, schoolName, sid and img stay null, so the requests pass a null school
     * id and the banner list gets a single null entry.
     */
    public TeacherHomeFragment() {
        super();
    }

    /**
     * Keeps the school name, school id and banner image in fields, which initView and initBanner
     * read when the view is built.
     */
    @SuppressLint("ValidFragment")
    public TeacherHomeFragment(String schoolName, String sid, String img) {
        super();
        this.schoolName = schoolName;
        this.sid = sid;
        this.img = img;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_teacher_home, null);
        // This must exist before initView runs, because initView calls getTeacherInfo, which uses
        // it.
        repertory = new TeacherRepertory();
        initView(view);
        return view;
    }

    private void initView(View view) {
        initBanner(view);

        smartRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.smartRefreshLayout);
        rv_dynamic = (RecycleView) view.findViewById(R.id.rv_dynamic);
        ll_noty = (LinearLayout) view.findViewById(R.id.ll_noty);
        tv_noty1 = (TextView) view.findViewById(R.id.tv_noty1);
        tv_notice_time = (TextView) view.findViewById(R.id.tv_notice_time);
        ll_mSchedule = (LinearLayout) view.findViewById(R.id.ll_mSchedule);
        ll_homework = (LinearLayout) view.findViewById(R.id.ll_homework);
        ll_approval = (LinearLayout) view.findViewById(R.id.ll_approval);
        ll_approval2 = (LinearLayout) view.findViewById(R.id.ll_approval2);
        ll_attendance = (LinearLayout) view.findViewById(R.id.ll_attendance);
        ll_vacation = (LinearLayout) view.findViewById(R.id.ll_vacation);


        ll_homework.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), THomeworkActivity.class));
            }
        });
        ll_mSchedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), TchedulePrivateActivity.class));
            }
        });
        ll_approval.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), ApprovalActivity.class));
                // startActivity only queues the launch, so this role value is already set before
                // the approval screen's code runs.
                YxyApp.aproveRole = 1;
            }
        });
        ll_approval2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), Approval2Activity.class));
                // Same pattern as the first approval tile, but with role 2 for the second approval
                // screen.
                YxyApp.aproveRole = 2;
            }
        });
        ll_attendance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), TAttendancePrivateAvtivity.class);
                startActivity(intent);
            }
        });
        ll_vacation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), TVacationActivity.class));
            }
        });

        ll_noty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), NewsListActivity.class);
                // Passes the school id under the "sid" key to the news list screen.
                intent.putExtra("sid", sid);
                startActivity(intent);
            }
        });

        mCommunityChildAdapter = new CommunityChildAdapter(getActivity());
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mCommunityChildAdapter);
        rv_dynamic.setAdapter(mLRecyclerViewAdapter);
        // The list's own pull-refresh only ends itself at once. Its pull-refresh and load-more are
        // turned off below, so paging is driven entirely by smartRefreshLayout.
        rv_dynamic.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {

                rv_dynamic.refreshComplete(0);
            }
        });
        // Turning off nested scrolling lets the list scroll as part of the outer refresh layout's
        // content.
        rv_dynamic.setNestedScrollingEnabled(false);
        rv_dynamic.setLoadMoreEnabled(false);
        rv_dynamic.setPullRefreshEnabled(false);
        rv_dynamic.setLayoutManager(new LinearLayoutManager(getActivity()));
        smartRefreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // After the 1000 ms delay, page is set to 1 before the fetch so that page one is
                // requested. The adapter is emptied first so the new page replaces the old items
                // instead of being appended. finishRefresh runs before the requests return, and
                // getDynamicList calls it again on its result.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 刷新完成
                        page = 1;
                        mCommunityChildAdapter.clear();
                        mLRecyclerViewAdapter.notifyDataSetChanged();
                        smartRefreshLayout.finishRefresh();
                        getDynamicList(null, sid);
                        getSchoolNotificationList();
                    }
                }, 1000);
            }
        });
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Fetches the current page, which the last successful load already advanced. For
                // example, after the initial load page is 2, so load-more asks for page 2. The
                // notify that follows runs before the response arrives, and the callback notifies
                // again when the data comes in.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //加载完成
                        getDynamicList(null, sid);
                        mLRecyclerViewAdapter.notifyDataSetChanged();
                    }
                }, 1000);
            }
        });
        ll_sign = (LinearLayout) view.findViewById(R.id.ll_sign);
        ll_sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), TeacherSignActivity.class));
            }
        });
        // The three requests run independently and may finish in any order. Each one updates only
        // its own views or state.
        getTeacherInfo();
        getSchoolNotificationList();
        getDynamicList(null, sid);
    }

    private void initBanner(View view) {
        // Clearing first keeps the banner to exactly one image, even if initBanner runs again for
        // a new view.
        bannerList.clear();
        bannerList.add(img);
        mBanner = (Banner) view.findViewById(R.id.banner);
        //设置图片加载器
        mBanner.setImageLoader(new GlideImageloader());
        //设置是否自动轮播（不设置则默认自动）
        mBanner.isAutoPlay(true);
        //设置轮播时间
        mBanner.setDelayTime(4000);
        //设置指示器位置（当banner模式中有指示器时）
        mBanner.setIndicatorGravity(BannerConfig.CENTER);
        // Banner clicks are accepted but do nothing.
        mBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
            }
        });        //设置图片加载地址
        // Images must be set before start(), which reads all the settings made above.
        mBanner.setImages(bannerList);
        //banner设置方法全部调用完毕时最后调用
        mBanner.start();
    }

    private void getTeacherInfo() {
        // On success, the response data goes into the app-wide YxyApp.teacherInfoBean. On error,
        // that field is set to null, so readers see null rather than data from an earlier load.
        repertory.getTeacherInfo(YxyApp.screw_id).subscribeWith(new BaseAcSubsriber<BaseResponse<TeacherInfoBean>>() {

            @Override
            public void onNext(BaseResponse<TeacherInfoBean> teacherInfoBeanBaseResponse) {
                YxyApp.teacherInfoBean = teacherInfoBeanBaseResponse.getData();
            }

            @Override
            public void onError(Throwable t) {
                YxyApp.teacherInfoBean = null;
            }
        });
    }

    private void getSchoolNotificationList() {
        NotificationRepertory notificationRepertory = new NotificationRepertory();
        // Requests the notification list for this school with the fixed arguments "1" and 1, and
        // only the first entry is shown. On an empty list, the notice text is replaced by a
        // placeholder and the time is blanked.
        notificationRepertory.getSchoolNotificationList(sid, "1", 1).subscribeWith(new BaseAcSubsriber<RestFulBaseResponse<ArrayList<NotificationSchoolBean>>>() {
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

            // Errors are ignored, so the notice views keep whatever they showed before.
            @Override
            public void onError(Throwable t) {
            }
        });
    }

    /**
     * Every call in this class passes a null action. The city code comes from the app-wide
     * location info, and page is read when the request is built.
     */
    private void getDynamicList(String action, String school_id) {
        CommunityRepertory communityRepertory = new CommunityRepertory();
        communityRepertory.getCommunityList(action, YxyApp.locationInfo.getCityCode(), school_id, page)
                .subscribeWith(new BaseAcSubsriber<RestFulBaseResponse<ArrayList<CommunityChildBean>>>() {

                    @Override
                    public void onNext(RestFulBaseResponse<ArrayList<CommunityChildBean>> arrayListBaseResponse) {
                        // A page is accepted only while page is no greater than the server's
                        // total_pages. With a total of 3, page 3 is added and page becomes 4. The
                        // next load then takes the else branch, shows the toast and leaves page at
                        // 4, so each later load-more repeats that until a refresh resets it. If
                        // total_pages is 0, even page 1 is rejected.
                        if (page <= arrayListBaseResponse.getMeta().getPagination().getTotal_pages()) {
                            // The list becomes visible only once a page has been accepted.
                            rv_dynamic.setVisibility(View.VISIBLE);
                            mCommunityChildAdapter.addAll(arrayListBaseResponse.getData());
                            rv_dynamic.refreshComplete(0);
                            // Notifies the inner adapter, and page is advanced only after the
                            // items have been added.
                            mCommunityChildAdapter.notifyDataSetChanged();
                            page++;
                            smartRefreshLayout.finishRefresh();
                            smartRefreshLayout.finishLoadMore();
                        } else {
                            // Marks the list as having no more data, stops both refresh indicators
                            // and tells the user there is nothing more to load.
                            rv_dynamic.refreshComplete(0);
                            // 上拉加载释放Touch事件，隐藏显示进度条，显示"没有更多数据"
                            rv_dynamic.setNoMore(true);
                            smartRefreshLayout.finishRefresh();
                            smartRefreshLayout.finishLoadMore();
                            ToastUtils.showShortToast("没有更多数据了");
                        }
                    }

                    // Both refresh indicators are stopped so they do not keep spinning. page is
                    // unchanged, so the next load-more retries the same page.
                    @Override
                    public void onError(Throwable t) {
                        smartRefreshLayout.finishRefresh();
                        smartRefreshLayout.finishLoadMore();
                        rv_dynamic.refreshComplete(0);
                    }
                });
    }
}
