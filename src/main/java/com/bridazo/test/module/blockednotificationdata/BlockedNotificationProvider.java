/*
 * Serves three SQLite tables through one content provider and wraps them, together with a
 * preference file, in static helpers that use HSApplication's context. The list and notification
 * helpers go through the ContentResolver rather than the databases, so every write reaches insert,
 * delete or update here. Those methods pick the database by table and send change notifications on
 * the given Uri. Notification rows go to BlockNotificationDatabase; private messages and app lists
 * go to the local DataHelper database.
 */
package com.bridazo.test.module.blockednotificationdata;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.tormerio.app.framework.HSApplication;
import com.drabevik.max.cleaner.booster.BlockNotificationDatabase;
import com.drabevik.max.cleaner.booster.NotificationInfo;
import com.drabevik.max.cleaner.booster.NotificationListenerChecker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Data of the notification organizer, junk-notification cleaner and private messages.
 * Paths: "notification" (junk notifications: those the notification center cleaned from the bar
 * and those caught from blocked apps, table BlockNotifications of BlockNotificationDatabase),
 * "private_message" (messages kept from private-message apps), "app" (package lists: blocked
 * apps, private-message apps, vital apps) and "settings" (only notified). The switches live in a
 * preference file; call() keeps the last toast time.
 */
public class BlockedNotificationProvider extends ContentProvider {

    /**
     * Package names that initOrganizer never blocks and that getDefaultPrivateApps checks for
     * installation.
     */
    public static final ArrayList<String> DEFAULT_PRIVATE_MESSAGE_APPS = new ArrayList<>(Arrays.asList(
            "com.whatsapp", "com.facebook.orca", "com.facebook.mlite", "jp.naver.line.android", "com.tencent.mm",
            "org.telegram.messenger", "com.viber.voip", "com.skype.raider", "com.kakao.talk", "com.imo.android.imoim",
            "com.google.android.apps.messaging", "com.android.mms", "com.samsung.android.messaging"));

    /**
     * Default communication apps: the messaging apps.
     */
    public static final List<String> DEFAULT_BLOCKED_APP_LIST = new ArrayList<>(DEFAULT_PRIVATE_MESSAGE_APPS);

    /**
     * One preference file holds every switch, counter and time below; the PREF_KEY values are the
     * stored keys, so renaming one loses its stored value.
     */
    private static final String PREF_FILE_NAME = "optimizer_blocked_notification";
    private static final String PREF_KEY_ORGANIZER_ENABLED = "PREF_KEY_ORGANIZER_ENABLED";
    private static final String PREF_KEY_ORGANIZER_EVER_ENABLED = "PREF_KEY_ORGANIZER_EVER_ENABLED";
    private static final String PREF_KEY_ORGANIZER_INITIALIZED = "PREF_KEY_ORGANIZER_INITIALIZED";
    private static final String PREF_KEY_BLOCK_ENABLED = "PREF_KEY_BLOCK_ENABLED";
    private static final String PREF_KEY_BLOCK_EVER_ENABLED = "PREF_KEY_BLOCK_EVER_ENABLED";
    private static final String PREF_KEY_GUIDE_SHOWN = "PREF_KEY_GUIDE_SHOWN";
    private static final String PREF_KEY_PROMOTE_CLICKED = "PREF_KEY_PROMOTE_CLICKED";
    private static final String PREF_KEY_CLEANED_COUNT = "PREF_KEY_CLEANED_COUNT";
    private static final String PREF_KEY_LAST_CLEAN_TIME = "PREF_KEY_LAST_CLEAN_TIME";
    private static final String PREF_KEY_LAST_TOAST_TIME = "PREF_KEY_LAST_TOAST_TIME";

    private static final String TABLE_NOTIFICATIONS = "BlockNotifications";
    private static final String TABLE_PRIVATE_MESSAGES = "PrivateMessages";
    private static final String TABLE_APPS = "NotificationApps";

    /**
     * Values of the app_type column that split NotificationApps into the blocked list and the
     * private-message list.
     */
    private static final int APP_TYPE_BLOCKED = 0;
    private static final int APP_TYPE_PRIVATE_MESSAGE = 1;

