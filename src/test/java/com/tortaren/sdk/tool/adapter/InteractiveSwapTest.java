/*
 * Tests InteractiveAdManager's choice of an interactive platform. The first test serves a high
 * ecpmSet on the third interactiveConfig entry, shows an interstitial to set the last eCPM, then
 * expects the next reward video to appear as that platform's page in a dialog, with the loader's
 * show and close. The second seeds a cached show record two days old and checks that only today's
 * shows count against the caps.
 */
package com.tortaren.sdk.tool.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;

import com.alrebex.RSDK;
import com.tencent.mmkv.MMKV;
import com.tortaren.sdk.tool.QfqAdSdk;
import com.tortaren.sdk.tool.QfqVideoAdLoader;
import com.tortaren.sdk.tool.activity.QfqAdLoadActivity;
import com.tortaren.sdk.tool.activity.WebPageSession;
import com.tortaren.sdk.tool.ads.InteractiveAdManager;
import com.tortaren.sdk.tool.model.QfqAdSlot;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.UnityHost;

/** InteractiveAdManager's swap: a platform whose ecpmSet beats the last shown ad's eCPM takes the next ad's place. */
@RunWith(RobolectricTestRunner.class)
public class InteractiveSwapTest extends WebPageSession {

    @Override
    protected void serve(JSONObject model) throws Exception {
        // 100000 is set high enough that the last shown eCPM falls below it.
        model.getJSONArray("interactiveConfig").getJSONObject(2).put("ecpmSet", 100000);
    }

    @Test
    public void aRoulaxAdAboveTheLastEcpmTakesTheRewardAdsPlace() throws Exception {
        assertTrue(host.waitFor(() -> RSDK.getInstance().isInitialized(), 10));
        // This interstitial's eCPM becomes the last one the swap compares against.
        game.ShowAd("{\"adType\":2,\"codeId\":\"qfq_inter_ad\"}");
        assertTrue(host.waitFor(() -> UnityHost.lastMessage("OnShowAdFinished") != null, 10));

        List<String> calls = new ArrayList<>();
        QfqAdSdk.getAdManager().loadRewardVideoToNew(new QfqAdSlot.Builder().adCode("qfq_reward_ad").build(), game,
                recorder(QfqVideoAdLoader.VideoAdListener.class, calls));
        open(QfqAdLoadActivity.class);
        assertTrue(host.waitFor(() -> calls.contains("onAdShow"), 5));
        // Only onAdShow so far: the ad stays open until its dialog is dismissed.
        assertEquals(Arrays.asList("onAdShow"), calls);
        // the loading screen's timeout is cancelled: the game is not started again over the ad
        shadowOf(host.application()).clearNextStartedActivities();
        host.waitSeconds(6);
        assertNull(shadowOf(host.application()).getNextStartedActivity());
        ViewGroup page = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        // The uid parameter differs per run, so everything from &uid on is cut before comparing.
        assertEquals("https://play.rsdk.example/interactive/rsdk_icon_1?ad_id=rsdk_icon_1",
                shadowOf((WebView) page.getChildAt(0)).getLastLoadedUrl().replaceFirst("&uid=.*", ""));
        assertTrue(host.waitFor(() -> report("interactive_show") != null, 10));
        // Dismissing the dialog is what produces the loader's onAdClose.
        ShadowDialog.getLatestDialog().dismiss();
        host.idle();
        assertEquals(Arrays.asList("onAdShow", "onAdClose"), calls);
    }

    @Test
    public void anEarlierDaysCapDoesNotHoldTodayButTheWindowCapDoes() throws Exception {
        // Two days before now, outside today and outside any hour window.
        long twoDaysAgo = System.currentTimeMillis() - 2 * 24 * 3600 * 1000L;
        MMKV.defaultMMKV().encode("interactive_cache",
                "{\"interactives\":[{\"platform\":2,\"ceilingCount\":5,\"frequencyCount\":3,\"displayTime\":" + twoDaysAgo + "}]}");
        // ceilingCount 5 a day, frequencyCount 3 an hour: today's first three shows pass, the fourth waits
        for (int show = 0; show < 3; show++) {
            // Set before every query, the last included, so the final -1 comes from the caps and
            // not from a missing threshold.
            InteractiveAdManager.setEcpmThreshold(0.001);
            assertEquals(2, InteractiveAdManager.getAvailableInteractivePlatform());
            InteractiveAdManager.recordInteractiveShown(2);
        }
        InteractiveAdManager.setEcpmThreshold(0.001);
        // -1 means no platform; the daily ceiling of 5 alone would still have allowed this show.
        assertEquals(-1, InteractiveAdManager.getAvailableInteractivePlatform());
    }
}
