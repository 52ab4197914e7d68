/*
 * Shows a paged notification list of one type as the view side of a presenter. onRefresh and
 * onLoadMore call loadRead with the type and a page, and the presenter answers through onRead,
 * which appends the rows and stores the page count. The type survives re-creation through the
 * saved state. A row tap opens the detail screen with the item id and type, and a successful
 * return from a started activity reloads from page 1.
 */
package com.velnono.yxy.fragment.schoolmain;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.velnono.yxy.R;
import com.velnono.yxy.activity.schoolmain.NotificationDetailActivity;
import com.velnono.yxy.adapter.NotificationAdapter;
import com.velnono.yxy.base.PageResponse;
import com.velnono.yxy.bean.ListNotification;
import com.velnono.yxy.presenter.NotificationModelPresent;
import com.velnono.yxy.service.NotificationContact;
import com.velnono.yxy.utils.RecycleView;
import com.velnono.yxy.utils.ToastUtils;

import io.reactivex.annotations.NonNull;

import java.util.ArrayList;

public class NotificationFragment extends Fragment implements NotificationContact.NotificationViewPresent, OnRefreshListener, OnLoadMoreListener {

    /**
     * Passed to the adapter, the presenter and the detail screen, and restored in onCreate after
     * re-creation.
     */
    private int type;

    private RecycleView recyclerview;
    private NotificationAdapter mDataAdapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    private NotificationContact.NotificationModelPresent presenter;
    /**
     * Page last requested, counting from 1; totalPage is the page_count from the last non-empty
     * onRead and starts at 0.
     */
    private int currentPage = 1;
    private int totalPage;

    public NotificationFragment() {

    }

    @SuppressLint("ValidFragment")
    public NotificationFragment(int type) {
        // The presenter made here is replaced in onCreateView.
        setPresenter(new NotificationModelPresent(this));
        this.type = type;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment the system re-creates has only the no-argument constructor; its type is
        // kept in the saved state.
        if (savedInstanceState != null) {
            type = savedInstanceState.getInt("type");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("type", type);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Created again for each view, so a fragment re-created through the no-argument
        // constructor also has a presenter before the first load.
        setPresenter(new NotificationModelPresent(this));
        View view = inflater.inflate(R.layout.fragment_notification, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        recyclerview = (RecycleView) view.findViewById(R.id.recyclerview);
        mDataAdapter = new NotificationAdapter(getActivity(), type);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mDataAdapter);
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {    //点击事件
            @Override
            public void onItemClick(View view, int position) {
                // Request code 666 is not checked on return; only the result code is.
                startActivityForResult(new Intent(getActivity(), NotificationDetailActivity.class)
                        .putExtra("id",mDataAdapter.getItem(position).getId())
                        .putExtra("type",type),666);
            }
        });
        recyclerview.setAdapter(mLRecyclerViewAdapter);
        recyclerview.setOnRefreshListener(this);
        recyclerview.setOnLoadMoreListener(this);
        recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Triggers onRefresh through the listener set above, which loads page 1.
        recyclerview.refresh();
    }


    @Override
    public void onRead(PageResponse<ArrayList<ListNotification>> listPageResponse) {

        // A null response, a null list or an empty list closes the footer with 0 rows, and the
        // method returns before totalPage or the adapter is touched.
        if (listPageResponse == null || listPageResponse.getList() == null || listPageResponse.getList().size() < 1) {
            recyclerview.refreshComplete(0);
            ToastUtils.showShortToast("无内容");
            return;
        }
        totalPage = listPageResponse.getPage_count();
        // Rows are appended here; clearing happens in onRefresh and onActivityResult before page 1
        // is requested.
        mDataAdapter.addAll(listPageResponse.getList());
        mLRecyclerViewAdapter.notifyDataSetChanged();
        recyclerview.refreshComplete(listPageResponse.getList().size());
    }

    @Override
    public void onNotRead(ArrayList<ListNotification> listNotifications) {

    }

    @Override
    public void setPresenter(@NonNull NotificationContact.NotificationModelPresent presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showLoadingView(boolean isShow) {
        // Ignores isShow: every call just ends the refresh or load-more state with zero new rows.
        recyclerview.refreshComplete(0);

    }

    @Override
    public void onLoadMore() {
        // With totalPage 3, pulls request pages 2 and 3; the pre-increment stores each requested
        // page as current, and the next pull after page 3 marks the list as having no more. A
        // first page that came back empty leaves totalPage 0, which also means no more.
        if (currentPage >= totalPage) {
            recyclerview.setNoMore(true);        //没有更多数据
        } else {
            presenter.loadRead(type, ++currentPage);
        }
    }

    @Override
    public void onRefresh() {
        mDataAdapter.clear();
        mLRecyclerViewAdapter.notifyDataSetChanged();
        currentPage = 1;
        presenter.loadRead(type, currentPage);
    }

    @Override
    public void onDestroy() {
        // The presenter is told before super.onDestroy runs.
        presenter.onDestroy();
        super.onDestroy();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code counts, so a RESULT_OK from any activity this fragment started clears
        // the rows and requests page 1 again, as onRefresh does but without the pull animation.
        if (resultCode == Activity.RESULT_OK) {
            //刷新
                mDataAdapter.clear();
                mLRecyclerViewAdapter.notifyDataSetChanged();
                currentPage = 1;
                presenter.loadRead(type, currentPage);
        }
    }
}
