/*
 * Gives DatabaseManager the file name, version and schema hooks for two tables. RecordDao reaches
 * those tables through the package-visible table names.
 */
package com.velrenia.core.manager.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * The SDK's database: the per-placement impression counts (RecordDao) and the day last saved.
 */
public final class DbHelper extends DatabaseManager {

    static final String TABLE_RECORD = "impression_record";
    static final String TABLE_DAY = "record_day";

    private static DbHelper instance;

    private DbHelper(Context context) {
        super(context);
    }

    /**
     * The first caller's context is kept (as its application context).
     */
    public static synchronized DbHelper getInstance(Context context) {
        if (instance == null) {
            // Unlike ConfigStore, a null context here throws NullPointerException on the first
            // call.
            instance = new DbHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    protected String getDatabaseName() {
        return "ofm_sdk.db";
    }

    @Override
    protected void createTables(SQLiteDatabase db) {
        // placement_id is the primary key, which gives one row per placement and lets RecordDao's
        // replace-on-conflict insert overwrite that row.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_RECORD + " ("
                + "placement_id TEXT PRIMARY KEY, ad_type INTEGER, day TEXT, day_count INTEGER, hour TEXT, "
                + "hour_count INTEGER, last_time INTEGER, impression_count INTEGER, request_count INTEGER)");
        // The day table has no key; RecordDao keeps it to one row by deleting every row before
        // each insert.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_DAY + " (day TEXT)");
    }

    /**
     * The counts are only of today, so older tables are simply made anew.
     */
    @Override
    protected void upgradeTables(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Going to any newer version drops both tables, so all stored counts are lost.
        downgradeTables(db);
    }

    @Override
    protected void downgradeTables(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_RECORD);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_DAY);
        // Recreating through the same createTables used for a new file gives upgraded and new
        // files the same schema.
        createTables(db);
    }

    @Override
    protected int getDatabaseVersion() {
        return 4;
    }
}
