// Stand-in for the Hyphenate chat SDK (not served): the groups of every account, kept in this process.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMError;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMGroupManager {
    public enum EMGroupStyle {
        EMGroupStylePrivateOnlyOwnerInvite, EMGroupStylePrivateMemberCanInvite,
        EMGroupStylePublicJoinNeedApproval, EMGroupStylePublicOpenJoin
    }

    public static class EMGroupOptions {
        public int maxUsers = 200;
        public EMGroupStyle style = EMGroupStyle.EMGroupStylePrivateOnlyOwnerInvite;
    }

    private final Map<String, EMGroup> groups = new LinkedHashMap<>();
    private long nextId = 100000001L;

    EMGroupManager() {
    }

    // Groups stay in memory, so there is nothing to load.
    public void loadAllGroups() {
    }

    public List<EMGroup> getJoinedGroupsFromServer() throws HyphenateException {
        String me = loggedIn();
        synchronized (EMClient.LOCK) {
            List<EMGroup> list = new ArrayList<>();
            for (EMGroup group : groups.values()) {
                if (group.members.contains(me)) {
                    list.add(group);
                }
            }
            return list;
        }
    }

    public EMGroup getGroup(String groupId) {
        synchronized (EMClient.LOCK) {
            return groups.get(groupId);
        }
    }

    public void asyncCreateGroup(String groupName, String desc, String[] allMembers, String reason,
                                 EMGroupOptions option, final EMValueCallBack<EMGroup> callBack) {
        EMGroup group = null;
        HyphenateException error = null;
        // Unlike the SDK's async calls, the work runs on the calling thread and is done before
        // this method returns; only the callback is deferred.
        try {
            String me = loggedIn();
            synchronized (EMClient.LOCK) {
                group = new EMGroup(String.valueOf(nextId++), groupName, me, option.maxUsers, option.style);
                group.members.addAll(Arrays.asList(allMembers));
                if (group.members.size() > group.maxUsers) {
                    throw new HyphenateException(EMError.GROUP_MEMBERS_FULL, "group members full");
                }
                groups.put(group.getGroupId(), group);
            }
        } catch (HyphenateException e) {
            error = e;
        }
        final EMGroup created = group;
        final HyphenateException failure = error;
        EMClient.answer(new Runnable() {
            @Override
            public void run() {
                if (failure == null) {
                    callBack.onSuccess(created);
                } else {
                    callBack.onError(failure.getErrorCode(), failure.getMessage());
                }
            }
        });
    }

    /**
     * The check, the additions and any failure all happen on the calling thread before this
     * returns, unlike the SDK, which works in the background.
     */
    public void asyncAddUsersToGroup(String groupId, String[] newmembers, EMCallBack callBack) {
        HyphenateException error = null;
        try {
            String me = loggedIn();
            synchronized (EMClient.LOCK) {
                EMGroup group = group(groupId);
                boolean mayInvite = me.equals(group.getOwner())
                        || (group.style != EMGroupStyle.EMGroupStylePrivateOnlyOwnerInvite && group.members.contains(me));
                if (!mayInvite) {
                    throw new HyphenateException(EMError.GROUP_PERMISSION_DENIED, "permission denied");
                }
                List<String> added = new ArrayList<>(Arrays.asList(newmembers));
                added.removeAll(group.members);
                if (group.members.size() + added.size() > group.maxUsers) {
                    throw new HyphenateException(EMError.GROUP_MEMBERS_FULL, "group members full");
                }
                group.members.addAll(added);
            }
        } catch (HyphenateException e) {
            error = e;
        }
        answer(callBack, error);
    }

    public void changeGroupName(String groupId, String newName) throws HyphenateException {
        String me = loggedIn();
        synchronized (EMClient.LOCK) {
            ownedGroup(groupId, me).groupName = newName;
        }
    }

    public void removeUserFromGroup(String groupId, String username) throws HyphenateException {
        String me = loggedIn();
        synchronized (EMClient.LOCK) {
            EMGroup group = ownedGroup(groupId, me);
            if (username.equals(group.getOwner()) || !group.members.remove(username)) {
                throw new HyphenateException(EMError.INVALID_USER_NAME, "not a member: " + username);
            }
        }
    }

    public void asyncDestroyGroup(String groupId, EMCallBack callBack) {
        HyphenateException error = null;
        try {
            String me = loggedIn();
            synchronized (EMClient.LOCK) {
                groups.remove(ownedGroup(groupId, me).getGroupId());
                if (EMClient.getInstance().getOptions().isDeleteMessagesAsExitGroup()) {
                    EMClient.getInstance().chatManager().dropConversations(groupId);
                }
            }
        } catch (HyphenateException e) {
            error = e;
        }
        answer(callBack, error);
    }

    // Called with the lock held.
    EMGroup findGroup(String groupId) {
        return groups.get(groupId);
    }

    private EMGroup group(String groupId) throws HyphenateException {
        EMGroup group = groups.get(groupId);
        if (group == null) {
            throw new HyphenateException(EMError.GROUP_INVALID_ID, "no group " + groupId);
        }
        return group;
    }

    private EMGroup ownedGroup(String groupId, String me) throws HyphenateException {
        EMGroup group = group(groupId);
        if (!me.equals(group.getOwner())) {
            throw new HyphenateException(EMError.GROUP_PERMISSION_DENIED, "only the owner may do this");
        }
        return group;
    }

    private static String loggedIn() throws HyphenateException {
        String me = EMClient.getInstance().getCurrentUser();
        if (me == null) {
            throw new HyphenateException(EMError.USER_NOT_LOGIN, "not logged in");
        }
        return me;
    }

    /**
     * Callbacks run on the main thread here, whereas the Hyphenate SDK calls them on a background
     * thread.
     */
    private static void answer(final EMCallBack callBack, final HyphenateException error) {
        EMClient.answer(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    callBack.onSuccess();
                } else {
                    callBack.onError(error.getErrorCode(), error.getMessage());
                }
            }
        });
    }
}
