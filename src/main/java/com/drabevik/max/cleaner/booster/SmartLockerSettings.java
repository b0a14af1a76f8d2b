/*
 * Persists two smart-locker preferences in the single-process store file PREF_FILE_SMART_LOCKER:
 * an auto-wake switch and a daily wake-screen window. The window is saved as the string form of
 * WakeScreenDuration and read back by parsing that same string. Because of this, toString and the
 * String constructor must keep the same separator and field order. WakeScreenDuration.isActiveAt
 * then decides whether a given moment lies inside the window.
 */
package com.drabevik.max.cleaner.booster;

import android.text.TextUtils;

import com.tormerio.app.framework.HSApplication;

import java.util.Date;

public class SmartLockerSettings {

    private static final String PREF_KEY_AUTO_WAKE_SCREEN_IS_OPEN = "PREF_KEY_AUTO_WAKE_SCREEN_IS_OPEN";
    private static final String PREF_KEY_WAKE_SCREEN_DURATION = "PREF_KEY_WAKE_SCREEN_DURATION";

    public static WakeScreenDuration getWakeScreenDuration(){
        MMKVStorage storage = MMKVStorage.getSingleProcess(HSApplication.p(), "PREF_FILE_SMART_LOCKER");
        String wakeScreenDuration = storage.getString(PREF_KEY_WAKE_SCREEN_DURATION, null);
        // An unset or empty value yields the default window of 7:00 to 23:00. A malformed stored
        // string throws while it is parsed.
        return TextUtils.isEmpty(wakeScreenDuration) ? new WakeScreenDuration() : new WakeScreenDuration(wakeScreenDuration);
    }

    public static void setWakeScreenDuration(WakeScreenDuration wakeScreenDuration) {
        MMKVStorage storage = MMKVStorage.getSingleProcess(HSApplication.p(), "PREF_FILE_SMART_LOCKER");
        storage.putString(PREF_KEY_WAKE_SCREEN_DURATION, wakeScreenDuration.toString());
    }

    public static void setAutoWakeScreenOpen(boolean isOpen) {
        MMKVStorage storage = MMKVStorage.getSingleProcess(HSApplication.p(), "PREF_FILE_SMART_LOCKER");
        storage.putBoolean(PREF_KEY_AUTO_WAKE_SCREEN_IS_OPEN, isOpen);
    }

    public static boolean isAutoWakeScreenOpen() {
        MMKVStorage storage = MMKVStorage.getSingleProcess(HSApplication.p(), "PREF_FILE_SMART_LOCKER");
        // Reads as off when the switch was never set.
        return storage.getBoolean(PREF_KEY_AUTO_WAKE_SCREEN_IS_OPEN, false);

    }

    public static class WakeScreenDuration {

        public int startHour;
        public int startMinute;
        public int endHour;
        public int endMinute;

        //             startHour &%& startMinute &%& endHour &%& endMinute
        //  default: "7 &%& 00    &%& 23     &%& 00"

        public WakeScreenDuration() {
            // Parsed like a stored value, so Integer.valueOf turns "00" into 0 and the default
            // later saves as "7&%&0&%&23&%&0".
            this("7&%&00&%&23&%&00");
        }

        public WakeScreenDuration(int startHour, int startMinute, int endHour, int endMinute) {
            this.startHour = startHour;
            this.startMinute = startMinute;
            this.endHour = endHour;
            this.endMinute = endMinute;
        }

        public WakeScreenDuration(String wakeScreenDurationString) {
            // Expects at least four integer fields, and any extra fields are ignored. Fewer fields
            // throw ArrayIndexOutOfBoundsException, and non-numeric text throws
            // NumberFormatException.
            String[] strings = wakeScreenDurationString.split("&%&");
            this.startHour = Integer.valueOf(strings[0]);
            this.startMinute = Integer.valueOf(strings[1]);
            this.endHour = Integer.valueOf(strings[2]);
            this.endMinute = Integer.valueOf(strings[3]);
        }

        /**
         * Compares the hour and minute of timeMillis in the default time zone against the window,
         * with both ends inclusive to the minute.
         */
        public boolean isActiveAt(long timeMillis) {
            boolean isActive = true;
            Date date = new Date(timeMillis);
            int hour = date.getHours();
            int minute = date.getMinutes();
            if (startHour <= endHour) {
                // With equal hours, a window such as 9:10 to 9:40 holds only minutes 10 through 40
                // of hour 9. If startMinute exceeds endMinute, this branch leaves the window
                // active all day.
                if (startHour == endHour) {
                    if (startMinute <= endMinute) {
                        if (hour != startHour || minute < startMinute || minute > endMinute) {
                            isActive = false;
                        }
                    }
                } else if (hour < startHour || hour > endHour) {
                    isActive = false;
                } else {
                    if (hour == startHour) {
                        if (minute < startMinute) {
                            isActive = false;
                        }
                    } else if (hour == endHour){
                        if (minute > endMinute) {
                            isActive = false;
                        }
                    }
                }
            } else {
                // Window crossing midnight, for example 22:00 to 6:30: 23:15 is after the start,
                // and 5:00 is before the end. 12:00 is neither, and only that case is inactive.
                boolean afterStart = hour > startHour || (hour == startHour && minute >= startMinute);
                boolean beforeEnd = hour < endHour || (hour == endHour && minute <= endMinute);
                if (!afterStart && !beforeEnd) {
                    isActive = false;
                }
            }
            return isActive;
        }

        @Override
        public String toString() {
            //             startHour &%& startMinute &%& endHour &%& endMinute
            return startHour + "&%&" + startMinute + "&%&" + endHour + "&%&" + endMinute;
        }
    }
}
