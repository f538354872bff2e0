package com.velrenia.core.manager.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class DatabaseManager {

	protected abstract String getDatabaseName();
	
	protected abstract void createTables(SQLiteDatabase db);
	
	protected abstract void upgradeTables(SQLiteDatabase db, int oldVersion, int newVersion);

	protected abstract void downgradeTables(SQLiteDatabase db);

	protected abstract int getDatabaseVersion();

	private OpenHelper openHelper;

	public DatabaseManager(Context context) {
		// getDatabaseName() and getDatabaseVersion() run inside the superclass constructor, before
		// subclass fields are assigned, so they must not depend on them.
		this.openHelper = new OpenHelper(context, getDatabaseName());
	}

	public final SQLiteDatabase getReadableDatabase() {
		return openHelper.getReadableDatabase();
	}
	
	public synchronized final SQLiteDatabase getWritableDatabase() {
		try {
			// Returns null instead of throwing when the database cannot be opened; callers must
			// check.
			return openHelper.getWritableDatabase();
		} catch(Exception e) {
			return null;
		}
	}

	private final class OpenHelper extends SQLiteOpenHelper {
		public OpenHelper(Context context, String name) {
			// The schema version is the subclass's; upgrade or downgrade runs when the stored
			// version differs.
			super(context, name, null, getDatabaseVersion());
		}

		@Override
		public final void onCreate(SQLiteDatabase db) {
			createTables(db);
		}

		@Override
		public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			upgradeTables(db, oldVersion, newVersion);
		}

		@Override
		public final void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// The old and new versions are not passed on to downgradeTables.
			downgradeTables(db);
		}
	}
}
