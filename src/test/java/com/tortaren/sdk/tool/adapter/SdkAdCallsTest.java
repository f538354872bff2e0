/*
 * Drives the SDK's ad manager from a game session: each test builds a loader or opens a video with
 * a recorder listener that appends callback method names to calls, in order. Tests then poll
 * host.waitFor until an expected callback shows up and compare the recorded order, or inspect the
 * views the ad left under the activity's content frame. Backup loaders are checked through the
 * event reports that StandInServers.qfq collects, which shownAsBackup scans for an onAdShow
 * carrying the expected parameter.
 */
package com.tortaren.sdk.tool.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.tortaren.sdk.tool.QfqAdSdk;
import com.tortaren.sdk.tool.QfqInteractionAdLoader;
import com.tortaren.sdk.tool.QfqRewardVideoListener;
import com.tortaren.sdk.tool.QfqSplashAdLoader;
import com.tortaren.sdk.tool.QfqVideoAdLoader;
import com.tortaren.sdk.tool.model.QfqAdSlot;
import com.unity3d.player.GameSession;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServers;

/** The SDK's public ad calls that no screen of this app makes: pop-up, splash, backups, the simple reward video. */
@RunWith(RobolectricTestRunner.class)
public class SdkAdCallsTest extends GameSession {
    /**
     * Filled only by the recorder listeners, in the order the SDK calls them; JUnit makes a new
     * instance per test, so each test starts with it empty.
     */
    private final List<String> calls = new ArrayList<>();

    @Test
    public void popUpShowsOverThePageUntilItsCloseButton() {
        QfqAdSdk.getAdManager().createInteractionAdLoader(slot("pop_up"), game)
                .loadInteractionAd(null, recorder(QfqInteractionAdLoader.InteractionAdListener.class, calls));
        // The ad shows asynchronously, so the test polls within a bound instead of asserting at
        // once.
        assertTrue(host.waitFor(() -> calls.contains("onAdShow"), 10));
        FrameLayout content = game.findViewById(android.R.id.content);
        // The pop-up's overlay is read as the newest child of the content frame, and its second
        // child is clicked as the close button.
        RelativeLayout overlay = (RelativeLayout) content.getChildAt(content.getChildCount() - 1);
        overlay.getChildAt(1).performClick();
        assertEquals("[onAdShow, onDismiss]", calls.toString());
        // Closing takes the overlay out of the view tree as well as sending onDismiss.
        assertTrue(overlay.getParent() == null);
    }

    @Test
    public void splashAndItsBackupShowAndReportTheBackup() {
        ViewGroup content = game.findViewById(android.R.id.content);
        QfqAdSdk.getAdManager().createSplashAdLoader(slot("splash"), game)
                .loadSplashAd(content, recorder(QfqSplashAdLoader.SplashAdListener.class, calls));
        // The first splash must reach onSkip before the backup loads, so the two never share the
        // content frame at the same time.
        assertTrue(host.waitFor(() -> calls.contains("onSkip"), 10));

        QfqAdSdk.getAdManager().createBackupSplashAdLoader(slot("splash"), "tracker-1", game)
                .loadSplashAd(content, recorder(QfqSplashAdLoader.SplashAdListener.class, calls));
        // A backup splash's show report carries "1" alone; the tracker string is not part of the
        // checked parameter.
        assertTrue(host.waitFor(() -> shownAsBackup("QFQSplashAd", "1"), 10));
    }

    @Test
    public void aBackupVideoForAFailedChannelShowsOnTheOtherOne() {
        QfqVideoAdLoader backup = QfqAdSdk.getAdManager().createBackupVideoAdLoader(slot("qfq_reward_ad"), "topon_un", "tracker-2", game);
        // When topon_un is named as the failed channel, the manager hands back a loader for the
        // MAX channel.
        assertTrue(backup instanceof MaxRewardVideoAdLoader);
        backup.loadVideoAd(recorder(QfqVideoAdLoader.VideoAdListener.class, calls));
        assertTrue(host.waitFor(() -> calls.contains("onAdClose"), 10));
        assertEquals("[onAdShow, onRewardVerify, onAdClose]", calls.toString());
        // For a video the report also names the failed channel, comma-joined: "1,topon_un".
        assertTrue(host.waitFor(() -> shownAsBackup("QFQRewardVideoAd", "1,topon_un"), 10));
    }

    @Test
    public void simpleRewardVideoTellsShowAndClose() {
        QfqAdSdk.getAdManager().openRewardVideo(game, "qfq_reward_ad", recorder(QfqRewardVideoListener.class, calls));
        assertTrue(host.waitFor(() -> calls.contains("onVideoClose"), 10));
        // The simple listener gets no reward callback, only show and close.
        assertEquals("[onVideoShow, onVideoClose]", calls.toString());
    }

    private static QfqAdSlot slot(String code) {
        // Every slot differs only in its ad code; size and user id are fixed.
        return new QfqAdSlot.Builder().adCode(code).adViewAcceptedSize(1080, 1920).userId("member").build();
    }

    /** The show of a backup carries "1" (and the failed channel) in its report's URL-encoded paramValue. */
    private static boolean shownAsBackup(String className, String showParam) {
        // The lock is held while iterating, so a report appended from another thread cannot
        // disturb the loop.
        synchronized (StandInServers.qfq.eventReports) {
            for (JSONObject report : StandInServers.qfq.eventReports) {
                if (className.equals(report.optString("className")) && "onAdShow".equals(report.optString("methodName"))
                        && showParam.equals(Uri.decode(report.optString("paramValue")))) {
                    return true;
                }
            }
        }
        // No matching report yet; waitFor calls this again until it is true or the bound runs out.
        return false;
    }
}
