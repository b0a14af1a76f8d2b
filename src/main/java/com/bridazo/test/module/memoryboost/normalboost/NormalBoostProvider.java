/*
 * Keeps memory boost state in the single-process key-value store "optimizer_memory_boost" and
 * exposes it only through ContentProvider.call(). The state is an ignore list and an unignore list
 * of package names, plus clean timestamps, a count, sizes and session flags. Static helpers on the
 * client side pack a value into a Bundle under an EXTRA_ key, send it to this provider's URI with
 * a METHOD_ name, and unpack the reply. They fall back to 0, false or an empty list when no Bundle
 * comes back. The synchronized call() maps each METHOD_ name to one read or write of a PREF_ key,
 * and the table operations are stubs.
 */
package com.bridazo.test.module.memoryboost.normalboost;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.tormerio.app.framework.HSApplication;
import com.drabevik.max.cleaner.booster.ContentProviderUtils;
import com.drabevik.max.cleaner.booster.MMKVStorage;

import java.util.ArrayList;

public class NormalBoostProvider extends ContentProvider {
    /**
     * Returns an empty list when the call yields no Bundle. Otherwise it returns the list built by
     * the GET branch of call(), which always puts this key, so a reply from this provider always
     * carries it.
     */
    public static ArrayList<String> getIgnoreList(Context context) {
        Bundle bundle = ContentProviderUtils.call(getProviderUri(context), "METHOD_GET_MEMORY_BOOST_IGNORE_LIST", null, null);
        ArrayList<String> emptyList = new ArrayList<>();
        return bundle == null ? emptyList : bundle.getStringArrayList("PREF_KEY_IGNORE_LIST");
    }

    /**
     * Works like getIgnoreList but for the unignore list, which is kept under its own PREF key and
     * is never merged with the ignore list here.
     */
    public static ArrayList<String> getUnignoreList(Context context) {
        Bundle bundle = ContentProviderUtils.call(getProviderUri(context), "METHOD_GET_MEMORY_BOOST_UNIGNORE_LIST", null, null);
        ArrayList<String> emptyList = new ArrayList<>();
        return bundle == null ? emptyList : bundle.getStringArrayList("PREF_KEY_UNIGNORE_LIST");
    }

    /**
     * Wraps one package name in a single-element list so both overloads share the merge done
     * inside the provider.
     */
    public static void addToIgnoreList(Context context, String packageName) {
        ArrayList<String> packageNames = new ArrayList<>();
        packageNames.add(packageName);
        addToIgnoreList(context, packageNames);
    }

