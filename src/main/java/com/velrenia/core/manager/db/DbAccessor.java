/*
 * Base for data-access classes that reach a DatabaseManager's SQLite database: readDatabase and
 * writeDatabase are synchronized and delegate to the manager stored in helper.
 */
package com.velrenia.core.manager.db;

import android.database.sqlite.SQLiteDatabase;

public class DbAccessor<T> {

    protected DatabaseManager helper = null;

    public DbAccessor(DatabaseManager helper) {
        this.helper = helper;
    }

    protected final synchronized SQLiteDatabase readDatabase() {
        return this.helper.getReadableDatabase();
    }

    protected final synchronized SQLiteDatabase writeDatabase() {
        return this.helper.getWritableDatabase();
    }

}
