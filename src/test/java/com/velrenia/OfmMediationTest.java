/*
 * Serves a Qfq config whose priorities put topon_un first, so the game's ads go through the Ofm
 * mediation and its MAX adapters. It then checks the whole path: the Ofm app config taken at init,
 * each ad format shown, rewards and skips reaching the Qfq loaders, and the DA events and TK
 * entries StandInServers.ofm receives. Other tests call Ofm classes directly, covering express
 * native rendering, init days across a daylight-saving gap, upload level without an app config,
 * and a banner destroyed mid-load.
 */
package com.velrenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.anythink.nativead.api.ATNativeImageView;
import com.applovin.mediation.ads.MaxAdView;
import com.tortaren.sdk.tool.QfqAdSdk;
import com.tortaren.sdk.tool.QfqSplashAdLoader;
import com.tortaren.sdk.tool.QfqVideoAdLoader;
import com.tortaren.sdk.tool.adapter.ToponNativeAdRender;
import com.tortaren.sdk.tool.model.QfqAdSlot;
import com.unity3d.player.GameSession;
import com.unity3d.player.R;
import com.velrenia.core.adapter.ConfigManager;
import com.velrenia.core.adapter.Constants;
import com.velrenia.core.adapter.SdkConfig;
import com.velrenia.core.api.OfmSDK;
import com.velrenia.core.config.AdConfig;
import com.velrenia.core.manager.privacy.AdConsentSettings;
import com.velrenia.core.tracking.util.PrefsUtil;
import com.velrenia.interstitial.api.OfmInterstitial;
import com.velrenia.interstitial.api.OfmInterstitialListener;
import com.velrenia.mediation.OfmAdapterLoadListener;
import com.velrenia.nativead.api.OfmFeedInfo;
import com.velrenia.ofm_mediation_adapter.max.MaxOfmBannerAdapter;
import com.velrenia.ofm_mediation_adapter.max.MaxOfmInitManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import standin.StandInServers;
import standin.UnityHost;

/** The game's ads with the Qfq config's channel set to topon_un: through the Ofm mediation and its MAX adapters. */
@RunWith(RobolectricTestRunner.class)
public class OfmMediationTest extends GameSession {
    /**
     * The code the full-screen tests pass to ShowAd; OnShowAdFinished later carries the Ofm
     * placement ofm_pl_inter.
     */
    private static final String FULL_SCREEN = "{\"adType\":2,\"codeId\":\"preload_topon_inter\"}";

    @Override
    protected void serve(JSONObject model) throws Exception {
        // Every position carries its own priority object, so each is changed as well as the
        // top-level list.
        JSONArray priorities = model.getJSONArray("priority");
        JSONArray positions = model.getJSONArray("position");
        for (int i = 0; i < priorities.length(); i++) {
            priorities.getJSONObject(i).put("max_un", 0).put("topon_un", 1);
        }
        for (int i = 0; i < positions.length(); i++) {
            positions.getJSONObject(i).getJSONObject("priority").put("max_un", 0).put("topon_un", 1);
        }
    }

    @Test
    public void initTakesTheAppConfigOfTheQfqConfigsOfmApp() {
        // Init is taken as done once the mediation id reaches 4; the config text then holds the
        // MAX banner unit.
        assertTrue(host.waitFor(() -> OfmSDK.getCurrentMediationId() == 4, 10));
        assertTrue(OfmSDK.getCurrentMediationConfig().contains("max_ofm_banner_unit"));
        // Parsing another config with another mediation id and placement list leaves the current
        // config in place.
        AdConfig.parseConfig("{\"mediation_id\":1,\"pl_info\":{\"other_pl\":{\"unit_id\":\"other_unit\"}}}");
        assertTrue(OfmSDK.getCurrentMediationConfig().contains("max_ofm_banner_unit"));
    }

    @Test
    public void fullScreenVideoPlaysThroughMax() throws Exception {
        game.ShowAd(FULL_SCREEN);
        assertTrue(host.waitFor(() -> UnityHost.lastMessage("OnShowAdFinished") != null, 15));
        List<String> methods = new ArrayList<>();
        // Message names in the order sent, so OnAdShow must come before OnShowAdFinished.
        for (String[] message : UnityHost.messages()) {
            methods.add(message[1]);
        }
        assertTrue(methods.indexOf("OnAdShow") < methods.indexOf("OnShowAdFinished"));
        assertEquals("ofm_pl_inter", new JSONObject(UnityHost.lastMessage("OnShowAdFinished")).getString("data"));
    }

    @Test
    public void rewardVideoPlaysThroughMaxAndItsRewardReachesTheLoader() {
        List<String> calls = new ArrayList<>();
        // The loader is driven directly with a recording listener, so the exact callback order can
        // be asserted.
        QfqAdSdk.getAdManager().createVideoAdLoader(new QfqAdSlot.Builder().adCode("preload_topon_rv").build(), game)
                .loadVideoAd(recorder(QfqVideoAdLoader.VideoAdListener.class, calls));
        assertTrue(host.waitFor(() -> calls.contains("onAdClose"), 15));
        // Exactly show, then reward, then close, with no other call in between or after.
        assertEquals("[onAdShow, onRewardVerify, onAdClose]", calls.toString());
        assertTrue(tracked("max_ofm_reward_unit"));
    }

