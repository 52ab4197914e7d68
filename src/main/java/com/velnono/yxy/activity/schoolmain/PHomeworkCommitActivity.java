/*
 * Lets the user answer one homework item, passed in the intent as a HomeworkListInfo under
 * "homeworkInfo", by writing a completion text and attaching up to nine images. The item's time,
 * class, content and its own pictures are shown at the top. New images come from the camera or the
 * album through ImagePicker and arrive in onActivityResult. On submit the images are uploaded one
 * at a time, their returned paths are collected in order, and the work is then committed. A commit
 * counts as done when it ends in NoDataReturnException. A layout listener hides the submit button
 * while the soft keyboard takes up screen height.
 */
package com.velnono.yxy.activity.schoolmain;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnono.yxy.R;
import com.velnono.yxy.YxyApp;
import com.velnono.yxy.adapter.base.GridPhotoAdapter;
import com.velnono.yxy.base.BaseAcSubsriber;
import com.velnono.yxy.base.BaseActivity;
import com.velnono.yxy.base.BaseExceptionHandler;
import com.velnono.yxy.base.BaseResponse;
import com.velnono.yxy.base.NoDataReturnException;
import com.velnono.yxy.bean.CommitInfo;
import com.velnono.yxy.bean.HomeworkListInfo;
import com.velnono.yxy.bean.Img_comment;
import com.velnono.yxy.bean.new_model.UpdateImgBean;
import com.velnono.yxy.repertory.ParentRepertory;
import com.velnono.yxy.repertory.UserRepertory;
import com.velnono.yxy.utils.DialogUtils;
import com.velnono.yxy.utils.ImagePicker;
import com.velnono.yxy.utils.ToastUtils;
import com.velnono.yxy.widget.GridViewInScrollView;
import com.velnono.yxy.widget.ProgressWheel;
import com.yanzhenjie.permission.AndPermission;

import io.reactivex.annotations.Nullable;
import io.reactivex.subscribers.DisposableSubscriber;

import java.util.ArrayList;

public class PHomeworkCommitActivity extends BaseActivity implements View.OnClickListener, View.OnLayoutChangeListener, DialogInterface.OnCancelListener {
    private View activityRootView;
    private int screenHeight = 0;//屏幕高度
    private int keyHeight = 0; //软件盘弹起后所占高度阀值
    private GridPhotoAdapter mAdapter;
    private TextView tv_submit, tv_picture, tv_time, tv_content, tv_type;
    private GridViewInScrollView gv_img, gv_timg;
    private EditText et_content;
    private AlertDialog dialog;
    private ImagePicker imagePicker;
    /**
     * Server paths of the uploaded images, at the same index as in mAdapter's list; it is sized
     * anew on each submit.
     */
    String[] imgStr;

