/*
 * Shows one school's detail page, built from the HomeNearbyListBean passed in the launching intent
 * under "data": banner, name, address, rating stars, follow state and a phone button. On start it
 * shows the school info and asks the repository for the recommended courses. That callback then
 * always asks for the full course list, so showEmpty runs with both result flags set. Each course
 * row can open an inline consult dialog. When both lists are empty and the school allows it, a
 * card-opening request dialog with SMS verification and a 60-second resend countdown is offered.
 * Logged-in users can share the school page to WeChat chats or moments, with a thumbnail loaded by
 * Glide.
 */
package com.velnono.yxy.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.velnono.yxy.R;
import com.velnono.yxy.YxyApp;
import com.velnono.yxy.adapter.SchoolDetailClassAllAdapter;
import com.velnono.yxy.base.BaseAcSubsriber;
import com.velnono.yxy.base.BaseActivity;
import com.velnono.yxy.base.BaseResponse;
import com.velnono.yxy.base.NoDataReturnException;
import com.velnono.yxy.base.RestFulBaseResponse;
import com.velnono.yxy.bean.HomeNearbyListBean;
import com.velnono.yxy.bean.SchoolCourseAllBean;
import com.velnono.yxy.bean.SchoolGoodCourseBean;
import com.velnono.yxy.bean.new_model.SchoolDetailBean;
import com.velnono.yxy.bean.new_model.SendMsgBean;
import com.velnono.yxy.repertory.HomeRepertory;
import com.velnono.yxy.repertory.LoginRemoteRepertory;
import com.velnono.yxy.repertory.SchoolRepertory;
import com.velnono.yxy.utils.CustomDialog;
import com.velnono.yxy.utils.GlideImageloader;
import com.velnono.yxy.utils.RecycleView;
import com.velnono.yxy.utils.ToastUtils;
import com.velnono.yxy.utils.glide.GlideRoundTransform;
import com.velnono.yxy.utils.wechat.Util;
import com.yanzhenjie.permission.AndPermission;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.listener.OnBannerListener;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Every request and screen action reads its ids and text from the field data, so that extra must
 * be present before onCreate continues.
 */
public class SchoolDetailActivity extends BaseActivity {

    /**
     * App id passed both to WXAPIFactory.createWXAPI and to registerApp when the WeChat API is
     * first needed in share.
     */
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";

