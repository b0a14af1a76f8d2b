/*
 * Routes analytics events through a content provider and sends them on to Firebase Analytics. The
 * static logEvent puts an event id and a parameter Bundle into call extras and sends them to a
 * content URI built from the app package name. The provider's call method then checks a sampling
 * gate, validates the request, adds a UserSegment parameter and forwards at most ten parameters.
 * The shared state is userSegmentId, which onCreate loads or creates before any call is served.
 */
package com.bridazo.test;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.tormerio.app.framework.HSApplication;
import com.drabevik.max.cleaner.booster.ConfigHelper;
import com.drabevik.max.cleaner.booster.ContentProviderUtils;
import com.drabevik.max.cleaner.booster.Logger;

import java.util.Random;

public class FireBaseAnalyticsProvider extends ContentProvider {
    /**
     * These method and extras key names must match on both sides, because call checks the method
     * and reads the extras by these same strings.
     */
    private static final String METHOD_LOG_EVENT = "METHOD_LOG_EVENT";
    private static final String EXTRA_EVENT_ID = "EXTRA_EVENT_ID";
    private static final String EXTRA_EVENT_VALUE = "EXTRA_EVENT_VALUE";
    private static final String FIRE_BASE_ANALYTICS_LOG_TAG = "T_FIRE_BASE_ANALYTICS";
    private static final String SHARED_PREFERENCES_NAME = "optimizer_fire_base_analytics";
    private static final String PREF_KEY_USER_SEGMENTS_ID = "PREF_KEY_USER_SEGMENTS_ID";
    /**
     * The cap counts the UserSegment entry that call adds, so at most 10 - 1 = 9 caller parameters
     * get through.
     */
    private static final int FIRE_BASE_ANALYTICS_PARAM_MAX_SUPPORT_SIZE = 10;

    /**
     * Holds a per-install bucket in 1..100, stored in SharedPreferences so it stays the same
     * across launches; call compares it with the remote upload rate.
     */
    private int userSegmentId;

    /**
     * Sends the event with an empty parameter Bundle; if it passes sampling, Firebase still
     * receives the UserSegment parameter.
     */
    public static void logEvent(String eventId) {
        sendLogEvent(eventId, new Bundle());
    }

    private static void sendLogEvent(String eventId, Bundle paramsBundle) {
        Bundle extras = new Bundle();
        extras.putString(EXTRA_EVENT_ID, eventId);
        extras.putBundle(EXTRA_EVENT_VALUE, paramsBundle);
        // The URI reaches this provider only where its declared authority is the package name
        // followed by ".fire_base_analytics".
        Uri uri = Uri.parse("content://" + HSApplication.p().getPackageName() + ".fire_base_analytics/");
        ContentProviderUtils.call(uri, METHOD_LOG_EVENT, null, extras);
    }

    @Override
    public boolean onCreate() {
        SharedPreferences sharedPreferences = HSApplication.p().getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        // The default -1 marks "no stored segment" and fails the range check below, so a fresh
        // bucket is drawn.
        userSegmentId = sharedPreferences.getInt(PREF_KEY_USER_SEGMENTS_ID, -1);
        // Assign each user a persistent segment in 1..100 for sampling
        if (userSegmentId <= 0 || userSegmentId > 100) {
            Random random = new Random();
            // nextInt(100) yields 0..99, so adding one gives 1..100; apply writes asynchronously,
            // and later launches read back the same value.
            userSegmentId = random.nextInt(100) + 1;
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt(PREF_KEY_USER_SEGMENTS_ID, userSegmentId);
            editor.apply();
        }
        Logger.debug(FIRE_BASE_ANALYTICS_LOG_TAG, "onCreate(), userSegmentID = " + userSegmentId);
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle result = new Bundle();

        int defaultRate = 0;
        // With the default of 0, no bucket passes because every bucket is at least 1, so nothing
        // is uploaded; with a rate of 30, buckets 1..30 upload and bucket 31 does not.
        int remoteRate = ConfigHelper.getConfigIntDefault(defaultRate, "Application", "UploadRateFireBase");
        // Only segments within the remote rate upload events
        if (userSegmentId > remoteRate) {
            // Sampling runs before validation, so malformed requests from unsampled installs
            // return without any error log.
            Logger.debug(FIRE_BASE_ANALYTICS_LOG_TAG, "call(), not active, userSegmentID = " + userSegmentId + ", remote rate = " + remoteRate);
            return result;
        }

        if (!TextUtils.equals(method, METHOD_LOG_EVENT)) {
            Logger.error(FIRE_BASE_ANALYTICS_LOG_TAG, "call(), method can`t be empty");
            return result;
        }

        if (extras == null) {
            Logger.error(FIRE_BASE_ANALYTICS_LOG_TAG, "call(), extras can`t be null");
            return result;
        }

        String eventId = extras.getString(EXTRA_EVENT_ID);
        if (TextUtils.isEmpty(eventId)) {
            Logger.error(FIRE_BASE_ANALYTICS_LOG_TAG, "call(), eventID can`t be empty");
            return result;
        }

        // Every uploaded event carries this config-derived segment name, and it takes one of the
        // ten parameter slots.
        String userSegment = ConfigHelper.getConfigStringDefault("NormalUser", "SegmentName");

        Bundle fireBaseAnalyticsParams = new Bundle();
        fireBaseAnalyticsParams.putString("UserSegment", userSegment);
        Bundle paramsBundle = extras.getBundle(EXTRA_EVENT_VALUE);

        if (paramsBundle != null && paramsBundle.size() > 0) {
            // Here 10 - 1 leaves 9 slots; with 12 caller keys, the first 9 in keySet order are
            // copied, the error is logged and the rest are dropped.
            int remainingAvailableSlots = FIRE_BASE_ANALYTICS_PARAM_MAX_SUPPORT_SIZE - fireBaseAnalyticsParams.size();
            for (String k : paramsBundle.keySet()) {
                if (remainingAvailableSlots <= 0) {
                    Logger.error(FIRE_BASE_ANALYTICS_LOG_TAG, "call(), Too many params. params > " + String.valueOf(FIRE_BASE_ANALYTICS_PARAM_MAX_SUPPORT_SIZE));
                    break;
                }
                remainingAvailableSlots--;
                // Each value is read with getString; a caller key named "UserSegment" replaces the
                // segment value and still uses a slot.
                fireBaseAnalyticsParams.putString(k, paramsBundle.getString(k));
            }
        }

        // The result Bundle stays empty on every path, so callers get no signal about whether the
        // event was logged.
        FirebaseAnalytics.getInstance(HSApplication.p()).logEvent(eventId, fireBaseAnalyticsParams);

        return result;
    }

    /**
     * The data operations are no-ops; this provider is used only through call.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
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
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
