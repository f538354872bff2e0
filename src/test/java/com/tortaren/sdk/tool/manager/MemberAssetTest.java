/*
 * Drives the member's coin and cash through QfqPropertyWorkUtil's static work calls. It checks
 * local balances at once and checks the uploads later, through the exact log lines under tag b
 * that the upload jobs write. The first test covers accepted changes, a refused overdraft and a
 * resync from the server. The second checks that many coin jobs running together lose no
 * increment. Both rely on GameSession having logged the member in before each test.
 */
package com.tortaren.sdk.tool.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tortaren.sdk.tool.inner.QfqPropertyWorkUtil;
import com.unity3d.player.GameSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Member assets: kept locally first, then uploaded to the member's totals on the Qfq API. */
@RunWith(RobolectricTestRunner.class)
public class MemberAssetTest extends GameSession {
    /**
     * ONE and TWO keep separate balances, and the second test counts only in TWO.
     */
    private static final int ONE = QfqPropertyWorkUtil.GAME_COIN_TYPE_ONE;
    private static final int TWO = QfqPropertyWorkUtil.GAME_COIN_TYPE_TWO;
    /**
     * syncCoinWithService is an instance method while the other work calls are static, hence this
     * one instance.
     */
    private final QfqPropertyWorkUtil work = new QfqPropertyWorkUtil();

    @Test
    public void rewardsAndDeductionsReachTheMembersTotalsAndOneBeyondTheBalanceIsRefused() {
        QfqPropertyWorkUtil.addCoinWork(30, "level", ONE);
        QfqPropertyWorkUtil.deductCoinWork(10, "shop", ONE);
        QfqPropertyWorkUtil.addCashWork(2.5, "task");
        // 30 added minus 10 deducted gives the local 20 before any upload. Cash uploads and
        // answers 0 on its own, while coin waits for the explicit sync below.
        assertTrue(host.waitFor(() -> QfqPropertyWorkUtil.getPropertyCoin(ONE) == 20 && answered("CashUploadJob onResponse: 0") == 1, 10));
        work.syncCoinWithService(false);
        assertTrue(host.waitFor(() -> answered("CoinUploadJob onResponse: 0") == 1, 10));

        // Deducting 50 from 20 is not refused locally, so the balance becomes -30. Only the server
        // refuses, answering 104 for coin and also for cash, where 2.5 minus 4 would go below
        // zero.
        QfqPropertyWorkUtil.deductCoinWork(50, "shop", ONE);
        QfqPropertyWorkUtil.deductCashWork(4, "withdraw");
        assertTrue(host.waitFor(() -> QfqPropertyWorkUtil.getPropertyCoin(ONE) == -30, 10));
        work.syncCoinWithService(false);
        assertTrue(host.waitFor(() -> answered("CoinUploadJob onResponse: 104") == 1 && answered("CashUploadJob onResponse: 104") == 1, 10));

        // syncMemberAsset replaces the local balances with the server's totals, which kept only
        // the accepted changes. No log line marks its end, hence the fixed two-second wait.
        QfqPropertyWorkUtil.syncMemberAsset();
        host.waitSeconds(2);
        assertEquals(20, QfqPropertyWorkUtil.getPropertyCoin(ONE), 0);
        assertEquals(2.5, QfqPropertyWorkUtil.getPropertyCash(), 0);
    }

    @Test
    public void coinChangesMadeTogetherAreAllKeptThoughTheQueueRunsThemSideBySide() {
        // Forty increments of 1 are queued without waiting, so the CoinJobs run side by side; a
        // lost update would leave fewer than 40.
        for (int i = 0; i < 40; i++) {
            QfqPropertyWorkUtil.addCoinWork(1, "level", TWO);
        }
        assertTrue(host.waitFor(() -> answered("onRun: CoinJob") == 40, 10));
        // Forty onRun lines only show that each job started, so the extra second lets the last
        // writes land before the total is read.
        host.waitSeconds(1);
        assertEquals(40, QfqPropertyWorkUtil.getPropertyCoin(TWO), 0);
    }

    /**
     * Counts messages equal to the given text under tag b, so each expectation pins both the job
     * and its response code; a message with any extra text is not counted.
     */
    static long answered(String log) {
        return ShadowLog.getLogsForTag("b").stream().filter(entry -> entry.msg.equals(log)).count();
    }
}
