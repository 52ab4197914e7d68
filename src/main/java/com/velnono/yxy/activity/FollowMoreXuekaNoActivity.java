/*
 * Shows a paged list of accounts whose kind is picked by the "flag" intent extra, loading each
 * page from CommunityRepertory.getXuekaNoList and appending it to a pull-to-refresh list. The page
 * field is shared by the first load, refresh and load-more. Only a response that fits within the
 * reported page count advances it, so each call asks for the next unread page. Tapping a row opens
 * UserHomeActivity with that row's fields as string extras. Each row's status icon follows or
 * unfollows the account and updates the row's bean in place.
 */
package com.velnono.yxy.activity;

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
import com.velnono.yxy.YxyApp;
import com.velnono.yxy.adapter.base.ListBaseAdapter;
import com.velnono.yxy.adapter.base.SuperViewHolder;
import com.velnono.yxy.base.BaseAcSubsriber;
import com.velnono.yxy.base.BaseActivity;
import com.velnono.yxy.base.BaseResponse;
import com.velnono.yxy.base.NoDataReturnException;
import com.velnono.yxy.base.RestFulBaseResponse;
import com.velnono.yxy.bean.new_model.FollowMoreXueKaNoBean;
import com.velnono.yxy.repertory.CommunityRepertory;
import com.velnono.yxy.utils.RecycleView;
import com.velnono.yxy.utils.ToastUtils;
import com.velnono.yxy.utils.glide.GlideCircleTransform;

import java.util.ArrayList;

public class FollowMoreXuekaNoActivity extends BaseActivity {

