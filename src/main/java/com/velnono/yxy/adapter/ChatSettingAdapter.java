/*
 * Supplies group members to a list-style view, one row each with the member's name and a
 * circle-cropped avatar loaded by Glide. The member list starts empty and is replaced as a whole
 * by setData. remove drops one entry and rewrites a member-count label that the caller passes in,
 * and both methods refresh the view.
 */
package com.velnono.yxy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velnono.yxy.R;
import com.velnono.yxy.bean.GroupUserInfo;
import com.velnono.yxy.utils.glide.GlideCircleTransform;

import java.util.ArrayList;

public class ChatSettingAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	private	ArrayList<GroupUserInfo> memberList;
	private Context context;

	public ChatSettingAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		memberList = new ArrayList<>();
		this.context = context;
	}

	@Override
	public int getCount() {
		return memberList.size();
	}

	@Override
	public GroupUserInfo getItem(int position) {
		return memberList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Inflates the row and looks up its views only when no recycled view is passed in. A reused
	 * row gets its holder back from the view's tag, so the lookups happen once per row view.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoler holer;
		if (convertView == null) {
			holer = new ViewHoler();
			convertView = inflater.inflate(R.layout.item_group_setting, null);
			holer.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holer.delete = (TextView) convertView.findViewById(R.id.rb_check);
			holer.img_head = (ImageView)convertView.findViewById(R.id.img_head);
			convertView.setTag(holer);
		} else {
			holer = (ViewHoler) convertView.getTag();
		}
		holer.tv_name.setText(memberList.get(position).getUsername());
		Glide.with(context).load(memberList.get(position).getHeadeimg()).transform(new GlideCircleTransform(context)).into(holer.img_head);
		return convertView;
	}
	
	class ViewHoler {
		TextView tv_name;
		TextView delete;
		ImageView img_head;
	}

	/**
	 * Stores the caller's list itself, so later changes the caller makes to that list show up on
	 * the next refresh.
	 */
	public void setData(ArrayList<GroupUserInfo> memberList) {
		this.memberList = memberList;
		notifyDataSetChanged();
	}
	
	/**
	 * The position must lie within the list or ArrayList.remove throws. With 5 members, removing
	 * one sets the label to 4 followed by the member suffix.
	 */
	public void remove(int position, TextView tv_number){
		memberList.remove(position);
		tv_number.setText(memberList.size()+"名成员");
		notifyDataSetChanged();
	}

	public ArrayList<GroupUserInfo> getList(){
		return memberList;
	}
}
