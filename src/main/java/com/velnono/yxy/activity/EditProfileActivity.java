/*
 * Shows the signed-in user's profile (nickname, signature, gender, birthday, address and avatar)
 * taken from YxyApp.getUserInfo(), and lets each row be edited. Nickname and signature are edited
 * in separate activities whose results come back through onActivityResult. Gender, birthday and
 * address use a list dialog, a date picker and a CityPicker. Each edit updates its TextView at
 * once and sends that one field to updateUserInfo, with the other fields passed as null. When the
 * server call fails with NoDataReturnException, getUserInfo refetches the user and stores it. The
 * avatar goes through two steps: uploadHeadImage uploads the image, then updateUserHead saves the
 * returned server path.
 */
package com.velnono.yxy.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lljjcoder.citypickerview.widget.CityPicker;
import com.velnono.yxy.R;
import com.velnono.yxy.YxyApp;
import com.velnono.yxy.base.BaseAcSubsriber;
import com.velnono.yxy.base.BaseActivity;
import com.velnono.yxy.base.BaseResponse;
import com.velnono.yxy.base.NoDataReturnException;
import com.velnono.yxy.bean.User;
import com.velnono.yxy.bean.new_model.UpdateImgBean;
import com.velnono.yxy.repertory.LoginRemoteRepertory;
import com.velnono.yxy.repertory.UserRepertory;
import com.velnono.yxy.utils.ImagePicker;
import com.velnono.yxy.utils.SharedPreferencesUtils;
import com.velnono.yxy.utils.ToastUtils;
import com.velnono.yxy.utils.glide.GlideCircleTransform;
import com.yanzhenjie.permission.AndPermission;

import java.util.Calendar;

/**
 * 编辑资料
 */
