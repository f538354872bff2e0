/*
 * Makes every served position send reward videos to topon_un at a placement with no unit, then
 * asks the page's QFQ bridge for one. The test passes only if the page is told that the video
 * closed on MAX's unit, which shows that the failed load was passed on to the backup.
 */
package com.tortaren.sdk.tool.bridge;

import static org.junit.Assert.assertTrue;

import com.tortaren.sdk.tool.activity.QfqWebViewActivity;
import com.tortaren.sdk.tool.activity.WebPageSession;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A page's reward video that fails on its channel plays on the other one. */
@RunWith(RobolectricTestRunner.class)
public class BackupVideoTest extends WebPageSession {

    /** Reward videos on the topon_un channel, at an Ofm placement its app config has no unit for: each load there fails. */
    @Override
    protected void serve(JSONObject model) throws Exception {
        JSONArray positions = model.getJSONArray("position");
        for (int i = 0; i < positions.length(); i++) {
            // Each position gets the unitless topon_un id and weights max_un 0, topon_un 1, so the
            // first load always goes to the failing channel; every position must have a priority
            // object or getJSONObject throws.
            positions.getJSONObject(i).put("topon_un", "ofm_pl_without_unit").getJSONObject("priority").put("max_un", 0).put("topon_un", 1);
        }
    }

    @Test
    public void theBackupVideoPlaysAndThePageHearsItClose() {
        // The game opens the probe page first; open then takes the started page activity.
        game.OpenGameProbe();
        QfqWebViewActivity page = open(QfqWebViewActivity.class);
        WebAdJsBridge qfq = bridge(page, "QFQ");
        qfq.showVideoAdWithType(4, "qfq_reward_ad", "{\"actionId\":\"a1\",\"taskId\":\"t1\"}");
        // the topon_un load fails, the backup plays on MAX's unit and the page hears it close
        assertTrue(host.waitFor(() -> loaded(page).equals("javascript:onVideoAdClose(\"max_rv_unit\")"), 60));
    }
}
