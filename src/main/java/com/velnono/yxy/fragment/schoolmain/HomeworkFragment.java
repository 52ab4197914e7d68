/*
 * Shows a paged homework list for the child held in YxyApp.parentChildBean, in one of two modes
 * fixed by type. Type 0 loads through loadNot, which passes 0 to getPHomework, and any other value
 * loads through loadDown, which passes 1. Each mode keeps its own page counter and total-page
 * count: pull-to-refresh resets its counter to 1 and clears the rows, load-more advances it, and
 * each non-empty response stores the total that gates the next load-more. A row tap opens the
 * detail screen for a result, the subject row opens a popup, and a host can restart either list
 * through chose.
 */
package com.velnono.yxy.fragment.schoolmain;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.jdsjlzx.ItemDecoration.DividerDecoration;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.velnono.yxy.R;
import com.velnono.yxy.YxyApp;
import com.velnono.yxy.activity.schoolmain.HomeworkDetailActivity;
import com.velnono.yxy.adapter.HomeworkListAdapter;
import com.velnono.yxy.base.BaseAcSubsriber;
import com.velnono.yxy.base.BaseActivity;
import com.velnono.yxy.base.RestFulBaseResponse;
import com.velnono.yxy.bean.HomeworkListInfo;
import com.velnono.yxy.bean.MarkBean;
import com.velnono.yxy.repertory.ParentRepertory;
import com.velnono.yxy.service.CommitSuccess;
import com.velnono.yxy.utils.ListPopuWindowUtils;
import com.velnono.yxy.utils.RecycleView;
import com.velnono.yxy.utils.ToastUtils;

import java.util.ArrayList;

/**
 * The two-argument constructor holds state, and this annotation silences lint's check for that. A
 * fragment the system re-creates goes through the no-argument constructor, which sets only the
 * repository, so type is 0 and subject and activity are null.
 */
@SuppressLint("ValidFragment")
public class HomeworkFragment extends Fragment implements  OnRefreshListener, OnLoadMoreListener{

    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    private HomeworkListAdapter mAdatpre;
    private RecycleView recyclerview;
    /**
     * nPage and dPage hold the last page requested for the type-0 list and the other list,
     * counting from 1; onLoadMore raises them before the request is sent.
     */
    private int nPage = 1;
    private int dPage = 1;
    private ParentRepertory repertory;

    /**
     * Total pages from the latest non-empty response of each list. Both start at 0, so a load-more
     * before any data arrives only closes the footer.
     */
    private int dTotalPages;
    private int nTotalPages;
    private int dId;
    private int nId;
    private boolean first;
    private int type;
    /**
     * Supplied by the host through setCommitSuccess, and read only when a type-0 list gets a
     * successful result from the detail screen.
     */
    private CommitSuccess commitSuccess;
    private TextView tv_subject;
    private RelativeLayout rl_subject;
    /**
     * Options handed to the subject popup; the two-argument constructor starts it empty.
     */
    private ArrayList<MarkBean> subject;
    private BaseActivity activity;

    public HomeworkFragment() {
        repertory = new ParentRepertory();
    }

    public void setCommitSuccess(CommitSuccess commitSuccess) {
        this.commitSuccess = commitSuccess;
    }

