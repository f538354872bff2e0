/*
 * Checks that QfqLifeCycleManager, started by the SDK init that GameSession waits for, tracks
 * screens in start order. It also checks that the app_start and app_end sensors reports reach
 * StandInServers.qfq. The top screen is the last one started, and finishActivityByName finishes
 * only the matching screen. app_end is reported only after the host closes.
 */
package com.tortaren.sdk.tool.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.unity3d.player.BannerActivity;
import com.unity3d.player.GameSession;
import com.unity3d.player.MainAdsActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The SDK's init starts the lifecycle tracking: the screens in the order they came up, the app's start and end. */
@RunWith(RobolectricTestRunner.class)
public class QfqLifeCycleTest extends GameSession {

    @Test
    public void screensAreKeptInOrderAndTheAppsStartAndEndReachSensors() throws Exception {
        assertTrue(host.waitFor(() -> report("app_start") != null, 10));
        // sensorData is itself a JSON string inside the report, so it is parsed again to read
        // is_first.
        assertEquals(1, new JSONObject(report("app_start").getString("sensorData")).getInt("is_first"));
        Activity ads = host.start(MainAdsActivity.class);
        Activity banner = host.start(BannerActivity.class);
        assertEquals("BannerActivity", QfqLifeCycleManager.getInstance().getTopActivityName());
        // Only "MainAds" is passed, not the full class name, yet the lookup succeeds and finishes
        // that screen alone while BannerActivity stays.
        assertTrue(QfqLifeCycleManager.getInstance().finishActivityByName("MainAds"));
        assertTrue(ads.isFinishing());
        assertFalse(banner.isFinishing());
        // While screens are still open no app_end has been reported.
        assertNull(report("app_end"));

        host.close();
        // Closing the host ends the app, and the wait covers the report's trip to the server.
        assertTrue(host.waitFor(() -> report("app_end") != null, 10));
    }
}
