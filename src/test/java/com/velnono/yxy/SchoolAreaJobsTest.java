/*
 * Walks the school area as a user does: log in, open the Find tab and 在读学校, pick a school and
 * role, then use the address book and the contact screen. mySchools is the common entry and
 * returns once the list shows a school row or the placeholder. Choosing a role writes the static
 * fields YxyApp.tempRoleType and YxyApp.screw_id, which the tests read directly. Call and SMS
 * steps grant permissions first, because without them the screen asks for them instead of starting
 * the intent.
 */
package com.velnono.yxy;

import static com.velnono.yxy.AppHost.click;
import static com.velnono.yxy.AppHost.follow;
import static com.velnono.yxy.AppHost.type;
import static com.velnono.yxy.AppHost.visibleTexts;
import static com.velnono.yxy.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velnono.yxy.activity.ContacterActivity;
import com.velnono.yxy.activity.MySettleSchoolActivity;
import com.velnono.yxy.activity.schoolmain.SchoolMainActivity;
import com.velnono.yxy.bean.SContactBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SchoolAreaJobsTest {

    /** Login, Find tab, 在读学校: the list of my schools once loaded. */
    static MySettleSchoolActivity mySchools(String phone) {
        AppHost.backend();
        MainActivity main = AppHost.login(phone, "123456");
        click(main, R.id.tab_find);
        click(main, R.id.ll_at_school);
        MySettleSchoolActivity s = follow(main);
        LinearLayout rows = s.findViewById(R.id.ll_container);
        // The wait needs ll_container to have a child and then either a first row with
        // tv_school_name or a visible 暂未入驻学校, which covers accounts with and without a school.
        waitFor(() -> rows.getChildCount() > 0 && (rows.getChildAt(0).findViewById(R.id.tv_school_name) != null
                || visibleTexts(s).contains("暂未入驻学校")));
        return s;
    }

    /**
     * Yields null for a view that is not VISIBLE, so assertTrue checks presence and visibility at
     * once. A missing view throws a NullPointerException here.
     */
    static View shown(View view) {
        return view.getVisibility() == View.VISIBLE ? view : null;
    }

    // J62: with several roles in the school a dialog asks which; the choice opens that role's home
    @Test
    public void mySchoolAsksForTheRole() {
        MySettleSchoolActivity s = mySchools("13800000001");
        click(((LinearLayout) s.findViewById(R.id.ll_container)).getChildAt(0));
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(shown(d.findViewById(R.id.rl_teacher)) != null && shown(d.findViewById(R.id.rl_parent)) != null
                && shown(d.findViewById(R.id.rl_counselor)) != null);
        click(d.findViewById(R.id.rl_parent));
        // The intent is only read, never turned into an activity, so tempRoleType being "6" shows
        // that the dialog click itself set it.
        Intent parent = shadowOf(s).getNextStartedActivity();
        assertEquals("6", parent.getStringExtra("roleType"));
        assertEquals("2", parent.getStringExtra("screw_id"));
        assertEquals("1", parent.getStringExtra("sid"));
        assertEquals("6", YxyApp.tempRoleType);
    }

    // J62: with one role the school opens its home directly, under the role code the other screens read
    @Test
    public void mySchoolOpensTheOnlyRole() {
        MySettleSchoolActivity s = mySchools("13800000003");
        assertTrue(visibleTexts(s).contains("星辰艺术培训学校"));
        // Cleared first so that the "1" checked below comes from this click and not from an
        // earlier test.
        YxyApp.tempRoleType = "";
        click(((LinearLayout) s.findViewById(R.id.ll_container)).getChildAt(0));
        SchoolMainActivity home = follow(s);
        assertEquals("1", YxyApp.tempRoleType);
        assertEquals("4", YxyApp.screw_id);
        assertTrue(visibleTexts(home).contains("我的课表"));
    }

    // J62: an account with no role in any school sees the "not settled" placeholder
    @Test
    public void noSchoolShowsPlaceholder() {
        assertTrue(visibleTexts(mySchools("13900000010")).contains("暂未入驻学校"));
    }

    /**
     * Reads only the rows the ListView has laid out, in display order.
     */
    static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_name)).getText().toString());
        }
        return names;
    }

    // J63: the address book in pinyin order with its letters, the side index, the search, and a call
    @Test
    public void callAContact() {
        SchoolMainActivity home = TeacherJobsTest.teacherHome("13800000001");
        click(home, R.id.tab_contact);
        ListView list = home.findViewById(R.id.country_lvcountry);
        // Two contacts, 李小红妈妈 before 王强老师, since their pinyin starts with L and W.
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("[李小红妈妈, 王强老师]", names(list).toString());
        assertEquals("W", ((TextView) list.getChildAt(1).findViewById(R.id.tv_letter)).getText().toString());
        View sideBar = home.findViewById(R.id.sidrbar);
        // The bar is taken as 27 equal slots, and 22.5 is the middle of the slot at index 22. With
        // a height of 270 the touch lands at y 225, and the dialog view must then show W.
        float y = sideBar.getHeight() * 22.5f / 27;
        sideBar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, y, 0));
        assertEquals("W", ((TextView) home.findViewById(R.id.dialog)).getText().toString());
        // The filter matches pinyin, so wang leaves only 王强老师.
        type(home, R.id.filter_edit, "wang");
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("[王强老师]", names(list).toString());
        // Granted before the tap so that confirming leads straight to ACTION_CALL for the number
        // the dialog shows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("13800000003", ((TextView) confirm.findViewById(R.id.tv_content)).getText().toString());
        click(confirm.findViewById(R.id.tv_ensure));
        Intent call = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000003", call.getDataString());
    }

    // ContacterActivity, which only the host starts: SMS and call the contact it is given, asking for the permission first
    @Test
    public void contacterStartedByHost() {
        AppHost.backend();
        // The contact is built from JSON and handed over as the bean extra.
        SContactBean bean = new Gson().fromJson("{\"name\":\"王强老师\",\"phone\":\"13800000003\"}", SContactBean.class);
        Activity contact = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), ContacterActivity.class).putExtra("bean", bean));
        // Without CALL_PHONE the first tap only requests it. Once both permissions are granted,
        // the same tap starts the tel: intent and the message icon starts ACTION_SENDTO with
        // smsto:.
        click(contact, R.id.img_phone);
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(contact).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.SEND_SMS);
        click(contact, R.id.img_phone);
        assertEquals("tel:13800000003", shadowOf(contact).getNextStartedActivity().getDataString());
        click(contact, R.id.img_message);
        Intent sms = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13800000003", sms.getDataString());
    }
}
