// Stand-in for the EaseUI kit: a chat screen (messages, input, send) for arguments "userId" and "chatType" (1 single, 2 group).
package com.hyphenate.easeui.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.velnono.yxy.R;

import java.util.ArrayList;
import java.util.List;

public class EaseChatFragment extends Fragment implements EMMessageListener {
    public static final int CHATTYPE_SINGLE = 1;
    public static final int CHATTYPE_GROUP = 2;

    protected String toChatUsername;
    protected int chatType = CHATTYPE_SINGLE;
    protected TextView titleView;
    protected Button titleRightButton;
    protected ListView messageListView;
    protected EditText inputView;
    protected Button sendButton;
    protected List<EMMessage> messages = new ArrayList<>();
    private BaseAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ease_fragment_chat, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        toChatUsername = args.getString("userId");
        chatType = args.getInt("chatType", CHATTYPE_SINGLE);
        View view = getView();
        titleView = (TextView) view.findViewById(R.id.ease_tv_title);
        titleRightButton = (Button) view.findViewById(R.id.ease_btn_title_right);
        messageListView = (ListView) view.findViewById(R.id.ease_list_messages);
        inputView = (EditText) view.findViewById(R.id.ease_et_input);
        sendButton = (Button) view.findViewById(R.id.ease_btn_send);
        // Only single and group chats are handled in this stub, while the kit's fragment also
        // takes chat rooms. Here any type other than 2 gets the nickname title and is sent as a
        // single chat.
        EMGroup group = chatType == CHATTYPE_GROUP ? EMClient.getInstance().groupManager().getGroup(toChatUsername) : null;
        titleView.setText(group != null ? group.getGroupName() : EaseCommonUtils.getNick(toChatUsername));
        titleRightButton.setVisibility(chatType == CHATTYPE_GROUP ? View.VISIBLE : View.GONE);
        titleRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTitleRightClick();
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = inputView.getText().toString();
                if (!TextUtils.isEmpty(text.trim())) {
                    inputView.setText("");
                    sendTextMessage(text);
                }
            }
        });
        adapter = new MessageAdapter();
        messageListView.setAdapter(adapter);
        refreshMessages();
    }

    // Hook: the title bar's right button (shown in group chats).
    protected void onTitleRightClick() {
    }

    /**
     * Only text is sent in this stub. The kit's fragment also sends voice, images, location and
     * files through its input menu.
     */
    protected void sendTextMessage(String content) {
        EMMessage message = EMMessage.createTxtSendMessage(content, toChatUsername);
        if (chatType == CHATTYPE_GROUP) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        }
        EMClient.getInstance().chatManager().sendMessage(message);
        refreshMessages();
    }

    // Reloads the conversation's messages and marks them read.
    public void refreshMessages() {
        if (adapter == null) {
            return;
        }
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername);
        messages.clear();
        if (conversation != null) {
            messages.addAll(conversation.getAllMessages());
            conversation.markAllMessagesAsRead();
        }
        adapter.notifyDataSetChanged();
        if (!messages.isEmpty()) {
            messageListView.setSelection(messages.size() - 1);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        EMClient.getInstance().chatManager().addMessageListener(this);
        refreshMessages();
    }

    @Override
    public void onPause() {
        super.onPause();
        EMClient.getInstance().chatManager().removeMessageListener(this);
    }

    @Override
    public void onMessageReceived(List<EMMessage> list) {
        for (EMMessage message : list) {
            String id = message.getChatType() == EMMessage.ChatType.Chat ? message.getFrom() : message.getTo();
            if (id.equals(toChatUsername)) {
                refreshMessages();
                return;
            }
        }
    }

    @Override
    public void onCmdMessageReceived(List<EMMessage> list) {
    }

    /**
     * Read receipts, delivery receipts and message changes leave the list as it is in this stub.
     * The kit's fragment refreshes its message list on them.
     */
    @Override
    public void onMessageRead(List<EMMessage> list) {
    }

    @Override
    public void onMessageDelivered(List<EMMessage> list) {
    }

    @Override
    public void onMessageChanged(EMMessage message, Object change) {
    }

    private class MessageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public EMMessage getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(android.R.layout.simple_list_item_2, parent, false);
            }
            EMMessage message = getItem(position);
            boolean mine = message.getFrom().equals(EMClient.getInstance().getCurrentUser());
            ((TextView) convertView.findViewById(android.R.id.text1)).setText(mine ? "我" : EaseCommonUtils.getNick(message.getFrom()));
            ((TextView) convertView.findViewById(android.R.id.text2)).setText(EaseCommonUtils.getMessageDigest(message, getActivity()));
            return convertView;
        }
    }
}
