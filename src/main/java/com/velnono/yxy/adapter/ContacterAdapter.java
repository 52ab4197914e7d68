/*
 * Builds a two-level contact list: each MyClassBean group row shows a title and an arrow, and
 * holds a nested ListViewInScrollView whose ContacterSecondAdapter lists that group's users. Each
 * bean's close flag holds whether the group is open or closed. getView restores that state when a
 * row is recycled, and the title click both toggles the view and writes the flag back. For groups
 * whose which value is 0, tapping a user opens ConversationActivity for that user, unless it is
 * the signed-in user. The type given at construction is handed on to every nested adapter.
 */
package com.velnono.yxy.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnono.yxy.R;
import com.velnono.yxy.YxyApp;
import com.velnono.yxy.activity.emchat.conversation.ConversationActivity;
import com.velnono.yxy.bean.MyClassBean;
import com.velnono.yxy.utils.ToastUtils;
import com.velnono.yxy.widget.ListViewInScrollView;

import java.util.ArrayList;

/**
 * 通讯录适配器
 */
public class ContacterAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<MyClassBean> mList;
    private Context context;
    /**
     * When this is 1 it is passed to each nested ContacterSecondAdapter; any other value uses its
     * one-argument constructor, which leaves its type at 0.
     */
    private int type;

    public ContacterAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        mList = new ArrayList<>();
        this.context = context;
    }

    public ContacterAdapter(Context context, int type) {
        inflater = LayoutInflater.from(context);
        mList = new ArrayList<>();
        this.context = context;
        this.type = type;

    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public MyClassBean getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_contacter_one, null);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.img_trun = (ImageView) convertView.findViewById(R.id.img_trun);
            holder.mListView = (ListViewInScrollView) convertView.findViewById(R.id.mListView);
            // The nested adapter is made once per inflated row and kept in the holder, so a
            // recycled row reuses it and only swaps its data below.
            if (type == 1) {
                holder.adapter = new ContacterSecondAdapter(context, type);

            } else {
                holder.adapter = new ContacterSecondAdapter(context);

            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final MyClassBean bean = mList.get(position);
        final ImageView img = holder.img_trun;
        final ListViewInScrollView mListView = holder.mListView;

        // Visibility and arrow are set from the bean on every bind, because a recycled row may
        // carry the state of another group.
        if (bean.isClose()) {
            holder.img_trun.setImageResource(R.drawable.icon_toright);
            mListView.setVisibility(View.GONE);
        } else {
            mListView.setVisibility(View.VISIBLE);
            holder.img_trun.setImageResource(R.drawable.icon_todown);
        }

        // Both branches show the class title; the concatenation in the first turns a null title
        // into the text "null".
        if (mList.get(position).getType() == 1) {
            holder.tv_name.setText("" + bean.getClass_title());
        } else {
            holder.tv_name.setText(bean.getClass_title());
        }
        // A group with no user list gets a null adapter so a recycled row does not keep showing
        // another group's users.
        if (bean.getUserinfo() != null) {
            holder.mListView.setAdapter(holder.adapter);
            holder.adapter.setData(bean.getUserinfo());

        } else {
            holder.mListView.setAdapter(null);
        }

        // The listener reads and writes the current bean, so the close flag stays in step with
        // what is shown and survives recycling.
        holder.tv_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListView.getVisibility() == View.VISIBLE) {
                    mListView.setVisibility(View.GONE);
                    img.setImageResource(R.drawable.icon_toright);
                    bean.setClose(true);
                } else {
                    mListView.setVisibility(View.VISIBLE);
                    img.setImageResource(R.drawable.icon_todown);
                    bean.setClose(false);
                }
            }
        });

        // The item listener is reset to null for other groups so a recycled row cannot open chats
        // from an earlier group.
        if (bean.getWhich() == 0) {
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Here position is the tapped index in the nested list, hiding the outer row
                    // position; it indexes this group's users.
                    if (bean.getUserinfo().get(position).getUid().equals(YxyApp.getUid())) {
                        ToastUtils.showShortToast("不能与自己聊天");
                    } else {
                        context.startActivity(new Intent(context, ConversationActivity.class)
                                .putExtra("userId", bean.getUserinfo().get(position).getUid())
                                .putExtra("name", bean.getUserinfo().get(position).getNickname()));
                    }

                }
            });
        } else {
            mListView.setOnItemClickListener(null);
        }


        return convertView;
    }

    /**
     * Stores the given list reference and redraws, so later edits to that list show on the next
     * redraw.
     */
    public void setData(ArrayList<MyClassBean> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    public ArrayList<MyClassBean> getData() {
        return this.mList;
    }

    class ViewHolder {
        TextView tv_name;
        ImageView img_trun;
        ListViewInScrollView mListView;
        ContacterSecondAdapter adapter;

    }


}
