/*
 * Collects a real name, an ID card number and two ID photos, then submits them together for
 * account verification. Tapping either photo area records in fronFlag which slot is being filled
 * and opens a bottom dialog offering camera, album or cancel. The chosen image comes back through
 * onActivityResult, which uses fronFlag to show it and to store its path in imgUrl1 or imgUrl2.
 * The submit action checks all four inputs, then passes the two paths, handheld photo first, to
 * uploadAuthInfo, which sends them through UserRepertory.
 */
package com.velnono.yxy.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velnono.yxy.R;
import com.velnono.yxy.base.BaseAcSubsriber;
import com.velnono.yxy.base.BaseActivity;
import com.velnono.yxy.base.BaseResponse;
import com.velnono.yxy.repertory.UserRepertory;
import com.velnono.yxy.utils.ImagePicker;
import com.velnono.yxy.utils.ToastUtils;
import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;
import java.util.List;

/**
 * 西软用户认证
 */

public class AuthenticationActivity extends BaseActivity {
    /**
     * Reused buffer for the upload, rebuilt on every submit so that index 0 is always the handheld
     * photo and index 1 the front photo.
     */
    private List<String> imgList = new ArrayList<>();
    private UserRepertory repertory;
    private RelativeLayout rl_authentication1;
    private RelativeLayout rl_authentication2;

    private ImageView iv_authentication1;
    private ImageView iv_authentication2;
    private EditText et_name;
    private EditText et_id_card;
    /**
     * Created lazily by whichever path needs it first (camera, album or activity result), so
     * onActivityResult can still build one if the dialog never created it in this instance.
     */
    private ImagePicker picturePicker;
    /**
     * Must be set before the picker starts, because onActivityResult reads it to choose the slot;
     * any value other than 1 or 2 drops the returned image.
     */
    private int fronFlag = 1; //照片标志位  1 手持身份证照 2 正面身份证照
    /**
     * Paths of the chosen images; an empty string means no photo yet and blocks submission.
     */
    private String imgUrl1 = "";
    private String imgUrl2 = "";
    private TextView tv_title_right;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authentication);
        // Below API 21 (Lollipop) the view_status view is removed from layout.
        if (Build.VERSION.SDK_INT < 21) {
            findViewById(R.id.view_status).setVisibility(View.GONE);
        }
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText("西软号认证");
        RelativeLayout rv_back = findViewById(R.id.rv_back);
        rv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_title_right = findViewById(R.id.tv_title_right);
        tv_title_right.setText("提交");
        tv_title_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = et_name.getText().toString().trim();
                String idCard = et_id_card.getText().toString().trim();
                // Checks run in the order name, ID number, handheld photo, front photo; only the
                // first missing input is reported and nothing is sent.
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.showShortToast("请填写真实姓名");
                    return;
                } else if (TextUtils.isEmpty(idCard)) {
                    ToastUtils.showShortToast("请填写身份证号");
                    return;
                } else if (TextUtils.isEmpty(imgUrl1)) {
                    ToastUtils.showShortToast("请添加手持身份证照");
                    return;
                } else if (TextUtils.isEmpty(imgUrl2)) {
                    ToastUtils.showShortToast("请添加正面身份证照");
                    return;
                }
                // Clearing first keeps repeated taps, such as a retry after a failed upload, from
                // growing the list past two entries.
                imgList.clear();
                imgList.add(imgUrl1.replace("file://", ""));
                imgList.add(imgUrl2.replace("file://", ""));
                Log.i("===", imgList.get(0));
                Log.i("===", imgList.get(1));
                uploadAuthInfo(imgList, name, idCard, AuthenticationActivity.this);
            }
        });
        repertory = new UserRepertory();
        rl_authentication1 = findViewById(R.id.rl_authentication1);
        rl_authentication2 = findViewById(R.id.rl_authentication2);

        iv_authentication1 = findViewById(R.id.iv_authentication1);
        iv_authentication2 = findViewById(R.id.iv_authentication2);

        et_name = findViewById(R.id.et_name);
        et_id_card = findViewById(R.id.et_id_card);
        rl_authentication1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the dialog opens so the picked image lands in the handheld-photo
                // slot.
                fronFlag = 1;
                showDialog();
            }
        });
        rl_authentication2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same for the front-photo slot.
                fronFlag = 2;
                showDialog();
            }
        });
    }


    private void showDialog() {
        View view1 = View.inflate(this, R.layout.dialog_take_select_photo, null);
        TextView tv_take_photo = view1.findViewById(R.id.tv_take_photo);
        TextView tv_select_photo = view1.findViewById(R.id.tv_select_photo);
        TextView tv_cancel = view1.findViewById(R.id.tv_cancel);
        final Dialog dialog = new Dialog(this, R.style.Theme_Normall);
        dialog.setContentView(view1);

        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // The width is set to the full display width and the gravity to bottom, so the dialog
        // spans the screen along its bottom edge; setAttributes then applies the edited lp to the
        // window.
        lp.width = display.getWidth();

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.AnimationTranslate);
        dialogWindow.setAttributes(lp);
        dialog.show();


        tv_take_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] permissions = {
                        Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE
                };
                // Camera capture needs the camera permission plus both storage permissions. When
                // they are held, the picker starts and the dialog closes. Otherwise only the
                // request with code 100 is sent and the dialog stays open, so the option must be
                // tapped again after granting.
                if (AndPermission.hasPermission(AuthenticationActivity.this, permissions)) {
                    if (picturePicker == null) picturePicker = new ImagePicker(AuthenticationActivity.this);
                    picturePicker.selectCamera();
                    dialog.dismiss();
                } else {
                    AndPermission.with(AuthenticationActivity.this)
                            .requestCode(100)
                            .permission(permissions)
                            .send();
                }

            }
        });
        tv_select_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] permissions1 = {
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE
                };
                // The album needs only the storage permissions; a missing one is requested with
                // code 200 in the same way, without starting the picker.
                if (AndPermission.hasPermission(AuthenticationActivity.this, permissions1)) {
                    if (picturePicker == null) picturePicker = new ImagePicker(AuthenticationActivity.this);
                    picturePicker.selectorAblum();
                    dialog.dismiss();
                } else {
                    AndPermission.with(AuthenticationActivity.this)
                            .requestCode(200)
                            .permission(permissions1)
                            .send();
                }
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
     * On success this shows a toast and closes the screen. onError shows the error the base
     * handler words, and the screen stays open with its inputs kept.
     */
    private void uploadAuthInfo(List<String> imgList, String name, String idCard, Context context) {
        repertory.uploadAuthInfo(imgList, name, idCard, context)
                .subscribeWith(new BaseAcSubsriber<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        ToastUtils.showShortToast("提交成功");

                        finish();
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks leave both slots and fronFlag untouched.
        if (resultCode != RESULT_OK) {
            return;
        }
        // A result with request code 666 that carries data is ignored here and never reaches the
        // picker.
        if (requestCode == 666 && data != null) {
            return;
        }
        if (picturePicker == null) picturePicker = new ImagePicker(this);
        String actCover = picturePicker.onActivityResult(requestCode, resultCode, data);

        // fronFlag chooses the slot: 1 fills the handheld-photo view and imgUrl1, 2 the
        // front-photo view and imgUrl2, so picking twice for one slot replaces its earlier image.
        if (fronFlag == 1) {
            Glide.with(this).load(actCover).into(iv_authentication1);
            imgUrl1 = actCover;
        }
        if (fronFlag == 2) {
            Glide.with(this).load(actCover).into(iv_authentication2);
            imgUrl2 = actCover;
        }
    }
}
