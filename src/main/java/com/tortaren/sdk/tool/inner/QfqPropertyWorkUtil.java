/*
 * Static and instance wrappers that forward coin and cash changes, syncs and balance reads to the
 * MemberAssetManager singleton. The GAME_COIN_TYPE constants are the values offered for the
 * gameCoinType arguments, which pass straight through.
 */
package com.tortaren.sdk.tool.inner;

import com.tortaren.sdk.tool.manager.MemberAssetManager;

public class QfqPropertyWorkUtil {

    public static final int GAME_COIN_TYPE_ONE = 1;
    public static final int GAME_COIN_TYPE_TWO = 2;

    /**
     * Only the two sync methods are instance methods, so they need an instance while the rest are
     * called statically; forceAsync passes straight through.
     */
    public void syncCoinWithService(boolean forceAsync) {
        MemberAssetManager.getInstance().scheduleCoinUpload(forceAsync);
    }

    public void syncCashWithService(boolean forceAsync) {
        MemberAssetManager.getInstance().scheduleCashUpload(forceAsync);
    }

    public static void deductCoinWork(double amount, String type, int gameCoinType) {
        MemberAssetManager.getInstance().consumeCoin(amount, type, gameCoinType);
    }

    public static void addCoinWork(double amount, String type, int gameCoinType) {
        MemberAssetManager.getInstance().addCoin(amount, type, gameCoinType);
    }

    public static void deductCashWork(double amount, String type) {
        MemberAssetManager.getInstance().deductCash(amount, type);
    }

    public static void addCashWork(double amount, String type) {
        MemberAssetManager.getInstance().addCash(amount, type);
    }

    public static void syncMemberAsset() {
        MemberAssetManager.getInstance().refreshAll();
    }

    public static double getPropertyCash() {
        return MemberAssetManager.getInstance().getTotalCash();
    }

    public static double getPropertyCoin(int gameCoinType) {
        return MemberAssetManager.getInstance().getCoinAmount(gameCoinType);
    }

}