    @Test
    public void nativeAdShowPutsTheRenderedMrecInTheFeedCenter() {
        game.NativeAdShow();
        assertTrue(host.waitFor(() -> reported("QFQFeedAd", "onAdShow"), 15));
        ViewGroup item = (ViewGroup) ((ViewGroup) game.findViewById(R.id.feedCenter)).getChildAt(0);
        // The feed item's image area holds the MAX view itself, and the title view is hidden.
        assertTrue(((ViewGroup) item.findViewById(R.id.native_ad_content_image_area)).getChildAt(0) instanceof MaxAdView);
        assertEquals(View.GONE, item.findViewById(R.id.native_ad_title).getVisibility());
        assertTrue(tracked("max_ofm_native_unit"));
    }

    @Test
    public void anExpressAdWithoutAMediaViewShowsItsMainImage() {
        ToponNativeAdRender render = new ToponNativeAdRender(game);
        View item = render.createView(game);
        // The proxy answers isNativeExpress with true, every String getter with an empty string
        // and anything else with null, so no media view exists. The renderer then puts an
        // ATNativeImageView for the main image into the image area.
        render.renderAdView(item, (OfmFeedInfo) Proxy.newProxyInstance(OfmFeedInfo.class.getClassLoader(), new Class<?>[]{OfmFeedInfo.class},
                (proxy, method, args) -> method.getName().equals("isNativeExpress") ? Boolean.TRUE : method.getReturnType() == String.class ? "" : null));
        assertTrue(((ViewGroup) item.findViewById(R.id.native_ad_content_image_area)).getChildAt(0) instanceof ATNativeImageView);
    }

    @Test
    public void splashShowsThroughMaxUntilDismissed() {
        List<String> calls = new ArrayList<>();
        // The splash is shown inside bannerTop; its listener must see only onAdShow and then
        // onSkip.
        QfqAdSdk.getAdManager().createSplashAdLoader(new QfqAdSlot.Builder().adCode("qfq_splash_ad").build(), game)
                .loadSplashAd(game.findViewById(R.id.bannerTop), recorder(QfqSplashAdLoader.SplashAdListener.class, calls));
        assertTrue(host.waitFor(() -> calls.contains("onSkip"), 15));
        assertEquals("[onAdShow, onSkip]", calls.toString());
        assertTrue(tracked("max_ofm_splash_unit"));
    }

    @Test
    public void showReportsReachTheOfmServer() throws Exception {
        game.ShowAd(FULL_SCREEN);
        // A single show must yield exactly one DA event with id 1004654 and one TK entry with slot
        // 4; both name the MAX inter unit, and the event carries the Ofm app id.
        assertTrue(host.waitFor(() -> received(StandInServers.ofm.daEvents, "event_id", "1004654").size() == 1
                && received(StandInServers.ofm.tkItems, "tk_slot", "4").size() == 1, 15));
        JSONObject show = received(StandInServers.ofm.daEvents, "event_id", "1004654").get(0);
        assertEquals("max_ofm_inter_unit", show.getString("value2"));
        assertEquals("ofm_app_1001", show.getString("app_id"));
        assertEquals("max_ofm_inter_unit", received(StandInServers.ofm.tkItems, "tk_slot", "4").get(0).getString("ad_source_id"));
    }

    @Test
    public void eachBannerInTheBottomContainerCountsARequestAndAnImpressionInTheDatabase() throws Exception {
        game.BannerAdShow();
        // Each BannerAdShow yields one TK entry with slot 13, and the first banner placed in the
        // bottom container is a MaxAdView.
        assertTrue(host.waitFor(() -> received(StandInServers.ofm.tkItems, "tk_slot", "13").size() == 1, 15));
        assertTrue(((ViewGroup) game.findViewById(R.id.bannerBottom)).getChildAt(0) instanceof MaxAdView);
        game.BannerAdShow();
        assertTrue(host.waitFor(() -> received(StandInServers.ofm.tkItems, "tk_slot", "13").size() == 2, 15));
        List<JSONObject> impressions = received(StandInServers.ofm.tkItems, "tk_slot", "13");
        // The second entry's impression and request counts are each one higher than the first's,
        // so the counts build up per unit; two DA events of stage ofm_pl_banner follow.
        assertEquals(impressions.get(0).getInt("impression_count") + 1, impressions.get(1).getInt("impression_count"));
        assertEquals(impressions.get(0).getInt("request_count") + 1, impressions.get(1).getInt("request_count"));
        assertTrue(host.waitFor(() -> received(StandInServers.ofm.daEvents, "stage", "ofm_pl_banner").size() == 2, 10));
    }

