/*
 * Lets the user write a star-rated text review with up to nine images and submit it to the server.
 * onCreate reads the target id, status, school name and avatar from the launching intent. The
 * image grid adapter calls back into previewImg, updateGvImgShow and openGallery. Camera and album
 * results arrive in onActivityResult, which edits imgList. Submitting from the title bar uploads
 * each image in turn through uploadImg, which walks uploadImgIndex and fills imgStr, and then
 * calls addCommentImg with the collected server paths; with no images it calls addCommentImg
 * directly. One progress dialog, created on first use, is shown during submission and hidden from
 * the error callbacks, which also carry the success case.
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
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velnono.yxy.R;
import com.velnono.yxy.adapter.ImgGridAdapter;
import com.velnono.yxy.base.BaseAcSubsriber;
import com.velnono.yxy.base.BaseActivity;
import com.velnono.yxy.base.BaseResponse;
import com.velnono.yxy.base.NoDataReturnException;
import com.velnono.yxy.bean.new_model.UpdateImgBean;
import com.velnono.yxy.repertory.UserRepertory;
import com.velnono.yxy.utils.ToastUtils;
import com.velnono.yxy.utils.glide.GlideCircleTransform;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Serves as the image adapter's callback and as the click listener for the title-bar submit
 * button.
 */
public class CommentAddActivity extends BaseActivity implements ImgGridAdapter.FreshImgCallBack, View.OnClickListener {


    /**
     * Request codes for Album results: camera shots come back under REQUEST_TAKE_PHOTO and are
     * appended; REQUEST_SELECT_PHOTO results replace the whole list, and the gallery preview uses
     * this code as well.
     */
    private static final int REQUEST_TAKE_PHOTO = 1;
    private static final int REQUEST_SELECT_PHOTO = 2;

