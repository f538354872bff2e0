/*
 * Drives the app's web screens from the game and from pages. The probe page and the pages it opens
 * carry the QFQ and QFQ2019 bridges, each opened page takes its URL and title from the bridge
 * call, and recreation keeps both. Further tests check the web view's answer to a failing
 * certificate and to downloads, outside URLs going to the plain screen with the gaid filled in,
 * and how a page config sets the status bar, toolbar, pull to refresh and back.
 */
package com.tortaren.sdk.tool.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tortaren.sdk.R;
import com.tortaren.sdk.tool.QfqAdSdk;
import com.tortaren.sdk.tool.QfqIconAdLoader;
import com.tortaren.sdk.tool.bridge.WebAdJsBridge;
import com.tortaren.sdk.tool.bridge.WebAppJsBridge;
import com.tortaren.sdk.tool.ex.QfqChangBaiUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The in-app page with its bridges and the plain page, opened by the game, by pages and by icon ads. */
@RunWith(RobolectricTestRunner.class)
public class WebScreensTest extends WebPageSession {

    @Test
    public void theProbePageCarriesBothBridgesAndItsPagesOpenOthersWithTheirTitles() throws Exception {
        game.OpenGameProbe();
        QfqWebViewActivity probe = open(QfqWebViewActivity.class);
        // The r and _av values vary, so only their shape is matched, with _component fixed at
        // 1.0.2.
        assertTrue(loaded(probe).matches("https://probe\\.example/home/page\\?r=\\d+&_av=.*&_component=1\\.0\\.2"));
        WebAppJsBridge app = bridge(probe, "QFQ2019");
        // The title in the second argument becomes the new screen's title.
        app.openInnerUrl("https://probe.example/shop", "{\"title\":\"Shop\",\"hasBack\":true}", "{\"actionId\":\"a1\"}");
        QfqWebViewActivity shop = open(QfqWebViewActivity.class);
        assertEquals("https://probe.example/shop", loaded(shop));
        assertEquals("Shop", title(shop));
        // The call is reported under the bridge and method names asynchronously, hence the wait.
        assertTrue(host.waitFor(() -> reported("QFQ2019", "openInnerUrl"), 10));

        WebAdJsBridge ad = bridge(shop, "QFQ");
        // Type 0 opens the page in the bridged web screen; the next test shows type 1 opening the
        // plain screen.
        ad.openWebModuleWithType(0, "https://probe.example/tasks", "{\"toolbar\":{\"title\":\"Tasks\"}}");
        QfqWebViewActivity tasks = open(QfqWebViewActivity.class);
        assertEquals("https://probe.example/tasks", loaded(tasks));
        assertEquals("Tasks", title(tasks));

        // the probe came without a page config: its back button still closes it
        probe.findViewById(R.id.back_iv).performClick();
        assertTrue(probe.isFinishing());
    }

    /** A screen Android recreates (after a rotation) loads the same page with the same options. */
    @Test
    public void aRecreatedScreenKeepsItsPageAndOptions() {
        game.OpenGameProbe();
        // The probe screen itself is not kept; only its QFQ bridge is needed to open the two
        // pages.
        WebAdJsBridge qfq = bridge(open(QfqWebViewActivity.class), "QFQ");
        qfq.openWebModuleWithType(0, "https://probe.example/tasks", "{\"toolbar\":{\"title\":\"Tasks\"}}");
        QfqWebViewActivity tasks = open(QfqWebViewActivity.class);
        qfq.openWebModuleWithType(1, "https://probe.example/help", "{\"toolbar\":{\"title\":\"Help\"}}");
        QfqExtWebActivity help = open(QfqExtWebActivity.class);
        for (Activity screen : new Activity[]{tasks, help}) {
            // recreate tears down the set-up screen and builds it anew, as after a rotation; page
            // and title must survive that.
            Activity recreated = Robolectric.buildActivity(screen.getClass(), screen.getIntent()).setup().recreate().get();
            assertFalse(recreated.isFinishing());
            assertEquals(loaded(screen), loaded(recreated));
            assertEquals(title(screen), title(recreated));
        }
    }

