/*
 * Maps ImpressionRecord fields to impression_record columns and back. Every public method is
 * synchronized on the single instance, so reads and writes never interleave. Queries take the
 * caller's current day and hour strings. A read never changes the stored row: the zeroed counters
 * reach the table only when the caller passes the record back to saveRecord. saveDay keeps the
 * one-row day table.
 */
package com.velrenia.core.manager.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.velrenia.core.manager.model.ImpressionRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the impression rows, one per placement. A row read with a day or hour other
 * than its own has that counter at 0 (it counted another day or hour).
 */
public final class RecordDao extends DbAccessor<ImpressionRecord> {

    private static RecordDao instance;

    private RecordDao(DbHelper helper) {
        super(helper);
    }

    public static synchronized RecordDao getInstance(DbHelper helper) {
        if (instance == null) {
            // The helper passed on the first call is kept; helpers passed later are ignored.
            instance = new RecordDao(helper);
        }
        return instance;
    }

    /**
     * Keeps the day (yyyyMMdd) as the one last saved.
     */
    public synchronized void saveDay(String day) {
        SQLiteDatabase db = writeDatabase();
        // A null database makes the call a no-op, so the day is not saved and no error is raised.
        if (db == null) {
            return;
        }
        // Deleting every row before the insert keeps at most one day in the table.
        db.delete(DbHelper.TABLE_DAY, null, null);
        ContentValues values = new ContentValues();
        values.put("day", day);
        db.insert(DbHelper.TABLE_DAY, null, values);
    }

    /**
     * The placement's row, or null.
     */
    public synchronized ImpressionRecord queryRecord(String placementId, String day, String hour) {
        List<ImpressionRecord> records = query("placement_id = ?", new String[]{placementId}, day, hour);
        // placement_id is the primary key, so the list holds at most one row.
        return records.isEmpty() ? null : records.get(0);
    }

    /**
     * The rows of one ad type that counted impressions on the day.
     */
    public synchronized List<ImpressionRecord> queryRecords(int adType, String day, String hour) {
        // The day is both the filter and the value compared for zeroing, so every row returned
        // keeps its dayCount; only hourCount can be zeroed, when the row's hour differs from the
        // given one.
        return query("ad_type = ? AND day = ?", new String[]{String.valueOf(adType), day}, day, hour);
    }

    /**
     * Inserts the placement's row, or replaces it.
     */
    public synchronized void saveRecord(ImpressionRecord record) {
        SQLiteDatabase db = writeDatabase();
        if (db == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("placement_id", record.placementId);
        values.put("ad_type", record.adType);
        values.put("day", record.day);
        values.put("day_count", record.dayCount);
        values.put("hour", record.hour);
        values.put("hour_count", record.hourCount);
        values.put("last_time", record.lastTime);
        values.put("impression_count", record.impressionCount);
        values.put("request_count", record.requestCount);
        // CONFLICT_REPLACE deletes the row with the same placement_id and inserts the new values,
        // so every column is overwritten, lifetime totals included; the record passed must hold
        // all fields, not only the changed ones.
        db.insertWithOnConflict(DbHelper.TABLE_RECORD, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private List<ImpressionRecord> query(String selection, String[] args, String day, String hour) {
        List<ImpressionRecord> records = new ArrayList<>();
        // Reads also go through writeDatabase; a null database gives an empty list, which
        // queryRecord turns into null.
        SQLiteDatabase db = writeDatabase();
        if (db == null) {
            return records;
        }
        // try-with-resources closes the cursor even when getColumnIndexOrThrow throws for a
        // missing column.
        try (Cursor cursor = db.query(DbHelper.TABLE_RECORD, null, selection, args, null, null, null)) {
            while (cursor.moveToNext()) {
                ImpressionRecord record = new ImpressionRecord();
                record.placementId = cursor.getString(cursor.getColumnIndexOrThrow("placement_id"));
                record.adType = cursor.getInt(cursor.getColumnIndexOrThrow("ad_type"));
                record.day = cursor.getString(cursor.getColumnIndexOrThrow("day"));
                // Example: a row saved on day D1 and read with day D2 gets dayCount 0.
                // TextUtils.equals treats two nulls as equal, so a null day read with a null day
                // keeps its count.
                record.dayCount = TextUtils.equals(day, record.day) ? cursor.getInt(cursor.getColumnIndexOrThrow("day_count")) : 0;
                record.hour = cursor.getString(cursor.getColumnIndexOrThrow("hour"));
                // The hour check is independent of the day check: a row from the previous hour of
                // the same day gets hourCount 0 but keeps its dayCount.
                record.hourCount = TextUtils.equals(hour, record.hour) ? cursor.getInt(cursor.getColumnIndexOrThrow("hour_count")) : 0;
                // lastTime, impressionCount and requestCount are never zeroed by the day or hour
                // check.
                record.lastTime = cursor.getLong(cursor.getColumnIndexOrThrow("last_time"));
                record.impressionCount = cursor.getInt(cursor.getColumnIndexOrThrow("impression_count"));
                record.requestCount = cursor.getInt(cursor.getColumnIndexOrThrow("request_count"));
                records.add(record);
            }
        }
        return records;
    }
}
