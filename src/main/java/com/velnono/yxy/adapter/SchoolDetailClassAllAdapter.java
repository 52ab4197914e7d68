/*
 * Shows a school's courses as "name  (teacher)" rows, where each row's consult button opens a
 * dialog asking for the parent's name and phone. When the user confirms, the course id and those
 * entries go through SchoolRepertory.doConsult, and the result is reported only as a toast.
 * Control runs from onBindItemHolder, through a click, to commitDialog and then doConsult. The
 * stored context must be an Activity, because the dialog setup casts it.
 */
package com.velnono.yxy.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velnono.yxy.R;
import com.velnono.yxy.adapter.base.ListBaseAdapter;
import com.velnono.yxy.adapter.base.SuperViewHolder;
import com.velnono.yxy.base.BaseAcSubsriber;
import com.velnono.yxy.base.BaseResponse;
import com.velnono.yxy.base.NoDataReturnException;
import com.velnono.yxy.bean.SchoolCourseAllBean;
import com.velnono.yxy.repertory.SchoolRepertory;
import com.velnono.yxy.utils.ToastUtils;

/**
 * 学校详情--课程
 */
public class SchoolDetailClassAllAdapter extends ListBaseAdapter<SchoolCourseAllBean> {

    private Context context;

    /**
     * The context is kept separately from the base class because commitDialog needs it to inflate
     * the dialog and to cast it to an Activity.
     */
    public SchoolDetailClassAllAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_school_detail_class_all;
    }

    @Override
    public SchoolCourseAllBean getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        final SchoolCourseAllBean bean = mDataList.get(position);
        TextView tv_class_name = holder.getView(R.id.tv_class_name);
        TextView tv_consult = holder.getView(R.id.tv_consult);
        // Two spaces come before the parenthesised teacher, e.g. name "Math" and teacher "Li" give
        // "Math  (Li)".
        tv_class_name.setText(bean.getName()+"  (" + bean.getSupply_teacher() + ")");

        tv_consult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bean is captured as final, so each click consults the course bound at that
                // moment, and the numeric id is turned into a string by concatenation.
                commitDialog(bean.getId() + "");
            }
        });
    }

    //提交数据框
    private void commitDialog(final String id) {
        View view = View.inflate(context, R.layout.dialog_appointment, null);
        Button btn_cancel = view.findViewById(R.id.btn_cancel);
        Button btn_commit=view.findViewById(R.id.btn_commit);
        final EditText et_name=view.findViewById(R.id.et_name);
        final EditText et_phone=view.findViewById(R.id.et_phone);

        //设置dialog样式
        final Dialog dialog = new Dialog(context, R.style.Theme_Normall);
        dialog.setContentView(view);
        // Throws ClassCastException if the adapter was built with a non-Activity context.
        WindowManager m = ((Activity) context).getWindowManager();
        m.getDefaultDisplay();
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  // 获取对话框当前的参数值
        Window mWindow = dialog.getWindow();
        mWindow.setAttributes(p);
        dialog.show();


        //提交信息
        btn_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed before the empty checks, so a field with only spaces counts
                // as empty and is rejected.
                String name=et_name.getText().toString().trim();
                String phone=et_phone.getText().toString().trim();

                // Name is checked before phone, so when both are empty only the name toast appears
                // and the dialog stays open.
                if(name.equals("")){
                    ToastUtils.showShortToast("姓名不能为空");
                }
                else if(phone.equals("")){
                    ToastUtils.showShortToast("电话不能为空");
                }
                else {

                    /* id string 课程id
                     * consult_type string 提交方式  "on-line "  线上
                     *  patriarch_name string 家长名字*/


                    doConsult(id,"on-line ",name,phone);
                    // The dialog closes as soon as the request is started, without waiting for the
                    // result, which arrives later as a toast.
                    dialog.dismiss();
                }
            }
        });


        //取消
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    //咨询+预约
    private void doConsult(String id,String consult_type,String patriarch_name,String phone){

        // Each submission builds a new repository and subscribes once, and no reference to the
        // subscription is kept.
        SchoolRepertory repertory=new SchoolRepertory();
        repertory.doConsult(id,consult_type,patriarch_name,phone)
                .subscribeWith(new BaseAcSubsriber<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse baseResponse) {

                    }

                    @Override
                    public void onError(Throwable t) {
                        // onNext does nothing, so a NoDataReturnException is the only path that
                        // shows the success toast; any other error shows its own message.
                        if (t instanceof NoDataReturnException) {
                            ToastUtils.showShortToast("提交成功！");
                        } else {
                            ToastUtils.showShortToast(t.getMessage());
                        }
                    }
                });

    }

}
