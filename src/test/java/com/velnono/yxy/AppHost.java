package com.velnono.yxy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.velnono.yxy.activity.AdActivity;
import com.velnono.yxy.activity.LoginActivity;
import com.velnono.yxy.activity.WelcomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * The host's part in tests and in the start command: the backend's stand-in on this machine, the
 * launch as Android does it, the activities that the app starts, and the main looper run between steps.
 */
public final class AppHost {
    private static BackendServer server;
    private static int port;
    private static final Map<Activity, ActivityController<? extends Activity>> controllers = new WeakHashMap<>();

    private AppHost() {
    }

    /** Starts the backend's stand-in with its seed data (again, on the same port) and points the app at it. */
    public static BackendServer backend() {
        try {
            if (server != null) {
                server.stop();
            }
            server = BackendServer.start(port);
            port = server.port();
            System.setProperty("yxy.api.base", server.baseUrl());
            return server;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper, a frame at a time, until the condition holds while the app's background calls finish. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Lets pending background work and main-looper messages run for a short while. */
    public static void settle() {
        long end = System.currentTimeMillis() + 400;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Launches the app: WelcomeActivity, its 3 s splash, the ad it starts, then the MainActivity that follows. */
    public static MainActivity launch() {
        return pastAd(showAd());
    }

    /** Launches the app: WelcomeActivity and its 3 s splash, then the ad that it starts. */
    public static AdActivity showAd() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return follow(welcome);
    }

    /** Lets the ad count its 4 s down, then follows it to the MainActivity that it starts. */
    public static MainActivity pastAd(AdActivity ad) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        return follow(ad);
    }

    /** Launches the app and logs in with phone and password from the Me tab; returns the MainActivity that opens. */
    public static MainActivity login(String phone, String password) {
        MainActivity main = launch();
        click(main, R.id.tab_user);
        click(main, R.id.rl_edit_profile);
        LoginActivity login = follow(main);
        click(login, R.id.tv_change);
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_password, password);
        click(login, R.id.tv_login);
        waitFor(login::isFinishing);
        return follow(login);
    }

    /** Starts, as the host does, the activity that {@code from} asked for last, and returns it. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError("no activity was started by " + from.getClass().getSimpleName());
        }
        return (T) start(intent);
    }

    /** Starts an activity of the manifest from an intent, as the host does. */
    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            controllers.put(controller.get(), controller);
            settle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Re-creates a screen that start opened from its saved state, as the host does when the device turns; returns the new one. */
    public static Activity recreate(Activity activity) {
        ActivityController<? extends Activity> controller = controllers.remove(activity).recreate();
        controllers.put(controller.get(), controller);
        settle();
        return controller.get();
    }

    /** Closes a screen that start opened, as the host does when the user leaves it with back. */
    public static void destroy(Activity activity) {
        controllers.remove(activity).pause().stop().destroy();
        settle();
    }

    /** Scrolls a list to its last row and lets it come to rest there, as a user's swipe to the end does. */
    public static void scrollToEnd(RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        settle();
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        settle();
    }

    /** Checks that a list showing a first page of ten rows brings the eleventh, once, when scrolled to its end. */
    public static void endLoadsTheSecondPage(RecyclerView list) {
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        scrollToEnd(list);
        waitFor(() -> list.getAdapter().getItemCount() > 10);
        settle();
        assertEquals(11, list.getAdapter().getItemCount());
    }

    /** The view of the pager page of the given fragment type that the screen shows. */
    public static View shownPage(FragmentActivity screen, Class<? extends Fragment> type) {
        return screen.getSupportFragmentManager().getFragments().stream()
                .filter(f -> type.isInstance(f) && f.getUserVisibleHint()).findFirst().get().getView();
    }

    /** Types into an EditText of the shown screen. */
    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Clicks a view of the shown screen and lets the app answer. */
    public static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    public static void click(View view) {
        if (!view.performClick()) {
            throw new AssertionError("view has no click listener: " + view);
        }
        settle();
    }

    /** The last toast the app showed. */
    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Every text the screen shows, top to bottom. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Draws the screen into a PNG file. */
    public static void screenshot(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
