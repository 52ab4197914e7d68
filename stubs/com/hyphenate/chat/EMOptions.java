// Stand-in for the Hyphenate chat SDK (not served): the client's options, kept as set.
package com.hyphenate.chat;

public class EMOptions {
    /**
     * Only deleteMessagesAsExitGroup is read, by group destruction; the other flags are stored and
     * ignored here, while the SDK acts on them.
     */
    private boolean acceptInvitationAlways, requireAck, requireDeliveryAck, autoLogin = true, sortMessageByServerTime,
            chatroomOwnerLeave, autoAcceptGroupInvitation, deleteMessagesAsExitGroup = true;

    public void setAcceptInvitationAlways(boolean value) {
        acceptInvitationAlways = value;
    }

    public void setRequireAck(boolean value) {
        requireAck = value;
    }

    public void setRequireDeliveryAck(boolean value) {
        requireDeliveryAck = value;
    }

    public void setAutoLogin(boolean value) {
        autoLogin = value;
    }

    public void setSortMessageByServerTime(boolean value) {
        sortMessageByServerTime = value;
    }

    public void allowChatroomOwnerLeave(boolean value) {
        chatroomOwnerLeave = value;
    }

    public void setAutoAcceptGroupInvitation(boolean value) {
        autoAcceptGroupInvitation = value;
    }

    public void setDeleteMessagesAsExitGroup(boolean value) {
        deleteMessagesAsExitGroup = value;
    }

    boolean isDeleteMessagesAsExitGroup() {
        return deleteMessagesAsExitGroup;
    }
}
