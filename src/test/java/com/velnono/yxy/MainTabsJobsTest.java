/*
 * Robolectric tests that run the launch path against the BackendServer that AppHost.backend()
 * returns: the splash, the ad screen and MainActivity with its tabs, its update and notification
 * dialogs and its back handling. Each test takes the backend first, then launches or logs in
 * through AppHost. It then runs the main looper or waits on a condition, so timed screens and
 * network replies can land. Dialogs are read through ShadowDialog.getLatestDialog(), and started
 * screens come from the activity shadow's queue of started intents, which nextScreen filters. The
 * private table helper reaches the backend's store by reflection, so a test can add rows or count
 * them.
 */
package com.velnono.yxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.velnono.yxy.activity.AdActivity;
import com.velnono.yxy.activity.TabManageActivity;
import com.velnono.yxy.activity.WelcomeActivity;
import com.velnono.yxy.activity.WebViewDetailActivity;
import com.velnono.yxy.fragment.CommunityFragment;
import com.velnono.yxy.fragment.HomeFragment;
import com.velnono.yxy.repertory.CommunityRepertory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MainTabsJobsTest {

    // J01: splash and IP city, then Main on the Community tab, with the Find tab
    @Test
    public void startOpensMainOnTheCommunityTab() {
        BackendServer srv = AppHost.backend();
        // Clearing locationInfo first means the wait below can pass only once this launch has
        // fetched the IP city again, not on a value left by an earlier test.
        YxyApp.locationInfo = null;
        MainActivity main = AppHost.launch();
        // Both results arrive asynchronously, so they are awaited together; exactly one installs
        // row shows the launch registered the install once.
        AppHost.waitFor(() -> YxyApp.locationInfo != null && table(srv, "installs").size() == 1);
        assertEquals("620100", YxyApp.locationInfo.getCityCode());
        assertTrue(main.findViewById(R.id.tab_community).isSelected());
        assertTrue(fragment(main, CommunityFragment.class).isVisible());
        // While Find is shown, the "+" add-tab button stays hidden; tabManageHidesFindAfterRestart
        // checks the reverse after a restart.
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_find).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ll_add_tab).getVisibility());
        // fragment() throws if a type is absent, so both checks below also require HomeFragment
        // and CommunityFragment to stay attached after the switch, with only visibility changing.
        AppHost.click(main, R.id.tab_find);
        assertTrue(fragment(main, HomeFragment.class).isVisible());
        assertFalse(fragment(main, CommunityFragment.class).isVisible());
    }

    // J01: a newer version on the server offers the update; 确定 opens its download link
    @Test
    public void newerVersionOffersTheUpdate() {
        BackendServer srv = AppHost.backend();
        JsonObject v = new JsonObject();
        v.addProperty("type", "1");
        v.addProperty("version", "1.1");
        v.addProperty("down", "/files/seed/yxy-1.1.apk");
        // The row goes into the versions table before launch, so the startup version check finds
        // it; "down" is a server-relative path, which the expected intent below joins onto
        // srv.baseUrl().
        table(srv, "versions").add(v);
        Intent download = new Intent(Intent.ACTION_VIEW, Uri.parse(srv.baseUrl() + "/files/seed/yxy-1.1.apk"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Registering a handler for exactly this VIEW intent lets the package manager report an
        // app that can open the download link; filterEquals at the end compares the started
        // intent's action and uri with this one.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(download, browser);
        MainActivity main = AppHost.launch();
        // The update dialog follows a network reply, so the test waits for it instead of reading
        // it straight after launch.
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("有新版本可更新！", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        dialog.findViewById(R.id.tv_ensure).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(download.filterEquals(shadowOf(main).getNextStartedActivity()));
    }

    // J01: with notifications off, a dialog offers the app's notification settings
    @Test
    public void notificationsOffOffersTheSettings() {
        // The backend is started even though this test never reads it, so the requests made at
        // launch have a server to reach.
        AppHost.backend();
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        MainActivity main = AppHost.launch();
        // The dialog is read right after launch with no wait here, so the notification check must
        // have shown it by the time launch returns.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("检测到您没有打开通知权限，是否去打开？", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        dialog.findViewById(R.id.tv_ensure).performClick();
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", settings.getAction());
        // The intent must name this app's package under the platform extra key, or the settings
        // screen could not open this app's own notification page.
        assertEquals(app.getPackageName(), settings.getStringExtra("android.provider.extra.APP_PACKAGE"));
    }

    // J01: back once warns, back again leaves
    @Test
    public void backTwiceLeaves() {
        AppHost.backend();
        MainActivity main = AppHost.launch();
        // The first back only shows the toast and keeps the activity; the second follows with no
        // looper time passing and finishes it.
        main.onBackPressed();
        assertEquals("再按一次退出程序", AppHost.toast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    // J01: the unread dot for followed posts; a double tap on Community reloads and marks them read
    @Test
    public void doubleTapOnCommunityMarksRead() {
        AppHost.backend();
        // The seeded user follows posts with unread items, which the count dot needs in order to
        // appear.
        MainActivity main = AppHost.login("13800000001", "123456");
        TextView dot = main.findViewById(R.id.tv_dynamic_count);
        AppHost.waitFor(() -> dot.getVisibility() == View.VISIBLE);
        assertTrue(Integer.parseInt(dot.getText().toString()) > 0);
        View tab = main.findViewById(R.id.tab_community);
        tab.performClick();
        // Two clicks with no time between them make the double tap that reloads the feed and
        // clears the unread state.
        tab.performClick();
        AppHost.waitFor(() -> dot.getVisibility() == View.GONE);
        AtomicInteger unread = new AtomicInteger(-1);
        // The server is asked again through CommunityRepertory, apart from the UI, so the test
        // proves the read state was stored on the backend and not only hidden on screen; -1 means
        // no reply yet.
        new CommunityRepertory().getRecomendNewestMsg().subscribe(b -> unread.set(b.getUnread_issues()));
        AppHost.waitFor(() -> unread.get() == 0);
    }

    // J44: 菜单栏设置 hides Find; after the offered restart Main has the "+" button, which reopens the setting
    @Test
    public void tabManageHidesFindAfterRestart() {
        AppHost.backend();
        MainActivity main = AppHost.login("13800000001", "123456");
        AppHost.click(main, R.id.tab_user);
        AppHost.click(main, R.id.rl_tab_manage);
        TabManageActivity manage = AppHost.follow(main);
        AppHost.click(manage, R.id.switchButton);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_ensure).performClick();
        // One second of looper time lets the restart that follows 确定 run before follow() looks up
        // the next activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Activity welcome = AppHost.follow(manage);
        // The old Main is finishing, so the restart replaces it instead of stacking a second Main.
        assertTrue(main.isFinishing());
        // Three more seconds let the splash move on to the ad; pastAd then takes the flow from the
        // ad to the new Main.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        MainActivity restarted = AppHost.pastAd(AppHost.follow(welcome));
        assertEquals(View.GONE, restarted.findViewById(R.id.ll_find).getVisibility());
        AppHost.click(restarted, R.id.ll_add_tab);
        TabManageActivity again = AppHost.follow(restarted);
        assertEquals("菜单栏设置", ((TextView) again.findViewById(R.id.tv_title)).getText().toString());
    }

    // J01 AdActivity: the launch shows the server's ad, which counts down and goes on to Main
    @Test
    public void adCountsDownToMain() {
        AppHost.backend();
        AdActivity ad = AppHost.showAd();
        TextView time = ad.findViewById(R.id.tv_time);
        // After 1.5 s the label reads 2 s or 3 s, depending on how the countdown ticks round, and
        // nothing has been started yet; another 2.6 s (4.1 s in all) runs the countdown out and
        // starts Main.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(time.getText().toString(), time.getText().toString().matches("[23]s 跳过"));
        assertNull(nextScreen(ad));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
        assertEquals(MainActivity.class.getName(), nextScreen(ad).getComponent().getClassName());
        assertTrue(ad.isFinishing());
        // The ad image gets its click listener only once its data arrives, which can be after the
        // screen has moved on.
        AppHost.waitFor(ad.findViewById(R.id.iv_ad)::hasOnClickListeners);
    }

    // J01 AdActivity: 跳过 opens Main at once and only once; a tap on the ad opens its page
    @Test
    public void adSkipAndTap() {
        AppHost.backend();
        AdActivity ad = AppHost.showAd();
        AppHost.click(ad, R.id.tv_time);
        assertEquals(MainActivity.class.getName(), nextScreen(ad).getComponent().getClassName());
        assertTrue(ad.isFinishing());
        // Five seconds is longer than the whole countdown, so a null here shows the timer did not
        // start Main a second time after the skip.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(nextScreen(ad));
        View image = ad.findViewById(R.id.iv_ad);
        AppHost.waitFor(image::hasOnClickListeners);
        AppHost.click(image);
        WebViewDetailActivity page = AppHost.follow(ad);
        assertTrue(page.getIntent().getStringExtra("url").endsWith("/files/seed/splash_page.png"));
    }

    // J01: back on the splash or on the ad, before its time is up, leaves the app: nothing opens later
    @Test
    public void leavingTheSplashOrTheAdEarlyOpensNothing() {
        AppHost.backend();
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
        // The splash is built and torn down at once; four seconds of looper time let any delayed
        // start it posted run, and none must have.
        welcome.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(nextScreen(welcome.get()));
        AdActivity ad = AppHost.showAd();
        // The ad is destroyed before its countdown ends; the five seconds that follow cover the
        // whole countdown.
        AppHost.destroy(ad);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(nextScreen(ad));
    }

    // the next activity that the app started, past the permission requests of the launch
    private static Intent nextScreen(Activity from) {
        // Intents without a component are implicit ones, such as permission requests, and are
        // skipped; the loop consumes the queue up to and including the first explicit intent, so
        // repeated calls return successive screens and null means none was started.
        Intent next;
        do {
            next = shadowOf(from).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        return next;
    }

    private static <T> T fragment(MainActivity main, Class<T> type) {
        // Returns the first attached fragment of the type; an AssertionError instead of null gives
        // callers a clear failure rather than a NullPointerException on isVisible().
        for (Object f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    // a table of the backend's store (package-private there)
    @SuppressWarnings("unchecked")
    private static List<JsonObject> table(BackendServer srv, String name) {
        try {
            // Reads the private store field, then calls its all(name) method by reflection; the
            // version test adds a row to the list this returns.
            Field f = BackendServer.class.getDeclaredField("store");
            f.setAccessible(true);
            Object store = f.get(srv);
            Method all = store.getClass().getDeclaredMethod("all", String.class);
            all.setAccessible(true);
            return (List<JsonObject>) all.invoke(store, name);
        } catch (ReflectiveOperationException e) {
            // Reflection failures become an unchecked IllegalStateException, so the test methods
            // need no throws clause.
            throw new IllegalStateException(e);
        }
    }
}
