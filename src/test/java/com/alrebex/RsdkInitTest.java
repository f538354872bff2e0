/*
 * Starts a game session with the served config and checks that RSDK ends up initialised, that
 * events 100001 and 100002 reached the server's event list, and that AppContextTracker holds the
 * application and the game activity.
 */
package com.alrebex;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.unity3d.player.GameSession;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServers;

/** RSDK init as QfqSdkCore.initRoulax runs it, with the keys of the served interactive config. */
@RunWith(RobolectricTestRunner.class)
public class RsdkInitTest extends GameSession {

    @Test
    public void theConfiguredKeysInitTheSdkAndTheInitIsReported() throws Exception {
        // Init finishes asynchronously, so the test polls for event 100002 before any other
        // assertion.
        assertTrue(host.waitFor(() -> event("100002") != null, 10));
        assertTrue(RSDK.getInstance().isInitialized());
        assertTrue(event("100001") != null);
        assertSame(host.application(), AppContextTracker.getInstance().getContext());
        assertSame(game, AppContextTracker.getInstance().getActivity());
    }

    /**
     * Returns the first received event whose event_id matches, or null; RsdkRefusalTest uses it
     * too.
     */
    static JSONObject event(String id) {
        for (JSONObject event : StandInServers.rsdk.events) {
            if (id.equals(event.optString("event_id"))) {
                return event;
            }
        }
        return null;
    }
}
