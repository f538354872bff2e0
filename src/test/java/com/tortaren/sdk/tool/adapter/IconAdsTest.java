/*
 * Exercises the game's icon and interactive ads against a served interactiveConfig whose fourth
 * entry has a URL with its own query. loadIconAD's second argument picks the platform: 0 and 1 put
 * a view in the container, 2 and 3 cannot, and 3 without a container opens its URL. Rewards from
 * loadOkspinSpace reaching the game and the configs the game reads as JSON are checked too.
 */
package com.tortaren.sdk.tool.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import com.adfly.sdk.interactive.InteractiveAdView;
import com.alrebex.RSDK;
import com.tortaren.sdk.tool.manager.QfqSdkCore;
import com.unity3d.player.GameSession;
import com.unity3d.player.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import standin.UnityHost;

/** The game's icon and interactive ads: loadIconAD by platform, hideIconAd, the OkSpin space, the configs. */
@RunWith(RobolectricTestRunner.class)
public class IconAdsTest extends GameSession {

    @Override
    protected void serve(JSONObject model) throws Exception {
        // The URL already has a query and an encoded slash, so the gaid must be appended with &
        // and the existing encoding kept.
        model.getJSONArray("interactiveConfig").getJSONObject(3).put("interactionUrl", "https://offers.example/wall?slot=1&ref=a%2Fb");
    }

    @Test
    public void okSpinAndAdFlyIconsShowInTheContainerAndAClickIsTracked() throws Exception {
        ViewGroup icons = game.findViewById(R.id.iconContainer);
        game.loadIconAD(icons, 0, 0);
        assertTrue(host.waitFor(() -> icons.getChildCount() == 1, 5));
        assertEquals(View.VISIBLE, icons.getVisibility());
        icons.getChildAt(0).performClick();
        // The click is reported as interactive_0 asynchronously, hence the wait.
        assertTrue(host.waitFor(() -> report("interactive_0") != null, 10));
        game.hideIconAd();
        assertEquals(0, icons.getChildCount());
        assertEquals(View.GONE, icons.getVisibility());

        game.loadIconAD(icons, 1, 0);
        host.idle();
        assertTrue(icons.getChildAt(0) instanceof InteractiveAdView);
        // The interactive view carries its widget id as content description, which ties it to the
        // configured widget.
        assertEquals("adfly_widget_1", icons.getChildAt(0).getContentDescription());
    }

    @Test
    public void roulaxAndWebIconsCannotShowInAContainerAndStopAfterFiveRetries() throws Exception {
        assertTrue(host.waitFor(() -> RSDK.getInstance().isInitialized(), 10));
        ViewGroup icons = game.findViewById(R.id.iconContainer);
        game.loadIconAD(icons, 2, 0);
        game.loadIconAD(icons, 3, 0);
        // Two platforms, each tried once and retried five times, give 2 × 6 = 12 errors.
        assertTrue(host.waitFor(() -> showErrors() == 12, 30));
        // Six more seconds with no new error show that the retries have stopped.
        host.waitSeconds(6);
        assertEquals(12, showErrors());
    }

    @Test
    public void theWebIconWithoutAContainerOpensItsConfiguredUrlWithTheGaid() {
        // With a null container, platform 3 opens its URL in a started screen instead.
        game.loadIconAD(null, 3, 0);
        host.idle();
        assertEquals("https://offers.example/wall?slot=1&ref=a%2Fb&gaid=" + QfqSdkCore.getInstance().getGaid(),
                shadowOf(game).getNextStartedActivity().getStringExtra("ext_webView_from_url"));
    }

    @Test
    public void closingTheOkSpinSpacePaysItsRewardsToTheGame() throws Exception {
        // Two sessions in a row; messages are cleared in between so the second wait sees only its
        // own message.
        for (int session = 0; session < 2; session++) {
            game.loadOkspinSpace();
            assertTrue(host.waitFor(() -> UnityHost.lastMessage("GetOkSpinReward") != null, 5));
            // 10 each time: the first session's reward was paid out, so the second query doesn't count it again
            assertEquals("10", UnityHost.lastMessage("GetOkSpinReward"));
            UnityHost.clearMessages();
        }
    }

    @Test
    public void theInteractiveConfigsReachTheGameAsJson() throws Exception {
        JSONArray icons = new JSONArray(game.GetOkeySpinConfig());
        assertEquals(4, icons.length());
        assertEquals("rsdk_icon_1", icons.getJSONObject(2).getString("placementId"));
        // The key spellings differ: placementId in GetOkeySpinConfig's entries, placementID in
        // GetInteractiveConfig's.
        assertEquals("okspin_gspace_1", new JSONArray(game.GetInteractiveConfig()).getJSONObject(0).getString("placementID"));
        assertEquals(1, new JSONArray(game.GetInteractiveEntrance()).getJSONObject(0).getInt("entranceType"));
    }

    private static long showErrors() {
        // Counts log lines under UnityIconTag that start with showIconAd,onError; other lines
        // under that tag are ignored.
        return ShadowLog.getLogsForTag("UnityIconTag").stream().filter(log -> log.msg.startsWith("showIconAd,onError")).count();
    }
}
