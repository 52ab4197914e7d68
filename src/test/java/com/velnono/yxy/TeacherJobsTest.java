/*
 * Robolectric tests of a teacher's home, SchoolMainActivity, and the screens it opens. They cover
 * notices, timetables, homework, roll call, late check-ins, attendance history, check-in by
 * location, and leave requests and approvals. teacherHome reaches the home from the user's school
 * list, and the helpers find views by predicate or shown text, fill date, time and spinner
 * pickers, add photos through the gallery, and hand a finished screen's result back to its caller.
 * Forms are checked in the order they refuse input, then submitted, and the calling list is shown
 * the result so it reloads. PlaceGeocoder fixes the address the device reports, and the lists'
 * page size of 10 is exercised with posted leave requests.
 */
package com.velnono.yxy;

import static com.velnono.yxy.AppHost.click;
import static com.velnono.yxy.AppHost.follow;
import static com.velnono.yxy.AppHost.toast;
import static com.velnono.yxy.AppHost.type;
import static com.velnono.yxy.AppHost.visibleTexts;
import static com.velnono.yxy.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.velnono.yxy.activity.MySettleSchoolActivity;
import com.velnono.yxy.activity.schoolmain.AttendanceRateActivity;
import com.velnono.yxy.activity.schoolmain.SchoolMainActivity;
import com.velnono.yxy.activity.schoolmain.TAttendanceAvtivity;
import com.velnono.yxy.activity.schoolmain.TScheduleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

@RunWith(RobolectricTestRunner.class)
public class TeacherJobsTest {

    /** Opens my school from the Find tab as a teacher (user 1 picks the role in the dialog). */
    static SchoolMainActivity teacherHome(String phone) {
        // mySchools logs in with phone and shows the user's school list; its first entry is the
        // school whose home is opened.
        MySettleSchoolActivity s = SchoolAreaJobsTest.mySchools(phone);
        // Cleared so the wait below sees the teacher info fetched for this login, not a value a
        // previous test left in the static field.
        YxyApp.teacherInfoBean = null;
        click(((LinearLayout) s.findViewById(R.id.ll_container)).getChildAt(0));
        // Only 13800000001 is sent through the role dialog, picking the teacher role; other users
        // reach the home directly.
        if (phone.equals("13800000001")) {
            click(ShadowDialog.getLatestDialog().findViewById(R.id.rl_teacher));
        }
        SchoolMainActivity home = follow(s);
        // The home is ready only when the teacher info has arrived and the school feed's heading
        // 学校动态 is shown.
        waitFor(() -> YxyApp.teacherInfoBean != null && visibleTexts(home).contains("学校动态"));
        return home;
    }