    private ParentRepertory repertory;
    private HomeworkListInfo homeworkListInfo;
    private ArrayList<String> imags;
    private String id;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_homework_commit);
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT < 21) {
            findViewById(R.id.view_status).setVisibility(View.GONE);
        }
        ((TextView) findViewById(R.id.tv_title)).setText("上传作业");
        ((RelativeLayout) findViewById(R.id.rv_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        repertory = new ParentRepertory();
        userRepertory=new UserRepertory();
        initView();
    }

    
    private UserRepertory userRepertory;
    private CommitInfo mCommitInfo;
    private GridPhotoAdapter tMadapter;
    private AlertDialog loadingDialog;
    private ProgressWheel img_dialog_loading;

    //初始化View
    private void initView() {
        // The launching intent must carry extras with this key; getExtras() returns null when
        // there are none, and this line would then throw.
        homeworkListInfo = (HomeworkListInfo) getIntent().getExtras().getSerializable("homeworkInfo");
        // The item's own pictures go straight into the upper grid, tMadapter, and are never
        // uploaded.
        imags = (ArrayList<String>) homeworkListInfo.getPictures();
        //页面最外层根View
        activityRootView = findViewById(R.id.root_layout);
        /**
         * 获取手机屏幕高度
         */
        screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
        // E.g. on a 1920-pixel-high screen keyHeight is 640, so the root must shrink or grow by
        // more than 640 pixels in one layout pass to count as the keyboard opening or closing.
        keyHeight = screenHeight / 3;//阀值设置为屏幕高度的1/3
        activityRootView.addOnLayoutChangeListener(this);

        img_dialog_loading = (ProgressWheel) findViewById(R.id.img_dialog_loading);
        et_content = (EditText) findViewById(R.id.et_content);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_picture = (TextView) findViewById(R.id.tv_picture);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_content.setOnClickListener(this);
        tv_type = (TextView) findViewById(R.id.tv_type);
        gv_img = (GridViewInScrollView) findViewById(R.id.gv_img);
        tv_submit.setOnClickListener(this);
        tv_picture.setOnClickListener(this);
        mAdapter = new GridPhotoAdapter(this);
        gv_img.setAdapter(mAdapter);
        gv_img.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Images picked here are opened with isLocal set to true; the item's own pictures
                // are opened below without that extra.
                startActivity(new Intent(PHomeworkCommitActivity.this, BigImageActivity.class).putExtra("isLocal", true).putExtra("uri", mAdapter.getItem(position)));
            }
        });
        gv_img.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                DialogUtils.showDialog(PHomeworkCommitActivity.this, mAdapter, position);
                // Returning true consumes the long press, so no item click follows it.
                return true;
            }
        });
        gv_timg = (GridViewInScrollView) findViewById(R.id.gv_timg);
        gv_timg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(new Intent(PHomeworkCommitActivity.this, BigImageActivity.class).putExtra("uri", tMadapter.getItem(position)));
            }
        });
        tMadapter = new GridPhotoAdapter(this);
        gv_timg.setAdapter(tMadapter);
        tMadapter.setData(imags);
        tv_time.setText(homeworkListInfo.getCreated_at());
        tv_type.setText(homeworkListInfo.getSchool_class());
        tv_content.setText(homeworkListInfo.getContent());
    }

    /**
     * 打开选择图片的弹窗（拍照/相册）
     */
    private void showPopuwindow() {
        dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.getWindow().setContentView(R.layout.popuwindow_photo);
        TextView tv_camera = (TextView) dialog.findViewById(R.id.tv_camera);
        // All three dialog buttons route to this activity's onClick, which dismisses the dialog
        // through the dialog field, so that field must hold the dialog shown last.
        tv_camera.setOnClickListener(this);
        TextView tv_album = (TextView) dialog.findViewById(R.id.tv_album);
        tv_album.setOnClickListener(this);
        TextView tv_cancel = (TextView) dialog.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_picture:
                // More than 8 means nine images are already attached, so the limit is nine.
                if (mAdapter.getCount() > 8) {
                    ToastUtils.showShortToast("最大上传图片数量为9");
                } else {
                    String[] permissions = {
                            "android.permission.CAMERA",
                            "android.permission.WRITE_EXTERNAL_STORAGE",
                            "android.permission.READ_EXTERNAL_STORAGE",
                    };
                    // The picker dialog opens in the same click, right after the request with code
                    // 100 is sent.
                    AndPermission.with(this).requestCode(100).permission(permissions).send();
                    showPopuwindow();
                }
                break;
            case R.id.tv_camera:
                // The picker is created lazily and shared by camera, album and onActivityResult.
                if (imagePicker == null) {
                    imagePicker = new ImagePicker(this);
                }
                imagePicker.selectCamera();
                dialog.dismiss();
                break;
            case R.id.tv_cancel:
                dialog.dismiss();
                break;
            case R.id.tv_album:
                if (imagePicker == null) {
                    imagePicker = new ImagePicker(this);
                }
                imagePicker.selectorAblum();
                dialog.dismiss();
                break;
            case R.id.tv_submit:
                if (TextUtils.isEmpty(et_content.getText().toString().trim())) {
                    ToastUtils.showShortToast("请填写完成情况");
                    return;
                }
                if (mAdapter.getCount() <= 0) {
                    ToastUtils.showShortToast("请选择上传图片");
                    return;
                } else {
                    loading();
                    // With an empty list the work is committed with a null image array; otherwise
                    // the paths are gathered first.
                    if (mAdapter.getList().size()==0){
                        commitHomework(YxyApp.parentChildBean.getId()+"",homeworkListInfo.getId()+"",et_content.getText().toString().trim(),null);
                    }else {
                        imgStr=new String[mAdapter.getList().size()];
                        // The index is reset so a repeated submit starts again from the first
                        // image.
                        uploadImgIndex=0;
                        uploadImg();
                    }
                }
                break;
            case R.id.tv_content:
                startActivity(new Intent(this,ContentDetailActivity.class).putExtra("content",tv_content.getText().toString()).putExtra("title","作业内容"));
                break;
        }
    }
    private int uploadImgIndex=0;
    // 依次上传图片，全部上传完后提交作业
    private void uploadImg() {
        // Each success stores its path at uploadImgIndex, then either commits, if that was the
        // last image, or moves on and calls itself again. With three images, indices 0 and 1 each
        // start the next upload and index 2 triggers commitHomework with all three paths. Because
        // the uploads never overlap, the paths keep the order of the list.
        userRepertory.upHeadImage(mAdapter.getList().get(uploadImgIndex),"homework").subscribeWith(new BaseAcSubsriber<UpdateImgBean>(){
            @Override
            public void onNext(UpdateImgBean bean) {
                // If the user has cancelled the loading dialog, the result is dropped and the
                // chain stops here.
                if (!loadingDialog.isShowing()) {
                    return;
                }
                imgStr[uploadImgIndex]=bean.getPath();
                if (uploadImgIndex==mAdapter.getList().size()-1){
                    commitHomework(YxyApp.parentChildBean.getId()+"",homeworkListInfo.getId()+"",et_content.getText().toString().trim(),imgStr);
                }else {
                    uploadImgIndex++;
                    uploadImg();
                }
            }

            @Override
            public void onError(Throwable t) {
                // A failed upload ends the chain; paths already stored are not committed.
                loadingDialog.dismiss();
                BaseExceptionHandler.handleException(t);
            }
        });
    }

    private DisposableSubscriber<BaseResponse> baseDispose;

    /**
     * The student id comes from YxyApp.parentChildBean; array holds the uploaded paths, or null.
     */
    private void commitHomework(String student_id, String class_homework_id, String content, String[] array) {
        baseDispose = repertory.commitHomework(student_id,class_homework_id,content,array).subscribeWith(new BaseAcSubsriber<BaseResponse>() {

            @Override
            public void onNext(BaseResponse baseResponse) {

            }

            @Override
            public void onError(Throwable t) {
                // A NoDataReturnException marks success. The caller gets RESULT_OK, and an Intent
                // with action "updata" is broadcast before this screen closes.
                if (t instanceof NoDataReturnException) {
                    loadingDialog.dismiss();
                    ToastUtils.showShortToast("提交成功");
                    setResult(RESULT_OK);
                    sendBroadcast(new Intent("updata"));
                    finish();
                } else {
                    loadingDialog.dismiss();
                    BaseExceptionHandler.handleException(t);
                }

            }
        });
    }

    private void postImg() {


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results that came back OK are handled. A non-null path from the picker is added as
        // one more image in the lower grid.
        if (resultCode == RESULT_OK) {
            if (imagePicker == null) {
                imagePicker = new ImagePicker(this);
            }
            String actCover = imagePicker.onActivityResult(requestCode, resultCode, data);
            if (actCover != null) {
                mAdapter.addData(actCover);
            }
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        //判断键盘是否显示
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyHeight)) {
            tv_submit.setVisibility(View.GONE);
        } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyHeight)) {
            tv_submit.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A new dialog is made for each submit. Outside touches don't close it, but a cancel, such as
     * the back key, reaches onCancel.
     */
    private void loading() {
        loadingDialog = new AlertDialog.Builder(this, R.style.MyDialog).create();
        loadingDialog.show();
        loadingDialog.getWindow().setContentView(R.layout.dialog_loading);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setOnCancelListener(this);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Each subscriber is checked for null because it may not have been assigned yet when the
        // dialog is cancelled.
        if (imgDispose != null && !imgDispose.isDisposed()) {
            imgDispose.dispose();
        }
        if (baseDispose != null && !baseDispose.isDisposed()) {
            baseDispose.dispose();
        }
    }
    private DisposableSubscriber<Img_comment> imgDispose;
}
