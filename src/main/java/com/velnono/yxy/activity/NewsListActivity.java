/*
 * Shows a school's notifications as a paged list with pull-to-refresh and load-more, fetched from
 * NotificationRepertory for the sid passed in the starting Intent. onCreate wires the views and
 * listeners and starts the first load. getNewsList requests the current page and, on a non-empty
 * reply, appends the rows to MyAdapter and advances page, the counter that refresh puts back to 1.
 * Each row shows school name, subject, time and logo, with a red dot while unread. Tapping a row
 * marks it read through doRead and opens NewsDetailActivity with that row's bean.
 */
package com.velnono.yxy.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnItemLongClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.velnono.yxy.R;
import com.velnono.yxy.activity.schoolmain.NewsDetailActivity;
import com.velnono.yxy.adapter.base.ListBaseAdapter;
import com.velnono.yxy.adapter.base.SuperViewHolder;
import com.velnono.yxy.base.BaseAcSubsriber;
import com.velnono.yxy.base.BaseActivity;
import com.velnono.yxy.base.BaseResponse;
import com.velnono.yxy.base.NoDataReturnException;
import com.velnono.yxy.base.RestFulBaseResponse;
import com.velnono.yxy.bean.NewsListBean;
import com.velnono.yxy.bean.new_model.NotificationSchoolBean;
import com.velnono.yxy.repertory.NotificationRepertory;
import com.velnono.yxy.utils.RecycleView;
import com.velnono.yxy.utils.glide.GlideCircleTransform;

import java.util.ArrayList;
import java.util.List;

