package com.tortaren.sdk.tool.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tortaren.sdk.tool.QfqAdSdk;
import com.tortaren.sdk.tool.QfqInteractionAdLoader;
import com.tortaren.sdk.tool.QfqRewardVideoListener;
import com.tortaren.sdk.tool.QfqSplashAdLoader;
import com.tortaren.sdk.tool.QfqVideoAdLoader;
import com.tortaren.sdk.tool.model.QfqAdSlot;
import com.unity3d.player.GameSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServers;

/** The SDK's public ad calls that no screen of this app makes: pop-up, splash, backups, the simple reward video. */
@RunWith(RobolectricTestRunner.class)
public class SdkAdCallsTest extends GameSession {
    private final List<String> events = new ArrayList<>();

    @Test
    public void popUpShowsOverThePageUntilItsCloseButton() {
        QfqInteractionAdLoader loader = QfqAdSdk.getAdManager().createInteractionAdLoader(slot("pop_up"), game);
        loader.loadInteractionAd(null, new QfqInteractionAdLoader.InteractionAdListener() {
            @Override
            public void onError(int errorCode, String message) {
                events.add("error");
            }

            @Override
            public void onDismiss() {
                events.add("dismiss");
            }

            @Override
            public void onAdClicked() {
                events.add("click");
            }

            @Override
            public void onAdShow() {
                events.add("show");
            }
        });
        assertTrue(host.waitFor(() -> events.contains("show"), 10));
        FrameLayout content = game.findViewById(android.R.id.content);
        RelativeLayout overlay = (RelativeLayout) content.getChildAt(content.getChildCount() - 1);
        overlay.getChildAt(1).performClick();
        assertEquals("dismiss", events.get(events.size() - 1));
        assertTrue(overlay.getParent() == null);
    }

    @Test
    public void splashAndItsBackupShowAndReportTheBackup() {
        QfqSplashAdLoader splash = QfqAdSdk.getAdManager().createSplashAdLoader(slot("splash"), game);
        splash.loadSplashAd((ViewGroup) game.findViewById(android.R.id.content), splashListener());
        assertTrue(host.waitFor(() -> events.contains("skip"), 10));

        QfqSplashAdLoader backup = QfqAdSdk.getAdManager().createBackupSplashAdLoader(slot("splash"), "tracker-1", game);
        backup.loadSplashAd((ViewGroup) game.findViewById(android.R.id.content), splashListener());
        assertTrue(host.waitFor(() -> reported("QFQSplashAd", "1"), 10));
    }

    @Test
    public void aBackupVideoForAFailedChannelShowsOnTheOtherOne() {
        QfqVideoAdLoader backup = QfqAdSdk.getAdManager().createBackupVideoAdLoader(slot("qfq_reward_ad"), "topon_un", "tracker-2", game);
        assertTrue(backup instanceof MaxRewardVideoAdLoader);
        backup.loadVideoAd(new QfqVideoAdLoader.VideoAdListener() {
            @Override
            public void onAdShow() {
                events.add("show");
            }

            @Override
            public void onAdVideoBarClick() {
            }

            @Override
            public void onAdClose(String extra) {
                events.add("close " + extra);
            }

            @Override
            public void onSkippedVideo() {
            }

            @Override
            public void onRewardVerify() {
                events.add("reward");
            }

            @Override
            public void onError(int code, String message, String channel, String extra) {
                events.add("error");
            }

            @Override
            public void onDownloadFailed(int code, String message) {
            }

            @Override
            public void onDownloadFinished() {
            }

            @Override
            public void onInstalled() {
            }
        });
        assertTrue(host.waitFor(() -> events.contains("close max_rv_unit"), 10));
        assertEquals("[show, reward, close max_rv_unit]", events.toString());
        assertTrue(host.waitFor(() -> reported("QFQRewardVideoAd", "1,topon_un"), 10));
    }

    @Test
    public void simpleRewardVideoTellsShowAndClose() {
        QfqAdSdk.getAdManager().openRewardVideo(game, "qfq_reward_ad", new QfqRewardVideoListener() {
            @Override
            public void onVideoShow() {
                events.add("show");
            }

            @Override
            public void onVideoClose() {
                events.add("close");
            }

            @Override
            public void onVideoError() {
                events.add("error");
            }
        });
        assertTrue(host.waitFor(() -> events.contains("close"), 10));
        assertEquals("[show, close]", events.toString());
    }

    private QfqSplashAdLoader.SplashAdListener splashListener() {
        return new QfqSplashAdLoader.SplashAdListener() {
            @Override
            public void onAdClicked() {
            }

            @Override
            public void onSkip() {
                events.add("skip");
            }

            @Override
            public void onTimeout() {
            }

            @Override
            public void onError(int code, String message, String extra) {
                events.add("error");
            }

            @Override
            public void onAdShow() {
                events.add("show");
            }
        };
    }

    private static QfqAdSlot slot(String code) {
        return new QfqAdSlot.Builder().adCode(code).adViewAcceptedSize(1080, 1920).userId("member").build();
    }

    /** The show of a backup carries "1" (and the failed channel) in its report's URL-encoded paramValue. */
    private static boolean reported(String className, String showParam) {
        synchronized (StandInServers.qfq.eventReports) {
            return StandInServers.qfq.eventReports.stream().anyMatch(report -> className.equals(report.optString("className"))
                    && "onAdShow".equals(report.optString("methodName")) && showParam.equals(Uri.decode(report.optString("paramValue"))));
        }
    }
}
