/*
 * Opens the probe page from the game before each test and calls the Java methods of its two
 * JavaScript bridges directly. It then checks what the page was sent back through loaded(page),
 * the view tree, system services, started intents or the reports the local server collects. serve
 * adds a full-screen position with both channel weights at 0 so the error path can be reached.
 * Tests cover page state and UI, ads and the ad switch, identity and request signing, analytics
 * gating, navigation to other screens and apps, and storage that outlasts the page.
 */
package com.tortaren.sdk.tool.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.listener.SAEventListener;
import com.tortaren.sdk.tool.activity.QfqExtWebActivity;
import com.tortaren.sdk.tool.activity.QfqWebViewActivity;
import com.tortaren.sdk.tool.activity.WebPageSession;
import com.tortaren.sdk.tool.ads.ConfigPrefs;
import com.tortaren.sdk.tool.manager.QfqSdkCore;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import standin.StandInServers;
import standin.UnityHost;

/** What a page gets from the QFQ (WebAdJsBridge) and QFQ2019 (WebAppJsBridge) objects of the in-app screen. */
@RunWith(RobolectricTestRunner.class)
public class WebBridgesTest extends WebPageSession {
    /**
     * Task JSON passed as the extra argument of ad and navigation calls.
     */
    private static final String TASK = "{\"actionId\":\"a1\",\"taskId\":\"t1\",\"code\":\"c1\"}";
    private QfqWebViewActivity page;
    private WebAdJsBridge qfq;
    private WebAppJsBridge qfq2019;

    /** A full screen position the server has switched off on both channels. */
    @Override
    protected void serve(JSONObject model) throws Exception {
        // Type 5 with both channel weights at 0, so no channel can be picked for this code.
        model.getJSONArray("position").put(new JSONObject().put("code", "qfq_off_inter_ad").put("type", 5)
                .put("priority", new JSONObject().put("type", 5).put("max_un", 0).put("topon_un", 0)));
    }

    @Before
    public void openTheProbePage() {
        // Runs before every test, so each test gets a fresh page and fresh bridges.
        game.OpenGameProbe();
        page = open(QfqWebViewActivity.class);
        qfq = bridge(page, "QFQ");
        qfq2019 = bridge(page, "QFQ2019");
    }

