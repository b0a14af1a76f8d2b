/*
 * Checks whether times in milliseconds fall on the same calendar day in the phone's default time
 * zone. Two times match when both year and day-of-year are equal, and today and yesterday are
 * measured against the current clock.
 */
package com.drabevik.max.cleaner.booster;

import java.util.Calendar;

/**
 * Calendar-day checks on times in milliseconds, in the phone's time zone.
 */
public class DateUtils extends DateTimeUtils {

    public static long now() {
        return System.currentTimeMillis();
    }

    public static boolean isSameDay(long time1, long time2) {
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTimeInMillis(time1);
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTimeInMillis(time2);
        // The year must match too, so day 32 of one year never equals day 32 of another.
        return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR)
                && calendar1.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean isToday(long time) {
        return isSameDay(time, System.currentTimeMillis());
    }

    public static boolean isYesterday(long time) {
        Calendar yesterday = Calendar.getInstance();
        // Calendar.add also rolls back the year, so on 1 January this checks against 31 December
        // of the year before.
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        return isSameDay(time, yesterday.getTimeInMillis());
    }
}