    /** The first init the day before the last spring-forward of a zone that keeps daylight saving. */
    @Test
    public void daysSinceTheFirstInitCountTheCalendarDaysAcrossASpringForward() {
        // TimeZone.setDefault changes the whole JVM, so the default is saved here and restored in
        // finally.
        TimeZone defaultZone = TimeZone.getDefault();
        ZoneId zone = ZoneId.of("America/New_York");
        // The last transition must be a gap, a spring-forward. When New York's last one was the
        // autumn overlap, Sydney's is used, since the two change clocks in opposite halves of the
        // year.
        if (!zone.getRules().previousTransition(Instant.now()).isGap()) {
            zone = ZoneId.of("Australia/Sydney");
        }
        try {
            TimeZone.setDefault(TimeZone.getTimeZone(zone));
            // One day before the transition, so the span contains the 23-hour day. For example,
            // from 02:00 that day to 01:30 two days later is 46.5 hours: one 24-hour period, but
            // two calendar days, so the expected count is 3.
            Instant firstInit = zone.getRules().previousTransition(Instant.now()).getInstant().minus(1, ChronoUnit.DAYS);
            // The first-init time is written into the Ofm prefs under OFM_INIT_TIME before
            // refreshInitDays reads it back.
            PrefsUtil.putLong(ConfigManager.getInstance().getContext(), Constants.PREFS_NAME, "OFM_INIT_TIME", firstInit.toEpochMilli());
            SdkConfig sdkConfig = ConfigManager.getInstance().getAppConfig();
            sdkConfig.refreshInitDays();
            // The +1 makes the day of the first init count as day 1.
            assertEquals(ChronoUnit.DAYS.between(firstInit.atZone(zone).toLocalDate(), LocalDate.now(zone)) + 1,
                    sdkConfig.getDaysSinceInit());
        } finally {
            TimeZone.setDefault(defaultZone);
        }
    }

    /**
     * The Ofm app switched to one the server doesn't know: without an app config, an ad loaded before
     * still sends its TK entry where the user's upload level lets it, and not where it doesn't.
     */
    @Test
    public void withoutAnAppConfigTheUploadLevelDecidesWhetherTkEntriesGoOut() {
        List<String> calls = new ArrayList<>();
        OfmInterstitial interstitial = new OfmInterstitial(game, "ofm_pl_inter");
        interstitial.setAdListener(recorder(OfmInterstitialListener.class, calls));
        // The interstitial is loaded while the original Ofm app is active, before the switch.
        interstitial.load(null);
        assertTrue(host.waitFor(() -> calls.contains("onInterstitialAdLoaded"), 15));
        OfmSDK.initSDK(game, "ofm_app_gone", "ofm_key_gone", "", null);
        AdConsentSettings consent = AdConsentSettings.getInstance(game);
        // A disabled level makes shouldUpload false; the level is enabled again before the show,
        // and the TK entry must then go out under ofm_app_gone.
        consent.setUploadDataLevel(AdConsentSettings.LEVEL_DISABLED);
        assertFalse(consent.shouldUpload());
        consent.setUploadDataLevel(AdConsentSettings.LEVEL_ENABLED);
        interstitial.show(game);
        assertTrue(host.waitFor(() -> received(StandInServers.ofm.tkItems, "app_id", "ofm_app_gone").stream()
                .anyMatch(item -> "4".equals(item.optString("tk_slot"))), 15));
    }

    @Test
    public void aBannerDestroyedBeforeItsFirstLoadEndsAnswersNothing() {
        // An init manager of the test's own, so the adapter is set up outside the mediation.
        MaxOfmInitManager initManager = new MaxOfmInitManager();
        initManager.initSDK(game);
        List<String> calls = new ArrayList<>();
        MaxOfmBannerAdapter adapter = new MaxOfmBannerAdapter();
        adapter.setUp(initManager, "max_ofm_banner_unit", recorder(OfmAdapterLoadListener.class, calls));
        adapter.loadMediationAd(game, new HashMap<>(), new HashMap<>(), new HashMap<>());
        // destroy comes right after the load starts, and idle runs the pending work. No listener
        // call may arrive, and the adapter stays not ready.
        adapter.destroy();
        host.idle();
        assertEquals("[]", calls.toString());
        assertFalse(adapter.isAdReady());
    }

    /** Whether a TK entry of the MAX unit reached the Ofm stand-in: its ad came through the Ofm mediation. */
    private boolean tracked(String unit) {
        return host.waitFor(() -> !received(StandInServers.ofm.tkItems, "ad_source_id", unit).isEmpty(), 10);
    }

    /**
     * Keeps items whose value for the key, read through optString, equals value exactly. optString
     * turns a numeric value into its text, so a tk_slot stored as 4 matches "4", while a missing
     * key gives an empty string and matches no non-empty value.
     */
    private static List<JSONObject> received(List<JSONObject> items, String key, String value) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject item : items) {
            if (value.equals(item.optString(key))) {
                found.add(item);
            }
        }
        return found;
    }
}
