/*
 * Bottom-docked input bar built as a DialogFragment. The four-argument constructor stores the
 * hint, button label and listener, and onCreateView binds them to the inflated EditText and send
 * button and focuses the field. onStart then pins the window to the bottom at full width with the
 * keyboard forced open. A send click passes the current text and the EditText to the listener,
 * which can clear the field or dismiss the dialog; hideSoftkeyboard closes the keyboard against
 * the field's window.
 */
package com.velnono.yxy.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.velnono.yxy.R;

/**
 * Bottom input bar with an EditText and a send button, shown over the soft keyboard. The send
 * button hands the text and the EditText to the SendBackListener; the caller dismisses.
 */
public class KeyBoardDialog extends DialogFragment {

    public interface SendBackListener {
        void sendBack(String inputText, EditText et_input);
    }

    private Context context;
    private String hint;
    private String sendText;
    private SendBackListener sendBackListener;
    private EditText et_input;

    /**
     * Empty constructor for the framework, which recreates fragments through it; an instance made
     * this way has no hint, label or listener, so send clicks do nothing.
     */
    public KeyBoardDialog() {
    }

    @SuppressLint("ValidFragment")
    public KeyBoardDialog(Context context, String hint, String sendText, SendBackListener sendBackListener) {
        this.context = context;
        this.hint = hint;
        this.sendText = sendText;
        this.sendBackListener = sendBackListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate because the style has to be in place before the dialog is created.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_keyboard_input, container, false);
        et_input = (EditText) view.findViewById(R.id.et_input);
        TextView tv_send = (TextView) view.findViewById(R.id.tv_send);
        et_input.setHint(hint);
        tv_send.setText(sendText);
        tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sendBackListener != null) {
                    sendBackListener.sendBack(et_input.getText().toString(), et_input);
                }
            }
        });
        et_input.requestFocus();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Window settings go here rather than in onCreateView, since the dialog's window is only
        // ready once the dialog starts.
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    public void hideSoftkeyboard() {
        // Falls back to the host activity when the stored context is null; before onCreateView has
        // run, et_input is null and the call does nothing.
        Context c = context != null ? context : getActivity();
        if (c != null && et_input != null) {
            InputMethodManager imm = (InputMethodManager) c.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(et_input.getWindowToken(), 0);
        }
    }
}