    private ImageView iv_right;
    private CustomDialog mDialog;
    private CustomDialog.Builder builder;
    private LinearLayout ll_good_course, ll_all_course,ll_star_container;
    private TextView tv_school_name, tv_address, tv_desc, tv_show_comment_list, tv_star_point, tv_empty,tv_opening;
    private ImageView iv_follow_status, iv_phone;
    /**
     * Read from the intent in onCreate and used by every request, dialog and share action. Only
     * is_follow is changed afterwards, by doFollow and unFollow, so the next follow tap takes the
     * opposite branch.
     */
    private HomeNearbyListBean data;
    /**
     * Only read in the share handlers, where its id is copied into YxyApp.publishId after a share
     * is started.
     */
    private SchoolDetailBean bean;
    private String sid;
    private LinearLayout ll_course_container;
    private RecycleView rv_class_all;
    private SchoolDetailClassAllAdapter adapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    private SmartRefreshLayout smartRefreshLayout;
    private Banner mBanner;
    private IWXAPI mWeixinAPI;
    private List<String> list = new ArrayList<>();
    /**
     * Image list handed to the banner; initBanner clears it and adds only the school photo, so the
     * banner has a single slide.
     */
    private List<String> bannerList = new ArrayList<>();
    private SchoolRepertory repertory;
    /**
     * Set by getGoodCourse and read by showEmpty to decide whether the recommended-course section
     * is visible.
     */
    private boolean hasGoodCourseData = false;
    /**
     * Set by getCourseAll from the pagination total and read by showEmpty to decide whether the
     * all-course section is visible.
     */
    private boolean hasCourseAllData = false;
    /**
     * Response of the last successful SMS request. It stays null until getSms succeeds, and the
     * card-opening dialog refuses to submit while it is null because its key must go with the
     * code.
     */
    private SendMsgBean sendMsgBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_detail);

        // The status-bar spacer view is hidden on API levels below Lollipop.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            findViewById(R.id.view_status).setVisibility(View.GONE);

        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText("学校详情");
        RelativeLayout rv_back = findViewById(R.id.rv_back);
        rv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        iv_right = findViewById(R.id.iv_right);
        iv_right.setVisibility(View.VISIBLE);
        iv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A uid of "-1" is treated as not logged in, so sharing is only offered to
                // logged-in users and others are sent to LoginActivity.
                if (!YxyApp.getUid().equals("-1")) {
                    share();
                } else {
                    startActivity(new Intent(SchoolDetailActivity.this, LoginActivity.class));
                }
            }
        });


        repertory = new SchoolRepertory();
        // Cast without a null check, so launching this activity without a HomeNearbyListBean extra
        // fails at the first data access below.
        data = (HomeNearbyListBean) getIntent().getSerializableExtra("data");
        tv_school_name = findViewById(R.id.tv_school_name);
        tv_address = findViewById(R.id.tv_address);
        tv_desc = findViewById(R.id.tv_desc);
        tv_show_comment_list = findViewById(R.id.tv_show_comment_list);

        tv_star_point = findViewById(R.id.tv_star_point);
        iv_follow_status = findViewById(R.id.iv_follow_status);
        iv_phone = findViewById(R.id.iv_phone);

        ll_star_container = findViewById(R.id.ll_star_container);
        ll_course_container = findViewById(R.id.ll_course_container);
        ll_good_course = findViewById(R.id.ll_good_course);
        ll_all_course = findViewById(R.id.ll_all_course);
        tv_empty = findViewById(R.id.tv_empty);
        tv_opening = findViewById(R.id.tv_opening);

        // A school whose user_id is -1 has no account to follow, so the follow button is hidden
        // for it.
        if (data.getUser_id() == -1) {
            iv_follow_status.setVisibility(View.GONE);
        } else {
            iv_follow_status.setVisibility(View.VISIBLE);
        }
        iv_follow_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //1-已关注
                if (!YxyApp.getUid().equals("-1")) {
                    // is_follow of 1 means already followed, so the tap unfollows; any other value
                    // follows.
                    if (data.getIs_follow() == 1) {
                        unFollow(iv_follow_status);
                    } else {
                        doFollow(iv_follow_status);
                    }
                } else {
                    startActivity(new Intent(SchoolDetailActivity.this, LoginActivity.class));
                }

            }
        });
        iv_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                call();
            }
        });

        rv_class_all = findViewById(R.id.rv_class_all);

        tv_show_comment_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SchoolDetailActivity.this, SchoolCommentAllActivity.class);
                // The comment list receives the school id as a string under "sid".
                intent.putExtra("sid", "" + data.getId());
                startActivity(intent);
            }
        });


        //全部课程
        adapter = new SchoolDetailClassAllAdapter(this);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        rv_class_all.setAdapter(mLRecyclerViewAdapter);
        // The inner list's own pull-to-refresh completes at once with 0; real refreshing is done
        // by the outer SmartRefreshLayout.
        rv_class_all.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                rv_class_all.refreshComplete(0);
            }
        });

        // Nested scrolling is off so the list scrolls together with the outer layout. Load-more is
        // off because getCourseAll replaces the whole list from one response.
        rv_class_all.setNestedScrollingEnabled(false);
        rv_class_all.setLoadMoreEnabled(false);
        //设置布局管理器
        rv_class_all.setLayoutManager(new LinearLayoutManager(this));
        smartRefreshLayout = findViewById(R.id.smartRefreshLayout);

        // Pull-to-refresh reloads both course lists and ends the refresh animation at once,
        // without waiting for the network.
        smartRefreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getGoodCourse();
                getCourseAll();
                smartRefreshLayout.finishRefresh();
            }
        });

        // Load-more has nothing to fetch here, so it only ends the load-more animation.
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                smartRefreshLayout.finishLoadMore();
            }
        });

        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
            }
        });

        tv_opening.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The card-opening dialog is opened for this school's id.
                showOpenXuakaNoDialog("" + data.getId());
            }
        });


        // The banner and static info come from the intent data. getGoodCourse starts the network
        // chain that ends in getCourseAll and showEmpty.
        initBanner();
        initSchoolInfo();
        getGoodCourse();


    }


    private void initSchoolInfo() {
        tv_school_name.setText(data.getName());
        // District and address are joined with no separator.
        tv_address.setText(data.getDistrict() + data.getAddress());
        tv_desc.setText("介绍： " + data.getDescribe());
        tv_star_point.setText("" + data.getRating());
        ll_star_container.removeAllViews();
        // Adding 0.5 before the int cast rounds to the nearest whole star: a rating of 3.6 gives
        // 4.1 and 4 stars, while 3.4 gives 3.9 and 3 stars. One star view is inflated per count.
        int star = (int) (data.getRating() + 0.5);
        for (int i = 0; i < star; i++) {
            View view = View.inflate(this, R.layout.item_big_star, null);
            ll_star_container.addView(view);
        }

        // The icon mirrors is_follow; doFollow and unFollow set the same icons after a change.
        if (data.getIs_follow() == 1) {
            iv_follow_status.setImageResource(R.drawable.icon_followed);
        } else {
            iv_follow_status.setImageResource(R.drawable.icon_attention);
        }
    }

    /**
     * Shows a two-button dialog with the school phone number. The positive button dials at once
     * when CALL_PHONE is held; otherwise it only asks for the permission with request code 100,
     * and the user has to tap again once it is granted.
     */
    private void call() {
        builder = new CustomDialog.Builder(this);
        mDialog = builder.setMessage(data.getTel())
                .setPositiveButton("呼叫", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mDialog.dismiss();
                        String[] permissionsp = {Manifest.permission.CALL_PHONE};
                        if (AndPermission.hasPermission(SchoolDetailActivity.this, permissionsp)) {
                            // Second check through the platform API. If it reports no grant, the
                            // tap ends silently without dialing.
                            if (ActivityCompat.checkSelfPermission(SchoolDetailActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                return;
                            }
                            // ACTION_CALL places the call directly instead of opening the dialer,
                            // which is why the permission is needed.
                            startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + data.getTel())));
                        } else {
                            AndPermission.with(SchoolDetailActivity.this)
                                    .requestCode(100)
                                    .permission(permissionsp)
                                    .send();
                        }

                    }
                })
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mDialog.dismiss();
                    }
                }).createTwoButtonDialog();
        mDialog.show();

    }

    //关注该用户
    private void doFollow(ImageView iv_follow) {
        HomeRepertory repertory = new HomeRepertory();
        repertory.doFollow("" + data.getUser_id()).subscribeWith(new BaseAcSubsriber<BaseResponse>() {
            @Override
            public void onNext(BaseResponse baseResponse) {

            }

            @Override
            public void onError(Throwable t) {
                if (t instanceof NoDataReturnException) {
                    ToastUtils.showShortToast("关注成功");
                    data.setIs_follow(1);
                    iv_follow.setImageResource(R.drawable.icon_followed);
                } else {
                    ToastUtils.showShortToast("关注失败");
                }
            }
        });


    }

    //取消关注该用户
    private void unFollow(ImageView iv_follow) {
        HomeRepertory repertory = new HomeRepertory();
        repertory.unFollow("" + data.getUser_id()).subscribeWith(new BaseAcSubsriber<BaseResponse>() {
            @Override
            public void onNext(BaseResponse baseResponse) {

            }

            @Override
            public void onError(Throwable t) {
                if (t instanceof NoDataReturnException) {
                    ToastUtils.showShortToast("取消关注成功");
                    data.setIs_follow(0);
                    iv_follow.setImageResource(R.drawable.icon_attention);
                } else {
                    ToastUtils.showShortToast("取消关注失败");
                }
            }
        });


    }


    /**
     * Sets up a banner with the single school photo, a 2000 ms auto-play delay and centered
     * indicators. start() must come after all the setters and setImages, as the banner reads its
     * configuration then.
     */
    private void initBanner() {
        //轮播图图片数量
        bannerList.clear();
        bannerList.add(data.getSchool_photo());
        //顶部轮播图
        mBanner = findViewById(R.id.banner);
        //设置图片加载器
        mBanner.setImageLoader(new GlideImageloader());
        //设置是否自动轮播
        mBanner.isAutoPlay(true);
        //设置轮播时间
        mBanner.setDelayTime(2000);
        //设置指示器位置（当banner模式中有指示器时）
        mBanner.setIndicatorGravity(BannerConfig.CENTER);
        //设置轮播视图点击事件
        mBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int i) {

            }
        });
        //设置图片集合
        mBanner.setImages(bannerList);
        //banner设置方法全部调用完毕时最后调用
        mBanner.start();
    }


    /**
     * Requests the recommended courses and rebuilds ll_course_container with one inflated row per
     * course. Each row opens CourseDetailActivity with its bean, and its consult button opens
     * commitDialog for that course id. Both the success and error paths then call getCourseAll, so
     * the full list is always requested after this one finishes.
     */
    private void getGoodCourse() {
        repertory.getGoodCourse("" + data.getId()).subscribeWith(new BaseAcSubsriber<RestFulBaseResponse<ArrayList<SchoolGoodCourseBean>>>() {
            @Override
            public void onNext(RestFulBaseResponse<ArrayList<SchoolGoodCourseBean>> bean) {

                // Old rows are removed first so a pull-to-refresh does not duplicate them.
                ll_course_container.removeAllViews();
                // Set before the loop and cleared below when the list is empty. Example: an empty
                // data list adds no rows and leaves the flag false.
                hasGoodCourseData = true;
                for (int i = 0; i < bean.getData().size(); i++) {

                    View view = View.inflate(SchoolDetailActivity.this, R.layout.item_school_detail_recommend, null);
                    ImageView iv_img = view.findViewById(R.id.iv_img);
                    TextView tv_name = view.findViewById(R.id.tv_name);
                    TextView tv_orignal_price = view.findViewById(R.id.tv_orignal_price);
                    TextView tv_discount_price = view.findViewById(R.id.tv_discount_price);
                    TextView tv_consult = view.findViewById(R.id.tv_consult);
                    tv_name.setText(bean.getData().get(i).getName());
                    tv_orignal_price.setText("原价:" + bean.getData().get(i).getMarket_price());
                    tv_discount_price.setText("特惠价:" + bean.getData().get(i).getPrice());
                    Glide.with(SchoolDetailActivity.this)
                            .load(bean.getData().get(i).getCover())
                            .placeholder(R.drawable.img_placeholder)
                            .transform(new CenterCrop(SchoolDetailActivity.this), new GlideRoundTransform(SchoolDetailActivity.this))
                            .into(iv_img);

                    // The bean and id are copied into locals each iteration so each row's
                    // listeners capture their own course, not the last one.
                    SchoolGoodCourseBean courseBean = bean.getData().get(i);
                    LinearLayout ll_item = view.findViewById(R.id.ll_item);
                    ll_item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(new Intent(SchoolDetailActivity.this, CourseDetailActivity.class));
                            intent.putExtra("courseBean", courseBean);
                            startActivity(intent);
                        }
                    });
                    int id = bean.getData().get(i).getId();
                    tv_consult.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            commitDialog("" + id);
                        }
                    });
                    ll_course_container.addView(view);
                }

                if (bean.getData().size() == 0) {
                    hasGoodCourseData = false;
                }

                // Called here rather than in parallel so hasGoodCourseData is settled before
                // getCourseAll's showEmpty reads it.
                getCourseAll();

            }

            @Override
            public void onError(Throwable t) {
                // A failed request hides the section the same way an empty list does.
                hasGoodCourseData = false;
                getCourseAll();
            }
        });
    }


    /**
     * Replaces the adapter contents with the full course list. Emptiness is judged from
     * meta.pagination.total, not from the list size, and showEmpty is run after both success and
     * error.
     */
    private void getCourseAll() {
        repertory.getCourseAll("" + data.getId()).subscribeWith(new BaseAcSubsriber<RestFulBaseResponse<ArrayList<SchoolCourseAllBean>>>() {
            @Override
            public void onNext(RestFulBaseResponse<ArrayList<SchoolCourseAllBean>> schoolCourseAllBeanBaseResponse) {

                hasCourseAllData = true;
                adapter.clear();
                adapter.addAll(schoolCourseAllBeanBaseResponse.getData());
                mLRecyclerViewAdapter.notifyDataSetChanged();
                smartRefreshLayout.finishRefresh();
                // Example: a total of 0 clears the flag even though the adapter was just refilled,
                // so the section is hidden.
                if (schoolCourseAllBeanBaseResponse.getMeta().getPagination().getTotal() == 0) {
                    hasCourseAllData = false;
                }
                showEmpty();
            }

            @Override
            public void onError(Throwable t) {
                hasCourseAllData = false;
                showEmpty();
            }
        });
    }

    /**
     * Sets section visibility from the two flags. Each section shows only when its flag is true.
     * When both are false, tv_empty shows, unless the school's allow_apply is 1, in which case the
     * card-opening button tv_opening shows instead. Example: no courses and allow_apply 0 gives
     * only the empty text.
     */
    private void showEmpty() {
        // Hidden first so it only reappears in the both-empty branch below.
        tv_empty.setVisibility(View.GONE);
        if (hasGoodCourseData) {
            ll_good_course.setVisibility(View.VISIBLE);
        } else {
            ll_good_course.setVisibility(View.GONE);
        }

        if (hasCourseAllData) {
            ll_all_course.setVisibility(View.VISIBLE);
        } else {
            ll_all_course.setVisibility(View.GONE);
        }

        if (!hasGoodCourseData && !hasCourseAllData) {
            ll_good_course.setVisibility(View.GONE);
            ll_all_course.setVisibility(View.GONE);
            tv_empty.setVisibility(View.VISIBLE);



            if (data.getAllow_apply() == 1){
                tv_empty.setVisibility(View.GONE);
                tv_opening.setVisibility(View.VISIBLE);
            }else {
                tv_empty.setVisibility(View.VISIBLE);
                tv_opening.setVisibility(View.GONE);

            }

        }

    }

    /**
     * 即刻预约
     */
    private void commitDialog(String id) {
        //创建Dialog并设置样式主题
        final Button btn_cancel, btn_commit;
        final EditText et_name, et_phone;
        // Builds an appointment dialog with name and phone fields for one course id. Commit only
        // proceeds when both trimmed fields are non-empty; it then sends the consult request and
        // closes the dialog without waiting for the result.
        View view = View.inflate(this, R.layout.dialog_appointment, null);
        btn_cancel = view.findViewById(R.id.btn_cancel);
        btn_commit = view.findViewById(R.id.btn_commit);
        et_name = view.findViewById(R.id.et_name);
        et_phone = view.findViewById(R.id.et_phone);
        final Dialog dialog = new Dialog(this, R.style.Theme_Normall);
        dialog.setContentView(view);
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay(); //为获取屏幕宽、高
        // The dialog's current attributes are read and set back unchanged, so the dialog keeps its
        // theme's size and position.
        android.view.WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); //获取对话框当前的参数值
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setAttributes(p);
        dialog.show();
        btn_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimming makes a whitespace-only entry count as empty.
                String name = et_name.getText().toString().trim();
                String phone = et_phone.getText().toString().trim();
                if (name.equals("")) {
                    ToastUtils.showShortToast("姓名不能为空");
                } else if (phone.equals("")) {
                    ToastUtils.showShortToast("电话不能为空");
                } else {
                    // The consult type is sent as the literal "on-line " string, trailing space
                    // included.
                    doConsult(id, "on-line ", name, phone);
                    dialog.dismiss();
                }
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Submits a consult for the given course id. A NoDataReturnException is the success signal and
     * shows a success toast; any other error shows its own message.
     */
    private void doConsult(String id, String consult_type, String patriarch_name, String phone) {
        repertory.doConsult(id, consult_type, patriarch_name, phone).subscribeWith(new BaseAcSubsriber<BaseResponse>() {
            @Override
            public void onNext(BaseResponse baseResponse) {


            }

            @Override
            public void onError(Throwable t) {
                if (t instanceof NoDataReturnException) {
                    ToastUtils.showShortToast("提交成功！");
                } else {
                    ToastUtils.showShortToast(t.getMessage());
                }
            }
        });
    }


