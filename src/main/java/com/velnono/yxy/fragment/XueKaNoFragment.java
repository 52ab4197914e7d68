/*
 * Shows a screen with a paged list of followed accounts and two rows of suggested school and
 * celebrity accounts, each with a follow toggle. initView binds the views, resets page to 1 and
 * starts both server loads. getNewestFollowList appends each returned page to the adapter and
 * advances page, while getMoreSchollAndCelebrity clears and rebuilds both rows. The follow toggles
 * read the bean's is_follow flag at click time, and the follow and unfollow methods rewrite that
 * flag, the icon and the selected state together, so the next tap takes the opposite branch. Each
 * of the three "more" buttons opens FollowMoreXuekaNoActivity with a flag of all, school or
 * celebrity and empty keywords.
 */
package com.velnono.yxy.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.velnono.yxy.R;
import com.velnono.yxy.YxyApp;
import com.velnono.yxy.activity.FollowMoreXuekaNoActivity;
import com.velnono.yxy.activity.LoginActivity;
import com.velnono.yxy.activity.UserHomeActivity;
import com.velnono.yxy.adapter.XueKaNoAdapter;
import com.velnono.yxy.base.BaseAcSubsriber;
import com.velnono.yxy.base.BaseFragment;
import com.velnono.yxy.base.BaseResponse;
import com.velnono.yxy.base.NoDataReturnException;
import com.velnono.yxy.base.RestFulBaseResponse;
import com.velnono.yxy.bean.FollowMoreSchoolAndCelebrityBean;
import com.velnono.yxy.bean.new_model.UserNewestFollowBean;
import com.velnono.yxy.repertory.CommunityRepertory;
import com.velnono.yxy.utils.RecycleView;
import com.velnono.yxy.utils.ToastUtils;
import com.velnono.yxy.utils.glide.GlideCircleTransform;

import java.util.ArrayList;

public class XueKaNoFragment extends BaseFragment {


