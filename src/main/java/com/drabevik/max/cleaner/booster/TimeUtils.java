/*
 * Turns HH:mm clock strings into today's epoch milliseconds in the default time zone, with 0
 * marking a string that failed to parse. It checks whether now lies between two such times, and
 * daysSince turns a past timestamp into whole elapsed days.
 */
package com.drabevik.max.cleaner.booster;

import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtils {
    public static String dateFormat = "yyyy-MM-dd";
    /**
     * parseTodayTime joins the date pattern's output, a space and the time string, so the time
     * string must match the part of this pattern after the space.
     */
    public static String dateTimeFormat = "yyyy-MM-dd HH:mm";


    /**
     * Puts today's date in front of the time string and parses the pair, so 22:30 becomes today at
     * 22:30 local time. Any failure returns 0.
     */
    public static long parseTodayTime(final String timeStr) {
        long longTime = 0l;
        try {
            final SimpleDateFormat dateTimeFormatter = new SimpleDateFormat(dateTimeFormat);
            final SimpleDateFormat dateFormatter = new SimpleDateFormat(dateFormat);

            final String todayStr = dateFormatter.format(new Date());
            final Date timeDate = dateTimeFormatter.parse(todayStr + " " + timeStr);
            final Calendar calendar = Calendar.getInstance();
            calendar.setTime(timeDate);
            longTime = calendar.getTimeInMillis();
        } catch (Throwable e) {
        }
        return longTime;
    }


    /**
     * Both bounds are exclusive. If either bound fails to parse, the result is true. When start is
     * after end, the window spans midnight: start 22:00 and end 06:00 treat 23:00 and 05:00 as inside.
     */
    public static boolean isInSection(final String sectionStart, final String sectionEnd) {
        long sectionStartTime = parseTodayTime(sectionStart);
        long sectionEndTime = parseTodayTime(sectionEnd);

        final long now = System.currentTimeMillis();

        boolean result = true;

        if (sectionStartTime == 0 || sectionEndTime == 0) {
            result = true;
        } else {
            // When start is after end, the window wraps midnight. Take 22:00 to 06:00: at 05:00,
            // start moves back to yesterday 22:00, so now is inside. At 12:00, end moves to
            // tomorrow 06:00, but noon is before today's 22:00 start, so the result is false.
            if (sectionStartTime > sectionEndTime) {
                if (now < sectionEndTime) {
                    sectionStartTime -= DateUtils.DAY_IN_MILLIS;
                } else {
                    sectionEndTime += DateUtils.DAY_IN_MILLIS;
                }
            }

            if (sectionStartTime < now && sectionEndTime > now) {
                Logger3.debug("Autopilot:" + true + ","
                        + "sectionStartTime：" + sectionStartTime + "\n"
                        + "sectionEndTime" + sectionEndTime + "\n"
                        + "now time：" + now);
                result = true;
            } else {
                Logger3.debug("Autopilot:" + false + ","
                        + "sectionStartTime：" + sectionStartTime + "\n"
                        + "sectionEndTime" + sectionEndTime + "\n"
                        + "now time：" + now);
                result = false;
            }
        }

        return result;
    }

    /** Whole days from the given time (ms) to now. */
    public static int daysSince(long time) {
        return (int) ((System.currentTimeMillis() - time) / (24L * 60 * 60 * 1000));
    }
}
