package com.velnono.yxy.activity.emchat.conversation;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.hyphenate.easeui.ui.EaseChatFragment;
import com.hyphenate.easeui.ui.ForIntent;

/**
 * Chat screen of ConversationActivity. Arguments: userId (chat or group id), chatType (2 = group),
 * name (shown as the title), isB (1 when the user owns the group). In a group chat the title
 * bar's button asks the listener to open the group settings.
 */
public class ConversationFragment extends EaseChatFragment {
    private ForIntent listener;

    public void setListener(ForIntent listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        String name = getName();
        if (!TextUtils.isEmpty(name)) {
            titleView.setText(name);
        }
    }

    @Override
    protected void onTitleRightClick() {
        if (listener != null) {
            listener.skip(toChatUsername, titleView.getText().toString());
        }
    }

    private String getName() {
        return getArguments() == null ? null : getArguments().getString("name");
    }
}
