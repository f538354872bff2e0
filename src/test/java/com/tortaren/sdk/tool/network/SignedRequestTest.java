/*
 * Checks that a signing secret that differs between the app and StandInServers.qfq stops the SDK
 * before any config request is recorded, and reaches the game as an OnLogin whose success is
 * false.
 */
package com.tortaren.sdk.tool.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import standin.StandInServers;
import standin.UnityHost;

/**
 * Does not extend GameSession, whose setup waits for a newly loaded config that never arrives when
 * the signature is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class SignedRequestTest {

    /** Every request is signed with the app secret; a server that holds another secret refuses the config. */
    @Test
    public void aConfigSignedWithAnotherSecretIsRefusedAndTheGameToldOfIt() throws Exception {
        UnityHost host = new UnityHost();
        // The server's secret is changed before the host starts, so the very first signed request
        // already meets the mismatch.
        StandInServers.qfq.data.getJSONObject("app").put("secret", "ANOTHER_SECRET");
        host.start(UnityPlayerActivity.class);
        assertTrue(host.waitFor(() -> UnityHost.lastMessage("OnLogin") != null, 30));

        assertFalse(new JSONObject(UnityHost.lastMessage("OnLogin")).getBoolean("success"));
        // No request on the config path is recorded, so the refusal came before the config fetch.
        assertEquals(0, Collections.frequency(StandInServers.qfq.paths, "config"));
    }
}
