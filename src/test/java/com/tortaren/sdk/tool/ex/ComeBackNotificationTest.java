/*
 * A click on the rewarded video is handed by hand to the listener of the MAX ad the game showed,
 * and the SDK then posts a notification. Its full-screen intent opens QfqExBackActivity, which
 * finishes at once and starts the game activity again. The config's notice settings gate the post:
 * while they are closed nothing is posted, and a second post within the interval is held back. The
 * time of the last notice is kept in MMKV under qfq_back_notice_time and cleared before each test.
 */
package com.tortaren.sdk.tool.ex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.tencent.mmkv.MMKV;
import com.tortaren.sdk.tool.manager.QfqSdkCore;
import com.tortaren.sdk.tool.model.QfqTemplate;
import com.unity3d.player.GameSession;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;

/** A click on the game's video ad sets up the come-back notification, which brings the game back. */
@RunWith(RobolectricTestRunner.class)
public class ComeBackNotificationTest extends GameSession {

    @Before
    public void noNoticeShownYet() {
        // Without clearing it, a time left by an earlier test would put the first click inside the
        // interval and nothing would post.
        MMKV.defaultMMKV().remove("qfq_back_notice_time");
    }

    @Test
    public void aVideoAdClickPostsTheNotificationThatReopensTheGame() throws Exception {
        clickTheNextRewardVideo();
        List<Notification> posted = shadowOf(notifications()).getAllNotifications();
        assertEquals(1, posted.size());
        // getSavedIntent unwraps the intent that the notification's PendingIntent carries.
        Intent back = shadowOf(posted.get(0).fullScreenIntent).getSavedIntent();
        assertEquals(QfqExBackActivity.class.getName(), back.getComponent().getClassName());
        QfqExBackActivity screen = Robolectric.buildActivity(QfqExBackActivity.class, back).setup().get();
        // The back screen finishes on creation and has started UnityPlayerActivity.
        assertTrue(screen.isFinishing());
        assertEquals(UnityPlayerActivity.class.getName(), shadowOf(host.application()).getNextStartedActivity().getComponent().getClassName());
    }

    /** The config's noticonfig: nothing while it is closed, then at most one notice an interval (60 s). */
    @Test
    public void theNoticeSettingsGateIt() throws Exception {
        QfqTemplate.NotiConfig notice = QfqSdkCore.getInstance().getAdConfigModel().getTemplate().getNotiConfig();
        notice.setOpen(false);
        clickTheNextRewardVideo();
        // Notices closed: the click posts nothing.
        assertEquals(0, shadowOf(notifications()).getAllNotifications().size());
        notice.setOpen(true);
        clickTheNextRewardVideo();
        assertEquals(1, shadowOf(notifications()).getAllNotifications().size());
        // cancelAll clears the posted notification but not the stored time, so the third click
        // falls inside the interval and posts nothing.
        notifications().cancelAll();
        clickTheNextRewardVideo();
        assertEquals(0, shadowOf(notifications()).getAllNotifications().size());
    }

    private void clickTheNextRewardVideo() throws Exception {
        // ShowAd needs a cached reward ad, so the test waits for one first.
        assertTrue(host.waitFor(game::IsCacheRewardAd, 15));
        game.ShowAd("{\"adType\":4,\"codeId\":\"qfq_reward_ad\"}");
        // the MAX stand-in clicks no video by itself: the click goes to the listener the shown ad set
        Field listener = MaxRewardedAd.class.getDeclaredField("listener");
        listener.setAccessible(true);
        // The instance for max_rv_unit and this game holds the listener the shown ad set.
        MaxRewardedAdListener shown = (MaxRewardedAdListener) listener.get(MaxRewardedAd.getInstance("max_rv_unit", game));
        shown.onAdClicked(new MaxAd("max_rv_unit", "AppLovin", 0.001, "max_rv_unit"));
        // Runs the main-looper work the click queued, so the notification is posted before the
        // checks.
        host.idle();
    }

    private NotificationManager notifications() {
        return (NotificationManager) host.application().getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