public class NewsListActivity extends BaseActivity {
    private RecycleView     rv_news_list;
    /**
     * Next page number to request; starts at 1, rises by one after each non-empty reply and is
     * reset to 1 by pull-to-refresh.
     */
    private int             page = 1;
    private MyAdapter       adapter;
    private LinearLayout    ll_empty;
    private View footer;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private List<NewsListBean.ListBean> list = new ArrayList<>();
    private NotificationRepertory repertory;
    /**
     * School id from the "sid" Intent extra, sent with every list request; null when the extra is
     * absent.
     */
    private String sid;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_list);
        // Below API 21 the view_status placeholder is set GONE so it takes no space in the layout.
        if (Build.VERSION.SDK_INT < 21) {
            findViewById(R.id.view_status).setVisibility(View.GONE);
        }


        ((TextView) findViewById(R.id.tv_title)).setText("我的消息");
        ((RelativeLayout) findViewById(R.id.rv_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });
        repertory = new NotificationRepertory();
        sid=getIntent().getStringExtra("sid");
        ll_empty= (LinearLayout) findViewById(R.id.ll_empty);
        rv_news_list = (RecycleView) findViewById(R.id.rv_news_list);
        adapter = new MyAdapter(this);
        // MyAdapter is wrapped rather than set directly; the wrapper is what carries the item
        // listeners and is attached to the list only when a non-empty reply arrives.
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        rv_news_list.setLayoutManager(new LinearLayoutManager(this));
        // refresh() runs before any refresh listener is attached, so the first page is requested
        // by the explicit getNewsList() call at the end of onCreate instead.
        rv_news_list.refresh();
        rv_news_list.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh empties the adapter and starts again at page 1, so the reply replaces
                // the rows instead of being appended to them.
                page = 1;
                adapter.clear();
                getNewsList();
            }
        });

        /**
         * 上拉加载
         */
        rv_news_list.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Loading more asks for the page after the last one shown; the adapter is not
                // cleared, so the reply is appended to the existing rows.
                getNewsList();
            }
        });

        /**
         * 点击事件
         */
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

            }
        });

        /**
         * 长按事件
         */
        mLRecyclerViewAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, final int position) {
            }
        });

        getNewsList();
    }

    /**
     * Requests page number page for sid, with null as the second argument. Example: the first call
     * asks for page 1 and gets 10 rows, so the adapter holds 10 and page becomes 2, and the next
     * load-more asks for page 2.
     */
    private void getNewsList(){
        repertory.getSchoolNotificationList(sid,null,page).subscribeWith(new BaseAcSubsriber<RestFulBaseResponse<ArrayList<NotificationSchoolBean>>>(){

            @Override
            public void onNext(RestFulBaseResponse<ArrayList<NotificationSchoolBean>> newsListBeanBaseResponse) {
                // The empty check uses the server's pagination total, not the size of this reply's
                // data; a total of 0 shows the empty view and leaves both rows and page unchanged.
                if (newsListBeanBaseResponse.getMeta().getPagination().getTotal()==0){
                    ll_empty.setVisibility(View.VISIBLE);
                    rv_news_list.setVisibility(View.GONE);
                }else {
                    ll_empty.setVisibility(View.GONE);
                    rv_news_list.setVisibility(View.VISIBLE);
                    adapter.addAll(newsListBeanBaseResponse.getData());
                    page++;
                    rv_news_list.setAdapter(mLRecyclerViewAdapter);
                    rv_news_list.refreshComplete(0);
                }

            }

            @Override
            public void onError(Throwable t) {
                // A failed request only ends the loading state; page is not advanced, so a later
                // load-more asks for the same page again.
                rv_news_list.refreshComplete(0);
            }
        });
    }

    /**
     * 删除弹出框
     */
    private void showDeleteDialog(int position,String id,String type){
        // Shows a Dialog styled Theme_Normall with the dialog_delete_news layout as soon as it is
        // built; the dialog is held final so the cancel listener can dismiss it.
        final View  view= View.inflate(this,R.layout.dialog_delete_news,null);
        TextView tv_ensure= (TextView) view.findViewById(R.id.tv_ensure);
        TextView tv_cancel= (TextView) view.findViewById(R.id.tv_cancel);
        final Dialog dialog =new Dialog(this, R.style.Theme_Normall);
        dialog.setContentView(view);
        dialog.show();
        tv_ensure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    /**
     * Rows live in the base class's mDataList and are bound to the item_news_list layout.
     */
    class MyAdapter extends ListBaseAdapter<NotificationSchoolBean>{
        private Context context;
        public MyAdapter(Context context) {
            super(context);
            this.context=context;
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_news_list;
        }

        /**
         * Reads straight from mDataList; doRead uses it to find the id of the tapped row.
         */
        @Override
        public NotificationSchoolBean getItem(int position) {
            return mDataList.get(position);
        }

        @Override
        public void onBindItemHolder(SuperViewHolder holder, int position) {
            // Every view in the row is set on each bind, the red dot in both branches, so a
            // recycled holder keeps nothing from a previous row.
            final NotificationSchoolBean bean = mDataList.get(position);
            LinearLayout ll_item= (LinearLayout) holder.getView(R.id.ll_item);
            TextView tv_school_name= (TextView) holder.getView(R.id.tv_school_name);
            TextView tv_time= (TextView) holder.getView(R.id.tv_time);
            TextView tv_content= (TextView) holder.getView(R.id.tv_content);
            final ImageView iv_red_dot= (ImageView) holder.getView(R.id.iv_red_dot);
            ImageView iv_head= (ImageView) holder.getView(R.id.iv_head);
            tv_school_name.setText(bean.getData().getSchool_name());
            tv_content.setText(bean.getData().getSubject());
            tv_time.setText(bean.getCreated_at());
            // The school logo is loaded as a bitmap and cropped to a circle by
            // GlideCircleTransform before it goes into iv_head.
            Glide.with(NewsListActivity.this)
                    .load(bean.getData().getSchool_logo())
                    .asBitmap()
                    .transform(new GlideCircleTransform(NewsListActivity.this))
                    .into(iv_head);
            // An empty read_at marks the notification as unread and shows the red dot; any other
            // value hides it.
            if (bean.getRead_at().equals("")){
                iv_red_dot.setVisibility(View.VISIBLE);
            }else{
                iv_red_dot.setVisibility(View.GONE);
            }

            // The read request is sent first and the detail screen opens without waiting for it,
            // with the row's bean as the "data" extra.
            ll_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doRead(position,iv_red_dot);
                    Intent intent=new Intent(NewsListActivity.this, NewsDetailActivity.class);
                    intent.putExtra("data",bean);
                    startActivity(intent);
                }
            });


        }


    }

    /**
     * Sends the read mark for the row's id, turned into text by string concatenation. A reply
     * surfacing as NoDataReturnException is what hides the red dot; onNext and every other error
     * leave it showing.
     */
    private void doRead(int position, final ImageView iv_red_dot){
        repertory.doRead(adapter.getItem(position).getId()+"").subscribeWith(new BaseAcSubsriber<BaseResponse>() {
            @Override
            public void onNext(BaseResponse baseResponse) {

            }

            @Override
            public void onError(Throwable t) {
                if (t instanceof NoDataReturnException){
                    iv_red_dot.setVisibility(View.GONE);
                }
            }
        });

    }


}
