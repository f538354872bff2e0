/*
 * Tracks a member's coin balances per coin type and a cash balance, queuing local changes and
 * pushing them to the server. Coin changes are first merged by CoinJob into a JSON list stored in
 * MMKV under "pr_coin". CoinUploadJob later drains that list plus the failed-upload list
 * "pr_coin_retry", sums them per type and posts one request per type. Cash changes are posted one
 * by one by CashUploadJob; failures build up as a single double under "pr_cash_retry", which the
 * auto-sync job resends. Server replies overwrite coinMap and cash, and the getters add those
 * values to whatever is still pending locally.
 */
package com.tortaren.sdk.tool.manager;

import android.app.Application;
import android.util.Log;

import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.birbit.android.jobqueue.config.Configuration;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mmkv.MMKV;
import com.tortaren.sdk.tool.http.core.NetworkError;
import com.tortaren.sdk.tool.http.core.NetworkRequest;
import com.tortaren.sdk.tool.model.QfqAllPropertyInfo;
import com.tortaren.sdk.tool.model.QfqPropertyInfo;
import com.tortaren.sdk.tool.network.NetworkManager;
import com.tortaren.sdk.tool.ads.DeviceUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberAssetManager {
    private static final String TAG = "b";
    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a reference
     * before construction is visible.
     */
    private static volatile MemberAssetManager instance;
    /**
     * Null until initialize runs; every add, deduct and schedule method skips queuing while it is
     * null, so calls made before initialize are dropped.
     */
    private JobManager jobManager;
    /**
     * Last cash total reported by the server, set by fetchMemberAsset and by successful cash
     * uploads; it stays 0.0 until a reply arrives.
     */
    private double cash;
    /**
     * Last server-reported coin amount per coin type; each reply replaces an entry whole rather
     * than adding to it.
     */
    private Map<Integer, CoinRecord> coinMap = new HashMap<>();

    /**
     * One coin change or balance for a type, and also the element Gson writes into the "pr_coin"
     * and "pr_coin_retry" JSON lists, so renaming its fields changes how stored data is read back.
     */
    private static class CoinRecord implements Serializable {
        private double amount;
        private String remark;
        private int coinType;

        public CoinRecord(double amount, String remark, int type) {
            this.amount = amount;
            this.remark = remark;
            this.coinType = type;
        }
    }

    /**
     * 获取会员资产
     */
    private void fetchMemberAsset() {
        Log.d(TAG, "getMemberAsset: ");
        // The request is asynchronous and only the response listener updates state, so the getters
        // can return old values right after this call. A failed fetch leaves everything unchanged.
        NetworkManager.getInstance().get(NetworkManager.getInstance().getBaseUrl(), "PropertyChange/GetMemberAsset", null, new NetworkRequest.ResponseListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                QfqAllPropertyInfo qfqAllPropertyInfo = new Gson().fromJson(response.toString(), QfqAllPropertyInfo.class);
                if (qfqAllPropertyInfo.getStatus() == 0) {
                    // Types missing from the reply keep their previous coinMap entry, because
                    // entries are only put and never cleared.
                    if (qfqAllPropertyInfo.getModel().getGamecoin() != null) {
                        for (int i = 0; i < qfqAllPropertyInfo.getModel().getGamecoin().size(); i++) {
                            //拉取成功
                            QfqAllPropertyInfo.Coin coin = qfqAllPropertyInfo.getModel().getGamecoin().get(i);
                            CoinRecord coinLocal = new CoinRecord(coin.getGamecoin(), "", coin.getType());
                            coinMap.put(coin.getType(), coinLocal);
                        }
                    }
                    cash = qfqAllPropertyInfo.getModel().getCash();
                }
            }
        }, null);
    }

    public double getTotalCash() {

        // Adds failed cash uploads that have not been resent yet. For example, server cash 10.0
        // and pr_cash_retry -2.5 give 7.5. Cash whose request is still in flight appears in
        // neither term.
        return cash + MMKV.defaultMMKV().decodeDouble("pr_cash_retry", 0.0d);
    }

    /**
     * The fetch is sent at once, while the two upload jobs run later on job-queue threads. The
     * fetched values can therefore predate those uploads, and each upload's own reply overwrites
     * them. Each call also starts another self-rescheduling upload chain alongside any chain
     * already running.
     */
    public void refreshAll() {
        scheduleCoinUpload(false);
        scheduleCashUpload(false);
        fetchMemberAsset();
    }

    public static MemberAssetManager getInstance() {
        if (instance == null) {
            synchronized (MemberAssetManager.class) {
                if (instance == null) {
                    instance = new MemberAssetManager();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化
     *
     * @param application application
     */
    public void initialize(Application application) {
        // Jobs sharing the "pr_coin" group run one at a time whatever the consumer count. This
        // keeps CoinJob and CoinUploadJob from interleaving their read-modify-write of the stored
        // list.
        Configuration configuration = new Configuration.Builder(application)
                .minConsumerCount(1)//always keep at least one consumer alive
                .maxConsumerCount(20)//up to 20 consumers at a time
                .loadFactor(3)//3 jobs per consumer
                .consumerKeepAlive(360)//wait 6 minute
                .build();
        // Each call builds a new JobManager and replaces the field, so later jobs go to the newest
        // manager.
        jobManager = new JobManager(configuration);
    }

    /**
     * 消费金币
     *
     * @param amount   金币金额
     * @param remark   备注
     * @param coinType 金币类型
     */
    public void consumeCoin(double amount, String remark,int coinType) {
        if (jobManager != null) {
            // Negated so CoinJob's per-type sum nets debits against credits. For example, a
            // pending +8 followed by consumeCoin(5) leaves +3.
            jobManager.addJobInBackground(new CoinJob(0 - amount, remark,coinType));
        }
    }

    /**
     * 获取金币总数
     *
     * @return 金币数
     * @param coinType 金币类型
     */
    public double getCoinAmount(int coinType) {
        // The result is the server amount, plus the single pending entry for the type, plus every
        // retry entry for the type. For example, server 100, pending -20 and retries +5 and +3
        // give 88.
        Gson gson = new Gson();
        //获取本地数据
        List<CoinRecord> coins = gson.fromJson(MMKV.defaultMMKV().decodeString("pr_coin"), new TypeToken<ArrayList<CoinRecord>>() {
        }.getType());
        //获取重试数据
        List<CoinRecord> retryCoins = gson.fromJson(MMKV.defaultMMKV().decodeString("pr_coin_retry"), new TypeToken<ArrayList<CoinRecord>>() {
        }.getType());
        double serverAmount = 0;
        if(coinMap.containsKey(coinType) && coinMap.get(coinType) != null){
            serverAmount = Objects.requireNonNull(coinMap.get(coinType)).amount;
        }
        double pendingAmount = 0;
        if (coins != null && coins.size() > 0) {

            for (int i = 0; i < coins.size(); i++) {
                if(coins.get(i).coinType == coinType){
                    // Assigned rather than summed, because CoinJob keeps at most one entry per
                    // type in pr_coin.
                    pendingAmount = coins.get(i).amount;
                    break;
                }
            }
        }
        double retryAmount = 0;
        if (retryCoins != null && retryCoins.size() > 0) {

            for (int i = 0; i < retryCoins.size(); i++) {
                if(retryCoins.get(i).coinType == coinType){
                    // Summed, because saveRetryCoin appends a new entry for each failed upload, so
                    // one type can appear many times.
                    retryAmount += retryCoins.get(i).amount;
                }
            }
        }
        // Records that CoinUploadJob has already removed from storage, but whose request has not
        // been answered, appear in none of the three terms.
        return serverAmount + pendingAmount + retryAmount;
    }

    /**
     * 扣除现金
     *
     * @param amount 金额
     * @param remark 备注
     */
    public void deductCash(double amount, String remark) {
        if (jobManager != null) {
            // Each deduction becomes its own request with isAutoSync false, so a failure adds the
            // negative amount to pr_cash_retry.
            jobManager.addJobInBackground(new CashUploadJob(0 - amount, remark, false));
        }
    }

    /**
     * 上传金币记录
     *
     * @param justOpen true 只开启上传项 ,false 不仅开启还会上传
     */
    public void scheduleCoinUpload(boolean justOpen) {

        if (jobManager != null) {
            if (justOpen) {
                // Waits 300000 ms (5 minutes) before running. The isOpenSync flag makes each run
                // queue the next delayed one, so this forms a repeating upload loop.
                jobManager.addJobInBackground(new CoinUploadJob(300000L, true));
            } else {
                // Runs as soon as the network is available, and because isOpenSync is true it also
                // starts the 5-minute loop.
                jobManager.addJobInBackground(new CoinUploadJob(true));
            }
        }
    }

    /**
     * 单条记录上传
     *
     * @param coinRecord 金币记录
     */
    private void uploadCoinRecord(CoinRecord coinRecord) {
        String url;
        // The sign of the merged amount picks the endpoint. A net of zero (for example, +5 and -5
        // merged) sends nothing, and that record is not kept anywhere.
        if (coinRecord.amount > 0) {
            url = "PropertyChange/MemberGameCoinReward";
        } else if (coinRecord.amount < 0) {
            url = "PropertyChange/MemberGameCoinDeduct";
        } else {
            url = null;
        }
        if (!DeviceUtils.isEmpty(url)) {
            JSONObject param = new JSONObject();
            try {
                // The server always receives the magnitude as a string; the direction is carried
                // by the URL alone.
                param.put("gamecoin", String.valueOf(Math.abs(coinRecord.amount)));
                param.put("remark", coinRecord.remark);
                param.put("gamecointype", coinRecord.coinType);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            NetworkManager.getInstance().post(NetworkManager.getInstance().getBaseUrl(), url, param,new NetworkRequest.ResponseListener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    QfqPropertyInfo propertyInfo = new Gson().fromJson(response.toString(), QfqPropertyInfo.class);
                    Log.d(TAG, "CoinUploadJob onResponse: " + propertyInfo.getStatus());
                    if (propertyInfo.getStatus() == 0) {
                        //上传成功 服务器金币数为最新，替换本地
                         CoinRecord coinLocal = new CoinRecord(propertyInfo.getModel().getGamecoin(), "", coinRecord.coinType);
                         coinMap.put(coinRecord.coinType,coinLocal);
                    } else {
                        // A status of 104 neither updates coinMap nor saves a retry, so that
                        // change is not resent. Any other nonzero status saves the whole merged
                        // record for the next upload run.
                        if (propertyInfo.getStatus() != 104)
                            saveRetryCoin(coinRecord);
                    }
                }
            }, new NetworkRequest.ErrorListener() {
                @Override
                public void onErrorResponse(NetworkError error) {
                    saveRetryCoin(coinRecord);
                }
            });
        }
    }

    public void addCoin(double amount, String remark,int coinType) {
        if (jobManager != null) {
            // Credits are only merged into pr_coin here; nothing reaches the server until a
            // CoinUploadJob runs.
            jobManager.addJobInBackground(new CoinJob(amount, remark,coinType));
        }
    }

    public void addCash(double amount, String remark) {
        if (jobManager != null) {
            // Unlike coins, every cash change becomes its own network request, with no batching.
            jobManager.addJobInBackground(new CashUploadJob(amount, remark, false));
        }
    }

    //上传
    public void scheduleCashUpload(boolean justOpen) {
        if (jobManager != null) {
            if (justOpen) {
                // With isAutoSync true, onRun ignores the 0 passed here and sends the whole
                // pr_cash_retry total instead.
                jobManager.addJobInBackground(new CashUploadJob(0, "", 300000L, true));
            } else {
                jobManager.addJobInBackground(new CashUploadJob(0, "", true));
            }
        }
    }

    public class CoinJob extends com.birbit.android.jobqueue.Job {
        private final double amount;
        private final String remark;
        private final int coinType;

        protected CoinJob(double amount, String remark, int coinType) {
            // Shares the "pr_coin" group with CoinUploadJob, so a merge never runs while an upload
            // is reading or clearing the same key.
            super(new Params(1).groupBy("pr_coin"));
            this.amount = amount;
            this.remark = remark;
            this.coinType = coinType;
        }

        @Override
        public void onAdded() {
            Log.d(TAG, "onAdded: CoinJob");
        }

        @Override
        public void onRun() throws Throwable {
            Log.d(TAG, "onRun: CoinJob");
            Gson gson = new Gson();
            List<CoinRecord> coins = gson.fromJson(MMKV.defaultMMKV().decodeString("pr_coin"), new TypeToken<ArrayList<CoinRecord>>() {
            }.getType());
            // A missing or empty list starts fresh with just this change.
            if (coins == null || coins.size() <= 0) {
                CoinRecord coinRecord = new CoinRecord(amount, remark,coinType);
                coins = new ArrayList<>();
                coins.add(coinRecord);

            } else {
                boolean findCoinType = false;
                for (int i = 0; i < coins.size(); i++) {
                    if(coins.get(i).coinType != coinType){
                        continue;
                    }
                    CoinRecord coin = coins.get(i);
                    // Keeps one entry per type by summing. For example, a pending +10 for type 2
                    // followed by addCoin(4, "a", 2) becomes +14.
                    coin.amount += amount;
                    // Remarks build up comma-separated, skipping any remark already contained as a
                    // substring. For example, "sign" then "task" gives "sign,task", and a later
                    // "sign" adds nothing.
                    if(!DeviceUtils.isEmpty(remark)) {
                        if(DeviceUtils.isEmpty(coin.remark)){
                            coin.remark = remark;
                        }else if(! coin.remark.contains(remark)) {
                            coin.remark += "," + remark;
                        }
                    }
                    findCoinType = true;
                    break;
                }
                if (!findCoinType) {
                    coins.add(new CoinRecord(amount, remark,coinType));
                }
            }
            Log.d(TAG, "CoinJob: " + gson.toJson(coins));
            // The whole list is rewritten. Apart from the removal in CoinUploadJob, this is the
            // only writer of pr_coin.
            MMKV.defaultMMKV().encode("pr_coin", gson.toJson(coins));
        }

        @Override
        protected void onCancel(int i, Throwable throwable) {
            Log.d(TAG, "onCancel: CoinJob");
        }

        @Override
        protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
            Log.d(TAG, "shouldReRunOnThrowable: CoinJob");
            // A throwing run is retried while runCount is at most 3, then cancelled. onCancel only
            // logs, so the amount is never written to pr_coin.
            if (runCount <= 3) {
                return RetryConstraint.RETRY;
            } else {
                return RetryConstraint.CANCEL;
            }

        }
    }

    public class CoinUploadJob extends com.birbit.android.jobqueue.Job {
        private final boolean isOpenSync;

        protected CoinUploadJob(boolean isOpenSync) {
            // Requires network, so it waits for connectivity, and it shares the "pr_coin" group
            // with CoinJob.
            super(new Params(1).requireNetwork().groupBy("pr_coin"));
            this.isOpenSync = isOpenSync;
        }

        protected CoinUploadJob(long delayInMs, boolean isOpenSync) {
            super(new Params(1).requireNetwork().delayInMs(delayInMs).groupBy("pr_coin"));
            this.isOpenSync = isOpenSync;
        }

        @Override
        public void onAdded() {
            Log.d(TAG, "onAdded: CoinUploadJob");
        }

        @Override
        public void onRun() throws Throwable {
            Log.d(TAG, "onRun: CoinUploadJob");
            // This local map shadows the coinMap field. It only groups this run's records per type
            // and leaves the server values untouched.
            Map<Integer, CoinRecord> coinMap = new HashMap<>();
            Gson gson = new Gson();
            List<CoinRecord> coins = gson.fromJson(MMKV.defaultMMKV().decodeString("pr_coin"), new TypeToken<ArrayList<CoinRecord>>() {
            }.getType());
            List<CoinRecord> retryCoins = gson.fromJson(MMKV.defaultMMKV().decodeString("pr_coin_retry"), new TypeToken<ArrayList<CoinRecord>>() {
            }.getType());
            if (coins == null) {
                coins = new ArrayList<>();
            }
            // Retry entries join the same per-type totals, so one request covers both fresh and
            // failed changes. For example, pending +10 with retries -3 and +2 for type 1 sends a
            // single +9.
            if(retryCoins != null){
                coins.addAll(retryCoins);
            }
            for (int i = 0; i < coins.size(); i++) {
                CoinRecord coinRecord = coins.get(i);
                if (coinMap.containsKey(coinRecord.coinType)) {
                    CoinRecord coinResult = coinMap.get(coinRecord.coinType);
                    coinResult.amount += coinRecord.amount;
                    if(DeviceUtils.isEmpty(coinResult.remark)){
                        coinResult.remark = coinRecord.remark;
                    }else{
                        // Remarks are joined with "-" here, while CoinJob joins them with ",".
                        coinResult.remark += "-" + coinRecord.remark;
                    }
                    coinMap.put(coinResult.coinType, coinResult);
                } else {
                    // The first record for a type becomes the accumulator, and later records are
                    // added into that same object.
                    coinMap.put(coinRecord.coinType, coinRecord);
                }
            }
            // Both keys are cleared before any upload is answered. From here on, only
            // uploadCoinRecord's failure callbacks put records back, into pr_coin_retry.
            MMKV.defaultMMKV().remove("pr_coin");
            MMKV.defaultMMKV().remove("pr_coin_retry");
            List<CoinRecord> coinResult = new ArrayList<>(coinMap.values());
            for (CoinRecord coin : coinResult) {
                // Posts asynchronously, so onRun returns before any reply arrives and the job
                // counts as done whatever the server answers.
                uploadCoinRecord(coin);
            }

            // Queues the next run 5 minutes out.
            if (isOpenSync) {
                MemberAssetManager.getInstance().scheduleCoinUpload(true);
            }

        }

        @Override
        protected void onCancel(int i, Throwable throwable) {
            Log.d(TAG, "onCancel: CoinUploadJob");

            // Cancellation reschedules as well, so the loop continues after retries run out.
            if (isOpenSync) {
                MemberAssetManager.getInstance().scheduleCoinUpload(true);
            }
        }

        @Override
        protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
            Log.d(TAG, "shouldReRunOnThrowable: CoinUploadJob");
            if (runCount <= 3) {
                return RetryConstraint.RETRY;
            } else {
                return RetryConstraint.CANCEL;
            }
        }
    }

    public class CashUploadJob extends com.birbit.android.jobqueue.Job {
        private double amount;
        private String remark;
        private final boolean isAutoSync;

        protected CashUploadJob(double amount, String remark, boolean isAutoSync) {
            // Priority 2 and no group, so cash jobs are not serialized with each other or with the
            // coin jobs.
            super(new Params(2).requireNetwork());
            this.amount = amount;
            this.remark = remark;
            this.isAutoSync = isAutoSync;
        }

        protected CashUploadJob(double amount, String remark, long delayInMs, boolean isAutoSync) {
            super(new Params(2).requireNetwork().delayInMs(delayInMs));
            this.amount = amount;
            this.remark = remark;
            this.isAutoSync = isAutoSync;
        }

        @Override
        public void onAdded() {
            Log.d(TAG, "onAdded: CashUploadJob");
        }

        @Override
        public void onRun() throws Throwable {
            Log.d(TAG, "onRun: CashUploadJob");
            MMKV kv = MMKV.defaultMMKV();
            double retryCash = kv.decodeDouble("pr_cash_retry", 0.0d);
            // Auto-sync replaces the constructor's amount with the stored retry total and clears
            // the key before sending. For example, a stored -1.5 produces a deduct request for
            // 1.5.
            if (isAutoSync) {
                kv.remove("pr_cash_retry");
                amount = retryCash;
                remark = "Error，re-upload";
            }
            String url;
            if (amount > 0) {
                url = "PropertyChange/MemberCashReward";
            } else if (amount < 0) {
                url = "PropertyChange/MemberCashDeduct";
            } else {
                url = null;
            }
            // A zero amount, such as an empty retry store, sends nothing.
            if (!DeviceUtils.isEmpty(url)) {
                JSONObject jo = new JSONObject();
                jo.put("cash", String.valueOf(Math.abs(amount)));
                jo.put("remark", remark == null ? "" : remark);
                NetworkManager.getInstance().post(NetworkManager.getInstance().getBaseUrl(), url, jo, new NetworkRequest.ResponseListener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        QfqPropertyInfo propertyInfo = new Gson().fromJson(response.toString(), QfqPropertyInfo.class);
                        Log.d(TAG, "CashUploadJob onResponse: " + propertyInfo.getStatus());
                        if (propertyInfo.getStatus() == 0) {
                            //上传成功 服务器现金为最新，替换本地
                            cash = propertyInfo.getModel().getCash();
                            Log.d(TAG, "onResponse: mServiceCash : " + cash);
                        } else {
                            if (propertyInfo.getStatus() != 104) {
                                // a failure puts the amount back onto what pr_cash_retry holds now: an auto-sync
                                // takes the pending cash out of it, and one may have run since this job read it
                                kv.encode("pr_cash_retry", amount + kv.decodeDouble("pr_cash_retry", 0.0d));
                            }
                        }
                        // In auto mode, every reply, success or failure, queues the next delayed
                        // run.
                        if (isAutoSync) {
                            MemberAssetManager.getInstance().scheduleCashUpload(true);
                        }
                    }
                }, new NetworkRequest.ErrorListener() {
                    @Override
                    public void onErrorResponse(NetworkError error) {
                        // Both branches add the amount back to the retry store; only auto mode
                        // also keeps the loop going.
                        if (isAutoSync) {
                            kv.encode("pr_cash_retry", amount + kv.decodeDouble("pr_cash_retry", 0.0d));
                            MemberAssetManager.getInstance().scheduleCashUpload(true);
                        } else {
                            kv.encode("pr_cash_retry", amount + kv.decodeDouble("pr_cash_retry", 0.0d));
                        }
                    }
                });
            } else {
                // Even with nothing to send, the auto-sync loop keeps rescheduling itself.
                if (isAutoSync) {
                    MemberAssetManager.getInstance().scheduleCashUpload(true);
                }
            }
        }

        @Override
        protected void onCancel(int i, Throwable throwable) {
            Log.d(TAG, "onCancel: CashUploadJob");
            // Auto mode only reschedules. A single cash change instead adds its amount to
            // pr_cash_retry, so a later auto-sync resends it.
            if (isAutoSync) {
                MemberAssetManager.getInstance().scheduleCashUpload(true);
            } else {
                MMKV kv = MMKV.defaultMMKV();
                double retryCash = kv.decodeDouble("pr_cash_retry", 0.0d);
                kv.encode("pr_cash_retry", amount + retryCash);
            }
        }

        @Override
        protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
            Log.d(TAG, "shouldReRunOnThrowable: CashUploadJob");
            // A throwing run is retried while runCount is at most 3, then onCancel runs.
            if (runCount <= 3) {
                return RetryConstraint.RETRY;
            } else {
                return RetryConstraint.CANCEL;
            }
        }
    }

    /**
     * Appends rather than merging by type, which is why getCoinAmount sums the retry entries.
     */
    private void saveRetryCoin(CoinRecord coin) {
        Gson gson = new Gson();
        List<CoinRecord> retryCoins = gson.fromJson(MMKV.defaultMMKV().decodeString("pr_coin_retry"), new TypeToken<ArrayList<CoinRecord>>() {
        }.getType());
        if (retryCoins == null) {
            retryCoins = new ArrayList<>();
        }
        // Overwrites the record's merged remarks, so a retried upload is sent with this fixed
        // text.
        coin.remark = "Error，re-upload";
        retryCoins.add(coin);
        MMKV.defaultMMKV().encode("pr_coin_retry", gson.toJson(retryCoins));
    }
}
