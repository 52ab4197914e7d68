package com.velnono.yxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnono.yxy.activity.MySettleSchoolActivity;
import com.velnono.yxy.activity.NewsListActivity;
import com.velnono.yxy.activity.schoolmain.ApprovalActivity;
import com.velnono.yxy.activity.schoolmain.MyNotificationActivity;
import com.velnono.yxy.activity.schoolmain.NotificationActivity;
import com.velnono.yxy.activity.schoolmain.PHomeworkActivity;
import com.velnono.yxy.activity.schoolmain.PushNotificationActivity;
import com.velnono.yxy.activity.schoolmain.THomeworkActivity;
import com.velnono.yxy.activity.schoolmain.VacationActivity;
import com.velnono.yxy.receiver.AlarmReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.imageio.ImageIO;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PushJobsTest.PostingWebView.class)
public class PushJobsTest {

    /** The device's WebView engine: posts the form to the page's server and keeps the page it answers. */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        static String page;

        @Implementation
        protected void postUrl(String url, byte[] postData) throws IOException {
            assertTrue("not the stand-in: " + url, url.startsWith("http://127.0.0.1:"));
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setDoOutput(true);
            connection.getOutputStream().write(postData);
            page = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Before
    public void noPageYet() {
        PostingWebView.page = null;
    }

    /** Logs in as user 1 and enters school 1 in the role the dialog offers (rl_teacher / rl_parent). */
    static Activity enterSchool(int role) {
        AppHost.backend();
        MainActivity main = AppHost.login("13800000001", "123456");
        AppHost.click(main, R.id.tab_find);
        AppHost.click(main, R.id.ll_at_school);
        MySettleSchoolActivity settle = AppHost.follow(main);
        LinearLayout rows = settle.findViewById(R.id.ll_container);
        AppHost.waitFor(() -> rows.getChildCount() > 0 && rows.getChildAt(0).findViewById(R.id.tv_school_name) != null);
        AppHost.click(rows.getChildAt(0));
        AppHost.click(ShadowDialog.getLatestDialog().findViewById(role));
        return AppHost.follow(settle);
    }

    /**
     * Logs in as user 1 in a freshly started process, where the school area was not opened: YxyApp's role is as its
     * class starts it. Tests share one sandbox, so that start is read off the copy of YxyApp in the JVM's own class
     * loader, which no test touches. Returns the backend's stand-in.
     */
    static BackendServer freshLogin() {
        BackendServer server = AppHost.backend();
        AppHost.login("13800000001", "123456");
        try {
            YxyApp.tempRoleType = (String) Class.forName(YxyApp.class.getName(), true, ClassLoader.getSystemClassLoader())
                    .getField("tempRoleType").get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return server;
    }

    /** JPush delivers a notice to MyReceiver (as the manifest registers it); returns the notifications posted. */
    static List<Notification> push(String extra) {
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
        app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED").addCategory(app.getPackageName())
                .putExtra("cn.jpush.android.ALERT", "您有一条新消息").putExtra("cn.jpush.android.EXTRA", extra));
        AppHost.settle();
        return shadowOf(manager).getAllNotifications();
    }

    /** The user taps the one notification a push posted. */
    static Activity open(String extra) {
        List<Notification> posted = push(extra);
        assertEquals(1, posted.size());
        return AppHost.start(shadowOf(posted.get(0).contentIntent).getSavedIntent());
    }

    /** Finds the shown text and taps its row: the nearest view with a click listener, or the list item. */
    static void tap(Activity activity, String text) {
        tap(activity.getWindow().getDecorView(), text);
    }

    static void tap(View root, String text) {
        View view = find(root, text);
        assertNotNull("not shown: " + text, view);
        while (!view.hasOnClickListeners() && !(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        if (view.hasOnClickListeners()) {
            AppHost.click(view);
        } else {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            list.performItemClick(view, list.getPositionForView(view), 0);
            AppHost.settle();
        }
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static boolean shows(Activity activity, String text) {
        return AppHost.visibleTexts(activity).contains(text);
    }

    // J91: in a freshly started app a type-1 push opens the notices; a notice opens its page and then moves to the read tab
    @Test
    public void j91SchoolNoticeFromPush() {
        freshLogin();
        Activity notices = open("{\"type\":1,\"status\":0}");
        assertTrue(notices instanceof NotificationActivity);
        AppHost.waitFor(() -> shows(notices, "钢琴班调课通知"));
        tap(notices, "钢琴班调课通知");
        Activity detail = AppHost.follow(notices);
        assertTrue(PostingWebView.page.contains("<h3>钢琴班调课通知</h3>"));
        assertTrue(PostingWebView.page.contains("本周六钢琴班调整到下午三点上课"));
        detail.finish();
        shadowOf(notices).receiveResult(detail.getIntent(), Activity.RESULT_OK, null);
        AppHost.waitFor(() -> "无内容".equals(AppHost.toast()));
        AppHost.click(notices, R.id.tv_read);
        AppHost.waitFor(() -> shows(notices, "钢琴班调课通知"));
    }

    // J91: a notice that JPush posted itself is tapped: JPush sends NOTIFICATION_OPENED and the app opens the notices,
    // posting nothing more
    @Test
    public void j91TappingJPushsOwnNoticeOpensTheNotices() {
        freshLogin();
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the screens the login opened
        }
        app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").addCategory(app.getPackageName())
                .putExtra("cn.jpush.android.EXTRA", "{\"type\":1,\"status\":0}"));
        AppHost.settle();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NotificationActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }

    // J92: in a freshly started app (no parent role chosen) homework and leave pushes open the teacher's homework and
    // approval screens, type 5 the app
    @Test
    public void j92TeacherPushOpensHomeworkAndApprovals() {
        freshLogin();
        assertTrue(open("{\"type\":2,\"status\":0}") instanceof THomeworkActivity);
        assertTrue(open("{\"type\":3,\"status\":0}") instanceof ApprovalActivity);
        assertTrue(open("{\"type\":5,\"status\":0}") instanceof MainActivity);
    }

    // J92 (parent): homework, leave and school-news pushes open the parent's screens
    @Test
    public void j92ParentPushOpensHomeworkLeaveAndNews() {
        enterSchool(R.id.rl_parent);
        Activity homework = open("{\"type\":2,\"status\":0}");
        assertTrue(homework instanceof PHomeworkActivity);
        AppHost.waitFor(() -> shows(homework, "画一幅《我的家乡》水彩画，注意远近关系和色彩搭配。"));
        assertTrue(open("{\"type\":3,\"status\":0}") instanceof VacationActivity);
        Activity news = open("{\"type\":0,\"status\":1}");
        assertTrue(news instanceof NewsListActivity);
        AppHost.waitFor(() -> shows(news, "国庆节放假通知"));
    }

    // J92 rules: logged out, every push opens the app's main screen; an extra that is no JSON posts nothing
    @Test
    public void j92PushWhileLoggedOutOpensMain() {
        AppHost.backend();
        assertTrue(open("{\"type\":2,\"status\":0}") instanceof MainActivity);
        assertTrue(push("type=2").isEmpty());
    }

    /** Starts PushNotificationActivity as the host can (its entry in NotificationActivity is hidden). */
    static PushNotificationActivity compose() {
        AppHost.backend();
        AppHost.login("13800000001", "123456");
        return (PushNotificationActivity) AppHost.start(new Intent(RuntimeEnvironment.getApplication(), PushNotificationActivity.class));
    }

    /** 收件人 → ChoseUserActivity: ticks one person and hands the choice back. */
    static void chooseRecipient(Activity compose, String name) {
        AppHost.click(compose, R.id.tv_user);
        ShadowActivity.IntentForResult choose = shadowOf(compose).getNextStartedActivityForResult();
        Activity people = AppHost.start(choose.intent);
        AppHost.waitFor(() -> shows(people, name));
        tap(people, name);
        AppHost.click(people, R.id.tv_ensure);
        shadowOf(compose).receiveResult(choose.intent, Activity.RESULT_OK, shadowOf(people).getResultIntent());
    }

    /** 添加图片 → 相册: the gallery answers with a picture file. */
    static void pickPicture(Activity activity) throws IOException {
        AppHost.click(activity, R.id.tv_picture);
        AppHost.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_album));
        ShadowActivity.IntentForResult album = shadowOf(activity).getNextStartedActivityForResult();
        File file = new File(activity.getCacheDir(), "notice" + System.nanoTime() + ".png");
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", file);
        shadowOf(activity).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    // J93: a notice with a recipient and a picture is sent, and shows under 已发通知 with its page
    @Test
    public void j93SendSchoolNotice() throws IOException {
        PushNotificationActivity compose = compose();
        chooseRecipient(compose, "王强老师");
        AppHost.type(compose, R.id.et_theme, "期中家长会");
        AppHost.type(compose, R.id.et_content, "周五下午三点召开期中家长会。");
        pickPicture(compose);
        AppHost.click(compose, R.id.tv_push);
        AppHost.waitFor(compose::isFinishing);
        assertEquals("发送成功", AppHost.toast());
        Activity again = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), PushNotificationActivity.class));
        AppHost.click(again, R.id.tv_title_right);
        MyNotificationActivity sent = AppHost.follow(again);
        AppHost.waitFor(() -> shows(sent, "期中家长会"));
        tap(sent, "期中家长会");
        AppHost.follow(sent);
        assertTrue(PostingWebView.page.contains("<h3>期中家长会</h3>"));
        assertTrue(PostingWebView.page.contains("<img src=\"http://127.0.0.1:"));
    }

    // J93 checks: recipient, subject and text are required; at most 9 pictures
    @Test
    public void j93NoticeChecks() throws IOException {
        PushNotificationActivity compose = compose();
        AppHost.click(compose, R.id.tv_push);
        assertEquals("请选择收件人", AppHost.toast());
        chooseRecipient(compose, "王强老师");
        AppHost.click(compose, R.id.tv_push);
        assertEquals("请填写主题", AppHost.toast());
        AppHost.type(compose, R.id.et_theme, "期中家长会");
        AppHost.click(compose, R.id.tv_push);
        assertEquals("请填写通知内容", AppHost.toast());
        for (int i = 0; i < 9; i++) {
            pickPicture(compose);
        }
        AppHost.click(compose, R.id.tv_picture);
        assertEquals("支持上传图片最大数量为9", AppHost.toast());
    }

    // receiver/AlarmReceiver answers its broadcast with a toast
    @Test
    public void alarmReceiverAnswersItsBroadcast() {
        AppHost.backend();
        Context app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(app, AlarmReceiver.class));
        AppHost.settle();
        assertEquals("onReceive", AppHost.toast());
    }
}