    /** The page's web view itself: a certificate that doesn't verify stops the load; a link without an extension downloads. */
    @Test
    public void aBadCertificateStopsThePageAndAnyLinkCanDownload() {
        game.OpenGameProbe();
        WebView view = open(QfqWebViewActivity.class).getWebView();
        List<String> answers = new ArrayList<>();
        // The handler records the client's answer: proceed would let the page load, cancel stops
        // it.
        shadowOf(view).getWebViewClient().onReceivedSslError(view, new SslErrorHandler() {
            @Override
            public void proceed() {
                answers.add("proceed");
            }

            @Override
            public void cancel() {
                answers.add("cancel");
            }
        }, new SslError(SslError.SSL_UNTRUSTED, (SslCertificate) null, "https://probe.example/home/page"));
        // An untrusted certificate must get exactly one cancel and no proceed.
        assertEquals("[cancel]", answers.toString());

        // A URL with no file extension, an empty user agent and content disposition and a length
        // of 0 still starts a download.
        shadowOf(view).getDownloadListener().onDownloadStart("https://download.example/get?id=7", "", "", "application/octet-stream", 0);
        // The toast is posted to the main looper, so it is idled before being read.
        host.idle();
        assertEquals("Download has started", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void outsidePagesOpenInThePlainScreen() {
        // The {gaid} placeholder is replaced with the device's gaid.
        game.OpenWebView("https://offers.example/wall?gaid={gaid}");
        String gaid = QfqChangBaiUtils.getGaid();
        assertEquals("https://offers.example/wall?gaid=" + gaid, loaded(open(QfqExtWebActivity.class)));

        // A listener that only records, since these calls are checked through the page they open.
        QfqIconAdLoader.IconAdListener ignored = recorder(QfqIconAdLoader.IconAdListener.class, new ArrayList<>());
        // Icon type 1 opens a URL built from the configured partner and widget with the gaid as
        // adid; type 3 opens the configured interaction URL with the gaid appended.
        QfqAdSdk.getAdManager().createIconAdLoader(null, game, 1).showIconAd(ignored);
        assertEquals("https://api.adfly.global/igr?partner=adfly-key-1001&widgetId=adfly_widget_1&adid=" + gaid,
                loaded(open(QfqExtWebActivity.class)));
        QfqAdSdk.getAdManager().createIconAdLoader(null, game, 3).showIconAd(ignored);
        assertEquals("https://offers.example/wall?slot=1&gaid=" + gaid, loaded(open(QfqExtWebActivity.class)));
    }

    /** Without a toolbar the config sets the status bar, pull to refresh and a back the page takes; with one, title and colour. */
    @Test
    public void thePagesConfigSetsBarsButtonsPullToRefreshAndBack() throws Exception {
        game.OpenGameProbe();
        QfqWebViewActivity page = open(QfqWebViewActivity.class);
        WebAdJsBridge qfq = bridge(page, "QFQ");
        // No toolbar key, so this config only sets the status bar colour and the three button
        // flags.
        qfq.setupWebPageConfig("{\"statusbar\":{\"statusbarColor\":\"#123456\"},"
                + "\"buttonInfo\":{\"hasBack\":true,\"hasPullToRefresh\":true,\"hasInterceptBackBtn\":true}}");
        assertEquals(Color.parseColor("#123456"), page.getWindow().getStatusBarColor());
        assertEquals(View.GONE, page.findViewById(R.id.close_iv).getVisibility());
        SwipeRefreshLayout swipe = page.getSwipeRefreshLayout();
        assertTrue(swipe.isEnabled());
        // The refresh listener is read by reflection from SwipeRefreshLayout's private mListener
        // field, since a pull cannot be simulated directly; the test depends on that field's name.
        Field pulled = SwipeRefreshLayout.class.getDeclaredField("mListener");
        pulled.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) pulled.get(swipe)).onRefresh();
        assertEquals("javascript:QFQ.pullToRefreshWeb()", loaded(page));
        // only the back key goes to the page
        page.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals("javascript:QFQ.pullToRefreshWeb()", loaded(page));
        // hasInterceptBackBtn hands back to the page as javascript:onBack() and keeps the screen
        // open.
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("javascript:onBack()", loaded(page));
        assertFalse(page.isFinishing());

        // A second config replaces the first: title and toolbar colour apply, pull to refresh is
        // off and back closes the screen again.
        qfq.setupWebPageConfig("{\"toolbar\":{\"title\":\"Wallet\",\"toolbarBgColor\":\"#112233\"},\"buttonInfo\":{\"hasBack\":true}}");
        assertEquals("Wallet", title(page));
        assertEquals(Color.parseColor("#112233"), ((ColorDrawable) page.findViewById(R.id.toolbar_rl).getBackground()).getColor());
        assertFalse(swipe.isEnabled());
        page.findViewById(R.id.back_iv).performClick();
        assertTrue(page.isFinishing());
    }
}
