package com.velnono.yxy.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.velnono.yxy.MainActivity;
import com.velnono.yxy.R;
import com.velnono.yxy.YxyApp;
import com.velnono.yxy.activity.FollowMoreSchoolAndCelebrityActivity;
import com.velnono.yxy.activity.MyCommentAndLikeActivity;
import com.velnono.yxy.activity.UserHomeActivity;
import com.velnono.yxy.adapter.CommunityChildAdapter;
import com.velnono.yxy.base.BaseAcSubsriber;
import com.velnono.yxy.base.RestFulBaseResponse;
import com.velnono.yxy.base.ServiceFactory;
import com.velnono.yxy.bean.MyFollowFansBean;
import com.velnono.yxy.bean.RecommendNewstMsgBean;
import com.velnono.yxy.bean.new_model.CommunityChildBean;
import com.velnono.yxy.bean.new_model.FollowMoreXueKaNoBean;
import com.velnono.yxy.repertory.CommunityRepertory;
import com.velnono.yxy.repertory.UserRepertory;
import com.velnono.yxy.service.CommunityService;
import com.velnono.yxy.utils.ACache;
import com.velnono.yxy.utils.DpUtils;
import com.velnono.yxy.utils.NetWorkUtil;
import com.velnono.yxy.utils.RecycleView;
import com.velnono.yxy.utils.glide.GlideCircleTransform;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;

import okhttp3.ResponseBody;

public class CommunityChildFragment extends ViewPagerFragment {
    private View rootView;
    private HorizontalScrollView hsv;
    private LinearLayout ll_container;
    private LinearLayout ll_recommend_msg;
    private RecycleView rv;
    private TextView tv_empty;
    private SmartRefreshLayout smartRefreshLayout;
    private CommunityChildAdapter adapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private CommunityRepertory repertory;
    private int REQUEST_MSG = 10;

    String result = "";
    private int page = 1;
    private File file;
    private File json_file;
    private int position;
    private String action;
    private ACache mCache;
    private View header;

    public CommunityChildFragment() {
    }

