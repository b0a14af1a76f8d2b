/*
 * Static date helpers built on Calendar and SimpleDateFormat. getDaysSince measures from the end
 * of the current day, and formatRelativeDate uses it to choose between a clock time, a string
 * resource or a full date. getDaysAgoMillis combines addToDate and getEndOfDay.
 */
package com.drabevik.max.cleaner.booster;

import com.tormerio.app.framework.HSApplication;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtils {

    public static String formatTimeOfDay(long time) {
        // A 24-hour pattern in the default locale, so 2:05 pm prints as "14:05".
        java.text.DateFormat timeFormatter = new SimpleDateFormat("HH:mm", Locale.getDefault());
        return timeFormatter.format(time);
    }

    public static long getDaysSince(long timeMillis) {
        // The gap to 23:59:59 today is divided with truncation. For example, 10:00 today gives 0
        // and 10:00 yesterday, about 38 h, gives 1. A time up to about a day after today's end
        // still truncates to 0, and only later times give negative values.
        return (getEndOfDay(new Date()).getTime() - timeMillis) / 86400000L;
    }

    public static Date getEndOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        Calendar calendar1 = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar.set leaves MILLISECOND as read from the current time, so the result is 23:59:59
        // plus 0 to 999 ms.
        calendar1.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), 23, 59, 59);
        return calendar1.getTime();
    }

    public static Date addToDate(int field, int amount, Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(field, amount);
        return calendar.getTime();
    }

    public static String formatRelativeDate(long timeMillis) {
        long daysSince = getDaysSince(timeMillis);
        String relativeDate;
        // Only times more than about a day after today's end reach this branch, and they return an
        // empty string.
        if (daysSince < 0) {
            relativeDate = "";
        } else if (daysSince == 0) {
            relativeDate = formatTimeOfDay(timeMillis);
        } else if (daysSince == 1) {
            relativeDate = HSApplication.p().getString(R.string.y1);
        } else if (daysSince > 1 && daysSince <= 7) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(timeMillis);
            if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) {
                relativeDate = HSApplication.p().getString(R.string.xv);
            } else if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY) {
                relativeDate = HSApplication.p().getString(R.string.xz);
            } else if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY) {
                relativeDate = HSApplication.p().getString(R.string.y0);
            } else if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY) {
                relativeDate = HSApplication.p().getString(R.string.xy);
            } else if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY) {
                relativeDate = HSApplication.p().getString(R.string.xu);
            } else if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
                relativeDate = HSApplication.p().getString(R.string.xw);
            } else {
                relativeDate = HSApplication.p().getString(R.string.xx);
            }
        } else {
            // Older dates use month/day/year in the default locale.
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
            relativeDate = sdf.format(timeMillis);
        }
        return relativeDate;
    }

    public static long getDaysAgoMillis(int daysAgo) {
        // For example, 3 gives 23:59:59 on the day three days back.
        Date date = addToDate(Calendar.DAY_OF_YEAR, -daysAgo, new Date());
        return getEndOfDay(date).getTime();
    }
}
