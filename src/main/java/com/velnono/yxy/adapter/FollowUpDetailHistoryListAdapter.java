/*
 * Binds follow-up history records to item_follow_up_detail_history rows, showing each record's
 * creation time and remark together in one text view.
 */
package com.velnono.yxy.adapter;

import android.content.Context;
import android.widget.TextView;

import com.velnono.yxy.R;
import com.velnono.yxy.adapter.base.ListBaseAdapter;
import com.velnono.yxy.adapter.base.SuperViewHolder;
import com.velnono.yxy.bean.FollowUpListBean;

public class FollowUpDetailHistoryListAdapter extends ListBaseAdapter<FollowUpListBean.FollowsBean.DataBean> {
    private Context context;

    public FollowUpDetailHistoryListAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_follow_up_detail_history;
    }

    @Override
    public FollowUpListBean.FollowsBean.DataBean getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        final FollowUpListBean.FollowsBean.DataBean bean = mDataList.get(position);
        TextView tv_desc = holder.getView(R.id.tv_desc);
        // Time and remark are joined with no separator, so any spacing must come from the data
        // itself.
        tv_desc.setText(bean.getCreated_at() + bean.getRemark());
    }

}
