/*
 * Serves a config whose first platform has an empty reward unit and whose positions carry no
 * max_un, then requests a reward video. The load ends in the loader's error path: onError is
 * reported, a toast is shown and no OnAdShow reaches the game.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A reward video whose MAX unit the config leaves empty: the network never fills it. */
@RunWith(RobolectricTestRunner.class)
public class GameAdErrorTest extends GameSession {

    @Override
    protected void serve(JSONObject model) throws Exception {
        // With the first platform's reward unit empty, the network has nothing to fill.
        model.getJSONArray("platform").getJSONObject(0).put("reward", "");
        model.remove("platformRuleGroup");
        JSONArray positions = model.getJSONArray("position");
        for (int i = 0; i < positions.length(); i++) {
            positions.getJSONObject(i).remove("max_un");
        }
    }

    @Test
    public void aLoadThatKeepsFailingEndsInTheLoadersErrorPathAfterItsRetries() {
        // The preload's failure is reported through the RewardAd sensors event before the game
        // asks for a show; the 60-second limit leaves room for the loader's retries.
        assertTrue(host.waitFor(() -> sensors("RewardAd", "RewardAdError"), 60));
        game.ShowAd("{\"adType\":4,\"codeId\":\"qfq_reward_ad\"}");
        assertTrue(host.waitFor(() -> reported("QFQRewardVideoAd", "onError"), 60));
        // The toast text is compared exactly, including its spacing and punctuation.
        assertEquals("Loading video failed.please try again later!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, count("OnAdShow"));
    }
}
