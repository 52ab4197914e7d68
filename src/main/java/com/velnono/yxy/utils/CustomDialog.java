/*
 * Builds a title-less message dialog with two buttons. The Builder stores the message, the button
 * texts and the click listeners, and createTwoButtonDialog binds them to tv_content, tv_ensure and
 * tv_cancel of the layout.
 */
package com.velnono.yxy.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.velnono.yxy.R;

/**
 * Message dialog with two buttons on R.layout.layout_dialog, built through Builder.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
    }

    /**
     * Holds the values until createTwoButtonDialog reads them. Each setter returns this so calls
     * can be chained.
     */
    public static class Builder {
        private Context context;
        private String message;
        private String positiveText;
        private String negativeText;
        private View.OnClickListener positiveListener;
        private View.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String text, View.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, View.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        /** The buttons only call their listeners; the listeners dismiss the dialog. */
        public CustomDialog createTwoButtonDialog() {
            CustomDialog dialog = new CustomDialog(context);
            // requestWindowFeature must run before setContentView, because Android throws once the
            // content has been added.
            dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.layout_dialog);
            ((TextView) dialog.findViewById(R.id.tv_content)).setText(message);
            TextView tv_ensure = dialog.findViewById(R.id.tv_ensure);
            TextView tv_cancel = dialog.findViewById(R.id.tv_cancel);
            // A button whose setter was never called gets null text, which a TextView shows as
            // empty, and a null listener, so a click does nothing.
            tv_ensure.setText(positiveText);
            tv_ensure.setOnClickListener(positiveListener);
            tv_cancel.setText(negativeText);
            tv_cancel.setOnClickListener(negativeListener);
            // The dialog is returned without being shown, so the caller must call show().
            return dialog;
        }
    }
}
