/*
 * Builds and publishes a post made of text plus up to nine images. Images come from the camera or
 * the Album gallery and are shown in a grid by ImgGridAdapter, which calls back into this activity
 * to preview, remove or add them; imgList is the list both sides work on. Tapping publish requires
 * text. With images, uploadImg sends them one at a time and fills imgStr with server paths by
 * index. After the last image, postImg or postQuestionImg sends the post, chosen by
 * YxyApp.isPublishQuestion. Without images the post is sent straight away with no paths.
 */
package com.velnono.yxy.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnono.yxy.R;
import com.velnono.yxy.YxyApp;
import com.velnono.yxy.adapter.ImgGridAdapter;
import com.velnono.yxy.base.BaseAcSubsriber;
import com.velnono.yxy.base.BaseActivity;
import com.velnono.yxy.base.BaseResponse;
import com.velnono.yxy.base.NoDataReturnException;
import com.velnono.yxy.bean.new_model.UpdateImgBean;
import com.velnono.yxy.repertory.CommunityRepertory;
import com.velnono.yxy.repertory.UserRepertory;
import com.velnono.yxy.utils.ToastUtils;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class UploadImgActivity extends BaseActivity implements ImgGridAdapter.FreshImgCallBack, View.OnClickListener {
    private TextView tv_title_right;

    private GridView gvImage;
    private ImgGridAdapter adapter;

    /**
     * Caps both the adapter's grid and the number of images the album picker lets the user check.
     */
    private static final int maxImgSize = 9;// 最大可选图片数

    /**
     * Local file paths of the chosen images, handed to the adapter and the picker; each change
     * here is followed by notifyDataSetChanged to redraw the grid.
     */
    private ArrayList<String> imgList = new ArrayList<>();

    /**
     * Request codes tell onActivityResult whether to append a camera shot or replace the list with
     * a gallery selection.
     */
    private static final int REQUEST_TAKE_PHOTO = 1;
    private static final int REQUEST_SELECT_PHOTO =2;

    private EditText et_content;

    private CommunityRepertory repertory;
    private UserRepertory userRepertory;

    private String status;
    /**
     * Kept in a field so the chooser's click handlers can dismiss it.
     */
    private android.app.AlertDialog dialog1;

    private ImageView iv_head;
    private TextView tv_name;

    private String school_name;
    private String sid;
    private String head;
    /**
     * Server paths of uploaded images, indexed like imgList and allocated anew for each publish
     * tap.
     */
    String[] imgStr;


    /**
     * Created on first use by buildDialog and reused for later publishes.
     */
    private ProgressDialog mProgressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_img);
        if (Build.VERSION.SDK_INT < 21) {
            findViewById(R.id.view_status).setVisibility(View.GONE);
        }
        TextView tv=(TextView)findViewById(R.id.tv_title);
        tv.setText("");
        ((RelativeLayout)findViewById(R.id.rv_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
             finish();
            }
        });
        Intent intent=getIntent();
        status=intent.getStringExtra("status");

        tv_title_right = (TextView)findViewById(R.id.tv_title_right);
        tv_title_right.setText("发布");
        // The activity's own onClick handles this view by its id.
        tv_title_right.setOnClickListener(this);

        et_content = (EditText)findViewById(R.id.et_content);



        gvImage = (GridView) findViewById(R.id.gvImage);
        // The adapter gets the image cap and, through setImgShowFresh, this activity as its
        // FreshImgCallBack.
        adapter=new ImgGridAdapter(this,imgList,maxImgSize);
        adapter.setImgShowFresh(this);
        gvImage.setAdapter(adapter);

        repertory = new CommunityRepertory();
        userRepertory = new UserRepertory();

        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String content= et_content.getText().toString();
                int size=content.length();
                // The toast fires only when the length is exactly 500, so it shows on reaching
                // that count and not on later keystrokes beyond it.
                if(size==500){
                    ToastUtils.showShortToast("字数太长啦");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        //手机权限申请
        String[] permissions = new String[]{Manifest.permission.CAMERA};
        // Asks for the camera permission at start, under request code 100, the same code
        // openGallery uses.
        AndPermission.with(this)
                .requestCode(100)
                .permission(permissions).send();
    }

    /**
     * Position in imgList of the image being uploaded; onClick resets it to 0 before each publish.
     */
    private int uploadImgIndex = 0;
    /**
     * Receives each returned server path in upload order, alongside imgStr.
     */
    JSONArray jsonArray = new JSONArray();//放图片进去
    /**
     * Uploads imgList[uploadImgIndex] tagged "issue" and, on success, recurses for the next index,
     * so images go up one at a time in list order. For three images the indices run 0, 1, 2, and
     * the post is sent only after the response for index 2. Any failure ends the chain, re-enables
     * the publish button and hides the dialog. A new tap reallocates imgStr and restarts at 0.
     */
    private void uploadImg(final String content) {
        userRepertory.uploadImage(imgList.get(uploadImgIndex),"issue", this)
                .subscribeWith(new BaseAcSubsriber<UpdateImgBean>() {
                    @Override
                    public void onNext(UpdateImgBean updateImgBean) {
                        imgStr[uploadImgIndex] = updateImgBean.getPath();
                        jsonArray.put(updateImgBean.getPath());
                        // Only the last index triggers the post, by which point every slot of
                        // imgStr holds a path.
                        if (uploadImgIndex == imgList.size()-1) {
                            if(YxyApp.isPublishQuestion==1) {
                                postQuestionImg(content, imgStr);
                            }
                            else {
                                postImg(content, imgStr);
                            }
                        } else {
                            uploadImgIndex++;
                            uploadImg(content);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        tv_title_right.setEnabled(true);
                        ToastUtils.showShortToast(t.getMessage());
                        hideDialog();
                    }
                });
    }

    /**
     * Sends the text, the city and city code from YxyApp.locationInfo, and the image paths (null
     * for a text-only post) through uploadImgVideoQuiz. onNext is left empty because success
     * arrives through onError.
     */
    private void postImg( final String content,final String[] imgStr) {
                   repertory.uploadImgVideoQuiz(0, content,
                           null,
                           YxyApp.locationInfo.getCity(),
                           YxyApp.locationInfo.getCityCode(),
                           imgStr)
                           .subscribeWith(new BaseAcSubsriber<BaseResponse>() {
                               @Override
                               public void onNext(BaseResponse baseResponse) {
                               }

                               @Override
                               public void onError(Throwable t) {
                                   // A NoDataReturnException counts as the successful outcome. The
                                   // form is cleared and the activity closes 1000 ms later, while
                                   // the dialog is hidden at once.
                                   if (t instanceof NoDataReturnException) {
                                       ToastUtils.showShortToast("发布成功");
                                       imgList.clear();
                                       adapter.notifyDataSetChanged();
                                       et_content.setText("");
                                       new Handler().postDelayed(new Runnable() {
                                           @Override
                                           public void run() {
                                               finish();

                                           }

                                       }, 1000);
                                       hideDialog();
                                   } else {
                                       // Any other error re-enables publishing so the user can try
                                       // again.
                                       tv_title_right.setEnabled(true);
                                       ToastUtils.showShortToast(t.getMessage());
                                       Log.i("===",String.valueOf(t.getMessage()));
                                       hideDialog();
                                   }
                               }
      });
    }

    /**
     * Makes the same uploadImgVideoQuiz request as postImg and treats the result the same way.
     * onClick and uploadImg pick it when YxyApp.isPublishQuestion is 1.
     */
    private void postQuestionImg( final String content,final String[] imgStr) {
        repertory.uploadImgVideoQuiz(0, content,
                null,
                YxyApp.locationInfo.getCity(),
                YxyApp.locationInfo.getCityCode(),
                imgStr)
                .subscribeWith(new BaseAcSubsriber<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse baseResponse) {

                    }

                    @Override
                    public void onError(Throwable t) {
                        if (t instanceof NoDataReturnException) {
                            ToastUtils.showShortToast("发布成功");
                            imgList.clear();
                            adapter.notifyDataSetChanged();
                            et_content.setText("");
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();

                                }

                            }, 1000);
                            hideDialog();

                        } else {
                            tv_title_right.setEnabled(true);
                            ToastUtils.showShortToast(t.getMessage());
                            Log.i("===",String.valueOf(t.getMessage()));
                            hideDialog();

                        }
                    }
                });
    }



    @Override
    public void previewImg(int position) {
        System.out.println("position==="+position);
        Album.gallery(this)
                .requestCode(REQUEST_SELECT_PHOTO)
                .checkedList(imgList)
                .currentPosition(position)
                .checkFunction(false)
                .start();
    }

    @Override
    public void updateGvImgShow(int position) {
        // Removes the path at the adapter's position and redraws the grid.
        imgList.remove(position);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void openGallery() {//打开相册选择图片
        //手机权限申请
        String[] permissions = new String[]{Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE};
        // Requests camera and storage permissions, then opens the chooser dialog right away
        // without waiting for the answer.
        AndPermission.with(this)
                .requestCode(100)
                .permission(permissions).send();

        takeSelectPhoto();
    }

    private void takePhoto() {//拍照
        // Without mounted external storage only a toast is shown. Without a camera feature the
        // method returns with no message.
        if (hasSdcard()) {
            final boolean hasCamera = this.getPackageManager().hasSystemFeature(
                    PackageManager.FEATURE_CAMERA);
            if (!hasCamera) {
                return;
            } else {
                Album.camera(this)
                        .requestCode(REQUEST_TAKE_PHOTO)
                        .start();
            }
        } else {
            ToastUtils.showShortToast("sd卡不可用");
        }

    }


    private void selectPicture() {//选择图片
        if (hasSdcard()) {
            // Passing imgList as the checked list preselects the current images, and the returned
            // selection replaces the list in onActivityResult.
            Album.album(this) // 参数为Activity。
                    .requestCode(REQUEST_SELECT_PHOTO) // 请求码。
                    .selectCount(maxImgSize) // 最多选择几个。
                    .columnCount(3) // 相册展示列数。
                    .camera(true)
                    .checkedList(imgList)
                    .start();
        } else {
            ToastUtils.showShortToast( "sd卡不可用");
        }

    }
    /**
     * Shows a dialog with camera, album and cancel choices, and each choice dismisses it.
     */
    private void takeSelectPhoto() {//弹窗选择
        dialog1 = new AlertDialog.Builder(UploadImgActivity.this).create();
        dialog1.show();
        dialog1.getWindow().setContentView(R.layout.popuwindow_photo);
        TextView tv_camera = (TextView) dialog1.findViewById(R.id.tv_camera);
        // Each view keeps a single click listener, so the listeners set below replace the ones set
        // here.
        tv_camera.setOnClickListener(this);
        TextView tv_album = (TextView) dialog1.findViewById(R.id.tv_album);
        tv_album.setOnClickListener(this);
        TextView tv_cancel = (TextView) dialog1.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);
        tv_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                takePhoto();
                dialog1.dismiss();
            }
        });
        tv_album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectPicture();
                dialog1.dismiss();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog1.dismiss();
            }
        });
    }

    /**
     * Only MEDIA_MOUNTED counts; a read-only mount or any other state returns false.
     */
    private boolean hasSdcard() {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks leave imgList unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // A camera result is appended, so two images plus one new shot gives three.
                case REQUEST_TAKE_PHOTO://拍照选择图片

                    System.out.println("====REQUEST_TAKE_PHOTO");
                    if (data != null) {
                        List<String> mPathList = Album.parseResult(data);
                        System.out.println("========" + mPathList.get(0));
                        imgList.addAll(mPathList);
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case REQUEST_SELECT_PHOTO://选择图片
                    System.out.println("====REQUEST_SELECT_PHOTO  "+Album.parseResult(data).size());
                    // A gallery result replaces the whole list. With two images checked and a
                    // third added, imgList ends with exactly those three paths.
                    imgList.clear();
                    if (data != null) {
                        for (int i = 0; i < Album.parseResult(data).size(); i++) {
                            imgList.add(Album.parseResult(data).get(i));
                            System.out.println("========" + imgList.get(i));
                        }
                    }
                    adapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }

        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.tv_title_right:
                // Both branches need non-empty trimmed text, and images alone only produce a
                // toast.
                final String content = et_content.getText().toString().trim();
                if (imgList.size() == 0) {
                    if (!TextUtils.isEmpty(content)) {
                        // The button stays disabled until an error path re-enables it, which
                        // blocks a second publish while one is running.
                        buildDialog("发布中...").show();
                        tv_title_right.setEnabled(false);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if(YxyApp.isPublishQuestion==1) {
                                    // A text-only post sends null for the image paths.
                                    postQuestionImg(content, null);
                                }
                                else{
                                    postImg(content, null);
                                }
                            }
                        }, 200);
                    } else {
                        ToastUtils.showShortToast("请输入文字");
                    }
                } else {
                    if (!TextUtils.isEmpty(content)) {
                        //发布中
                        buildDialog("发布中...").show();
                        tv_title_right.setEnabled(false);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                              // imgStr is sized to imgList, for example four slots for four
                              // images, before the upload chain starts at index 0.
                              imgStr=new String[imgList.size()];
                              uploadImgIndex = 0;
                                uploadImg(content);
                            }
                        }, 200);

                    } else {
                        ToastUtils.showShortToast("请输入文字");
                    }
                }
                break;
        }
    }

    /**
     * Forwards a question comment to the repository, and both callbacks are empty.
     */
    private void addQuestionComment(String issue_id,String content,String commentId,String[] imgStr) {
        repertory.addQuestionComment(issue_id, content,commentId,
                imgStr)
                .subscribeWith(new BaseAcSubsriber<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse baseResponse) {

                    }

                    @Override
                    public void onError(Throwable t) {
                    }
                });
    }

    /**
     * Description: 创建对话框
     *
     */
    private ProgressDialog buildDialog(String msg) {
        // ProgressDialog.show both creates and displays the dialog, so it is built only on the
        // first call. Later calls just change the message, and the caller shows it again.
        if (mProgressDialog == null) {
            mProgressDialog = ProgressDialog.show(this, "", msg);
        }
        mProgressDialog.setMessage(msg);
        return mProgressDialog;
    }

    /**
     * Description: 隐藏对话框
     */
    private void hideDialog() {
        // Reads mProgressDialog directly, so buildDialog must have run first; both publish paths
        // call it before any request.
        if (mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }


}
