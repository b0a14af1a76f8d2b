/*
 * Keeps power-boost clean and scan state (timestamps, memory sizes, session flags and two
 * package-name lists) in a key-value store named "optimizer_power_boost", reachable only through
 * ContentProvider.call. Each request names a method string. call() matches it against the METHOD_*
 * constants and then either copies one value from the request extras into the store or copies one
 * stored value into the returned Bundle. The static helpers build those requests against
 * getContentUri(), so callers go through the provider's process rather than opening the store
 * themselves. The two app-list methods also seed the store from a default list the first time they
 * find it empty.
 */
package com.bridazo.test.module.memoryboost.powerboost;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.tormerio.app.framework.HSApplication;
import com.drabevik.max.cleaner.booster.ConfigHelper;
import com.drabevik.max.cleaner.booster.MMKVStorage;
import com.drabevik.max.cleaner.booster.ContentProviderUtils;
import com.bridazo.test.module.blockednotificationdata.BlockedNotificationProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * A storage-only provider: the query, insert, update, delete and getType overrides do nothing, and
 * all data moves through call().
 */
public class PowerBoostProvider extends ContentProvider {
    public PowerBoostProvider() {
    }

    /**
     * Method names that call() accepts. Each SET has a matching GET that writes and reads the same
     * store key, so changing one string breaks only that direction.
     */
    private static final String METHOD_SET_POWER_BOOST_SCAN_FINISH_TIME = "METHOD_SET_POWER_BOOST_SCAN_FINISH_TIME";
    private static final String METHOD_GET_POWER_BOOST_SCAN_FINISH_TIME = "METHOD_GET_POWER_BOOST_SCAN_FINISH_TIME";
    private static final String METHOD_SET_REAL_CLEAN_TIME = "METHOD_SET_REAL_CLEAN_TIME";
    private static final String METHOD_GET_REAL_CLEAN_TIME = "METHOD_GET_REAL_CLEAN_TIME";
    private static final String METHOD_SET_REAL_CLEAN_IN_CURRENT_SESSION = "METHOD_SET_REAL_CLEAN_IN_CURRENT_SESSION";
    private static final String METHOD_GET_REAL_CLEAN_IN_CURRENT_SESSION = "METHOD_GET_REAL_CLEAN_IN_CURRENT_SESSION";
    private static final String METHOD_SET_CLEAN_VALID_IN_CURRENT_SESSION = "METHOD_SET_CLEAN_VALID_IN_CURRENT_SESSION";
    private static final String METHOD_GET_CLEAN_VALID_IN_CURRENT_SESSION = "METHOD_GET_CLEAN_VALID_IN_CURRENT_SESSION";
    private static final String METHOD_SET_BEFORE_CLEAN_MEMORY_USED_SIZE = "METHOD_SET_BEFORE_CLEAN_MEMORY_USED_SIZE";
    private static final String METHOD_GET_BEFORE_CLEAN_MEMORY_USED_SIZE = "METHOD_GET_BEFORE_CLEAN_MEMORY_USED_SIZE";
    /**
     * Despite its name, this is the setter for the cleaned memory size. It pairs with
     * METHOD_GET_CLEAN_MEMORY_SIZE.
     */
    private static final String METHOD_CLEAN_MEMORY_SIZE = "METHOD_CLEAN_MEMORY_SIZE";
    private static final String METHOD_GET_CLEAN_MEMORY_SIZE = "METHOD_GET_CLEAN_MEMORY_SIZE";
    private static final String METHOD_SET_REAL_CLEAN_SESSION_END_TIME = "METHOD_SET_REAL_CLEAN_SESSION_END_TIME";
    private static final String METHOD_GET_REAL_CLEAN_SESSION_END_TIME = "METHOD_GET_REAL_CLEAN_SESSION_END_TIME";
    private static final String METHOD_SET_CLEAN_BUTTON_HAD_FLASH = "METHOD_SET_CLEAN_BUTTON_HAD_FLASH";
    private static final String METHOD_GET_CLEAN_BUTTON_HAD_FLASH = "METHOD_GET_CLEAN_BUTTON_HAD_FLASH";
    /**
     * Bundle keys used both for setter arguments and for getter results. A setter and its getter
     * must use the same key, or the getter's result reads back as the default.
     */
    private static final String EXTRA_SCAN_FINISH_TIME = "EXTRA_SCAN_FINISH_TIME";
    private static final String EXTRA_REAL_CLEAN_TIME = "EXTRA_REAL_CLEAN_TIME";
    private static final String EXTRA_KEY_REAL_CLEAN_IN_CURRENT_SESSION = "EXTRA_KEY_REAL_CLEAN_IN_CURRENT_SESSION";
    private static final String EXTRA_CLEAN_VALID_IN_CURRENT_SESSION = "EXTRA_CLEAN_VALID_IN_CURRENT_SESSION";
    private static final String EXTRA_REAL_CLEAN_SESSION_END_TIME = "EXTRA_REAL_CLEAN_SESSION_END_TIME";
    private static final String EXTRA_BEFORE_CLEAN_MEMORY_USED_SIZE = "EXTRA_BEFORE_CLEAN_MEMORY_USED_SIZE";
    private static final String EXTRA_CLEAN_MEMORY_SIZE = "EXTRA_CLEAN_MEMORY_SIZE";
    private static final String EXTRA_CLEAN_BUTTON_FLASH = "EXTRA_CLEAN_BUTTON_FLASH";
    /**
     * These two methods are read-only. Their results are returned under the PREF_KEY_* names
     * below, not under an EXTRA_* key.
     */
    private static final String METHOD_GET_COMMUNICATION_APPS_LIST = "METHOD_GET_COMMUNICATION_APPS_LIST";
    private static final String METHOD_GET_SECURITY_APPS_LIST = "METHOD_GET_SECURITY_APPS_LIST";
    private static final String PREF_KEY_COMMUNICATION_APPS_LIST = "PREF_KEY_COMMUNICATION_APPS_LIST";
    private static final String PREF_KEY_SECURITY_APPS_LIST = "PREF_KEY_SECURITY_APPS_LIST";
    /**
     * One store file holds every key in this class. Both the scalar branches and the list branches
     * open it by this name.
     */
    private static final String PREF_FILE_NAME = "optimizer_power_boost";
    /**
     * Holds the power-boost scan finish time, despite the different wording of the key.
     */
    private static final String PREF_KEY_DETAIL_DISAPPEAR_TIME = "PREF_KEY_DETAIL_DISAPPEAR_TIME";
    private static final String PREF_KEY_REAL_CLEAN_IN_CURRENT_SESSION = "PREF_KEY_REAL_CLEAN_IN_CURRENT_SESSION";

