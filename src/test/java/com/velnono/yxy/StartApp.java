package com.velnono.yxy;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.velnono.yxy.activity.AdActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The README's start command: starts the app under Robolectric as Android does, against the backend's
 * stand-in, prints the activity that shows and its texts, and saves a screenshot.
 * Arguments: none (the launcher, then the splash ad, then MainActivity), or an activity of the manifest
 * (e.g. activity.AboutActivity) followed by its string extras as key=value.
 */
public class StartApp {

    public static void main(String[] args) {
        System.setProperty("start.args", String.join("\n", args));
        Result result = new JUnitCore().run(Run.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Run {

        @Test
        public void start() throws Exception {
            AppHost.backend();
            String[] args = System.getProperty("start.args", "").isEmpty()
                    ? new String[0] : System.getProperty("start.args").split("\n");
            Activity shown;
            if (args.length == 0) {
                AdActivity ad = AppHost.showAd();
                show(ad);
                shown = AppHost.pastAd(ad);
            } else {
                Intent intent = new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(),
                        "com.velnono.yxy." + args[0]));
                for (int i = 1; i < args.length; i++) {
                    String[] pair = args[i].split("=", 2);
                    intent.putExtra(pair[0], pair.length > 1 ? pair[1] : "");
                }
                shown = AppHost.start(intent);
            }
            AppHost.settle();
            show(shown);
        }

        private static void show(Activity shown) throws Exception {
            File png = new File("target", shown.getClass().getSimpleName() + ".png");
            png.getParentFile().mkdirs();
            AppHost.screenshot(shown, png);
            System.out.println("Showing: " + shown.getClass().getName());
            for (String text : AppHost.visibleTexts(shown)) {
                System.out.println("  " + text);
            }
            System.out.println("Screenshot: " + png.getAbsolutePath());
        }
    }
}