public class EditProfileActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code given to AndPermission when the photo dialog must ask for camera or storage
     * permissions.
     */
    private int TAKE_SELECT_PHOTO = 100;
    private RelativeLayout rl_nickname;
    private RelativeLayout rl_sign;
    private RelativeLayout rl_gender;
    private RelativeLayout rl_birth;
    private RelativeLayout rl_address;
    private ImagePicker picturePicker;
    private TextView tv_upload_head;
    private LinearLayout ll_head;
    private ImageView iv_head;
    private TextView tv_nickname, tv_sign, tv_gender, tv_birth, tv_address;
    private LoginRemoteRepertory repertory;
    /**
     * Request codes for the nickname and signature editors. onActivityResult compares against
     * these; any other code with RESULT_OK is handled as an image picker result.
     */
    private int NICKNAME_CODE = 0x4;
    private int SIGN_CODE = 0x5;
    private CityPicker cityPicker;
    /**
     * The order matters: index 0 ("男") matches sex 0 in onCreate and is sent as "0", and any other
     * choice is sent as "1".
     */
    final String[] items = {"男", "女"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        // Below API 21 the view_status view is hidden.
        if (Build.VERSION.SDK_INT < 21) {
            findViewById(R.id.view_status).setVisibility(View.GONE);
        }
        ((TextView) findViewById(R.id.tv_title)).setText("个人资料");
        ((RelativeLayout) findViewById(R.id.rv_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        repertory = new LoginRemoteRepertory();
        tv_nickname = (TextView) findViewById(R.id.tv_nickname);
        tv_sign = (TextView) findViewById(R.id.tv_sign);
        tv_gender = (TextView) findViewById(R.id.tv_gender);
        tv_birth = (TextView) findViewById(R.id.tv_birth);
        tv_address = (TextView) findViewById(R.id.tv_address);

        rl_nickname = (RelativeLayout) findViewById(R.id.rl_nickname);
        rl_sign = (RelativeLayout) findViewById(R.id.rl_sign);
        rl_gender = (RelativeLayout) findViewById(R.id.rl_gender);
        rl_birth = (RelativeLayout) findViewById(R.id.rl_birth);
        rl_address = (RelativeLayout) findViewById(R.id.rl_address);
        tv_upload_head = (TextView) findViewById(R.id.tv_upload_head);
        ll_head = (LinearLayout) findViewById(R.id.ll_head);
        iv_head = (ImageView) findViewById(R.id.iv_head);

        rl_nickname.setOnClickListener(this);
        rl_sign.setOnClickListener(this);
        rl_gender.setOnClickListener(this);
        rl_birth.setOnClickListener(this);
        rl_address.setOnClickListener(this);
        ll_head.setOnClickListener(this);

        // The labels are filled from the cached user; a sex of 0 shows "男" and any other value
        // shows "女".
        tv_nickname.setText(YxyApp.getUserInfo().getNickname());
        tv_sign.setText(YxyApp.getUserInfo().getAutograph());
        tv_gender.setText(YxyApp.getUserInfo().getSex() == 0 ? "男" : "女");
        tv_birth.setText(YxyApp.getUserInfo().getBirthday());
        tv_address.setText(YxyApp.getUserInfo().getAddress());
        // The avatar URL is loaded with a placeholder and drawn through GlideCircleTransform so it
        // appears round.
        Glide.with(this).load(YxyApp.getUserInfo().getAvatar()).placeholder(R.drawable.head_placeholder)
                .transform(new GlideCircleTransform( this)).into(iv_head);
    }

    /**
     * 上传用户头像
     */
    private void uploadHeadImage(String img_url) {
        // Uploads the local image path under the "avatar" key. A successful result is passed on to
        // updateUserHead; any error shows its message as a toast.
        UserRepertory userRepertory = new UserRepertory();
        userRepertory.upHeadImage(img_url, "avatar").subscribeWith(new BaseAcSubsriber<UpdateImgBean>() {


            @Override
            public void onNext(UpdateImgBean bean) {
                updateUserHead(bean);
            }

            @Override
            public void onError(Throwable t) {
                ToastUtils.showShortToast(t.getMessage());
            }
        });
    }

    /**
     * Second avatar step, which sends the server path from the upload result. onNext does nothing.
     * A NoDataReturnException is treated as the signal to refresh the stored user; any other error
     * shows a toast.
     */
    private void updateUserHead(UpdateImgBean bean) {
        UserRepertory repertory = new UserRepertory();
        repertory.updateUserHead(bean.getPath()).subscribeWith(new BaseAcSubsriber<BaseResponse>() {


            @Override
            public void onNext(BaseResponse baseResponse) {

            }

            @Override
            public void onError(Throwable t) {
                if (t instanceof NoDataReturnException) {
                    getUserInfo();
                } else {
                    ToastUtils.showShortToast(t.getMessage());
                }
            }
        });
    }

    /**
     * 更新个人信息
     */
    private void updateUserInfo(String nickname, String autograph, String sex, String birthday, String address) {
        // Each caller passes exactly one non-null argument, the field the user just changed. The
        // error handling is the same as in updateUserHead.
        repertory.updateUserInfo(nickname, autograph, sex, birthday, address).subscribeWith(new BaseAcSubsriber<BaseResponse>() {


            @Override
            public void onNext(BaseResponse baseResponse) {

            }

            @Override
            public void onError(Throwable t) {
                if (t instanceof NoDataReturnException) {
                    getUserInfo();
                } else {
                    ToastUtils.showShortToast(t.getMessage());
                }
            }
        });
    }

    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        // Fetches the user from the server. The user is saved to SharedPreferences first, then
        // YxyApp.initUserInfo is called. Errors are ignored, so the cached user simply stays as it
        // was.
        repertory.getUserInfo().subscribeWith(new BaseAcSubsriber<User>() {


            @Override
            public void onNext(User user) {
                SharedPreferencesUtils.setLoginUer(user);
                YxyApp.initUserInfo();
            }

            @Override
            public void onError(Throwable t) {

            }
        });
    }

    /**
     * 选择性别
     */
    private void selectGenderDialog() {

        // Plain list dialog over items; the chosen index maps straight back into the items array.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // "男" 提交 "0"，其余提交 "1"
                String gender = items[which].equals("男") ? "0" : "1";
                // The request is sent and the label is changed right away, without waiting for the
                // server. If the call fails, the label still shows the new gender.
                updateUserInfo(null, null, gender, null, null);
                tv_gender.setText(items[which]);
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * 出生日期选择器
     */
    public void showDatePickerDialog(Activity activity, int themeResId, final TextView tv, Calendar calendar) {
        // 直接创建一个DatePickerDialog对话框实例，并将它显示出来
        new DatePickerDialog(activity, themeResId, new DatePickerDialog.OnDateSetListener() {
            // 绑定监听器
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear is zero-based, so 1 is added. For example, monthOfYear 0 with
                // dayOfMonth 9 gives "<year>-1-9", with no zero padding. The same string is shown
                // and sent.
                tv.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                updateUserInfo(null, null, null, year + "-" + (monthOfYear + 1) + "-" + dayOfMonth, null);
            }
        }
                // 设置初始日期
                , calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();

    }


    /**
     * Builds a new CityPicker and its listener. onClick calls this before every show(), so
     * cityPicker is never used while still null.
     */
    public void initCityPicker() {
//添加默认的配置，不需要自己定义
        cityPicker = new CityPicker.Builder(this).textSize(20)
                .title("地址选择")
                .backgroundPop(0xa0000000)
                .titleBackgroundColor("#ffffff")
                .titleTextColor("#000000")
                .backgroundPop(0xa0000000)
                .confirTextColor("#000000")
                .cancelTextColor("#000000")
                .province("xx省")
                .city("xx市")
                .district("xx区")
                .textColor(Color.parseColor("#000000"))
                .provinceCyclic(true)
                .cityCyclic(false)
                .districtCyclic(false)
                .visibleItemsCount(7)
                .itemPadding(10)
                .onlyShowProvinceAndCity(false)
                .build();
        // citySelected is read by position: 0 is the province, 1 the city and 2 the district.
        cityPicker.setOnCityItemClickListener(new CityPicker.OnCityItemClickListener() {
            @Override
            public void onSelected(String... citySelected) {
                //省份
                String province = citySelected[0];
                //城市
                String city = citySelected[1];
                //区县（如果设定了两级联动，那么该项返回空）
                String district = citySelected[2];
                //邮编
                String code = citySelected[3];
                //为TextView赋值
                tv_address.setText(province + city + district);
                // The three parts are joined with no separator: "A省", "B市" and "C区" become
                // "A省B市C区". That string is both shown and sent as the address.
                updateUserInfo(null, null, null, null, province + city + district);
            }

            @Override
            public void onCancel() {

            }
        });
    }
    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        // Sends each click to its editor by view id; only the rows and the head layout registered
        // in onCreate reach here.
        switch (v.getId()) {
            case R.id.ll_head:
                showDialog();
                break;
            case R.id.rl_nickname:
                Intent intent = new Intent(this, UpdateNickNameActivity.class);
                // The current nickname, trimmed, goes in the "nickName" extra. The edited value
                // comes back in the "content" extra, handled under NICKNAME_CODE.
                intent.putExtra("nickName", tv_nickname.getText().toString().trim());
                startActivityForResult(intent, NICKNAME_CODE);
                break;
            case R.id.rl_sign:
                Intent signIntent = new Intent(this, UpdateSignActivity.class);
                // Works like the nickname row, using the "sign" extra and SIGN_CODE.
                signIntent.putExtra("sign", tv_sign.getText().toString().trim());
                startActivityForResult(signIntent, SIGN_CODE);
                break;
            case R.id.rl_gender:
                selectGenderDialog();
                break;
            case R.id.rl_birth:
                Calendar calendar = Calendar.getInstance();
                // Theme 0 is passed, together with a Calendar set to now.
                showDatePickerDialog(this, 0, tv_birth, calendar);
                break;
            case R.id.rl_address:
                // Must come before show(), because cityPicker is only assigned inside
                // initCityPicker.
                initCityPicker();
                cityPicker.show();
                break;
            default:
                break;
        }

    }

    /**
     * Bottom sheet with take photo, choose from album and cancel. The chosen image comes back
     * through onActivityResult.
     */
    private void showDialog() {

        View view = View.inflate(this, R.layout.dialog_take_select_photo, null);
        TextView tv_take_photo = (TextView) view.findViewById(R.id.tv_take_photo);
        TextView tv_select_photo = (TextView) view.findViewById(R.id.tv_select_photo);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        final Dialog dialog = new Dialog(this, R.style.Theme_Normall);
        dialog.setContentView(view);
        //获取对话框所在的窗体
        Window dialogWindow = dialog.getWindow();
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        // The dialog window's attributes are widened to the full display width. They take effect
        // only when setAttributes is called below.
        android.view.WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = d.getWidth();    //宽度设置为屏幕
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.AnimationTranslate); //添加动画
        dialogWindow.setAttributes(p);     //设置生效
        dialog.show();
        tv_take_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                // The camera needs camera and both storage permissions; the album needs only the
                // storage ones. If any are missing, AndPermission asks for them and the dialog
                // stays open.
                if (AndPermission.hasPermission(EditProfileActivity.this, permissions)) {
                    // Created lazily. The same ImagePicker instance is shared by the camera path,
                    // the album path and onActivityResult.
                    if (picturePicker == null) {
                        picturePicker = new ImagePicker(EditProfileActivity.this);
                    }
                    picturePicker.selectCamera();
                    dialog.dismiss();
                } else {
                    AndPermission.with(EditProfileActivity.this)
                            .requestCode(TAKE_SELECT_PHOTO)
                            .permission(permissions)
                            .send();
                }
            }
        });
        tv_select_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                if (AndPermission.hasPermission(EditProfileActivity.this, permissions)) {
                    if (picturePicker == null) {
                        picturePicker = new ImagePicker(EditProfileActivity.this);
                    }
                    picturePicker.selectorAblum();
                    dialog.dismiss();
                } else {
                    AndPermission.with(EditProfileActivity.this)
                            .requestCode(TAKE_SELECT_PHOTO)
                            .permission(permissions)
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("===", "0000");
        // Only RESULT_OK is handled. Nickname and signature results also need non-null data. Every
        // other OK result goes to the ImagePicker branch.
        if (resultCode == Activity.RESULT_OK) {
            Log.i("===", "1111");
            if (requestCode == NICKNAME_CODE && data != null) {
                Log.i("===", "22222");
                String content = data.getStringExtra("content");
                tv_nickname.setText(content);
                // The label is updated before the server call, so it shows the new value whatever
                // the server returns.
                updateUserInfo(content, null, null, null, null);
            } else if (requestCode == SIGN_CODE && data != null) {
                Log.i("===", "33333");
                String content = data.getStringExtra("content");
                tv_sign.setText(content);
                updateUserInfo(null, content, null, null, null);
            } else {
                // Created here too, so the picker exists even if neither dialog button created it
                // in this instance.
                if (picturePicker == null) {
                    picturePicker = new ImagePicker(EditProfileActivity.this);
                }
                // The image path returned by the picker is shown in the round avatar view and then
                // uploaded.
                String actCover = picturePicker.onActivityResult(requestCode, resultCode, data);
                Glide.with(this).load(actCover).transform(new GlideCircleTransform( this)).into(iv_head);
                uploadHeadImage(actCover);
            }
        }

    }

    @Override
    public void finish() {
        // RESULT_OK is set on every exit, including the back button, so the caller always gets OK
        // whether or not anything changed.
        setResult(Activity.RESULT_OK);
        super.finish();
    }
}
