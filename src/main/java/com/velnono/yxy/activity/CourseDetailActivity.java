/*
 * Shows one course passed in by the launching intent, lists its teachers as inflated rows, and
 * offers two actions: phoning and booking an appointment. onCreate binds the views and click
 * listeners, then initData fills them from the SchoolGoodCourseBean. The phone action opens a
 * two-button dialog that either requests CALL_PHONE or places the call. The appointment action
 * opens a form dialog whose commit checks name and phone, then posts them with the course id
 * through the repository's doConsult. getCourseDetail fills the same views from a CourseDetailBean
 * response.
 */
package com.velnono.yxy.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velnono.yxy.R;
import com.velnono.yxy.base.BaseAcSubsriber;
import com.velnono.yxy.base.BaseActivity;
import com.velnono.yxy.base.BaseResponse;
import com.velnono.yxy.base.NoDataReturnException;
import com.velnono.yxy.bean.CourseDetailBean;
import com.velnono.yxy.bean.SchoolGoodCourseBean;
import com.velnono.yxy.repertory.SchoolRepertory;
import com.velnono.yxy.utils.CustomDialog;
import com.velnono.yxy.utils.ToastUtils;
import com.velnono.yxy.utils.glide.GlideCircleTransform;
import com.yanzhenjie.permission.AndPermission;

public class CourseDetailActivity extends BaseActivity {
  /**
   * Supplies the Rx streams for course detail and consult submission; it is created in onCreate
   * before any listener can use it.
   */
  private SchoolRepertory repertory;

