/*
 * Tells whether two epoch-millisecond times fall on one calendar day in the device's default time
 * zone, by matching the year and then the day of year.
 */
package com.tortaren.sdk.tool.ads;

import java.util.Calendar;

public class DateUtil {
    /**
     * True when both times fall on the same local calendar day.
     */
    public static boolean isSameDay(long time1, long time2) {
        Calendar first = Calendar.getInstance();
        first.setTimeInMillis(time1);
        Calendar second = Calendar.getInstance();
        second.setTimeInMillis(time2);
        // The year check is needed because day of year alone would match 1 February of two
        // different years.
        return first.get(Calendar.YEAR) == second.get(Calendar.YEAR)
                && first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR);
    }
}