    /**
     * Local file paths of the chosen images, in display and upload order. The list is changed in
     * place and the adapter is notified after each change.
     */
    private ArrayList<String> imgList = new ArrayList<>();
    private ImgGridAdapter adapter;
    /**
     * Limit given to the adapter; selectPicture passes the same count, 9, to the album picker.
     */
    private static final int maxImgSize = 9;
    private EditText et_content;
    private GridView gvImage;
    private AlertDialog dialog1;
    private RatingBar ratingBar;
    private TextView tv_name;
    private String sid;
    private String head;
    private ImageView iv_head;
    private String school_name;
    private UserRepertory repertory;
    private TextView tv_title_right;
    private String id;
    /**
     * Server paths of the uploaded images, indexed like imgList; reallocated to imgList.size() at
     * each image submission before the first upload starts.
     */
    String[] imgStr;
    JSONArray jsonArray = new JSONArray();
    private ProgressDialog mProgressDialog;
    private String status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_add);
        if (Build.VERSION.SDK_INT < 21) {
            findViewById(R.id.view_status).setVisibility(View.GONE);
        }
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText("评价");
        RelativeLayout rv_back = findViewById(R.id.rv_back);
        rv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // status and id are never displayed; they are only forwarded to the addCommentImg request.
        status = getIntent().getStringExtra("status");
        tv_title_right = findViewById(R.id.tv_title_right);
        tv_title_right.setText("提交");
        tv_title_right.setOnClickListener(this);
        et_content = findViewById(R.id.et_content);
        gvImage = (GridView) findViewById(R.id.gvImage);
        ratingBar = findViewById(R.id.ratingBar);
        tv_name = findViewById(R.id.tv_name);
        iv_head = findViewById(R.id.iv_head);
        sid = getIntent().getStringExtra("sid");
        head = getIntent().getStringExtra("head");
        school_name = getIntent().getStringExtra("school_name");
        id = getIntent().getStringExtra("id");
        tv_name.setText(school_name);
        Glide.with(this).load(head).asBitmap().placeholder(R.drawable.head_placeholder).transform(new GlideCircleTransform(this)).into(iv_head);
        adapter = new ImgGridAdapter(this, imgList, maxImgSize);
        // Registers this activity for the adapter's preview, delete and add-image callbacks.
        adapter.setImgShowFresh(this);
        gvImage.setAdapter(adapter);

        repertory = new UserRepertory();
    }

    /**
     * Position in imgList of the image now uploading. Uploads run one after another, so during a
     * submission it moves from 0 to size - 1.
     */
    private int uploadImgIndex = 0;

    /**
     * Uploads imgList[uploadImgIndex] and, on success, recurses for the next index, so only one
     * upload runs at a time. With three images: index 0 uploads and stores imgStr[0], the index
     * becomes 1, then 2; at 2 (size - 1) the filled array goes to addCommentImg. Any failure stops
     * the chain, re-enables submit and shows the error message.
     */
    private void uploadImg(final int starNums, final String content) {
        repertory.uploadImage(imgList.get(uploadImgIndex), "review", this).subscribeWith(new BaseAcSubsriber<UpdateImgBean>() {
            @Override
            public void onNext(UpdateImgBean bean) {
                imgStr[uploadImgIndex] = bean.getPath();
                jsonArray.put(bean.getPath());
                if (uploadImgIndex == imgList.size() - 1) {
                    addCommentImg(content, starNums, imgStr);
                } else {
                    uploadImgIndex++;
                    uploadImg(starNums, content);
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
     * Posts the review text, star count and image paths (null when no images were picked) for the
     * target id. A NoDataReturnException arriving in onError is handled as the success result: the
     * form is cleared and the activity closes. Any other error re-enables submit and shows its
     * message. onNext has no handling, so completion is decided only in onError.
     */
    private void addCommentImg(String content, int starNums, String[] array) {
        repertory.addCommentImg(id, content, status, starNums, array).subscribeWith(new BaseAcSubsriber<BaseResponse>() {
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
                    // finish() runs 1000 ms later; the progress dialog is dismissed right away,
                    // just below.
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
                    Log.i("===", String.valueOf(t.getMessage()));
                    hideDialog();
                }
            }
        });
    }

    @Override
    public void previewImg(int position) {
        System.out.println("position===" + position);
        Album.gallery(this)
                .requestCode(REQUEST_SELECT_PHOTO)  // 请求码。
                .checkedList(imgList)
                .currentPosition(position)  // 当前第几个position。
                .checkFunction(false)   // 是否开启选中功能。
                .start();
    }

    @Override
    public void updateGvImgShow(int position) {
        imgList.remove(position);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void openGallery() {
        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE};
        AndPermission.with(this)
                .requestCode(100)
                .permission(permissions)
                .send();


        takeSelectPhoto();
    }


    /**
     * Opens the Album camera only when external storage is mounted and the device reports a
     * camera; with no camera, nothing happens and no message is shown.
     */
    private void takePhoto() {
        if (hasSdcard()) {
            if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                Album.camera(this)
                        .requestCode(REQUEST_TAKE_PHOTO)  // 请求码。
                        .start();
            }
        } else {
            ToastUtils.showShortToast("sd卡不可用");
        }
    }

    /**
     * Opens the multi-select album with the current imgList pre-checked, so its result is the full
     * new selection rather than an addition.
     */
    private void selectPicture() {
        if (hasSdcard()) {
            Album.album(this)
                    .requestCode(REQUEST_SELECT_PHOTO)  // 请求码。
                    .selectCount(9)
                    .columnCount(3)
                    .camera(true)
                    .checkedList(imgList)
                    .start();

        } else {
            ToastUtils.showShortToast("sd卡不可用");
        }
    }


    private void takeSelectPhoto() {
        dialog1 = new android.app.AlertDialog.Builder(this).create();
        dialog1.show();

        // The custom layout is installed after show() because AlertDialog builds its own content
        // when first shown and would replace one set earlier; the findViewById calls below depend
        // on this order.
        dialog1.getWindow().setContentView(R.layout.popuwindow_photo);
        TextView tv_camera = (TextView) dialog1.findViewById(R.id.tv_camera);
        tv_camera.setOnClickListener(this);
        TextView tv_album = (TextView) dialog1.findViewById(R.id.tv_album);
        tv_album.setOnClickListener(this);
        TextView tv_cancel = (TextView) dialog1.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);

        // These anonymous listeners replace the activity listener set just above, so taps on
        // camera, album and cancel run these handlers and do not reach onClick.
        tv_camera.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                takePhoto();
                dialog1.dismiss();
            }
        });

        tv_album.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                selectPicture();

                dialog1.dismiss();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                dialog1.dismiss();
            }
        });

    }

    /**
     * MEDIA_MOUNTED means external storage is present with read and write access.
     */
    private boolean hasSdcard() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled picker returns another result code and leaves imgList unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_TAKE_PHOTO:
                    System.out.println("====REQUEST_TAKE_PHOTO");
                    if (intent != null) {
                        List<String> imageList = Album.parseResult(intent);
                        System.out.println("========" + imageList.get(0));
                        imgList.addAll(imageList);
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case REQUEST_SELECT_PHOTO:
                    System.out.println("====REQUEST_SELECT_PHOTO  " + Album.parseResult(intent).size());
                    // The album result holds the whole selection, so the list is rebuilt rather
                    // than added to.
                    imgList.clear();
                    if (intent != null) {

                        for (int i = 0; i < Album.parseResult(intent).size(); i++) {
                            imgList.add(Album.parseResult(intent).get(i));
                            System.out.println("========" + imgList.get(i));
                        }
                    }

                    adapter.notifyDataSetChanged();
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

                final String content = et_content.getText().toString().trim();
                final int starNums = (int) ratingBar.getRating();

                if (imgList.size() == 0) {
                    if (!TextUtils.isEmpty(content)) {
                        buildDialog("发布中...").show();
                        // Both branches wait 200 ms after showing the progress dialog before
                        // starting the network work.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                addCommentImg(content, starNums, null);
                            }
                        }, 200);
                    } else {
                        ToastUtils.showShortToast("请输入文字");
                    }
                } else {
                    if (!TextUtils.isEmpty(content)) {
                        // Only the image branch disables submit here; the error handlers turn it
                        // back on.
                        tv_title_right.setEnabled(false);
                        buildDialog("发布中...").show();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                imgStr = new String[imgList.size()];
                                // each submission uploads all images from the first one
                                uploadImgIndex = 0;
                                uploadImg(starNums, content);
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
     * Creates the progress dialog once (ProgressDialog.show also displays it) and afterwards only
     * updates its message; callers still call show() to display it again.
     */
    private ProgressDialog buildDialog(String msg) {
        if (mProgressDialog == null) {
            mProgressDialog = ProgressDialog.show(this, "", msg);
        }
        mProgressDialog.setMessage(msg);
        return mProgressDialog;
    }

    /**
     * Needs buildDialog to have run first, since mProgressDialog starts null; it dismisses only a
     * dialog that is showing.
     */
    private void hideDialog() {
        if (mProgressDialog.isShowing())
            mProgressDialog.dismiss();
    }
}
