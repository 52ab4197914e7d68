package com.velnono.yxy.activity;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.Log;

import com.velnono.yxy.MainActivity;
import com.velnono.yxy.R;
import com.velnono.yxy.YxyApp;
import com.velnono.yxy.base.BaseAcSubsriber;
import com.velnono.yxy.base.BaseActivity;
import com.velnono.yxy.base.BaseResponse;
import com.velnono.yxy.bean.LocationInfo;
import com.velnono.yxy.bean.new_model.IPLocation;
import com.velnono.yxy.bean.new_model.UnReadMsg;
import com.velnono.yxy.repertory.HomeRepertory;
import com.velnono.yxy.utils.AndroidDeviceUtil;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.List;

/**
 * Splash screen. It asks for permissions and loads the cached user and token. It starts the
 * location, unread-count and install requests, then opens the splash ad (AdActivity) after 3000 ms.
 */
public class WelcomeActivity extends BaseActivity {
    SharedPreferences pref;
    private String TAG = "WelcomeActivity";
    Boolean isFirstIn = false;
    private boolean isTimerRunning = false;
    private HomeRepertory repertory;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);


        repertory = new HomeRepertory();
        pref = getSharedPreferences("welcome", MODE_PRIVATE);
        // Reads true until the delayed task below has written false once.
        isFirstIn = pref.getBoolean("isFirstIn", true);
        String[] permission = new String[]{
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.MODIFY_AUDIO_SETTINGS,
                Manifest.permission.READ_SMS};
        // Request code 100 is matched in listener.onSucceed, and results arrive through
        // onRequestPermissionsResult. The 3 s timer does not wait for the user's answer.
        AndPermission.with(this)
                .requestCode(100)
                .permission(permission)
                .send();

        // These run before the getUid() check below.
        YxyApp.initUserInfo();
        YxyApp.initTokenInfo();
        //延迟3秒
        handler = new Handler();
        // Fires after 3000 ms whether or not the network calls have returned. isFirstIn is cleared
        // only after AdActivity has been started.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                startActivity(new Intent(WelcomeActivity.this, AdActivity.class));
                finish();
                SharedPreferences pref = getSharedPreferences("welcome", MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putBoolean("isFirstIn", false);
                // commit() writes synchronously, so the flag is on disk before the task ends.
                editor.commit();
            }
        }, 3000);


        getLocation();
        // With uid "-1" no request is sent and the count is set to 0.
        if (!YxyApp.getUid().equals("-1")) {
            getUnReadMsg();
        } else {
            YxyApp.unReadMsg = 0;
        }

        //获取手机唯一标识
        addInstall();


    }

    /**
     * Both location fields get the same bean instance. On error they keep their previous values.
     */
    private void getLocation() {
        repertory.getLocation().subscribeWith(new BaseAcSubsriber<IPLocation>() {
            @Override
            public void onNext(IPLocation ipLocation) {
                LocationInfo bean = new LocationInfo();
                bean.setCity(ipLocation.getCity());
                bean.setCityCode(ipLocation.getCity_code());
                YxyApp.locationInfo2 = bean;
                YxyApp.locationInfo = bean;

            }

            @Override
            public void onError(Throwable t) {


            }
        });
    }

    /**
     * On error YxyApp.unReadMsg keeps its previous value.
     */
    private void getUnReadMsg() {
        repertory.getUnReadMsg().subscribeWith(new BaseAcSubsriber<UnReadMsg>() {
            @Override
            public void onNext(UnReadMsg unReadMsg) {
                YxyApp.unReadMsg = unReadMsg.getUnread_issues();
            }

            @Override
            public void onError(Throwable t) {

            }
        });
    }

    private void addInstall() {
        // Sends the Android ID. The response body is not used.
        repertory.addInstall(AndroidDeviceUtil.getAndroidID(this)).subscribeWith(new BaseAcSubsriber<BaseResponse>() {
            @Override
            public void onNext(BaseResponse baseResponse) {

            }

            @Override
            public void onError(Throwable t) {
                Log.i("addInstall", "success==" + AndroidDeviceUtil.getAndroidID(WelcomeActivity.this));
            }
        });
    }

    private PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantedPermissions) {
            // 权限申请成功回调。
            // 这里的requestCode就是申请时设置的requestCode。
            // 和onActivityResult()的requestCode一样，用来区分多个不同的请求。
            if (requestCode == 100) {
                Log.i("===", "33333");
            }

        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // 权限申请失败回调。
            // 是否有不再提示并拒绝的权限。
            if (AndPermission.hasAlwaysDeniedPermission(WelcomeActivity.this, deniedPermissions)) {

            }
        }
    };


    @Override
    protected void onDestroy() {
        // Leaving before the 3 s are up cancels the delayed task, so the ad does not open later.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards the result to AndPermission so that listener gets onSucceed or onFailed.
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, listener);
    }
}
