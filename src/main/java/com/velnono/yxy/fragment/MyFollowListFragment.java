/*
 * Shows one user's follow list or fans list in a pull-to-refresh, load-more list, and opens a
 * user's home screen when a row is tapped. The mode flag and user id come from the constructor or
 * from saved state. initView builds the adapter and listeners, then loads the first page. Refresh,
 * load-more and the first load all call getMyFollowList or getMyFansList, which ask UserRepertory
 * for the current page and, on success, append rows and advance that mode's page counter, so the
 * counters and the adapter are state shared by every path.
 */
package com.velnono.yxy.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.velnono.yxy.R;
import com.velnono.yxy.activity.UserHomeActivity;
import com.velnono.yxy.adapter.MyFollowAdapter;
import com.velnono.yxy.base.BaseAcSubsriber;
import com.velnono.yxy.base.BaseFragment;
import com.velnono.yxy.base.RestFulBaseResponse;
import com.velnono.yxy.bean.MyFollowFansBean;
import com.velnono.yxy.repertory.UserRepertory;
import com.velnono.yxy.utils.RecycleView;
import com.velnono.yxy.utils.ToastUtils;

import java.util.ArrayList;

public class MyFollowListFragment extends BaseFragment {
    /**
     * Kept across onCreateView calls so the layout is inflated once per fragment instance, while
     * initView still runs on every call.
     */
    private View rootView;

    private RecycleView rv_follow;
    private MyFollowAdapter adapter;
    private LinearLayout ll_empty;

    private UserRepertory repertory;

    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;

    /**
     * Each counter is the next page to request, starting at 1, and only the one matching
     * isFollowFans is read or changed.
     */
    private int followPage = 1;
    private int fansPage = 1;
    /**
     * 0 selects the follow list, and any other value selects the fans list, both for fetching and
     * for the adapter's row mode.
     */
    private int isFollowFans = 0;
    /**
     * Id whose list is fetched, passed unchanged to the repository on every request.
     */
    private String user_id;
    public MyFollowListFragment() {
    }

    /**
     * Arguments given here live in fields; a fragment the system recreates through the empty
     * constructor gets them back from the saved state.
     */
    @SuppressLint("ValidFragment")
    public MyFollowListFragment(int isFollowFans,String user_id) {
        this.isFollowFans = isFollowFans;
        this.user_id = user_id;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null on first creation; on recreation the values written by onSaveInstanceState are read
        // back under the same keys.
        if (savedInstanceState != null) {
            isFollowFans = savedInstanceState.getInt("isFollowFans");
            user_id = savedInstanceState.getString("user_id");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("isFollowFans", isFollowFans);
        outState.putString("user_id", user_id);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_my_follow_fans, container, false);
        }

