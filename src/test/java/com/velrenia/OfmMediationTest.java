package com.velrenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.applovin.mediation.ads.MaxAdView;
import com.tortaren.sdk.tool.QfqAdSdk;
import com.tortaren.sdk.tool.QfqSplashAdLoader;
import com.tortaren.sdk.tool.model.QfqAdSlot;
import com.unity3d.player.GameSession;
import com.unity3d.player.R;
import com.velrenia.core.api.OfmSDK;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServers;
import standin.UnityHost;

/** The game's ads with the Qfq config's channel set to topon_un: through the Ofm mediation and its MAX adapters. */
@RunWith(RobolectricTestRunner.class)
public class OfmMediationTest extends GameSession {
    private static final String FULL_SCREEN = "{\"adType\":2,\"codeId\":\"preload_topon_inter\"}";

    @Override
    protected void serve(JSONObject model) throws Exception {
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
        assertTrue(host.waitFor(() -> OfmSDK.getCurrentMediationId() == 4, 10));
        assertTrue(OfmSDK.getCurrentMediationConfig().contains("max_ofm_banner_unit"));
    }

    @Test
    public void fullScreenVideoPlaysThroughMax() throws Exception {
        game.ShowAd(FULL_SCREEN);
        assertTrue(host.waitFor(() -> UnityHost.lastMessage("OnShowAdFinished") != null, 15));
        List<String> methods = new ArrayList<>();
        for (String[] message : UnityHost.messages()) {
            methods.add(message[1]);
        }
        assertTrue(methods.indexOf("OnAdShow") < methods.indexOf("OnShowAdFinished"));
        assertEquals("ofm_pl_inter", new JSONObject(UnityHost.lastMessage("OnShowAdFinished")).getString("data"));
    }

    @Test
    public void formatsTheConfigHasNoAdapterForEndInALoadError() throws Exception {
        List<String> splashErrors = new ArrayList<>();
        QfqAdSdk.getAdManager().createSplashAdLoader(new QfqAdSlot.Builder().adCode("qfq_splash_ad").build(), game)
                .loadSplashAd(game.findViewById(R.id.bannerTop), new QfqSplashAdLoader.SplashAdListener() {
                    @Override public void onError(int code, String message, String extra) { splashErrors.add(code + " " + message); }
                    @Override public void onAdShow() { }
                    @Override public void onAdClicked() { }
                    @Override public void onSkip() { }
                    @Override public void onTimeout() { }
                });
        game.NativeAdShow();
        game.ShowAd("{\"adType\":4,\"codeId\":\"preload_topon_rv\"}");
        assertTrue(host.waitFor(() -> ShadowToast.showedToast("Loading video failed.please try again later!"), 40));
        assertTrue(splashErrors.get(0).startsWith("12100 errCode:-1002,"));
        assertTrue(ShadowToast.showedToast("加载广告别发生错误: 12000, errCode:-1002,errMsg:No adapter for placement ofm_pl_native: the app config names no Native adapter,errPlatformCode:,errPlatformMsg:"));
    }

    @Test
    public void showReportsReachTheOfmServer() throws Exception {
        game.ShowAd(FULL_SCREEN);
        assertTrue(host.waitFor(() -> received(StandInServers.ofm.daEvents, "event_id", "1004654").size() == 1
                && received(StandInServers.ofm.tkItems, "tk_slot", "4").size() == 1, 15));
        JSONObject show = received(StandInServers.ofm.daEvents, "event_id", "1004654").get(0);
        assertEquals("max_ofm_inter_unit", show.getString("value2"));
        assertEquals("ofm_app_1001", show.getString("app_id"));
        assertEquals("max_ofm_inter_unit", received(StandInServers.ofm.tkItems, "tk_slot", "4").get(0).getString("ad_source_id"));
    }

    @Test
    public void eachBannerInTheBottomContainerCountsAnImpressionInTheDatabase() throws Exception {
        game.BannerAdShow();
        assertTrue(host.waitFor(() -> received(StandInServers.ofm.tkItems, "tk_slot", "13").size() == 1, 15));
        assertTrue(((ViewGroup) game.findViewById(R.id.bannerBottom)).getChildAt(0) instanceof MaxAdView);
        game.BannerAdShow();
        assertTrue(host.waitFor(() -> received(StandInServers.ofm.tkItems, "tk_slot", "13").size() == 2, 15));
        List<JSONObject> impressions = received(StandInServers.ofm.tkItems, "tk_slot", "13");
        assertEquals(impressions.get(0).getInt("impression_count") + 1, impressions.get(1).getInt("impression_count"));
    }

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
