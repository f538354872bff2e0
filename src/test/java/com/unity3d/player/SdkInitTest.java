/*
 * Checks that QfqAdSdk.reloadSdk calls made before the SDK init ends join that init and are each
 * answered once, and that the config is fetched from StandInServers.qfq only once. The loaded
 * config is stored in MMKV and the turn values in ConfigPrefs. Later reloads, including one made
 * from inside a success callback, are answered at once with no new fetch.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tencent.mmkv.MMKV;
import com.tortaren.sdk.tool.QfqAdSdk;
import com.tortaren.sdk.tool.QfqInitializeCallback;
import com.tortaren.sdk.tool.ads.ConfigPrefs;
import com.tortaren.sdk.tool.manager.QfqSdkCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

import standin.StandInServers;
import standin.UnityHost;

/**
 * Does not extend GameSession, so the reloads can be registered before any screen starts.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkInitTest {

    /** UnityApplication starts the init; reloads made while it runs join it, one made after answers at once. */
    @Test
    public void initFetchesTheConfigOnceForEveryoneWaitingOnIt() throws Exception {
        UnityHost host = new UnityHost();
        AtomicInteger first = new AtomicInteger();
        AtomicInteger second = new AtomicInteger();
        // Both callbacks are registered before the host starts the game, while init has not
        // finished.
        QfqAdSdk.reloadSdk(counting(first));
        QfqAdSdk.reloadSdk(counting(second));
        host.start(UnityPlayerActivity.class);
        assertTrue(host.waitFor(() -> UnityHost.lastMessage("OnLogin") != null, 30));
        // The extra two seconds give a duplicate callback or a second fetch time to appear before
        // the counts are read.
        host.waitSeconds(2);

        assertEquals(1, first.get());
        assertEquals(1, second.get());
        assertEquals(1, Collections.frequency(StandInServers.qfq.paths, "config"));
        QfqSdkCore core = QfqSdkCore.getInstance();
        // The config string the core holds equals the one persisted in MMKV's default instance
        // under QFQ_AD_INFO_367.
        assertEquals(core.getAdConfigJson(), MMKV.defaultMMKV().decodeString("QFQ_AD_INFO_367"));
        // A default of -1 tells a stored value from a missing one; the assertions pin qfq_turn to
        // 0 and qfq_ad_turn to 1.
        assertEquals(0, ConfigPrefs.getInt(host.application(), "qfq_turn", -1));
        assertEquals(1, ConfigPrefs.getInt(host.application(), "qfq_ad_turn", -1));

        AtomicInteger later = new AtomicInteger();
        // After init the answer is synchronous: the count is read right after the call, and no
        // config request is added.
        QfqAdSdk.reloadSdk(counting(later));
        assertEquals(1, later.get());
        assertEquals(1, Collections.frequency(StandInServers.qfq.paths, "config"));

        // a callback that reloads while it is being answered: the reload it makes is answered once too
        AtomicInteger nested = new AtomicInteger();
        // A reload made from inside onQfqInitSucceed must neither loop nor be dropped; nested must
        // reach exactly 1.
        QfqAdSdk.reloadSdk(new QfqInitializeCallback() {
            @Override
            public void onQfqInitSucceed() {
                QfqAdSdk.reloadSdk(counting(nested));
            }

            @Override
            public void onQfqInitFailed(String message) {
            }
        });
        assertEquals(1, nested.get());
    }

    /**
     * Only successes are counted; a failure leaves the counter unchanged, so the equality checks
     * fail.
     */
    private static QfqInitializeCallback counting(AtomicInteger succeeded) {
        return new QfqInitializeCallback() {
            @Override
            public void onQfqInitSucceed() {
                succeeded.incrementAndGet();
            }

            @Override
            public void onQfqInitFailed(String message) {
            }
        };
    }
}
