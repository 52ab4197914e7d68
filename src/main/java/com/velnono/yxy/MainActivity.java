package com.velnono.yxy;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnono.yxy.activity.TabManageActivity;
import com.velnono.yxy.base.BaseAcSubsriber;
import com.velnono.yxy.base.BaseActivity;
import com.velnono.yxy.base.BaseResponse;
import com.velnono.yxy.bean.RecommendNewstMsgBean;
import com.velnono.yxy.bean.VersionBean;
import com.velnono.yxy.fragment.CommunityFragment;
import com.velnono.yxy.fragment.HomeFragment;
import com.velnono.yxy.fragment.UserFragment;
import com.velnono.yxy.repertory.CommunityRepertory;
import com.velnono.yxy.repertory.HomeRepertory;
import com.velnono.yxy.utils.DialogUtils;
import com.velnono.yxy.utils.NotificationsUtils;
import com.velnono.yxy.utils.ToastUtils;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    LinearLayout tab_find;
    LinearLayout tab_community;
    LinearLayout tab_user;

    FrameLayout fl_content;
    TextView tv_me;
    TextView tv_community;
    TextView tv_find;
    private SharedPreferences pref;

    private LinearLayout ll_add_tab;

    private LinearLayout ll_find;
    private Boolean isFindOpen = false;

    private HomeFragment mHomeFragment;
    private CommunityFragment mCommunityFragment;

    private UserFragment mMineFragment;

    private HomeRepertory repertory;
    private TextView tv_dynamic_count;

    /**
     * 1 为首页
     * 3为社区
     * 4为用户
     */
    private int whichTap = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setSteepStatusBar(true);
        setContentView(R.layout.activity_main);
        repertory = new HomeRepertory();


        tab_find = (LinearLayout) findViewById(R.id.tab_find);
        tab_community = (LinearLayout) findViewById(R.id.tab_community);
        tab_user = (LinearLayout) findViewById(R.id.tab_user);
        ll_add_tab = (LinearLayout) findViewById(R.id.ll_add_tab);

        tv_find = (TextView) findViewById(R.id.tv_find);
        tv_community = (TextView) findViewById(R.id.tv_community);
        tv_dynamic_count = (TextView) findViewById(R.id.tv_dynamic_count);
        tv_me = (TextView) findViewById(R.id.tv_me);
        ll_find = (LinearLayout) findViewById(R.id.ll_find);

        pref = getSharedPreferences("tabmanage", MODE_PRIVATE);
        isFindOpen = pref.getBoolean("isFindOpen", true);

        //两个按钮的变化
        if(isFindOpen == true){
            ll_find.setVisibility(View.VISIBLE);
            ll_add_tab.setVisibility(View.GONE);

            mHomeFragment = new HomeFragment();
            tab_find.setOnClickListener(this);
        }else{
            ll_find.setVisibility(View.GONE);
            ll_add_tab.setVisibility(View.VISIBLE);

            ll_add_tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(MainActivity.this,TabManageActivity.class));
                }
            });
        }
        mCommunityFragment = new CommunityFragment();
        mMineFragment = new UserFragment();

        tab_community.setSelected(true);


        tab_community.setOnClickListener(this);
        tab_user.setOnClickListener(this);

        setDefaultFragment(); //设置默认显示的fragment

        checkNotifySetting();
        //检查版本更新
        updateVersion();
        getRecomendNewestMsg();
    }

    /**
     * 设置默认显示的 Fragment
     */
    private void setDefaultFragment() {
        tab_community.setSelected(true);
        tv_community.setTextColor(Color.parseColor("#333333"));

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(R.id.fl_content, mCommunityFragment);
        transaction.commit();
    }

    @Override
    public void onClick(View v) {
        //创建一个FragmentManager对象
        FragmentManager fm = getSupportFragmentManager();

        //创建FragmentTransaction事物管理器，用于管理多个Fragment
        FragmentTransaction transaction = fm.beginTransaction();
        //先把所有的Fragment 以及 Tab下按钮全部隐藏
        if (isFindOpen) {
            transaction.hide(mHomeFragment);
            tab_find.setSelected(false);
            tv_find.setTextColor(Color.parseColor("#999999"));
        }
        transaction.hide(mCommunityFragment);
        transaction.hide(mMineFragment);
        tab_community.setSelected(false);
        tab_user.setSelected(false);
        tv_community.setTextColor(Color.parseColor("#999999"));

        tv_me.setTextColor(Color.parseColor("#999999"));
        switch (v.getId()) {
            case R.id.tab_community:
                doubleClick();
                setTab_community(transaction);
                break;
            case R.id.tab_find:
                setTab_home(transaction);
                break;
            case R.id.tab_user:
                setTab_user(transaction);
                //刷新数据
                mMineFragment.getUserInfo();
                break;
        }
        //不要忘记提交事物哈
        transaction.commit();
    }

    private void setTab_home(FragmentTransaction transaction) {
        whichTap = 1;
        tab_find.setSelected(true);

        tv_find.setTextColor(Color.parseColor("#333333"));
        if (!mHomeFragment.isAdded()) {
            transaction.add(R.id.fl_content, mHomeFragment);
            transaction.show(mHomeFragment);
        } else {
            transaction.show(mHomeFragment);
        }
    }

    private void setTab_community(FragmentTransaction transaction) {
        whichTap = 3;
        tab_community.setSelected(true);
        tv_community.setTextColor(Color.parseColor("#333333"));
        if (!mCommunityFragment.isAdded()) {
            transaction.add(R.id.fl_content, mCommunityFragment);
            transaction.show(mCommunityFragment);
        } else {
            transaction.show(mCommunityFragment);
        }
    }

    private void setTab_user(FragmentTransaction transaction) {
        whichTap = 4;
        tab_user.setSelected(true);
        tv_me.setTextColor(Color.parseColor("#333333"));
        if (!mMineFragment.isAdded()) {
            transaction.add(R.id.fl_content, mMineFragment);
            transaction.show(mMineFragment);
        } else {
            transaction.show(mMineFragment);
        }
    }

    private void getRecomendNewestMsg() {
        CommunityRepertory repertory = new CommunityRepertory();
        repertory.getRecomendNewestMsg().subscribeWith(new BaseAcSubsriber<RecommendNewstMsgBean>() {
            @Override
            public void onNext(RecommendNewstMsgBean recommendNewstMsgBean) {
                //实现小红点
                int count = recommendNewstMsgBean.getUnread_issues();
                if (count == 0) {//为0便不显示，不为0则显示
                    tv_dynamic_count.setVisibility(View.GONE);
                } else {
                    tv_dynamic_count.setVisibility(View.VISIBLE);
                    tv_dynamic_count.setText(count + "");
                }
            }

            @Override
            public void onError(Throwable t) {
                tv_dynamic_count.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onBackPressed() {
        exitBy2Click();
    }

    private boolean isExit;

    private void exitBy2Click() {
        if (!isExit) {
            isExit = true;
            ToastUtils.showShortToast("再按一次退出程序");
            ScheduledExecutorService executorService =
                    new ScheduledThreadPoolExecutor(1);
            executorService.schedule(new Runnable() {
                @Override
                public void run() {
                    isExit = false;
                }
            }, 2, TimeUnit.SECONDS);
        } else {
            finish();
        }
    }

    private boolean isDoubleClick;

    //双击tab刷新
    public void doubleClick() {
        if (!isDoubleClick) {
            isDoubleClick = true;
            ScheduledExecutorService executorService =
                    new ScheduledThreadPoolExecutor(1);
            executorService.schedule(new Runnable() {
                @Override
                public void run() {
                    isDoubleClick = false;
                }
            }, 2, TimeUnit.SECONDS);
        } else {
            mCommunityFragment.getFragmentTab();

            doRead();
        }


    }

    //小标志已读
    public void doRead() {
        //未登陆不需要把小点点变灰色
        if(tv_dynamic_count.isShown()&&YxyApp.getUid().equals("-1")){
            return;
        }else{
            HomeRepertory repertory = new HomeRepertory();
            repertory.doRead().subscribeWith(new BaseAcSubsriber<BaseResponse>() {
                @Override
                public void onNext(BaseResponse baseResponse) {
                    tv_dynamic_count.setVisibility(View.GONE);
                }

                @Override
                public void onError(Throwable t) {
                    tv_dynamic_count.setVisibility(View.GONE);
                }
            });
        }
    }


    private AlertDialog dialog;

    /**
     * 是否打开了通知， 未打开的话，要跳转去打开
     */
    private void checkNotificationiSOpen() {
        if (!NotificationsUtils.isNotificationEnabled(this)) {
            dialog = DialogUtils.show(this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent localIntent = new Intent();
                    localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    if (Build.VERSION.SDK_INT >= 9) {
                        localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        localIntent.setData(Uri.fromParts("package", getPackageName(), null));
                    } else if (Build.VERSION.SDK_INT <= 8) {
                        localIntent.setAction(Intent.ACTION_VIEW);

                        localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                        localIntent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());

                    }
                    startActivity(localIntent);
                }
            }, "检测到您没有打开通知权限，是否去打开？");
        }
    }


    /**
     * 通知未开启时，提示跳转到通知设置页
     */
    private void checkNotifySetting() {
        NotificationManagerCompat manager = NotificationManagerCompat.from(this);
        boolean isOpened = manager.areNotificationsEnabled();
        if (!isOpened) {
            dialog = DialogUtils.show(this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                        intent.putExtra("android.provider.extra.APP_PACKAGE", getPackageName());
                        intent.putExtra("android.provider.extra.CHANNEL_ID", getApplicationInfo().uid);
                        intent.putExtra("app_package", getPackageName());
                        intent.putExtra("app_uid", getApplicationInfo().uid);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Intent intent = new Intent();
                        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        Uri uri = null;
                        uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                    }
                    dialog.dismiss();
                }
            }, "检测到您没有打开通知权限，是否去打开？");

        }

    }

    //获取当前版本号
    private float getAppVersion() {
        PackageInfo info = null;
        try {
            info = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return Float.valueOf(info.versionName);
    }


    private void updateVersion() {
        repertory.updateVersion().subscribeWith(new BaseAcSubsriber<VersionBean>() {
            @Override
            public void onNext(VersionBean versionBean) {
                if (Float.parseFloat(versionBean.getVersion()) > getAppVersion()) {
                    showVersionUpdate(versionBean.getDown());
                }
            }

            @Override
            public void onError(Throwable t) {
            }
        });
    }

    public void showVersionUpdate(final String url) {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.getWindow().setContentView(R.layout.layout_dialog);
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.tv_ensure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Uri myBlogUri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, myBlogUri);
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                } else {
                    ToastUtils.showShortToast("请先安装浏览器再下载");
                }
            }
        });
        ((TextView) dialog.findViewById(R.id.tv_content)).setText("有新版本可更新！");
    }


}