//申请开卡

    private void openingXuakaNo(String school_id, String principal, String phone_num, String key, String verification_code) {
        // Submits the card-opening request with school id, contact name, phone, the key from the
        // SMS response and the entered code. A NoDataReturnException means success: the opening
        // button is hidden and a confirmation toast appears. Other errors show their message.
        repertory.openingXuakaNo(school_id,principal,phone_num,key,verification_code).subscribeWith(new BaseAcSubsriber<BaseResponse>() {
            @Override
            public void onNext(BaseResponse baseResponse) {


            }

            @Override
            public void onError(Throwable t) {
                if (t instanceof NoDataReturnException) {
                    tv_opening.setVisibility(View.GONE);
                    ToastUtils.showShortToast("预留电话号码成功，平台将尽快与您联系" );
                } else {
                    ToastUtils.showShortToast(t.getMessage());
                }
            }
        });

    }

    /**
     * Shows the card-opening dialog with name, phone and SMS-code fields. Commit checks name,
     * phone, code and then sendMsgBean, stopping at the first failure with a toast. Only when all
     * pass does it call openingXuakaNo and close the dialog.
     */
    private void showOpenXuakaNoDialog(String id){
        View view = View.inflate(this, R.layout.dialog_show_open_xueka_no, null);
        Button btn_cancel = view.findViewById(R.id.btn_cancel);
        Button btn_commit = view.findViewById(R.id.btn_commit);

        EditText et_name = view.findViewById(R.id.et_name);
        EditText et_phone = view.findViewById(R.id.et_phone);
        EditText et_sms = view.findViewById(R.id.et_sms);
        TextView tv_sms = view.findViewById(R.id.tv_sms);

        final Dialog dialog = new Dialog(this, R.style.Theme_Normall);
        dialog.setContentView(view);
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay(); //为获取屏幕宽、高
        android.view.WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); //获取对话框当前的参数值
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setAttributes(p);
        dialog.show();


