/*
 * Points NetworkManager at a base URL where uploads fail, then checks that coin and cash amounts
 * stay in QfqPropertyWorkUtil's totals. Once the real base URL is back, a sync delivers each
 * pending total once. The steps are paced by the MMKV keys pr_coin and pr_cash_retry, which the
 * upload jobs set and clear, and by counts of log lines from MemberAssetTest.answered. sleepUntil
 * waits on job threads without running the main looper, so answers stay queued, while host.waitFor
 * lets queued answers be handled.
 */
package com.tortaren.sdk.tool.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tencent.mmkv.MMKV;
import com.tortaren.sdk.tool.inner.QfqPropertyWorkUtil;
import com.tortaren.sdk.tool.network.NetworkManager;
import com.unity3d.player.GameSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

/** Uploads that fail stay in the member's totals and are sent again by a later sync. */
@RunWith(RobolectricTestRunner.class)
public class MemberAssetRetryTest extends GameSession {
    /**
     * Coin type used for every coin call here.
     */
    private static final int ONE = QfqPropertyWorkUtil.GAME_COIN_TYPE_ONE;
    /**
     * Instance used for the manual syncs; the add calls are static.
     */
    private final QfqPropertyWorkUtil work = new QfqPropertyWorkUtil();

    @Test
    public void failedUploadsAreKeptInTheTotalsAndDeliveredOnceTheServerIsBack() throws Exception {
        // Kept so the working server can be restored later.
        String server = NetworkManager.getInstance().getBaseUrl();
        NetworkManager.getInstance().setBaseUrl("http://127.0.0.1:9/");
        QfqPropertyWorkUtil.addCashWork(3, "task");
        // two coin uploads fail while both are in flight: their answers wait for the main looper
        for (int coins : new int[]{5, 3}) {
            QfqPropertyWorkUtil.addCoinWork(coins, "level", ONE);
            // Waits for pr_coin to appear, syncs, then waits for it to clear, so each upload is
            // taken by a job before the next add.
            sleepUntil(() -> MMKV.defaultMMKV().decodeString("pr_coin") != null);
            work.syncCoinWithService(false);
            sleepUntil(() -> MMKV.defaultMMKV().decodeString("pr_coin") == null);
        }
        // 5 + 3 = 8 coins and 3 cash stay in the totals after the failed uploads.
        assertTrue(host.waitFor(() -> QfqPropertyWorkUtil.getPropertyCoin(ONE) == 8 && QfqPropertyWorkUtil.getPropertyCash() == 3, 10));
        work.syncCashWithService(false);
        // pr_cash_retry reads as the default -1 once the sync's job has taken the retry amount.
        sleepUntil(() -> MMKV.defaultMMKV().decodeDouble("pr_cash_retry", -1) == -1);
        assertTrue(host.waitFor(() -> QfqPropertyWorkUtil.getPropertyCash() == 3, 10));

        NetworkManager.getInstance().setBaseUrl(server);
        work.syncCoinWithService(false);
        work.syncCashWithService(false);
        // Exactly one successful answer of each: the pending amounts go up as one upload each.
        assertTrue(host.waitFor(() -> MemberAssetTest.answered("CoinUploadJob onResponse: 0") == 1
                && MemberAssetTest.answered("CashUploadJob onResponse: 0") == 1, 10));
        // The totals count delivered amounts too, so they stay 8 and 3.
        assertEquals(8, QfqPropertyWorkUtil.getPropertyCoin(ONE), 0);
        assertEquals(3, QfqPropertyWorkUtil.getPropertyCash(), 0);

        // a cash upload fails, its answer held back until an auto-sync has sent the pending 3: it puts back its own 2 alone
        NetworkManager.getInstance().setBaseUrl("http://127.0.0.1:9/");
        QfqPropertyWorkUtil.addCashWork(3, "task");
        // The auto-sync of the added 3 fails and leaves 3 in pr_cash_retry.
        assertTrue(host.waitFor(() -> MMKV.defaultMMKV().decodeDouble("pr_cash_retry", 0) == 3, 10));
        // The run count is read before the next add, so the wait below sees the new job start.
        long runs = MemberAssetTest.answered("onRun: CashUploadJob");
        QfqPropertyWorkUtil.addCashWork(2, "task");
        sleepUntil(() -> MemberAssetTest.answered("onRun: CashUploadJob") > runs);
        // A fixed pause lets the upload of 2 fail against the bad URL before the real one is
        // restored.
        Thread.sleep(300);
        NetworkManager.getInstance().setBaseUrl(server);
        work.syncCashWithService(false);
        sleepUntil(() -> MMKV.defaultMMKV().decodeDouble("pr_cash_retry", -1) == -1);
        // The second success is the pending 3; then the held failure of 2 is handled and sets
        // pr_cash_retry again.
        assertTrue(host.waitFor(() -> MemberAssetTest.answered("CashUploadJob onResponse: 0") == 2
                && MMKV.defaultMMKV().decodeDouble("pr_cash_retry", -1) != -1, 10));
        // The total is cumulative: 3 earlier, then 3 and 2 here, gives 8 however each upload
        // ended.
        assertEquals(8, QfqPropertyWorkUtil.getPropertyCash(), 0);
    }

    /** Waits for the job queue's threads without running the main looper. */
    private static void sleepUntil(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 300 tries of 10 ms without failing, leaving the next assertion to catch a
        // timeout.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
    }
}
