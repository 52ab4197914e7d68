/*
 * Lets the user publish a comment on a community item: text is required, plus at most one picture
 * taken with the camera or picked from the album. Chosen picture paths live in imgList, which
 * ImgGridAdapter shows and calls back into through FreshImgCallBack to preview, remove or add
 * pictures. When the user taps the publish button, each picture is uploaded in order through
 * UserRepertory, and the returned server paths are collected in imgStr. After that,
 * CommunityRepertory posts the comment with the item id taken from the launching intent. The
 * upload index, the progress dialog and the enabled state of the publish button are shared between
 * the click handler and the async callbacks.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnono.yxy.R;
import com.velnono.yxy.adapter.ImgGridAdapter;
import com.velnono.yxy.base.BaseAcSubsriber;
import com.velnono.yxy.base.BaseActivity;
import com.velnono.yxy.base.BaseResponse;
import com.velnono.yxy.base.NoDataReturnException;
import com.velnono.yxy.bean.new_model.CommunityChildBean;
import com.velnono.yxy.bean.new_model.UpdateImgBean;
import com.velnono.yxy.repertory.CommunityRepertory;
import com.velnono.yxy.repertory.UserRepertory;
import com.velnono.yxy.utils.ToastUtils;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class UploadQuestionCommentImageActivity extends BaseActivity implements ImgGridAdapter.FreshImgCallBack, View.OnClickListener
{
    /**
     * Local file paths of the chosen pictures, in display order; the grid adapter reads this same
     * list, so every change must be followed by notifyDataSetChanged.
     */
    private ArrayList<String> imgList = new ArrayList<>();
    /**
     * Request codes that onActivityResult uses to tell a camera result from an album or gallery
     * result.
     */
    private final static int REQUEST_TAKE_PHOTO = 1;
    private final static int REQUEST_SELECT_PHOTO = 2;
    private EditText et_content;
    private GridView gvImage;
    private ImgGridAdapter adapter;
    private static final int maxImgSize = 1;

    private CommunityChildBean data;
    private TextView tv_title_right;
    private CommunityRepertory repertory;
    private ProgressDialog mProgressDialog;
    private AlertDialog dialog1;
    private UserRepertory userRepertory;
    /**
     * Position in imgList of the picture being uploaded; set to 0 before each publish and again
     * after an upload error.
     */
    private int uploadImgIndex = 0;
    /**
     * Server paths returned by the uploads, one slot per picture, allocated when publishing starts
     * and passed to addQuestionComment.
     */
    String[] imgStr;
    JSONArray jsonArray = new JSONArray();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_img);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
        {
            findViewById(R.id.view_status).setVisibility(View.GONE);
        }
        ((TextView) findViewById(R.id.tv_title)).setText("");
        ((RelativeLayout) findViewById(R.id.rv_back)).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });
        // The item being commented on; its id becomes the issue_id of the posted comment.
        data = (CommunityChildBean) getIntent().getSerializableExtra("data");
        tv_title_right = (TextView) findViewById(R.id.tv_title_right);
        tv_title_right.setText("发布");
        tv_title_right.setOnClickListener(this);
        et_content = (EditText) findViewById(R.id.et_content);
        gvImage = (GridView) findViewById(R.id.gvImage);
        // The third argument is the maximum number of pictures the grid lets the user choose.
        adapter = new ImgGridAdapter(this, imgList, 1);//最多选择图片的张数
        adapter.setImgShowFresh(this);
        gvImage.setAdapter(adapter);//GridView设置Adapter

        repertory = new CommunityRepertory();
        userRepertory = new UserRepertory();
    }

    /**
     * Uploads the pictures one at a time: each success starts the next upload, and the last one
     * posts the comment. This keeps imgStr in the same order as imgList. With two pictures, index
     * 0 uploads, the index becomes 1, picture 1 uploads, and since 1 == size - 1 the comment is
     * posted with both paths.
     */
    private void uploadImg(final String content)
    {
        userRepertory.uploadImage(imgList.get(uploadImgIndex), "issue", this)
                .subscribeWith(new BaseAcSubsriber<UpdateImgBean>()
                {
                    @Override
                    public void onNext(UpdateImgBean bean)
                    {
                        imgStr[uploadImgIndex] = bean.getPath();
                        jsonArray.put(bean.getPath());
                        if (uploadImgIndex == imgList.size() - 1)
                        {
                            addQuestionComment(data.getId() + "", content, null, imgStr);
                        } else
                        {
                            uploadImgIndex++;
                            uploadImg(content);
                        }
                    }

                    // Any upload failure stops the chain; the index and the publish button are
                    // restored so the user can retry from the first picture.
                    @Override
                    public void onError(Throwable t)
                    {
                        uploadImgIndex = 0;
                        tv_title_right.setEnabled(true);
                        ToastUtils.showShortToast("发布失败");
                        hideDialog();
                    }
                });
    }


    @Override
    public void previewImg(int position)//图片预览
    {
        System.out.println("position===" + position);
        // 查看大图。
        Album.gallery(this)
                .requestCode(REQUEST_SELECT_PHOTO)
                .checkedList(imgList)
                .currentPosition(position)
                .checkFunction(false)
                .start();
    }

    @Override
    public void updateGvImgShow(int position)
    {
        // Called by the adapter when a picture is deleted; position indexes imgList directly.
        imgList.remove(position);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void openGallery()//加号添加图片，选择方式
    {
        String[] permissions = new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };
        // The permission request is sent, and the source-picker dialog opens right after it in the
        // same call.
        AndPermission.with(this)
                .requestCode(100)
                .permission(permissions)
                .send();
        takeSelectPhoto();
    }

    private void takePhoto()
    {
        // Requires mounted external storage and a camera feature; when storage is mounted but
        // there is no camera, nothing happens and no message is shown.
        if (hasSdcard())
        {
            if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA))
            {
                Album.camera(this)
                        .requestCode(REQUEST_TAKE_PHOTO)
                        .start();
            }
        } else
        {
            ToastUtils.showShortToast("sd卡不可用");
        }
    }

    private void selectPicture()
    {
        if (hasSdcard())
        {
            // Single-selection album with the current pictures pre-checked, so the result is the
            // complete new selection rather than an addition to it.
            Album.album(this)
                    .requestCode(REQUEST_SELECT_PHOTO)
                    .selectCount(1)
                    .columnCount(3)
                    .camera(true)
                    .checkedList(imgList)
                    .start();
        } else
        {
            ToastUtils.showShortToast("sd卡不可用");
        }
    }

    private void takeSelectPhoto()
    {

        // The dialog is shown before its window content is set; the buttons are looked up only
        // afterwards, so findViewById finds them in the popup layout.
        dialog1 = new AlertDialog.Builder(this).create();
        dialog1.show();
        dialog1.getWindow().setContentView(R.layout.popuwindow_photo);
        TextView tv_camera = (TextView) dialog1.findViewById(R.id.tv_camera);
        tv_camera.setOnClickListener(this);
        TextView tv_album = (TextView) dialog1.findViewById(R.id.tv_album);
        tv_album.setOnClickListener(this);
        TextView tv_cancel = (TextView) dialog1.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);
        // These anonymous listeners take the place of the `this` listeners set just above. Each
        // option does its action and then dismisses the dialog.
        tv_camera.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                takePhoto();
                dialog1.dismiss();
            }
        });
        tv_album.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                selectPicture();
                dialog1.dismiss();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dialog1.dismiss();
            }
        });
    }

    private boolean hasSdcard()
    {
        String state = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts as available; a read-only or missing card returns false.
        if (state.equals(Environment.MEDIA_MOUNTED))
        {
            return true;
        } else
        {
            return false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        //requestCode标识请求的标记，resultCode标识返回数据的标记
        if (resultCode == RESULT_OK)
        {
            switch (requestCode)
            {
                case REQUEST_TAKE_PHOTO:

                    // 用户拍照成功，返回的数据在：data。
                    {
                        System.out.println("====REQUEST_TAKE_PHOTO");
                        if (data != null)
                        {
                            List<String> imageList = Album.parseResult(data);
                            System.out.println("========" + imageList.get(0));
                            // Camera results are appended to the existing pictures.
                            imgList.addAll(imageList);
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    }
                case REQUEST_SELECT_PHOTO:
                    // 用户从相册选择成功，返回的数据在：data。
                    System.out.println("====REQUEST_SELECT_PHOTO  " + Album.parseResult(data).size());
                    // Album and gallery results replace the list, because both screens were opened
                    // with the current list checked and return the full selection.
                    imgList.clear();
                    if (data != null)
                    {
                        for (int i = 0; i < Album.parseResult(data).size(); i++)
                        {
                            imgList.add(Album.parseResult(data).get(i));
                            System.out.println("========" + imgList.get(i));
                        }
                    }
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    }


    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.tv_title_right:

                // The text is trimmed, so whitespace-only input counts as empty; text is required
                // whether or not there are pictures.
                final String content = et_content.getText().toString().trim();
                if (imgList.size() == 0)
                {
                    if (!TextUtils.isEmpty(content))
                    {
                        // The progress dialog is shown and the button is disabled until a callback
                        // re-enables it, which blocks a second submission while one is running;
                        // the work starts 200 ms later on this thread's Handler.
                        buildDialog("发布中...").show();
                        tv_title_right.setEnabled(false);
                        new Handler().postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                addQuestionComment(data.getId() + "", content, null, null);
                            }
                        }, 200);
                    } else
                    {
                        ToastUtils.showShortToast("请输入文字");
                    }

                } else
                {
                    if (!TextUtils.isEmpty(content))
                    {
                        buildDialog("发布中...").show();
                        tv_title_right.setEnabled(false);
                        new Handler().postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // Fresh result slots and index 0 for every publish attempt.
                                imgStr = new String[imgList.size()];
                                uploadImgIndex = 0;
                                uploadImg(content);
                            }
                        }, 200);
                    } else
                    {
                        ToastUtils.showShortToast("请输入文字");
                    }

                }
                break;
        }
    }

    /**
     * Creates the progress dialog once (ProgressDialog.show already displays it) and reuses it
     * later, updating only the message.
     */
    private ProgressDialog buildDialog(String msg)
    {
        if (mProgressDialog == null)
        {
            mProgressDialog = ProgressDialog.show(this, "", msg);
        }
        mProgressDialog.setMessage(msg);
        return mProgressDialog;
    }

    /**
     * Assumes buildDialog has already run; every caller here is reached only after a publish
     * started it.
     */
    private void hideDialog()
    {
        if (mProgressDialog.isShowing())
        {
            mProgressDialog.dismiss();
        }
    }

    /**
     * array is null when there are no pictures, and video_id is null from both callers.
     */
    private void addQuestionComment(String issue_id, String content, String video_id, String[] array)
    {
        repertory.addQuestionComment(issue_id, content, video_id, array)
                .subscribeWith(new BaseAcSubsriber<BaseResponse>()
                {
                    @Override
                    public void onNext(BaseResponse baseResponse)
                    {

                    }

                    // A NoDataReturnException is handled as success: the form is cleared and the
                    // screen closes after one second. Any other error shows its message and
                    // re-enables publishing.
                    @Override
                    public void onError(Throwable t)
                    {
                        if (t instanceof NoDataReturnException)
                        {
                            ToastUtils.showShortToast("发布成功");
                            imgList.clear();
                            adapter.notifyDataSetChanged();
                            et_content.setText("");
                            new Handler().postDelayed(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    finish();
                                }
                            }, 1000);
                            hideDialog();
                        } else
                        {
                            tv_title_right.setEnabled(true);
                            ToastUtils.showShortToast(t.getMessage());
                            Log.i("===", String.valueOf(t.getMessage()));
                            hideDialog();
                        }

                    }
                });
    }

}
