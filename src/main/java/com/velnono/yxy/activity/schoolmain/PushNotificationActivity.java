/*
 * Lets the user write a notice with recipients, a theme, content and up to nine photos, then sends
 * it through ParentRepertory. Recipients come back from ChoseUserActivity through
 * onActivityResult, and photos come from ImagePicker into photoAdapter. The push button checks the
 * fields and shows a loading dialog. If photos are attached it uploads them with tPostmage and
 * only then calls push with the returned image ids. Cancelling the loading dialog disposes
 * whichever of the two subscriptions is still live, and a successful send returns RESULT_OK to the
 * caller.
 */
package com.velnono.yxy.activity.schoolmain;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnono.yxy.R;
import com.velnono.yxy.adapter.base.GridPhotoAdapter;
import com.velnono.yxy.base.BaseAcSubsriber;
import com.velnono.yxy.base.BaseActivity;
import com.velnono.yxy.base.BaseExceptionHandler;
import com.velnono.yxy.base.BaseResponse;
import com.velnono.yxy.bean.Img_comment;
import com.velnono.yxy.bean.UserInfo;
import com.velnono.yxy.repertory.ParentRepertory;
import com.velnono.yxy.utils.DialogUtils;
import com.velnono.yxy.utils.ImagePicker;
import com.velnono.yxy.utils.ToastUtils;
import com.velnono.yxy.widget.GridViewInScrollView;
import com.yanzhenjie.permission.AndPermission;

import io.reactivex.subscribers.DisposableSubscriber;

import java.util.ArrayList;

public class PushNotificationActivity extends BaseActivity implements View.OnClickListener, DialogInterface.OnCancelListener {
    /**
     * Request code for ChoseUserActivity; onActivityResult treats every other OK result as an
     * ImagePicker result, so this value must not match a request code the picker uses.
     */
    private int REQUEST = 6;
    private EditText et_theme, et_content;
    private TextView tv_push, tv_title_right, tv_picture, tv_user;
    private GridViewInScrollView gv_timg;
    private GridPhotoAdapter photoAdapter;
    private ImagePicker imagePicker;
    private AlertDialog dialog;
    private AlertDialog showDialog;
    /**
     * Grid position saved by the long-click handler and read when tv_ensure confirms the removal.
     */
    private int mPosition;
    /**
     * Recipient ids built in onActivityResult, each followed by a comma, e.g. "3,5,"; null until a
     * selection comes back.
     */
    private String user;
    private ArrayList<UserInfo> userInfos;
    private AlertDialog loadingDialog;
    private DisposableSubscriber<BaseResponse> baseDispose;
    private DisposableSubscriber<Img_comment> imgDispose;
    /**
     * Uploaded image ids, each followed by a comma, or null when no photos are attached; set just
     * before push reads it.
     */
    private String images;

