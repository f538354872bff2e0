/*
 * Checks the rules AdSelector applies: the weighted channel pick for a position, the cached entry
 * it hands back, the daily video counters that DailyAdCounter resets, and the per-unit show and
 * click caps from the platform rules. serve adds three pop-up positions and two AppLovin rules to
 * the served model before the session starts. Tests call AdSelector statically and remove each
 * picked entry, so the next pick is not the cached one.
 */
package com.tortaren.sdk.tool.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.tencent.mmkv.MMKV;
import com.tortaren.sdk.tool.manager.QfqSdkCore;
import com.tortaren.sdk.tool.model.QfqAdInfo;
import com.unity3d.player.GameSession;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

/** The rules the ads rest on: the weighted channel pick, the daily counters, the show and click caps. */
@RunWith(RobolectricTestRunner.class)
public class AdRulesTest extends GameSession {

    @Override
    protected void serve(JSONObject model) throws Exception {
        // "split" gives both channels weight 1, "pop_list" gives max_un a comma list of ids and
        // topon_un weight 0, and "pop_plain" has no priority at all.
        model.getJSONArray("position").put(new JSONObject("{\"code\":\"split\",\"type\":3,\"max_un\":\"max_pop_unit\","
                + "\"topon_un\":\"ofm_pl_pop\",\"priority\":{\"type\":3,\"max_un\":1,\"topon_un\":1}}"))
                .put(new JSONObject("{\"code\":\"pop_list\",\"type\":3,\"max_un\":\"max_pop_a,max_pop_b\",\"priority\":{\"type\":3,\"max_un\":1,\"topon_un\":0}}"))
                .put(new JSONObject("{\"code\":\"pop_plain\",\"type\":3,\"max_un\":\"max_pop_unit\"}"));
        // max_inter_unit (adType 5) allows 2 shows per rule window of 60 and 2 clicks;
        // max_mrec_unit (adType 0) has totalFrequency 1, so a single show uses it up.
        model.getJSONArray("platformRuleGroup")
                .put(new JSONObject("{\"adType\":5,\"advertId\":\"max_inter_unit\",\"channel\":\"max_un\",\"platformName\":\"AppLovin\","
                        + "\"ruleTime\":60,\"ruleFrequency\":2,\"totalFrequency\":50,\"totalClicks\":2,\"singleAdSourceQty\":2,\"singleAdSourceMaxQty\":1000}"))
                .put(new JSONObject("{\"adType\":0,\"advertId\":\"max_mrec_unit\",\"channel\":\"max_un\",\"platformName\":\"AppLovin\","
                        + "\"ruleTime\":0,\"ruleFrequency\":9,\"totalFrequency\":1,\"totalClicks\":9,\"singleAdSourceQty\":9,\"singleAdSourceMaxQty\":1000}"));
    }

    @Test
    public void channelsArePickedByWeightAndAZeroWeightNever() {
        Set<String> picked = new HashSet<>();
        // If picks follow the equal weights, 60 picks all landing on one channel has a chance of 2
        // × 0.5^60, so seeing both channels is all but certain.
        for (int i = 0; i < 60; i++) {
            QfqAdInfo ad = AdSelector.getAdInfo("split", 3);
            picked.add(ad.getChannel());
            // Without the removal the cached entry would come back on every call, as the next test
            // shows, and only one channel would ever be seen.
            AdSelector.removeAdInfo(ad);
        }
        assertEquals(2, picked.size());
        for (int i = 0; i < 20; i++) {
            // This position comes from the base served model; all 20 picks must land on topon_un.
            QfqAdInfo ad = AdSelector.getAdInfo("preload_topon_inter", 5);
            assertEquals("topon_un", ad.getChannel());
            AdSelector.removeAdInfo(ad);
        }
    }

    @Test
    public void aCachedEntryServesAPositionWithAnIdListAndOneWithoutPriority() {
        QfqAdInfo ad = AdSelector.getAdInfo("pop_list", 3);
        // The first id of the comma list is the one picked.
        assertEquals("max_pop_a", ad.getAdId());
        // While the entry stays cached, the same object is returned again for type 3, even for
        // pop_plain, which has no priority.
        assertSame(ad, AdSelector.getAdInfo("pop_list", 3));
        assertSame(ad, AdSelector.getAdInfo("pop_plain", 3));
        // Drops the cached entry so later picks of type 3 start fresh.
        AdSelector.removeAdInfo(ad);
    }

    @Test
    public void videoCountersStartAgainOnANewDay() {
        // The first check sets the day mark, so the second check on the same day keeps the counts.
        DailyAdCounter.resetAdCountersIfNeeded(QfqSdkCore.getInstance().getAdConfigModel());
        AdSelector.increaseVideoCount(4);
        AdSelector.increaseVideoCount(4);
        DailyAdCounter.resetAdCountersIfNeeded(QfqSdkCore.getInstance().getAdConfigModel());
        // Same day, so both increments are kept: 2.
        assertEquals(2, AdSelector.getVideoCount(4));
        // Setting QFQ_AD_INDEX_TIME to a moment just passed makes the next check reset, so the key
        // is read as the time a reset falls due.
        MMKV.defaultMMKV().encode("QFQ_AD_INDEX_TIME", System.currentTimeMillis() - 1);
        DailyAdCounter.resetAdCountersIfNeeded(QfqSdkCore.getInstance().getAdConfigModel());
        assertEquals(0, AdSelector.getVideoCount(4));
    }

    @Test
    public void anAdUnitIsHeldBackAtItsWindowCapAndAtItsTotalCap() {
        assertEquals("max_inter_unit", AdSelector.getAvailableAdvertId("max_un", 5));
        AdSelector.recordRuleShow("max_inter_unit", "AppLovin", "max_inter_unit");
        // One show of the two allowed in the window: the unit is still offered.
        assertEquals("max_inter_unit", AdSelector.getAvailableAdvertId("max_un", 5));
        AdSelector.recordRuleShow("max_inter_unit", "AppLovin", "max_inter_unit");
        // The second show reaches ruleFrequency 2, so no id is offered for channel max_un and type
        // 5.
        assertNull(AdSelector.getAvailableAdvertId("max_un", 5));

        assertEquals("max_mrec_unit", AdSelector.getAvailableAdvertId("max_un", 0));
        AdSelector.recordRuleShow("max_mrec_unit", "AppLovin", "max_mrec_unit");
        // ruleTime 0 and ruleFrequency 9 don't matter here: totalFrequency 1 holds the unit back
        // after one show.
        assertNull(AdSelector.getAvailableAdvertId("max_un", 0));
    }

    @Test
    public void theClickCapIsReportedWhenReached() {
        AdSelector.recordRuleShow("max_inter_unit", "AppLovin", "max_inter_unit");
        // totalClicks is 2: the first click returns false and the second, reaching the cap,
        // returns true.
        assertFalse(AdSelector.recordRuleClick("max_inter_unit", "AppLovin", "max_inter_unit"));
        assertTrue(AdSelector.recordRuleClick("max_inter_unit", "AppLovin", "max_inter_unit"));
    }
}
