/*
 * Stores battery-saver settings in a key-value store named "optimizer_battery_saver" and serves
 * them through ContentProvider.call(), so clients in this code read and write those settings by
 * sending a method string to this provider rather than opening the store themselves. Each static
 * helper builds a Bundle, sends it with ContentProviderUtils.call() to the URI from
 * buildContentUri(), and unpacks the reply, falling back to an empty list, 0, false or "1h" when
 * the reply Bundle is null. The call() override dispatches on the same method strings, reads or
 * writes the store, and fills the reply under the matching extra key. Changes to the ignore list,
 * the unignore list and the clean counter are made under the shared lock.
 */
package com.bridazo.test.module.batterysaver;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.tormerio.app.framework.HSApplication;
import com.drabevik.max.cleaner.booster.BatterySaverManager;
import com.drabevik.max.cleaner.booster.ContentProviderUtils;
import com.drabevik.max.cleaner.booster.MMKVStorage;

import java.util.ArrayList;

public class BatterySaverContentProvider extends ContentProvider {

    /**
     * Guards the read-modify-write steps on the two comma-joined lists and on the clean counter,
     * so two concurrent calls on this provider instance cannot both read the old value and lose
     * one change. Java monitors are reentrant, so a nested call back into call() on the same
     * thread can take it again.
     */
    private final Object lock = new Object();

    public static Uri buildContentUri(Context context) {
        return Uri.parse("content://" + context.getPackageName() + ".battery/");
    }

    /**
     * A null reply gives a fresh empty list. Otherwise the list comes from the key that the
     * provider's METHOD_GET_IGNORE_LIST branch always fills, and on first use that list is the
     * default social-package list.
     */
    public static ArrayList<String> getIgnoreList() {
        Bundle call = ContentProviderUtils.call(buildContentUri(HSApplication.p()), "METHOD_GET_IGNORE_LIST", null,
                null);
        if (call == null) {
            return new ArrayList<>();
        } else {
            return call.getStringArrayList("EXTRA_KEY_IGNORE_LIST");
        }
    }

    /**
     * Sends one package name. The provider removes it and marks the list as user-changed, so later
     * reads stop falling back to the default list.
     */
    public static void removeAppFromIgnoreList(String packageName) {
        Bundle extra = new Bundle();
        extra.putString("EXTRA_KEY_REMOVE_APP_FORM_IGNORE_LIST", packageName);
        ContentProviderUtils.call(buildContentUri(HSApplication.p()), "METHOD_REMOVE_APP_FROM_IGNORE_LIST",
                null, extra);
    }

    /**
     * The provider merges these names into the current list and skips names already present, so
     * adding ["x","y"] to a current list ["y"] stores "y,x".
     */
    public static void addIgnoreList(ArrayList<String> ignoreList) {
        Bundle extra = new Bundle();
        extra.putStringArrayList("EXTRA_KEY_ADD_APP_LIST", ignoreList);
        ContentProviderUtils.call(buildContentUri(HSApplication.p()), "METHOD_ADD_IGNORE_LIST", null,
                extra);
    }

    /**
     * Wraps the one name in a list so that it takes the same merge path as addIgnoreList.
     */
    public static void addIgnoreApp(String packageName) {
        ArrayList<String> ignoreList = new ArrayList<>();
        ignoreList.add(packageName);
        addIgnoreList(ignoreList);
    }

    /**
     * Unlike the ignore list, this list has no default: an empty store yields an empty list, and a
     * null reply yields a fresh empty list.
     */
    public static ArrayList<String> getUnignoreList() {
        Bundle call = ContentProviderUtils.call( buildContentUri(HSApplication.p()), "METHOD_GET_UNIGNORE_LIST", null,
                null);
        if (call == null) {
            return new ArrayList<>();
        } else {
            return call.getStringArrayList("EXTRA_KEY_UNIGNORE_LIST");
        }
    }

    public static void removeAppFromUnignoreList(String packageName) {
        Bundle extra = new Bundle();
        extra.putString("EXTRA_KEY_REMOVE_APP_FORM_UNIGNORE_LIST", packageName);
        ContentProviderUtils.call(buildContentUri(HSApplication.p()), "METHOD_REMOVE_APP_FROM_UNIGNORE_LIST",
                null, extra);
    }