    /**
     * Package-name prefix that marks guide rows; queryNotifications drops them unless withGuide is
     * true.
     */
    private static final String GUIDE_PREFIX = "GUIDE_ITEM_PACKAGE_NAME";

    /**
     * UriMatcher codes; the notification and private_message paths, with or without a numeric id,
     * map to their tables.
     */
    private static final int CODE_NOTIFICATION = 1;
    private static final int CODE_PRIVATE_MESSAGE = 3;
    private static final int CODE_APP = 4;

    private UriMatcher matcher;
    private DataHelper dataHelper;

    /**
     * The package name plus a fixed suffix, used both for the Uris built here and for the
     * UriMatcher in onCreate, so the two agree.
     */
    private static String authority(Context context) {
        return context.getPackageName() + ".blocked_notification";
    }

    private static Uri pathUri(Context context, String path) {
        return Uri.parse("content://" + authority(context) + "/" + path);
    }

    public static Uri getAuthorityUri(Context context) {
        return Uri.parse("content://" + authority(context) + "/");
    }

    public static Uri getContentUri(Context context) {
        return pathUri(context, "notification");
    }

    public static Uri getPrivateMessageUri(Context context) {
        return pathUri(context, "private_message");
    }

    public static Uri getAppsUri(Context context) {
        return pathUri(context, "app");
    }

    /**
     * No table matches this path, so a query, insert, delete or update with it throws in tableOf;
     * it serves only as a key for change notifications.
     */
    public static Uri getSettingsUri(Context context) {
        return pathUri(context, "settings");
    }

    // ---- switches ----

