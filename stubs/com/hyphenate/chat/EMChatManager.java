// Stand-in for the Hyphenate chat SDK (not served): every account's conversations, kept in this process.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMError;
import com.hyphenate.EMMessageListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
    // account -> (conversation id -> conversation)
    private final Map<String, Map<String, EMConversation>> conversations = new HashMap<>();
    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<>();

    EMChatManager() {
    }

    public void addMessageListener(EMMessageListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    // Conversations stay in memory, so there is nothing to load.
    public void loadAllConversations() {
    }

    /**
     * Stores the message in the conversation of its sender and of each receiver (the account, or the group's
     * members). If the logged-in user receives it from another account, the message listeners get it, so
     * sendMessage with setFrom(otherAccount) is how the host delivers an incoming message.
     */
    public void sendMessage(final EMMessage message) {
        final EMCallBack callback = message.getMessageStatusCallback();
        final String me = EMClient.getInstance().getCurrentUser();
        if (message.getFrom() == null) {
            message.setFrom(me);
        }
        final String from = message.getFrom();
        int error = 0;
        boolean received = false;
        // The whole send runs on the calling thread under the lock, so the message is stored
        // before this method returns, whereas the Hyphenate SDK sends it in the background.
        synchronized (EMClient.LOCK) {
            Set<String> receivers = new LinkedHashSet<>();
            if (from == null) {
                error = EMError.USER_NOT_LOGIN;
            } else if (message.getTo() == null) {
                error = EMError.INVALID_USER_NAME;
            } else if (message.getChatType() == EMMessage.ChatType.Chat) {
                receivers.add(message.getTo());
            } else {
                EMGroup group = EMClient.getInstance().groupManager().findGroup(message.getTo());
                if (group == null) {
                    error = EMError.GROUP_INVALID_ID;
                } else if (!group.members.contains(from)) {
                    error = EMError.GROUP_PERMISSION_DENIED;
                } else {
                    receivers.addAll(group.members);
                }
            }
            if (error == 0) {
                message.setMsgTime(System.currentTimeMillis());
                boolean chat = message.getChatType() == EMMessage.ChatType.Chat;
                conversation(from, message.getTo(), !chat).append(message, false);
                receivers.remove(from);
                for (String account : receivers) {
                    conversation(account, chat ? from : message.getTo(), !chat).append(message, true);
                }
                received = me != null && receivers.contains(me);
            }
        }
        final int code = error;
        final boolean deliver = received;
        // The status callback and the message listeners run on the main thread here; the Hyphenate
        // SDK calls them on its own background thread instead.
        EMClient.answer(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    if (code == 0) {
                        callback.onSuccess();
                    } else {
                        callback.onError(code, "message not sent");
                    }
                }
                if (deliver) {
                    List<EMMessage> list = Collections.singletonList(message);
                    for (EMMessageListener l : listeners) {
                        l.onMessageReceived(list);
                    }
                }
            }
        });
    }

    // The logged-in user's conversation with this account or group, or null.
    public EMConversation getConversation(String id) {
        synchronized (EMClient.LOCK) {
            Map<String, EMConversation> mine = conversations.get(EMClient.getInstance().getCurrentUser());
            return mine == null ? null : mine.get(id);
        }
    }

    public Map<String, EMConversation> getAllConversations() {
        synchronized (EMClient.LOCK) {
            Map<String, EMConversation> mine = conversations.get(EMClient.getInstance().getCurrentUser());
            return mine == null ? new LinkedHashMap<String, EMConversation>() : new LinkedHashMap<>(mine);
        }
    }

    // Drops a destroyed group's conversation for every account (called with the lock held).
    void dropConversations(String id) {
        for (Map<String, EMConversation> map : conversations.values()) {
            map.remove(id);
        }
    }

    private EMConversation conversation(String account, String id, boolean group) {
        Map<String, EMConversation> map = conversations.get(account);
        if (map == null) {
            map = new LinkedHashMap<>();
            conversations.put(account, map);
        }
        EMConversation conversation = map.get(id);
        if (conversation == null) {
            conversation = new EMConversation(id, group);
            map.put(id, conversation);
        }
        return conversation;
    }
}