    /**
     * Used by the host: type picks the list mode, and activity is the context the subject popup is
     * built on.
     */
    public HomeworkFragment(BaseActivity activity,int type) {
        this.type=type;
        repertory = new ParentRepertory();
        subject = new ArrayList<MarkBean>();
        this.activity=activity;

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_homework, container, false);
        initView(view);
        return view;
    }

    /**
     * Runs on every onCreateView, so a recreated view gets a new adapter and starts its own first
     * load.
     */
    private void initView(View view) {
        mAdatpre = new HomeworkListAdapter(getActivity(),type);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mAdatpre);
        recyclerview = (RecycleView) view.findViewById(R.id.recyclerview);
        recyclerview.setAdapter(mLRecyclerViewAdapter);
        recyclerview.setOnRefreshListener(this);
        recyclerview.setOnLoadMoreListener(this);
        recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Starts the pull-to-refresh, which reaches onRefresh through the listener set above and
        // loads page 1, so it must come after setOnRefreshListener.
        recyclerview.refresh();
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(getActivity(), HomeworkDetailActivity.class);
                // The tapped row's item goes to the detail screen whole, along with type; 777 is
                // the request code that onActivityResult checks.
                intent.putExtra("homeworkInfo", mAdatpre.getItem(position));
                intent.putExtra("type", type);
                startActivityForResult(intent, 777);
            }
        });
        DividerDecoration divider = new DividerDecoration.Builder(getActivity())
                .setHeight(R.dimen.dp1)
                .setColorResource(R.color.divider)
                .build();
        recyclerview.addItemDecoration(divider);

        //选择科目
        tv_subject=(TextView)view.findViewById(R.id.tv_subject);
        rl_subject=(RelativeLayout) view.findViewById(R.id.rl_subject);
        rl_subject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup is built on every tap from the current subject list, given
                // tv_subject and type, and anchored below the row.
                ListPopuWindowUtils.getPopupList(activity, tv_subject, subject,type).showAsDropDown(rl_subject);
            }
        });
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMore() {
        // The page counter is advanced before the request. Once it has reached the total from the
        // last response, only a toast is shown and the footer is closed with 0 rows.
        if (type == 0) {
            if (nPage >= nTotalPages) {
                ToastUtils.showShortToast("已无更多数据");
                recyclerview.refreshComplete(0);
            } else {
                nPage++;
                loadNot(nPage);
            }
        } else {
            if (dPage >= dTotalPages) {
                ToastUtils.showShortToast("已无更多数据");
                recyclerview.refreshComplete(0);
            } else {
                dPage++;
                loadDown(dPage);
            }
        }

    }

    @Override
    public void onRefresh() {
        // Rows are cleared before the request so the old page disappears at once, and loadNot and
        // loadDown clear again when page 1 arrives. The stored id for the mode returns to 0.
        if (type == 0) {
            nId = 0;
            nPage = 1;
            mAdatpre.clear();
            mLRecyclerViewAdapter.notifyDataSetChanged();
            loadNot(nPage);
        } else {
            dId = 0;
            dPage = 1;
            mAdatpre.clear();
            mLRecyclerViewAdapter.notifyDataSetChanged();
            loadDown(dPage);
        }

    }

    //未完成
    public void loadNot(final int page) {
        // The child's id goes as a string, and 0 selects the unfinished list for the given page.
        repertory.getPHomework(YxyApp.parentChildBean.getId() + "", 0, page)
                .subscribeWith(new BaseAcSubsriber<RestFulBaseResponse<ArrayList<HomeworkListInfo>>>() {
                    @Override
                    public void onNext(RestFulBaseResponse<ArrayList<HomeworkListInfo>> baseResponse) {
                        // A total of 0 means the server has no item at all: the footer closes with
                        // 0 rows and nTotalPages keeps its old value.
                        if (baseResponse.getMeta().getPagination().getTotal() == 0) {
                            ToastUtils.showShortToast("暂无数据");
                            recyclerview.refreshComplete(0);
                        } else {
                            // Page 1 replaces the rows instead of appending to them, so a refresh
                            // never stacks a second copy of the first page.
                            if (page == 1) {
                                mAdatpre.clear();
                                mLRecyclerViewAdapter.notifyDataSetChanged();
                            }
                            // Example: total_pages 3 after page 1 lets two load-mores fetch pages
                            // 2 and 3, and the third load-more only shows the toast.
                            nTotalPages = baseResponse.getMeta().getPagination().getTotal_pages();
                            mAdatpre.addAll(baseResponse.getData());
                            mLRecyclerViewAdapter.notifyDataSetChanged();
                            // The row count passed here lets the list end its refresh or load-more
                            // state.
                            recyclerview.refreshComplete(baseResponse.getData().size());
                            first = true;
                        }


                    }

                    @Override
                    public void onError(Throwable t) {
                        // A failed request shows the same toast as an empty result and closes the
                        // footer.
                        ToastUtils.showShortToast("暂无数据");
                        recyclerview.refreshComplete(0);
                    }
                });

    }

    //已完成
    public void loadDown(final int page) {
        // Same flow as loadNot, but 1 selects the finished list and the total goes to dTotalPages.
        repertory.getPHomework(YxyApp.parentChildBean.getId() + "", 1, page)
                .subscribeWith(new BaseAcSubsriber<RestFulBaseResponse<ArrayList<HomeworkListInfo>>>() {
                    @Override
                    public void onNext(RestFulBaseResponse<ArrayList<HomeworkListInfo>> homeworkListInfo) {
                        if (homeworkListInfo.getMeta().getPagination().getTotal() == 0) {
                            ToastUtils.showShortToast("暂无数据");
                            recyclerview.refreshComplete(0);
                        } else {
                            if (page == 1) {
                                mAdatpre.clear();
                                mLRecyclerViewAdapter.notifyDataSetChanged();
                            }
                            dTotalPages = homeworkListInfo.getMeta().getPagination().getTotal_pages();
                            mAdatpre.addAll(homeworkListInfo.getData());
                            mLRecyclerViewAdapter.notifyDataSetChanged();
                            recyclerview.refreshComplete(homeworkListInfo.getData().size());
                            first = true;
                        }


                    }

                    @Override
                    public void onError(Throwable t) {
                        ToastUtils.showShortToast("暂无数据");
                        recyclerview.refreshComplete(0);
                    }

                });
    }

    /**
     * Restarts one list from page 1 after storing the given id. Unlike type, where 0 is the
     * unfinished list, here which == 1 selects the unfinished list and any other value selects the
     * finished one.
     */
    public void chose(int which, int id) {
        mAdatpre.clear();
        mLRecyclerViewAdapter.notifyDataSetChanged();
        if (1 == which) {
            nId = id;
            nPage = 1;
            loadNot(nPage);
        } else {
            dId = id;
            dPage = 1;
            loadDown(dPage);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Logs the request and result codes under the tag mm for every returning activity.
        Log.i("mm",requestCode+"  "+resultCode);
        // Only a RESULT_OK for code 777 reloads. A submission comes back to the unfinished list
        // (type 0), whose host's fresh reloads both lists and shows the finished one; otherwise
        // onRefresh's steps are repeated without the pull animation.
        if (resultCode == Activity.RESULT_OK&&requestCode==777) {
            //刷新
            if (type == 0) {
                commitSuccess.fresh();
            } else {
                dId = 0;
                dPage = 1;
                mAdatpre.clear();
                mLRecyclerViewAdapter.notifyDataSetChanged();
                loadDown(dPage);
            }
        }
    }
}
