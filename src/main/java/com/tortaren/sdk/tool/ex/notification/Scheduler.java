/*
 * Contract for anything that schedules the back activity from a given context.
 */
package com.tortaren.sdk.tool.ex.notification;

import android.content.Context;

public interface Scheduler {

    void scheduleBackActivity(Context context);
}
