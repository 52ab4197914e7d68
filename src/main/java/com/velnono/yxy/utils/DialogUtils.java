package com.velnono.yxy.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.velnono.yxy.R;
import com.velnono.yxy.adapter.base.GridPhotoAdapter;

/**
 * Confirm dialogs on R.layout.layout_dialog (tv_content, tv_ensure, tv_cancel, line).
 */
public class DialogUtils {

    /** Shows the dialog; the layout is set after show(), which would otherwise replace it. */
    private static AlertDialog create(Activity activity, String msg) {
        final AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.show();
        dialog.getWindow().setContentView(R.layout.layout_dialog);
        ((TextView) dialog.findViewById(R.id.tv_content)).setText(msg);
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        return dialog;
    }

    /** Delete confirmation for a picked photo; 确定 goes to the listener. */
    public static AlertDialog show(Activity activity, View.OnClickListener listener) {
        return show(activity, listener, "确定要删除这张图片吗？");
    }

    /** Confirmation with msg; 确定 closes it and then calls the listener. */
    public static AlertDialog show(Activity activity, final View.OnClickListener listener, String msg) {
        final AlertDialog dialog = create(activity, msg);
        dialog.findViewById(R.id.tv_ensure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onClick(v);
            }
        });
        return dialog;
    }

    /** Leave-the-screen confirmation: 确定 finishes the activity; 取消 or back cancels. */
    public static AlertDialog show2(final Activity activity, DialogInterface.OnCancelListener listener, String msg) {
        final AlertDialog dialog = create(activity, msg);
        dialog.setOnCancelListener(listener);
        dialog.findViewById(R.id.tv_ensure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                activity.finish();
            }
        });
        return dialog;
    }

    /** Notice that the reminder was sent; the caller closes it. */
    public static AlertDialog showDing(Activity activity) {
        final AlertDialog dialog = create(activity, "已提醒");
        dialog.findViewById(R.id.tv_cancel).setVisibility(View.GONE);
        dialog.findViewById(R.id.line).setVisibility(View.GONE);
        dialog.findViewById(R.id.tv_ensure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /** Delete confirmation for the photo at position of the adapter. */
    public static AlertDialog showDialog(Activity activity, final GridPhotoAdapter adapter, final int position) {
        final AlertDialog dialog = create(activity, "确定要删除这张图片吗？");
        dialog.findViewById(R.id.tv_ensure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                adapter.remove(position);
            }
        });
        return dialog;
    }
}
