/*
 * Splash screen that shows a server-supplied ad image with a four-second countdown and then opens
 * MainActivity. The flag isRunning is shared by three paths: the delayed runnable launches
 * MainActivity only while it is true, and tapping the countdown text or the ad sets it false.
 * Tapping the text opens MainActivity and finishes at once. Tapping the ad opens
 * WebViewDetailActivity with the ad's url and leaves this activity in place.
 */
package com.velnono.yxy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velnono.yxy.MainActivity;
import com.velnono.yxy.R;
import com.velnono.yxy.base.BaseAcSubsriber;
import com.velnono.yxy.base.BaseActivity;
import com.velnono.yxy.base.BaseResponse;
import com.velnono.yxy.bean.WelcomeAdBean;
import com.velnono.yxy.repertory.HomeRepertory;

public class AdActivity extends BaseActivity {
    private HomeRepertory repertory;
    private ImageView iv_ad;
    private TextView tv_time;
    private RelativeLayout rl_skip;
    private MyCountDownTimer timer;
    private boolean isRunning = true;
    private Handler handler = new Handler();

    /**
     * Rewrites the skip label on each tick with the whole seconds left; integer division
     * truncates, so 3999 ms remaining shows "3s". onFinish sets "0s" at the end.
     */
    class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            tv_time.setText("0s 跳过");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            tv_time.setText((millisUntilFinished / 1000) + "s 跳过");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad);
        repertory = new HomeRepertory();
        tv_time = (TextView) findViewById(R.id.tv_time);
        iv_ad = (ImageView) findViewById(R.id.iv_ad);
        rl_skip = (RelativeLayout) findViewById(R.id.rl_skip);
        // Shown until the timer's first onTick replaces it.
        tv_time.setText("4s 跳过");
        // getAd returns before the ad arrives, so the countdown and the delayed launch below start
        // whether or not the ad loads.
        getAd();
        timer = new MyCountDownTimer(4000, 1000);
        timer.start();
        // 倒计时结束后若未被跳过则进入主页
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isRunning) {
                    startActivity(new Intent(AdActivity.this, MainActivity.class));
                    finish();
                }
            }
        }, 4000);
        tv_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the flag makes the pending runnable do nothing if it still fires before
                // onDestroy removes it.
                isRunning = false;
                startActivity(new Intent(AdActivity.this, MainActivity.class));
                finish();
            }
        });

    }

    private void getAd() {
        // On success the image is loaded with Glide and the ad becomes tappable. On error nothing
        // is shown and the countdown still leads to MainActivity.
        repertory.getWelcomeAd().subscribeWith(new BaseAcSubsriber<BaseResponse<WelcomeAdBean>>() {
            @Override
            public void onNext(final BaseResponse<WelcomeAdBean> welcomeAdBeanBaseResponse) {
                Glide.with(AdActivity.this).load(welcomeAdBeanBaseResponse.getData().getPath()).asBitmap().into(iv_ad);
                iv_ad.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clearing isRunning stops the automatic launch. This activity is not
                        // finished, so going back from the web page lands here, where the time
                        // text still opens MainActivity.
                        isRunning = false;
                        Intent intent = new Intent(AdActivity.this, WebViewDetailActivity.class);
                        intent.putExtra("url", welcomeAdBeanBaseResponse.getData().getUrl());
                        intent.putExtra("title", "示例平台");
                        startActivity(intent);
                    }
                });
            }

            @Override
            public void onError(Throwable t) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops onTick from writing to views after the activity is destroyed, and the
        // delayed launch from opening MainActivity after the user has left.
        if (timer != null) {
            timer.cancel();
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
