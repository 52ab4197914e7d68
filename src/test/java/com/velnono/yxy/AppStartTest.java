/*
 * Checks that a cold start against a seeded backend reaches MainActivity with its content frame
 * shown, polling until posts fill more than ten texts.
 */
package com.velnono.yxy;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startShowsCommunityTabWithPostsFromTheBackend() {
        AppHost.backend();
        MainActivity main = AppHost.launch();
        AppHost.waitFor(() -> AppHost.visibleTexts(main).size() > 10);
        System.out.println(AppHost.visibleTexts(main));
        assertTrue(main.findViewById(R.id.fl_content).isShown());
    }
}
