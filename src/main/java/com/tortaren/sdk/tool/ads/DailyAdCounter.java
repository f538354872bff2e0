/*
 * Keeps the day-based state the ad selector reads from MMKV: today's local date string used in
 * rule keys, and a once-per-day reset of the video and other counters. The reset is timed by a
 * stored next-midnight timestamp that resetAdCountersIfNeeded checks and moves forward.
 */
package com.tortaren.sdk.tool.ads;

import com.tencent.mmkv.MMKV;
import com.tortaren.sdk.tool.model.QfqAdConfig;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 广告计数重置与缓存
 */
public class DailyAdCounter {
    public static int getCachedInt(String key) {
        return MMKV.defaultMMKV().decodeInt(key);
    }

    static String getTodayDate() {
        Date today = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(today);
    }

    /**
     * Midnight of the current local date plus 24 hours, in epoch milliseconds.
     */
    private static long getTomorrowMillis() {
        String today = getTodayDate();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String time = null;
        try {
            Date date = format.parse(today);
            time = String.valueOf(date.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return Long.parseLong(time) + (24 * 60 * 60 * 1000L);
    }

    /**
     * Due when the stored time is not in the future; a missing value reads as 0, so the first call
     * resets.
     */
    private static boolean isResetDue() {
        long savedTime = MMKV.defaultMMKV().decodeLong("QFQ_AD_INDEX_TIME");
        long currentTime = System.currentTimeMillis();
        return savedTime - currentTime <= 0;
    }

    private static void saveResetTime() {
        long reset = getTomorrowMillis();
        MMKV.defaultMMKV().encode("QFQ_AD_INDEX_TIME", reset);
    }

    /**
     * A null config skips the reset entirely and leaves the due time untouched.
     */
    public static void resetAdCountersIfNeeded(QfqAdConfig.AdConfigModel adConfig) {
        if (adConfig == null) {
            return;
        }
        if (!isResetDue()) {
            return;
        }
        saveResetTime();
        MMKV.defaultMMKV().encode("video_count_" + 4, 0);
        MMKV.defaultMMKV().encode("video_count_" + 5, 0);
        MMKV.defaultMMKV().encode("NORMAL_COUNT", 0);
        MMKV.defaultMMKV().encode("NORMAL_CLOSE", false);
        MMKV.defaultMMKV().encode("GUIDE_TIME_COUNT", 0);
    }
}
