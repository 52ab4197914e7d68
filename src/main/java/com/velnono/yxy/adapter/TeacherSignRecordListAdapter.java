/*
 * Shows one row per sign-in record with its overall time and a nested list of sign-in entries. For
 * each entry a child layout is inflated at bind time and added into a LinearLayout container, so
 * the nested list is rebuilt on every bind.
 */
package com.velnono.yxy.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnono.yxy.R;
import com.velnono.yxy.adapter.base.ListBaseAdapter;
import com.velnono.yxy.adapter.base.SuperViewHolder;
import com.velnono.yxy.bean.TeacherSignRecordBean;

/**
 * 老师--签到记录 适配器
 */
public class TeacherSignRecordListAdapter extends ListBaseAdapter<TeacherSignRecordBean> {

    private Context context;

    public TeacherSignRecordListAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_teacher_sign_list;
    }

    @Override
    public TeacherSignRecordBean getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        TeacherSignRecordBean bean = mDataList.get(position);

        //签到时间
        TextView tv_time_all= holder.getView(R.id.tv_time_all);
        tv_time_all.setText(bean.getCreated_at());

        LinearLayout ll_container=holder.getView(R.id.ll_container);
        // The holder is recycled, so the old children are removed first; without this, entries
        // from earlier rows would pile up.
        ll_container.removeAllViews();
        // An empty entry list leaves the container empty and shows only the overall time.
        for(int i=0;i<bean.getInfo().size();i++){
            String time=bean.getInfo().get(i).getCreated_at();
            String address=bean.getInfo().get(i).getAddr();
            String acc_address=bean.getInfo().get(i).getDetail_addr();
            View childView=View.inflate(context,R.layout.item_sign_list_child,null);

            //历史记录显示时间、详细地址、具体地址
            TextView tv_time=childView.findViewById(R.id.tv_time);
            TextView tv_address=childView.findViewById(R.id.tv_address);
            TextView tv_acc_address=childView.findViewById(R.id.tv_acc_address);
            View line=childView.findViewById(R.id.line);
            tv_time.setText(time);
            // The detail address goes into tv_address, and the plain address into tv_acc_address.
            tv_address.setText(acc_address);
            tv_acc_address.setText(address);


            // The separator is hidden on the last entry only, e.g. three entries show it under the
            // first two.
            if(i==bean.getInfo().size()-1){
                line.setVisibility(View.GONE);
            }else {
                line.setVisibility(View.VISIBLE);
            }

            ll_container.addView(childView);
        }


    }

}
