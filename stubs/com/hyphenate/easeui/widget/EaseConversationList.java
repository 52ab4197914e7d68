// Stand-in for the EaseUI kit: a ListView of conversations (name, unread count, digest of the last message).
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.utils.EaseCommonUtils;

import java.util.List;

public class EaseConversationList extends ListView {
    private List<EMConversation> conversations;
    private BaseAdapter adapter;

    public EaseConversationList(Context context) {
        super(context);
    }

    public EaseConversationList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(List<EMConversation> list) {
        conversations = list;
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return conversations.size();
            }

            @Override
            public EMConversation getItem(int position) {
                return conversations.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    // Each row here is the platform's two-line list item, with the unread count in
                    // brackets after the name. EaseUI's own conversation row also shows an avatar
                    // and the time of the last message.
                    convertView = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
                }
                EMConversation conversation = getItem(position);
                int unread = conversation.getUnreadMsgCount();
                String name = EaseCommonUtils.getNick(conversation.conversationId());
                ((TextView) convertView.findViewById(android.R.id.text1)).setText(unread > 0 ? name + " (" + unread + ")" : name);
                EMMessage last = conversation.getLastMessage();
                ((TextView) convertView.findViewById(android.R.id.text2))
                        .setText(last == null ? "" : EaseCommonUtils.getMessageDigest(last, getContext()));
                return convertView;
            }
        };
        setAdapter(adapter);
    }

    public void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public EMConversation getItem(int position) {
        return conversations.get(position);
    }
}
