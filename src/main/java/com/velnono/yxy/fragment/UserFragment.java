/*
 * Builds the signed-in user's profile tab. It shows the nickname, avatar and counts, and routes
 * every menu tap to another screen or action. A uid of "-1" from YxyApp is treated as logged out:
 * the views show placeholders and any tap in the menu opens LoginActivity instead. initView fills
 * the views from the cached YxyApp user. getUserInfo later refreshes that cache and the views from
 * the server after a profile edit or an avatar change. Avatar changes run in order: the bottom
 * photo dialog, then ImagePicker, then onActivityResult, then uploadHeadImage, then
 * updateUserHead, then getUserInfo. Logging out clears the stored session and resets the same
 * views that initView filled.
 */
package com.velnono.yxy.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.bumptech.glide.Glide;
import com.hyphenate.chat.EMClient;
import com.velnono.yxy.R;
import com.velnono.yxy.YxyApp;
import com.velnono.yxy.activity.AboutActivity;
import com.velnono.yxy.activity.AuthenticationActivity;
import com.velnono.yxy.activity.CommentActivity;
import com.velnono.yxy.activity.EditProfileActivity;
import com.velnono.yxy.activity.LoginActivity;
import com.velnono.yxy.activity.MyCollectListActivity;
import com.velnono.yxy.activity.MyCommentListActivity;
import com.velnono.yxy.activity.MyFollowActivity;
import com.velnono.yxy.activity.MyLikeListActivity;
import com.velnono.yxy.activity.PasswordActivity;
import com.velnono.yxy.activity.SuggestionActivity;
import com.velnono.yxy.activity.TabManageActivity;
import com.velnono.yxy.activity.UserAllDynamicActivity;
import com.velnono.yxy.activity.UserSubscribeManageActivity;
import com.velnono.yxy.base.BaseAcSubsriber;
import com.velnono.yxy.base.BaseFragment;
import com.velnono.yxy.base.BaseResponse;
import com.velnono.yxy.base.NoDataReturnException;
import com.velnono.yxy.bean.User;
import com.velnono.yxy.bean.new_model.UpdateImgBean;
import com.velnono.yxy.repertory.LoginRemoteRepertory;
import com.velnono.yxy.repertory.UserRepertory;
import com.velnono.yxy.utils.ACache;
import com.velnono.yxy.utils.CacheUtil;
import com.velnono.yxy.utils.CustomDialog;
import com.velnono.yxy.utils.ImagePicker;
import com.velnono.yxy.utils.SharedPreferencesUtils;
import com.velnono.yxy.utils.ToastUtils;
import com.velnono.yxy.utils.glide.GlideCircleTransform;
import com.yanzhenjie.permission.AndPermission;

import java.util.Random;

/**
 * The fragment itself is the click listener for every menu row, so onClick tells taps apart by
 * view id. The avatar has its own listener.
 */
