/*
 * Checks that when the served model lacks the three interactive keys, each getter hands the game
 * an empty JSON array rather than null or an error.
 */
package com.tortaren.sdk.tool.adapter;

import static org.junit.Assert.assertEquals;

import com.unity3d.player.GameSession;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InteractiveConfigAbsentTest extends GameSession {

    @Override
    protected void serve(JSONObject model) throws Exception {
        // All three keys are removed, so none of the getters finds its config.
        model.remove("interactiveConfig");
        model.remove("newInteractiveConfig");
        model.remove("newInteractiveEntrance");
    }

    @Test
    public void withoutInteractiveConfigsTheGameGetsEmptyArrays() {
        assertEquals("[]", game.GetOkeySpinConfig());
        assertEquals("[]", game.GetInteractiveConfig());
        assertEquals("[]", game.GetInteractiveEntrance());
    }
}