    /**
     * The provider appends only names that are not already stored. Passing a package that is
     * already ignored changes nothing except that the stored string is rewritten.
     */
    public static void addToIgnoreList(Context context, ArrayList<String> packageNames) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("EXTRA_APP_ADD_TO_IGNORE_LIST", packageNames);
        ContentProviderUtils.call(getProviderUri(context), "METHOD_ADD_MEMORY_BOOST_IGNORE_LIST", null, bundle);
    }

    public static void addToUnignoreList(Context context, String packageName) {
        ArrayList<String> packageNames = new ArrayList<>();
        packageNames.add(packageName);
        addToUnignoreList(context, packageNames);
    }

    public static void addToUnignoreList(Context context, ArrayList<String> packageNames) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("EXTRA_APP_ADD_TO_UNIGNORE_LIST", packageNames);
        ContentProviderUtils.call(getProviderUri(context), "METHOD_ADD_MEMORY_BOOST_UNIGNORE_LIST", null, bundle);
    }

    /**
     * Sends one name. The provider removes it if present and rewrites the list; if the name is
     * absent, the list is left as it was.
     */
    public static void removeFromIgnoreList(Context context, String packageName) {
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_APP_REMOVE_FROM_IGNORE_LIST", packageName);
        ContentProviderUtils.call(getProviderUri(context), "METHOD_REMOVE_APP_FROM_BOOST_IGNORE_LIST", null, bundle);
    }

    public static void removeFromUnignoreList(Context context, String packageName) {
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_APP_REMOVE_FROM_UNIGNORE_LIST", packageName);
        ContentProviderUtils.call(getProviderUri(context), "METHOD_REMOVE_APP_FROM_BOOST_UNIGNORE_LIST", null, bundle);
    }

    public static Uri getProviderUri(Context context) {
        return Uri.parse("content://" + context.getPackageName() + ".memory_boost/");
    }

    @Override
    public synchronized Bundle call(String method, String arg, Bundle bundle) {
        Bundle result = new Bundle();
        if (TextUtils.equals(method, "METHOD_SET_MEMORY_REAL_CLEAN_TIME")) {
            // A missing extra stores 0, which the GET branch cannot tell apart from never having
            // cleaned.
            long realCleanTime = bundle.getLong("EXTRA_MEMORY_REAL_CLEAN_TIME", 0);
            MMKVStorage.getSingleProcess(getContext(), "optimizer_memory_boost").putLong("PREF_REAL_CLEAN_TIME", realCleanTime);
        } else if (TextUtils.equals(method, "METHOD_GET_MEMORY_REAL_CLEAN_TIME")) {
            result.putLong("EXTRA_MEMORY_REAL_CLEAN_TIME", MMKVStorage.getSingleProcess(getContext(), "optimizer_memory_boost").getLong("PREF_REAL_CLEAN_TIME", 0));
        } else if (TextUtils.equals(method, "METHOD_GET_MEMORY_REAL_CLEAN_RESULT_PERCENT")) {
            // Defaults to 30 until a percent has been set, unlike the other numeric values here,
            // which default to 0.
            result.putInt("EXTRA_MEMORY_REAL_CLEAN_RESULT_PERCENT", MMKVStorage.getSingleProcess(getContext(), "optimizer_memory_boost").getInt("PREF_REAL_CLEAN_RESULT_PERCENT", 30));
        } else if (TextUtils.equals(method, "METHOD_SET_MEMORY_REAL_CLEAN_RESULT_PERCENT")) {
            int percent = bundle.getInt("EXTRA_MEMORY_REAL_CLEAN_RESULT_PERCENT");
            MMKVStorage.getSingleProcess(getContext(), "optimizer_memory_boost").putInt("PREF_REAL_CLEAN_RESULT_PERCENT", percent);
        } else if (TextUtils.equals(method, "METHOD_GET_MEMORY_REAL_CLEAN_SESSION_END_TIME")) {
            result.putLong("EXTRA_MEMORY_REAL_CLEAN_SESSION_END_TIME", MMKVStorage.getSingleProcess(getContext(), "optimizer_memory_boost").getLong("PREF_REAL_CLEAN_SESSION_END_TIME", 0));
        } else if (TextUtils.equals(method, "METHOD_SET_MEMORY_REAL_CLEAN_SESSION_END_TIME")) {
            long sessionEndTime = bundle.getLong("EXTRA_MEMORY_REAL_CLEAN_SESSION_END_TIME", 0);
            MMKVStorage.getSingleProcess(getContext(), "optimizer_memory_boost").putLong("PREF_REAL_CLEAN_SESSION_END_TIME", sessionEndTime);
        } else if (TextUtils.equals(method, "METHOD_GET_MEMORY_BOOST_IGNORE_LIST")) {
            // The lists are stored as comma-separated package names
            ArrayList<String> ignoreList = new ArrayList<>();
            // An empty stored string splits into one empty element, and doubled commas also give
            // empty elements. Both are dropped, so "a,,b" yields [a, b] and "" yields [].
            for (String packageName : MMKVStorage.getSingleProcess(getContext(), "optimizer_memory_boost").getString("PREF_KEY_IGNORE_LIST", "").split(",")) {
                if (!packageName.equals("")) {
                    ignoreList.add(packageName);
                }
            }
            result.putStringArrayList("PREF_KEY_IGNORE_LIST", ignoreList);
        } else if (TextUtils.equals(method, "METHOD_GET_MEMORY_BOOST_UNIGNORE_LIST")) {
            ArrayList<String> unignoreList = new ArrayList<>();
            for (String packageName : MMKVStorage.getSingleProcess(getContext(), "optimizer_memory_boost").getString("PREF_KEY_UNIGNORE_LIST", "").split(",")) {
                if (!packageName.equals("")) {
                    unignoreList.add(packageName);
                }
            }
            result.putStringArrayList("PREF_KEY_UNIGNORE_LIST", unignoreList);
        } else if (TextUtils.equals(method, "METHOD_ADD_MEMORY_BOOST_IGNORE_LIST")) {
            ArrayList<String> addedPackages = bundle.getStringArrayList("EXTRA_APP_ADD_TO_IGNORE_LIST");
            // Reads the current list by calling back into this provider through the static helper,
            // which is a nested call into the GET branch above.
            ArrayList<String> ignoreList = getIgnoreList(getContext());
            // Also removes duplicates within the request, so adding [x, x] to [] stores just "x".
            // Names must not contain commas, because join and the later split would turn one name
            // into two.
            for (String packageName : addedPackages) {
                if (!ignoreList.contains(packageName)) {
                    ignoreList.add(packageName);
                }
            }
            // The whole list is rewritten as one comma-joined string. Joining [] stores "", which
            // reads back as an empty list.
            MMKVStorage.getSingleProcess(getContext(), "optimizer_memory_boost").putString("PREF_KEY_IGNORE_LIST", TextUtils.join(",", ignoreList));
        } else if (TextUtils.equals(method, "METHOD_ADD_MEMORY_BOOST_UNIGNORE_LIST")) {
            ArrayList<String> addedPackages = bundle.getStringArrayList("EXTRA_APP_ADD_TO_UNIGNORE_LIST");
            ArrayList<String> unignoreList = getUnignoreList(getContext());
            for (String packageName : addedPackages) {
                if (!unignoreList.contains(packageName)) {
                    unignoreList.add(packageName);
                }
            }
            MMKVStorage.getSingleProcess(getContext(), "optimizer_memory_boost").putString("PREF_KEY_UNIGNORE_LIST", TextUtils.join(",", unignoreList));
        } else if (TextUtils.equals(method, "METHOD_REMOVE_APP_FROM_BOOST_IGNORE_LIST")) {
            String packageName = bundle.getString("EXTRA_APP_REMOVE_FROM_IGNORE_LIST");
            ArrayList<String> ignoreList = getIgnoreList(getContext());
            // ArrayList.remove(Object) drops only the first match. That is enough because the ADD
            // branch never stores duplicates.
            ignoreList.remove(packageName);
            MMKVStorage.getSingleProcess(getContext(), "optimizer_memory_boost").putString("PREF_KEY_IGNORE_LIST", TextUtils.join(",", ignoreList));
        } else if (TextUtils.equals(method, "METHOD_REMOVE_APP_FROM_BOOST_UNIGNORE_LIST")) {
            String packageName = bundle.getString("EXTRA_APP_REMOVE_FROM_UNIGNORE_LIST");
            ArrayList<String> unignoreList = getUnignoreList(getContext());
            unignoreList.remove(packageName);
            MMKVStorage.getSingleProcess(getContext(), "optimizer_memory_boost").putString("PREF_KEY_UNIGNORE_LIST", TextUtils.join(",", unignoreList));
        } else if (TextUtils.equals(method, "METHOD_SET_MEMORY_CLEAN_VALID_IN_CURRENT_SESSION")) {
            // getBoolean without a default yields false when the extra is absent.
            boolean cleanValid = bundle.getBoolean("EXTRA_MEMORY_CLEAN_VALID_IN_CURRENT_SESSION");
            MMKVStorage.getSingleProcess(getContext(), "optimizer_memory_boost").putBoolean("PREF_CLEAN_VALID_IN_CURRENT_SESSION", cleanValid);
        } else if (TextUtils.equals(method, "METHOD_GET_MEMORY_CLEAN_VALID_IN_CURRENT_SESSION")) {
            result.putBoolean("EXTRA_MEMORY_CLEAN_VALID_IN_CURRENT_SESSION", MMKVStorage.getSingleProcess(getContext(), "optimizer_memory_boost").getBoolean("PREF_CLEAN_VALID_IN_CURRENT_SESSION", false));
        } else if (TextUtils.equals(method, "METHOD_SET_MEMORY_REAL_CLEAN_IN_CURRENT_SESSION")) {
            boolean realCleanInCurrentSession = bundle.getBoolean("EXTRA_MEMORY_REAL_CLEAN_IN_CURRENT_SESSION", false);
            MMKVStorage.getSingleProcess(getContext(), "optimizer_memory_boost").putBoolean("PREF_REAL_CLEAN_IN_CURRENT_SESSION", realCleanInCurrentSession);
        } else if (TextUtils.equals(method, "METHOD_GET_MEMORY_REAL_CLEAN_IN_CURRENT_SESSION")) {
            result.putBoolean("EXTRA_MEMORY_REAL_CLEAN_IN_CURRENT_SESSION", MMKVStorage.getSingleProcess(getContext(), "optimizer_memory_boost").getBoolean("PREF_REAL_CLEAN_IN_CURRENT_SESSION", false));
        } else if (TextUtils.equals(method, "METHOD_SET_MEMORY_REAL_CLEAN_COUNT")) {
            // The count is overwritten outright, so any incrementing is left to the caller.
            int cleanCount = bundle.getInt("EXTRA_MEMORY_CLEAN_COUNT", 0);
            MMKVStorage.getSingleProcess(getContext(), "optimizer_memory_boost").putInt("PREF_REAL_CLEAN_COUNT", cleanCount);
        } else if (TextUtils.equals(method, "METHOD_GET_MEMORY_REAL_CLEAN_COUNT")) {
            result.putInt("EXTRA_MEMORY_CLEAN_COUNT", MMKVStorage.getSingleProcess(getContext(), "optimizer_memory_boost").getInt("PREF_REAL_CLEAN_COUNT", 0));
        } else if (TextUtils.equals(method, "METHOD_SET_LAST_CLEANED_SIZE")) {
            long lastCleanedSize = bundle.getLong("EXTRA_LAST_CLEAN_SIZE");
            MMKVStorage.getSingleProcess(getContext(), "optimizer_memory_boost").putLong("PREF_LAST_CLEAN_SIZE", lastCleanedSize);
        } else if (TextUtils.equals(method, "METHOD_GET_LAST_CLEANED_SIZE")) {
            result.putLong("EXTRA_LAST_CLEAN_SIZE", MMKVStorage.getSingleProcess(getContext(), "optimizer_memory_boost").getLong("PREF_LAST_CLEAN_SIZE", 0));
        } else if (TextUtils.equals(method, "METHOD_SET_MEMORY_SIZE_BEFORE_CLEAN")) {
            long memorySizeBeforeClean = bundle.getLong("EXTRA_MEMORY_SIZE_BEFORE_CLEAN");
            MMKVStorage.getSingleProcess(getContext(), "optimizer_memory_boost").putLong("PREF_MEMORY_SIZE_BEFORE_CLEAN", memorySizeBeforeClean);
        } else if (TextUtils.equals(method, "METHOD_GET_MEMORY_SIZE_BEFORE_CLEAN")) {
            result.putLong("EXTRA_MEMORY_SIZE_BEFORE_CLEAN", MMKVStorage.getSingleProcess(getContext(), "optimizer_memory_boost").getLong("PREF_MEMORY_SIZE_BEFORE_CLEAN", 0));
        }
        // The SET, ADD and REMOVE branches return this Bundle empty. The GET branches return it
        // holding the single requested value.
        return result;
    }

    /**
     * Table-style access is not supported. This provider's data is reachable only through call(),
     * so the CRUD methods return 0 or null.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        return null;
    }

    @Override
    public boolean onCreate() {
        // Returning true reports successful creation. Storage is fetched inside each call() branch
        // instead of here.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        return 0;
    }

    /**
     * Stamps the caller's current wall-clock time in milliseconds and, unlike the other setters,
     * takes no argument. These helpers resolve the URI through HSApplication.p() instead of taking
     * a Context.
     */
    public static void setRealCleanTime() {
        Bundle bundle = new Bundle();
        bundle.putLong("EXTRA_MEMORY_REAL_CLEAN_TIME", System.currentTimeMillis());
        ContentProviderUtils.call(getProviderUri(HSApplication.p()), "METHOD_SET_MEMORY_REAL_CLEAN_TIME", null, bundle);
    }

    public static long getRealCleanTime() {
        Bundle bundle = ContentProviderUtils.call(getProviderUri(HSApplication.p()), "METHOD_GET_MEMORY_REAL_CLEAN_TIME", null, null);
        // A missing reply reads as 0, the same value as a time that was never set.
        return bundle == null ? 0 : bundle.getLong("EXTRA_MEMORY_REAL_CLEAN_TIME");
    }

    /**
     * NormalBoostReceiver calls this at session end, but only when a real clean happened in that
     * session.
     */
    public static void setRealCleanSessionEndTime() {
        Bundle bundle = new Bundle();
        bundle.putLong("EXTRA_MEMORY_REAL_CLEAN_SESSION_END_TIME", System.currentTimeMillis());
        ContentProviderUtils.call(getProviderUri(HSApplication.p()), "METHOD_SET_MEMORY_REAL_CLEAN_SESSION_END_TIME", null, bundle);
    }

    public static long getRealCleanSessionEndTime() {
        Bundle bundle = ContentProviderUtils.call(getProviderUri(HSApplication.p()), "METHOD_GET_MEMORY_REAL_CLEAN_SESSION_END_TIME", null, null);
        return bundle == null ? 0 : bundle.getLong("EXTRA_MEMORY_REAL_CLEAN_SESSION_END_TIME");
    }

    public static void setRealCleanResultPercent(int percent) {
        Bundle bundle = new Bundle();
        bundle.putInt("EXTRA_MEMORY_REAL_CLEAN_RESULT_PERCENT", percent);
        ContentProviderUtils.call(getProviderUri(HSApplication.p()), "METHOD_SET_MEMORY_REAL_CLEAN_RESULT_PERCENT", null, bundle);
    }

    public static boolean isRealCleanInCurrentSession() {
        Bundle bundle = ContentProviderUtils.call(getProviderUri(HSApplication.p()), "METHOD_GET_MEMORY_REAL_CLEAN_IN_CURRENT_SESSION", null, null);
        // A missing reply and an unset flag both read as false.
        return bundle != null && bundle.getBoolean("EXTRA_MEMORY_REAL_CLEAN_IN_CURRENT_SESSION");
    }

    /**
     * NormalBoostReceiver sets this to false both when a session with a new id starts and when a
     * session ends.
     */
    public static void setRealCleanInCurrentSession(boolean realCleanInCurrentSession) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("EXTRA_MEMORY_REAL_CLEAN_IN_CURRENT_SESSION", realCleanInCurrentSession);
        ContentProviderUtils.call(getProviderUri(HSApplication.p()), "METHOD_SET_MEMORY_REAL_CLEAN_IN_CURRENT_SESSION", null, bundle);
    }

    /**
     * Stored separately from the real-clean flag. Unlike that flag, NormalBoostReceiver does not
     * reset this one at session boundaries.
     */
    public static void setCleanValidInCurrentSession(boolean cleanValid) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("EXTRA_MEMORY_CLEAN_VALID_IN_CURRENT_SESSION", cleanValid);
        ContentProviderUtils.call(getProviderUri(HSApplication.p()), "METHOD_SET_MEMORY_CLEAN_VALID_IN_CURRENT_SESSION", null, bundle);
    }

    public static boolean isCleanValidInCurrentSession() {
        Bundle bundle = ContentProviderUtils.call(getProviderUri(HSApplication.p()), "METHOD_GET_MEMORY_CLEAN_VALID_IN_CURRENT_SESSION", null, null);
        return bundle != null && bundle.getBoolean("EXTRA_MEMORY_CLEAN_VALID_IN_CURRENT_SESSION");
    }

    /**
     * Overwrites the count rather than adding to it, so a caller that counts must read the current
     * value first.
     */
    public static void setRealCleanCount(int count) {
        Bundle bundle = new Bundle();
        bundle.putInt("EXTRA_MEMORY_CLEAN_COUNT", count);
        ContentProviderUtils.call(getProviderUri(HSApplication.p()), "METHOD_SET_MEMORY_REAL_CLEAN_COUNT", null, bundle);
    }

    public static int getRealCleanCount() {
        Bundle bundle = ContentProviderUtils.call(getProviderUri(HSApplication.p()), "METHOD_GET_MEMORY_REAL_CLEAN_COUNT", null, null);
        return bundle == null ? 0 : bundle.getInt("EXTRA_MEMORY_CLEAN_COUNT");
    }

    public static void setLastCleanedSize(long size) {
        Bundle bundle = new Bundle();
        bundle.putLong("EXTRA_LAST_CLEAN_SIZE", size);
        ContentProviderUtils.call(getProviderUri(HSApplication.p()), "METHOD_SET_LAST_CLEANED_SIZE", null, bundle);
    }

    public static long getLastCleanedSize() {
        Bundle bundle = ContentProviderUtils.call(getProviderUri(HSApplication.p()), "METHOD_GET_LAST_CLEANED_SIZE", null, null);
        return bundle == null ? 0 : bundle.getLong("EXTRA_LAST_CLEAN_SIZE");
    }

    /**
     * NormalBoostReceiver records the current used-memory figure here when a new session starts.
     */
    public static void setMemorySizeBeforeClean(long size) {
        Bundle bundle = new Bundle();
        bundle.putLong("EXTRA_MEMORY_SIZE_BEFORE_CLEAN", size);
        ContentProviderUtils.call(getProviderUri(HSApplication.p()), "METHOD_SET_MEMORY_SIZE_BEFORE_CLEAN", null, bundle);
    }

    public static long getMemorySizeBeforeClean() {
        Bundle bundle = ContentProviderUtils.call(getProviderUri(HSApplication.p()), "METHOD_GET_MEMORY_SIZE_BEFORE_CLEAN", null, null);
        return bundle == null ? 0 : bundle.getLong("EXTRA_MEMORY_SIZE_BEFORE_CLEAN");
    }

    /**
     * An alias of getRealCleanSessionEndTime; both read the same stored value.
     */
    public static long getSessionEndTime() {
        return getRealCleanSessionEndTime();
    }
}
