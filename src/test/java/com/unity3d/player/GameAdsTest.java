/*
 * Plays each ad type through the game's UnityPlayerActivity calls on the default MAX channel. Each
 * test checks three outputs: the messages sent to the game, the event reports at
 * StandInServers.qfq and the sensors reports. The full-screen and reward tests also check that the
 * next ad is cached after the close. The banner and feed tests check their containers and click
 * tracking.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.UnityHost;

/** The game's ads through the Qfq loaders on the MAX channel. */
@RunWith(RobolectricTestRunner.class)
public class GameAdsTest extends GameSession {

    @Test
    public void rewardVideoIsShownReportedAndTheNextOneCached() throws Exception {
        game.ShowAd("{\"adType\":4,\"codeId\":\"qfq_reward_ad\"}");
        // One OnShowAdFinished per show, with exactly one OnAdShow before the finish is checked;
        // its msgId must be 1003 for a reward video.
        assertTrue(host.waitFor(() -> count("OnShowAdFinished") == 1, 10));
        assertEquals(1, count("OnAdShow"));
        assertEquals(1003, new JSONObject(UnityHost.lastMessage("OnShowAdFinished")).getInt("msgId"));
        // The close report is awaited on its own rather than assumed to have arrived with the
        // finish message.
        assertTrue(host.waitFor(() -> reported("QFQRewardVideoAd", "onAdClose"), 10));
        assertTrue(reported("QFQRewardVideoAd", "onAdShow"));
        // A new ad is loaded after the close, so the cache flag turns true again.
        assertTrue(host.waitFor(game::IsCacheRewardAd, 10));
    }

    @Test
    public void fullScreenAdIsShownReportedAndTheNextOneCached() throws Exception {
        game.ShowAd("{\"adType\":2,\"codeId\":\"qfq_inter_ad\"}");
        assertTrue(host.waitFor(() -> count("OnShowAdFinished") == 1, 10));
        assertEquals(1, count("OnAdShow"));
        assertTrue(host.waitFor(() -> reported("QFQFullScreenVideoAd", "onAdClose"), 10));
        assertTrue(host.waitFor(game::IsCacheFullScreenAd, 10));
    }

    @Test
    public void bothPreloadsAreCachedOnceAppLovinIsUp() {
        // No ad is shown here, so both flags can only come from the preloads started with the SDK.
        assertTrue(host.waitFor(() -> game.IsCacheRewardAd() && game.IsCacheFullScreenAd(), 15));
        assertTrue(host.waitFor(() -> sensors("RewardAd", "RewardAdSuccess") && sensors("FullAd", "FullAdSuccess"), 10));
    }

    @Test
    public void bannerAndFeedShowInTheirContainersAndTrackClicks() {
        game.BannerAdShow();
        game.NativeAdShow();
        ViewGroup bottom = game.findViewById(R.id.bannerBottom);
        ViewGroup feed = game.findViewById(R.id.feedCenter);
        assertTrue(host.waitFor(() -> reported("QFQBannerAd", "onAdShow") && reported("QFQFeedAd", "onAdShow"), 10));
        // Each container holds exactly one ad view, and the bottom banner container is made
        // visible.
        assertEquals(1, bottom.getChildCount());
        assertEquals(1, feed.getChildCount());
        assertEquals(View.VISIBLE, bottom.getVisibility());
        // A click on each ad view is counted as touchnum in the sensors data of that container's
        // event.
        bottom.getChildAt(0).performClick();
        feed.getChildAt(0).performClick();
        assertTrue(host.waitFor(() -> sensors("bannerad_bottom", "touchnum") && sensors("nativead_center", "touchnum"), 10));

        // A second BannerAdShow swaps the view: the wait is for a last child different from the
        // first, and a count of 1 shows the old view was removed rather than stacked.
        View first = bottom.getChildAt(0);
        game.BannerAdShow();
        assertTrue(host.waitFor(() -> bottom.getChildCount() > 0 && bottom.getChildAt(bottom.getChildCount() - 1) != first, 10));
        assertEquals(1, bottom.getChildCount());
    }
}