    @SuppressLint("ValidFragment")
    public CommunityChildFragment(int position, String action) {
        this.position = position;
        this.action = action;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_community_child, container, false);
        }
        if (Build.VERSION.SDK_INT < 21) {
            rootView.findViewById(R.id.view_status).setVisibility(View.GONE);
        }
        mCache = ACache.get(getActivity());
        repertory = new CommunityRepertory();
        smartRefreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.smartRefreshLayout);
        hsv = (HorizontalScrollView) rootView.findViewById(R.id.hsv);
        ll_container = (LinearLayout) rootView.findViewById(R.id.ll_container);
        ll_recommend_msg = (LinearLayout) rootView.findViewById(R.id.ll_recommend_msg);
        tv_empty = (TextView) rootView.findViewById(R.id.tv_empty);
        rv = (RecycleView) rootView.findViewById(R.id.rv);
        page = 1;
        adapter = new CommunityChildAdapter(getActivity());
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        rv.setAdapter(mLRecyclerViewAdapter);
        rv.setNestedScrollingEnabled(false);
        rv.setLoadMoreEnabled(false);
        rv.setPullRefreshEnabled(false);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                adapter.clear();
                if (CommunityChildFragment.this.position == 0) {
                    getRecomendNewestMsg();
                    ((MainActivity) getActivity()).doRead();
                }
                if (CommunityChildFragment.this.position == 1) {
                    getMyFollowList();
                }


                if (NetWorkUtil.isNetworkAvailable(getActivity())) {
                    String count = mCache.getAsString(action);
                    if (count != null) {
                        for (int i = 1; i <= Integer.parseInt(count); i++)
                            mCache.remove("action_" + action + "_" + i);
                    }
                }

                if (CommunityChildFragment.this.position == 2) {
                    getCommunityList(action, YxyApp.locationInfo == null ? YxyApp.defaultCityCode : YxyApp.locationInfo.getCityCode());
                } else if (CommunityChildFragment.this.position == 1) {
                    if (!YxyApp.getUid().equals("-1"))
                        getCommunityList(action, null);
                    else {
                        smartRefreshLayout.finishRefresh();
                        smartRefreshLayout.finishLoadMore();
                    }
                } else {
                    getCommunityList(action, null);
                }
            }
        });

        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                getCommunityList(action, CommunityChildFragment.this.position == 2 ? (YxyApp.locationInfo == null ? YxyApp.defaultCityCode : YxyApp.locationInfo.getCityCode()) : null);
            }
        });

        if (position == 0) {
            hsv.setVisibility(View.GONE);
            ll_recommend_msg.setVisibility(View.VISIBLE);
            getRecomendNewestMsg();
        } else if (position == 1) {
            hsv.setVisibility(View.VISIBLE);
            ll_recommend_msg.setVisibility(View.GONE);
            ll_container.setVisibility(View.VISIBLE);
            getMyFollowList();
        } else {
            hsv.setVisibility(View.GONE);
            ll_recommend_msg.setVisibility(View.GONE);
        }
        if (position == 2) {
            getCommunityList(action, YxyApp.locationInfo == null ? YxyApp.defaultCityCode : YxyApp.locationInfo.getCityCode());
        } else {
            getCommunityList(action, null);
        }
        return rootView;
    }

    private void getCommunityList(String action, String city_code) {
        String cache = mCache.getAsString("action_" + action + "_" + page);
        if (cache != null) {
            Log.i("cache", cache);
            Gson gson = new Gson();
            Type type = new TypeToken<RestFulBaseResponse<ArrayList<CommunityChildBean>>>() {
            }.getType();
            RestFulBaseResponse<ArrayList<CommunityChildBean>> arrayListBaseResponse = gson.fromJson(cache, type);
            for (int i = 0; i < arrayListBaseResponse.getData().size(); i++) {
                Log.i("cache", arrayListBaseResponse.getData().get(i).getContent());
            }

            if (page <= arrayListBaseResponse.getMeta().getPagination().getTotal_pages()) {
                rv.setVisibility(View.VISIBLE);
                adapter.addAll(arrayListBaseResponse.getData());
                rv.refreshComplete(0);
                adapter.notifyDataSetChanged();
                page++;
                smartRefreshLayout.finishRefresh();
                smartRefreshLayout.finishLoadMore();
            } else {
                rv.refreshComplete(0);
                rv.setNoMore(true);
                smartRefreshLayout.finishRefresh();
                smartRefreshLayout.finishLoadMore();
            }
        } else {
            CommunityService service = ServiceFactory.create(CommunityService.class);
            Flowable<ResponseBody> flowable = service.getCommunityList2(action, city_code, null, page);
            flowable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseAcSubsriber<ResponseBody>() {
                        @Override
                        public void onNext(ResponseBody responseBody) {
                            try {
                                Log.i("===", "network");
                                String result = responseBody.string();
                                Gson gson = new Gson();
                                Type type = new TypeToken<RestFulBaseResponse<ArrayList<CommunityChildBean>>>() {
                                }.getType();
                                RestFulBaseResponse<ArrayList<CommunityChildBean>> arrayListBaseResponse = gson.fromJson(result, type);

                                if (page <= arrayListBaseResponse.getMeta().getPagination().getTotal_pages()) {
                                    mCache.put(action, "" + page);
                                    mCache.put("action_" + action + "_" + page, result);
                                    rv.setVisibility(View.VISIBLE);
                                    adapter.addAll(arrayListBaseResponse.getData());
                                    rv.refreshComplete(0);
                                    adapter.notifyDataSetChanged();
                                    page++;
                                    smartRefreshLayout.finishRefresh();
                                    smartRefreshLayout.finishLoadMore();
                                } else {
                                    rv.refreshComplete(0);
                                    rv.setNoMore(true);
                                    smartRefreshLayout.finishRefresh();
                                    smartRefreshLayout.finishLoadMore();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                smartRefreshLayout.finishRefresh();
                                smartRefreshLayout.finishLoadMore();
                                rv.refreshComplete(0);
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            smartRefreshLayout.finishRefresh();
                            smartRefreshLayout.finishLoadMore();
                            rv.refreshComplete(0);
                        }
                    });
        }
    }

    private void getRecomendNewestMsg() {
        repertory.getRecomendNewestMsg().subscribeWith(new BaseAcSubsriber<RecommendNewstMsgBean>() {
            @Override
            public void onNext(final RecommendNewstMsgBean recommendNewstMsgBean) {
                ll_recommend_msg.removeAllViews();
                if (recommendNewstMsgBean.getUnread_like_comment() == null || recommendNewstMsgBean.getUnread_like_comment().getCount() == 0) {
                    return;
                }
                View view = View.inflate(getActivity(), R.layout.item_recommend_msg, null);
                ImageView iv_img = (ImageView) view.findViewById(R.id.iv_img);
                TextView tv_count = (TextView) view.findViewById(R.id.tv_count);
                if (recommendNewstMsgBean.getUnread_like_comment().getNewest() != null) {
                    String img = recommendNewstMsgBean.getUnread_like_comment().getNewest().getData().getIssue().getUser().getAvatar();
                    Glide.with(getActivity()).load(img)
                            .asBitmap()
                            .transform(new GlideCircleTransform(getActivity()))
                            .placeholder(R.drawable.icon_xiaoxi_laba)
                            .into(iv_img);
                }
                tv_count.setText("" + recommendNewstMsgBean.getUnread_like_comment().getCount());
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), MyCommentAndLikeActivity.class);
                        startActivityForResult(intent, REQUEST_MSG);
                    }
                });
                ll_recommend_msg.addView(view);
            }

            @Override
            public void onError(Throwable t) {
                ll_recommend_msg.removeAllViews();
            }
        });
    }

    private void getMyFollowList() {
        if (YxyApp.getUid().equals("-1")) {
            ll_container.removeAllViews();
            TextView headerView2 = new TextView(getActivity());
            headerView2.setWidth(DpUtils.dp2px(getActivity(), 12));
            ll_container.addView(headerView2);
            View moreView = View.inflate(getActivity(), R.layout.item_more_view, null);
            moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), FollowMoreSchoolAndCelebrityActivity.class));
                }
            });
            ll_container.addView(moreView);
        } else {
            UserRepertory userRepertory = new UserRepertory();
            userRepertory.getMyFollowList(YxyApp.getUid(), page).subscribeWith(new BaseAcSubsriber<RestFulBaseResponse<ArrayList<MyFollowFansBean>>>() {
                @Override
                public void onNext(RestFulBaseResponse<ArrayList<MyFollowFansBean>> myFollowFansBeanBaseResponse) {
                    ll_container.removeAllViews();
                    TextView headerView2 = new TextView(getActivity());
                    headerView2.setWidth(DpUtils.dp2px(getActivity(), 12));
                    ll_container.addView(headerView2);
                    for (int i = 0; i < myFollowFansBeanBaseResponse.getData().size(); i++) {
                        final MyFollowFansBean mMyFollowFansBean = myFollowFansBeanBaseResponse.getData().get(i);
                        View view = View.inflate(getActivity(), R.layout.item_follow_more_horizontal_list, null);
                        ImageView iv_head = (ImageView) view.findViewById(R.id.iv_head);
                        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
                        Glide.with(getActivity()).load(mMyFollowFansBean.getAvatar()).
                                placeholder(R.drawable.head_placeholder)
                                .transform(new GlideCircleTransform(getActivity()))
                                .into(iv_head);
                        tv_name.setText(mMyFollowFansBean.getNickname());
                        ll_container.addView(view);
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getActivity(), UserHomeActivity.class);
                                intent.putExtra("user_id", "" + mMyFollowFansBean.getId());
                                intent.putExtra("nickname", "" + mMyFollowFansBean.getNickname());
                                intent.putExtra("autograph", "" + mMyFollowFansBean.getAutograph());
                                intent.putExtra("avatar", "" + mMyFollowFansBean.getAvatar());
                                intent.putExtra("publish", "" + mMyFollowFansBean.getPublish());
                                intent.putExtra("follows", "" + mMyFollowFansBean.getFollows());
                                intent.putExtra("fans", "" + mMyFollowFansBean.getFans());
                                intent.putExtra("liked", "" + mMyFollowFansBean.getLiked());
                                intent.putExtra("isfollow", "" + mMyFollowFansBean.getIs_follow());
                                intent.putExtra("auth_status", "" + mMyFollowFansBean.getType());
                                intent.putExtra("school_address", "" + mMyFollowFansBean.getSchool_address());
                                startActivity(intent);
                            }
                        });
                        TextView spaceView = new TextView(getActivity());
                        spaceView.setWidth(DpUtils.dp2px(getActivity(), 12));
                        ll_container.addView(spaceView);
                    }
                    View moreView = View.inflate(getActivity(), R.layout.item_more_view, null);
                    moreView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(getActivity(), FollowMoreSchoolAndCelebrityActivity.class));
                        }
                    });
                    ll_container.addView(moreView);
                }

                @Override
                public void onError(Throwable t) {
                }
            });
        }
    }

    private void getXuekaNoList(String type, String nickname) {
        repertory.getXuekaNoList(type, nickname, 1).subscribeWith(new BaseAcSubsriber<RestFulBaseResponse<ArrayList<FollowMoreXueKaNoBean>>>() {
            @Override
            public void onNext(RestFulBaseResponse<ArrayList<FollowMoreXueKaNoBean>> bean) {
                ll_container.removeAllViews();
                TextView headerView2 = new TextView(getActivity());
                headerView2.setWidth(DpUtils.dp2px(getActivity(), 12));
                ll_container.addView(headerView2);
                for (int i = 0; i < bean.getData().size(); i++) {
                    final FollowMoreXueKaNoBean followMoreXueKaNoBean = bean.getData().get(i);
                    View view = View.inflate(getActivity(), R.layout.item_follow_more_horizontal_list, null);
                    ImageView iv_head = (ImageView) view.findViewById(R.id.iv_head);
                    TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
                    Glide.with(getActivity()).load(bean.getData().get(i).getAvatar()).
                            placeholder(R.drawable.head_placeholder)
                            .transform(new GlideCircleTransform(getActivity()))
                            .into(iv_head);
                    tv_name.setText(bean.getData().get(i).getNickname());
                    ll_container.addView(view);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), UserHomeActivity.class);
                            intent.putExtra("user_id", "" + followMoreXueKaNoBean.getId());
                            intent.putExtra("nickname", "" + followMoreXueKaNoBean.getNickname());
                            intent.putExtra("autograph", "" + followMoreXueKaNoBean.getAutograph());
                            intent.putExtra("avatar", "" + followMoreXueKaNoBean.getAvatar());
                            intent.putExtra("publish", "" + followMoreXueKaNoBean.getPublish());
                            intent.putExtra("follows", "" + followMoreXueKaNoBean.getFollows());
                            intent.putExtra("fans", "" + followMoreXueKaNoBean.getFans());
                            intent.putExtra("liked", "" + followMoreXueKaNoBean.getLiked());
                            intent.putExtra("isfollow", "" + followMoreXueKaNoBean.getIs_follow());
                            intent.putExtra("auth_status", "" + followMoreXueKaNoBean.getType());
                            intent.putExtra("school_address", "" + followMoreXueKaNoBean.getSchool_address());
                            startActivity(intent);
                        }
                    });
                    TextView spaceView = new TextView(getActivity());
                    spaceView.setWidth(DpUtils.dp2px(getActivity(), 12));
                    ll_container.addView(spaceView);
                }
                View moreView = View.inflate(getActivity(), R.layout.item_more_view, null);
                moreView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(getActivity(), FollowMoreSchoolAndCelebrityActivity.class));
                    }
                });
                ll_container.addView(moreView);
            }

            @Override
            public void onError(Throwable t) {
                rv.refreshComplete(0);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_MSG) {
            getRecomendNewestMsg();
        }
    }

    public File getFileDir(Context context, String uniqueName) {
        String cachePath;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            cachePath = context.getExternalFilesDir(uniqueName).getPath();
        } else {
            cachePath = context.getFilesDir().getPath();
        }
        return new File(cachePath);
    }

    public void scrollToTopRefresh() {
        smartRefreshLayout.autoRefresh();
    }
}
