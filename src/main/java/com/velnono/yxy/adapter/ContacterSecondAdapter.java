/*
 * Lists the users of one contact group, each row with nickname, circular avatar and a check
 * button. When type is 1 the button is hidden and no row click listener is set. Otherwise a row
 * click flips the user's check flag, but only for users whose is_show is 1, and the button mirrors
 * the flag. Users whose include is 1 get a disabled background in that mode. The check flag lives
 * on the beans themselves, so the selection stays with the data ContacterAdapter passes in.
 */
package com.velnono.yxy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velnono.yxy.R;
import com.velnono.yxy.bean.MyClassBean;
import com.velnono.yxy.utils.glide.GlideCircleTransform;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录适配器
 */
public class ContacterSecondAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<MyClassBean.UserinfoBean> mList;
    private  Context context;

    /**
     * The type set here stays, since the field initializer at the end of the class runs before
     * this constructor body.
     */
    public ContacterSecondAdapter(Context context, int type) {
        mList = new ArrayList<>();
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.type = type;
    }
    public ContacterSecondAdapter(Context context) {
        mList = new ArrayList<>();
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_group, parent, false);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.rb_check = (RadioButton) convertView.findViewById(R.id.rb_check);
            holder.img_head = (ImageView) convertView.findViewById(R.id.img_head);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final MyClassBean.UserinfoBean bean = mList.get(position);
        holder.tv_name.setText(bean.getNickname());

        // GlideCircleTransform crops the avatar round; the same head placeholder shows while
        // loading and on error.
        Glide.with(context).load(bean.getImg_url()).placeholder(R.drawable.head_placeholder).error(R.drawable.head_placeholder).transform(new GlideCircleTransform(context)).into(holder.img_head);

        if (type == 1) {
            holder.rb_check.setVisibility(View.GONE);
        } else {

            // The button is set from the bean on every bind so a recycled row does not show
            // another user's state.
            if (bean.isCheck()) {
                holder.rb_check.setChecked(true);

            } else {
                holder.rb_check.setChecked(false);
            }

            final RadioButton check = holder.rb_check;

            // The listener is replaced on each bind and captures this row's bean and button, so a
            // tap changes only the user now shown.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Users whose is_show is not 1 keep their current check state on tap.
                    if (bean.getIs_show() == 1) {
                        if (!bean.isCheck()) {
                            bean.setCheck(true);
                            check.setChecked(true);

                        } else {
                            bean.setCheck(false);
                            check.setChecked(false);
                        }
                    }
                }
            });
        }

        // Type 1 rows skip the disabled look because their button is hidden anyway.
        if (bean.getInclude() == 1 && type != 1) {

            holder.rb_check.setBackgroundResource(R.drawable.icon_disabled);
        } else {
            holder.rb_check.setBackgroundResource(R.drawable.selector_chat_check);
        }

        return convertView;
    }

    /**
     * The list passed in must be an ArrayList at runtime, or the cast throws ClassCastException.
     */
    public void setData(List<MyClassBean.UserinfoBean> mList) {
        this.mList = (ArrayList<MyClassBean.UserinfoBean>) mList;
        notifyDataSetChanged();
    }

    class ViewHolder {
        TextView tv_name;
        RadioButton rb_check;
        ImageView img_head;
    }

/**
 * Default 0, kept by the one-argument constructor; only the value 1 changes behaviour in this
 * class.
 */
private int type=0;

}