    private static final String PREF_KEY_REAL_CLEAN_TIME = "PREF_KEY_REAL_CLEAN_TIME";
    private static final String PREF_KEY_CLEAN_VALID_IN_CURRENT_SESSION = "PREF_KEY_CLEAN_VALID_IN_CURRENT_SESSION";
    private static final String PREF_KEY_REAL_CLEAN_SESSION_END_TIME = "PREF_KEY_REAL_CLEAN_SESSION_END_TIME";
    private static final String PREF_KEY_BEFORE_CLEAN_MEMORY_USED_SIZE = "PREF_KEY_BEFORE_CLEAN_MEMORY_USED_SIZE";
    private static final String PREF_KEY_CLEAN_MEMORY_SIZE = "PREF_KEY_CLEAN_MEMORY_SIZE";
    private static final String PREF_KEY_CLEAN_BUTTON_FLASH = "PREF_KEY_CLEAN_BUTTON_FLASH";

    public static Uri getContentUri(Context context) {
        return Uri.parse("content://" + context.getPackageName() + ".power_boost/");
    }

    @Override
    public Bundle call(final String method, String arg, final Bundle extras) {
        Bundle result = new Bundle();
        // The store is opened on every call rather than cached in a field, so onCreate needs no
        // setup.
        final MMKVStorage preferences = MMKVStorage.getSingleProcess(getContext(), PREF_FILE_NAME);

        if (TextUtils.equals(METHOD_SET_POWER_BOOST_SCAN_FINISH_TIME, method)) {
            // A missing extra is stored as 0 rather than left unchanged, so a setter sent without
            // its key resets the value.
            long detailStartUsingTIme = extras.getLong(EXTRA_SCAN_FINISH_TIME, 0);
            preferences.putLong(PREF_KEY_DETAIL_DISAPPEAR_TIME, detailStartUsingTIme);

        } else if (TextUtils.equals(METHOD_GET_POWER_BOOST_SCAN_FINISH_TIME, method)) {
            // Reads default to 0 (or false for booleans) when nothing has been written yet, which
            // callers cannot tell apart from a stored 0.
            long detailStartUsingTIme = preferences.getLong(PREF_KEY_DETAIL_DISAPPEAR_TIME, 0);
            result.putLong(EXTRA_SCAN_FINISH_TIME, detailStartUsingTIme);

        } else if (TextUtils.equals(METHOD_SET_REAL_CLEAN_TIME, method)) {
            long realCleanTime = extras.getLong(EXTRA_REAL_CLEAN_TIME, 0);
            preferences.putLong(PREF_KEY_REAL_CLEAN_TIME, realCleanTime);

        } else if (TextUtils.equals(METHOD_GET_REAL_CLEAN_TIME, method)) {
            long realCleanTime = preferences.getLong(PREF_KEY_REAL_CLEAN_TIME, 0);
            result.putLong(EXTRA_REAL_CLEAN_TIME, realCleanTime);

        } else if (TextUtils.equals(METHOD_SET_REAL_CLEAN_IN_CURRENT_SESSION, method)) {
            // A boolean extra that is absent is stored as false, which clears the flag.
            boolean realCleanInCurrentSession = extras.getBoolean(EXTRA_KEY_REAL_CLEAN_IN_CURRENT_SESSION, false);
            preferences.putBoolean(PREF_KEY_REAL_CLEAN_IN_CURRENT_SESSION, realCleanInCurrentSession);

        } else if (TextUtils.equals(METHOD_GET_REAL_CLEAN_IN_CURRENT_SESSION, method)) {
            boolean realCleanInCurrentSession = preferences.getBoolean(PREF_KEY_REAL_CLEAN_IN_CURRENT_SESSION, false);
            result.putBoolean(EXTRA_KEY_REAL_CLEAN_IN_CURRENT_SESSION, realCleanInCurrentSession);

        } else if (TextUtils.equals(METHOD_SET_CLEAN_VALID_IN_CURRENT_SESSION, method)) {
            boolean cleanValidInCurrentSession = extras.getBoolean(EXTRA_CLEAN_VALID_IN_CURRENT_SESSION, false);
            preferences.putBoolean(PREF_KEY_CLEAN_VALID_IN_CURRENT_SESSION, cleanValidInCurrentSession);

        } else if (TextUtils.equals(METHOD_GET_CLEAN_VALID_IN_CURRENT_SESSION, method)) {
            boolean cleanValidInCurrentSession = preferences.getBoolean(PREF_KEY_CLEAN_VALID_IN_CURRENT_SESSION, false);
            result.putBoolean(EXTRA_CLEAN_VALID_IN_CURRENT_SESSION, cleanValidInCurrentSession);

        } else if (TextUtils.equals(METHOD_SET_REAL_CLEAN_SESSION_END_TIME, method)) {
            long realCleanSessionEndTime = extras.getLong(EXTRA_REAL_CLEAN_SESSION_END_TIME, 0);
            preferences.putLong(PREF_KEY_REAL_CLEAN_SESSION_END_TIME, realCleanSessionEndTime);

        } else if (TextUtils.equals(METHOD_GET_REAL_CLEAN_SESSION_END_TIME, method)) {
            long realCleanSessionEndTime = preferences.getLong(PREF_KEY_REAL_CLEAN_SESSION_END_TIME, 0);
            result.putLong(EXTRA_REAL_CLEAN_SESSION_END_TIME, realCleanSessionEndTime);

        } else if (TextUtils.equals(METHOD_SET_BEFORE_CLEAN_MEMORY_USED_SIZE, method)) {
            long beforeCleanMemoryUsedSize = extras.getLong(EXTRA_BEFORE_CLEAN_MEMORY_USED_SIZE, 0);
            preferences.putLong(PREF_KEY_BEFORE_CLEAN_MEMORY_USED_SIZE, beforeCleanMemoryUsedSize);

        } else if (TextUtils.equals(METHOD_GET_BEFORE_CLEAN_MEMORY_USED_SIZE, method)) {
            long beforeCleanMemoryUsedSize = preferences.getLong(PREF_KEY_BEFORE_CLEAN_MEMORY_USED_SIZE, 0);
            result.putLong(EXTRA_BEFORE_CLEAN_MEMORY_USED_SIZE, beforeCleanMemoryUsedSize);

        } else if (TextUtils.equals(METHOD_CLEAN_MEMORY_SIZE, method)) {
            long cleanMemorySize = extras.getLong(EXTRA_CLEAN_MEMORY_SIZE, 0);
            preferences.putLong(PREF_KEY_CLEAN_MEMORY_SIZE, cleanMemorySize);

        } else if (TextUtils.equals(METHOD_GET_CLEAN_MEMORY_SIZE, method)) {
            long cleanMemorySize = preferences.getLong(PREF_KEY_CLEAN_MEMORY_SIZE, 0);
            result.putLong(EXTRA_CLEAN_MEMORY_SIZE, cleanMemorySize);

        } else if (TextUtils.equals(METHOD_SET_CLEAN_BUTTON_HAD_FLASH, method)) {
            boolean cleanMemoryButtonFlash = extras.getBoolean(EXTRA_CLEAN_BUTTON_FLASH, false);
            preferences.putBoolean(PREF_KEY_CLEAN_BUTTON_FLASH, cleanMemoryButtonFlash);

        } else if (TextUtils.equals(METHOD_GET_CLEAN_BUTTON_HAD_FLASH, method)) {
            boolean cleanMemoryButtonFlash = preferences.getBoolean(PREF_KEY_CLEAN_BUTTON_FLASH, false);
            result.putBoolean(EXTRA_CLEAN_BUTTON_FLASH, cleanMemoryButtonFlash);

        } else if (TextUtils.equals(method, METHOD_GET_COMMUNICATION_APPS_LIST)) {
            // Reopens the same file that `preferences` already refers to. The list is stored as
            // one comma-joined string rather than as a list value.
            MMKVStorage preferenceStorage = MMKVStorage.getSingleProcess(getContext(), PREF_FILE_NAME);
            String preference = preferenceStorage.getString(PREF_KEY_COMMUNICATION_APPS_LIST, "");
            // String.split drops trailing empty pieces but keeps inner ones. So "a,,b" gives
            // ["a","","b"], and "a,b," gives ["a","b"]; the loop below then removes the inner
            // blank.
            String[] packageNames = preference.split(",");
            // 如果 preference 为 ""， split之后返回[""], lenth为1
            ArrayList<String> communicationAppList = new ArrayList<>();
            for (String name : packageNames) {
                if (!name.equals("")) {
                    communicationAppList.add(name);
                }
            }
            // An empty stored value, or one made only of commas, leaves the list empty and selects
            // the fallback branch.
            if (communicationAppList == null || communicationAppList.size() == 0) {
                // 如果Pref读取不到，那么去读取BlockedNotificationProvider 中的数据：
                List<String> blockedDefaultBlackList = BlockedNotificationProvider.DEFAULT_BLOCKED_APP_LIST;
                // The default list from BlockedNotificationProvider is cast to ArrayList, because
                // putStringArrayList requires that type.
                communicationAppList = (ArrayList<String>) blockedDefaultBlackList;
                // 存入 Pref 数据
                preferenceStorage.putString(PREF_KEY_COMMUNICATION_APPS_LIST, TextUtils.join(",", communicationAppList));
            }
            // Callers must read the result with PREF_KEY_COMMUNICATION_APPS_LIST, not with an
            // EXTRA_* key.
            result.putStringArrayList(PREF_KEY_COMMUNICATION_APPS_LIST, communicationAppList);
        } else if (TextUtils.equals(method, METHOD_GET_SECURITY_APPS_LIST)) {
            MMKVStorage preferenceStorage = MMKVStorage.getSingleProcess(getContext(), PREF_FILE_NAME);
            String preference = preferenceStorage.getString(PREF_KEY_SECURITY_APPS_LIST, "");
            // Parsed the same way as the communication list: "x,,y" becomes [x, y], and an empty
            // or all-comma string falls through to the config default.
            String[] packageNames = preference.split(",");
            // 如果 preference 为 ""， split之后返回[""], lenth为1
            ArrayList<String> securityAppList = new ArrayList<>();
            for (String name : packageNames) {
                if (!name.equals("")) {
                    securityAppList.add(name);
                }
            }
            if (securityAppList == null || securityAppList.size() == 0) {
                // 如果Pref读取不到，那么去读取 配置文件 中的数据：
                List<String> securityDefaultBlackList = ConfigHelper.getConfigList("Application", "Modules",
                        "PowerBoost", "WhiteList", "CategoryOfSecurity");
                securityAppList = (ArrayList<String>) securityDefaultBlackList;
                // 存入 Pref 数据
                preferenceStorage.putString(PREF_KEY_SECURITY_APPS_LIST, TextUtils.join(",", securityAppList));
            }
            // Returned under PREF_KEY_SECURITY_APPS_LIST, the same string used as the store key.
            result.putStringArrayList(PREF_KEY_SECURITY_APPS_LIST, securityAppList);
        }


        return result;
    }

