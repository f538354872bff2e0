/*
 * Keeps per-placement counters for impressions and requests in RecordDao, keyed by day (yyyyMMdd)
 * and hour (yyyyMMddHH) strings. recordImpression and recordRequest each load the placement's
 * record for the current day and hour, update its counts and save it back. getRecords reads all
 * records of one ad type for the same period. SimpleDateFormat builds these strings in the
 * device's default time zone.
 */
package com.velrenia.core.storage;

import android.content.Context;
import android.text.TextUtils;

import com.velrenia.core.manager.db.DbHelper;
import com.velrenia.core.manager.db.RecordDao;
import com.velrenia.core.manager.model.ImpressionRecord;
import com.velrenia.core.tracking.thread.ThreadPool;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public final class FrequencyRecorder {
    private static FrequencyRecorder instance;

    RecordDao recordDao;

    Context context;
    SimpleDateFormat dayFormat;
    SimpleDateFormat hourFormat;

    /**
     * Only the Context from the first call is kept; later calls get that same instance whatever
     * context they pass.
     */
    public static FrequencyRecorder getInstance(Context context) {
        if (instance == null) {
            instance = new FrequencyRecorder(context);
        }
        return instance;
    }

    private FrequencyRecorder(Context context) {
        recordDao = RecordDao.getInstance(DbHelper.getInstance(context));
        this.context = context;
        dayFormat = new SimpleDateFormat("yyyyMMdd");
        hourFormat = new SimpleDateFormat("yyyyMMddHH");

    }

    /**
     * 在后台线程保存当前日期
     */
    private void saveCurrentDay() {
        // The write runs on the ThreadPool, so the caller does not wait for the database save.
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                recordDao.saveDay(dayFormat.format(new Date(System.currentTimeMillis())));
            }
        });
    }

    private ImpressionRecord loadRecord(String placementId) {
        long now = System.currentTimeMillis();
        String today = dayFormat.format(new Date(now));
        String thisHour = hourFormat.format(new Date(now));
        return recordDao.queryRecord(placementId, today, thisHour);
    }

    public final List<ImpressionRecord> getRecords(int adType) {
        long now = System.currentTimeMillis();
        String today = dayFormat.format(new Date(now));
        String thisHour = hourFormat.format(new Date(now));
        // Both strings come from one timestamp, so the day and hour queried always belong
        // together.
        return recordDao.queryRecords(adType, today, thisHour);
    }

    public final void recordImpression(String adFormat, String placementId) {
        long now = System.currentTimeMillis();
        final String today = dayFormat.format(new Date(now));
        final String thisHour = hourFormat.format(new Date(now));

        // adFormat is parsed as the ad type; a non-numeric value throws
        // NumberFormatException before anything is stored.
        int adtype = Integer.parseInt(adFormat);
        String currentDay = dayFormat.format(new Date(System.currentTimeMillis()));
        String currentHour = hourFormat.format(new Date(System.currentTimeMillis() ));

        ImpressionRecord record = recordDao.queryRecord(placementId, currentDay, currentHour);

        // A new record takes the ad type parsed from adFormat, then goes through the same day and
        // hour checks as a stored one.
        if (record == null) {
            record = new ImpressionRecord();
            record.adType = adtype;
            record.placementId = placementId;
        }

        //记录当日广告展示次数
        if (!TextUtils.equals(today, record.day)) {
            //重置为新的一天
            record.dayCount = 1;
            // Storing today here is what lets the next impression on the same day take the
            // increment branch.
            record.day = today;
        } else {
            record.dayCount++;
        }

        //记录1小时内次数
        if (!TextUtils.equals(thisHour, record.hour)) {
            // Same rule per hour: if hourCount 3 was saved in one hour, the first impression of
            // the next hour sets it to 1, not 4.
            record.hourCount = 1;
            record.hour = thisHour;
        } else {
            record.hourCount++;
        }

        // A running total that no day or hour change resets.
        record.impressionCount++;

        record.lastTime = now;

        recordDao.saveRecord(record);
    }

    /**
     * Counts a request of the placement. Its record takes the current day and hour, whose
     * impression counts RecordDao reads as 0 when the record's were others.
     */
    public final void recordRequest(String adType, String placementId) {
        long now = System.currentTimeMillis();
        String today = dayFormat.format(new Date(now));
        String thisHour = hourFormat.format(new Date(now));
        ImpressionRecord record = recordDao.queryRecord(placementId, today, thisHour);
        if (record == null) {
            record = new ImpressionRecord();
            // A non-numeric adType throws NumberFormatException here, but only when no record
            // exists yet.
            record.adType = Integer.parseInt(adType);
            record.placementId = placementId;
        }
        // Unlike recordImpression, day and hour are overwritten without resetting dayCount or
        // hourCount, and only requestCount is incremented.
        record.day = today;
        record.hour = thisHour;
        record.requestCount++;
        recordDao.saveRecord(record);
    }


}
