/*
 * Builds a full-width, focusable list popup of MarkBean entries bound to a target TextView; the
 * caller is responsible for showing it. Tapping an entry parses its key as an int, passes it with
 * the stored type to the activity's chose method, writes the entry's value into the TextView and
 * dismisses the popup. The click handler reads the static fields that getPopupList sets, so it
 * acts on whichever call came last.
 */
package com.velnono.yxy.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velnono.yxy.R;
import com.velnono.yxy.base.BaseActivity;
import com.velnono.yxy.bean.MarkBean;

import java.util.ArrayList;

/**
 * State is static, so each getPopupList call replaces the popup, target view, type and activity of
 * the previous one. The references are cleared when that popup's content leaves its window.
 */
public class ListPopuWindowUtils {
    private static PopupWindow popupWindow;
    private static TextView content;
    private static int mType;
    private static BaseActivity baseActivity;
    public static PopupWindow getPopupList(BaseActivity context,TextView tv_content,ArrayList<MarkBean> list,int type) {
        mType = type;
        baseActivity = context;
        content = tv_content;
        View contentView = LayoutInflater.from(context).inflate(R.layout.popuwindow_list, null);
        ListView listView = (ListView) contentView.findViewById(R.id.listview);
        MyAdapter adapter = new MyAdapter(context,list);
        listView.setAdapter(adapter);
        popupWindow = new PopupWindow();
        popupWindow.setContentView(contentView);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // ColorDrawable(0) is fully transparent, so only the inflated layout is visible around the
        // list.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);
        // Captured so the detach listener clears the shared fields only when no newer getPopupList
        // call has already replaced popupWindow.
        final PopupWindow popup = popupWindow;
        contentView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (popupWindow == popup) {
                    popupWindow = null;
                    content = null;
                    baseActivity = null;
                }
            }
        });
        return popupWindow;
    }

    static class MyAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private ArrayList<MarkBean> list;
        public MyAdapter(Context context,ArrayList<MarkBean> list) {
            this.list = list;
            inflater = LayoutInflater.from(context);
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
            // Ids are positions, so they are stable only while the list is unchanged.
            return position;
        }

        @Override
        public View getView(int position, View v, ViewGroup parent) {
            // A fresh row is inflated on every call and the passed-in view is ignored, so each row
            // gets its own click listener bound to its item.
            View convertView = inflater.inflate(R.layout.item_popuwindow, null);
            TextView tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            final MarkBean item = list.get(position);
            tv_content.setText(item.getValue());
            tv_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 回传所选项的key，并显示所选文字
                    if(baseActivity!=null) {
                        // item.getKey() must hold a decimal integer string, or Integer.valueOf
                        // throws NumberFormatException before the text is updated or the popup is
                        // dismissed.
                        baseActivity.chose(mType,Integer.valueOf(item.getKey()).intValue());
                    }
                    // content and popupWindow are the static fields, so this updates the TextView
                    // and popup from the most recent getPopupList call.
                    content.setText(item.getValue());
                    popupWindow.dismiss();
                }
            });
            return convertView;
        }
    }
}