    /**
     * List view that drives the refresh and load-more callbacks and receives refreshComplete and
     * setNoMore from the loader.
     */
    private RecycleView rv;
    /**
     * 1-based number of the next page to request; it moves forward only after a page is appended
     * and goes back to 1 on refresh.
     */
    private int page = 1;
    private MyAdapter adapter;
    /**
     * flag selects the request parameters; keywords is used only when flag is "search".
     */
    private String flag, keywords;
    private CommunityRepertory repertory;
    private TextView tv_title;
    private LinearLayout ll_empty;
    /**
     * Wrapper around adapter that the list view uses, so change notices and click listeners go
     * through it.
     */
    private LRecyclerViewAdapter mLRecyclerViewAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow_more_xueka_no);
        // Below Lollipop the status-bar spacer view is hidden.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            findViewById(R.id.view_status).setVisibility(View.GONE);
        }
        tv_title = (TextView) findViewById(R.id.tv_title);
        RelativeLayout rv_back = (RelativeLayout) findViewById(R.id.rv_back);
        rv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        repertory = new CommunityRepertory();
        // The "flag" extra is required here, because equals is called on it directly in this
        // method and in both list listeners.
        flag = getIntent().getStringExtra("flag");
        keywords = getIntent().getStringExtra("keywords");
        // Mapping used in all three places: "celebrity" sends type "1", "school" sends type "2",
        // "search" sends keywords as the nickname, and "all" sends neither. Any other flag sets no
        // title and sends no request.
        if (flag.equals("celebrity")) {
            tv_title.setText("名师专家");
            getXuekaNoList("1", null);
        }
        if (flag.equals("school")) {
            tv_title.setText("学咖联盟");
            getXuekaNoList("2", null);
        }
        if (flag.equals("search")) {
            tv_title.setText("搜索结果");
            getXuekaNoList(null, keywords);
        }
        if (flag.equals("all")) {
            tv_title.setText("学咖号");
            getXuekaNoList(null, null);
        }

        ll_empty = (LinearLayout) findViewById(R.id.ll_empty);

        rv = (RecycleView) findViewById(R.id.rv);
        adapter = new MyAdapter(this);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        rv.setAdapter(mLRecyclerViewAdapter);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.refresh();
        // Refresh empties the loaded rows and resets page to 1 before asking for the first page
        // again with the same flag mapping.
        rv.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                adapter.clear();
                page = 1;
                adapter.clear();
                if (flag.equals("celebrity")) {
                    getXuekaNoList("1", null);
                }
                if (flag.equals("school")) {
                    getXuekaNoList("2", null);
                }
                if (flag.equals("search")) {
                    getXuekaNoList(null, keywords);
                }
                if (flag.equals("all")) {
                    getXuekaNoList(null, null);
                }
            }

        });
        // Load-more sends the same parameters as the first load; page was already advanced by the
        // last successful response.
        rv.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (flag.equals("celebrity")) {
                    getXuekaNoList("1", null);
                }
                if (flag.equals("school")) {
                    getXuekaNoList("2", null);
                }
                if (flag.equals("search")) {
                    getXuekaNoList(null, keywords);
                }
                if (flag.equals("all")) {
                    getXuekaNoList(null, null);
                }
            }
        });
        // Every extra is turned into a string with "" + value, so numeric fields arrive as text
        // and a null field arrives as "null". The type field is passed under the key auth_status.
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(FollowMoreXuekaNoActivity.this, UserHomeActivity.class);
                intent.putExtra("user_id", "" + adapter.getItem(position).getId());
                intent.putExtra("nickname", "" + adapter.getItem(position).getNickname());
                intent.putExtra("autograph", "" + adapter.getItem(position).getAutograph());
                intent.putExtra("avatar", "" + adapter.getItem(position).getAvatar());
                intent.putExtra("publish", "" + adapter.getItem(position).getPublish());
                intent.putExtra("follows", "" + adapter.getItem(position).getFollows());
                intent.putExtra("fans", "" + adapter.getItem(position).getFans());
                intent.putExtra("liked", "" + adapter.getItem(position).getLiked());
                intent.putExtra("isfollow", "" + adapter.getItem(position).getIs_follow());
                intent.putExtra("auth_status", "" + adapter.getItem(position).getType());
                intent.putExtra("school_address", "" + adapter.getItem(position).getSchool_address());
                startActivity(intent);
            }
        });

        mLRecyclerViewAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
    }

    /**
     * Requests one page (type, nickname, page) and handles the result in the callbacks below.
     * Either argument may be null, as the callers pass.
     */
    private void getXuekaNoList(String type, String nickname) {
        repertory.getXuekaNoList(type, nickname, page)
                .subscribeWith(new BaseAcSubsriber<RestFulBaseResponse<ArrayList<FollowMoreXueKaNoBean>>>() {
                    @Override
                    public void onNext(RestFulBaseResponse<ArrayList<FollowMoreXueKaNoBean>> newsListBeanBaseResponse) {
                        // A total page count of zero means no results at all, so the empty view
                        // replaces the list.
                        if (newsListBeanBaseResponse.getMeta().getPagination().getTotal_pages() == 0) {
                            ll_empty.setVisibility(View.VISIBLE);
                            rv.setVisibility(View.GONE);
                        } else {
                            ll_empty.setVisibility(View.GONE);
                            rv.setVisibility(View.VISIBLE);
                            // With total_pages 3, pages 1, 2 and 3 are appended and page becomes
                            // 4. The next load-more gets 4 > 3, shows the no-more toast and stops
                            // further loading.
                            if (page <= newsListBeanBaseResponse.getMeta().getPagination().getTotal_pages()) {
                                adapter.addAll(newsListBeanBaseResponse.getData());
                                mLRecyclerViewAdapter.notifyDataSetChanged();
                                rv.refreshComplete(0);
                                // Advancing only here keeps page pointing at the first page not
                                // yet shown.
                                page++;
                            } else {
                                ToastUtils.showShortToast("没有更多数据了");
                                rv.setNoMore(true);
                            }

                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // On failure page is left unchanged, so the next refresh or load-more asks
                        // for the same page again; only the list's loading state is ended.
                        rv.refreshComplete(0);
                    }
                });
    }

    /**
     * Row adapter over mDataList that binds name, follower count, round avatar and follow icon,
     * and sends follow or unfollow requests for a row.
     */
    class MyAdapter extends ListBaseAdapter<FollowMoreXueKaNoBean> {

        private Context context;

        public MyAdapter(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_follow_fans;
        }

        /**
         * Indexes mDataList directly, so position must be a data index in range.
         */
        @Override
        public FollowMoreXueKaNoBean getItem(int position) {
            return mDataList.get(position);
        }

        @Override
        public void onBindItemHolder(SuperViewHolder holder, int position) {
            final FollowMoreXueKaNoBean bean = mDataList.get(position);
            final ImageView iv_head = (ImageView) holder.getView(R.id.iv_head);
            final ImageView iv_status = (ImageView) holder.getView(R.id.iv_status);
            final TextView tv_count = (TextView) holder.getView(R.id.tv_count);
            TextView tv_name = (TextView) holder.getView(R.id.tv_name);

            tv_name.setText(bean.getNickname());
            // The count text set here is replaced a few lines below by the count with its suffix.
            tv_count.setText("" + bean.getFans());
            Glide.with(context)
                    .load(bean.getAvatar())
                    .transform(new GlideCircleTransform(context)).placeholder(R.drawable.head_placeholder)
                    .into(iv_head);
            tv_count.setText(bean.getFans() + "人关注");

            // is_follow 0 shows the follow icon; any other value shows the followed icon.
            if (bean.getIs_follow() == 0) {
                iv_status.setImageResource(R.drawable.icon_attention);
            } else {
                iv_status.setImageResource(R.drawable.icon_followed);
            }
            iv_status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A uid of "-1" opens LoginActivity instead of sending a request.
                    if (!YxyApp.getUid().equals("-1")) {
                        int status = bean.getIs_follow(); //0表示未关注，1表示已关注
                        if (status == 0) {
                            doFollow(iv_status, bean);
                        } else {
                            unFollow(iv_status, bean);
                        }
                    } else {
                        context.startActivity(new Intent(context, LoginActivity.class));
                    }
                }
            });
        }

        /**
         * 关注用户
         *
         * @param iv_follow 按钮状态
         */
        private void doFollow(final ImageView iv_follow, final FollowMoreXueKaNoBean bean) {
            // Sends the follow request for the bean's id. The row changes only when the result
            // counts as success.
            final CommunityRepertory repertory = new CommunityRepertory();
            repertory.doFollow(bean.getId() + "")
                    .subscribeWith(new BaseAcSubsriber<BaseResponse>() {
                        @Override
                        public void onNext(BaseResponse baseResponse) {
                        }

                        @Override
                        public void onError(Throwable t) {
                            // Success shows up here as a NoDataReturnException rather than in
                            // onNext. Any other error shows the failure toast and leaves the bean
                            // and icon unchanged.
                            if (t instanceof NoDataReturnException) {
                                iv_follow.setImageResource(R.drawable.icon_followed);
                                bean.setIs_follow(1);
                                // Rebinding all rows keeps each row's icon in line with its bean's
                                // updated is_follow.
                                notifyDataSetChanged();
                                ToastUtils.showShortToast("关注成功");
                                iv_follow.setSelected(true);
                            } else {
                                ToastUtils.showShortToast("关注失败");
                            }
                        }
                    });
        }

        /**
         * 取消关注用户
         *
         * @param iv_follow 按钮状态
         */
        private void unFollow(final ImageView iv_follow, final FollowMoreXueKaNoBean bean) {
            // Mirror of doFollow: sends the unfollow request and, on the same success signal, sets
            // is_follow to 0 and shows the follow icon again.
            final CommunityRepertory repertory = new CommunityRepertory();
            repertory.unFollow(bean.getId() + "")
                    .subscribeWith(new BaseAcSubsriber<BaseResponse>() {
                        @Override
                        public void onNext(BaseResponse baseResponse) {
                        }

                        @Override
                        public void onError(Throwable t) {
                            // As in doFollow, only NoDataReturnException counts as success; other
                            // errors show only the failure toast.
                            if (t instanceof NoDataReturnException) {
                                iv_follow.setImageResource(R.drawable.icon_attention);
                                bean.setIs_follow(0);
                                notifyDataSetChanged();
                                ToastUtils.showShortToast("取消关注成功");
                                iv_follow.setSelected(false);
                            } else {
                                ToastUtils.showShortToast("取消关注失败");
                            }
                        }
                    });
        }
    }
}
