/*
 * Runs the game session against the Ofm server with a copy of app ofm_app_1001 whose logger config
 * has tk_sw set to 0. It then checks that showing an ad still reports its da event for that app,
 * while no tk item for that app reaches the server.
 */
package com.velrenia;

import static org.junit.Assert.assertTrue;

import com.unity3d.player.GameSession;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServers;

/** The topon_un channel's Ofm app with tk_sw off in its served config. */
@RunWith(RobolectricTestRunner.class)
public class OfmTkSwitchTest extends GameSession {

    @Override
    protected void serve(JSONObject model) throws Exception {
        // Parsing the string form gives a separate object, so setting tk_sw below leaves
        // ofm_app_1001's own config untouched.
        JSONObject app = new JSONObject(StandInServers.ofm.apps.getJSONObject("ofm_app_1001").toString());
        app.getJSONObject("config").getJSONObject("logger").put("tk_sw", 0);
        StandInServers.ofm.apps.put("ofm_app_tk_off", app);
        // Points the platform entry at index 1 to the copy, so the session runs under the tk-off
        // app id.
        model.getJSONArray("platform").getJSONObject(1).put("id", "ofm_app_tk_off");
    }

    @Test
    public void anAdShownSendsItsDaEventsButNoTkEntry() {
        game.ShowAd("{\"adType\":2,\"codeId\":\"preload_topon_inter\"}");
        // The da event proves the ad was shown and reported before the tk list is checked.
        assertTrue(host.waitFor(() -> StandInServers.ofm.daEvents.stream().anyMatch(event ->
                "1004665".equals(event.optString("event_id")) && "ofm_app_tk_off".equals(event.optString("app_id"))), 15));
        assertTrue(StandInServers.ofm.tkItems.stream().noneMatch(item -> "ofm_app_tk_off".equals(item.optString("app_id"))));
    }
}
