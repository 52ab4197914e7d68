/*
 * Binds each approval record into a list row: student name, a coloured status label, the first ten
 * characters of the start time, a leave-type label and the day count. The boolean given at
 * construction picks the colour of the row's side marker and, when true, also hides the status
 * label.
 */
package com.velnono.yxy.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.velnono.yxy.R;
import com.velnono.yxy.adapter.base.ListBaseAdapter;
import com.velnono.yxy.adapter.base.SuperViewHolder;
import com.velnono.yxy.bean.ApprovalInfo;

public class ApprovalAdapter extends ListBaseAdapter<ApprovalInfo>{

	private boolean type;
	private Context context;

	public ApprovalAdapter(Context context, boolean type) {
		super(context);
		this.type = type;
		this.context = context;
	}

	@Override
	public int getLayoutId() {
		return R.layout.item_approval;
	}

	@Override
	public ApprovalInfo getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public void onBindItemHolder(SuperViewHolder holder, int position) {
		ApprovalInfo bean = mDataList.get(position);
		((TextView)holder.getView(R.id.tv_name)).setText(bean.getStu_name());
		TextView tv_state = (TextView)holder.getView(R.id.tv_state);
		// Only statuses 0, 1 and 2 set the label; any other value leaves whatever text and colour
		// the reused row view already had.
		switch (bean.getApprove_status()) {
		case 0:///未审核
			tv_state.setText("未审核");
			tv_state.setTextColor(context.getResources().getColor(R.color.rgb999999));
			break;
		case 1:///审核通过
			tv_state.setText("审批通过");
			tv_state.setTextColor(context.getResources().getColor(R.color.rgb66cc66));
			break;
		case 2:///审核拒绝
			tv_state.setText("审批拒绝");
			tv_state.setTextColor(context.getResources().getColor(R.color.rgbFF7900));
			break;
		}
		((TextView)holder.getView(R.id.tv_time)).setText(bean.getStart_time().length() >= 10 ? bean.getStart_time().substring(0, 10):"");
		// Type 0 gets the first leave label; every other value gets the second.
		if (bean.getType() == 0) {
			((TextView)holder.getView(R.id.tv_type)).setText("类型 : 事假");
		}else {
			((TextView)holder.getView(R.id.tv_type)).setText("类型 : 病假");
		}
		((TextView)holder.getView(R.id.tv_day)).setText("天数 : "+bean.getDays());
		if (type) {
			holder.getView(R.id.rb_statue).setBackgroundColor(context.getResources().getColor(R.color.rgb508CEE));
			tv_state.setVisibility(View.GONE);
		}else {
			holder.getView(R.id.rb_statue).setBackgroundColor(context.getResources().getColor(R.color.rgbFF7900));
		}
	}

}
