/*
 * Shows each student's status for one homework as unviewed, viewed or completed, chosen by whether
 * two timestamp strings are empty. The hosting TStateActivity supplies colours, starts the detail
 * screen for completed rows and receives reminder taps through ding(id). The homework info given
 * to the constructor is passed on, together with the student row, when a completed row is opened.
 */
package com.velnono.yxy.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnono.yxy.R;
import com.velnono.yxy.activity.schoolmain.THomeWorkDetailActivity;
import com.velnono.yxy.activity.schoolmain.TStateActivity;
import com.velnono.yxy.adapter.base.ListBaseAdapter;
import com.velnono.yxy.adapter.base.SuperViewHolder;
import com.velnono.yxy.bean.ThomeworkInfo;
import com.velnono.yxy.bean.new_model.THomeworkStudentListBean;

public class THomeworkStudentListAdapter extends ListBaseAdapter<THomeworkStudentListBean.DataBean> {

    private TStateActivity activity;
    private ThomeworkInfo info;

    public THomeworkStudentListAdapter(Context context, ThomeworkInfo info) {
        super(context);
        // The constructor casts the context, so it must be a TStateActivity or construction throws
        // ClassCastException.
        activity = (TStateActivity) context;
        this.info = info;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_homework_state;
    }

    @Override
    public THomeworkStudentListBean.DataBean getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        final THomeworkStudentListBean.DataBean bean = mDataList.get(position);
        LinearLayout ll_item = holder.getView(R.id.ll_item);
        TextView nametv = (TextView) holder.getView(R.id.tv_name);
        nametv.setText(bean.getName());


        TextView statetv = holder.getView(R.id.tv_state);
        TextView datetv = holder.getView(R.id.tv_date);
        TextView dingtv = holder.getView(R.id.tv_ding);
        // Rows are recycled, so the click listener is cleared first; only completed rows set it
        // again, and other rows stay unclickable.
        ll_item.setOnClickListener(null);

        // An empty submit time means not completed, and an empty view time means not yet viewed; a
        // non-empty submit time wins regardless of the view time.
        if (bean.getIs_submit().equals("")) {                                                                                          //未完成
            if (bean.getIs_refer().equals("")) {
                dingtv.setVisibility(View.VISIBLE);
                datetv.setVisibility(View.GONE);
                statetv.setText("未查看");
                statetv.setTextColor(activity.getResources().getColor(R.color.rgb0385D6));

            } else {
                dingtv.setVisibility(View.GONE);
                datetv.setVisibility(View.VISIBLE);
                statetv.setText("已查看");
                statetv.setTextColor(activity.getResources().getColor(R.color.rgb333333));
                // The first ten characters are kept, e.g. "YYYY-MM-DD hh:mm" becomes "YYYY-MM-DD";
                // a non-empty string shorter than ten characters throws
                // StringIndexOutOfBoundsException.
                datetv.setText(bean.getIs_refer().substring(0, 10));

            }
        } else {
            dingtv.setVisibility(View.GONE);                                                                                              //已完成
            datetv.setVisibility(View.VISIBLE);
            statetv.setText("已完成");
            datetv.setText(bean.getIs_submit().substring(0, 10));
            statetv.setTextColor(activity.getResources().getColor(R.color.rgb9A9A9A));
            ll_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, THomeWorkDetailActivity.class);
                    intent.putExtra("data1", info);
                    intent.putExtra("data2", bean);
                    activity.startActivity(intent);
                }
            });
        }


        // The reminder listener is attached on every row, but the view is visible only in the
        // unviewed state, so only those rows can trigger it.
        dingtv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.ding(bean.getId() + "");
            }
        });

    }

}
