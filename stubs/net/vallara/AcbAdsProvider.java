// Stand-in for the maker's ad framework (not available): the provider through which each process
// writes the IAB GDPR consent keys that the ad SDKs read from the default preferences.
package net.vallara;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;

public class AcbAdsProvider extends ContentProvider {
    public static final String METHOD_WRITE_IAB_GDPR_PREFERENCE = "METHOD_WRITE_IAB_GDPR_PREFERENCE";

    public static Uri q(Context context) {
        return Uri.parse("content://" + context.getPackageName() + ".acbads");
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (METHOD_WRITE_IAB_GDPR_PREFERENCE.equals(method) && extras != null) {
            PreferenceManager.getDefaultSharedPreferences(getContext()).edit()
                    .putString("IABConsent_SubjectToGDPR", extras.getBoolean("isGdprUser") ? "1" : "0")
                    .putBoolean("IABConsent_ConsentGranted", extras.getBoolean("isGdprConsentGranted"))
                    .apply();
        }
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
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
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
