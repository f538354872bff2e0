/*
 * Checks that an altered secret in the served config makes init fail: event 100003 arrives with a
 * result mentioning the wrong app_key, and RSDK stays uninitialised.
 */
package com.alrebex;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.unity3d.player.GameSession;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The settings server refuses an app key it doesn't know, and the SDK reports the failed init. */
@RunWith(RobolectricTestRunner.class)
public class RsdkRefusalTest extends GameSession {

    @Override
    protected void serve(JSONObject model) throws Exception {
        // Edits only the third interactiveConfig entry, index 2, before the model is served; the
        // other entries stay as they are.
        model.getJSONArray("interactiveConfig").getJSONObject(2).put("secret", "not_the_secret");
    }

    @Test
    public void anUnknownKeyIsRefusedAndTheFailureReported() throws Exception {
        assertTrue(host.waitFor(() -> RsdkInitTest.event("100003") != null, 10));
        assertTrue(RsdkInitTest.event("100003").getJSONObject("data").getString("result").contains("wrong app_key"));
        assertFalse(RSDK.getInstance().isInitialized());
    }
}
