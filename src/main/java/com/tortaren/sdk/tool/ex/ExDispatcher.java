/*
 * Looks up, by type, the scheduler from NotificationFactory and lets it schedule the come-back
 * screen.
 */
package com.tortaren.sdk.tool.ex;

import android.content.Context;

import com.tortaren.sdk.tool.ex.notification.NotificationFactory;
import com.tortaren.sdk.tool.ex.notification.Scheduler;

/**
 * Runs the come-back feature of a type; type 1 is the full-screen notification.
 */
public class ExDispatcher {

    public static void launch(Context context, int type) {
        Scheduler scheduler = NotificationFactory.create(type);
        // A type the factory does not know gives null, and the call then does nothing.
        if (scheduler != null) {
            scheduler.scheduleBackActivity(context);
        }
    }
}
