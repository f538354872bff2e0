/*
 * Checks that both Gloading adapters reuse the overlay view handed back to them, hiding it for
 * status 2 and showing it again for status 1.
 */
package com.tortaren.sdk.tool.view;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.billy.android.loading.Gloading;
import com.unity3d.player.GameSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The loading overlays Gloading lays over a screen while an ad loads. */
@RunWith(RobolectricTestRunner.class)
public class LoadingOverlayTest extends GameSession {

    /** Gloading hands the view back for each status: hidden on success, it shows for the next loading. */
    @Test
    public void bothOverlaysShowAgainForTheNextLoading() {
        // The holder wraps the game activity from GameSession and is shared by both adapters.
        Gloading.Holder holder = Gloading.getDefault().wrap(game);
        for (Gloading.Adapter adapter : new Gloading.Adapter[]{new GlobalAdapter(), new GlobalAdapterSelf()}) {
            // A null convertView makes the adapter build the overlay; the calls below pass that
            // view back so the same instance is reused.
            View overlay = adapter.getView(holder, null, 1);
            assertEquals(View.GONE, adapter.getView(holder, overlay, 2).getVisibility());
            assertEquals(View.VISIBLE, adapter.getView(holder, overlay, 1).getVisibility());
        }
    }
}
