// Stand-in for the Hyphenate chat SDK (not served): a chat message (sender, target, type, body, time).
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;

import java.util.concurrent.atomic.AtomicLong;

public class EMMessage {
    public enum ChatType {Chat, GroupChat, ChatRoom}

    public enum Type {TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE, CMD}

    private static final AtomicLong ids = new AtomicLong();

    private final String msgId = String.valueOf(ids.incrementAndGet());
    private final Type type;
    private ChatType chatType = ChatType.Chat;
    private String from;
    private String to;
    private EMMessageBody body;
    private long msgTime = System.currentTimeMillis();
    private EMCallBack statusCallback;

    private EMMessage(Type type) {
        this.type = type;
    }

    // A text message from the logged-in user to an account (or, with setChatType(GroupChat), to a group id).
    public static EMMessage createTxtSendMessage(String content, String to) {
        EMMessage message = new EMMessage(Type.TXT);
        message.from = EMClient.getInstance().getCurrentUser();
        message.to = to;
        message.body = new EMTextMessageBody(content);
        return message;
    }

    public String getMsgId() {
        return msgId;
    }

    public Type getType() {
        return type;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    // The other party as the logged-in user sees it: the sender of a received message, the target of a sent one.
    public String getUserName() {
        return from != null && from.equals(EMClient.getInstance().getCurrentUser()) ? to : from;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMessageStatusCallback(EMCallBack callback) {
        statusCallback = callback;
    }

    EMCallBack getMessageStatusCallback() {
        return statusCallback;
    }

    void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }
}