    /** The first view under root (depth first) that matches, or null. */
    static View find(View root, Predicate<View> match) {
        // Pre-order depth-first search: the root is tested before its children, and children are
        // searched left to right, so the first match in layout order wins.
        if (match.test(root)) {
            return root;
        }
        // The instanceof check sits in the loop condition, so a leaf view ends the search without
        // a cast.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static View withText(View root, String text) {
        // Matches TextViews (and their subclasses, such as buttons) whose trimmed text equals text
        // exactly; a partial match doesn't count.
        return find(root, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString().trim()));
    }

    static <T extends View> T first(View root, Class<T> type) {
        // type::isInstance accepts subclasses too; a null from find casts to null, so a missing
        // view gives null rather than an exception.
        return type.cast(find(root, type::isInstance));
    }

    static View popup() {
        // The content of the latest PopupWindow, where the class, leave type and spinner
        // drop-downs show their choices.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** The row (child of list) that shows this text, once the list has it. */
    static View row(Activity activity, int listId, String text) {
        return row(activity.getWindow().getDecorView(), listId, text);
    }

    static View row(View root, int listId, String text) {
        ViewGroup list = root.findViewById(listId);
        // Waits until the text appears anywhere in the list; the scan below has no upper bound and
        // relies on that text being inside one of the list's children.
        waitFor(() -> withText(list, text) != null);
        for (int i = 0; ; i++) {
            if (withText(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
    }

    static void pickDate(Calendar day) {
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar.MONTH counts from 0 and DatePicker takes its month the same way, so the value
        // passes through unchanged; the positive button then delivers the date to the screen's
        // listener.
        d.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        click(d.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** Hands the result that done set back to its caller, as the host does when done finishes. */
    static void returnResult(Activity caller, Activity done) {
        // done.getIntent() is the intent the caller started it with, so Robolectric matches it to
        // the caller's pending request and calls its onActivityResult with done's code and data.
        shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    /** Picks the item at position from a NiceSpinner's drop-down list. */
    static void pick(Activity activity, int spinnerId, int position) {
        click(activity, spinnerId);
        // The popup's ListView is clicked at position with the id also set to position, which is
        // what the spinner's listener receives.
        first(popup(), ListView.class).performItemClick(null, position, position);
        // settle runs the spinner's posted work, such as reloading the student spinner after a
        // class change.
        AppHost.settle();
    }

    static Calendar inDays(int days) {
        // Keeps the current time of day and moves only the date; negative days go back, e.g.
        // inDays(-1) is this time yesterday.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        return c;
    }

    /** Adds a photo through the form's album choice, the gallery handing over a file on the device. */
    static void addPhoto(Activity form, String name) throws IOException {
        click(form, R.id.tv_picture);
        // tv_picture opens a choice dialog; its album entry starts a gallery request for a result,
        // which is answered below with a 40 by 30 PNG's file: URI.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_album));
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
    }

    // J64: the teacher's home shows the school's latest notice and its feed; the notice strip opens the notice list
    @Test
    public void teacherHomeShowsNoticeAndSchoolFeed() {
        SchoolMainActivity home = teacherHome("13800000001");
        // Picking the teacher role in the dialog sets the app-wide role to 1.
        assertEquals("1", YxyApp.tempRoleType);
        waitFor(() -> visibleTexts(home).contains("钢琴启蒙班公开课精彩片段"));
        // The notice strip shows the school's latest notice text; the feed shows 钢琴启蒙班's post and
        // not the English-corner post.
        assertTrue(visibleTexts(home).contains("10月1日至7日放假，8日正常上课，请家长合理安排孩子的假期作息。"));
        assertFalse(visibleTexts(home).contains("本周英语角活动回顾，孩子们都敢开口说英语了。"));
        click(home, R.id.ll_noty);
        Intent news = shadowOf(home).getNextStartedActivity();
        // The notice list is started with sid 1, the school whose home this is.
        assertEquals("1", news.getStringExtra("sid"));
    }

    // J65: my timetable, a week grid of my classes
    @Test
    public void myTimetable() {
        SchoolMainActivity home = teacherHome("13800000003");
        click(home, R.id.ll_mSchedule);
        Activity table = follow(home);
        waitFor(() -> visibleTexts(table).contains("钢琴启蒙班"));
        // Only the teacher's own class, 钢琴启蒙班 at 17:00-18:00, fills the grid; 少儿美术A班 of the same
        // school is absent.
        assertTrue(visibleTexts(table).contains("17:00-18:00"));
        assertFalse(visibleTexts(table).contains("少儿美术A班"));
    }

    /** Opens the homework form from the homework list and fills it: 钢琴启蒙班, due in three days, the text and a photo. */
    static Activity homeworkForm(Activity list, String content) throws IOException {
        click(list, R.id.tv_title_right);
        Activity push = follow(list);
        // rl_commit_time opens a popup of the teacher's classes; rl_time opens a date picker, and
        // three days ahead passes the form's no-past-date check.
        click(push, R.id.rl_commit_time);
        click(withText(popup(), "钢琴启蒙班"));
        click(push, R.id.rl_time);
        pickDate(inDays(3));
        type(push, R.id.et_content, content);
        addPhoto(push, "hw.png");
        return push;
    }

    // J66: assign homework with a class, a deadline, text and a photo; it then heads the list
    @Test
    public void assignHomework() throws IOException {
        SchoolMainActivity home = teacherHome("13800000003");
        click(home, R.id.ll_homework);
        Activity list = follow(home);
        Activity push = homeworkForm(list, "弹奏《欢乐颂》三遍");
        click(push, R.id.tv_push);
        // The form finishes only after its upload and post succeed, and the success toast comes
        // with it.
        waitFor(push::isFinishing);
        assertEquals("发布成功", toast());
        // The list reloads on this result, so the new homework is found in it.
        returnResult(list, push);
        click(row(list, R.id.recyclerview, "弹奏《欢乐颂》三遍"));
        Activity state = follow(list);
        // The new homework's completion screen lists the class's students, here 孙小美.
        waitFor(() -> visibleTexts(state).contains("孙小美"));
        assertTrue(visibleTexts(state).contains("钢琴启蒙班"));
    }

    // J66: back on the loading dialog while the photo uploads cancels the homework; the form stays open
    @Test
    public void backDuringTheUploadCancelsTheHomework() throws IOException {
        SchoolMainActivity home = teacherHome("13800000003");
        click(home, R.id.ll_homework);
        Activity push = homeworkForm(follow(home), "弹奏《小星星》两遍");
        // performClick starts the upload without the extra steps of AppHost.click, and the back
        // press then goes to the loading dialog shown during that upload.
        push.findViewById(R.id.tv_push).performClick();
        ShadowDialog.getLatestDialog().onBackPressed();
        AppHost.settle();
        assertFalse(push.isFinishing());
        // Cancelling stops the post, so the form neither finishes nor shows the success toast.
        assertFalse("发布成功".equals(toast()));
    }

    // J66: the form's checks, in the order the code makes them
    @Test
    public void assignHomeworkChecks() throws IOException {
        SchoolMainActivity home = teacherHome("13800000003");
        click(home, R.id.ll_homework);
        Activity list = follow(home);
        click(list, R.id.tv_title_right);
        Activity push = follow(list);
        // The checks run class, content, deadline, then photo count, each shown by pressing
        // publish with only the fields before it filled.
        click(push, R.id.tv_push);
        assertEquals("请选择布置班级", toast());
        click(push, R.id.rl_commit_time);
        click(withText(popup(), "钢琴启蒙班"));
        click(push, R.id.tv_push);
        assertEquals("请填写作业内容", toast());
        type(push, R.id.et_content, "练琴");
        click(push, R.id.tv_push);
        assertEquals("请选择交作业时间", toast());
        click(push, R.id.rl_time);
        // A date in the past is refused as soon as it is picked, before publish.
        pickDate(inDays(-1));
        assertEquals("不能选择过去的时间", toast());
        // Nine photos fill the form's limit, so the tenth tap on tv_picture is refused with the
        // maximum of 9.
        for (int i = 0; i < 9; i++) {
            addPhoto(push, "p" + i + ".png");
        }
        click(push, R.id.tv_picture);
        assertEquals("支持上传图片最大数量为9", toast());
    }

    // J67: homework completion: remind a student who has not looked, open a submission
    @Test
    public void homeworkCompletionRemindAndSubmission() {
        SchoolMainActivity home = teacherHome("13800000003");
        click(home, R.id.ll_homework);
        Activity list = follow(home);
        click(row(list, R.id.recyclerview, "练习《小星星》变奏曲，每天半小时，录一段视频发给老师。"));
        Activity state = follow(list);
        // In the seeded homework 孙小美 has not looked at it (未查看) and 张小明 has completed it (已完成).
        View unread = row(state, R.id.recyclerview, "孙小美");
        assertEquals("未查看", ((TextView) unread.findViewById(R.id.tv_state)).getText().toString());
        click(unread.findViewById(R.id.tv_ding));
        // The reminder is acknowledged in a dialog whose text 已提醒 arrives after the server
        // replies, so the wait covers both the dialog and its text.
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "已提醒") != null);
        View done = row(state, R.id.recyclerview, "张小明");
        assertEquals("已完成", ((TextView) done.findViewById(R.id.tv_state)).getText().toString());
        // Tapping a completed student's ll_item opens their submission with its text.
        click(done.findViewById(R.id.ll_item));
        Activity detail = follow(state);
        assertTrue(visibleTexts(detail).contains("每天都练了，视频已发到群里。"));
    }

    /** Opens today's roll call from the teacher's home and waits for the class's students. */
    static Activity rollCall(SchoolMainActivity home) {
        click(home, R.id.ll_attendance);
        Activity attendance = follow(home);
        // Ready once the students load, with 孙小美 among them.
        waitFor(() -> visibleTexts(attendance).contains("孙小美"));
        return attendance;
    }

    // J68: today's roll call: its checks on nothing chosen and on leave, then one student arrives (one class hour used)
    @Test
    public void rollCallToday() {
        SchoolMainActivity home = teacherHome("13800000003");
        Activity attendance = rollCall(home);
        // 孙小美 has 10 class hours left; one arrival uses one, so the reopened roll call shows 9.
        assertTrue(visibleTexts(attendance).contains("(剩余课时:10)"));
        click(attendance, R.id.btn_commit);
        assertEquals("您还没选择", toast());
        // Select-all is refused while any student of the class is on leave, and tapping 张小明, who
        // is on leave, is refused too.
        click(attendance, R.id.rl_select_all);
        assertEquals("有学生正在请假中,只能单选", toast());
        click(row(attendance, R.id.rv, "张小明"));
        assertEquals("该学生在请假中", toast());
        click(row(attendance, R.id.rv, "孙小美"));
        click(attendance, R.id.btn_commit);
        // Commit asks for confirmation first; tv_ensure confirms it and the screen finishes after
        // the server accepts.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_ensure));
        waitFor(attendance::isFinishing);
        assertEquals("提交成功", toast());
        assertTrue(visibleTexts(rollCall(home)).contains("(剩余课时:9)"));
    }

    // J69: a late check-in (补签) for the student picked in the spinners
    @Test
    public void supplementSign() {
        SchoolMainActivity home = teacherHome("13800000003");
        Activity attendance = rollCall(home);
        click(attendance, R.id.btn_sign_supplement);
        Activity sign = follow(attendance);
        // The student spinner shows 张小明 once the class and its students have loaded; picking
        // position 1 selects another student of the class.
        waitFor(() -> "张小明".equals(((TextView) sign.findViewById(R.id.sp_student_name)).getText().toString()));
        pick(sign, R.id.sp_student_name, 1);
        click(sign, R.id.btn_commit);
        waitFor(sign::isFinishing);
        assertEquals("提交成功", toast());
        // The late check-in uses a class hour like a roll call does, so the remaining count drops
        // from 10 to 9.
        assertTrue(visibleTexts(rollCall(home)).contains("(剩余课时:9)"));
    }

    // J69: the third student of one class is picked, then a class of two: the check-in goes to the new class's first
    // student
    @Test
    public void supplementSignAfterChangingTheClass() {
        SchoolMainActivity home = teacherHome("13800000001");
        click(home, R.id.ll_attendance);
        Activity attendance = follow(home);
        click(attendance, R.id.btn_sign_supplement);
        Activity sign = follow(attendance);
        waitFor(() -> "张小明".equals(((TextView) sign.findViewById(R.id.sp_student_name)).getText().toString()));
        // Position 2 in the student spinner needs a class of at least three students; changing to
        // class position 1 reloads the student spinner.
        pick(sign, R.id.sp_student_name, 2);
        pick(sign, R.id.sp_class_name, 1);
        waitFor(() -> "李小红".equals(((TextView) sign.findViewById(R.id.sp_student_name)).getText().toString()));
        click(sign, R.id.btn_commit);
        waitFor(sign::isFinishing);
        assertEquals("提交成功", toast());
    }

    // J70: attendance history between two dates, with its checks on the dates
    @Test
    public void attendanceHistory() {
        Activity attendance = rollCall(teacherHome("13800000003"));
        // tv_history switches this screen to its history view, first filled with records before
        // any dates are picked.
        click(attendance, R.id.tv_history);
        waitFor(() -> visibleTexts(attendance).contains("张小明"));
        // Query needs a start date, then an end date; the range here is the last 10 days through
        // today.
        click(attendance, R.id.tv_query);
        assertEquals("请选择开始时间", toast());
        click(attendance, R.id.tv_start);
        pickDate(inDays(-10));
        click(attendance, R.id.tv_query);
        assertEquals("请选择结束时间", toast());
        click(attendance, R.id.tv_end);
        pickDate(inDays(0));
        click(attendance, R.id.tv_query);
        waitFor(() -> visibleTexts(attendance).contains("旷课"));
        // The range holds three records: two 已到 and one 旷课.
        assertEquals(2, visibleTexts(attendance).stream().filter("已到"::equals).count());
        // The absent row's parent holds the row's columns: the date in child 0, two days ago, and
        // the status in child 3.
        ViewGroup absent = (ViewGroup) withText(attendance.findViewById(R.id.lv), "旷课").getParent();
        assertEquals(day(-2), ((TextView) absent.getChildAt(0)).getText().toString());
        assertEquals("旷课", ((TextView) absent.getChildAt(3)).getText().toString());
        assertEquals("一年级", ((TextView) attendance.findViewById(R.id.tv_grade)).getText().toString());
        assertEquals("1班", ((TextView) attendance.findViewById(R.id.tv_class)).getText().toString());
    }

    /** Stands in for the device's geocoder: the address of any point is the one set here. */
    @Implements(Geocoder.class)
    public static class PlaceGeocoder {
        /**
         * Shared by all tests that use this shadow and kept between tests, so each such test
         * clears it before adding its own address.
         */
        static final List<Address> PLACES = new ArrayList<>();

        /**
         * Replaces Geocoder.getFromLocation for tests using this shadow: whatever the coordinates
         * or max, the same list comes back.
         */
        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            return PLACES;
        }
    }

    // J71: check in at the device's position, then see it in the records
    @Test
    @Config(shadows = PlaceGeocoder.class)
    public void checkInWithLocation() {
        SchoolMainActivity home = teacherHome("13800000003");
        // Location needs the fine-location permission, and the last known GPS fix set below is the
        // position the sign screen reads.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(36.0580);
        fix.setLongitude(103.8410);
        fix.setTime(System.currentTimeMillis());
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Address place = new Address(Locale.CHINA);
        place.setAddressLine(0, "甘肃省兰州市城关区东岗西路88号");
        // The feature name is set alongside the address line, so the geocoded result carries both
        // texts to the check-in.
        place.setFeatureName("在星辰艺术培训学校附近");
        PlaceGeocoder.PLACES.clear();
        PlaceGeocoder.PLACES.add(place);
        click(home, R.id.ll_sign);
        Activity sign = follow(home);
        // The sign screen names the teacher's school before any check-in.
        assertTrue(visibleTexts(sign).contains("星辰艺术培训学校"));
        click(sign, R.id.tv_sign);
        waitFor(() -> "签到成功！".equals(toast()));
        click(sign, R.id.tv_title_right);
        Activity records = follow(sign);
        // The records list loads asynchronously and shows the check-in place, 星辰艺术培训学校琴房, with the
        // school's name.
        waitFor(() -> visibleTexts(records).contains("星辰艺术培训学校琴房"));
        assertTrue(visibleTexts(records).contains("星辰艺术培训学校"));
        // Clearing earlier starts makes the null check below mean that tapping a record starts
        // nothing.
        shadowOf(records).clearNextStartedActivities();
        click(row(records, R.id.rv_sign_list, "星辰艺术培训学校琴房"));
        assertNull(shadowOf(records).getNextStartedActivity());
    }

    // J33 on 在读学校, once the device has its position (as the check-in takes it): a picked city lists its schools
    // nearest first from there
    @Test
    @Config(shadows = PlaceGeocoder.class)
    public void pickedCityListsItsSchoolsNearestFirst() {
        MySettleSchoolActivity schools = SchoolAreaJobsTest.mySchools("13800000003");
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(36.0645);
        fix.setLongitude(103.8201);
        // Only the fix is set here; no permission is granted, unlike the check-in test.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        PlaceGeocoder.PLACES.clear();
        // An Address with no lines is enough for the locate call to complete with this fix.
        PlaceGeocoder.PLACES.add(new Address(Locale.CHINA));
        // locate takes the device position for the school-list screen, so the city's schools can
        // be sorted by distance from this fix.
        YxyApp.locationInfo.locate(schools);
        click(schools, R.id.ll_select_city);
        Activity picker = FindJobsTest.forResult(schools);
        waitFor(() -> FindJobsTest.find(picker.getWindow().getDecorView(), "兰州市") != null);
        FindJobsTest.tap(picker, "兰州市");
        // The picker returns its chosen city as a result, which deliver hands back to the school
        // list.
        FindJobsTest.deliver(schools, picker);
        RecyclerView list = schools.findViewById(R.id.rv_school);
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        List<String> names = FindJobsTest.texts(list);
        // Sorted by distance from the fix, 小天鹅舞蹈工作室 comes before 星辰艺术培训学校; the list's texts are
        // shown if the order is wrong.
        assertTrue(names.toString(), names.indexOf("小天鹅舞蹈工作室") < names.indexOf("星辰艺术培训学校"));
    }

    // J71: without a position (no location permission) the check-in is refused
    @Test
    public void checkInWithoutLocation() {
        SchoolMainActivity home = teacherHome("13800000003");
        // With the permission denied the screen gets no position and refuses the check-in with
        // 定位失败，请稍后再试.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        click(home, R.id.ll_sign);
        Activity sign = follow(home);
        click(sign, R.id.tv_sign);
        waitFor(() -> "定位失败，请稍后再试".equals(toast()));
    }

    /** Sets the date-and-time picker (tag "ALL") that opened last and confirms it. */
    static void pickTime(AppCompatActivity activity, Calendar when) {
        // The date-and-time picker is a DialogFragment tagged ALL; its view holds one DatePicker
        // and one TimePicker.
        View root = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ALL")).getView();
        first(root, DatePicker.class).updateDate(when.get(Calendar.YEAR), when.get(Calendar.MONTH), when.get(Calendar.DAY_OF_MONTH));
        first(root, TimePicker.class).setHour(when.get(Calendar.HOUR_OF_DAY));
        // Minutes are always set to 0, so only whole hours are picked; the text 确认 confirms the
        // choice.
        first(root, TimePicker.class).setMinute(0);
        click(withText(root, "确认"));
    }

    static Calendar at(int days, int hour) {
        // e.g. at(2, 9) is two days from now at 09:00; seconds and milliseconds keep the current
        // time's values.
        Calendar c = inDays(days);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);
        return c;
    }

    static String day(int days) {
        // Formats as yyyy-MM-dd, e.g. day(-2) is the date two days ago, compared with the date
        // column of the history rows and used in leave texts.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(inDays(days).getTime());
    }

    /** The view of the tab-th fragment (0 pending, 1 decided) of a two-tab screen. */
    static View tab(Activity activity, int tab) {
        // Relies on the fragment manager listing the pending tab's fragment first and the decided
        // tab's second.
        return ((AppCompatActivity) activity).getSupportFragmentManager().getFragments().get(tab).getView();
    }

    // J72: request leave: the form's checks, then the request waits in my pending list
    @Test
    public void requestLeave() {
        SchoolMainActivity home = teacherHome("13800000003");
        click(home, R.id.ll_vacation);
        Activity leaves = follow(home);
        click(leaves, R.id.tv_title_right);
        AppCompatActivity form = follow(leaves);
        click(form, R.id.tv_start_time);
        Dialog wheel = ShadowDialog.getLatestDialog();
        // Confirming the wheel without scrolling fills the start field with the wheel's first
        // item.
        click(wheel.findViewById(R.id.tv_confirm));
        assertEquals(first(wheel.getWindow().getDecorView(), ListView.class).getAdapter().getItem(0),
                ((TextView) form.findViewById(R.id.tv_start_time)).getText().toString());
        click(form, R.id.tv_start);
        // Start in two days at 09:00 and end in one day at 09:00 makes the end earlier, which
        // publish refuses; the end is then moved to three days at 18:00.
        pickTime(form, at(2, 9));
        click(form, R.id.tv_end);
        pickTime(form, at(1, 9));
        click(form, R.id.tv_publish);
        assertEquals("结束时间必须大于开始时间", toast());
        click(form, R.id.tv_end);
        // The remaining checks run type, days, reason and approver, in that order, one refusal per
        // publish.
        pickTime(form, at(3, 18));
        click(form, R.id.tv_publish);
        assertEquals("请选择请假类型", toast());
        click(form, R.id.tv_type);
        click(withText(popup(), "病假"));
        click(form, R.id.tv_publish);
        assertEquals("请输入请假天数", toast());
        type(form, R.id.et_day, "2");
        click(form, R.id.tv_publish);
        assertEquals("请输入请假事由", toast());
        type(form, R.id.et_content, "参加钢琴考级培训");
        click(form, R.id.tv_publish);
        assertEquals("请添加请示人", toast());
        click(form, R.id.iv_add);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The approver list opens as an alert dialog; clicking item 0 adds one approver, and the
        // second add is refused because only one approver is allowed.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        click(form, R.id.iv_add);
        assertEquals("请示人为单选", toast());
        click(form, R.id.tv_publish);
        waitFor(form::isFinishing);
        assertEquals("提交成功", toast());
        returnResult(leaves, form);
        // The reloaded list shows the new request under its start time, e.g. 开始时间： followed by the
        // date two days ahead and 09:00.
        row(leaves, R.id.recyclerview, "开始时间：" + day(2) + " 09:00");
    }

    // J73: my pending request, opened and withdrawn, leaves the list
    @Test
    public void cancelMyLeaveRequest() {
        SchoolMainActivity home = teacherHome("13800000003");
        click(home, R.id.ll_vacation);
        Activity leaves = follow(home);
        // The seeded pending request starts three days ahead at 08:00, a date computed from today.
        String start = "开始时间：" + day(3) + " 08:00";
        click(row(leaves, R.id.recyclerview, start));
        Activity detail = follow(leaves);
        assertTrue(visibleTexts(detail).contains("参加市里的钢琴教学研讨会"));
        click(detail, R.id.tv_repeal_vacation);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_ensure));
        waitFor(detail::isFinishing);
        assertEquals("撤销成功", toast());
        returnResult(leaves, detail);
        // After withdrawal the reload finds no pending requests and toasts 暂无数据.
        waitFor(() -> "暂无数据".equals(toast()));
        assertFalse(visibleTexts(leaves).contains(start));
    }

    // J74: refuse a teacher's leave: a reason is required, then the request shows as refused
    @Test
    public void refuseTeacherLeave() {
        SchoolMainActivity home = teacherHome("13800000001");
        click(home, R.id.ll_approval);
        // User 13800000001 approves teachers' requests; 王强老师's seeded request is pending there.
        Activity approval = follow(home);
        click(row(approval, R.id.recyclerview, "王强老师"));
        Activity detail = follow(approval);
        assertTrue(visibleTexts(detail).contains("参加市里的钢琴教学研讨会"));
        click(detail, R.id.tv_refuse);
        Activity refuse = follow(detail);
        click(refuse, R.id.tv_commit);
        assertEquals("请输入拒绝理由", toast());
        type(refuse, R.id.et_reason, "那天有公开课");
        click(refuse, R.id.tv_commit);
        // The refuse screen finishes on success; passing its result to the detail screen makes the
        // detail finish too, and passing that to the approval list reloads it.
        waitFor(refuse::isFinishing);
        returnResult(detail, refuse);
        assertTrue(detail.isFinishing());
        returnResult(approval, detail);
        // tv_read switches to the decided tab, where the refused request shows 审批拒绝 and its detail
        // shows the reason.
        click(approval, R.id.tv_read);
        View decided = row(tab(approval, 1), R.id.recyclerview, "王强老师");
        assertEquals("审批拒绝", ((TextView) decided.findViewById(R.id.tv_state)).getText().toString());
        click(decided);
        assertTrue(visibleTexts(follow(approval)).contains("拒绝理由 : 那天有公开课"));
    }

    // J73-J75: turning the device re-creates the leave and approval screens, which come back with one list each
    @Test
    public void leaveAndApprovalScreensSurviveARotation() {
        SchoolMainActivity home = teacherHome("13800000001");
        click(home, R.id.ll_approval);
        // recreate rebuilds each screen as a device rotation does.
        Activity teachers = AppHost.recreate(follow(home));
        row(teachers, R.id.recyclerview, "王强老师");
        click(home, R.id.ll_approval2);
        Activity students = AppHost.recreate(follow(home));
        row(students, R.id.recyclerview, "李小红");
        click(home, R.id.ll_vacation);
        Activity mine = AppHost.recreate(follow(home));
        for (Activity screen : new Activity[]{teachers, students, mine}) {
            // Each re-created screen holds exactly one fragment in its fragment_container.
            assertEquals(1, ((ViewGroup) screen.findViewById(R.id.fragment_container)).getChildCount());
        }
    }

    // J72-J75: leave lists longer than a page (mine, and those I approve for teachers and for students) bring the
    // rest at their end, each row once
    @Test
    public void leaveListsLoadTheirSecondPage() {
        SchoolMainActivity home = teacherHome("13800000003");
        // Tokens of users 13800000003 and 13800000001; teacher 4 is the first and teacher 1 the
        // second in the leave_logs paths.
        String wang = CommunityFeedJobsTest.token("13800000003"), zhang = CommunityFeedJobsTest.token("13800000001");
        for (int i = 1; i <= 11; i++) {
            // Teacher 4 already has one seeded request, so ten more give 11; the other two lists
            // get eleven posts each, giving 11 everywhere: a page of 10 plus one.
            if (i <= 10) { // beside the one of the seed
                CommunityFeedJobsTest.api("POST", "teachers/4/leave_logs", wang, leave(i, "approve_teacher_id=1"));
            }
            CommunityFeedJobsTest.api("POST", "teachers/1/leave_logs", zhang, leave(i, "approve_teacher_id=4"));
            CommunityFeedJobsTest.api("POST", "students/1/leave_logs", zhang, leave(i, "school_class_id[]=2"));
        }
        for (int tile : new int[]{R.id.ll_vacation, R.id.ll_approval, R.id.ll_approval2}) {
            click(home, tile);
            assertSecondPageOnce(follow(home));
        }
    }

    /** A leave request's form, i days ahead, with the field that names its approver. */
    static String leave(int i, String approver) {
        // e.g. leave(2, "approve_teacher_id=1") gives
        // approve_teacher_id=1&type=0&reason=r2&start_time=D+08:00&end_time=D+18:00&days=1 with D
        // = day(2); the + encodes a space in the form body.
        return approver + "&type=0&reason=r" + i + "&start_time=" + day(i) + "+08:00&end_time=" + day(i) + "+18:00&days=1";
    }

    /** The pending tab shows a page of 10 and, at its end, the one request left. */
    private static void assertSecondPageOnce(Activity screen) {
        // The pending tab's list is scrolled to its end and must add the eleventh row once, with
        // no row repeated.
        RecyclerView list = tab(screen, 0).findViewById(R.id.recyclerview);
        AppHost.endLoadsTheSecondPage(list);
    }

    // J75: approve a student's leave; it moves to the decided tab as approved
    @Test
    public void approveStudentLeave() {
        SchoolMainActivity home = teacherHome("13800000001");
        click(home, R.id.ll_approval2);
        Activity approval = follow(home);
        click(row(approval, R.id.recyclerview, "李小红"));
        Activity detail = follow(approval);
        assertTrue(visibleTexts(detail).contains("感冒发烧，需要在家休息两天"));
        // Approval asks for confirmation; after it the detail finishes, and its result reloads the
        // approval list.
        click(detail, R.id.tv_agree);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_ensure));
        waitFor(detail::isFinishing);
        returnResult(approval, detail);
        click(approval, R.id.tv_read);
        // The approved request moves to the decided tab and shows 审批通过.
        View decided = row(tab(approval, 1), R.id.recyclerview, "李小红");
        assertEquals("审批通过", ((TextView) decided.findViewById(R.id.tv_state)).getText().toString());
    }

    // TAttendanceAvtivity, which only the host starts: the legacy roll call marks leave, and all of a class arrive
    @Test
    public void publicRollCallStartedByHost() {
        SchoolMainActivity home = teacherHome("13800000003");
        Activity attendance = AppHost.start(new Intent(home, TAttendanceAvtivity.class));
        View leave = row(attendance, R.id.rv, "张小明");
        // This roll call marks a student on leave with 请假中... in the status column instead of
        // refusing the tap.
        assertEquals("请假中...", ((TextView) leave.findViewById(R.id.tv_status)).getText().toString());
        click(attendance, R.id.btn_commit);
        assertEquals("您还没选择", toast());
        // Unlike the newer roll call, select-all is accepted here even with a student on leave.
        click(attendance, R.id.rl_select_all);
        click(attendance, R.id.btn_commit);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_ensure));
        waitFor(attendance::isFinishing);
        assertEquals("签到成功", toast());
        List<String> texts = visibleTexts(rollCall(home));
        // The newer roll call then shows two students each one hour lower, at 9 and 3 remaining.
        assertTrue(texts.contains("(剩余课时:9)") && texts.contains("(剩余课时:3)"));
    }

    // TScheduleActivity and AttendanceRateActivity, which only the host starts: my lessons, today's week column and date
    @Test
    public void oldTimetableAndAttendanceRateStartedByHost() {
        teacherHome("13800000003");
        Activity table = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), TScheduleActivity.class));
        waitFor(() -> visibleTexts(table).contains("钢琴启蒙班"));
        // Indexed by Calendar.DAY_OF_WEEK minus 1: Sunday (1) maps to tv_8, Monday (2) to tv_2,
        // through Saturday (7) to tv_7.
        int[] columns = {R.id.tv_8, R.id.tv_2, R.id.tv_3, R.id.tv_4, R.id.tv_5, R.id.tv_6, R.id.tv_7};
        TextView today = table.findViewById(columns[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1]);
        // Today's column header is painted with the app's mainColor.
        assertEquals(table.getResources().getColor(R.color.mainColor), ((ColorDrawable) today.getBackground()).getColor());
        Activity rate = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), AttendanceRateActivity.class));
        // tv_time begins with today's date as yyyy-MM-dd; only those first 10 characters are
        // compared.
        assertEquals(day(0), ((TextView) rate.findViewById(R.id.tv_time)).getText().toString().substring(0, 10));
    }
}