public class UserFragment extends BaseFragment implements View.OnClickListener {
    private LinearLayout                ll_my_follow;
    private LinearLayout                ll_my_collect;
    private LinearLayout                ll_my_fans;
    private RelativeLayout              rl_about;
    private RelativeLayout              rl_cache;
    private RelativeLayout              rl_tab_manage;
    private RelativeLayout              rl_password;
    private RelativeLayout              rl_suggest;
    private RelativeLayout              rl_comment;
    private RelativeLayout              rl_subscribe_manage;
    private RelativeLayout              rl_edit_profile;
    private TextView                    tv_nickname;
    private TextView                    tv_authentication;
    private TextView                    tv_dynamic;
    private TextView                    tv_zans;
    private TextView                    tv_follows;
    private TextView                    tv_fans;
    private TextView                    tv_logout;
    private TextView                    tv_cache_size;
    private ImageView                   iv_head;
    private LinearLayout                ll_dynamic;
    private LinearLayout                ll_my_comment;
    private LinearLayout                ll_my_zan;
    /**
     * Kept as fields so the button callbacks in loginOut can dismiss the dialog that built them.
     */
    private CustomDialog.Builder        builder;
    private CustomDialog                mDialog;
    /**
     * Created lazily by buildDialog and reused for every cache clear.
     */
    private ProgressDialog              mProgressDialog;
    /**
     * Request codes for startActivityForResult. onActivityResult matches them, and any other code
     * it receives is handed to the image picker.
     */
    private final int PASSWORD = 2;
    private final int UPDATE_PROFILE = 1;
    /**
     * Request code sent with the runtime permission request for the camera and the album.
     */
    private int     TAKE_SELECT_PHOTO = 100;
    private        int                  NICKNAME_CODE     = 4;
    private int SIGN_CODE = 5;
    /**
     * Created on first use by whichever path needs it, then reused for later picks.
     */
    private ImagePicker picturePicker;
    /**
     * Filled in asynchronously by isAuthQualification(). It stays false until the server answers,
     * and it is also false when the call fails.
     */
    private boolean isAuthQualification = false;
    /**
     * Assigned in initView before isAuthQualification() reads it, so it must not be used before
     * the view is created.
     */
    private UserRepertory       repertory;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout params on the root of fragment_user are not
        // applied from a container.
        View view = View.inflate(getActivity(), R.layout.fragment_user, null);
        initView(view);
        return view;
    }


    /**
     * Binds every view, registers this fragment as their click listener, and fills them from the
     * cached user. It ends by starting the async check for verification eligibility.
     */
    private void initView(View view) {
        repertory = new UserRepertory();
        rl_subscribe_manage = (RelativeLayout) view.findViewById(R.id.rl_subscribe_manage);
        rl_edit_profile = (RelativeLayout) view.findViewById(R.id.rl_edit_profile);
        rl_suggest = (RelativeLayout) view.findViewById(R.id.rl_suggest);
        rl_comment = (RelativeLayout) view.findViewById(R.id.rl_comment);
        rl_password = (RelativeLayout) view.findViewById(R.id.rl_password);
        rl_cache = (RelativeLayout) view.findViewById(R.id.rl_cache);
        rl_about = (RelativeLayout) view.findViewById(R.id.rl_about);
        rl_tab_manage = (RelativeLayout) view.findViewById(R.id.rl_tab_manage);
        ll_my_follow = (LinearLayout) view.findViewById(R.id.ll_my_follow);
        ll_my_fans = (LinearLayout) view.findViewById(R.id.ll_my_fans);
        tv_authentication = (TextView) view.findViewById(R.id.tv_authentication);
        tv_nickname = (TextView) view.findViewById(R.id.tv_nickname);
        tv_dynamic = (TextView) view.findViewById(R.id.tv_dynamic);
        tv_follows = (TextView) view.findViewById(R.id.tv_follows);
        tv_fans = (TextView) view.findViewById(R.id.tv_fans);
        tv_zans = (TextView) view.findViewById(R.id.tv_zans);
        tv_logout = (TextView) view.findViewById(R.id.tv_logout);
        tv_cache_size = (TextView) view.findViewById(R.id.tv_cache_size);
        iv_head = (ImageView) view.findViewById(R.id.iv_head);
        ll_my_collect = (LinearLayout) view.findViewById(R.id.ll_my_collect);
        ll_my_comment = (LinearLayout) view.findViewById(R.id.ll_my_comment);
        ll_my_zan = (LinearLayout) view.findViewById(R.id.ll_my_zan);
        ll_dynamic = (LinearLayout) view.findViewById(R.id.ll_dynamic);


        rl_subscribe_manage.setOnClickListener(this);
        rl_edit_profile.setOnClickListener(this);
        rl_suggest.setOnClickListener(this);
        rl_password.setOnClickListener(this);
        rl_cache.setOnClickListener(this);
        ll_my_follow.setOnClickListener(this);
        ll_my_fans.setOnClickListener(this);
        tv_authentication.setOnClickListener(this);
        tv_logout.setOnClickListener(this);
        rl_comment.setOnClickListener(this);
        rl_about.setOnClickListener(this);
        rl_tab_manage.setOnClickListener(this);
        ll_my_collect.setOnClickListener(this);
        ll_my_comment.setOnClickListener(this);
        ll_my_zan.setOnClickListener(this);
        ll_dynamic.setOnClickListener(this);
        // The size text is read once here. After a cache clear it is only blanked, not recomputed.
        tv_cache_size.setText(CacheUtil.getInstance().getTotalCacheSize(getActivity()));

        // Logged-out state: every count shows "-" and the avatar loads an empty path, so Glide
        // falls back to the placeholder drawable.
        if (YxyApp.getUid().equals("-1")) {
            tv_nickname.setText("未登录");
            tv_logout.setVisibility(View.GONE);
            Glide.with(getActivity())
                    .load("")
                    .asBitmap()
                    .placeholder(R.drawable.head_placeholder)
                    .error(R.drawable.head_placeholder)
                    .transform(new GlideCircleTransform(getActivity()))
                    .into(iv_head);
            tv_dynamic.setText("-");
            tv_follows.setText("-");
            tv_fans.setText("-");
            tv_zans.setText("-");
        } else {
            // A null or empty nickname shows a fixed prefix plus eight random digits. The digits
            // are not stored, so each render can show a different number.
            if (YxyApp.getUserInfo().getNickname() == null || YxyApp.getUserInfo().getNickname().equals("")) {
                tv_nickname.setText("学咖" + createRandomNum());
            } else {
                tv_nickname.setText(YxyApp.getUserInfo().getNickname());
            }
            tv_logout.setVisibility(View.VISIBLE);
            Glide.with(getActivity())
                    .load(YxyApp.getUserInfo().getAvatar())
                    .asBitmap()
                    .placeholder(R.drawable.head_placeholder)
                    .error(R.drawable.head_placeholder)
                    .transform(new GlideCircleTransform(getActivity()))
                    .into(iv_head);
            tv_dynamic.setText("" + YxyApp.getUserInfo().getPublish());
            tv_follows.setText("" + YxyApp.getUserInfo().getFollows());
            tv_fans.setText("" + YxyApp.getUserInfo().getFans());
            tv_zans.setText("" + YxyApp.getUserInfo().getLiked());
        }

        // Avatar taps open the photo source dialog only when logged in. Otherwise they go to
        // login, the same as the menu rows.
        iv_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!YxyApp.getUid().equals("-1")) {
                    showDialog();
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
            }
        });

        // Asynchronous: a tap on the verification entry before the response arrives sees the
        // default value false.
        isAuthQualification();
    }

    /**
     * Shows a full-width dialog anchored to the bottom of the screen with three choices: take a
     * photo, pick from the album, or cancel. Each choice checks its own permissions before handing
     * off to ImagePicker.
     */
    private void showDialog() {
        View dialogView = View.inflate(getActivity(), R.layout.dialog_take_select_photo, null);
        TextView tv_take_photo = (TextView) dialogView.findViewById(R.id.tv_take_photo);
        TextView tv_select_photo = (TextView) dialogView.findViewById(R.id.tv_select_photo);
        TextView tv_cancel = (TextView) dialogView.findViewById(R.id.tv_cancel);


        final Dialog dialog = new Dialog(getActivity(), R.style.Theme_Normall);
        dialog.setContentView(dialogView);
        WindowManager windowManager = getActivity().getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Full display width. Together with bottom gravity below, this makes the dialog a bottom
        // sheet.
        lp.width = display.getWidth(); //设置宽度
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.AnimationTranslate);
        dialogWindow.setAttributes(lp);
        dialog.show();  //显示对话框

        tv_take_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera path needs storage access as well, since it asks for all three
                // permissions together.
                String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE};
                if (AndPermission.hasPermission(getActivity(), permissions)) {
                    if (picturePicker == null)
                        picturePicker = new ImagePicker(UserFragment.this);

                    picturePicker.selectCameraFragment();
                    dialog.dismiss();
                } else {
                    // When permissions are missing, the request is sent and the dialog stays open.
                    // This listener does not go on to the camera by itself.
                    AndPermission.with(getActivity())
                            .requestCode(TAKE_SELECT_PHOTO)
                            .permission(permissions)
                            .send();
                }
            }
        });

        tv_select_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The album path asks only for the two storage permissions, not the camera.
                String[] selectPermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE};

                if (AndPermission.hasPermission(getActivity(), selectPermissions)) {
                    if (picturePicker == null)
                        picturePicker = new ImagePicker(UserFragment.this);

                    picturePicker.selectorAblumFragment();
                    dialog.dismiss();
                } else {
                    AndPermission.with(getActivity())
                            .requestCode(TAKE_SELECT_PHOTO)
                            .permission(selectPermissions)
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
    public void onClick(View view) {
        // The login check comes before the switch, so a logged-out user reaches LoginActivity from
        // any registered row, whichever one was tapped.
        if (YxyApp.getUid().equals("-1")) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        } else {
            Intent intent;
            Intent collectIntent;
            Intent commentIntent;
            Intent zanIntent;
            Intent followIntent;
            Intent fansIntent;
            Intent lookIntent;
            switch (view.getId()) {
                case R.id.rl_subscribe_manage:
                    intent = new Intent(getActivity(), UserSubscribeManageActivity.class);
                    startActivity(intent);
                    break;
                case R.id.rl_edit_profile:
                    intent = new Intent(getActivity(), EditProfileActivity.class);
                    // Started for a result so onActivityResult can reload the profile when editing
                    // returns RESULT_OK.
                    startActivityForResult(intent, UPDATE_PROFILE);
                    break;
                case R.id.rl_suggest:
                    intent = new Intent(getActivity(), SuggestionActivity.class);
                    startActivity(intent);
                    break;
                case R.id.rl_comment:
                    intent = new Intent(getActivity(), CommentActivity.class);
                    startActivity(intent);
                    break;
                case R.id.rl_tab_manage:
                    intent = new Intent(getActivity(), TabManageActivity.class);
                    startActivity(intent);
                    break;
                case R.id.rl_about:
                    intent = new Intent(getActivity(), AboutActivity.class);
                    startActivity(intent);
                    break;
                case R.id.rl_password:
                    intent = new Intent(getActivity(), PasswordActivity.class);
                    // On RESULT_OK, onActivityResult responds to a password change by opening the
                    // logout confirmation.
                    startActivityForResult(intent, PASSWORD);
                    break;
                case R.id.rl_cache:
                    // Shows the progress dialog, then clears ACache and the image cache after a
                    // fixed 2000 ms delay on the main thread's Handler. The same task then blanks
                    // the size label and dismisses the dialog.
                    final ACache mCache = ACache.get(getActivity());
                    buildDialog("清除缓存中");
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            mCache.clear();
                            CacheUtil.getInstance().clearImageAllCache(getActivity());
                            tv_cache_size.setText("");
                            mProgressDialog.dismiss();
                        }
                    }, 2000);
                    break;
                case R.id.tv_logout:
                    loginOut();
                    break;
                case R.id.ll_my_follow:
                    followIntent = new Intent(getActivity(), MyFollowActivity.class);
                    followIntent.putExtra("isMyself", true);
                    // MyFollowActivity serves both lists: followOrFans 0 is the follow list and 1
                    // is the fans list. Both pass the current uid with isMyself set to true.
                    followIntent.putExtra("followOrFans", 0);
                    followIntent.putExtra("user_id", YxyApp.getUid());
                    startActivity(followIntent);
                    break;
                case R.id.ll_my_fans:
                    fansIntent = new Intent(getActivity(), MyFollowActivity.class);
                    fansIntent.putExtra("isMyself", true);
                    fansIntent.putExtra("followOrFans", 1);
                    fansIntent.putExtra("user_id", YxyApp.getUid());
                    startActivity(fansIntent);
                    break;
                case R.id.ll_dynamic:
                    lookIntent = new Intent(getActivity(), UserAllDynamicActivity.class);
                    lookIntent.putExtra("user_id", YxyApp.getUid());
                    startActivity(lookIntent);
                    break;
                case R.id.tv_authentication:
                    // The flag comes from the server check. When the user is eligible, the
                    // verification screen opens; otherwise an informational dialog explains the
                    // requirement.
                    if (isAuthQualification) {
                        intent = new Intent(getActivity(), AuthenticationActivity.class);
                        startActivity(intent);
                    } else {
                        authDialog();
                    }
                    break;
                case R.id.ll_my_collect:
                    collectIntent = new Intent(getActivity(), MyCollectListActivity.class);
                    startActivity(collectIntent);
                    break;
                case R.id.ll_my_comment:
                    commentIntent = new Intent(getActivity(), MyCommentListActivity.class);
                    startActivity(commentIntent);
                    break;
                case R.id.ll_my_zan:
                    zanIntent = new Intent(getActivity(), MyLikeListActivity.class);
                    startActivity(zanIntent);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Creates the progress dialog once and reuses it on later calls, changing its message and
     * showing it again.
     * The delayed task above dismisses it.
     */
    private ProgressDialog buildDialog(String msg) {
        // The first call uses ProgressDialog.show, which already displays the dialog, so the
        // show() below matters only for reused instances.
        if (mProgressDialog == null)
            mProgressDialog = ProgressDialog.show(getActivity(), "", msg);
        mProgressDialog.setMessage(msg);
        mProgressDialog.show();
        return mProgressDialog;
    }

    /**
     * Asks for confirmation first, and nothing is cleared unless the positive button is pressed.
     * On confirm it removes push tags, logs out of chat, wipes the stored credentials and resets
     * the header views to the logged-out state.
     */
    private void loginOut() {
        builder = new CustomDialog.Builder(getActivity());
        mDialog = builder.setMessage("你确定要退出吗？")
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                        // Integer.valueOf requires the uid to parse as an integer. The push tags
                        // are cleaned under that numeric id before the uid is reset below.
                        JPushInterface.cleanTags(getActivity(), Integer.valueOf(YxyApp.getUid()));
                        EMClient.getInstance().logout(true);
                        SharedPreferencesUtils.cleanUser();
                        SharedPreferencesUtils.cleanPass();
                        SharedPreferencesUtils.cleanStudent();
                        SharedPreferencesUtils.cleanToken();
                        // Reloads the in-memory user and token after the stored copies are
                        // cleared. That is what makes YxyApp.getUid() report the logged-out value
                        // on later taps.
                        YxyApp.initUserInfo();
                        YxyApp.initTokenInfo();
                        tv_logout.setVisibility(View.GONE);
                        tv_dynamic.setText("-");
                        tv_follows.setText("-");
                        tv_fans.setText("-");
                        tv_zans.setText("-");
                        iv_head.setImageResource(R.drawable.head_placeholder);
                        tv_nickname.setText("未登录");
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                    }
                }).createTwoButtonDialog();
        mDialog.show();
    }

    /**
     * Calls the server to delete the token. Here a NoDataReturnException counts as success: it
     * triggers a local sign-out, opens login and finishes the host activity. Any other error only
     * shows its message.
     */
    private void deleteToken() {
        LoginRemoteRepertory remoteRepertory = new LoginRemoteRepertory();
        remoteRepertory.deleteToken().subscribeWith(new BaseAcSubsriber<BaseResponse>() {
            @Override
            public void onNext(BaseResponse baseResponse) {
            }

            @Override
            public void onError(Throwable t) {
                if (t instanceof NoDataReturnException) {
                    EMClient.getInstance().logout(true);
                    SharedPreferencesUtils.cleanUser();
                    SharedPreferencesUtils.cleanPass();
                    SharedPreferencesUtils.cleanStudent();
                    YxyApp.initUserInfo();
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    getActivity().finish();
                } else {
                    ToastUtils.showShortToast(t.getMessage());
                }
            }
        });

    }

    /**
     * Sets the eligibility flag from the response message. Only an exact match with the fixed
     * success text counts as eligible, and any other message or an error leaves the flag false.
     */
    private void isAuthQualification() {
        repertory.isAuthQualification().subscribeWith(new BaseAcSubsriber<BaseResponse>() {
            @Override
            public void onNext(BaseResponse baseResponse) {
                if (baseResponse.getMsg().equals("达到条件")) {
                    isAuthQualification = true;
                } else {
                    isAuthQualification = false;
                }
            }

            @Override
            public void onError(Throwable t) {
                isAuthQualification = false;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("====", "nmsl");
        // Results other than RESULT_OK, such as a cancelled picker or editor, are ignored
        // entirely.
        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {
                // Returning OK from the password screen leads into logout, which still waits for
                // the user to confirm in its dialog.
                case PASSWORD:
                    loginOut();
                    break;
                case UPDATE_PROFILE:
                    getUserInfo();
                    break;
                default: {
                    Log.i("====", "nmsl2");
                    // In this path the picker is built from the host activity rather than the
                    // fragment when none exists yet.
                    if (picturePicker == null)
                        picturePicker = new ImagePicker(getActivity());

                    // The picker turns the result into an image path, and the upload starts with
                    // that path at once.
                    String actCover = picturePicker.onActivityResultFragment(requestCode, resultCode, data);
                    uploadHeadImage(actCover);
                    break;
                }

            }
        }
    }

    /**
     * First step of the avatar change: uploads the image file under the "avatar" type, then passes
     * the returned bean on to updateUserHead. Failures are only logged.
     */
    private void uploadHeadImage(String img_url) {
        new UserRepertory().upHeadImage(img_url, "avatar").subscribeWith(new BaseAcSubsriber<UpdateImgBean>() {
            @Override
            public void onNext(UpdateImgBean bean) {
                Log.i("===", "111111");
                updateUserHead(bean);
            }

            @Override
            public void onError(Throwable t) {
                Log.i("===", String.valueOf(t.getMessage()));
            }
        });
    }


    /**
     * Second step: sends the uploaded path to be saved as the user's avatar.
     */
    private void updateUserHead(UpdateImgBean bean) {
        UserRepertory repertory = new UserRepertory();
        repertory.updateUserHead(bean.getPath()).subscribeWith(new BaseAcSubsriber<BaseResponse>() {
            @Override
            public void onNext(BaseResponse baseResponse) {

            }

            @Override
            public void onError(Throwable t) {
                // A NoDataReturnException is handled as the success case here: it shows the
                // success toast and reloads the profile so the new avatar appears.
                if (t instanceof NoDataReturnException) {
                    ToastUtils.showShortToast("上传成功");
                    getUserInfo();
                } else {
                    ToastUtils.showShortToast(t.getMessage());
                }
            }
        });
    }

    /**
     * Public so callers outside the fragment can force a refresh. It fetches the current user,
     * saves it, rebuilds YxyApp's cached copy, and then redraws the same header views that
     * initView fills.
     */
    public void getUserInfo() {
        LoginRemoteRepertory repertory = new LoginRemoteRepertory();
        repertory.getUserInfo().subscribeWith(new BaseAcSubsriber<User>() {
            @Override
            public void onNext(User user) {
                // The user is saved first so that initUserInfo reloads from the fresh data. The
                // order matters for any later YxyApp.getUserInfo() call.
                SharedPreferencesUtils.setLoginUer(user);
                YxyApp.initUserInfo();
                if (user.getNickname() == null || user.getNickname().equals("")) {
                    tv_nickname.setText("学咖" + createRandomNum());
                } else {
                    tv_nickname.setText(user.getNickname());
                }
                // Unlike initView, this load sets no placeholder or error drawable.
                Glide.with(getActivity())
                        .load(user.getAvatar())
                        .asBitmap()
                        .transform(new GlideCircleTransform(getActivity()))
                        .into(iv_head);
                tv_dynamic.setText("" + user.getPublish());
                tv_follows.setText("" + user.getFollows());
                tv_fans.setText("" + user.getFans());
                tv_zans.setText("" + user.getLiked());
                // The logout button's visibility is derived from the reloaded uid, not assumed
                // from the fetch succeeding.
                if (YxyApp.getUid().equals("-1")) {
                    tv_logout.setVisibility(View.GONE);
                } else {
                    tv_logout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(Throwable t) {
            }
        });
    }


    /**
     * 认证资格
     */
    private void authDialog() {
        // Shows a centred informational dialog with a single confirm button that only closes it.
        View dialogView = View.inflate(getActivity(), R.layout.dialog_auth_qualification, null);
        TextView btn_confirm = (TextView) dialogView.findViewById(R.id.btn_confirm);

        final Dialog dialog = new Dialog(getActivity(), R.style.Theme_Normall);
        dialog.setContentView(dialogView);
        WindowManager windowManager = getActivity().getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Three quarters of the display width, using integer arithmetic: a 1080 px display gives
        // 1080 * 3 / 4 = 810 px.
        lp.width = display.getWidth() * 3 / 4; //设置宽度
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setAttributes(lp);
        dialog.show();  //显示对话框

        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }


    /**
     * Builds an eight-character string, one random digit from 0 to 9 at a time. Leading zeros are
     * kept, so "04718263" is possible and the length is always eight.
     */
    private String createRandomNum() {
        StringBuilder sb = new StringBuilder();
        Random random = new Random();
        for (int i = 0; i < 8; i++) {
            sb.append(random.nextInt(10));
        }

        return sb.toString();
    }
}