    @Test
    public void pageStateAndUi() {
        qfq.onQfqReady();
        // loaded gives the last URL the page loaded; onQfqReady answers with the page's onShow
        // callback.
        assertEquals("javascript:onShow()", loaded(page));
        qfq.setupWebPageConfig("{\"toolbar\":{\"title\":\"Wallet\"}}");
        assertEquals("Wallet", title(page));
        ViewGroup content = page.findViewById(android.R.id.content);
        // The count is taken first so the check holds whatever else the content frame holds.
        int children = content.getChildCount();
        qfq.showLoading("Loading", "1");
        // The loading calls post their view work to the main looper; the child count changes only
        // after idling.
        host.idle();
        assertEquals(children + 1, content.getChildCount());
        qfq.hideLoading();
        host.idle();
        assertEquals(children, content.getChildCount());
        qfq.showToastWithType(1, "Saved");
        host.idle();
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        page.getSwipeRefreshLayout().setRefreshing(true);
        qfq.stopPullToRefresh();
        assertFalse(page.getSwipeRefreshLayout().isRefreshing());
        // Asks for a reload, which runs on the main looper and reaches the web view exactly once.
        qfq.pullToRefreshNative(false);
        host.idle();
        assertEquals(1, shadowOf(page.getWebView()).getReloadInvocations());
        assertTrue(qfq.getStatusBarHeight() > 0);
        qfq2019.copyText("INVITE-7");
        // The copied text must be the first item of the primary clip.
        assertEquals("INVITE-7", ((ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText());
        qfq2019.exit();
        assertTrue(page.isFinishing());
    }

    @Test
    public void adsAndTheirConfig() throws Exception {
        qfq.showVideoAdWithType(5, "qfq_inter_ad", TASK);
        // A playable full-screen ad goes through and the page hears onVideoAdClose with some
        // argument.
        assertTrue(host.waitFor(() -> loaded(page).startsWith("javascript:onVideoAdClose("), 10));
        // a full screen ad at a position with no channel on: the page hears of the error
        qfq.showVideoAdWithType(5, "qfq_off_inter_ad", TASK);
        // Checked without waiting: with no channel on, the error reaches the page synchronously.
        assertEquals("javascript:onVideoAdError()", loaded(page));
        // The count is read first, so the check is relative to whatever earlier calls left.
        int videos = qfq2019.getVideoCountWithType(4);
        qfq2019.showRewardVideo("qfq_reward_ad", TASK);
        assertTrue(host.waitFor(() -> loaded(page).equals("javascript:rewardVideoCloseCallback()"), 10));
        // One reward video through showRewardVideo adds one to the type 4 count.
        assertEquals(videos + 1, qfq2019.getVideoCountWithType(4));

        // with the ad turn off (as a config of adTurn 0 leaves it) no ad plays and the page hears the video went through
        QfqSdkCore.getInstance().getAdConfigModel().setAdTurn(0);
        ConfigPrefs.putInt(page, "qfq_ad_turn", 0);
        qfq.showVideoAdWithType(4, "qfq_reward_ad", TASK);
        // With ads off the close callback comes at once, with an empty id.
        assertEquals("javascript:onVideoAdClose(\"\")", loaded(page));
        qfq2019.showRewardVideo("qfq_reward_ad", TASK);
        assertEquals("javascript:rewardVideoCloseCallback()", loaded(page));
        // The count did not move: skipped videos are not counted.
        assertEquals(videos + 1, qfq2019.getVideoCountWithType(4));
    }

    @Test
    public void identityAndSigning() throws Exception {
        // The member id comes from the OnLogin message the game host last got, whose data field is
        // a JSON string that is parsed again.
        String member = new JSONObject(new JSONObject(UnityHost.lastMessage("OnLogin")).getString("data")).getString("id");
        assertEquals(member, qfq2019.getMemberId());
        assertEquals(QfqSdkCore.getInstance().getUser().getExt().getToken(), qfq2019.getToken());
        // The distinct id must end in an underscore and the device id.
        assertTrue(qfq.getDistinctId().endsWith("_" + QfqSdkCore.getInstance().getDeviceId()));
        // the page's own request, signed here, is taken by the server as this member's
        String signed = qfq2019.sign("{\"remark\":\"page\"}");
        // The signed body is posted to the server outside the SDK's client; status 0 means it was
        // accepted as the member's.
        assertEquals(0, new JSONObject(post("PropertyChange/GetMemberAsset", signed)).getInt("status"));
    }

    @Test
    public void analytics() {
        List<String> tracked = new ArrayList<>();
        // A dynamic proxy records the event name of each trackEvent call and returns null for
        // every other method.
        SensorsDataAPI.sharedInstance().addEventListener((SAEventListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{SAEventListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("trackEvent")) {
                        tracked.add(((JSONObject) args[0]).optString("event"));
                    }
                    return null;
                }));
        // the page's own events go to Sensors only once the app is no longer a white package (turn > 0)
        qfq.track("page_view", "{\"page\":\"home\"}");
        QfqSdkCore.getInstance().getAdConfigModel().setTurn(1);
        qfq.track("page_click", "{\"page\":\"home\"}");
        assertEquals("[page_click]", tracked.toString());
        qfq.reinstallApk("https://download.example/app.apk", "App", TASK);
        // Only the report of the call is checked here; the install itself is covered elsewhere.
        assertTrue(host.waitFor(() -> reported("QFQ2019", "reinstallApk"), 10));
    }

    @Test
    public void navigation() throws Exception {
        qfq.openWebModuleWithType(1, "https://probe.example/help", "{\"toolbar\":{\"title\":\"Help\"}}");
        // Type 1 starts QfqExtWebActivity with the URL and toolbar title, and open takes that
        // started screen.
        QfqExtWebActivity help = open(QfqExtWebActivity.class);
        assertEquals("https://probe.example/help", loaded(help));
        assertEquals("Help", title(help));
        qfq2019.openOuterUrl("https://outer.example/news", TASK);
        Intent outer = shadowOf(host.application()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outer.getAction());
        assertEquals("https://outer.example/news", outer.getDataString());
        qfq2019.openApp(page.getPackageName(), TASK);
        // Opening this app's own package starts its launch activity, UnityPlayerActivity.
        assertEquals(UnityPlayerActivity.class.getName(), shadowOf(host.application()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(qfq2019.hasInstall(page.getPackageName(), TASK));
        // hasInstall is true for this app's package and false for a package that is not installed.
        assertFalse(qfq2019.hasInstall("com.example.absent", TASK));
        assertEquals("UnityAndroid", qfq2019.getAppName());
        // The three calls are reported asynchronously, so the test waits for all of them.
        assertTrue(host.waitFor(() -> reported("QFQ2019", "openOuterUrl") && reported("QFQ2019", "openApp")
                && reported("QFQ2019", "hasInstall"), 10));
    }

    @Test
    public void storageOutlivesThePage() {
        qfq2019.writeData("level", "7");
        // Written before the page exits, then read through a new page's bridge: storage is not
        // tied to one page.
        qfq2019.exit();
        game.OpenGameProbe();
        WebAppJsBridge next = bridge(open(QfqWebViewActivity.class), "QFQ2019");
        assertEquals("7", next.readData("level"));
        next.removeData("level");
        // A removed key reads as null, not as an empty string.
        assertNull(next.readData("level"));
    }

    private static String post(String path, String json) throws Exception {
        // Goes straight to the local server at QFQ_PORT, so only the bridge's signature ties the
        // request to the member.
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + StandInServers.QFQ_PORT + "/" + path).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8")) {
            // The "\A" delimiter makes the Scanner return the whole body as one token; an empty
            // body would throw NoSuchElementException.
            return in.useDelimiter("\\A").next();
        }
    }
}