    private static SharedPreferences prefs() {
        // Opened from the application context on each call.
        return HSApplication.getContext().getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Observers of the settings Uri hear every switch change; the null observer argument means
     * none is skipped.
     */
    public static void notifySettingsChanged() {
        HSApplication.getContext().getContentResolver().notifyChange(getSettingsUri(HSApplication.getContext()), null);
    }

    public static boolean isOrganizerEnabled() {
        return prefs().getBoolean(PREF_KEY_ORGANIZER_ENABLED, false);
    }

    /**
     * Turning on also sets the sticky ever-enabled flag and runs the one-time initOrganizer;
     * turning off leaves both alone. The edit is applied before initOrganizer and before the
     * notification.
     */
    public static void setOrganizerEnabled(boolean enabled) {
        SharedPreferences.Editor editor = prefs().edit().putBoolean(PREF_KEY_ORGANIZER_ENABLED, enabled);
        if (enabled) {
            editor.putBoolean(PREF_KEY_ORGANIZER_EVER_ENABLED, true);
        }
        editor.apply();
        if (enabled) {
            initOrganizer();
        }
        notifySettingsChanged();
    }

    public static boolean hasOrganizerBeenEnabled() {
        return prefs().getBoolean(PREF_KEY_ORGANIZER_EVER_ENABLED, false);
    }

    /**
     * Reads the app list through the provider on each call; true only when the organizer is on and
     * at least one private-message app is stored.
     */
    public static boolean isPrivateMessageEnabled() {
        return isOrganizerEnabled() && !getPrivateMessageApps().isEmpty();
    }

    public static boolean isBlockEnabled() {
        return prefs().getBoolean(PREF_KEY_BLOCK_ENABLED, false);
    }

    /**
     * Same pattern as the organizer switch without the one-time setup: the ever-enabled flag is
     * set on the first enable and never cleared here.
     */
    public static void setBlockEnabled(boolean enabled) {
        SharedPreferences.Editor editor = prefs().edit().putBoolean(PREF_KEY_BLOCK_ENABLED, enabled);
        if (enabled) {
            editor.putBoolean(PREF_KEY_BLOCK_EVER_ENABLED, true);
        }
        editor.apply();
        notifySettingsChanged();
    }

    public static boolean hasBlockBeenEnabled() {
        return prefs().getBoolean(PREF_KEY_BLOCK_EVER_ENABLED, false);
    }

    /**
     * Blocking was on once and is off now.
     */
    public static boolean isBlockingPaused() {
        return hasBlockBeenEnabled() && !isBlockEnabled();
    }

    public static boolean isNotificationAccessGranted() {
        return NotificationListenerChecker.isNotificationListenerEnabled(HSApplication.getContext());
    }

    public static boolean isInterstitialAdAllowed() {
        return isBlockEnabled();
    }

    public static boolean isGuideShown() {
        return prefs().getBoolean(PREF_KEY_GUIDE_SHOWN, false);
    }

    public static void setGuideShown(boolean shown) {
        prefs().edit().putBoolean(PREF_KEY_GUIDE_SHOWN, shown).apply();
    }

    public static void setPromoteClicked(boolean clicked) {
        prefs().edit().putBoolean(PREF_KEY_PROMOTE_CLICKED, clicked).apply();
    }

    public static void onNotificationsCleaned() {
        // Increments the counter by reading and then writing it in one editor, and stamps the time
        // that getLastBoostTime reads.
        SharedPreferences sp = prefs();
        sp.edit().putInt(PREF_KEY_CLEANED_COUNT, sp.getInt(PREF_KEY_CLEANED_COUNT, 0) + 1)
                .putLong(PREF_KEY_LAST_CLEAN_TIME, System.currentTimeMillis()).apply();
    }

    public static int getCleanedCount() {
        return prefs().getInt(PREF_KEY_CLEANED_COUNT, 0);
    }

    /**
     * Returns 0 when no clean has been recorded.
     */
    public static long getLastBoostTime() {
        return prefs().getLong(PREF_KEY_LAST_CLEAN_TIME, 0);
    }

    // ---- package lists ----

    /**
     * On the first start of the organizer every installed app with a launcher entry is blocked,
     * except this app and the private-message apps.
     */
    public static void initOrganizer() {
        // The initialized flag is set before the scan, so any later call returns here, even if no
        // package was added.
        if (prefs().getBoolean(PREF_KEY_ORGANIZER_INITIALIZED, false)) {
            return;
        }
        prefs().edit().putBoolean(PREF_KEY_ORGANIZER_INITIALIZED, true).apply();
        Context context = HSApplication.getContext();
        PackageManager pm = context.getPackageManager();
        List<String> packages = new ArrayList<>();
        for (ApplicationInfo info : pm.getInstalledApplications(0)) {
            // Apps flagged FLAG_SYSTEM are skipped as well, even when they have a launch intent.
            if (TextUtils.equals(info.packageName, context.getPackageName())
                    || DEFAULT_PRIVATE_MESSAGE_APPS.contains(info.packageName)
                    || (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0
                    || pm.getLaunchIntentForPackage(info.packageName) == null) {
                continue;
            }
            packages.add(info.packageName);
        }
        // addApps checks against rows already stored, so a package already on the blocked list is
        // not inserted twice.
        addApps(packages, APP_TYPE_BLOCKED);
    }

    /**
     * Returns the stored package names of one list in cursor order. Any exception is printed and
     * whatever was read so far, possibly nothing, is returned; the cursor is closed in every case.
     */
    private static List<String> queryApps(int type) {
        List<String> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = HSApplication.getContext().getContentResolver().query(getAppsUri(HSApplication.getContext()),
                    new String[]{"package_name"}, "app_type=?", new String[]{String.valueOf(type)}, null);
            while (cursor != null && cursor.moveToNext()) {
                result.add(cursor.getString(0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    private static void addApps(List<String> packageNames, int type) {
        // existing grows with each insert, so duplicates inside packageNames are skipped too.
        // Example: input a, a, b with b already stored inserts one row for a.
        List<String> existing = queryApps(type);
        for (String packageName : packageNames) {
            if (existing.contains(packageName)) {
                continue;
            }
            ContentValues values = new ContentValues();
            values.put("package_name", packageName);
            values.put("app_type", type);
            // Each package gets its own insert, so observers of the app Uri are notified once per
            // added row.
            HSApplication.getContext().getContentResolver().insert(getAppsUri(HSApplication.getContext()), values);
            existing.add(packageName);
        }
    }

    private static void removeApp(String packageName, int type) {
        // Removes every row for that package in the given list only; the other list is untouched.
        HSApplication.getContext().getContentResolver().delete(getAppsUri(HSApplication.getContext()),
                "package_name=? AND app_type=?", new String[]{packageName, String.valueOf(type)});
    }

    public static List<String> getBlockedPackages() {
        return queryApps(APP_TYPE_BLOCKED);
    }

    public static void addBlockedApp(String packageName) {
        addApps(Arrays.asList(packageName), APP_TYPE_BLOCKED);
    }

    public static void removeBlockedApp(String packageName) {
        removeApp(packageName, APP_TYPE_BLOCKED);
    }

    public static List<String> getPrivateMessageApps() {
        return queryApps(APP_TYPE_PRIVATE_MESSAGE);
    }

    public static void addPrivateMessageApp(String packageName) {
        addApps(Arrays.asList(packageName), APP_TYPE_PRIVATE_MESSAGE);
    }

    public static void onPrivateMessageAppAdded(String packageName) {
        addPrivateMessageApp(packageName);
    }

    public static void addPrivateMessageApps(List<String> packageNames) {
        addApps(packageNames, APP_TYPE_PRIVATE_MESSAGE);
    }

    public static void removePrivateMessageApp(String packageName) {
        removeApp(packageName, APP_TYPE_PRIVATE_MESSAGE);
    }

    public static void clearPrivateApps() {
        // Empties the private-message list in one delete and leaves the blocked list.
        HSApplication.getContext().getContentResolver().delete(getAppsUri(HSApplication.getContext()),
                "app_type=?", new String[]{String.valueOf(APP_TYPE_PRIVATE_MESSAGE)});
    }

    /**
     * The default private-message apps that are installed.
     */
    public static List<String> getDefaultPrivateApps() {
        List<String> result = new ArrayList<>();
        PackageManager pm = HSApplication.getContext().getPackageManager();
        for (String packageName : DEFAULT_PRIVATE_MESSAGE_APPS) {
            try {
                // getApplicationInfo throws NameNotFoundException for a package that is not
                // installed, which skips it; the result keeps the order of
                // DEFAULT_PRIVATE_MESSAGE_APPS.
                pm.getApplicationInfo(packageName, 0);
                result.add(packageName);
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return result;
    }

    // ---- notifications ----

    private static List<NotificationInfo> queryNotifications(Uri uri, String selection, String[] args, boolean withGuide, String limit) {
        List<NotificationInfo> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            // The LIMIT is appended to the sort order because ContentResolver.query has no limit
            // argument, and query() below splits it off again. It applies before guide rows are
            // dropped, so a limit of 1 yields an empty list when the newest row is a guide row.
            String sortOrder = "post_time DESC" + (limit == null ? "" : " LIMIT " + limit);
            cursor = HSApplication.getContext().getContentResolver().query(uri,
                    new String[]{"id", "package_name", "title", "text", "post_time", "big_picture_path"}, selection, args, sortOrder);
            while (cursor != null && cursor.moveToNext()) {
                NotificationInfo info = new NotificationInfo();
                // Columns are read by their position in the projection above: id into postTime,
                // package_name into key, title into contentText, text into tickerText, post_time
                // into time, and big_picture_path into category.
                info.postTime = cursor.getLong(0);
                info.key = cursor.getString(1);
                info.contentText = cursor.getString(2);
                info.tickerText = cursor.getString(3);
                info.time = cursor.getLong(4);
                info.category = cursor.getString(5);
                // Guide rows are recognised by key, which holds package_name, starting with
                // GUIDE_PREFIX.
                if (!withGuide && info.key != null && info.key.startsWith(GUIDE_PREFIX)) {
                    continue;
                }
                result.add(info);
            }
        } catch (Exception e) {
            // Any failure is printed and the rows read before it are returned.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    private static List<String> packageNamesOf(List<NotificationInfo> infos) {
        // LinkedHashSet drops repeated package names and keeps first-seen order, which is newest
        // first given the post_time DESC sort. Example: a, b, a gives [a, b].
        LinkedHashSet<String> set = new LinkedHashSet<>();
        for (NotificationInfo info : infos) {
            set.add(info.key);
        }
        return new ArrayList<>(set);
    }

    /**
     * Every row of the notification table, newest first.
     */
    public static List<NotificationInfo> getBlockedNotifications(boolean withGuide) {
        return queryNotifications(getContentUri(HSApplication.getContext()), null, null, withGuide, null);
    }

    public static List<NotificationInfo> getBlockedNotifications() {
        return getBlockedNotifications(false);
    }

    public static List<NotificationInfo> getBlockedPackageNotifications(boolean withGuide) {
        // Only rows with notification_type 0; getBlockedCategoryNotifications takes the rest.
        // Under SQL, a NULL type matches neither query.
        return queryNotifications(getContentUri(HSApplication.getContext()), "notification_type=?", new String[]{"0"}, withGuide, null);
    }

    public static List<NotificationInfo> getBlockedCategoryNotifications(boolean withGuide) {
        return queryNotifications(getContentUri(HSApplication.getContext()), "notification_type<>?", new String[]{"0"}, withGuide, null);
    }

    /**
     * Counts by loading every row and taking the list size.
     */
    public static int getBlockedNotificationCount(boolean withGuide) {
        return getBlockedNotifications(withGuide).size();
    }

    public static int getBlockedNotificationCount() {
        return getBlockedNotificationCount(false);
    }

    public static boolean hasBlockedNotifications() {
        return getBlockedNotificationCount(false) > 0;
    }

    public static List<String> getBlockedPackageNames(boolean withGuide) {
        return packageNamesOf(getBlockedNotifications(withGuide));
    }

    /**
     * Runs the same query as getBlockedNotifications(withGuide).
     */
    public static List<NotificationInfo> getRecords(boolean withGuide) {
        return queryNotifications(getContentUri(HSApplication.getContext()), null, null, withGuide, null);
    }

    public static int getNotificationCount(boolean withGuide) {
        return getRecords(withGuide).size();
    }

    public static int getTotalNotificationCount() {
        return getNotificationCount(false);
    }

    public static boolean hasNotifications() {
        return getTotalNotificationCount() > 0;
    }

    public static List<String> getNotifications(boolean withGuide) {
        return packageNamesOf(getRecords(withGuide));
    }

    public static List<String> getNotificationPackageNames() {
        return getNotifications(false);
    }

    public static List<NotificationInfo> getPrivateMessages(boolean withGuide) {
        return queryNotifications(getPrivateMessageUri(HSApplication.getContext()), null, null, withGuide, null);
    }

    public static NotificationInfo getLatestPrivateMessage() {
        // Asks for one row, newest first; returns null when the table is empty or when that row is
        // a guide row.
        List<NotificationInfo> list = queryNotifications(getPrivateMessageUri(HSApplication.getContext()), null, null, false, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    // ---- provider ----

    @Override
    public boolean onCreate() {
        // NO_MATCH makes unknown paths match as -1, which tableOf turns into an
        // IllegalArgumentException.
        matcher = new UriMatcher(UriMatcher.NO_MATCH);
        String authority = authority(getContext());
        matcher.addURI(authority, "notification", CODE_NOTIFICATION);
        matcher.addURI(authority, "notification/#", CODE_NOTIFICATION);
        matcher.addURI(authority, "private_message", CODE_PRIVATE_MESSAGE);
        matcher.addURI(authority, "private_message/#", CODE_PRIVATE_MESSAGE);
        // The app path has no id form, so app Uris with an appended id do not match.
        matcher.addURI(authority, "app", CODE_APP);
        // The local database is opened on the first getWritableDatabase call, not here.
        dataHelper = new DataHelper(getContext());
        return true;
    }

    /**
     * Maps a Uri to its table name; every provider method starts here, so an unknown Uri fails
     * before any database is touched.
     */
    private String tableOf(Uri uri) {
        switch (matcher.match(uri)) {
            case CODE_NOTIFICATION:
                return TABLE_NOTIFICATIONS;
            case CODE_PRIVATE_MESSAGE:
                return TABLE_PRIVATE_MESSAGES;
            case CODE_APP:
                return TABLE_APPS;
            default:
                throw new IllegalArgumentException("Unknown uri: " + uri);
        }
    }

    /**
     * Notification rows live in BlockNotificationDatabase; every other table lives in the
     * DataHelper database.
     */
    private SQLiteDatabase databaseOf(String table) {
        if (TABLE_NOTIFICATIONS.equals(table)) {
            return BlockNotificationDatabase.getInstance().getWritableDatabase();
        }
        return dataHelper.getWritableDatabase();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String table = tableOf(uri);
        String limit = null;
        // Splits a trailing LIMIT off sortOrder; 7 is the length of " LIMIT ". Example: "post_time
        // DESC LIMIT 1" gives sortOrder "post_time DESC" and limit "1".
        if (sortOrder != null && sortOrder.contains(" LIMIT ")) {
            limit = sortOrder.substring(sortOrder.indexOf(" LIMIT ") + 7);
            sortOrder = sortOrder.substring(0, sortOrder.indexOf(" LIMIT "));
        }
        Cursor cursor;
        if (TABLE_NOTIFICATIONS.equals(table)) {
            // Notification queries go through BlockNotificationDatabase's own method, with no
            // group by or having.
            cursor = BlockNotificationDatabase.getInstance().queryNotifications(projection, selection, selectionArgs, null, null, sortOrder, limit);
        } else {
            cursor = databaseOf(table).query(table, projection, selection, selectionArgs, null, null, sortOrder, limit);
        }
        // Registers the cursor on the queried Uri, so a notifyChange on that Uri from insert,
        // delete or update reaches the cursor's observers.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The row id from the database is appended to the Uri. SQLiteDatabase.insert returns -1 on
        // failure, and the change is notified either way.
        String table = tableOf(uri);
        long id;
        if (TABLE_NOTIFICATIONS.equals(table)) {
            id = BlockNotificationDatabase.getInstance().insertNotification(values);
        } else {
            id = databaseOf(table).insert(table, null, values);
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String table = tableOf(uri);
        int count;
        if (TABLE_NOTIFICATIONS.equals(table)) {
            count = BlockNotificationDatabase.getInstance().deleteNotification(selection, selectionArgs);
        } else {
            count = databaseOf(table).delete(table, selection, selectionArgs);
        }
        // Notifies only when rows were removed, so observers see no change for an empty delete.
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String table = tableOf(uri);
        int count;
        if (TABLE_NOTIFICATIONS.equals(table)) {
            count = BlockNotificationDatabase.getInstance().updateNotification(values, selection, selectionArgs);
        } else {
            count = databaseOf(table).update(table, values, selection, selectionArgs);
        }
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle result = new Bundle();
        // The get method reads the stored time, 0 if none. The set method stores the time from
        // extras, which getLong reads as 0 when the key is absent. Any other method, or a set with
        // null extras, returns an empty Bundle.
        if ("METHOD_GET_LAST_MAKING_TOAST_TIME".equals(method)) {
            result.putLong("EXTRA_KEY_TIME_MILLIS", prefs().getLong(PREF_KEY_LAST_TOAST_TIME, 0));
        } else if ("METHOD_SET_LAST_MAKING_TOAST_TIME".equals(method) && extras != null) {
            prefs().edit().putLong(PREF_KEY_LAST_TOAST_TIME, extras.getLong("EXTRA_KEY_TIME_MILLIS")).apply();
        }
        return result;
    }

    /**
     * Private messages and package lists. The caught notifications stay in
     * BlockNotificationDatabase.
     */
    private static class DataHelper extends SQLiteOpenHelper {

        DataHelper(Context context) {
            // Version 1 with an empty onUpgrade: a raised version would run onUpgrade, which
            // changes nothing, so the existing tables would stay as created.
            super(context, "BlockedNotificationData.db", null, 1);
        }

        /**
         * Schema of the private-message table; its column names match the projection that
         * queryNotifications asks for.
         */
        private static String notificationTable(String name) {
            return "CREATE TABLE IF NOT EXISTS " + name + " (id INTEGER PRIMARY KEY AUTOINCREMENT, package_name TEXT, title TEXT, text TEXT, "
                    + "notification_remind_status INTEGER DEFAULT 0, notification_read_status INTEGER DEFAULT 0, notification_type INTEGER DEFAULT 0, "
                    + "post_time LONG, big_picture_path TEXT)";
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(notificationTable(TABLE_PRIVATE_MESSAGES));
            // Keeps rows of package name and list, with app_type naming the list; the schema does
            // not stop duplicates, and addApps checks for them.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_APPS + " (id INTEGER PRIMARY KEY AUTOINCREMENT, package_name TEXT, app_type INTEGER DEFAULT 0)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