    /**
     * Uses the same EXTRA_KEY_ADD_APP_LIST key as addIgnoreList, so only the method string decides
     * which list the provider merges into.
     */
    public static void addUnignoreApp(String packageName) {
        ArrayList<String> unignoreList = new ArrayList<>();
        unignoreList.add(packageName);
        Bundle extra = new Bundle();
        extra.putStringArrayList("EXTRA_KEY_ADD_APP_LIST", unignoreList);
        ContentProviderUtils.call(buildContentUri(HSApplication.p()), "METHOD_ADD_UNIGNORE_LIST", null,
                extra);
    }

    /**
     * Returns 0 both when no reply arrives and when nothing was ever stored, because the provider
     * also reads with a default of 0.
     */
    public static long getRealCleanSessionEndTime() {
        Bundle call = ContentProviderUtils.call(buildContentUri(HSApplication.p()), "METHOD_GET_REAL_CLEAN_SESSION_END_TIME",
                null, null);
        long result = 0;
        if (null != call) {
            result = call.getLong("EXTRA_KEY_GET_REAL_CLEAN_SESSION_END_TIME", 0);
        }
        return result;
    }

    public static void setRealCleanSessionEndTime(long realCleanSessionEndTime) {
        Bundle extra = new Bundle();
        extra.putLong("EXTRA_KEY_SET_REAL_CLEAN_SESSION_END_TIME", realCleanSessionEndTime);
        ContentProviderUtils.call(buildContentUri(HSApplication.p()), "METHOD_SET_REAL_CLEAN_SESSION_END_TIME",
                null, extra);
    }

    public static long getDetailDisappearTime() {
        Bundle call = ContentProviderUtils.call(buildContentUri(HSApplication.p()), "METHOD_GET_DETAIL_DISAPPEAR_TIME",
                null, null);
        long result = 0;
        if (null != call) {
            result = call.getLong("EXTRA_KEY_GET_DETAIL_DISAPPEAR_TIME", 0);
        }
        return result;
    }

    public static void setDetailDisappearTime(long detailDisappearTime) {
        Bundle extra = new Bundle();
        extra.putLong("EXTRA_KEY_SET_DETAIL_DISAPPEAR_TIME", detailDisappearTime);
        ContentProviderUtils.call(buildContentUri(HSApplication.p()), "METHOD_SET_DETAIL_DISAPPEAR_TIME", null,
                extra);
    }

    /**
     * false stands both for a missing reply and for a flag that was never set.
     */
    public static boolean isRealCleanInCurrentSession() {
        Bundle call = ContentProviderUtils.call(buildContentUri(HSApplication.p()), "METHOD_GET_REAL_CLEAN_IN_CURRENT_SESSION",
                null, null);
        boolean result = false;
        if (null != call) {
            result = call.getBoolean("EXTRA_KEY_GET_REAL_CLEAN_IN_CURRENT_SESSION", false);
        }
        return result;
    }

    public static boolean isCleanValidInCurrentSession() {

        Bundle call = ContentProviderUtils.call(buildContentUri(HSApplication.p()), "METHOD_GET_CLEAN_VALID_IN_CURRENT_SESSION",
                null, null);
        boolean result = false;
        if (null != call) {
            result = call.getBoolean("EXTRA_KEY_GET_CLEAN_VALID_IN_CURRENT_SESSION", false);
        }
        return result;
    }

    public static long getRealCleanTime() {
        Bundle call = ContentProviderUtils.call(buildContentUri(HSApplication.p()), "METHOD_GET_REAL_CLEAN_TIME", null,
                null);
        long result = 0;
        if (null != call) {
            result = call.getLong("EXTRA_KEY_REAL_CLEAN_TIME", 0);
        }
        return result;
    }

    /**
     * Only the METHOD_SET_REAL_CLEAN_TIME branch raises this count. The method returns 0 when
     * there is no reply or nothing has been counted yet.
     */
    public static int getCleanCount() {
        Bundle call = ContentProviderUtils.call(buildContentUri(HSApplication.p()), "METHOD_GET_CLEAN_COUNT", null,
                null);
        int result = 0;
        if (null != call) {
            result = call.getInt("EXTRA_KEY_CLEAN_COUNT", 0);
        }
        return result;
    }

