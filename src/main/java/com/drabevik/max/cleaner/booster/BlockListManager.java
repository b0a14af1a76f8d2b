package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.PhoneNumberUtils;

import com.tormerio.app.framework.HSApplication;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The call blocker's list of blocked numbers, written by the after-call card and read by the
 * call-state monitor in the ":work" process.
 */
public class BlockListManager {

    private static final String PREF_FILE_NAME = "optimizer_call_block_list";
    private static final String PREF_KEY_BLOCKED_NUMBERS = "PREF_KEY_BLOCKED_NUMBERS";

    private static SharedPreferences prefs() {
        return HSApplication.getContext().getSharedPreferences(PREF_FILE_NAME, Context.MODE_MULTI_PROCESS);
    }

    public static List<String> getBlockedNumbers() {
        return new ArrayList<>(prefs().getStringSet(PREF_KEY_BLOCKED_NUMBERS, new HashSet<String>()));
    }

    public static boolean isBlocked(String number) {
        for (String one : getBlockedNumbers()) {
            if (PhoneNumberUtils.compare(one, number)) {
                return true;
            }
        }
        return false;
    }

    public static void blockNumbers(List<String> numbers) {
        Set<String> blocked = new HashSet<>(prefs().getStringSet(PREF_KEY_BLOCKED_NUMBERS, new HashSet<String>()));
        blocked.addAll(numbers);
        prefs().edit().putStringSet(PREF_KEY_BLOCKED_NUMBERS, blocked).apply();
    }

    public static void unblockNumber(String number) {
        Set<String> blocked = new HashSet<>();
        for (String one : prefs().getStringSet(PREF_KEY_BLOCKED_NUMBERS, new HashSet<String>())) {
            if (!PhoneNumberUtils.compare(one, number)) {
                blocked.add(one);
            }
        }
        prefs().edit().putStringSet(PREF_KEY_BLOCKED_NUMBERS, blocked).apply();
    }
}
