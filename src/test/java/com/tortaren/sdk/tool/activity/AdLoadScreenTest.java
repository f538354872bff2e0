/*
 * Follows loadFullScreenToNew for an interstitial code: the loading screen starts with its spinner
 * visible, the ad shows and closes, the game activity is started again and a new full-screen ad
 * ends up cached.
 */
package com.tortaren.sdk.tool.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.tortaren.sdk.R;
import com.tortaren.sdk.tool.QfqAdSdk;
import com.tortaren.sdk.tool.QfqFullScreenAdLoader;
import com.tortaren.sdk.tool.model.QfqAdSlot;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The ad-loading screen of loadFullScreenToNew: a spinner while the ad loads, the ad, the game again and the next ad cached. */
@RunWith(RobolectricTestRunner.class)
public class AdLoadScreenTest extends WebPageSession {

    @Test
    public void aFullScreenAdShowsOverTheLoadingScreenThenTheGameComesBack() {
        List<String> calls = new ArrayList<>();
        QfqAdSdk.getAdManager().loadFullScreenToNew(new QfqAdSlot.Builder().adCode("qfq_inter_ad").build(), game,
                recorder(QfqFullScreenAdLoader.FullScreenAdListener.class, calls));
        // loadFullScreenToNew starts the loading screen through an intent; open builds the screen
        // from that intent.
        QfqAdLoadActivity loading = open(QfqAdLoadActivity.class);
        assertEquals(View.VISIBLE, loading.findViewById(R.id.qfqAdAnimaLoading).getVisibility());
        assertTrue(host.waitFor(() -> calls.contains("onAdClose"), 10));
        // Exactly these two callbacks in this order; any extra callback would show up in the
        // recorded list.
        assertEquals("[onAdShow, onAdClose]", calls.toString());
        // The next activity started after the loading screen is the game again.
        assertEquals(UnityPlayerActivity.class.getName(), shadowOf(host.application()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(host.waitFor(game::IsCacheFullScreenAd, 10));
    }
}