    // 方便外部直接方法时间
    public static long getRealCleanSessionEndTime() {
        // Each helper resolves the URI from the application context returned by HSApplication.p(),
        // so it can be called without a Context of its own.
        Bundle result = ContentProviderUtils.call(getContentUri(HSApplication.p()), METHOD_GET_REAL_CLEAN_SESSION_END_TIME, null, null);
        // A null reply from ContentProviderUtils.call is treated like an unset value, so callers
        // get 0 rather than an exception.
        if (result != null) {
            return result.getLong(EXTRA_REAL_CLEAN_SESSION_END_TIME, 0);
        }
        return 0;
    }

    public static void setBeforeCleanMemoryUsedSize(long size) {
        Bundle bundle = new Bundle();
        bundle.putLong(EXTRA_BEFORE_CLEAN_MEMORY_USED_SIZE, size);
        // The reply is ignored because setter branches return an empty Bundle.
        ContentProviderUtils.call(getContentUri(HSApplication.p()), METHOD_SET_BEFORE_CLEAN_MEMORY_USED_SIZE, null, bundle);
    }

    public static long getBeforeCleanMemoryUsedSize() {
        Bundle result = ContentProviderUtils.call(getContentUri(HSApplication.p()), METHOD_GET_BEFORE_CLEAN_MEMORY_USED_SIZE, null, null);
        if (result != null) {
            return result.getLong(EXTRA_BEFORE_CLEAN_MEMORY_USED_SIZE, 0);
        }
        return 0;
    }

