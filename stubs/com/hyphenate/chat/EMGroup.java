// Stand-in for the Hyphenate chat SDK (not served): a chat group (id, name, owner, members).
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class EMGroup {
    private final String groupId;
    private final String owner;
    final Set<String> members = new LinkedHashSet<>();
    final int maxUsers;
    final EMGroupManager.EMGroupStyle style;
    String groupName;

    EMGroup(String groupId, String groupName, String owner, int maxUsers, EMGroupManager.EMGroupStyle style) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.owner = owner;
        this.maxUsers = maxUsers;
        this.style = style;
        members.add(owner);
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getOwner() {
        return owner;
    }

    // The group's accounts, the owner first (the app's server asks the chat service for them).
    public List<String> getMembers() {
        synchronized (EMClient.LOCK) {
            return new ArrayList<>(members);
        }
    }
}
