/*
 * Checks the click rule for a MAX interstitial: a served rule with singleAdSourceQty 2 makes the
 * second click on that ad finish the activity on top.
 */
package com.tortaren.sdk.tool.adapter;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.tortaren.sdk.tool.model.QfqEventReporter;
import com.unity3d.player.GameSession;
import com.unity3d.player.MainAdsActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdClickRuleTest extends GameSession {

    @Override
    protected void serve(JSONObject model) throws Exception {
        // Adds a rule for ad type 5 on the max_inter_unit source of the AppLovin platform before
        // the config is served.
        model.getJSONArray("platformRuleGroup").put(new JSONObject("{\"adType\":5,\"advertId\":\"max_inter_unit\","
                + "\"channel\":\"max_un\",\"platformName\":\"AppLovin\",\"ruleTime\":60,\"ruleFrequency\":9,\"totalFrequency\":50,"
                + "\"totalClicks\":9,\"singleAdSourceQty\":2,\"singleAdSourceMaxQty\":1000}"));
    }

    /** From the rule's single-source count on, a click on the ad finishes the screen on top (the ad). */
    @Test
    public void clicksPastTheRulesCountCloseTheTopScreen() {
        // A local subclass exists only to call handleSkip with this rule's advert id and platform
        // name.
        class ShownAd extends AdLoaderBase {
            ShownAd() {
                super(null, null, game, false);
                eventReporter = QfqEventReporter.create();
            }

            void click() {
                handleSkip(false, "max_inter_unit", "AppLovin");
            }
        }
        Activity ad = host.start(MainAdsActivity.class);
        ShownAd shown = new ShownAd();
        // First click: count 1 is below singleAdSourceQty 2, so the ad screen stays; the second
        // click reaches 2 and finishes it.
        shown.click();
        assertFalse(ad.isFinishing());
        shown.click();
        assertTrue(ad.isFinishing());
    }
}