    public static void setCleanMemorySize(long size) {
        Bundle bundle = new Bundle();
        bundle.putLong(EXTRA_CLEAN_MEMORY_SIZE, size);
        // Uses METHOD_CLEAN_MEMORY_SIZE, the setter constant without the SET_ prefix. A matching
        // getter request would use METHOD_GET_CLEAN_MEMORY_SIZE with the key
        // EXTRA_CLEAN_MEMORY_SIZE.
        ContentProviderUtils.call(getContentUri(HSApplication.p()), METHOD_CLEAN_MEMORY_SIZE, null, bundle);
    }


    public static void setRealCleanTime(long realCleanTime) {
        Bundle b = new Bundle();
        b.putLong(EXTRA_REAL_CLEAN_TIME, realCleanTime);
        ContentProviderUtils.call(getContentUri(HSApplication.p()), METHOD_SET_REAL_CLEAN_TIME, null, b);
    }

    public static void setCleanValidInCurrentSession(boolean cleanValidInCurrentSession) {
        Bundle b = new Bundle();
        b.putBoolean(EXTRA_CLEAN_VALID_IN_CURRENT_SESSION, cleanValidInCurrentSession);
        ContentProviderUtils.call(getContentUri(HSApplication.p()), METHOD_SET_CLEAN_VALID_IN_CURRENT_SESSION, null, b);
    }