//发送验证码

        tv_sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The phone is read at tap time, so the code goes to whatever number is in the
                // field then.
                getSms(et_phone,tv_sms);
            }
        });

        btn_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name = et_name.getText().toString().trim();
                String phone = et_phone.getText().toString().trim();
                String code = et_sms.getText().toString().trim();
                if (name.equals("")) {
                    ToastUtils.showShortToast("姓名不能为空");
                } else if (phone.equals("")) {
                    ToastUtils.showShortToast("电话不能为空");
                }else if (code.equals("")){
                    ToastUtils.showShortToast("验证码不能为空");
                }else if (null == sendMsgBean){
                    ToastUtils.showShortToast("请获取验证码");
                } else {
                    openingXuakaNo(id, name, phone, sendMsgBean.getKey(), code);
                    dialog.dismiss();
                }
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });


    }


    //获取验证码
    private void getSms(EditText et_phone,TextView tv_sms) {
        // Requests an SMS code for the entered phone with the "reserve" purpose. An empty phone
        // only shows a toast. On success it shows a toast, starts the resend countdown and keeps
        // the response for its key.
        String phone = et_phone.getText().toString().trim();

        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShortToast("请填写手机号码");
        } else {

            LoginRemoteRepertory repertory = new LoginRemoteRepertory();
            repertory.getSms(phone,"reserve").subscribe(new BaseAcSubsriber<SendMsgBean>() {
                @Override
                public void onNext(SendMsgBean baseResponse) {
                    ToastUtils.showShortToast("验证码已发送");
                    countDown(tv_sms);
                    sendMsgBean = baseResponse;

                }

                @Override
                public void onError(Throwable t) {
                    ToastUtils.showShortToast(t.getMessage());
                }
            });
        }
    }

    /**
     * Latest countdown subscription, kept so onDestroy can stop the timer from updating tv_sms
     * after the activity is gone.
     */
    private Disposable countDownDisposable;

    @Override
    protected void onDestroy() {
        // Null when no SMS was ever sent, so there is nothing to dispose.
        if (countDownDisposable != null) {
            countDownDisposable.dispose();
        }
        super.onDestroy();
    }

    /**
     * Disables the resend button and counts down once per second. Example: interval emits 0 right
     * away and take(60) stops after 59, so the label goes from 60 down to 1 over about 59 seconds.
     * onComplete then makes the button clickable again.
     */
    private void countDown(TextView tv_sms) {
        tv_sms.setClickable(false);
        tv_sms.setSelected(false);
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(60)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(@io.reactivex.annotations.NonNull Disposable d) {
                        countDownDisposable = d;
                    }

                    @Override
                    public void onNext(@io.reactivex.annotations.NonNull Long aLong) {
                        tv_sms.setText("重新发送" + (60 - aLong));
                    }

                    @Override
                    public void onError(@io.reactivex.annotations.NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        // Restores the clickable and selected state and the original label once
                        // the 60 ticks are done.
                        tv_sms.setClickable(true);
                        tv_sms.setSelected(true);
                        tv_sms.setText("获取验证码");
                    }
                });
    }


    /**
     * Opens a bottom share sheet. The friend and moments options build the same web-page message
     * from the school's id, name and description. They differ only in the scene passed on, the 0
     * and 1 that the fallback branches name as WXSceneSession and WXSceneTimeline.
     */
    public void share() {
        View view = View.inflate(this, R.layout.dialog_share, null);
        LinearLayout ll_friend = view.findViewById(R.id.ll_friend);
        LinearLayout ll_circle = view.findViewById(R.id.ll_circle);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        final Dialog dialog = new Dialog(this, R.style.Theme_Normall);
        dialog.setContentView(view);
        dialog.show();

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
        dialogWindow.setWindowAnimations(R.style.AnimationTranslate); // 添加动画

        WindowManager wm = getWindowManager();
        dialogWindow.setGravity(Gravity.BOTTOM);
        Display d = wm.getDefaultDisplay(); // 获取屏幕宽、高度
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
        // Width is set to the full screen width so the sheet spans the bottom edge.
        p.width = d.getWidth() * 1; // 宽度设置为屏幕

        dialog.getWindow().setAttributes(p); // 设置生效

        ll_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The API is created and registered lazily on first use and reused afterwards.
                if (mWeixinAPI == null) {
                    mWeixinAPI = WXAPIFactory.createWXAPI(SchoolDetailActivity.this, WX_APP_ID, true);
                    mWeixinAPI.registerApp(WX_APP_ID);
                }

                // Without the WeChat client installed, only a toast is shown and the sheet stays
                // open.
                if (!mWeixinAPI.isWXAppInstalled()) {
                    ToastUtils.showShortToast("请安装微信客户端");
                } else {

                    WXWebpageObject webpage = new WXWebpageObject();
                    // The share link carries the school id as its query parameter.
                    webpage.webpageUrl = "http://h5.share-site.example/#/school_home?id="+data.getId();
                    WXMediaMessage msg = new WXMediaMessage(webpage);
                    msg.title = data.getName();
                    msg.description = data.getDescribe();
                    try {
//                  获取缩略图
                        if (data != null){
                            // The thumbnail loads asynchronously, so the request is sent later
                            // from getBitmapFromUrl, after the sheet below has already closed.
                            getBitmapFromUrl(msg,data.getLogo(),0);
                        }else {
                            Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.placeholder);
                            Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, 150, 150, true);
                            msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                            req.transaction = buildTransaction("webpage");
                            req.message = msg;
                            req.scene = SendMessageToWX.Req.WXSceneSession;
                            mWeixinAPI.sendReq(req);
                        }


                        dialog.dismiss();

                        YxyApp.publishId = "" + bean.getId();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });

        ll_circle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mWeixinAPI == null) {
                    mWeixinAPI = WXAPIFactory.createWXAPI(SchoolDetailActivity.this, WX_APP_ID, true);
                    mWeixinAPI.registerApp(WX_APP_ID);
                }

                if (!mWeixinAPI.isWXAppInstalled()) {
                    ToastUtils.showShortToast("请安装微信客户端");
                } else {

                    WXWebpageObject webpage = new WXWebpageObject();
                    webpage.webpageUrl = "http://h5.share-site.example/#/school_home?id="+data.getId();
                    WXMediaMessage msg = new WXMediaMessage(webpage);
                    msg.title = data.getName();
                    msg.description = data.getDescribe();
                    try {
//                  获取缩略图
                        if (data != null){
                            // Scene 1 sends the same message to moments instead of a chat.
                            getBitmapFromUrl(msg,data.getLogo(),1);
                        }else {
                            Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.placeholder);
                            Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, 150, 150, true);
                            msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                            req.transaction = buildTransaction("webpage");
                            req.message = msg;
                            req.scene = SendMessageToWX.Req.WXSceneTimeline;
                            mWeixinAPI.sendReq(req);
                        }


                        dialog.dismiss();

                        YxyApp.publishId = "" + bean.getId();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Loads the image at url as a bitmap with Glide and sends the share request once it is ready.
     * On success the loaded image is scaled to a 150x150 thumbnail. If loading fails, the bundled
     * placeholder drawable is scaled to 150x150 instead. Either path sends exactly one request for
     * the given scene.
     */
    private void getBitmapFromUrl(final WXMediaMessage msg, String url,int scene) {
        Glide.with(this).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                // Both sides are fixed at 150, so a non-square image is stretched rather than
                // cropped.
                Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
                msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("webpage");
                req.message = msg;
                // The int scene comes straight from the caller: 0 for the friend option, 1 for
                // moments.
                req.scene = scene;
                mWeixinAPI.sendReq(req);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.placeholder);
                Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, 150, 150, true);
                msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("webpage");
                req.message = msg;
                req.scene = scene;
                mWeixinAPI.sendReq(req);
            }
        });

    }

    private String buildTransaction(final String type) {
        // Example: type "webpage" gives "webpage" followed by the current millisecond count. A
        // null type gives the count alone.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