    /**
     * Besides storing the time, the provider raises the clean count by one on each call, so three
     * calls on a fresh store leave getCleanCount() at 3.
     */
    public static void setRealCleanTime(long realCleanTime) {
        Bundle extra = new Bundle();
        extra.putLong("EXTRA_KEY_REAL_CLEAN_TIME", realCleanTime);
        ContentProviderUtils.call(buildContentUri(HSApplication.p()), "METHOD_SET_REAL_CLEAN_TIME", null,
                extra);

    }

    public static void setRealCleanInCurrentSession(boolean realCleanInCurrentSession) {
        Bundle extra = new Bundle();
        extra.putBoolean("EXTRA_KEY_SET_REAL_CLEAN_IN_CURRENT_SESSION", realCleanInCurrentSession);
        ContentProviderUtils.call(buildContentUri(HSApplication.p()), "METHOD_SET_REAL_CLEAN_IN_CURRENT_SESSION",
                null, extra);
    }

    public static void setCleanValidInCurrentSession(boolean cleanValidInCurrentSession) {
        Bundle extra = new Bundle();
        extra.putBoolean("EXTRA_KEY_SET_CLEAN_VALID_IN_CURRENT_SESSION", cleanValidInCurrentSession);
        ContentProviderUtils.call(buildContentUri(HSApplication.p()), "METHOD_SET_CLEAN_VALID_IN_CURRENT_SESSION",
                null, extra);
    }

    /**
     * The "1h" fallback applies only to a null reply. If nothing was ever stored, the provider
     * replies with an empty string, not "1h".
     */
    public static String getLastCleanSaveTime() {
        Bundle call = ContentProviderUtils.call(buildContentUri(HSApplication.p()), "METHOD_GET_LAST_CLEAN_SAVE_TIME",
                null, null);
        if (call == null) {
            return "1h";
        } else {
            return call.getString("EXTRA_KEY_LAST_CLEAN_SAVE_TIME");
        }
    }

    /**
     * Sent as METHOD_SET_CLEAN_SAVE_TIME. The provider stores the value under the same key that
     * the METHOD_GET_LAST_CLEAN_SAVE_TIME branch reads.
     */
    public static void setLastCleanSaveTime(String cleanSavePower) {
        Bundle extra = new Bundle();
        extra.putString("EXTRA_KEY_LAST_CLEAN_SAVE_TIME", cleanSavePower);
        ContentProviderUtils.call(buildContentUri(HSApplication.p()), "METHOD_SET_CLEAN_SAVE_TIME", null,
                extra);
    }

    /**
     * An unknown method leaves the reply Bundle empty, so the getter helpers then read their
     * defaults from it. Branches that only read or write a single value run without the lock.
     */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        final Bundle result = new Bundle();