    /**
     * Reads the flag written by setRealCleanInCurrentSession. It returns false both when the flag
     * was never set and when the reply is null.
     */
    public static boolean getRealCleanInCurrentSession() {
        Bundle result = ContentProviderUtils.call(getContentUri(HSApplication.p()), METHOD_GET_REAL_CLEAN_IN_CURRENT_SESSION, null, null);
        if (result != null) {
            return result.getBoolean(EXTRA_KEY_REAL_CLEAN_IN_CURRENT_SESSION, false);
        }
        return false;
    }

    /**
     * Mirrors setCleanValidInCurrentSession. The stored flag is kept separately from the
     * real-clean flag, and neither setter changes the other.
     */
    public static boolean getCleanValidInCurrentSession() {
        Bundle result = ContentProviderUtils.call(getContentUri(HSApplication.p()), METHOD_GET_CLEAN_VALID_IN_CURRENT_SESSION, null, null);
        if (result != null) {
            return result.getBoolean(EXTRA_CLEAN_VALID_IN_CURRENT_SESSION, false);
        }
        return false;
    }

    public static void setRealCleanSessionEndTime(long realCleanSessionEndTime) {
        Bundle b = new Bundle();
        b.putLong(EXTRA_REAL_CLEAN_SESSION_END_TIME, realCleanSessionEndTime);
        ContentProviderUtils.call(getContentUri(HSApplication.p()), METHOD_SET_REAL_CLEAN_SESSION_END_TIME, null, b);
    }


