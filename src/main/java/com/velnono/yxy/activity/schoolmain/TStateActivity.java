/*
 * Shows one homework assignment and the students it was given to. The ThomeworkInfo passed in the
 * intent extra "info" fills a scroll view with the class, publisher, creation time, content text
 * and a picture grid. Below that, a pull-to-refresh RecyclerView lists the students fetched from
 * TeacherRepertory by the homework id: onRefresh clears the list and reloads it, and reaching the
 * bottom of the scroll view calls onLoadMore. ding sends a request for one student and reports the
 * outcome with a short-lived dialog or a toast.
 */
package com.velnono.yxy.activity.schoolmain;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.jdsjlzx.ItemDecoration.DividerDecoration;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.velnono.yxy.R;
import com.velnono.yxy.adapter.THomeworkStudentListAdapter;
import com.velnono.yxy.adapter.base.GridPhotoAdapter;
import com.velnono.yxy.base.BaseAcSubsriber;
import com.velnono.yxy.base.BaseActivity;
import com.velnono.yxy.base.BaseResponse;
import com.velnono.yxy.base.NoDataReturnException;
import com.velnono.yxy.bean.ThomeworkInfo;
import com.velnono.yxy.bean.new_model.THomeworkStudentListBean;
import com.velnono.yxy.repertory.TeacherRepertory;
import com.velnono.yxy.utils.DialogUtils;
import com.velnono.yxy.utils.RecycleView;
import com.velnono.yxy.utils.ToastUtils;
import com.velnono.yxy.widget.GridViewInScrollView;
import com.velnono.yxy.widget.ScrollBottomScrollView;

import java.util.ArrayList;

public class TStateActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener, ScrollBottomScrollView.OnScrollBottomListener {

    private TextView tv_type;
    private TextView tv_teacher;
    private TextView tv_time;
    private THomeworkStudentListAdapter mAdapter;

    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private RecycleView recyclerview;
    /**
     * page is reset to 1 on each refresh and advanced by onLoadMore while it is below pageCount.
     */
    private int page;
    private int pageCount;
    private ScrollBottomScrollView scrollView;


    private TextView tv_content;

    private GridViewInScrollView gv_img;
    private GridPhotoAdapter gAdapter;

    private TeacherRepertory repertory;
    private ThomeworkInfo info;

    /**
     * Holds the last dialog opened by shouDialog; the timer thread in ding reads it to close the
     * dialog.
     */
    private AlertDialog dialog;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_homework_state);
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT < 21) {
            findViewById(R.id.view_status).setVisibility(View.GONE);
        }
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("作业完成情况");
        RelativeLayout rv_back = (RelativeLayout) findViewById(R.id.rv_back);
        rv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // This must run before initView, which dereferences info directly, so the extra has to be
        // present.
        info = (ThomeworkInfo) getIntent().getSerializableExtra("info");
        repertory = new TeacherRepertory();
        initView();
    }

    private void initView() {
        scrollView = (ScrollBottomScrollView) findViewById(R.id.ll_top);
        scrollView.registerOnScrollViewScrollToBottom(this);
        gv_img = (GridViewInScrollView) findViewById(R.id.gv_img);
        gAdapter = new GridPhotoAdapter(this);
        gv_img.setAdapter(gAdapter);
        // The cast requires getPictures to return an ArrayList. Tapping a picture opens
        // BigImageActivity with that picture's entry as the "uri" extra.
        gAdapter.setData((ArrayList<String>) info.getPictures());
        gv_img.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(new Intent(TStateActivity.this, BigImageActivity.class).putExtra("uri", info.getPictures().get(position)));
            }
        });
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_teacher = (TextView) findViewById(R.id.tv_teacher);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens ContentDetailActivity with whatever text tv_content currently shows.
                startActivity(new Intent(TStateActivity.this, ContentDetailActivity.class).putExtra("content", tv_content.getText().toString()).putExtra("title", "作业内容"));
            }
        });
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_type.setText(info.getSchool_class());
        tv_teacher.setText("发布人:" + info.getSupply_teacher() + "老师");
        tv_time.setText(info.getCreated_at());
        tv_content.setText(info.getContent());

        recyclerview = (RecycleView) findViewById(R.id.recyclerview);
        //创建Adapter
        mAdapter = new THomeworkStudentListAdapter(this, info);
        //wrap for RecyclerView
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mAdapter);

        //设置点击事件
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

            }
        });

        // The wrapper, not mAdapter, is set on the RecyclerView, so changes to mAdapter are
        // announced through mLRecyclerViewAdapter, as onRefresh does.
        recyclerview.setAdapter(mLRecyclerViewAdapter);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerview.setLayoutManager(linearLayoutManager);
        recyclerview.setOnRefreshListener(this);
        recyclerview.setOnLoadMoreListener(this);

        DividerDecoration divider = new DividerDecoration.Builder(this)
                .setHeight(R.dimen.dp1)
                .setColorResource(R.color.divider)
                .build();

        recyclerview.addItemDecoration(divider);

        //第一次加载数据
        onRefresh();

    }

    /**
     * Called by ScrollBottomScrollView when the outer scroll view reaches its end, and handled the
     * same way as a load-more gesture.
     */
    @Override
    public void srollToBottom() {
        onLoadMore();
    }

    /**
     * 网络请求数据
     */
    private void loadData(int page) {
        // Requests the students for this homework id and appends them to the adapter. Because the
        // results are appended, a caller that needs a fresh list must clear mAdapter first, as
        // onRefresh does. refreshComplete then stops the list's loading indicator.
        repertory.getStudentList("" + info.getId()).subscribeWith(new BaseAcSubsriber<THomeworkStudentListBean>() {
            @Override
            public void onNext(THomeworkStudentListBean bean) {
                mAdapter.addAll(bean.getData());
                recyclerview.refreshComplete(0);
            }

        });
    }


    /**
     * 加载更多数据
     */
    @Override
    public void onLoadMore() {
        // Once page has reached pageCount, no request is made: a toast says there is no more data,
        // and the indicator is stopped so the list does not stay in its loading state. Otherwise
        // page goes up by one before loading.
        if (page >= pageCount) {
            ToastUtils.showLongToast("已无更多数据");//没有更多数据
            recyclerview.refreshComplete(0);
            return;

        } else {
            page++;
        }

        //加载更多数据
        loadData(page);
    }

    /**
     * 刷新数据
     */
    @Override
    public void onRefresh() {
        //清除原有数据
        mAdapter.clear();
        // The clear is announced on the wrapper adapter, so the empty list shows before the new
        // data arrives.
        mLRecyclerViewAdapter.notifyDataSetChanged();

        page = 1;
        loadData(page);
    }


    public void ding(String studentId) {
        repertory.ding(studentId).subscribeWith(new BaseAcSubsriber<BaseResponse>() {
            @Override
            public void onNext(BaseResponse baseResponse) {
            }

            @Override
            public void onError(Throwable throwable) {
                // A NoDataReturnException opens the ding dialog, which a background thread closes
                // two seconds later if a dialog was created. Any other error shows its message as
                // a short toast.
                if (throwable instanceof NoDataReturnException) {
                    shouDialog();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Sleeping on a separate thread keeps the main thread free while
                                // the dialog is shown.
                                Thread.sleep(2 * 1000);
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();


                } else {
                    ToastUtils.showShortToast(throwable.getMessage());
                }
            }
        });
    }

    private void shouDialog() {
        dialog = DialogUtils.showDing(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the scroll view from calling back into this finished activity.
        scrollView.unRegisterOnScrollViewScrollToBottom();
    }
}
