/*
 * Robolectric tests for the parent's side of a school: they log in as a parent-only account, open
 * the school from Find → 在读学校, and exercise the parent home, timetable, lessons, attendance,
 * homework and leave screens against the backend. Navigation goes through AppHost.click followed
 * by AppHost.follow, which returns the started screen, and content that comes from the network is
 * awaited with AppHost.waitFor before asserting. The static helpers find views by their text in
 * the view tree, click the nearest clickable ancestor, set date and time pickers relative to
 * today, answer the album request with a freshly written file, and hand a finished screen's result
 * back to its caller.
 */
package com.velnono.yxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velnono.yxy.activity.MySettleSchoolActivity;
import com.velnono.yxy.activity.NewsListActivity;
import com.velnono.yxy.activity.schoolmain.PTimeTableActivity;
import com.velnono.yxy.activity.schoolmain.SchoolMainActivity;
import com.velnono.yxy.fragment.schoolmain.ParentsHomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Calendar;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ParentJobsTest {

    /** Logs in as the parent-only user and opens the school's parent screen: Find → 在读学校 → the school. */
    static SchoolMainActivity parentHome() {
        // The child's name appearing is the sign that the school's child list has arrived, which
        // several tiles need before they open anything.
        SchoolMainActivity school = openSchool(AppHost.backend(), false);
        AppHost.waitFor(() -> shows(school, "李小红"));
        return school;
    }

    /** Logs in as the parent-only user and opens the school from Find → 在读学校, with the network lost just before if asked. */
    static SchoolMainActivity openSchool(BackendServer srv, boolean offline) {
        MainActivity main = AppHost.login("13800000002", "123456");
        AppHost.click(main, R.id.tab_find);
        AppHost.click(main, R.id.ll_at_school);
        MySettleSchoolActivity settle = AppHost.follow(main);
        LinearLayout schools = settle.findViewById(R.id.ll_container);
        // More than one child in the container means the list has been filled from the backend;
        // the first child is then opened as the school.
        AppHost.waitFor(() -> schools.getChildCount() > 1);
        // Stopping the server only after the school list loaded lets the school screen open with
        // no network, as childTilesWaitForTheChildList needs.
        if (offline) {
            srv.stop();
        }
        AppHost.click(schools.getChildAt(0));
        return AppHost.follow(settle);
    }

    static Activity openTile(int tile) {
        SchoolMainActivity school = parentHome();
        AppHost.click(school, tile);
        return AppHost.follow(school);
    }

    static boolean shows(Activity activity, String text) {
        // Matches by substring, so a short text such as "剩余课时" also finds longer lines that
        // contain it.
        return AppHost.visibleTexts(activity).stream().anyMatch(t -> t.contains(text));
    }

    /** Clicks the row (the nearest clickable view) that shows the text. */
    static void clickText(Activity activity, String text) {
        clickText(activity.getWindow().getDecorView(), text);
    }

    static void clickText(View root, String text) {
        View view = find(root, text);
        // Climbs from the matching text view to the first ancestor with a click listener, so rows
        // that listen on a container still get clicked; the text must be present and visible, or
        // find returns null and this loop fails.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        AppHost.click(view);
    }

    static View find(View view, String text) {
        // A view that is not VISIBLE is skipped together with its whole subtree, so hidden rows
        // are never matched.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return view;
        }
        // Depth-first in child order, so the first match in layout order wins; the instanceof
        // check ends the loop at once for views that are not groups.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Hands the finished callee's result to its caller, as the host does. */
    static void returnResult(Activity caller, Activity callee) {
        // Uses the intent the callee was started with instead of taking the caller's next pending
        // request, so the caller's queue of starts is left as it is.
        shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
        AppHost.settle();
    }

    static void pickDate(Activity activity, int field, int daysFromToday) {
        AppHost.click(activity, field);
        Calendar day = Calendar.getInstance();
        // Calendar arithmetic crosses month and year ends, so -5 on March 2 gives February 25 of
        // the same year.
        day.add(Calendar.DATE, daysFromToday);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar.MONTH counts from zero just as DatePicker does, so the month passes through
        // unchanged.
        dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE));
        AppHost.click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** The date-and-time picker on the field: the day daysFromToday at the shown time, then 确认. */
    static String pickTime(AppCompatActivity activity, int field, int daysFromToday) {
        AppHost.click(activity, field);
        // The picker is a support DialogFragment found by its tag "ALL"; its view holds the
        // DatePicker and the "确认" text.
        View root = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ALL")).getView();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, daysFromToday);
        DatePicker picker = first(root, DatePicker.class);
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE));
        // After confirming, the field's own text is returned so callers can compare it with what
        // the list shows later.
        clickText(root, "确认");
        return ((TextView) activity.findViewById(field)).getText().toString();
    }

    /**
     * Depth-first search for the first view of the type; unlike find it does not skip views that
     * are not visible.
     */
    static <T extends View> T first(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = first(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** 添加图片 → 相册; the gallery answers with a picture file. */
    static void pickPicture(Activity activity) {
        AppHost.click(activity, R.id.tv_picture);
        AppHost.click(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_album));
        ShadowActivity.IntentForResult album = shadowOf(activity).getNextStartedActivityForResult();
        // System.nanoTime in the name gives each call its own file, so repeated picks add distinct
        // pictures; the content is a short fixed byte array.
        File file = new File(activity.getCacheDir(), "photo" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 1, 2, 3});
        } catch (IOException e) {
            // Wrapped as unchecked so tests can call this without declaring IOException.
            throw new IllegalStateException(e);
        }
        // The album answer is a file uri to the written file, handed back with RESULT_OK.
        shadowOf(activity).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        AppHost.settle();
    }

    // J76
    @Test
    public void j76ParentHomeShowsChildNoticeAndFeed() {
        SchoolMainActivity school = parentHome();
        assertTrue(shows(school, "10月1日至7日放假"));
        AppHost.waitFor(() -> shows(school, "钢琴启蒙班公开课精彩片段"));
        // Cleared first so the final assertion proves that choosing item 0 in the change-child
        // dialog sets the child again.
        YxyApp.parentChildBean = null;
        AppHost.click(school, R.id.ll_change_child);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("李小红", YxyApp.parentChildBean.getName());
    }

    // J76: turned, the parent's home still shows its school, notice and feed
    @Test
    public void parentHomeSurvivesARotation() {
        SchoolMainActivity school = parentHome();
        String name = ((TextView) school.findViewById(R.id.tv_school_name)).getText().toString();
        // The recreated activity restores its fragments, so the parent home fragment is looked up
        // among them and its views checked again.
        SchoolMainActivity turned = (SchoolMainActivity) AppHost.recreate(school);
        for (Fragment f : turned.getSupportFragmentManager().getFragments()) {
            if (f instanceof ParentsHomeFragment) {
                assertEquals(name, ((TextView) f.getView().findViewById(R.id.tv_school_name)).getText().toString());
                // The notice is matched by its start because its shown text can be longer; the
                // feed title must match a shown text exactly.
                AppHost.waitFor(() -> FindJobsTest.texts(f.getView()).stream().anyMatch(t -> t.startsWith("10月1日至7日放假"))
                        && FindJobsTest.texts(f.getView()).contains("钢琴启蒙班公开课精彩片段"));
            }
        }
    }

    // J76: the end of the notice list asks for the next page, and the first one is not shown twice
    @Test
    public void noticeListLoadsTheNextPageAtItsEnd() {
        SchoolMainActivity school = parentHome();
        AppHost.click(school, R.id.ll_noty);
        NewsListActivity news = AppHost.follow(school);
        RecyclerView list = news.findViewById(R.id.rv_news_list);
        // Waits for exactly one notice, then scrolls to the end; a count still at one afterwards
        // shows the next-page request did not add the first notice again.
        AppHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        AppHost.scrollToEnd(list);
        AppHost.settle();
        assertEquals(1, list.getAdapter().getItemCount());
    }

    // J77-J79, J81, J84: with the child list not had (the network lost), the child's tiles open nothing rather than crash
    @Test
    public void childTilesWaitForTheChildList() {
        SchoolMainActivity school = openSchool(AppHost.backend(), true);
        // Drains every start recorded so far so that the null checks below concern only the tile
        // clicks.
        while (shadowOf(school).getNextStartedActivity() != null) {
            // the permission requests of the school's screen
        }
        // Each of these four tiles needs the child list, which never arrived with the server
        // stopped, so none may start a screen.
        for (int tile : new int[]{R.id.ll_my_timetable, R.id.ll_attendance, R.id.ll_homework, R.id.ll_vacation}) {
            AppHost.click(school, tile);
            assertNull(shadowOf(school).getNextStartedActivity());
        }
    }

    // J77
    @Test
    public void j77Timetable() {
        Activity table = openTile(R.id.ll_my_timetable);
        AppHost.waitFor(() -> shows(table, "书法提高班"));
        assertTrue(AppHost.visibleTexts(table).containsAll(Arrays.asList("周二", "16:30-18:00", "少儿美术A班", "周四", "18:30-20:00")));
    }

    // J78
    @Test
    public void j78PurchasedLessons() {
        Activity lessons = openTile(R.id.ll_my_lesson);
        AppHost.waitFor(() -> shows(lessons, "剩余课时"));
        assertTrue(AppHost.visibleTexts(lessons).containsAll(Arrays.asList("李小红(少儿美术A班)", "剩余课时:12", "李小红(书法提高班)", "剩余课时:20")));
    }

    // J79
    @Test
    public void j79TodayAndAllAttendance() {
        Activity attendance = openTile(R.id.ll_attendance);
        AppHost.waitFor(() -> shows(attendance, "书法提高班"));
        assertTrue(AppHost.visibleTexts(attendance).containsAll(Arrays.asList("李小红", "已到", "00:05")));
        AppHost.click(attendance, R.id.rl_show_all);
        Activity all = AppHost.follow(attendance);
        AppHost.waitFor(() -> shows(all, "共考勤次数:3次"));
        assertTrue(AppHost.visibleTexts(all).containsAll(Arrays.asList("已到", "请假")));
    }

    // J80, with the checks on the two dates
    @Test
    public void j80HistoryBetweenTwoDates() {
        Activity attendance = openTile(R.id.ll_attendance);
        AppHost.click(attendance, R.id.tv_history);
        // Querying with no dates asks for the start date first, then, once that is set, for the
        // end date.
        AppHost.click(attendance, R.id.tv_query);
        assertEquals("请选择开始时间", AppHost.toast());
        // Start five days back and end today; the backend's records in that span give three rows.
        pickDate(attendance, R.id.tv_start, -5);
        AppHost.click(attendance, R.id.tv_query);
        assertEquals("请选择结束时间", AppHost.toast());
        pickDate(attendance, R.id.tv_end, 0);
        AppHost.click(attendance, R.id.tv_query);
        ListView list = attendance.findViewById(R.id.lv);
        AppHost.waitFor(() -> list.isShown() && list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());
        AppHost.waitFor(() -> shows(attendance, "已到") && find(list, "请假") != null);
        // The row is the parent of the "请假" text; its child 0 holds the date and child 3 the
        // status.
        ViewGroup leave = (ViewGroup) find(list, "请假").getParent();
        assertEquals(TeacherJobsTest.day(-5), ((TextView) leave.getChildAt(0)).getText().toString());
        assertEquals("请假", ((TextView) leave.getChildAt(3)).getText().toString());
    }

    // J81
    @Test
    public void j81HomeworkToDoAndDone() {
        Activity homework = openTile(R.id.ll_homework);
        AppHost.waitFor(() -> shows(homework, "我的家乡"));
        // Switching to the done tab must drop the to-do homework from view.
        AppHost.click(homework, R.id.tv_done);
        AppHost.waitFor(() -> shows(homework, "兰亭序"));
        assertFalse(shows(homework, "我的家乡"));
        clickText(homework, "兰亭序");
        Activity detail = AppHost.follow(homework);
        assertTrue(shows(detail, "已完成临摹，请老师指正。"));
    }

    // J79, J81, J84: turning the device re-creates the attendance, homework and leave screens, which come back with one
    // list each
    @Test
    public void attendanceHomeworkAndLeaveSurviveARotation() {
        SchoolMainActivity school = parentHome();
        AppHost.click(school, R.id.ll_attendance);
        // Each screen is followed and then recreated; a content container with exactly one child
        // shows the recreated screen did not add its list a second time.
        Activity attendance = AppHost.recreate(AppHost.follow(school));
        assertEquals(1, ((ViewGroup) attendance.findViewById(R.id.fl_content)).getChildCount());
        AppHost.click(school, R.id.ll_homework);
        Activity homework = AppHost.recreate(AppHost.follow(school));
        AppHost.waitFor(() -> shows(homework, "我的家乡"));
        assertEquals(1, ((ViewGroup) homework.findViewById(R.id.fragment_container)).getChildCount());
        AppHost.click(school, R.id.ll_vacation);
        Activity vacation = AppHost.recreate(AppHost.follow(school));
        AppHost.waitFor(() -> shows(vacation, "请假类型:病假"));
        assertEquals(1, ((ViewGroup) vacation.findViewById(R.id.fragment_container)).getChildCount());
    }

    // J82
    @Test
    public void j82SubmitHomeworkWithPicture() {
        Activity homework = openTile(R.id.ll_homework);
        AppHost.click(homework, R.id.tv_done);
        AppHost.waitFor(() -> shows(homework, "兰亭序"));
        // The done tab is shown first and then the to-do tab again, so the to-do list is opened
        // after a tab switch.
        AppHost.click(homework, R.id.tv_notdo);
        AppHost.waitFor(() -> shows(homework, "我的家乡"));
        clickText(homework, "我的家乡");
        Activity detail = AppHost.follow(homework);
        AppHost.click(detail, R.id.tv_title_right);
        Activity commit = AppHost.follow(detail);
        AppHost.type(commit, R.id.et_content, "画好了，请老师看看");
        pickPicture(commit);
        AppHost.click(commit, R.id.tv_submit);
        AppHost.waitFor(commit::isFinishing);
        assertEquals("提交成功", AppHost.toast());
        // Results go back in start order, commit to detail then detail to the homework list, which
        // lets the list reload before the done tab is checked.
        returnResult(detail, commit);
        returnResult(homework, detail);
        AppHost.click(homework, R.id.tv_done);
        AppHost.waitFor(() -> shows(homework, "我的家乡"));
        clickText(homework, "我的家乡");
        Activity done = AppHost.follow(homework);
        assertTrue(shows(done, "画好了，请老师看看"));
        // One child in the picture grid matches the single picture submitted.
        assertEquals(1, ((ViewGroup) done.findViewById(R.id.gv_img)).getChildCount());
    }

    // J82 checks: the text, at least one picture, at most nine
    @Test
    public void j82CommitChecks() {
        Activity homework = openTile(R.id.ll_homework);
        AppHost.waitFor(() -> shows(homework, "我的家乡"));
        clickText(homework, "我的家乡");
        Activity detail = AppHost.follow(homework);
        AppHost.click(detail, R.id.tv_title_right);
        Activity commit = AppHost.follow(detail);
        AppHost.click(commit, R.id.tv_submit);
        assertEquals("请填写完成情况", AppHost.toast());
        AppHost.type(commit, R.id.et_content, "画好了");
        AppHost.click(commit, R.id.tv_submit);
        assertEquals("请选择上传图片", AppHost.toast());
        // Nine picks reach the limit, so the next add click is refused with the limit toast.
        for (int i = 0; i < 9; i++) {
            pickPicture(commit);
        }
        AppHost.click(commit, R.id.tv_picture);
        assertEquals("最大上传图片数量为9", AppHost.toast());
    }

    static AppCompatActivity leaveRequest(Activity vacation) {
        // Waits for the existing sick-leave entry so the list has loaded before the form is
        // opened.
        AppHost.waitFor(() -> shows(vacation, "请假类型:病假"));
        AppHost.click(vacation, R.id.tv_title_right);
        return AppHost.follow(vacation);
    }

    // J83
    @Test
    public void j83RequestLeave() {
        Activity vacation = openTile(R.id.ll_vacation);
        AppCompatActivity request = leaveRequest(vacation);
        AppHost.click(request, R.id.tv_type);
        // The leave type is chosen from a PopupWindow, found through the application's latest
        // popup and searched by its text.
        clickText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "事假");
        // The start is three days ahead and the end four, so the end is later than the start; the
        // start text is kept for the list check at the end.
        String start = pickTime(request, R.id.tv_start, 3);
        pickTime(request, R.id.tv_end, 4);
        AppHost.click(request, R.id.tv_end_time);
        // The end-time wheel dialog is confirmed without scrolling, so the field must take item 0
        // of its first list.
        View wheel = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        AppHost.click(wheel.findViewById(R.id.tv_confirm));
        assertEquals(first(wheel, ListView.class).getAdapter().getItem(0), ((TextView) request.findViewById(R.id.tv_end_time)).getText().toString());
        AppHost.type(request, R.id.et_day, "2");
        AppHost.type(request, R.id.et_content, "回老家参加婚礼");
        AppHost.click(request, R.id.iv_add);
        // Adds the first approver offered in the dialog.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        AppHost.settle();
        AppHost.click(request, R.id.tv_publish);
        AppHost.waitFor(request::isFinishing);
        assertEquals("发布成功", AppHost.toast());
        // Handing the result back makes the leave list reload, after which the new request's type
        // and start time show.
        returnResult(vacation, request);
        AppHost.waitFor(() -> shows(vacation, "请假类型:事假"));
        assertTrue(shows(vacation, "开始时间：" + start));
    }

    // J83 checks, in the order the form makes them
    @Test
    public void j83RequestChecks() {
        AppCompatActivity request = leaveRequest(openTile(R.id.ll_vacation));
        AppHost.click(request, R.id.tv_publish);
        // With nothing filled the time order is checked first; the remaining checks follow in the
        // order type, days, reason, approver, and a second approver is refused.
        assertEquals("结束时间必须大于开始时间", AppHost.toast());
        pickTime(request, R.id.tv_start, 1);
        pickTime(request, R.id.tv_end, 2);
        AppHost.click(request, R.id.tv_publish);
        assertEquals("请选择请假类型", AppHost.toast());
        AppHost.click(request, R.id.tv_type);
        clickText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "病假");
        AppHost.click(request, R.id.tv_publish);
        assertEquals("请输入请假天数", AppHost.toast());
        AppHost.type(request, R.id.et_day, "1");
        AppHost.click(request, R.id.tv_publish);
        assertEquals("请输入请假事由", AppHost.toast());
        AppHost.type(request, R.id.et_content, "发烧");
        AppHost.click(request, R.id.tv_publish);
        assertEquals("请添加请示人", AppHost.toast());
        AppHost.click(request, R.id.iv_add);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        AppHost.click(request, R.id.iv_add);
        assertEquals("请示人为单选", AppHost.toast());
    }

    // J84: more leave requests than a page holds: the end of the list brings the rest, each once
    @Test
    public void leaveListLoadsItsSecondPage() {
        SchoolMainActivity school = parentHome();
        // The parent's API token is used to post ten leave requests directly, so the list holds
        // more than one page when it opens.
        String mother = CommunityFeedJobsTest.token("13800000002");
        for (int i = 1; i <= 10; i++) {
            CommunityFeedJobsTest.api("POST", "students/2/leave_logs", mother, TeacherJobsTest.leave(i, "school_class_id[]=1"));
        }
        AppHost.click(school, R.id.ll_vacation);
        Activity vacation = AppHost.follow(school);
        RecyclerView list = vacation.findViewById(R.id.recyclerview);
        AppHost.endLoadsTheSecondPage(list);
    }

    // J84
    @Test
    public void j84CancelLeaveRequest() {
        Activity vacation = openTile(R.id.ll_vacation);
        AppHost.waitFor(() -> shows(vacation, "请假类型:病假"));
        clickText(vacation, "请假类型:病假");
        Activity detail = AppHost.follow(vacation);
        assertTrue(AppHost.visibleTexts(detail).containsAll(Arrays.asList("感冒发烧，需要在家休息两天", "撤销请假")));
        // Cancelling asks for confirmation in a dialog; once confirmed the detail screen finishes,
        // and after its result the list shows no leave type at all.
        AppHost.click(detail, R.id.tv_repeal_vacation);
        AppHost.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_ensure));
        AppHost.waitFor(detail::isFinishing);
        returnResult(vacation, detail);
        AppHost.waitFor(() -> !shows(vacation, "请假类型"));
    }

    // PTimeTableActivity: registered, started by the host
    @Test
    public void legacyTimetableStartedByTheHost() {
        SchoolMainActivity school = parentHome();
        // Started by its own intent rather than from a tile on the school screen.
        Activity table = AppHost.start(new Intent(school, PTimeTableActivity.class));
        AppHost.waitFor(() -> shows(table, "少儿美术A班"));
        // The text right after "第一节" in shown order is the class of the first period.
        assertEquals("少儿美术A班", AppHost.visibleTexts(table).get(AppHost.visibleTexts(table).indexOf("第一节") + 1));
    }
}