    private ParentRepertory repertory;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_push_notification);
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        if (Build.VERSION.SDK_INT < 21) {
            findViewById(R.id.view_status).setVisibility(View.GONE);
        }
        TextView title_name = findViewById(R.id.tv_title);
        title_name.setText("发布通知");
        RelativeLayout title_back = findViewById(R.id.rv_back);
        title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_title_right = findViewById(R.id.tv_title_right);
        tv_title_right.setText("已发通知");
        tv_title_right.setOnClickListener(this);

        et_theme = findViewById(R.id.et_theme);
        et_content = findViewById(R.id.et_content);

        tv_user = findViewById(R.id.tv_user);
        tv_user.setOnClickListener(this);

        tv_picture = findViewById(R.id.tv_picture);
        tv_picture.setOnClickListener(this);

        tv_push = findViewById(R.id.tv_push);
        tv_push.setOnClickListener(this);


        gv_timg = findViewById(R.id.gv_timg);
        photoAdapter = new GridPhotoAdapter(this);
        gv_timg.setAdapter(photoAdapter);

        // A long press opens the delete confirmation for that photo; returning true consumes the
        // event, so the item click does not also fire.
        gv_timg.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                mPosition = position;
                showDialog();
                return true;
            }
        });

        gv_timg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A short tap opens the stored photo item full size, passed as the "uri" extra.
                startActivity(new Intent(PushNotificationActivity.this, BigImageActivity.class)
                        .putExtra("uri", photoAdapter.getItem(position)));
            }
        });

        repertory = new ParentRepertory();
    }


    @Override
    public void onClick(View v) {
        // One handler serves the activity's own views and the camera, album and cancel views
        // inside the photo popup, because showPopuwindow registers this activity as their
        // listener.
        switch (v.getId()) {
            case R.id.tv_picture:
                String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                AndPermission.with(PushNotificationActivity.this).requestCode(100).permission(permissions).send();
                // Nine is the photo limit; at nine a toast is shown and the picker popup is not
                // opened.
                if (photoAdapter.getCount() == 9) {
                    ToastUtils.showLongToast("支持上传图片最大数量为9");
                } else {
                    showPopuwindow();
                }
                break;
            case R.id.tv_camera:
                if (imagePicker == null)
                    imagePicker = new ImagePicker(PushNotificationActivity.this);
                imagePicker.selectCamera();
                // dialog is the popup from showPopuwindow, the only place these ids get this
                // listener, so it exists whenever this case runs.
                dialog.dismiss();
                break;
            case R.id.tv_album:
                if (imagePicker == null)
                    imagePicker = new ImagePicker(PushNotificationActivity.this);
                imagePicker.selectorAblum();
                dialog.dismiss();
                break;
            case R.id.tv_cancel:
                dialog.dismiss();
                break;
            case R.id.tv_ensure:
                // Removes the photo at the position recorded by the long-click handler.
                showDialog.dismiss();
                photoAdapter.remove(mPosition);
                break;
            case R.id.tv_user:
                startActivityForResult(new Intent(this, ChoseUserActivity.class), REQUEST);
                break;
            case R.id.tv_push:
                // Checks run in the order recipient, theme, content, and only the first empty one
                // is reported.
                if (TextUtils.isEmpty(tv_user.getText().toString().trim()))
                    ToastUtils.showShortToast("请选择收件人");
                else if (TextUtils.isEmpty(et_theme.getText().toString().trim()))
                    ToastUtils.showShortToast("请填写主题");
                else if (TextUtils.isEmpty(et_content.getText().toString().trim()))
                    ToastUtils.showShortToast("请填写通知内容");
                else {
                    // The loading dialog is shown before any request, so cancelling it can dispose
                    // the subscriptions in onCancel.
                    loading();
                    // With no photos the upload is skipped, and images is reset to null so a value
                    // left from an earlier attempt is not sent.
                    if (photoAdapter.getCount() == 0) {
                        images = null;
                        push();
                    } else
                        tPostmage();
                }
                break;
            case R.id.tv_title_right:
                startActivity(new Intent(this, MyNotificationActivity.class));
                break;
        }
    }

    private void tPostmage() {
        // Uploads every photo in the adapter and, on success, chains into push; the loading dialog
        // stays open across both requests and is dismissed here only on error.
        imgDispose = repertory.tPostmage(photoAdapter.getList(), "1")
                .subscribeWith(new BaseAcSubsriber<Img_comment>() {
                    @Override
                    public void onNext(Img_comment baseResponse) {
                        StringBuilder sb = new StringBuilder();
                        // Trim does not remove the final comma, e.g. ids ["7","9"] become "7,9,".
                        for (String s : baseResponse.getImg_id()) {
                            sb.append(s + ",");
                        }
                        images = sb.toString().trim();
                        push();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        loadingDialog.dismiss();
                        BaseExceptionHandler.handleException(e);
                    }
                });
    }

    private void push() {
        // Sends the recipient ids, the trimmed theme and content, and images, which is null when
        // no photos were attached.
        baseDispose = repertory.sendNotice(user, et_theme.getText().toString().trim(),
                et_content.getText().toString().trim(), images)
                .subscribeWith(new BaseAcSubsriber<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        loadingDialog.dismiss();
                        ToastUtils.showShortToast(baseResponse.getMsg());
                        // Only a "success" status closes the screen with RESULT_OK; any other
                        // status just shows the server message and keeps the form for another try.
                        if (baseResponse.getStatus().equals("success")) {
                            setResult(RESULT_OK);
                            finish();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        loadingDialog.dismiss();
                        BaseExceptionHandler.handleException(e);
                    }
                });
    }

    /**
     * 创建popuwindow弹窗
     */
    private void showPopuwindow() {
        // A new dialog is created on each call and replaces the field, so the dismiss calls in
        // onClick act on the most recent popup.
        dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.getWindow().setContentView(R.layout.popuwindow_photo);

        TextView tv_camera = dialog.findViewById(R.id.tv_camera);
        tv_camera.setOnClickListener(this);

        TextView tv_album = dialog.findViewById(R.id.tv_album);
        tv_album.setOnClickListener(this);

        TextView tv_cancel = dialog.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);

    }

    private void showDialog() {
        // The activity is passed both as context and as the second argument; tv_ensure in onClick
        // dismisses the returned dialog and removes the photo at mPosition.
        showDialog = DialogUtils.show(this, this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For the non-REQUEST branch, imagePicker is created here if the activity was recreated
        // while the camera or album was open.
        if (resultCode == RESULT_OK)
            if (requestCode == REQUEST) {
                // Results other than RESULT_OK, including a cancelled picker, are ignored
                // entirely. The "users" extra must be present, since the loop reads it directly.
                userInfos = (ArrayList<UserInfo>) data.getSerializableExtra("users");
                StringBuilder sb_name = new StringBuilder();
                StringBuilder sb_id = new StringBuilder();

                // Example: users with class names A and B and ids 3 and 5 give the label "A B" and
                // user "3,5,", because trim drops only the final space.
                for (UserInfo u : userInfos) {
                    sb_name.append(u.getClass_name() + " ");
                    sb_id.append(u.getId() + ",");
                }
                tv_user.setText(sb_name.toString().trim());
                user = sb_id.toString().trim();
            } else {
                if (imagePicker == null)
                    imagePicker = new ImagePicker(PushNotificationActivity.this);
                // The picker returns a file path or null; only a path is added to the grid.
                String pathName = imagePicker.onActivityResult(requestCode, resultCode, data);
                if (pathName != null)
                    photoAdapter.addData(pathName);
            }
    }


    private void loading() {
        // Touching outside cannot cancel this dialog, but back still cancels it and reaches
        // onCancel.
        loadingDialog = new AlertDialog.Builder(this, R.style.MyDialog).create();
        loadingDialog.show();
        loadingDialog.getWindow().setContentView(R.layout.dialog_loading);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setOnCancelListener(this);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // A subscription may not exist yet, e.g. imgDispose is never set when no photos are
        // attached, so each is checked before disposing.
        if (imgDispose != null && !imgDispose.isDisposed())
            imgDispose.dispose();
        if (baseDispose != null && !baseDispose.isDisposed())
            baseDispose.dispose();
    }
}