        initView(rootView);
        return rootView;
    }

    private void initView(View view) {
        repertory = new UserRepertory();
        // The adapter gets the same mode flag, so its rows match the list being loaded.
        adapter = new MyFollowAdapter(getActivity(), isFollowFans);

        rv_follow = (RecycleView) view.findViewById(R.id.rv_follow);
        ll_empty = (LinearLayout) view.findViewById(R.id.ll_empty);

        // The wrapper supplies the refresh and load-more behaviour, and the click listener is set
        // on it rather than on the inner adapter.
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        rv_follow.setAdapter(mLRecyclerViewAdapter);
        rv_follow.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (isFollowFans==0) {
                    // Resetting the counter and clearing the rows before the fetch makes page 1
                    // replace the list instead of being appended after the old rows.
                    followPage = 1;
                    adapter.clear();
                    getMyFollowList(user_id);
                } else {
                    fansPage = 1;
                    adapter.clear();
                    getMyFansList(user_id);
                }
                rv_follow.refreshComplete(0);
            }
        });
        // The end of the list asks for the page after the last one added.
        rv_follow.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (isFollowFans==0) {
                    getMyFollowList(user_id);
                } else {
                    getMyFansList(user_id);
                }
            }
        });

        rv_follow.setLayoutManager(new LinearLayoutManager(getActivity()));

        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(getActivity(), UserHomeActivity.class);
                // Each extra is joined to "", so every value reaches UserHomeActivity as a String,
                // and a null field arrives as the text "null".
                intent.putExtra("user_id", ""+adapter.getItem(position).getId());
                intent.putExtra("nickname", ""+adapter.getItem(position).getNickname());
                intent.putExtra("autograph", ""+adapter.getItem(position).getAutograph());
                intent.putExtra("avatar", ""+adapter.getItem(position).getAvatar());

                intent.putExtra("publish", ""+ adapter.getItem(position).getPublish());
                intent.putExtra("follows", ""+ adapter.getItem(position).getFollows());
                intent.putExtra("fans", ""+ adapter.getItem(position).getFans());
                intent.putExtra("liked", ""+ adapter.getItem(position).getLiked());
                intent.putExtra("isfollow", ""+ adapter.getItem(position).getIs_follow());
                intent.putExtra("auth_status", ""+ adapter.getItem(position).getType());
                intent.putExtra("school_address", ""+ adapter.getItem(position).getSchool_address());
                startActivity(intent);

            }
        });

        // The first load uses each counter's starting value of 1.
        if (isFollowFans==0) {
            getMyFollowList(user_id);
        } else {
            getMyFansList(user_id);
        }

    }

    private void getMyFollowList(String user_id) {
        repertory.getMyFollowList(user_id,followPage).subscribeWith(new BaseAcSubsriber<RestFulBaseResponse<ArrayList<MyFollowFansBean>>>() {
            @Override
            public void onNext(RestFulBaseResponse<ArrayList<MyFollowFansBean>> myFollowFansBeanBaseResponse) {
                // An empty response shows the empty view only when no rows were added earlier.
                if (myFollowFansBeanBaseResponse.getData().size()==0) {
                    if (adapter.getItemCount()==0) {
                        ll_empty.setVisibility(View.VISIBLE);
                        rv_follow.setVisibility(View.GONE);
                    }
                    rv_follow.refreshComplete(0);
                } else {
                    ll_empty.setVisibility(View.GONE);
                    rv_follow.setVisibility(View.VISIBLE);
                    // Rows are added only while the requested page is within total_pages. For
                    // example, with total_pages 3 the loads for pages 1, 2 and 3 append rows and
                    // leave followPage at 4. A later load that still returns rows takes the else
                    // branch and stops load-more.
                    if (followPage<=myFollowFansBeanBaseResponse.getMeta().getPagination().getTotal_pages()) {
                        adapter.addAll(myFollowFansBeanBaseResponse.getData());
                        rv_follow.refreshComplete(0);
                        followPage++;
                    } else {
                        // The counter is not advanced here, so it stays one past the last page.
                        ToastUtils.showShortToast("没有更多数据了");
                        rv_follow.setNoMore(true);
                    }
                }

            }

            @Override
            public void onError(Throwable t) {
                // The page counter is unchanged on error, so the next load-more requests the same
                // page again.
                rv_follow.refreshComplete(0);
            }
        });
    }

    private void getMyFansList(String user_id) {
        repertory.getMyFansList(user_id,fansPage).subscribeWith(new BaseAcSubsriber<RestFulBaseResponse<ArrayList<MyFollowFansBean>>>() {
            @Override
            public void onNext(RestFulBaseResponse<ArrayList<MyFollowFansBean>> myFollowFansBeanBaseResponse) {
                // Same handling as the follow list, using fansPage as the counter.
                if (myFollowFansBeanBaseResponse.getData().size()==0) {
                    if (adapter.getItemCount()==0) {
                        ll_empty.setVisibility(View.VISIBLE);
                        rv_follow.setVisibility(View.GONE);
                    }
                    rv_follow.refreshComplete(0);
                } else {
                    ll_empty.setVisibility(View.GONE);
                    rv_follow.setVisibility(View.VISIBLE);
                    // With total_pages 2, pages 1 and 2 append rows and leave fansPage at 3, after
                    // which further loads turn on the no-more state.
                    if (fansPage<=myFollowFansBeanBaseResponse.getMeta().getPagination().getTotal_pages()) {
                        adapter.addAll(myFollowFansBeanBaseResponse.getData());
                        rv_follow.refreshComplete(0);
                        fansPage++;
                    } else {
                        ToastUtils.showShortToast("没有更多数据了");
                        rv_follow.setNoMore(true);
                    }
                }

            }

            @Override
            public void onError(Throwable t) {
                // Only ends the refresh indicator, and the rows already shown stay in place.
                rv_follow.refreshComplete(0);
            }
        });
    }

}
