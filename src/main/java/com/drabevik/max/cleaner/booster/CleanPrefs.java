/*
 * Persists the junk-cleaning state in one multi-process key-value store named
 * "optimizer_junk_clean": clean times, counts, sizes, session flags and four ignore lists. Every
 * read and write goes through the nested Prefs helper, which fetches the store by name on each
 * call. The ad and system junk ignore lists are stored as comma-joined package names, and the
 * residual and cache lists as JSON arrays. Each add or remove loads the whole list, edits it in
 * memory, writes it back and then calls notifyChange, so observers registered through
 * registerObserver learn of the new value.
 */
package com.drabevik.max.cleaner.booster;

import android.database.ContentObserver;
import android.text.TextUtils;

import com.tormerio.app.framework.HSApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CleanPrefs {
    /**
     * The configured value is in days and is turned into milliseconds: a config value of 1, which
     * is also the default, gives 1 × 24 × 60 × 60 × 1000 = 86,400,000 ms. The 24L moves the
     * product into long arithmetic from the first multiplication.
     */
    private static final long cleanIntervalMs = ConfigHelper.getConfigIntDefault(1, new String[]{"Application", "Modules", "Junk", "MemoryShowInterval"}) * 24L * 60 * 60 * 1000;

    /**
     * Returns 0 until setRealCleanInSessionEndTime has stored a time.
     */
    public static long getRealCleanSessionEndTime() {
        return Prefs.getLong("PREF_REAL_CLEAN_IN_SESSION_END_TIME", 0);
    }

    /**
     * Drops the first stored residual item whose package name matches, whatever its app name, then
     * rewrites the whole set. An empty or null name leaves the store untouched.
     */
    public static void removeResidualJunkIgnore(final String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }

        Set<PackageKey> ignoreItemsToSave = CleanPrefs.getResidualJunkIgnoreItems();
        for (PackageKey pkg : ignoreItemsToSave) {
            if (TextUtils.equals(pkg.getPackageName(), packageName)) {
                // Removing from the HashSet while iterating is only tolerated because the break
                // ends the loop at once; stepping the iterator again after the remove may throw
                // ConcurrentModificationException.
                ignoreItemsToSave.remove(pkg);
                break;
            }
        }
        // Saves and notifies even when nothing matched.
        CleanPrefs.saveResidualIgnoreItems(ignoreItemsToSave);
    }

    public static void setRealCleanTime() {
        Prefs.putLong("PREF_REAL_CLEAN_TIME", System.currentTimeMillis());
    }

    public static long getRealCleanTime() {
        return Prefs.getLong("PREF_REAL_CLEAN_TIME", 0);
    }

    /**
     * Appends with no duplicate check, so adding "a" twice stores "a,a", and each
     * removeAdJunkIgnore call takes out one copy.
     */
    public static void addAdJunkIgnore(final String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }

        List<String> ignoreList = CleanPrefs.getAdJunkIgnoreList();
        ignoreList.add(packageName);
        Prefs.putString("PREF_KYE_JUNK_IGNORE_LIST_AD_JUNK", TextUtils.join(",", ignoreList));
        // Called right after the write; see Prefs.notifyChange.
        Prefs.notifyChange("PREF_KYE_JUNK_IGNORE_LIST_AD_JUNK");
    }

    public static int getCleanCount() {
        return Prefs.getInt("PREF_CLEAN_COUNT", 0);
    }

    /**
     * Removes only the first matching entry and then rewrites the list. When the list becomes
     * empty, the join stores "", and that reads back as an empty list.
     */
    public static void removeAdJunkIgnore(final String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }

        List<String> ignoreList = CleanPrefs.getAdJunkIgnoreList();
        for (String pkg : ignoreList) {
            if (TextUtils.equals(pkg, packageName)) {
                // The break right after the remove keeps the for-each from advancing over a
                // modified ArrayList.
                ignoreList.remove(pkg);
                break;
            }
        }
        Prefs.putString("PREF_KYE_JUNK_IGNORE_LIST_AD_JUNK", TextUtils.join(",", ignoreList));
        Prefs.notifyChange("PREF_KYE_JUNK_IGNORE_LIST_AD_JUNK");
    }

    public static void setRealCleanInSessionEndTime() {
        Prefs.putLong("PREF_REAL_CLEAN_IN_SESSION_END_TIME", System.currentTimeMillis());
    }

    /**
     * A read-then-write on the running total: the given size is added to the stored value, which
     * starts at 0.
     */
    public static void addTotalCleanedJunkSize(long size) {
        Prefs.putLong("PREF_TOTAL_CLEANED_JUNK_SIZE", getTotalCleanedJunkSize() + size);
    }


    /**
     * Strips the given item's keywords from the stored entry with the same package name, and drops
     * the entry once it has no keywords left. Matching here uses the package name only, while
     * addCacheIgnoreItem uses equals. If no entry matches, the list is saved unchanged.
     */
    public static void updateCacheIgnoreItem(CleanTarget junkToIgnore) {
        if (TextUtils.isEmpty(junkToIgnore.toString())) {
            return;
        }

        List<CleanTarget> ignoreItems = CleanPrefs.getCacheJunkIgnoreItems();
        for (CleanTarget junk : ignoreItems) {
            if (TextUtils.equals(junk.getPackageName(), junkToIgnore.getPackageName())) {
                junk.removeKeywords(junkToIgnore.getKeywords());
                if (junk.getKeywords().isEmpty()) {
                    // The break that follows this remove is what keeps the loop from advancing
                    // over the modified list.
                    ignoreItems.remove(junk);
                }
                break;
            }
        }
        saveCacheIgnoreItems(ignoreItems);
    }

    public static void removeSystemJunkIgnore(final String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }

        List<String> ignoreList = CleanPrefs.getSystemJunkIgnoreList();
        for (String pkg : ignoreList) {
            if (TextUtils.equals(pkg, packageName)) {
                ignoreList.remove(pkg);
                break;
            }
        }
        Prefs.putString("PREF_KYE_JUNK_IGNORE_LIST_SYSTEM_JUNK", TextUtils.join(",", ignoreList));
        Prefs.notifyChange("PREF_KYE_JUNK_IGNORE_LIST_SYSTEM_JUNK");
    }

    /**
     * Stored flag; isRealCleanInCurrentSession reads false until this has been called.
     */
    public static void setRealCleanInCurrentSession(boolean isRealCleaning) {
        Prefs.putBoolean("PREF_IS_REAL_CLEAN_IN_CURRENT_SESSION", isRealCleaning);
    }

    public static boolean isRealCleanInCurrentSession() {
        return Prefs.getBoolean("PREF_IS_REAL_CLEAN_IN_CURRENT_SESSION", false);
    }

    /**
     * Reads only PACKAGE_NAME from each residual entry, so entries that share a package but differ
     * in app name collapse into one element. On malformed JSON the exception is printed and the
     * names read before the failing entry are returned.
     */
    public static Set<String> getResidualJunkIgnorePackages() {
        Set<String> ignoreItemsPackage = new HashSet<>();
        String storedJson = Prefs.getString("PREF_KYE_JUNK_IGNORE_LIST_RESIDUAL_JUNK", "");
        if (!TextUtils.isEmpty(storedJson)) {
            try {
                JSONArray jsonArray = new JSONArray(storedJson);
                for (int index = 0; index < jsonArray.length(); ++index) {
                    JSONObject jsonObject = jsonArray.getJSONObject(index);
                    ignoreItemsPackage.add(jsonObject.getString("PACKAGE_NAME"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return ignoreItemsPackage;
    }

    public static List<String> getSystemJunkIgnoreList() {
        // Splitting the empty default "" yields one empty string, which the next check drops, so
        // an empty store gives an empty list and "a,b" gives [a, b]. Copying into an ArrayList
        // makes the list growable, which callers that add or remove need, because Arrays.asList is
        // fixed-size.
        List<String> ignoreList = new ArrayList<>(Arrays.asList(Prefs.getString("PREF_KYE_JUNK_IGNORE_LIST_SYSTEM_JUNK", "").split(",")));
        if (ignoreList.size() == 1 && TextUtils.isEmpty(ignoreList.get(0))) {
            ignoreList.remove(0);
        }
        return ignoreList;
    }

    /**
     * Rebuilds each PackageKey from PACKAGE_NAME and APP_NAME. Whether equal pairs merge depends
     * on PackageKey's equality. A missing field or bad JSON stops the parse and keeps the items
     * read so far.
     */
    public static Set<PackageKey> getResidualJunkIgnoreItems() {
        Set<PackageKey> ignoreItems = new HashSet<>();
        String storedJson = Prefs.getString("PREF_KYE_JUNK_IGNORE_LIST_RESIDUAL_JUNK", "");
        if (!TextUtils.isEmpty(storedJson)) {
            try {
                JSONArray jsonArray = new JSONArray(storedJson);
                for (int index = 0; index < jsonArray.length(); ++index) {
                    JSONObject jsonObject = jsonArray.getJSONObject(index);
                    PackageKey pkg = new PackageKey(jsonObject.getString("PACKAGE_NAME"), jsonObject.getString("APP_NAME"));
                    ignoreItems.add(pkg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return ignoreItems;
    }


    /**
     * Each stored entry carries a nested CACHE_JUNK array of CACHE_TYPE objects, restored as the
     * target's keywords. For example
     * [{"PACKAGE_NAME":"p","APP_NAME":"A","CACHE_JUNK":[{"CACHE_TYPE":"t"}]}] gives one target p
     * with keyword t. A JSONException ends the parse, and an entry that fails midway is never
     * added, because the add comes after its keyword loop.
     */
    public static List<CleanTarget> getCacheJunkIgnoreItems() {
        List<CleanTarget> ignoreItems = new ArrayList<>();
        String storedJson = Prefs.getString("PREF_KYE_JUNK_IGNORE_LIST_CACHE_JUNK", "");
        if (!TextUtils.isEmpty(storedJson)) {
            try {
                JSONArray jsonArray = new JSONArray(storedJson);
                for (int index = 0; index < jsonArray.length(); ++index) {
                    JSONObject jsonObject = jsonArray.getJSONObject(index);

                    CleanTarget junk = new CleanTarget(jsonObject.getString("PACKAGE_NAME"), jsonObject.getString("APP_NAME"));
                    JSONArray cacheJunkArray = jsonObject.getJSONArray("CACHE_JUNK");
                    for (int typeIndex = 0; typeIndex < cacheJunkArray.length(); ++typeIndex) {
                        JSONObject cacheJunkObject = cacheJunkArray.getJSONObject(typeIndex);
                        junk.addKeyword(cacheJunkObject.getString("CACHE_TYPE"));
                    }
                    ignoreItems.add(junk);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return ignoreItems;
    }

    public static long getLastCleanJunkSize() {
        return Prefs.getLong("PREF_LAST_CLEAN_JUNK_SIZE", 0);
    }

    /**
     * A plain comparison with the literal "None"; null gives false.
     */
    public static boolean isNoneValue(final String value) {
        return TextUtils.equals(value, "None");
    }

    public static List<String> getAdJunkIgnoreList() {
        List<String> ignoreList = new ArrayList<>(Arrays.asList(Prefs.getString("PREF_KYE_JUNK_IGNORE_LIST_AD_JUNK", "").split(",")));
        if (ignoreList.size() == 1 && TextUtils.isEmpty(ignoreList.get(0))) {
            ignoreList.remove(0);
        }
        return ignoreList;
    }

    /**
     * -1 is returned when no session id has been stored.
     */
    public static int getJunkCleanSessionId() {
        return Prefs.getInt("PREF_JUNK_CLEAN_KEY_SESSION_ID", -1);
    }

    public static void setJunkCleanSessionId(int sessionId) {
        Prefs.putInt("PREF_JUNK_CLEAN_KEY_SESSION_ID", sessionId);
    }

    public static void setLastCleanJunkSize(long lastCleanedJunkSize) {
        Prefs.putLong("PREF_LAST_CLEAN_JUNK_SIZE", lastCleanedJunkSize);
    }

    /**
     * An observer is tied to one key and is reached by the notifyChange calls that the save paths
     * make for that key.
     */
    public static void registerObserver(ContentObserver contentObserver, String key) {
        Prefs.registerObserver(contentObserver, key);
    }

    public static final Prefs prefs = new Prefs();

    /**
     * Thin wrappers over the store; every call fetches the multi-process instance by name again
     * instead of holding it.
     */
    public static class Prefs {
        public static int getInt(String key, int defValue) {
            return MMKVStorage.getMultiProcess(HSApplication.p(), "optimizer_junk_clean").getInt(key, defValue);
        }

        public static long getLong(String key, long defValue) {
            return MMKVStorage.getMultiProcess(HSApplication.p(), "optimizer_junk_clean").getLong(key, defValue);
        }

        public static String getString(String key, String defValue) {
            return MMKVStorage.getMultiProcess(HSApplication.p(), "optimizer_junk_clean").getString(key, defValue);
        }

        /**
         * Private, and reached only through CleanPrefs.registerObserver.
         */
        private static void registerObserver(ContentObserver contentObserver, String key) {
            MMKVStorage.registerObserver(HSApplication.p(), contentObserver, "optimizer_junk_clean", key);
        }

        public static boolean getBoolean(String key, boolean defValue) {
            return MMKVStorage.getMultiProcess(HSApplication.p(), "optimizer_junk_clean").getBoolean(key, defValue);
        }

        /**
         * Tells the key's observers that it changed; the stored value is kept. The save paths call
         * it right after writing.
         */
        public static void notifyChange(String key) {
            MMKVStorage.getMultiProcess(HSApplication.p(), "optimizer_junk_clean").notifyChange(key);
        }

        public static void putString(String key, String value) {
            MMKVStorage.getMultiProcess(HSApplication.p(), "optimizer_junk_clean").putString(key, value);
        }

        public static void putBoolean(String key, boolean value) {
            MMKVStorage.getMultiProcess(HSApplication.p(), "optimizer_junk_clean").putBoolean(key, value);
        }

        public static void putInt(String key, int value) {
            MMKVStorage.getMultiProcess(HSApplication.p(), "optimizer_junk_clean").putInt(key, value);
        }

        public static void putLong(String key, long value) {
            MMKVStorage.getMultiProcess(HSApplication.p(), "optimizer_junk_clean").putLong(key, value);
        }
    }

    /**
     * If a stored entry equals the given item, the item's keywords are merged into that entry.
     * Otherwise the item is appended as a new entry, and the whole list is saved either way.
     */
    public static void addCacheIgnoreItem(CleanTarget junkToIgnore) {
        if (TextUtils.isEmpty(junkToIgnore.toString())) {
            return;
        }

        List<CleanTarget> ignoreItems = CleanPrefs.getCacheJunkIgnoreItems();
        boolean insert = false;
        for (CleanTarget junk : ignoreItems) {
            if (junk.equals(junkToIgnore)) {
                insert = true;
                junk.addKeywords(junkToIgnore.getKeywords());
                break;
            }
        }
        if (!insert) {
            ignoreItems.add(junkToIgnore);
        }
        saveCacheIgnoreItems(ignoreItems);
    }

    /**
     * Relies on the set to skip an item equal to one already stored, as decided by PackageKey
     * equality.
     */
    public static void addResidualIgnoreItem(final PackageKey ignoreItem) {
        if (TextUtils.isEmpty(ignoreItem.toString())) {
            return;
        }

        Set<PackageKey> ignoreItems = CleanPrefs.getResidualJunkIgnoreItems();
        ignoreItems.add(ignoreItem);
        saveResidualIgnoreItems(ignoreItems);
    }

    /**
     * Like addAdJunkIgnore, this appends with no duplicate check.
     */
    public static void addSystemJunkIgnore(final String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }

        List<String> ignoreList = CleanPrefs.getSystemJunkIgnoreList();
        ignoreList.add(packageName);
        Prefs.putString("PREF_KYE_JUNK_IGNORE_LIST_SYSTEM_JUNK", TextUtils.join(",", ignoreList));
        Prefs.notifyChange("PREF_KYE_JUNK_IGNORE_LIST_SYSTEM_JUNK");
    }

    /**
     * Writes entries in list order in the same nested form that getCacheJunkIgnoreItems reads. A
     * JSONException on one item is printed and that item is left out while the others are still
     * written. The value is stored before notifyChange, so observers read the new list.
     */
    private static void saveCacheIgnoreItems(List<CleanTarget> ignoreItems) {
        JSONArray jsonArray = new JSONArray();

        for (CleanTarget ignoreItem : ignoreItems) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("PACKAGE_NAME", ignoreItem.getPackageName());
                jsonObject.put("APP_NAME", ignoreItem.getLabel());
                JSONArray ignoreJsonArray = new JSONArray();
                for (int index = 0; index < ignoreItem.getKeywords().size(); ++index) {
                    String keyword = (String) ignoreItem.getKeywords().get(index);
                    JSONObject ignoreJsonObject = new JSONObject();
                    ignoreJsonObject.put("CACHE_TYPE", keyword);
                    ignoreJsonArray.put(ignoreJsonArray.length(), ignoreJsonObject);
                }
                jsonObject.put("CACHE_JUNK", ignoreJsonArray);

                jsonArray.put(jsonArray.length(), jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Prefs.putString("PREF_KYE_JUNK_IGNORE_LIST_CACHE_JUNK", jsonArray.toString());
        Prefs.notifyChange("PREF_KYE_JUNK_IGNORE_LIST_CACHE_JUNK");
    }

    /**
     * Writes each item as a PACKAGE_NAME/APP_NAME object. The stored order follows the HashSet's
     * iteration order, not the order items were added.
     */
    private static void saveResidualIgnoreItems(Set<PackageKey> ignoreItems) {
        JSONArray jsonArray = new JSONArray();
        for (PackageKey ignoreItem : ignoreItems) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("PACKAGE_NAME", ignoreItem.getPackageName());
                jsonObject.put("APP_NAME", ignoreItem.getLabel());
                jsonArray.put(jsonArray.length(), jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Prefs.putString("PREF_KYE_JUNK_IGNORE_LIST_RESIDUAL_JUNK", jsonArray.toString());
        Prefs.notifyChange("PREF_KYE_JUNK_IGNORE_LIST_RESIDUAL_JUNK");
    }

    /**
     * Stored flag; isCleanValidInCurrentSession reads false until this has been called.
     */
    public static void setCleanValidInCurrentSession(boolean isCleanValid) {
        Prefs.putBoolean("PREF_IS_CLEAN_VALID_IN_CURRENT_SESSION", isCleanValid);
    }

    public static boolean isCleanValidInCurrentSession() {
        return Prefs.getBoolean("PREF_IS_CLEAN_VALID_IN_CURRENT_SESSION", false);
    }

    public static void setLastCleanedMemoryTime() {
        Prefs.putLong("PREF_LAST_CLEANED_MEMORY_TIME", System.currentTimeMillis());
    }

    public static long getTotalCleanedJunkSize() {
        return Prefs.getLong("PREF_TOTAL_CLEANED_JUNK_SIZE", 0);
    }

    /**
     * True only when memory junk is visible and the time since the last memory clean exceeds the
     * topic interval, which defaults to 1.0. At 1.0 the threshold is 86,400,000 ms. With no stored
     * time the default 0 makes the elapsed time the whole current epoch time, so the test passes
     * as soon as the module is visible.
     */
    public static boolean shouldShowMemoryClean() {
        // Interval is configured in days
        return MemoryCleanHelper.isMemoryJunkVisible() &&
                (System.currentTimeMillis() - Prefs.getLong("PREF_LAST_CLEANED_MEMORY_TIME", 0)
                        > TopicConfig.getDoubleVariation("topic-1522653393695-126", "intervaldays", 1.0) * 24.0 * 60.0 * 60.0 * 1000.0);
    }

    /**
     * A read-then-write that starts from the default 0, so the first call stores 1.
     */
    public static void incrementCleanCount() {
        Prefs.putInt("PREF_CLEAN_COUNT", getCleanCount() + 1);
    }
}