    public static void setRealCleanInCurrentSession(boolean isRealCleanInCurrentSession) {
        Bundle b = new Bundle();
        b.putBoolean(EXTRA_KEY_REAL_CLEAN_IN_CURRENT_SESSION, isRealCleanInCurrentSession);
        ContentProviderUtils.call(getContentUri(HSApplication.p()), METHOD_SET_REAL_CLEAN_IN_CURRENT_SESSION, null, b);
    }

    /**
     * Stored under PREF_KEY_DETAIL_DISAPPEAR_TIME. A value of 0 reads back the same as "never
     * set".
     */
    public static void setPowerBoostScanFinishTime(long scanFinishTime) {
        Bundle b = new Bundle();
        b.putLong(EXTRA_SCAN_FINISH_TIME, scanFinishTime);
        ContentProviderUtils.call(getContentUri(HSApplication.p()), METHOD_SET_POWER_BOOST_SCAN_FINISH_TIME, null, b);
    }

    /**
     * Returns 0 when the provider gives no reply or nothing has been stored, so callers comparing
     * times should treat 0 as "no scan yet".
     */
    public static long getPowerBoostScanFinishTime() {
        Bundle result = ContentProviderUtils.call(getContentUri(HSApplication.p()), METHOD_GET_POWER_BOOST_SCAN_FINISH_TIME, null, null);
        if (result != null) {
            return result.getLong(EXTRA_SCAN_FINISH_TIME, 0);
        }
        return 0;
    }


    @Override
    public String getType(Uri uri) {
        // No MIME type is reported because the URI exposes no rows.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        return 0;
    }

    @Override
    public boolean onCreate() {
        // Returning true marks the provider as loaded. Setup is deferred because call() opens the
        // store itself on each request.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        // Returns no cursor. Row-based access yields nothing, so clients must use call() through
        // the static helpers.
        return null;
    }
}
