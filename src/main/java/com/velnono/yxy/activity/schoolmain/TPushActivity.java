/*
 * Lets a teacher post homework: pick a class, write the content, choose a due date, attach up to
 * nine photos, then submit. onCreate fetches the class names once into banji for the drop-down,
 * and chose stores the picked class id in Classid. On submit, once the checks pass, a loading
 * dialog opens. With no photos, pushHomework runs at once; otherwise uploadImg uploads the photos
 * one at a time and posts after the last one. The post counts as successful when it ends with
 * NoDataReturnException, and cancelling the loading dialog disposes whichever request is still
 * running.
 */
package com.velnono.yxy.activity.schoolmain;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnono.yxy.R;
import com.velnono.yxy.adapter.base.GridPhotoAdapter;
import com.velnono.yxy.base.BaseAcSubsriber;
import com.velnono.yxy.base.BaseActivity;
import com.velnono.yxy.base.BaseExceptionHandler;
import com.velnono.yxy.base.BaseResponse;
import com.velnono.yxy.base.NoDataReturnException;
import com.velnono.yxy.bean.MarkBean;
import com.velnono.yxy.bean.TAttendanceTodayClassListBean;
import com.velnono.yxy.bean.TeacherDetail;
import com.velnono.yxy.bean.new_model.UpdateImgBean;
import com.velnono.yxy.repertory.TeacherRepertory;
import com.velnono.yxy.repertory.UserRepertory;
import com.velnono.yxy.utils.DialogUtils;
import com.velnono.yxy.utils.ImagePicker;
import com.velnono.yxy.utils.ListPopuWindowUtils;
import com.velnono.yxy.utils.TimeUtils;
import com.velnono.yxy.utils.ToastUtils;
import com.velnono.yxy.widget.GridViewInScrollView;
import com.velnono.yxy.widget.ProgressWheel;
import com.yanzhenjie.permission.AndPermission;

