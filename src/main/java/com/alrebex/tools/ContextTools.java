/*
 * Static holder filled by init and read by RequestParams.prepare, which does nothing while it is
 * null.
 */
package com.alrebex.tools;

import android.content.Context;

/** Holds the application context for the SDK's tools. */
public final class ContextTools {
    private static volatile Context context;

    private ContextTools() {
    }

    public static void init(Context ctx) {
        // Keeps the application context, never the argument itself; a null ctx throws
        // NullPointerException.
        context = ctx.getApplicationContext();
    }

    /** Null until init. */
    public static Context getContext() {
        return context;
    }
}
