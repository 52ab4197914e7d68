/*
 * Exercises a school counsellor's workspace: registering consults from the home form, the home's
 * reminders and school notice, editing a consult from its detail, logging follow-up results,
 * schedule reminders that also write to the device calendar, and the yearly statistics chart.
 * Every test enters through openCounselor, which logs in and walks from the Find tab to the
 * school's role dialog, then drives the tabs of CounselorMainActivity. Input bars and the date and
 * time pickers are filled by helpers. The device calendar is a shadow content resolver seeded with
 * one calendar row, and api reads the backend's stored data over HTTP with the session token to
 * compare against what the screens show.
 */
package com.velnono.yxy;

import static com.velnono.yxy.AppHost.click;
import static com.velnono.yxy.AppHost.follow;
import static com.velnono.yxy.AppHost.settle;
import static com.velnono.yxy.AppHost.toast;
import static com.velnono.yxy.AppHost.type;
import static com.velnono.yxy.AppHost.visibleTexts;
import static com.velnono.yxy.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.provider.CalendarContract;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.velnono.yxy.activity.MySettleSchoolActivity;
import com.velnono.yxy.activity.NewsListActivity;
import com.velnono.yxy.activity.schoolmain.CounselorMainActivity;
import com.velnono.yxy.activity.schoolmain.FollowUpDetailActivity;
import com.velnono.yxy.activity.schoolmain.FollowUpEditActivity;
import com.velnono.yxy.activity.schoolmain.FollowUpInfoActivity;
import com.velnono.yxy.activity.schoolmain.FollowUpReminderActivity;
import com.velnono.yxy.base.ServiceFactory;
import com.velnono.yxy.fragment.schoolmain.CounselorHomeFragment;
import com.velnono.yxy.utils.RecycleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CounselorJobsTest {

    /** Logs in as user 1 and opens school 1 as its counsellor: Find tab, 在读学校, the school, the role dialog. */
    private static CounselorMainActivity openCounselor() {
        AppHost.backend();
        MainActivity main = AppHost.login("13800000001", "123456");
        click(main, R.id.tab_find);
        click(main, R.id.ll_at_school);
        MySettleSchoolActivity schools = follow(main);
        ViewGroup rows = schools.findViewById(R.id.ll_container);
        // The container's rows arrive after the screen starts; once more than one child exists,
        // the first is tapped as the school.
        waitFor(() -> rows.getChildCount() > 1);
        click(rows.getChildAt(0));
        // The school row opens a dialog of roles; rl_counselor picks the counsellor role, and
        // follow returns the screen it starts.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.rl_counselor));
        return follow(schools);
    }

    /** Taps a field of the home form and enters the text in the input bar that opens. */
    private static void keyboard(CounselorMainActivity c, int id, String text) {
        click(c, id);
        // Tapping a home field shows an input bar as a DialogFragment tagged "comment"; the text
        // goes into its et_input and tv_send hands it back to the field.
        DialogFragment bar = (DialogFragment) c.getSupportFragmentManager().findFragmentByTag("comment");
        ((TextView) bar.getDialog().findViewById(R.id.et_input)).setText(text);
        click(bar.getDialog().findViewById(R.id.tv_send));
    }

    private static void pickDate(int year, int month, int day) {
        // The picker's month is zero-based, so pickDate(2027, 0, 5) is the fifth of January, which
        // the home form shows as 2027-1-5.
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** The device's calendar, where the app's own local calendar already exists (id 7). */
    private static ShadowContentResolver deviceCalendar() {
        // A cursor set on the Calendars URI makes any query there answer one row with _ID 7; the
        // calendar test then expects the inserted event's CALENDAR_ID to be 7.
        ShadowContentResolver calendar = shadowOf(RuntimeEnvironment.getApplication().getContentResolver());
        RoboCursor calendars = new RoboCursor();
        calendars.setColumnNames(Arrays.asList(CalendarContract.Calendars._ID));
        calendars.setResults(new Object[][]{{7L}});
        calendar.setCursor(CalendarContract.Calendars.CONTENT_URI, calendars);
        // The same resolver is returned so the test can read the insert statements the app makes
        // after this point.
        return calendar;
    }

    /** Opens the reminder screen's time picker on {@code id} and confirms the given time. */
    private static void pickTime(FollowUpReminderActivity a, int id, LocalDateTime t) {
        click(a, id);
        // The picker fragment tagged "ALL" holds both a DatePicker and a TimePicker under one root
        // view.
        DialogFragment picker = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("ALL");
        View root = picker.getView();
        // LocalDateTime months run 1 to 12 while DatePicker's run 0 to 11, so a March time is set
        // as month 2.
        find(root, DatePicker.class).updateDate(t.getYear(), t.getMonthValue() - 1, t.getDayOfMonth());
        TimePicker time = find(root, TimePicker.class);
        time.setCurrentHour(t.getHour());
        time.setCurrentMinute(t.getMinute());
        // The confirm control is found by its 确认 label among the root's touchable views, and every
        // match is clicked.
        for (View v : root.getTouchables()) {
            if (v instanceof TextView && "确认".contentEquals(((TextView) v).getText())) {
                click(v);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return (T) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The 跟进 tab's row for the given parent, once the list has loaded. */
    private static View followUpRow(CounselorMainActivity c, String parent) {
        // row only inspects children the RecyclerView has laid out, so a parent far down the list
        // is not found here without scrolling first.
        click(c, R.id.tab_follow_up);
        RecyclerView list = c.findViewById(R.id.rv_follow_up);
        waitFor(() -> row(list, parent) != null);
        return row(list, parent);
    }

    private static View row(RecyclerView list, String parent) {
        // Children without a tv_name view are skipped; the name must equal parent exactly.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_name);
            if (name != null && parent.contentEquals(name.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Reads what the backend stored, through its API, as the logged-in user. */
    private static JsonObject api(String path) throws Exception {
        // The request goes to the app's own base URL and carries the token the app stored at login
        // in the Authorization header.
        HttpURLConnection con = (HttpURLConnection) new URL(ServiceFactory.BASE_URL + path).openConnection();
        con.setRequestProperty("Authorization", "Bearer" + YxyApp.getToken());
        // The body is read as UTF-8 and parsed as one JSON object; an error status makes
        // getInputStream throw, which fails the test.
        try (InputStreamReader in = new InputStreamReader(con.getInputStream(), "UTF-8")) {
            return new JsonParser().parse(in).getAsJsonObject();
        }
    }

    // J85
    @Test
    public void registersConsultingStudentFromHomeForm() {
        CounselorMainActivity c = openCounselor();
        // The spinners are filled only after the form's data arrives, so selections wait for a
        // class name to show.
        waitFor(() -> visibleTexts(c).contains("少儿美术A班"));
        ((Spinner) c.findViewById(R.id.spinner)).setSelection(2);
        ((Spinner) c.findViewById(R.id.spinner_subject)).setSelection(1);
        // settle lets the spinners' selection listeners run before the text fields are filled; the
        // detail later expects the consult type and class these picks lead to.
        settle();
        keyboard(c, R.id.tv_parent_name, "林女士");
        keyboard(c, R.id.tv_student_name, "林小雨");
        keyboard(c, R.id.tv_phone, "13700000010");
        click(c, R.id.tv_time);
        pickDate(2027, 0, 5);
        // The picked month 0 is shown as 1, the form adding one to the picker's zero-based month.
        assertEquals("2027-1-5", ((TextView) c.findViewById(R.id.tv_time)).getText().toString());
        click(c, R.id.tv_save);
        waitFor(() -> "保存成功".equals(toast()));
        // A successful save clears the form, so the parent name field is empty again.
        assertEquals("", ((TextView) c.findViewById(R.id.tv_parent_name)).getText().toString());

        // The new consult appears in the 跟进 tab under its parent's name, and its detail shows the
        // values entered above.
        click(followUpRow(c, "林女士"));
        FollowUpDetailActivity detail = follow(c);
        assertTrue(visibleTexts(detail).containsAll(Arrays.asList("现场咨询", "13700000010", "钢琴启蒙班", "林小雨", "未试听")));
    }

    // J85: the form's checks, the first empty field first
    @Test
    public void homeFormNamesTheFirstEmptyField() {
        CounselorMainActivity c = openCounselor();
        // Each save reports the first field still empty, so filling one field at a time walks
        // through parent, student, phone and finally the time.
        click(c, R.id.tv_save);
        assertEquals("家长姓名不能为空", toast());
        ((TextView) c.findViewById(R.id.tv_parent_name)).setText("林女士");
        click(c, R.id.tv_save);
        assertEquals("学生姓名不能为空", toast());
        ((TextView) c.findViewById(R.id.tv_student_name)).setText("林小雨");
        click(c, R.id.tv_save);
        assertEquals("预约电话不能为空", toast());
        ((TextView) c.findViewById(R.id.tv_phone)).setText("13700000010");
        click(c, R.id.tv_save);
        assertEquals("请选择时间", toast());
    }

    // J86
    @Test
    public void homeShowsRemindersAndSchoolNotice() {
        CounselorMainActivity c = openCounselor();
        // The reminder text and the notice line load separately, so each is waited for on its own.
        waitFor(() -> visibleTexts(c).contains("回访冯先生，确认试听时间"));
        waitFor(() -> ((TextView) c.findViewById(R.id.tv_noty1)).getText().toString().startsWith("10月1日至7日放假"));
        assertTrue(visibleTexts(c).contains("钱女士孩子试听美术课"));
        click(c, R.id.ll_noty);
        NewsListActivity news = follow(c);
        waitFor(() -> visibleTexts(news).contains("国庆节放假通知"));
    }

    // J86: turned, the counsellor's home still opens its own school's notices
    @Test
    public void homeSurvivesARotation() {
        CounselorMainActivity c = openCounselor();
        // The school's sid is read before recreation so the rotated screen can be compared against
        // it.
        String sid = c.getIntent().getStringExtra("sid");
        CounselorMainActivity turned = (CounselorMainActivity) AppHost.recreate(c);
        // For each CounselorHomeFragment the recreated activity holds, the notice row is tapped
        // and the started intent's sid must still equal the original.
        for (Fragment f : turned.getSupportFragmentManager().getFragments()) {
            if (f instanceof CounselorHomeFragment) {
                click(f.getView().findViewById(R.id.ll_noty));
                assertEquals(sid, shadowOf(turned).getNextStartedActivity().getStringExtra("sid"));
            }
        }
    }

    // J87 (on a phone tall enough to show the detail's history under its fields)
    @Test
    @Config(qualifiers = "h640dp")
    public void editsConsultFromFollowUpDetail() {
        CounselorMainActivity c = openCounselor();
        click(followUpRow(c, "冯先生"));
        FollowUpDetailActivity detail = follow(c);
        assertTrue(visibleTexts(detail).containsAll(Arrays.asList("电话咨询", "13700000007", "书法提高班", "冯一一", "未试听")));
        click(detail, R.id.tv_title_right);
        FollowUpEditActivity edit = follow(detail);
        waitFor(() -> visibleTexts(edit).contains("书法提高班"));
        // Clearing the student name makes the save refuse with the same message as the home form.
        type(edit, R.id.et_student_name, "");
        click(edit, R.id.tv_title_right);
        assertEquals("学生姓名不能为空", toast());
        type(edit, R.id.et_student_name, "冯依依");
        type(edit, R.id.et_parent_name, "冯爸爸");
        click(edit, R.id.tv_title_right);
        waitFor(edit::isFinishing);
        assertEquals("保存成功", toast());

        ((RecycleView) c.findViewById(R.id.rv_follow_up)).refresh();
        click(followUpRow(c, "冯爸爸"));
        FollowUpDetailActivity again = follow(c);
        assertTrue(visibleTexts(again).containsAll(Arrays.asList("电话咨询", "书法提高班", "冯依依")));

        // a consult with two follow-up logs shows them, newest first
        RecyclerView list = c.findViewById(R.id.rv_follow_up);
        // Scrolling to the last item lays out rows near the end, which row needs to find a consult
        // listed far down.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitFor(() -> row(list, "赵先生") != null);
        click(row(list, "赵先生"));
        FollowUpDetailActivity logged = follow(c);
        // TeacherJobsTest.day gives a date the given number of days from today; the log 195 days
        // back is newer than the one 200 days back and so comes first, just after the 跟进记录
        // heading.
        assertEquals(Arrays.asList(TeacherJobsTest.day(-195) + " 10:00:00已报名少儿美术A班，缴费一学期。",
                TeacherJobsTest.day(-200) + " 17:00:00已试听美术课，孩子很喜欢。"),
                visibleTexts(logged).subList(visibleTexts(logged).indexOf("跟进记录") + 1, visibleTexts(logged).size()));
    }

    // J88
    @Test
    public void logsFollowUpResult() throws Exception {
        CounselorMainActivity c = openCounselor();
        click(followUpRow(c, "冯先生").findViewById(R.id.iv_follow_up_info));
        FollowUpInfoActivity info = follow(c);
        click(info, R.id.tv_title_right);
        assertEquals("内容不能为空", toast());
        type(info, R.id.et_content, "电话回访，周六来试听");
        click(info, R.id.tv_title_right);
        waitFor(info::isFinishing);
        assertEquals("保存成功", toast());

        // The consult is looked up by its phone with its follow logs included, and the first log's
        // remark must be the text just saved.
        JsonObject consult = api("counselor/3/consults?include=follows&phone=13700000007").getAsJsonArray("data").get(0).getAsJsonObject();
        JsonObject log = consult.getAsJsonObject("follows").getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("电话回访，周六来试听", log.get("remark").getAsString());
    }

    // J89
    @Test
    public void addsScheduleReminderToServerAndDeviceCalendar() {
        CounselorMainActivity c = openCounselor();
        click(followUpRow(c, "冯先生").findViewById(R.id.iv_reminder));
        FollowUpReminderActivity reminder = follow(c);
        // Saving without a title is refused with the "请添加标题" toast.
        click(reminder, R.id.tv_title_right);
        assertEquals("请添加标题", toast());
        // The start is three days ahead at ten o'clock and the end 90 minutes later, both set
        // through the reminder screen's picker.
        LocalDateTime start = LocalDate.now().plusDays(3).atTime(10, 0);
        type(reminder, R.id.tv_name, "约冯先生周六试听");
        pickTime(reminder, R.id.tv_start_time, start);
        pickTime(reminder, R.id.tv_end_time, start.plusMinutes(90));
        // The calendar cursor is set after the pickers and before saving, so the lookup the save
        // makes finds calendar 7.
        ShadowContentResolver calendar = deviceCalendar();
        click(reminder, R.id.tv_title_right);
        waitFor(reminder::isFinishing);
        assertEquals("添加成功", toast());

        // The expected DTSTART is the start converted in the default zone; DTEND is 90 × 60000 =
        // 5,400,000 ms later.
        long startMillis = start.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        ContentValues event = null;
        // Every insert is scanned and the last one on the Events URI is kept as the event to
        // check.
        for (ShadowContentResolver.InsertStatement s : calendar.getInsertStatements()) {
            if (s.getUri().equals(CalendarContract.Events.CONTENT_URI)) {
                event = s.getContentValues();
            }
        }
        assertEquals(7L, (long) event.getAsLong(CalendarContract.Events.CALENDAR_ID));
        assertEquals("约冯先生周六试听", event.getAsString(CalendarContract.Events.TITLE));
        assertEquals(startMillis, (long) event.getAsLong(CalendarContract.Events.DTSTART));
        assertEquals(startMillis + 90 * 60000, (long) event.getAsLong(CalendarContract.Events.DTEND));

        click(c, R.id.tab_home);
        ((SmartRefreshLayout) c.findViewById(R.id.smartRefreshLayout)).autoRefresh();
        waitFor(() -> visibleTexts(c).contains("约冯先生周六试听"));
        // LocalDateTime.toString omits zero seconds, so a ten o'clock start renders as the date, a
        // space and 10:00 once the T is replaced.
        assertTrue(visibleTexts(c).contains(start.toString().replace('T', ' ')));
    }

    // J89: with the reminder switched off, the schedule is saved and the device's calendar gets nothing
    @Test
    public void scheduleWithTheReminderOffAddsNoCalendarEvent() {
        CounselorMainActivity c = openCounselor();
        click(followUpRow(c, "冯先生").findViewById(R.id.iv_reminder));
        FollowUpReminderActivity reminder = follow(c);
        type(reminder, R.id.tv_name, "周日电话回访冯先生");
        // performClick on sb switches the reminder off before saving, so the schedule is saved
        // with no calendar insert.
        reminder.findViewById(R.id.sb).performClick();
        ShadowContentResolver calendar = deviceCalendar();
        click(reminder, R.id.tv_title_right);
        waitFor(reminder::isFinishing);
        assertEquals("添加成功", toast());
        assertTrue(calendar.getInsertStatements().isEmpty());
    }

    // J90
    @Test
    public void statisticsChartFollowsTheChosenYear() throws Exception {
        CounselorMainActivity c = openCounselor();
        click(c, R.id.tab_statistics);
        BarChart chart = c.findViewById(R.id.barchart);
        TextView year = c.findViewById(R.id.tv_year);
        // The chart's data arrives after the tab opens; the year label starts at the current year.
        waitFor(() -> chart.getData() != null);
        assertEquals("" + LocalDate.now().getYear(), year.getText().toString());

        // The last year offered is the year of the day 400 days ago, the oldest the dialog lists.
        String oldest = "" + LocalDate.now().minusDays(400).getYear();
        click(c, R.id.rl_year);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        CharSequence[] years = shadowOf(dialog).getItems();
        assertEquals(oldest, years[years.length - 1].toString());
        // The old BarData is kept so the wait can tell when the chart holds a new object for the
        // chosen year.
        BarData first = chart.getData();
        shadowOf(dialog).clickOnItem(years.length - 1);
        waitFor(() -> chart.getData() != first);
        assertEquals(oldest, year.getText().toString());

        JsonArray figures = api("counselor/3/statistics?year=" + oldest).getAsJsonArray("data");
        BarData data = chart.getData();
        // The three data sets are compared in order with the API's signed, losted and total
        // fields, twelve months each, so the chart's set order must match this key order.
        String[] keys = {"signed", "losted", "total"};
        int sum = 0;
        for (int k = 0; k < 3; k++) {
            BarDataSet set = (BarDataSet) data.getDataSets().get(k);
            for (int m = 0; m < 12; m++) {
                int expected = figures.get(m).getAsJsonObject().get(keys[k]).getAsInt();
                assertEquals((float) expected, set.getEntryForIndex(m).getVal(), 0f);
                sum += expected;
            }
        }
        // The x labels are month names ending with 12月 at index 11.
        assertEquals("12月", data.getXVals().get(11));
        // A positive sum shows the chosen year holds data, so the comparisons above did not pass
        // on all zeros.
        assertTrue(sum > 0);
    }
}