import io.reactivex.subscribers.DisposableSubscriber;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TPushActivity extends BaseActivity implements View.OnClickListener, DialogInterface.OnCancelListener{

    private TextView tv_banji,tv_time,tv_type,tv_picture,tv_push;
    private EditText et_content;
    /**
     * One slot per attached photo. Each slot is filled with the returned path at uploadImgIndex,
     * and the array is sent as the image list.
     */
    String[] imgStr;
    /**
     * Both subscriptions are kept so onCancel can dispose the one still in flight.
     */
    private DisposableSubscriber<UpdateImgBean> imgDispose;
    private DisposableSubscriber<BaseResponse> baseDispose;
    private String images;
    /**
     * dialog is shared by the delete-confirm dialog and the photo-source popup. It always points
     * to whichever opened last, and the tv_ensure/tv_album/tv_camera/tv_cancel handlers dismiss
     * it.
     */
    private AlertDialog dialog,loadingDialog;
    private GridPhotoAdapter photoAdapter;
    private ImagePicker imagePicker;
    private View rl_commit_time;
    private ArrayList<MarkBean>banji;
    private ProgressWheel img_dialog_loading;
    /**
     * Today's date as yyyy-MM-dd, fixed when the screen is created. It is the lower bound for the
     * due date in setDate.
     */
    private String now;
    private String mDate;
    private GridViewInScrollView gv_timg;
    /**
     * Index of the long-pressed photo, kept until the delete confirmation runs.
     */
    private int mPosition;
    private UserRepertory userRepertory;
    /**
     * Index of the photo currently uploading. Each submit resets it to 0.
     */
    private int uploadImgIndex = 0;
    private TeacherRepertory repertory;
    private StringBuilder builder;

    /**
     * Stays null until chose runs. The no-photo and photo paths both send it as the class id.
     */
    private String Classid;
    private TeacherDetail mDetail;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activiaty_push_homework);
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            findViewById(R.id.view_status).setVisibility(View.GONE);
        }
        ((TextView) findViewById(R.id.tv_title)).setText("布置作业");
        ((RelativeLayout) findViewById(R.id.rv_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        repertory = new TeacherRepertory();
        banji = new ArrayList<>();
        initView();
        loadData();
    }

    private void initView() {
        img_dialog_loading = (ProgressWheel)findViewById(R.id.img_dialog_loading);
        tv_banji = (TextView) findViewById(R.id.tv_banji);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_type = (TextView) findViewById(R.id.tv_type);
        et_content = (EditText) findViewById(R.id.et_content);
        rl_commit_time = findViewById(R.id.rl_commit_time);
        rl_commit_time.setOnClickListener(this);
        tv_picture = (TextView) findViewById(R.id.tv_picture);
        tv_picture.setOnClickListener(this);
        tv_push = (TextView) findViewById(R.id.tv_push);
        tv_push.setOnClickListener(this);
        findViewById(R.id.rl_time).setOnClickListener(this);
        photoAdapter = new GridPhotoAdapter(TPushActivity.this);
        gv_timg = (GridViewInScrollView) findViewById(R.id.gv_timg);
        gv_timg.setAdapter(photoAdapter);
        gv_timg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // isLocal is true because adapter items are device image paths added in
                // onActivityResult.
                startActivity(new Intent(TPushActivity.this,BigImageActivity.class).putExtra("uri",photoAdapter.getItem(position)).putExtra("isLocal",true));
            }
        });
        gv_timg.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Stored because the confirm click, handled later in onClick as tv_ensure, needs
                // to know which photo to remove.
                mPosition = position;
                showDialog();
                return true;
            }
        });
        // SimpleDateFormat without a Locale uses the device default.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        now = formatter.format(curDate);
        userRepertory = new UserRepertory();
    }

    private void showDialog() {
        dialog = DialogUtils.show(TPushActivity.this,this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_push:
                // The checks run in order (class, then content, then due date), so only the first
                // missing field is reported.
                if(TextUtils.isEmpty(tv_banji.getText().toString().trim())){
                    ToastUtils.showLongToast("请选择布置班级");
                } else if (TextUtils.isEmpty(et_content.getText().toString().trim())) {
                    ToastUtils.showLongToast("请填写作业内容");
                } else if (TextUtils.isEmpty(tv_time.getText().toString().trim())) {
                    ToastUtils.showLongToast("请选择交作业时间");
                } else {
                        // The loading dialog is dismissed in pushHomework's onError branches, or when an upload fails.
                        loading();
                        // With no photos, imageUrls is sent as null.
                        if (photoAdapter.getList().size() == 0) {
                            pushHomework(et_content.getText().toString().trim(), tv_time.getText().toString().trim(), Classid, null);
                        } else {
                            // The array is sized to the photo count at submit time, and uploadImg
                            // fills it by index.
                            imgStr = new String[photoAdapter.getList().size()];
                            uploadImgIndex = 0;
                            uploadImg();
                        }
                }
                break;
            case R.id.tv_picture:
                // Nine photos is the cap, so the add button refuses a tenth.
                if(photoAdapter.getCount()==9){
                    ToastUtils.showLongToast("支持上传图片最大数量为9");
                }else {
                    String [] permissions = {
                            android.Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE};
                    AndPermission.with(TPushActivity.this)
                            .requestCode(100)
                            .permission(permissions)
                            .send();
                    // The source popup opens right after the permission request is sent, without
                    // waiting for its outcome.
                    showPopuwindow();
                }
                break;
            case R.id.rl_commit_time:
                // The drop-down is built from banji, so it is empty until loadData has returned.
                ListPopuWindowUtils.getPopupList(this,tv_banji,banji,1).showAsDropDown(rl_commit_time);
                break;
            case R.id.rl_time:
                setDate(tv_time);
                break;
            // Confirms deleting the photo at mPosition.
            case R.id.tv_ensure:
                dialog.dismiss();
                photoAdapter.remove(mPosition);
                break;
            case R.id.tv_album:
                if(imagePicker==null){
                    imagePicker = new ImagePicker(TPushActivity.this);
                }
                imagePicker.selectorAblum();
                dialog.dismiss();
                break;
            case R.id.tv_cancel:
                dialog.dismiss();
                break;
            // Leaves the screen without posting.
            case R.id.tv_e:
                finish();
                break;
            case R.id.tv_camera:
                if(imagePicker==null){
                    imagePicker = new ImagePicker(TPushActivity.this);
                }
                imagePicker.selectCamera();
                dialog.dismiss();
                break;
        }
    }

    /**
     * Uploads the photo at uploadImgIndex under "homework", and each success starts the next
     * upload. Example: with 3 photos, the calls run for indices 0, 1 and 2. When index 2 succeeds,
     * it equals size-1, so pushHomework is called with all three paths.
     */
    private void uploadImg() {
        imgDispose = userRepertory.upHeadImage(photoAdapter.getList().get(uploadImgIndex),"homework")
                .subscribeWith(new BaseAcSubsriber<UpdateImgBean>() {

                    @Override
                    public void onNext(UpdateImgBean bean) {
                        // The path is written before the index moves, so slot i holds the result
                        // for photo i.
                        imgStr[uploadImgIndex] = bean.getPath();
                        if(uploadImgIndex == photoAdapter.getList().size()-1){
                            pushHomework(et_content.getText().toString().trim(),
                                    tv_time.getText().toString().trim(), Classid, imgStr);
                        }else {
                            uploadImgIndex++;
                            uploadImg();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // A failed upload stops the chain. Later photos are not sent and nothing
                        // is posted.
                        loadingDialog.dismiss();
                        BaseExceptionHandler.handleException(t);
                    }
                });

    }

    /**
     * onNext does nothing; success is recognized only through onError. A NoDataReturnException
     * dismisses the loading dialog, sets RESULT_OK so the list screen refreshes, broadcasts
     * "updata" and closes the screen. Any other error only dismisses the dialog and passes the
     * error to BaseExceptionHandler.
     */
    private void pushHomework(String content, String finish_time, String school_class_id, String[] imageUrls) {
        baseDispose = repertory.pushHomework(content,finish_time,school_class_id,imageUrls).subscribeWith(new BaseAcSubsriber<BaseResponse>() {
            @Override
            public void onNext(BaseResponse baseResponse) {

            }

            @Override
            public void onError(Throwable t) {
                if(t instanceof NoDataReturnException){
                    loadingDialog.dismiss();
                    ToastUtils.showShortToast("发布成功");
                    setResult(RESULT_OK);
                    sendBroadcast(new Intent("updata"));
                    finish();
                }else {
                    loadingDialog.dismiss();
                    BaseExceptionHandler.handleException(t);
                }
            }
        });
    }

    /**
     * The picker opens on today's date.
     */
    private void setDate(final TextView tv) {
        Calendar mCalender = Calendar.getInstance(Locale.CHINA);
        mCalender.setTimeInMillis(System.currentTimeMillis());
        DatePickerDialog mDateDialog = new DatePickerDialog(this,R.style. MyDatePickerDialogTheme, new
                DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // DatePicker months are 0-based, hence +1. Parts are not zero-padded:
                        // month index 2 and day 5 give "-3-5" after the year, while now uses
                        // two-digit fields.
                        mDate = String.valueOf(year) + "-" + String.valueOf(month+1) + "-" + String.valueOf(dayOfMonth);
                        // The chosen date is shown only when TimeUtils.isDateOneBigger(mDate, now)
                        // returns true. Otherwise tv keeps its previous text.
                        if(TimeUtils.isDateOneBigger(mDate,now)){
                            tv.setText(mDate);
                        }else {
                            ToastUtils.showShortToast("不能选择过去的时间");
                        }

                    }
                }, mCalender.get(Calendar.YEAR), mCalender.get(Calendar.MONTH), mCalender.get(Calendar.DAY_OF_MONTH));
        mDateDialog.show();
    }

    private void loadData() {
        repertory.getTeacher().subscribeWith(new BaseAcSubsriber<TAttendanceTodayClassListBean>() {
            @Override
            public void onNext(TAttendanceTodayClassListBean list) {
                // Each class becomes a MarkBean with its id as a string key and its name as the
                // value. The list is appended to, not cleared, and this runs only from onCreate.
                for (int i=0;i<list.getData().size();i++){
                    MarkBean bean = new MarkBean();
                    bean.setKey(""+list.getData().get(i).getId());
                    bean.setValue(list.getData().get(i).getName());
                    banji.add(bean);
                }
            }
        });
    }

    private void showPopuwindow() {
        // Assigned to dialog so the camera, album and cancel clicks can dismiss it.
        dialog = new AlertDialog.Builder(TPushActivity.this).create();
        dialog.show();
        dialog.getWindow().setContentView(R.layout.popuwindow_photo);
        TextView tv_camera = dialog.findViewById(R.id.tv_camera);
        tv_camera.setOnClickListener(this);
        TextView tv_album = dialog.findViewById(R.id.tv_album);
        tv_album.setOnClickListener(this);
        TextView tv_cancel = dialog.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only OK results are handed to ImagePicker, which decides from requestCode and data. A
        // null return adds nothing.
        if (resultCode == RESULT_OK) {
            if(imagePicker==null){
                imagePicker = new ImagePicker(TPushActivity.this);
            }
            String img = imagePicker.onActivityResult(requestCode, resultCode, data);
            Log.i("图片地址",String.valueOf(img));
            if(img!=null){
                photoAdapter.addData(img);
            }
        }
    }

    @Override
    public void chose(int which, int id) {
        super.chose(which, id);
        // The id passed in becomes the class id sent with the post.
        Classid = String.valueOf(id);
        Log.i("===",Classid);
    }

    @Override
    public void onBackPressed() {
        // Leaves at once only when content, due date, class and photos are all empty. Otherwise it
        // asks before discarding.
        if (TextUtils.isEmpty(et_content.getText().toString().trim()) && TextUtils.isEmpty(tv_time.getText().toString().trim())
                && TextUtils.isEmpty(tv_banji.getText().toString().trim()) && photoAdapter.getCount() <= 0) {
            super.onBackPressed();
        } else {
            DialogUtils.show2(TPushActivity.this, this, "是否放弃布置作业");
        }
    }

    private void loading() {
        loadingDialog = new AlertDialog.Builder(TPushActivity.this, R.style.MyDialog).create();
        loadingDialog.show();
        loadingDialog.getWindow().setContentView(R.layout.dialog_loading);
        // Outside touches are ignored. A cancel, such as the back button, reaches onCancel, which
        // disposes the running requests.
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setOnCancelListener(this);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Either subscription may still be null if its step never started, hence the null checks.
        if (imgDispose != null && !imgDispose.isDisposed()) {
            imgDispose.dispose();
        }
        if (baseDispose != null && !baseDispose.isDisposed()) {
            baseDispose.dispose();
        }
    }
}
