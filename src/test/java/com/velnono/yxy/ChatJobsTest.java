/*
 * Exercises the chat features through the chat client and the app's screens under Robolectric.
 * These are one-to-one and group chats opened from notifications, class contacts, group creation,
 * group settings, and the two chat fragments hosted alone. The helpers at the top play the other
 * side: deliver sends as another account and gathers the posted notifications, open taps the
 * single one, group makes a group owned by the logged-in account, and host puts a fragment in a
 * bare activity. Some tests take setup from PushJobsTest and MeJobsTest, such as a fresh login,
 * entering a school and reading backend rows.
 */
package com.velnono.yxy;

import static com.velnono.yxy.PushJobsTest.shows;
import static com.velnono.yxy.PushJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMGroupManager;
import com.hyphenate.chat.EMMessage;
import com.velnono.yxy.activity.emchat.ChatFragment;
import com.velnono.yxy.activity.emchat.MyClassContacterActivity;
import com.velnono.yxy.activity.emchat.MyConversationListFragment.Conversationfragment;
import com.velnono.yxy.activity.emchat.NewChatFragment;
import com.velnono.yxy.activity.emchat.conversation.ConversationActivity;
import com.velnono.yxy.activity.emchat.group.CreateNameActivity;
import com.velnono.yxy.activity.emchat.group.MyGroupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

    /** Another account sends a text through the chat service; returns the notifications the app posted. */
    static List<Notification> deliver(String text, String to, String from, boolean group) {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears old notifications so the returned list holds only those caused by this one
        // message.
        manager.cancelAll();
        EMMessage message = EMMessage.createTxtSendMessage(text, to);
        // setFrom sets the sender to the other account, not the logged-in one.
        message.setFrom(from);
        if (group) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        }
        EMClient.getInstance().chatManager().sendMessage(message);
        // Gives the app's message listener time to post its notification before the list is read.
        AppHost.settle();
        return shadowOf(manager).getAllNotifications();
    }

    /** The user taps the notification of a delivered message. */
    static Activity open(String text, String to, String from, boolean group) {
        List<Notification> posted = deliver(text, to, from, group);
        // Exactly one notification is expected. Its content intent is what a tap would fire, and
        // AppHost.start opens the screen it names.
        assertEquals(1, posted.size());
        return AppHost.start(shadowOf(posted.get(0).contentIntent).getSavedIntent());
    }

    /** A group the logged-in chat account owns (made on another of its devices), with these members. */
    static String group(String name, String... members) {
        EMGroupManager.EMGroupOptions options = new EMGroupManager.EMGroupOptions();
        options.style = EMGroupManager.EMGroupStyle.EMGroupStylePrivateMemberCanInvite;
        // A one-element array is used because the anonymous callback cannot assign a local
        // variable. waitFor polls until onSuccess fills it.
        String[] id = new String[1];
        EMClient.getInstance().groupManager().asyncCreateGroup(name, name, members, name, options, new EMValueCallBack<EMGroup>() {
            @Override
            public void onSuccess(EMGroup value) {
                id[0] = value.getGroupId();
            }

            @Override
            public void onError(int error, String errorMsg) {
                throw new AssertionError(errorMsg);
            }
        });
        AppHost.waitFor(() -> id[0] != null);
        return id[0];
    }

    /** MyGroupActivity has its class list (the screen shows no sign of it). */
    static boolean classesLoaded(Activity groups) {
        try {
            // Renaming mList in MyGroupActivity makes this helper throw IllegalStateException.
            Field list = MyGroupActivity.class.getDeclaredField("mList");
            list.setAccessible(true);
            return list.get(groups) != null;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static Activity startScreen(Class<? extends Activity> type) {
        // Opens the screen with a plain explicit intent and no extras, through AppHost.start so it
        // is tracked like other screens.
        return AppHost.start(new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** Hosts a fragment in a plain FragmentActivity with the app's theme. */
    static FragmentActivity host(Fragment fragment) {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        // The theme is set before setup, so the activity is created with it.
        controller.get().setTheme(R.style.AppTheme);
        FragmentActivity activity = controller.setup().get();
        // commitNow attaches the fragment at once, so its views exist when settle lets its loading
        // run.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        AppHost.settle();
        return activity;
    }

    // J94: login also logs into the chat; a message's notification opens the chat, where the user answers
    @Test
    public void j94ChatOneToOneFromNotification() {
        AppHost.backend();
        // Logs out of the chat client first, so the app login below must do the chat login itself;
        // getCurrentUser then proves it did.
        EMClient.getInstance().logout(true);
        AppHost.login("13800000001", "123456");
        assertEquals("1", EMClient.getInstance().getCurrentUser());
        List<Notification> posted = deliver("张老师好，孩子今天请假", "1", "2", false);
        // The notification text is the sender's id followed by a fixed suffix, here for sender
        // "2".
        assertEquals("2发来消息", posted.get(0).extras.getString(Notification.EXTRA_TEXT).trim());
        Activity chat = AppHost.start(shadowOf(posted.get(0).contentIntent).getSavedIntent());
        assertTrue(chat instanceof ConversationActivity);
        assertTrue(shows(chat, "张老师好，孩子今天请假"));
        AppHost.type(chat, R.id.ease_et_input, "收到，注意休息");
        AppHost.click(chat, R.id.ease_btn_send);
        assertTrue(shows(chat, "收到，注意休息"));
        // The reply goes back to the sender: the conversation with "2" ends with a message
        // addressed to "2".
        assertEquals("2", EMClient.getInstance().chatManager().getConversation("2").getLastMessage().getTo());
    }

    // J94 (group): a group message opens the group chat, titled with the group's name, with its settings button
    @Test
    public void j94GroupChatFromNotification() {
        AppHost.backend();
        AppHost.login("13800000001", "123456");
        // Besides the owner, the group has members 2 and 3. The message below comes from 3 to the
        // group id.
        String id = group("书法班家长群", "2", "3");
        Activity chat = open("作业已经上传了", id, "3", true);
        assertTrue(shows(chat, "书法班家长群"));
        assertTrue(shows(chat, "作业已经上传了"));
        assertTrue(chat.findViewById(R.id.ease_btn_title_right).isShown());
        AppHost.type(chat, R.id.ease_et_input, "好的，辛苦了");
        AppHost.click(chat, R.id.ease_btn_send);
        assertTrue(shows(chat, "好的，辛苦了"));
    }

    // J94 (contacts): 我的班级 lists the class members; a member opens a chat, oneself does not; search finds people
    @Test
    public void j94ClassContactsOpenChats() {
        PushJobsTest.enterSchool(R.id.rl_teacher);
        Activity contacts = startScreen(MyClassContacterActivity.class);
        AppHost.waitFor(() -> shows(contacts, "李小红妈妈"));
        // Tapping one's own entry only brings the cannot-chat-with-yourself toast.
        tap(contacts, "张小明家长");
        assertEquals("不能与自己聊天", AppHost.toast());
        tap(contacts, "李小红妈妈");
        assertTrue(shows(AppHost.follow(contacts), "李小红妈妈"));
        // Typing filters the list, and settle lets the filter apply before the filtered row is
        // tapped.
        AppHost.type(contacts, R.id.query, "王");
        AppHost.settle();
        tap(contacts, "王强老师");
        Activity chat = AppHost.follow(contacts);
        // The chat is keyed by the contact's user id extra, "3" for this contact in the seed data.
        assertEquals("3", chat.getIntent().getStringExtra("userId"));
    }

    // J95: in a freshly started app 我的群组 → 创建群: a name (required), members from the classes; the server keeps the
    // new group with its members, which opens its chat
    @Test
    public void j95CreateGroup() throws Exception {
        // freshLogin returns the restarted backend. Storing it in MeJobsTest.server lets
        // MeJobsTest.rows read its tables later.
        MeJobsTest.server = PushJobsTest.freshLogin();
        Activity groups = startScreen(MyGroupActivity.class);
        // Waits for the class list first, because the name screen refuses to create a group
        // without classes (see j95NoClassesNoGroup).
        AppHost.waitFor(() -> classesLoaded(groups));
        AppHost.click(groups, R.id.tv_title_right);
        Activity name = AppHost.follow(groups);
        // An empty name is rejected before the member picker opens.
        AppHost.click(name, R.id.tv_ensure);
        assertEquals("请输入群名称", AppHost.toast());
        AppHost.type(name, R.id.et_name, "美术班家长群");
        AppHost.click(name, R.id.tv_ensure);
        Activity create = AppHost.follow(name);
        AppHost.waitFor(() -> shows(create, "王强老师"));
        tap(create, "王强老师");
        // The group is created with the owner (uid 1) and the one picked contact (uid 3), which
        // the backend row below lists as [1,3].
        AppHost.click(create, R.id.tv_create);
        AppHost.waitFor(create::isFinishing);
        assertEquals("创建成功", AppHost.toast());
        AppHost.waitFor(() -> shows(groups, "美术班家长群"));
        tap(groups, "美术班家长群");
        Activity chat = AppHost.follow(groups);
        assertTrue(shows(chat, "美术班家长群"));
        // Reads the backend's chat_groups table and picks the new group by name to check the
        // stored member ids.
        JsonObject kept = MeJobsTest.rows("chat_groups").stream().filter(g -> g.get("name").getAsString().equals("美术班家长群")).findFirst().get();
        assertEquals("[1,3]", kept.get("members").toString());
    }

    // J95 rule: without classes no group can be made
    @Test
    public void j95NoClassesNoGroup() {
        AppHost.backend();
        // Opens the name screen directly with an empty info list, the case of a user with no
        // classes.
        Activity name = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), CreateNameActivity.class)
                .putExtra("info", new ArrayList<>()));
        AppHost.type(name, R.id.et_name, "美术班家长群");
        AppHost.click(name, R.id.tv_ensure);
        assertEquals("创建失败，你还没有班级", AppHost.toast());
    }

    /** The chat's 群设置, once it lists the group's two members. */
    static Activity settings(Activity chat) {
        AppHost.click(chat, R.id.ease_btn_title_right);
        Activity settings = AppHost.follow(chat);
        // Waits until the count line reads two members, so the member list is loaded before any
        // tap in it.
        AppHost.waitFor(() -> shows(settings, "2名群成员"));
        return settings;
    }

    // J95: a removal that the chat service refuses (its session has ended) says so, and the member is listed again
    @Test
    public void j95RefusedRemovalKeepsTheMember() {
        PushJobsTest.freshLogin();
        String id = group("钢琴班家长群", "2");
        Activity chat = open("明天几点上课？", id, "2", true);
        Activity settings = settings(chat);
        // Logging out after the settings screen loaded keeps the list shown but makes the removal
        // call fail.
        EMClient.getInstance().logout(true);
        tap(settings, "李妈妈");
        AppHost.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_ensure));
        AppHost.waitFor(() -> "移除失败".equals(AppHost.toast()));
        // Waits for the count and the member's name together, so both must be shown again after
        // the failure toast.
        AppHost.waitFor(() -> shows(settings, "2名群成员") && shows(settings, "李妈妈"));
    }

    // J95: in a freshly started app a group message opens the chat, whose 群设置 lists the members (the owner stays),
    // adds a member, renames the group, removes a member (confirmed) and dissolves the group, which closes the chat
    @Test
    public void j95GroupSettings() {
        PushJobsTest.freshLogin();
        String id = group("钢琴班家长群", "2");
        Activity chat = open("明天几点上课？", id, "2", true);
        Activity settings = settings(chat);
        // Tapping the owner is refused with a toast, because only other members can be removed.
        tap(settings, "张丽老师");
        assertEquals("不能删除群主", AppHost.toast());
        AppHost.click(settings, R.id.ll_add);
        // Add and rename both start screens for a result. The test runs each with AppHost.start
        // and hands the outcome back with receiveResult, since AppHost.start returns no results.
        ShadowActivity.IntentForResult add = shadowOf(settings).getNextStartedActivityForResult();
        Activity members = AppHost.start(add.intent);
        AppHost.waitFor(() -> shows(members, "王强老师"));
        tap(members, "王强老师");
        AppHost.click(members, R.id.tv_ensure);
        AppHost.waitFor(members::isFinishing);
        assertEquals("添加群成员成功", AppHost.toast());
        shadowOf(settings).receiveResult(add.intent, Activity.RESULT_OK, null);
        AppHost.waitFor(() -> shows(settings, "3名群成员") && shows(settings, "王强老师"));
        AppHost.click(settings, R.id.tv_name);
        ShadowActivity.IntentForResult rename = shadowOf(settings).getNextStartedActivityForResult();
        Activity name = AppHost.start(rename.intent);
        AppHost.type(name, R.id.et_name, "钢琴班家长交流群");
        AppHost.click(name, R.id.tv_ensure);
        // The rename screen's own result intent carries the new name back to settings.
        shadowOf(settings).receiveResult(rename.intent, Activity.RESULT_OK, shadowOf(name).getResultIntent());
        assertTrue(shows(settings, "钢琴班家长交流群"));
        // The screen shows the new name at once, but the chat service's copy changes later, so it
        // is polled.
        AppHost.waitFor(() -> "钢琴班家长交流群".equals(EMClient.getInstance().groupManager().getGroup(id).getGroupName()));
        // A newly opened group list must also show the new name, loaded afresh.
        Activity again = startScreen(MyGroupActivity.class);
        AppHost.waitFor(() -> shows(again, "钢琴班家长交流群"));
        tap(settings, "王强老师");
        AppHost.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_ensure));
        assertTrue(shows(settings, "2名成员"));
        // The removal reaches the chat service later, so the test waits until member 3 is gone
        // from its copy of the group.
        AppHost.waitFor(() -> !EMClient.getInstance().groupManager().getGroup(id).getMembers().contains("3"));
        AppHost.click(settings, R.id.tv_title_right);
        // The dissolve dialog confirms with tv_e, not tv_ensure as the removal dialog does.
        AppHost.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_e));
        AppHost.waitFor(settings::isFinishing);
        assertNull(EMClient.getInstance().groupManager().getGroup(id));
        // Hands the settings' result back to the chat by hand. Receiving it makes the chat finish,
        // since its group no longer exists.
        shadowOf(chat).receiveResult(settings.getIntent(), Activity.RESULT_OK, shadowOf(settings).getResultIntent());
        assertTrue(chat.isFinishing());
    }

    // NewChatFragment hosted: conversations update on new messages and open chats; the groups and classes entries
    @Test
    public void newChatFragmentWorksWhenHosted() {
        AppHost.backend();
        AppHost.login("13800000001", "123456");
        // This conversation exists before the fragment is created, so it must be listed at once.
        // The second message arrives while the fragment is hosted and must show through the
        // update.
        deliver("在吗", "1", "2", false);
        FragmentActivity host = host(new NewChatFragment());
        assertTrue(shows(host, "我的消息"));
        deliver("下周家长会", "1", "3", false);
        AppHost.waitFor(() -> shows(host, "下周家长会"));
        tap(host, "在吗");
        // The opened chat is keyed by the sender's id.
        assertEquals("2", AppHost.follow(host).getIntent().getStringExtra("userId"));
        AppHost.click(host, R.id.ease_tv_group);
        assertTrue(AppHost.follow(host) instanceof MyGroupActivity);
        AppHost.click(host, R.id.ease_tv_class);
        assertTrue(AppHost.follow(host) instanceof MyClassContacterActivity);
    }

    // ChatFragment hosted: conversation, group and contact pages; search finds a conversation by the contact's name
    @Test
    public void chatFragmentWorksWhenHosted() {
        PushJobsTest.enterSchool(R.id.rl_teacher);
        // Gives the group page a group to list next to its create entry.
        group("少儿美术A班家长群", "2");
        ChatFragment chat = new ChatFragment();
        FragmentActivity host = host(chat);
        // Each tab switches the child page, and waitFor covers that page's own loading.
        host.findViewById(R.id.tv_contactlist).performClick();
        AppHost.waitFor(() -> shows(host, "李小红妈妈"));
        host.findViewById(R.id.tv_group).performClick();
        AppHost.waitFor(() -> shows(host, "少儿美术A班家长群") && shows(host, "创建群"));
        host.findViewById(R.id.tv_conversation).performClick();
        // The message arrives while the conversation page shows, which gives it a row for the
        // search below.
        deliver("孩子作业忘带了", "1", "2", false);
        // Finds the conversation child fragment by type, because its query field lives in that
        // page's own view.
        Fragment conversations = chat.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof Conversationfragment).findFirst().get();
        ((EditText) conversations.getView().findViewById(R.id.query)).setText("李");
        AppHost.settle();
        // The search matches the contact's display name rather than the sender id "2", and the
        // opened chat carries that name as an extra.
        tap(conversations.getView(), "李小红妈妈");
        assertEquals("李小红妈妈", AppHost.follow(host).getIntent().getStringExtra("name"));
    }
}
