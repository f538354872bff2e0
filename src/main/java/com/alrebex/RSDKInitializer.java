/*
 * Uses the content provider start-up hook, which Android runs before Application.onCreate, to
 * attach AppContextTracker to the application. The SDK thus gets a context without the host app
 * calling anything. The provider's data methods are inert stubs that return null or 0.
 */
package com.alrebex;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

public class RSDKInitializer extends ContentProvider {
    public boolean onCreate() {
        AppContextTracker.getInstance().attach((Application) getContext().getApplicationContext());
        return true;
    }

    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    public String getType(Uri uri) {
        return null;
    }

    public Uri insert(Uri uri, ContentValues contentValues) {
        return null;
    }

    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        return 0;
    }
}
