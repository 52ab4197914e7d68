/*
 * Robolectric tests that drive the school screens as a user would. They open a school from the
 * Find tab's nearby list, then cover its map, call, follow and share buttons, course booking, SMS
 * reservation of the school's account, reviews and likes, an education park, school notices, web
 * login by an album QR picture, and SchoolFragment hosted on its own. Each test starts the app or
 * backend through AppHost or FindJobsTest, taps views by id or shown text, and waits with
 * AppHost.waitFor for the asynchronous replies. Only then does it check toasts, started intents or
 * list rows. The names, prices, phone numbers and follower counts asserted here are those the
 * backend serves for the logged-in or anonymous user.
 */
package com.velnono.yxy;

import static com.velnono.yxy.FindJobsTest.find;
import static com.velnono.yxy.FindJobsTest.tap;
import static com.velnono.yxy.FindJobsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.velnono.yxy.activity.LoginActivity;
import com.velnono.yxy.activity.MyCaptureActivity;
import com.velnono.yxy.activity.NewsListActivity;
import com.velnono.yxy.activity.SchoolDetailActivity;
import com.velnono.yxy.activity.schoolmain.SchoolMainActivity;
import com.velnono.yxy.fragment.SchoolFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Arrays;

import backend.BackendServer;

/**
 * Native graphics mode runs Bitmap drawing for real, so the pixels qrPicture sets and compresses
 * to PNG are real image data that the capture screen's QR decoder can read back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SchoolJobsTest {

    /** The row of a list that shows the text. */
    static View row(RecyclerView list, String text) {
        // find returns the text's own view, which may sit deep inside a row; the text must already
        // be shown under list for the climb below to reach it.
        View v = find(list, text);
        // Climbing until the parent is the list itself stops at the row, so ids such as rl_nav,
        // ll_zan_area or tv_zan_count are then looked up inside that one row rather than in
        // whichever row comes first.
        while (v.getParent() != list) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** Opens a school of the Find tab's nearby list. */
    static Activity openSchool(MainActivity main, String name) {
        // Returns the screen that the row's click asked for, built through AppHost.follow from
        // main.
        AppHost.click(row(main.findViewById(R.id.rv_home), name));
        return AppHost.follow(main);
    }

    /**
     * Sets the text straight into the dialog's field, with no key events, which is all the
     * dialogs' submit checks read.
     */
    static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    static String startedClass(Activity activity) {
        // getNextStartedActivity takes the intent off Robolectric's queue, so two calls in a row
        // check two separate starts, as the follow and share taps below do.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /** Taps 呼叫 in the call dialog the screen shows, once the CALL_PHONE permission is held. */
    static Intent call(Activity screen, int button) {
        // Granting first makes the confirm in the dialog place the call at once; without the
        // permission the same confirm only asks for CALL_PHONE.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        AppHost.click(screen, button);
        // tv_ensure is the dialog's confirm button; the intent returned is the one the confirm
        // started.
        AppHost.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_ensure));
        return shadowOf(screen).getNextStartedActivity();
    }

    // J37: the school's page, its courses, the call, and the map apps' checks; following needs a login
    @Test
    public void schoolPageCoursesCallAndMapApps() {
        MainActivity main = FindJobsTest.findTab();
        // The nearby row's rl_nav opens a chooser of three map apps; none is installed under
        // Robolectric, so each entry answers with its own "not installed" toast.
        View nearby = row(main.findViewById(R.id.rv_home), "星辰艺术培训学校");
        AppHost.click(nearby.findViewById(R.id.rl_nav));
        Dialog nav = ShadowDialog.getLatestDialog();
        AppHost.click(nav.findViewById(R.id.tv_baidu));
        assertEquals("尚未安装百度地图", AppHost.toast());
        AppHost.click(nav.findViewById(R.id.tv_gaode));
        assertEquals("尚未安装高德地图", AppHost.toast());
        AppHost.click(nav.findViewById(R.id.tv_tencent));
        assertEquals("尚未安装腾讯地图", AppHost.toast());
        Activity school = openSchool(main, "星辰艺术培训学校");
        RecyclerView all = school.findViewById(R.id.rv_class_all);
        // Courses load asynchronously, so the test waits for rv_class_all to fill before reading
        // ll_course_container; the eight texts are two courses of four texts each: name, offer
        // price, list price and the booking label.
        AppHost.waitFor(() -> all.getChildCount() == 3);
        assertEquals("[少儿美术A班, 特惠价:1980, 原价:2580, 预约试听, 钢琴启蒙班, 特惠价:3600, 原价:4200, 预约试听]",
                texts(school.findViewById(R.id.ll_course_container)).toString());
        // This first round runs without CALL_PHONE: the dialog shows the school's number and its
        // confirm only requests the permission; the second round, through call, grants it and gets
        // an ACTION_CALL to the tel: URI.
        AppHost.click(school, R.id.iv_phone);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("0931-8888001"));
        AppHost.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_ensure));
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(school).getLastRequestedPermission().requestedPermissions[0]);
        Intent dial = call(school, R.id.iv_phone);
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:0931-8888001", dial.getDataString());
        // Nobody is logged in here, so following and sharing each start LoginActivity instead.
        AppHost.click(school, R.id.iv_follow_status);
        assertEquals(LoginActivity.class.getName(), startedClass(school));
        AppHost.click(school, R.id.iv_right);
        assertEquals(LoginActivity.class.getName(), startedClass(school));
    }

    // J37: follow and share, logged in
    @Test
    public void followAndShareASchool() {
        AppHost.backend();
        // User 13800000003 starts with the school shown as followed by 2; following makes it 3
        // once the list is refreshed, and the second tap on the same icon unfollows.
        MainActivity main = AppHost.login("13800000003", "123456");
        AppHost.click(main, R.id.tab_find);
        RecyclerView list = main.findViewById(R.id.rv_home);
        AppHost.waitFor(() -> find(list, "2人已关注") != null);
        Activity school = openSchool(main, "星辰艺术培训学校");
        AppHost.click(school, R.id.iv_follow_status);
        AppHost.waitFor(() -> "关注成功".equals(AppHost.toast()));
        AppHost.click(school, R.id.iv_right);
        // ll_friend shares to friends in a chat client that isn't installed here, hence the toast
        // asking to install it.
        AppHost.click(ShadowDialog.getLatestDialog().findViewById(R.id.ll_friend));
        assertEquals("请安装微信客户端", AppHost.toast());
        // The nearby list keeps its old count until autoRefresh fetches it again, so the wait for
        // 3 followers follows the refresh.
        FindJobsTest.refresher(main).autoRefresh();
        AppHost.waitFor(() -> find(list, "3人已关注") != null);
        AppHost.click(school, R.id.iv_follow_status);
        AppHost.waitFor(() -> "取消关注成功".equals(AppHost.toast()));
    }

    // J38
    @Test
    public void bookAConsultationForACourse() {
        MainActivity main = FindJobsTest.findTab();
        Activity school = openSchool(main, "星辰艺术培训学校");
        AppHost.waitFor(() -> find(school.findViewById(R.id.ll_course_container), "钢琴启蒙班") != null);
        tap(school, "钢琴启蒙班");
        Activity course = AppHost.follow(school);
        // The course page words its prices differently from the school page: list price 4200 and
        // offer price 3600, each with a 元 unit.
        assertTrue(AppHost.visibleTexts(course).containsAll(Arrays.asList("钢琴启蒙班", "原价4200元", "优惠价3600元", "王强老师")));
        AppHost.click(course, R.id.tv_appointment);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The booking dialog checks the name before the phone, one empty field per tap; a
        // successful submit dismisses the dialog, as the last assertion checks.
        AppHost.click(dialog.findViewById(R.id.btn_commit));
        assertEquals("姓名不能为空", AppHost.toast());
        type(dialog, R.id.et_name, "李妈妈");
        AppHost.click(dialog.findViewById(R.id.btn_commit));
        assertEquals("电话不能为空", AppHost.toast());
        type(dialog, R.id.et_phone, "13800000002");
        AppHost.click(dialog.findViewById(R.id.btn_commit));
        AppHost.waitFor(() -> "提交成功！".equals(AppHost.toast()));
        assertTrue(!dialog.isShowing());
    }

    // J39
    @Test
    public void reserveTheSchoolsAccountBySmsCode() {
        BackendServer server = AppHost.backend();
        MainActivity main = AppHost.launch();
        AppHost.click(main, R.id.tab_find);
        // Reached without logging in; this school shows tv_opening, the entry to leave the
        // school's phone number, only once its page has loaded.
        AppHost.waitFor(() -> find(main.findViewById(R.id.rv_home), "小天鹅舞蹈工作室") != null);
        Activity school = openSchool(main, "小天鹅舞蹈工作室");
        AppHost.waitFor(() -> school.findViewById(R.id.tv_opening).isShown());
        AppHost.click(school, R.id.tv_opening);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Asking for a code with no phone number is refused before anything is sent.
        AppHost.click(dialog.findViewById(R.id.tv_sms));
        assertEquals("请填写手机号码", AppHost.toast());
        // Commit checks name, phone and code in that order, then refuses a typed code when none
        // was requested yet, so "0000" fails with 请获取验证码 before any server check.
        AppHost.click(dialog.findViewById(R.id.btn_commit));
        assertEquals("姓名不能为空", AppHost.toast());
        type(dialog, R.id.et_name, "赵校长");
        AppHost.click(dialog.findViewById(R.id.btn_commit));
        assertEquals("电话不能为空", AppHost.toast());
        type(dialog, R.id.et_phone, "13900000099");
        AppHost.click(dialog.findViewById(R.id.btn_commit));
        assertEquals("验证码不能为空", AppHost.toast());
        type(dialog, R.id.et_sms, "0000");
        AppHost.click(dialog.findViewById(R.id.btn_commit));
        assertEquals("请获取验证码", AppHost.toast());
        AppHost.click(dialog.findViewById(R.id.tv_sms));
        AppHost.waitFor(() -> "验证码已发送".equals(AppHost.toast()));
        // The backend records the code it sent to 13900000099, and lastSmsCode reads it back so
        // the right code can be typed.
        type(dialog, R.id.et_sms, server.lastSmsCode("13900000099"));
        AppHost.click(dialog.findViewById(R.id.btn_commit));
        AppHost.waitFor(() -> "预留电话号码成功，平台将尽快与您联系".equals(AppHost.toast()));
        // After a successful reservation the entry is hidden with GONE, so it can't be used twice
        // from this page.
        assertEquals(View.GONE, school.findViewById(R.id.tv_opening).getVisibility());
    }

    // J40
    @Test
    public void readReviewsAndLikeOne() {
        AppHost.backend();
        MainActivity main = AppHost.login("13800000002", "123456");
        AppHost.click(main, R.id.tab_find);
        AppHost.waitFor(() -> find(main.findViewById(R.id.rv_home), "星辰艺术培训学校") != null);
        Activity school = openSchool(main, "星辰艺术培训学校");
        // tv_show_comment_list opens the review list as a new screen; the seed has two reviews for
        // this school.
        AppHost.click(school, R.id.tv_show_comment_list);
        Activity reviews = AppHost.follow(school);
        RecyclerView list = reviews.findViewById(R.id.rv);
        AppHost.waitFor(() -> list.getChildCount() == 2);
        View first = row(list, "书法课环境安静，老师讲解细致。");
        // The first review's row also shows its follow-up text, found inside the same row.
        assertTrue(texts(first).contains("上了一个月，字明显工整了。"));
        AppHost.click(first.findViewById(R.id.ll_zan_area));
        AppHost.waitFor(() -> "点赞成功".equals(AppHost.toast()));
        // The count goes from empty to 1 after one like; a second like by the same user is refused
        // with 已经赞过了 and leaves it at 1.
        assertEquals("1", texts(first.findViewById(R.id.tv_zan_count)).get(0));
        AppHost.click(first.findViewById(R.id.ll_zan_area));
        AppHost.waitFor(() -> "已经赞过了".equals(AppHost.toast()));
        // opened again, each row shows its own count
        AppHost.click(school, R.id.tv_show_comment_list);
        RecyclerView again = AppHost.follow(school).findViewById(R.id.rv);
        AppHost.waitFor(() -> again.getChildCount() == 2);
        assertEquals("1", texts(row(again, "书法课环境安静，老师讲解细致。").findViewById(R.id.tv_zan_count)).get(0));
    }

    // J41
    @Test
    public void educationParkListsItsSchoolsAndCalls() {
        MainActivity main = FindJobsTest.findTab();
        // An education park opens from the same nearby list but shows its own screen, listing its
        // one member school under the park's name.
        Activity park = openSchool(main, "兰州教育产业园");
        RecyclerView list = park.findViewById(R.id.rv);
        AppHost.waitFor(() -> list.getChildCount() == 1);
        assertTrue(AppHost.visibleTexts(park).containsAll(Arrays.asList("教育产业园", "兰州教育产业园", "小蜂体育运动馆")));
        Intent dial = call(park, R.id.iv_phone);
        assertEquals("tel:0931-8888004", dial.getDataString());
        // Tapping the member school opens SchoolDetailActivity.
        AppHost.click(list.getChildAt(0));
        assertEquals(SchoolDetailActivity.class.getName(), startedClass(park));
    }

    static JsonObject get(String url) throws Exception {
        // Fetches a backend URL directly and parses the body as UTF-8 JSON; try-with-resources
        // closes the stream even when parsing throws.
        try (InputStream in = new URL(url).openStream()) {
            return new JsonParser().parse(new InputStreamReader(in, "UTF-8")).getAsJsonObject();
        }
    }

    /** A PNG picture of the QR code of text (blank when text is null), as the phone's album holds it. */
    static Uri qrPicture(String text) throws Exception {
        // A 240 by 240 picture painted white, so a null text yields a blank image with no code in
        // it, used for the "not recognised" case.
        Bitmap bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        if (text != null) {
            // The matrix has the requested 240 by 240 size, so each of its cells maps to exactly
            // one pixel: black where set, white elsewhere.
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
            for (int x = 0; x < 240; x++) {
                for (int y = 0; y < 240; y++) {
                    bitmap.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
        }
        // Written to the app's cache dir so that the file: URI returned below points at a file the
        // app can open as if picked from the album.
        File file = File.createTempFile("album", ".png", RuntimeEnvironment.getApplication().getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument 100 has no effect and the code's pixels are
            // kept exactly.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    static void pickPicture(Activity capture, Uri picture) {
        // tv_album must start an ACTION_GET_CONTENT for a result; the test answers it with
        // RESULT_OK and the picture's URI as data.
        AppHost.click(capture, R.id.tv_album);
        Intent pick = shadowOf(capture).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(capture).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        // settle lets the capture screen decode the picture and post its toast or result before
        // the caller asserts.
        AppHost.settle();
    }

    // J42
    @Test
    public void logIntoTheWebVersionByQrCode() throws Exception {
        BackendServer server = AppHost.backend();
        // /weblogin returns a fresh login session with qr_url, the text to encode, and code, the
        // key used below to read the session's status.
        JsonObject web = get(server.baseUrl() + "/weblogin");
        MainActivity main = AppHost.login("13800000001", "123456");
        AppHost.click(main, R.id.tab_find);
        AppHost.click(main, R.id.iv_scan);
        Activity capture = FindJobsTest.forResult(main);
        // A blank picture is rejected with 未识别到二维码 and the capture screen stays open for a second
        // pick.
        pickPicture(capture, qrPicture(null));
        assertEquals("未识别到二维码", AppHost.toast());
        pickPicture(capture, qrPicture(web.get("qr_url").getAsString()));
        assertTrue(capture.isFinishing());
        // The capture screen finishes with a result, which deliver hands back to main; main then
        // opens the web-login confirm screen.
        FindJobsTest.deliver(main, capture);
        Activity scan = AppHost.follow(main);
        assertTrue(AppHost.visibleTexts(scan).contains("网页版登录"));
        AppHost.click(scan, R.id.tv_login);
        AppHost.waitFor(() -> "登录成功".equals(AppHost.toast()));
        assertTrue(scan.isFinishing());
        // After tv_login the backend marks the session confirmed and records the logged-in user's
        // nickname on it.
        JsonObject page = get(server.baseUrl() + "/weblogin/" + web.get("code").getAsString());
        assertEquals("confirmed", page.get("status").getAsString());
        assertEquals("张丽老师", page.get("nickname").getAsString());
    }

    // J42: a clean code that the finder pattern search misses is still read from the album
    @Test
    public void albumCodeThatDefeatsTheFinderSearchIsRead() throws Exception {
        Activity capture = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), MyCaptureActivity.class));
        String url = "http://127.0.0.1:35768/weblogin/dfd5cd37a9681b9e";
        pickPicture(capture, qrPicture(url));
        // The decoded text comes back unchanged in the result intent's "url" extra.
        assertEquals(url, shadowOf(capture).getResultIntent().getStringExtra("url"));
    }

    // J43: an unread notice shows its red dot beside its text, a tap reads it
    @Test
    public void readASchoolNotice() {
        AppHost.backend();
        MainActivity main = AppHost.login("13800000001", "123456");
        AppHost.click(main, R.id.tab_find);
        AppHost.click(main, R.id.ll_notice);
        Activity news = AppHost.follow(main);
        RecyclerView list = news.findViewById(R.id.rv_news_list);
        AppHost.waitFor(() -> list.getChildCount() == 2);
        View unread = row(list, "国庆节放假通知");
        // The unread notice shows its red dot, and the width check shows its content text is still
        // laid out beside the dot rather than squeezed to nothing.
        assertTrue(unread.findViewById(R.id.iv_red_dot).isShown());
        assertTrue(unread.findViewById(R.id.tv_content).getWidth() > 0);
        assertTrue(!row(list, "家长开放日安排").findViewById(R.id.iv_red_dot).isShown());
        // Tapping the row both opens the notice and hides its dot; the list already shows it read
        // before the detail screen is followed.
        AppHost.click(unread.findViewById(R.id.ll_item));
        AppHost.waitFor(() -> !unread.findViewById(R.id.iv_red_dot).isShown());
        Activity detail = AppHost.follow(news);
        assertTrue(AppHost.visibleTexts(detail).containsAll(Arrays.asList("星辰艺术培训学校", "国庆节放假通知",
                "10月1日至7日放假，8日正常上课，请家长合理安排孩子的假期作息。")));
        // A new NewsListActivity loads the list again, so a hidden dot here shows the read state
        // came back with the fresh list rather than from the first list's views.
        Activity again = AppHost.start(new Intent(main, NewsListActivity.class));
        RecyclerView list2 = again.findViewById(R.id.rv_news_list);
        AppHost.waitFor(() -> list2.getChildCount() == 2);
        assertTrue(!row(list2, "国庆节放假通知").findViewById(R.id.iv_red_dot).isShown());
    }

    static SchoolFragment hostSchoolFragment(MainActivity main) {
        SchoolFragment fragment = new SchoolFragment();
        // commitNow runs the transaction at once, so getView is available on the next line;
        // replace puts the fragment in fl_content in place of what main showed.
        main.getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, fragment).commitNow();
        RecyclerView nearby = fragment.getView().findViewById(R.id.rv_school);
        // Ready means all four nearby schools are listed and the user's own school has appeared in
        // ll_container.
        AppHost.waitFor(() -> nearby.getChildCount() == 4 && find(fragment.getView(), "星辰艺术培训学校") != null);
        return fragment;
    }

    // fragment/SchoolFragment hosted: the user's school, a role picked in the dialog, the nearby list
    @Test
    public void schoolFragmentOpensTheRolePickedForTheSchool() {
        AppHost.backend();
        MainActivity main = AppHost.login("13800000001", "123456");
        SchoolFragment fragment = hostSchoolFragment(main);
        View school = find(fragment.getView().findViewById(R.id.ll_container), "星辰艺术培训学校");
        // User 13800000001 holds more than one role at this school, so tapping it opens a role
        // dialog instead of the school's home.
        tap(school, "星辰艺术培训学校");
        Dialog roles = ShadowDialog.getLatestDialog();
        AppHost.click(roles.findViewById(R.id.rl_teacher));
        Intent teacher = shadowOf(main).getNextStartedActivity();
        assertEquals(SchoolMainActivity.class.getName(), teacher.getComponent().getClassName());
        // Picking the teacher role passes roleType 1 together with screw_id 1 and sid 1 to
        // SchoolMainActivity.
        assertEquals("1", teacher.getStringExtra("roleType"));
        assertEquals("1", teacher.getStringExtra("screw_id"));
        assertEquals("1", teacher.getStringExtra("sid"));
        AppHost.click(((RecyclerView) fragment.getView().findViewById(R.id.rv_school)).getChildAt(0));
        assertEquals(SchoolDetailActivity.class.getName(), startedClass(main));
    }

    // fragment/SchoolFragment hosted: a user with one role goes straight to it
    @Test
    public void schoolFragmentOpensTheOnlyRoleDirectly() {
        AppHost.backend();
        MainActivity main = AppHost.login("13800000003", "123456");
        // Cleared first so that the check at the end proves the fragment itself sets the role to 1
        // for a single-role user.
        YxyApp.tempRoleType = "";
        SchoolFragment fragment = hostSchoolFragment(main);
        tap(fragment.getView().findViewById(R.id.ll_container), "星辰艺术培训学校");
        Intent teacher = shadowOf(main).getNextStartedActivity();
        // For this user screw_id is 4 while sid stays 1, the same school as for user 13800000001.
        assertEquals("4", teacher.getStringExtra("screw_id"));
        assertEquals("1", teacher.getStringExtra("sid"));
        assertEquals("1", YxyApp.tempRoleType);
    }
}