  private ImageView iv_img;
  private TextView tv_name;
  private TextView tv_time;
  private TextView tv_new_study;
  private TextView tv_total_study;
  private TextView tv_orignal_price;
  private TextView tv_discount_price;
  private TextView tv_desc;
  private TextView tv_phone;
  private TextView tv_appointment;
  private LinearLayout ll_teacher_container;
  /**
   * Course taken from the intent extra; initData reads its fields and the appointment commit reads
   * its id.
   */
  private SchoolGoodCourseBean courseBean;
  /**
   * builder and mDialog are fields so the button listeners built inside call() can dismiss
   * mDialog, which is assigned only after createTwoButtonDialog returns but before any click can
   * happen.
   */
  private CustomDialog.Builder builder;
  private CustomDialog mDialog;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_course_detail);
    // The view_status view is hidden on devices below API 21 (Lollipop).
    if(Build.VERSION.SDK_INT<Build.VERSION_CODES.LOLLIPOP){
      findViewById(R.id.view_status).setVisibility(View.GONE);
    }
    //设置标题
    TextView tv_title = (TextView) findViewById(R.id.tv_title);
    tv_title.setText("课程详情");
    RelativeLayout rv_back = (RelativeLayout) findViewById(R.id.rv_back);
    rv_back.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });

    repertory = new SchoolRepertory();

    // init
    iv_img = (ImageView) this.findViewById(R.id.iv_img);
    tv_name = (TextView) this.findViewById(R.id.tv_name);
    tv_time = (TextView) this.findViewById(R.id.tv_time);
    tv_new_study = (TextView) this.findViewById(R.id.tv_new_study);
    tv_total_study = (TextView) this.findViewById(R.id.tv_total_study);
    tv_orignal_price = (TextView) this.findViewById(R.id.tv_orignal_price);
    tv_discount_price = (TextView) this.findViewById(R.id.tv_discount_price);
    tv_desc = (TextView) this.findViewById(R.id.tv_desc);
    tv_phone = (TextView) this.findViewById(R.id.tv_phone);
    tv_appointment = (TextView) this.findViewById(R.id.tv_appointment);
    tv_phone.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        call();
      }
    });
    tv_appointment.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        commitDialog();
      }
    });
    ll_teacher_container = (LinearLayout) findViewById(R.id.ll_teacher_container);

    // initData dereferences courseBean at once, so the launching intent must carry a
    // SchoolGoodCourseBean under the key "courseBean".
    courseBean = (SchoolGoodCourseBean) getIntent().getSerializableExtra("courseBean");
    initData();
  }

  private void initData() {
    tv_name.setText(courseBean.getName());
    // The bean carries no opening time, so fixed text is shown here.
    tv_time.setText("暂无 开课");
    tv_new_study.setText("最近在学" + courseBean.getReading_headcount() + "人");
    tv_total_study.setText("累计学习" + courseBean.getHeadcount() + "人");
    tv_orignal_price.setText("原价" + courseBean.getMarket_price() + "元");
    tv_discount_price.setText("优惠价" + courseBean.getPrice() + "元");
    tv_desc.setText(courseBean.getDescribe());

    Glide.with(this).load(courseBean.getCover()).into(iv_img);
    // One row is inflated per teacher and appended without clearing the container, so running this
    // again would add a second set of rows.
    for (int i = 0; i < courseBean.getTeachers().size(); i++) {
      View view = View.inflate(this, R.layout.item_course_detail_teacher, null);
      ImageView iv_head = (ImageView) view.findViewById(R.id.iv_head);
      TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
      TextView tv_desc = (TextView) view.findViewById(R.id.tv_desc);
      TextView tv_comment = (TextView) view.findViewById(R.id.tv_comment);
      TextView tv_student_count = (TextView) view.findViewById(R.id.tv_student_count);
      tv_name.setText(courseBean.getTeachers().get(i).getName());
      tv_desc.setText(courseBean.getTeachers().get(i).getDetail());
      // Each teacher row shows the course-wide headcount, not a per-teacher figure.
      tv_student_count.setText(courseBean.getHeadcount() + "人");
      // The avatar is cropped to a circle, and head_placeholder shows while it loads.
      Glide.with(this)
          .load(courseBean.getTeachers().get(i).getAvatar())
          .transform(new GlideCircleTransform(this))
          .placeholder(R.drawable.head_placeholder)
          .into(iv_head);
      ll_teacher_container.addView(view);
    }
  }

  private void getCourseDetail(String id) {
    repertory.getCourseDetail(id)
        .subscribeWith(new BaseAcSubsriber<BaseResponse<CourseDetailBean>>() {
          @Override
          public void onNext(BaseResponse<CourseDetailBean> courseDetailBeanBaseResponse) {
            // Only status "success" updates the views; any other status shows the server's message
            // as a toast.
            if (courseDetailBeanBaseResponse.getStatus().equals("success")) {
              // With no teacher list the whole response is ignored and none of the views change.
              if (courseDetailBeanBaseResponse.getData().getList().getTea_ids() == null) {
                return;
              }
              if (courseDetailBeanBaseResponse.getData().getList().getTea_ids().size() < 0) {
                return;
              }

              tv_name.setText(courseDetailBeanBaseResponse.getData().getList().getBan_name());
              tv_time.setText(courseDetailBeanBaseResponse.getData().getList().getOpen_time() + "开课");
              tv_new_study.setText(
                  "最近在学" + courseDetailBeanBaseResponse.getData().getList().getNew_study() + "人");
              tv_total_study.setText(
                  "累计学习" + courseDetailBeanBaseResponse.getData().getList().getStudy() + "人");
              tv_orignal_price.setText(
                  "原价" + courseDetailBeanBaseResponse.getData().getList().getMarket() + "元");
              tv_discount_price.setText(
                  "优惠价" + courseDetailBeanBaseResponse.getData().getList().getDiscount() + "元");
              tv_desc.setText(courseDetailBeanBaseResponse.getData().getList().getContent());

              // The outer activity is named explicitly because this code runs inside the anonymous
              // subscriber.
              Glide.with(CourseDetailActivity.this)
                  .load(courseDetailBeanBaseResponse.getData().getList().getImg_url())
                  .into(iv_img);
              // These rows set only name and details; head image and student count keep their
              // layout defaults.
              for (int i = 0; i
                  < courseDetailBeanBaseResponse.getData().getList().getTea_ids().size(); i++) {
                View view =
                    View.inflate(CourseDetailActivity.this, R.layout.item_course_detail_teacher,
                        null);
                ImageView iv_head = (ImageView) view.findViewById(R.id.iv_head);
                TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
                TextView tv_desc = (TextView) view.findViewById(R.id.tv_desc);
                tv_name.setText(
                    courseDetailBeanBaseResponse.getData().getList().getTea_ids().get(i).getTea_name());
                tv_desc.setText(
                    courseDetailBeanBaseResponse.getData().getList().getTea_ids().get(i).getDetails());
                ll_teacher_container.addView(view);
              }
            } else {
              ToastUtils.showShortToast(courseDetailBeanBaseResponse.getMsg());
            }
          }

          // Every failure, whatever its cause, shows the same generic toast.
          @Override public void onError(Throwable t) {
            ToastUtils.showShortToast("加载失败");
          }
        });
  }

  private void commitDialog() {
    View view = View.inflate(this, R.layout.dialog_appointment, null);
    Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
    Button btn_commit = (Button) view.findViewById(R.id.btn_commit);
    final EditText et_name = (EditText) view.findViewById(R.id.et_name);
    final EditText et_phone = (EditText) view.findViewById(R.id.et_phone);
    // A plain Dialog with the Theme_Normall style, holding the inflated appointment form.
    final Dialog dialog = new Dialog(this, R.style.Theme_Normall);
    dialog.setContentView(view);

    // 获取window的属性
    WindowManager windowManager = getWindowManager();
    windowManager.getDefaultDisplay();
    WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
    Window dialogWindow = dialog.getWindow();
    dialogWindow.setAttributes(lp);
    // Showing before the listeners are attached is fine, since clicks can only arrive after this
    // method returns.
    dialog.show();
    btn_commit.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        String name = et_name.getText().toString().trim();
        String phone = et_phone.getText().toString().trim();
        // Both inputs are trimmed, so whitespace-only text counts as empty; name is checked first,
        // so at most one toast appears per tap.
        if (name.equals("")) {
          ToastUtils.showShortToast("姓名不能为空");
          return;
        }
        if (phone.equals("")) {
          ToastUtils.showShortToast("电话不能为空");
          return;
        }
        // The numeric id becomes a string by concatenation, and the consult type is sent exactly
        // as written, trailing space included. The dialog closes right away without waiting for
        // the request result.
        doConsult("" + courseBean.getId(), "on-line ", name, phone);
        dialog.dismiss();
      }
    });

    btn_cancel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
      }
    });
  }

  /**
   * Each tap builds a fresh builder and dialog and replaces the previous field values.
   */
  private void call() {
    builder = new CustomDialog.Builder(this);
    mDialog = builder.setMessage("13900000000")
        .setPositiveButton("呼叫", new View.OnClickListener() {
          @Override public void onClick(View v) {
            // The dialog closes first, whichever branch runs next.
            mDialog.dismiss();
            String[] permissionsp = new String[] { Manifest.permission.CALL_PHONE };
            // Without CALL_PHONE, a request is sent with code 100 and no call is placed; this
            // method does not dial after a later grant, so the user must tap again.
            if (!AndPermission.hasPermission(CourseDetailActivity.this, permissionsp)){
              AndPermission.with(CourseDetailActivity.this)
                  .requestCode(100)
                  .permission(permissionsp)
                  .send();
            }else {
              // ACTION_CALL dials directly instead of opening the dialer and needs CALL_PHONE, so
              // the grant is checked again just before starting it.
              if (ActivityCompat.checkSelfPermission(CourseDetailActivity.this,
                  Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED){
                startActivity(
                    new Intent(Intent.ACTION_CALL, Uri.parse("tel:13900000000")));
              }

            }

          }
        })
        .setNegativeButton("取消", new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Cancel only closes the dialog.
            mDialog.dismiss();
          }
        })

        .createTwoButtonDialog();
    mDialog.show();
  }

  /*
    客户预约
   */
  private void doConsult(String id, String consult_type, String patriarch_name, String phone) {
    // Sends the appointment for course id with the visitor's name and phone; consult_type is
    // passed through unchanged.
    repertory.doConsult(id, consult_type, patriarch_name, phone)
        .subscribeWith(new BaseAcSubsriber<BaseResponse>() {
          // A normal response shows nothing to the user.
          @Override public void onNext(BaseResponse baseResponse) {

          }

          @Override public void onError(Throwable t) {
            // A NoDataReturnException reaching onError is reported as a successful submission; any
            // other error shows its own message.
            if (t instanceof NoDataReturnException) {
              ToastUtils.showShortToast("提交成功！");
            } else {
              ToastUtils.showShortToast(t.getMessage());
            }
          }
        });
  }
}
