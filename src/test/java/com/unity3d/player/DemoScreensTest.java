/*
 * Exercises the demo screens through a UnityHost of its own rather than GameSession, because the
 * screens under test are MainAdsActivity and those it starts, not UnityPlayerActivity. The first
 * test answers the entry screen's permission request, then checks that each button opens its
 * screen or shows its ad. The other tests mark permissions as already asked, so the entry screen
 * goes straight to the SDK init. Every test waits for the single line the qfq_application tag logs
 * when init succeeds.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Fragment;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.unity3d.player.view.JsonRecyclerView;
import com.unity3d.utils.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

import standin.UnityHost;

/** The demo screens: the ads entry screen, the banner and feed screens, the info screen. */
@RunWith(RobolectricTestRunner.class)
public class DemoScreensTest {
    /**
     * A new host for each test, closed after it, so no screen outlives its test.
     */
    private UnityHost host;

    @Before
    public void startTheServers() throws Exception {
        host = new UnityHost();
    }

    @After
    public void closeTheScreens() {
        host.close();
    }

    @Test
    public void entryScreenAsksForPermissionsOnceThenReloadsAndOpensEachAd() {
        MainAdsActivity main = host.start(MainAdsActivity.class);
        // The permission request shows up as the next started intent, carrying the platform's
        // request-permissions action and the names asked for.
        Intent request = shadowOf(main).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.getAction());
        String[] asked = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        assertTrue(Arrays.asList(asked).contains(Manifest.permission.READ_PHONE_STATE));
        Fragment asking = main.getFragmentManager().findFragmentByTag("unity_permission_request");
        // Both permissions are denied, yet the flag below is still set: what is stored is that the
        // request was made, not its outcome.
        asking.onRequestPermissionsResult(1001, asked, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertTrue(SharedPreferencesUtils.getBoolean(main, "has_req_permission", false));
        // After the answer init runs and logs exactly one line, so waiting for a size of 1 also
        // shows that init ran once.
        assertTrue(host.waitFor(() -> ShadowLog.getLogsForTag("qfq_application").size() == 1, 30));
        assertEquals("splash onQfqInitSucceed", ShadowLog.getLogsForTag("qfq_application").get(0).msg);

        // getNextStartedActivity takes each intent off the queue, so every assertion sees only the
        // screen that its own click started.
        host.click("banner_btn");
        assertEquals(BannerActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        host.click("feed_btn");
        assertEquals(FeedActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        host.click("full_btn");
        // These two buttons start no screen, so they are checked through their ad event reports at
        // StandInServers.qfq.
        assertTrue(host.waitFor(() -> GameSession.reported("QFQFullScreenVideoAd", "onAdShow"), 10));
        host.click("video_btn");
        assertTrue(host.waitFor(() -> GameSession.reported("QFQRewardVideoAd", "onAdShow"), 10));
    }

    @Test
    public void bannerAndFeedScreensShowAndHideTheirAd() {
        // Setting has_req_permission before the start skips the permission request, so init begins
        // at once.
        SharedPreferencesUtils.putBoolean(host.application(), "has_req_permission", true);
        host.start(MainAdsActivity.class);
        showAndHide(BannerActivity.class, "banner");
        showAndHide(FeedActivity.class, "feed");
    }

    @Test
    public void infoScreenShowsTheAppAndTheConfigAndCopiesATappedValue() {
        SharedPreferencesUtils.putBoolean(host.application(), "has_req_permission", true);
        host.start(MainAdsActivity.class);
        assertTrue(host.waitFor(() -> ShadowLog.getLogsForTag("qfq_application").size() == 1, 30));

        QfqInfoActivity info = host.start(QfqInfoActivity.class);
        String appInfo = ((TextView) info.findViewById(R.id.tv_app_info)).getText().toString();
        // The app info text includes the appId line as served.
        assertTrue(appInfo.contains("appId: YOUR_APP_ID"));
        JsonRecyclerView tree = info.findViewById(R.id.rv_ad_info);
        // A RecyclerView binds no rows until it is measured and laid out; the fixed 1080 by 4000
        // bounds give the tree rows to read.
        tree.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        tree.layout(0, 0, 1080, 4000);
        // Child 1, the second row of the config tree, is read as the status entry and shows 0.
        JsonRecyclerView.JsonItemView status = (JsonRecyclerView.JsonItemView) tree.getChildAt(1);
        assertEquals("0", status.getRightText().toString());
        // Tapping a row copies its right-hand value, here "0", to the clipboard.
        status.performClick();
        ClipboardManager clipboard = (ClipboardManager) info.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("0", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /**
     * Starts the screen, finds its container by the pattern name_rl, and checks that the show
     * button adds exactly one child and the hide button removes it. For example, "banner" uses
     * banner_rl, show_banner_btn and hide_banner_btn.
     */
    private void showAndHide(Class<? extends android.app.Activity> screen, String name) {
        host.start(screen);
        // The check is >= 1 because init's single line is already logged by the time the second
        // screen starts.
        assertTrue(host.waitFor(() -> ShadowLog.getLogsForTag("qfq_application").size() >= 1, 30));
        ViewGroup container = host.current().findViewById(host.current().getResources()
                .getIdentifier(name + "_rl", "id", host.current().getPackageName()));
        host.click("show_" + name + "_btn");
        assertTrue(host.waitFor(() -> container.getChildCount() == 1, 10));
        host.click("hide_" + name + "_btn");
        // The hide is checked without waiting, so it must remove the view synchronously.
        assertEquals(0, container.getChildCount());
    }

}
