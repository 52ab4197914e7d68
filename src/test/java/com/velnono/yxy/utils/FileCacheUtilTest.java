/*
 * Checks under Robolectric that FileCacheUtil.isNetworkAvailable follows the connectivity shadow's
 * active network: true for the starting network, false when that network is only connecting or
 * absent.
 */
package com.velnono.yxy.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The network check that the community feed's refresh rests on. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = Application.class)
public class FileCacheUtilTest {

    @Test
    public void networkIsAvailableOnlyWhileConnected() {
        Application context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Robolectric's connectivity shadow starts with a connected active network, so the true
        // case needs no setup.
        assertTrue(FileCacheUtil.isNetworkAvailable(context));

        // This network is marked available but is still connecting, so the false result shows the
        // check needs a connected state, not just availability.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTING,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTING));
        assertFalse(FileCacheUtil.isNetworkAvailable(context));

        // A null active network, meaning no network at all, must also read as unavailable.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(FileCacheUtil.isNetworkAvailable(context));
    }
}
