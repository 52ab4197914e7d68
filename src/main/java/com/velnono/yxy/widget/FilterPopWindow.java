/*
 * Shows a full-width drop-down list of age-group names below an anchor view. The constructor
 * inflates the list layout, fills it through FilterAdapter from the given list, and makes the
 * popup focusable and closable by a touch outside it. Callers then set a row listener with
 * setItemClickListener and open the popup with show2. The position the listener receives indexes
 * the same list that was passed to the constructor.
 */
package com.velnono.yxy.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velnono.yxy.R;
import com.velnono.yxy.bean.new_model.AgeGroupBean;

import java.util.List;

/**
 * Drop-down list of age groups (same popup pattern as utils/PopuwindowUtils); a row click goes to
 * the listener with the row's position in the list passed in.
 */
public class FilterPopWindow extends PopupWindow {
    private final ListView listView;

    public FilterPopWindow(Context context, List<AgeGroupBean.DataBean> items) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.popuwindow_list, null);
        listView = (ListView) view.findViewById(R.id.listview);
        // The adapter keeps the caller's list itself, so getCount and each row read that list when
        // they are drawn.
        listView.setAdapter(new FilterAdapter(context, items));
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-null background lets the focusable popup close on back press and outside touch.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        // Focusable lets the popup take key events such as back while it is open.
        setFocusable(true);
    }

    public void setItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    /**
     * Shows the list just below anchor.
     */
    public void show2(Context context, View anchor) {
        showAsDropDown(anchor);
    }

    static class FilterAdapter extends BaseAdapter {
        private final LayoutInflater inflater;
        private final List<AgeGroupBean.DataBean> list;

        FilterAdapter(Context context, List<AgeGroupBean.DataBean> list) {
            this.inflater = LayoutInflater.from(context);
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just its position, so the listener's id argument equals its position
            // argument.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses convertView when the list passes one back, and inflates only new rows; the
            // text is set on every call because a reused row still holds an older name.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_popuwindow, parent, false);
            }
            TextView tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            tv_content.setText(list.get(position).getName());
            return convertView;
        }
    }
}