        // The store is looked up on every call rather than once in onCreate. Every branch below
        // reads and writes this same named store.
        final MMKVStorage storage = MMKVStorage.getSingleProcess(getContext(), "optimizer_battery_saver");
        if (TextUtils.equals(method, "METHOD_GET_IGNORE_LIST")) {
            synchronized (lock) {
                ArrayList<String> returnValue = new ArrayList<>();
                // Until an add or a remove has set the user-changed flag, each read rebuilds the
                // list from BatterySaverManager.socialPackages and writes it back. After the flag
                // is set, the stored string is the only source.
                if (storage.getBoolean("PREF_KEY_BATTERY_IGNORE_LIST_USER_CHANGED", false)) {
                    String apps = storage.getString("PREF_KEY_IGNORE_LIST", "");
                    // Splitting an empty string gives one empty element, which this check drops,
                    // so an empty store yields an empty list. The check also drops blanks left by
                    // doubled commas.
                    for (String app : apps.split(",")) {
                        if (!TextUtils.equals(app, "")) {
                            returnValue.add(app);
                        }
                    }
                } else {
                    for (String packageName : BatterySaverManager.socialPackages) {
                        returnValue.add(packageName);
                    }
                    storage.putString("PREF_KEY_IGNORE_LIST", TextUtils.join(",", returnValue));
                }
                result.putStringArrayList("EXTRA_KEY_IGNORE_LIST", returnValue);
            }
        } else if (TextUtils.equals(method, "METHOD_REMOVE_APP_FROM_IGNORE_LIST")) {
            synchronized (lock) {
                String appName = extras.getString("EXTRA_KEY_REMOVE_APP_FORM_IGNORE_LIST");
                // Reads through the public helper, which calls back into this provider, so the
                // current list includes the social-package default while the user-changed flag is
                // still false. Removing a name that is not in the list changes nothing, but the
                // flag is still set.
                ArrayList<String> ignoreList = getIgnoreList();
                ignoreList.remove(appName);

                storage.putString("PREF_KEY_IGNORE_LIST", TextUtils.join(",", ignoreList));
                storage.putBoolean("PREF_KEY_BATTERY_IGNORE_LIST_USER_CHANGED", true);
            }
        } else if (TextUtils.equals(method, "METHOD_ADD_IGNORE_LIST")) {
            synchronized (lock) {
                // Names already in the list are skipped. A name repeated inside the incoming list
                // is added only once, because contains() finds the copy added earlier in the loop.
                ArrayList<String> ignoreList = extras.getStringArrayList("EXTRA_KEY_ADD_APP_LIST");

                ArrayList<String> returnValue = getIgnoreList();
                for (String app : ignoreList) {
                    if (!returnValue.contains(app)) {
                        returnValue.add(app);
                    }
                }
                storage.putString("PREF_KEY_IGNORE_LIST", TextUtils.join(",", returnValue));
                storage.putBoolean("PREF_KEY_BATTERY_IGNORE_LIST_USER_CHANGED", true);
            }
        } else if (TextUtils.equals(method, "METHOD_SET_REAL_CLEAN_SESSION_END_TIME")) {
            long realCleanEndTime = extras.getLong("EXTRA_KEY_SET_REAL_CLEAN_SESSION_END_TIME");
            storage.putLong("PREF_KEY_REAL_CLEAN_SESSION_END_TIME", realCleanEndTime);
        } else if (TextUtils.equals(method, "METHOD_GET_REAL_CLEAN_SESSION_END_TIME")) {
            long returnValue = storage.getLong("PREF_KEY_REAL_CLEAN_SESSION_END_TIME", 0);
            result.putLong("EXTRA_KEY_GET_REAL_CLEAN_SESSION_END_TIME", returnValue);
        } else if (TextUtils.equals(method, "METHOD_SET_DETAIL_DISAPPEAR_TIME")) {
            long disappearTime = extras.getLong("EXTRA_KEY_SET_DETAIL_DISAPPEAR_TIME");
            storage.putLong("PREF_KEY_DETAIL_DISAPPEAR_TIME", disappearTime);
        } else if (TextUtils.equals(method, "METHOD_GET_DETAIL_DISAPPEAR_TIME")) {
            long returnValue = storage.getLong("PREF_KEY_DETAIL_DISAPPEAR_TIME", 0);
            result.putLong("EXTRA_KEY_GET_DETAIL_DISAPPEAR_TIME", returnValue);
        } else if (TextUtils.equals(method, "METHOD_SET_REAL_CLEAN_IN_CURRENT_SESSION")) {
            boolean isRealClean = extras.getBoolean("EXTRA_KEY_SET_REAL_CLEAN_IN_CURRENT_SESSION", false);
            storage.putBoolean("PREF_KEY_REAL_CLEAN_IN_CURRENT_SESSION", isRealClean);
        } else if (TextUtils.equals(method, "METHOD_GET_REAL_CLEAN_IN_CURRENT_SESSION")) {
            boolean returnValue = storage.getBoolean("PREF_KEY_REAL_CLEAN_IN_CURRENT_SESSION", false);
            result.putBoolean("EXTRA_KEY_GET_REAL_CLEAN_IN_CURRENT_SESSION", returnValue);
        } else if (TextUtils.equals(method, "METHOD_SET_CLEAN_VALID_IN_CURRENT_SESSION")) {
            boolean isCleanValid = extras.getBoolean("EXTRA_KEY_SET_CLEAN_VALID_IN_CURRENT_SESSION", false);
            storage.putBoolean("PREF_KEY_CLEAN_VALID_IN_CURRENT_SESSION", isCleanValid);
        } else if (TextUtils.equals(method, "METHOD_GET_CLEAN_VALID_IN_CURRENT_SESSION")) {
            boolean returnValue = storage.getBoolean("PREF_KEY_CLEAN_VALID_IN_CURRENT_SESSION", false);
            result.putBoolean("EXTRA_KEY_GET_CLEAN_VALID_IN_CURRENT_SESSION", returnValue);
        } else if (TextUtils.equals(method, "METHOD_SET_REAL_CLEAN_TIME")) {
            synchronized (lock) {
                // The counter is read, incremented and written inside the lock, so two calls on
                // this instance each add one: for example, 4 becomes 5 and then 6.
                long time = extras.getLong("EXTRA_KEY_REAL_CLEAN_TIME", 0);
                storage.putLong("PREF_KEY_REAL_CLEAN_TIME", time);
                int count = storage.getInt("PREF_KEY_CLEAN_COUNT", 0);
                count++;
                storage.putInt("PREF_KEY_CLEAN_COUNT", count);
            }
        } else if (TextUtils.equals(method, "METHOD_GET_REAL_CLEAN_TIME")) {
            long returnValue = storage.getLong("PREF_KEY_REAL_CLEAN_TIME", 0);
            result.putLong("EXTRA_KEY_REAL_CLEAN_TIME", returnValue);
        } else if (TextUtils.equals(method, "METHOD_GET_CLEAN_COUNT")) {
            int returnValue = storage.getInt("PREF_KEY_CLEAN_COUNT", 0);
            result.putInt("EXTRA_KEY_CLEAN_COUNT", returnValue);
        } else if (TextUtils.equals(method, "METHOD_SET_CLEAN_SAVE_TIME")) {
            String returnValue = extras.getString("EXTRA_KEY_LAST_CLEAN_SAVE_TIME");
            storage.putString("PREF_KEY_CLEAN_SAVE_TIME", returnValue);
        } else if (TextUtils.equals(method, "METHOD_GET_LAST_CLEAN_SAVE_TIME")) {
            // Reads with a default of "". The client-side "1h" default is used only when no reply
            // arrives.
            String returnValue = storage.getString("PREF_KEY_CLEAN_SAVE_TIME", "");
            result.putString("EXTRA_KEY_LAST_CLEAN_SAVE_TIME", returnValue);
        } else if (TextUtils.equals(method, "METHOD_GET_UNIGNORE_LIST")) {
            synchronized (lock) {
                ArrayList<String> returnValue = new ArrayList<>();
                // Filters empty entries in the same way as the ignore list, but there is no
                // default seeding and no user-changed flag.
                String apps = storage.getString("PREF_KEY_UNIGNORE_LIST", "");
                for (String app : apps.split(",")) {
                    if (!TextUtils.equals(app, "")) {
                        returnValue.add(app);
                    }
                }
                result.putStringArrayList("EXTRA_KEY_UNIGNORE_LIST", returnValue);
            }
        } else if (TextUtils.equals(method, "METHOD_REMOVE_APP_FROM_UNIGNORE_LIST")) {
            synchronized (lock) {
                String appName = extras.getString("EXTRA_KEY_REMOVE_APP_FORM_UNIGNORE_LIST");
                // Calls back into the provider through getUnignoreList. Removing an absent name
                // writes the list back unchanged.
                ArrayList<String> unignoreList = getUnignoreList();
                unignoreList.remove(appName);

                storage.putString("PREF_KEY_UNIGNORE_LIST", TextUtils.join(",", unignoreList));
            }
        } else if (TextUtils.equals(method, "METHOD_ADD_UNIGNORE_LIST")) {
            synchronized (lock) {
                // Merged the same way as the ignore list: existing names keep their order and new
                // ones are appended once.
                ArrayList<String> ignoreList = extras.getStringArrayList("EXTRA_KEY_ADD_APP_LIST");

                ArrayList<String> returnValue = getUnignoreList();
                for (String app : ignoreList) {
                    if (!returnValue.contains(app)) {
                        returnValue.add(app);
                    }
                }
                storage.putString("PREF_KEY_UNIGNORE_LIST", TextUtils.join(",", returnValue));
            }
        }
        return result;
    }

    /**
     * Nothing is set up here, because the store is opened inside call().
     */
    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * Data moves only through call(), and the standard table operations return null or 0.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
