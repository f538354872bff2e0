/*
 * Starts a host on UnityPlayerActivity and has it drive MAX through the Bigo adapter with app
 * bigo-app-1 and slot bigo-slot-1. It compares the full ordered list of callbacks the host
 * records.
 */
package vipc.quuduu.max_bigo_adapter;

import static org.junit.Assert.assertEquals;

import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import standin.UnityHost;

/** MAX's custom network adapter for Bigo, as the start's host plays MAX: each format loads and shows on Bigo. */
@RunWith(RobolectricTestRunner.class)
public class BigoMediationAdapterTest {

    @Test
    public void maxLoadsAndShowsEveryFormatThroughTheAdapter() throws Exception {
        UnityHost host = new UnityHost();
        host.start(UnityPlayerActivity.class);
        // Order matters: init reports INITIALIZING before INITIALIZED_SUCCESS, and each format
        // loads before it displays. "5 coins" is MaxReward's amount-then-label text.
        assertEquals(Arrays.asList("onCompletion INITIALIZING null", "onCompletion INITIALIZED_SUCCESS null",
                "onInterstitialAdLoaded", "onInterstitialAdDisplayed", "onInterstitialAdHidden",
                "onRewardedAdLoaded", "onRewardedAdDisplayed", "onUserRewarded 5 coins", "onRewardedAdHidden",
                "onAdViewAdLoaded FrameLayout", "onAdViewAdDisplayed"), host.maxBigo("bigo-app-1", "bigo-slot-1"));
    }
}
