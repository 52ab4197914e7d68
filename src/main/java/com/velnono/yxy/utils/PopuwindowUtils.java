/*
 * Builds a full-width, single-choice list popup from a list of strings. Tapping a row copies its
 * text into a given TextView and dismisses the popup, and with the BaseActivity overload it first
 * passes the text to that activity's chose(). The popup, the target TextView and the activity are
 * held in static fields, which the adapter's click handler reads, so at any time only the most
 * recently built popup's state is live. Callers show the returned window themselves.
 */
package com.velnono.yxy.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velnono.yxy.R;
import com.velnono.yxy.base.BaseActivity;
import com.velnono.yxy.bean.DemandOne;

import java.util.ArrayList;

public class PopuwindowUtils {

    /**
     * Each getPopupList call overwrites popupWindow, content and baseActivity. A row clicked in a
     * popup built earlier therefore writes into the newest TextView and dismisses the newest
     * window.
     */
    private static PopupWindow popupWindow;
    private static TextView content;
    private static DemandOne demandOne;
    private static BaseActivity baseActivity;

    /**
     * Builds a single-choice list popup; picking a row writes it into tv_content and closes the
     * popup. This overload runs no chose() on a pick: the activity an earlier popup was built
     * with is let go.
     */
    public static PopupWindow getPopupList(Context context, TextView tv_content, final ArrayList<String> arrayList) {
        baseActivity = null;
        content = tv_content;
        View view = LayoutInflater.from(context).inflate(R.layout.popuwindow_list, null);
        ListView listView = (ListView) view.findViewById(R.id.listview);
        MyAdapter adapter = new MyAdapter(context, arrayList);
        listView.setAdapter(adapter);
        // The popup spans the full width and wraps its list's height. ColorDrawable(0) gives it a
        // fully transparent background.
        popupWindow = new PopupWindow();
        popupWindow.setContentView(view);
        popupWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);
        return popupWindow;
    }

    /**
     * Same as the Context overload, but it keeps the activity so that a pick calls
     * activity.chose(row) before filling tv_content. While this popup is the newest one, that
     * reference stays held in a static field.
     */
    public static PopupWindow getPopupList(BaseActivity activity, TextView tv_content, final ArrayList<String> arrayList) {
        baseActivity = activity;
        content = tv_content;
        View view = LayoutInflater.from(activity).inflate(R.layout.popuwindow_list, null);
        ListView listView = (ListView) view.findViewById(R.id.listview);
        MyAdapter adapter = new MyAdapter(activity, arrayList);
        listView.setAdapter(adapter);
        popupWindow = new PopupWindow();
        popupWindow.setContentView(view);
        popupWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);
        return popupWindow;
    }

    /**
     * Shows one tappable row per string. The list is kept by reference, so changes to the caller's
     * list show up on the next layout pass.
     */
    static class MyAdapter extends BaseAdapter {

        private ArrayList<String> list;
        private LayoutInflater inflater;

        public MyAdapter(Context context, ArrayList<String> list) {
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
            // A row's id is its position, so ids change if the list is reordered.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is ignored, so rows are not
            // recycled.
            convertView = inflater.inflate(R.layout.item_popuwindow, null);
            TextView tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            // The row's text is captured as a final local, so each click listener reports the
            // string of the row it was built for.
            final String dd = list.get(position);
            tv_content.setText(dd);
            tv_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // chose() runs before the text is set and the popup closed; it is skipped when
                    // the newest popup was not built with a BaseActivity.
                    if (baseActivity != null) {
                        baseActivity.chose(dd);
                    }
                    content.setText(dd);
                    popupWindow.dismiss();
                }
            });
            return convertView;
        }
    }
}