    /**
     * Inflated once and kept across view recreations, so the same view tree and its child
     * references are returned on later onCreateView calls.
     */
    private View rootView;
    private LinearLayout ll_follow_more;
    /**
     * The project's own RecycleView type, not the platform RecyclerView; it is driven through an
     * LRecyclerViewAdapter and told when a load ends via refreshComplete.
     */
    private RecycleView rv;
    /**
     * Next page to request from getNewestFollowList. It is set to 1 in initView and raised by one
     * after each successful response, so failed loads leave it unchanged and the same page is
     * asked for again.
     */
    private int page;
    private XueKaNoAdapter adapter;
    /**
     * Wraps adapter so the list widget can drive loading state; items are added to adapter, not to
     * this wrapper.
     */
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    /**
     * Filled by hand with one inflated item_follow_fans row per suggested school account, not
     * through an adapter.
     */
    private LinearLayout ll_school_container;
    /**
     * Same row layout and handlers as the school container, but built from the celebrity list.
     */
    private LinearLayout ll_celebrity_container;
    private LinearLayout ll_school_more, ll_celebrity_more;
    /**
     * Shared by initView, getMoreSchollAndCelebrity and getNewestFollowList; the follow methods
     * create their own local instances instead.
     */
    private CommunityRepertory repertory;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The null check keeps a previously inflated tree, but initView below still runs on every
        // call, re-finding views and restarting both loads.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_xueka_no, container, false);
        }
        // Must run before returning the view because it creates repertory, which both load methods
        // dereference.
        initView(rootView);
        return rootView;
    }

    private void initView(View view) {
        // Created before any load call, since getNewestFollowList and getMoreSchollAndCelebrity
        // both use this field.
        repertory = new CommunityRepertory();
        ll_follow_more = (LinearLayout) view.findViewById(R.id.ll_follow_more);
        ll_school_container = (LinearLayout) view.findViewById(R.id.ll_school_container);
        ll_celebrity_container = (LinearLayout) view.findViewById(R.id.ll_celebrity_container);
        ll_school_more = (LinearLayout) view.findViewById(R.id.ll_school_more);
        ll_celebrity_more = (LinearLayout) view.findViewById(R.id.ll_celebrity_more);
        // the followed accounts with their newest post and unread marker
        rv = (RecycleView) view.findViewById(R.id.rv);
        // A fresh adapter is built on each initView, so list contents from an earlier pass are
        // replaced rather than appended to.
        adapter = new XueKaNoAdapter(getActivity());
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        rv.setAdapter(mLRecyclerViewAdapter);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Reset together with the new adapter, so paging restarts from the first page whenever
        // initView runs.
        page = 1;
        // Asks for the first page with a count of "10"; the response handler advances page only
        // after data arrives.
        getNewestFollowList("10");
        // Opens the full list filtered to school accounts; an empty keywords extra is passed
        // rather than leaving it out.
        ll_school_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), FollowMoreXuekaNoActivity.class);
                intent.putExtra("flag", "school");
                intent.putExtra("keywords", "");
                startActivity(intent);
            }
        });
        ll_celebrity_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), FollowMoreXuekaNoActivity.class);
                intent.putExtra("flag", "celebrity");
                intent.putExtra("keywords", "");
                startActivity(intent);
            }
        });
        // Runs alongside the list load; the two requests are independent and may complete in
        // either order.
        getMoreSchollAndCelebrity();
        // Same target activity as the section buttons, with the "all" flag instead of a section
        // filter.
        ll_follow_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), FollowMoreXuekaNoActivity.class);
                intent.putExtra("flag", "all");
                intent.putExtra("keywords", "");
                startActivity(intent);
            }
        });

    }

    /**
     * Loads one bean holding both the school and celebrity lists and turns each entry into a row
     * with avatar, name, fan count and a follow toggle. Errors are received but nothing is shown
     * for them.
     */
    private void getMoreSchollAndCelebrity() {
        repertory.getMoreSchollAndCelebrity()
                .subscribeWith(new BaseAcSubsriber<FollowMoreSchoolAndCelebrityBean>() {
                    @Override
                    public void onNext(final FollowMoreSchoolAndCelebrityBean followMoreSchoolAndCelebrityBean) {

                        // Both rows are cleared first, so a repeated load (for example when
                        // initView runs again on the cached rootView) replaces entries instead of
                        // duplicating them.
                        ll_school_container.removeAllViews();
                        ll_celebrity_container.removeAllViews();
                        // Loop bound comes straight from getSchool(); an empty list leaves the
                        // school row empty.
                        for (int i = 0; i < followMoreSchoolAndCelebrityBean.getSchool().size(); i++) {

                            // Copied into a final local so the anonymous click listener below can
                            // capture the index for this row.
                            final int position = i;
                            final FollowMoreSchoolAndCelebrityBean.SchoolBean schoolBean = followMoreSchoolAndCelebrityBean.getSchool().get(i);

                            // Inflated with a null parent; the row is attached only later by
                            // addView at the end of the iteration.
                            View view = View.inflate(getActivity(), R.layout.item_follow_fans, null);
                            final ImageView iv_head = (ImageView) view.findViewById(R.id.iv_head);
                            final ImageView iv_status = (ImageView) view.findViewById(R.id.iv_status);
                            TextView tv_count = (TextView) view.findViewById(R.id.tv_count);
                            TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
                            tv_name.setText(schoolBean.getNickname());

                            // Glide shows the placeholder until the avatar loads, then crops it to
                            // a circle via GlideCircleTransform.
                            Glide.with(getActivity())
                                    .load(schoolBean.getAvatar())
                                    .transform(new GlideCircleTransform(getActivity()))
                                    .placeholder(R.drawable.head_placeholder)
                                    .into(iv_head);

                            // Fan count is concatenated with a fixed suffix, e.g. 25 fans displays
                            // as "25人关注".
                            tv_count.setText(schoolBean.getFans()+"人关注");

                            // is_follow 0 means not followed and shows the attention icon; any
                            // other value shows the followed icon.
                            if (schoolBean.getIs_follow() == 0) {
                                iv_status.setImageResource(R.drawable.icon_attention);
                            } else {
                                iv_status.setImageResource(R.drawable.icon_followed);
                            }

                            iv_status.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // A uid of "-1" is treated as not logged in, and the tap opens
                                    // LoginActivity instead of calling the server.
                                    if (!YxyApp.getUid().equals("-1")) {
                                        // Read at click time, not captured when the row was built,
                                        // so after a successful toggle the next tap takes the
                                        // other branch.
                                        int status = schoolBean.getIs_follow();
                                        if (status == 0) {
                                            doFollow(iv_status, schoolBean);
                                        } else {
                                            unFollow(iv_status, schoolBean);
                                        }
                                    } else {
                                        startActivity(new Intent(getActivity(), LoginActivity.class));
                                    }
                                }
                            });

                            // Tapping the row, rather than the toggle, opens UserHomeActivity with
                            // the account's profile fields passed as string extras.
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(getActivity(), UserHomeActivity.class);
                                    // Each value is prefixed with "" to turn numbers and possible
                                    // nulls into strings; a null field therefore arrives as the
                                    // text "null".
                                    intent.putExtra("user_id", "" + followMoreSchoolAndCelebrityBean.getSchool().get(position).getId());
                                    intent.putExtra("nickname", "" + followMoreSchoolAndCelebrityBean.getSchool().get(position).getNickname());
                                    intent.putExtra("autograph", "" + followMoreSchoolAndCelebrityBean.getSchool().get(position).getAutograph());
                                    intent.putExtra("avatar", "" + followMoreSchoolAndCelebrityBean.getSchool().get(position).getAvatar());
                                    intent.putExtra("publish", "" + followMoreSchoolAndCelebrityBean.getSchool().get(position).getPublish());
                                    intent.putExtra("follows", "" + followMoreSchoolAndCelebrityBean.getSchool().get(position).getFollows());
                                    intent.putExtra("fans", "" + followMoreSchoolAndCelebrityBean.getSchool().get(position).getFans());
                                    intent.putExtra("liked", "" + followMoreSchoolAndCelebrityBean.getSchool().get(position).getLiked());
                                    intent.putExtra("isfollow", "" + followMoreSchoolAndCelebrityBean.getSchool().get(position).getIs_follow());
                                    // School rows send auth_status "2", and celebrity rows send
                                    // "1", for the same target activity.
                                    intent.putExtra("auth_status", "2");
                                    intent.putExtra("school_address", "" + followMoreSchoolAndCelebrityBean.getSchool().get(position).getSchool_address());
                                    startActivity(intent);
                                }
                            });

                            // Rows are appended in list order, so on-screen order matches the
                            // server's order.
                            ll_school_container.addView(view);
                        }

                        // Mirrors the school loop, but calls doFollow2/unFollow2 because the
                        // celebrity bean is a different type.
                        for (int i = 0; i < followMoreSchoolAndCelebrityBean.getCelebrity().size(); i++) {

                            final int position = i;

                            final FollowMoreSchoolAndCelebrityBean.CelebrityBean celebrityBean = followMoreSchoolAndCelebrityBean.getCelebrity().get(i);

                            View view = View.inflate(getActivity(), R.layout.item_follow_fans, null);
                            final ImageView iv_head = (ImageView) view.findViewById(R.id.iv_head);
                            final ImageView iv_status = (ImageView) view.findViewById(R.id.iv_status);
                            TextView tv_count = (TextView) view.findViewById(R.id.tv_count);
                            TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
                            tv_name.setText(celebrityBean.getNickname());

                            Glide.with(getActivity())
                                    .load(celebrityBean.getAvatar())
                                    .transform(new GlideCircleTransform(getActivity()))
                                    .placeholder(R.drawable.head_placeholder)
                                    .into(iv_head);

                            tv_count.setText(celebrityBean.getFans()+"人关注");

                            // Same rule as the school row: only 0 shows the not-followed icon.
                            if (celebrityBean.getIs_follow() == 0) {
                                iv_status.setImageResource(R.drawable.icon_attention);
                            } else {
                                iv_status.setImageResource(R.drawable.icon_followed);
                            }

                            iv_status.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (!YxyApp.getUid().equals("-1")) {
                                        int status = celebrityBean.getIs_follow();
                                        if (status == 0) {
                                            doFollow2(iv_status, celebrityBean);
                                        } else {
                                            unFollow2(iv_status, celebrityBean);
                                        }
                                    } else {
                                        startActivity(new Intent(getActivity(), LoginActivity.class));
                                    }
                                }
                            });

                            // Unlike the school row, no address is available here, so
                            // school_address is sent as an empty string.
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(getActivity(), UserHomeActivity.class);
                                    intent.putExtra("user_id", "" + followMoreSchoolAndCelebrityBean.getCelebrity().get(position).getId());
                                    intent.putExtra("nickname", "" + followMoreSchoolAndCelebrityBean.getCelebrity().get(position).getNickname());
                                    intent.putExtra("autograph", "" + followMoreSchoolAndCelebrityBean.getCelebrity().get(position).getAutograph());
                                    intent.putExtra("avatar", "" + followMoreSchoolAndCelebrityBean.getCelebrity().get(position).getAvatar());
                                    intent.putExtra("publish", "" + followMoreSchoolAndCelebrityBean.getCelebrity().get(position).getPublish());
                                    intent.putExtra("follows", "" + followMoreSchoolAndCelebrityBean.getCelebrity().get(position).getFollows());
                                    intent.putExtra("fans", "" + followMoreSchoolAndCelebrityBean.getCelebrity().get(position).getFans());
                                    intent.putExtra("liked", "" + followMoreSchoolAndCelebrityBean.getCelebrity().get(position).getLiked());
                                    intent.putExtra("isfollow", "" + followMoreSchoolAndCelebrityBean.getCelebrity().get(position).getIs_follow());
                                    intent.putExtra("auth_status", "1");
                                    intent.putExtra("school_address", "");
                                    startActivity(intent);
                                }
                            });

                            ll_celebrity_container.addView(view);
                        }
                    }

                    // Failures leave both containers as they were, empty on a first load, with no
                    // message shown.
                    @Override
                    public void onError(Throwable t) {

                    }

                });
    }

    /**
     * Follows a school account. Success is recognized only when the call ends with
     * NoDataReturnException; onNext does nothing, and any other error leaves the icon and flag
     * unchanged.
     */
    private void doFollow(final ImageView iv_follow, final FollowMoreSchoolAndCelebrityBean.SchoolBean bean) {
        CommunityRepertory repertory = new CommunityRepertory();
        // The id is converted to a string with "" before being sent.
        repertory.doFollow("" + bean.getId())
                .subscribeWith(new BaseAcSubsriber<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse baseResponse) {

                    }

                    @Override
                    public void onError(Throwable t) {
                        // The icon, the bean flag and the selected state are updated together;
                        // changing only one would make the next tap read a stale is_follow and
                        // send the wrong request.
                        if (t instanceof NoDataReturnException) {
                            iv_follow.setImageResource(R.drawable.icon_followed);
                            bean.setIs_follow(1);
                            ToastUtils.showShortToast("关注成功");
                            iv_follow.setSelected(true);
                        } else {
                            // The toast reports a failed follow, and the bean keeps is_follow 0,
                            // so tapping again retries the follow.
                            ToastUtils.showShortToast("关注失败");
                        }
                    }
                });
    }

    /**
     * Reverse of doFollow: on NoDataReturnException it sets is_follow to 0 and shows the attention
     * icon again.
     */
    private void unFollow(final ImageView iv_follow, final FollowMoreSchoolAndCelebrityBean.SchoolBean bean) {
        CommunityRepertory repertory = new CommunityRepertory();
        repertory.unFollow("" + bean.getId())
                .subscribeWith(new BaseAcSubsriber<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse baseResponse) {

                    }

                    @Override
                    public void onError(Throwable t) {
                        if (t instanceof NoDataReturnException) {
                            iv_follow.setImageResource(R.drawable.icon_attention);
                            // Resetting the flag to 0 makes the next tap in the click listener
                            // call doFollow.
                            bean.setIs_follow(0);
                            ToastUtils.showShortToast("取消关注成功");
                            iv_follow.setSelected(false);
                        } else {
                            ToastUtils.showShortToast("取消关注失败");
                        }
                    }
                });
    }

    /**
     * Same flow as doFollow, typed for CelebrityBean; both send the id to the same repository
     * doFollow call.
     */
    private void doFollow2(final ImageView iv_follow, final FollowMoreSchoolAndCelebrityBean.CelebrityBean bean) {
        CommunityRepertory repertory = new CommunityRepertory();
        repertory.doFollow("" + bean.getId())
                .subscribeWith(new BaseAcSubsriber<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse baseResponse) {

                    }

                    @Override
                    public void onError(Throwable t) {
                        if (t instanceof NoDataReturnException) {
                            iv_follow.setImageResource(R.drawable.icon_followed);
                            bean.setIs_follow(1);
                            ToastUtils.showShortToast("关注成功");
                            iv_follow.setSelected(true);
                        } else {
                            ToastUtils.showShortToast("关注失败");
                        }
                    }
                });
    }

    /**
     * Same flow as unFollow for celebrity rows, with success likewise detected only through
     * NoDataReturnException.
     */
    private void unFollow2(final ImageView iv_follow, final FollowMoreSchoolAndCelebrityBean.CelebrityBean bean) {
        CommunityRepertory repertory = new CommunityRepertory();
        repertory.unFollow("" + bean.getId())
                .subscribeWith(new BaseAcSubsriber<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse baseResponse) {

                    }

                    @Override
                    public void onError(Throwable t) {
                        if (t instanceof NoDataReturnException) {
                            iv_follow.setImageResource(R.drawable.icon_attention);
                            bean.setIs_follow(0);
                            ToastUtils.showShortToast("取消关注成功");
                            iv_follow.setSelected(false);
                        } else {
                            ToastUtils.showShortToast("取消关注失败");
                        }
                    }
                });
    }

    /**
     * 获取最新关注或粉丝列表
     */
    private void getNewestFollowList(String count) {

        // The string count and the current page are passed to the repository; page is not changed
        // until a response arrives.
        repertory.getNewestFollowList(count, page)
                .subscribeWith(new BaseAcSubsriber<RestFulBaseResponse<ArrayList<UserNewestFollowBean>>>() {

                    @Override
                    public void onNext(RestFulBaseResponse<ArrayList<UserNewestFollowBean>> myFollowFansBeanBaseResponse) {
                        // Increment happens before adding items, so a later call asks for the
                        // following page, e.g. 1 becomes 2 after the first load.
                        page++;
                        // Items are appended to what the adapter already holds, so successive
                        // pages build one continuous list.
                        adapter.addAll(myFollowFansBeanBaseResponse.getData());
                        // Ends the list's loading state after new data is added.
                        rv.refreshComplete(0);
                    }

                    @Override
                    public void onError(Throwable t) {
                        // Called on failure as well, so the list never stays in a loading state
                        // after an error; page is not advanced.
                        rv.refreshComplete(0);
                    }



                });
    }
}
