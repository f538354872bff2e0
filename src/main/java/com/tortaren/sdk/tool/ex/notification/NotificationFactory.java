/*
 * Maps a type code to a Scheduler; only 1 is known, and any other code gives null.
 */
package com.tortaren.sdk.tool.ex.notification;

public class NotificationFactory {

    public static Scheduler create(int type) {
        if (type == 1) {
            return new NotificationScheduler();
        }
        return null;
    }
}
