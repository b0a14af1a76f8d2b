/*
 * Client-side helpers wrap a ContentProvider call on the authority "<package>.userpresent". The
 * provider's call method dispatches by method name to UserPresentPlacement and AppStateMonitor in
 * the process that hosts the provider. Arguments and the boolean result travel in Bundles under
 * the EXTRA_KEY constants, so both sides must use the same strings. The table operations return
 * null or 0, so only call carries data.
 */
package com.bridazo.test.module.userpresent;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.drabevik.max.cleaner.booster.AppStateMonitor;
import com.drabevik.max.cleaner.booster.ContentProviderUtils;
import com.drabevik.max.cleaner.booster.UserPresentPlacement;
import com.tormerio.app.framework.HSApplication;

/**
 * The way into the ":work" process, where the user-present placement runs: any process can
 * leave a content for the next unlock (registerDynamicContent) and ask whether the user is at
 * the unlocked phone now (isUserPresented).
 */
public class UserPresentPlacementProvider extends ContentProvider {
    private static final String METHOD_REGISTER_DYNAMIC_CONTENT = "METHOD_REGISTER_DYNAMIC_CONTENT";
    private static final String METHOD_IS_USER_PRESENTED = "METHOD_IS_USER_PRESENTED";
    private static final String EXTRA_KEY_CONTENT = "EXTRA_KEY_CONTENT";
    private static final String EXTRA_KEY_PERSISTENT = "EXTRA_KEY_PERSISTENT";
    private static final String EXTRA_KEY_RESULT = "EXTRA_KEY_RESULT";

    public static Uri getContentUri(Context context) {
        // The authority is the package name plus ".userpresent", so it has to match the authority
        // the provider is declared with.
        return Uri.parse("content://" + context.getPackageName() + ".userpresent/");
    }

    public static void registerDynamicContent(IUserPresentDynamicContent content) {
        Bundle extras = new Bundle();
        extras.putParcelable(EXTRA_KEY_CONTENT, content);
        // Registrations made through this helper are always non-persistent.
        extras.putBoolean(EXTRA_KEY_PERSISTENT, false);
        ContentProviderUtils.call(getContentUri(HSApplication.getContext()), METHOD_REGISTER_DYNAMIC_CONTENT, null, extras);
    }

    public static boolean isUserPresented() {
        Bundle result = ContentProviderUtils.call(getContentUri(HSApplication.getContext()), METHOD_IS_USER_PRESENTED, null, null);
        // A null reply reads as false.
        return result != null && result.getBoolean(EXTRA_KEY_RESULT);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle result = new Bundle();
        if (METHOD_REGISTER_DYNAMIC_CONTENT.equals(method) && extras != null) {
            // The Bundle arrives from another process, so its class loader is set to the app's
            // before getParcelable. This lets the concrete content class be found when it is
            // unparceled.
            extras.setClassLoader(IUserPresentDynamicContent.class.getClassLoader());
            IUserPresentDynamicContent content = extras.getParcelable(EXTRA_KEY_CONTENT);
            if (content != null) {
                // When the content is missing, the result key is left unset, so the caller's
                // getBoolean gives false.
                result.putBoolean(EXTRA_KEY_RESULT, UserPresentPlacement.getInstance().addDynamicContent(content, extras.getBoolean(EXTRA_KEY_PERSISTENT)));
            }
        } else if (METHOD_IS_USER_PRESENTED.equals(method)) {
            // Any other method name gets an empty Bundle back.
            result.putBoolean(EXTRA_KEY_RESULT, AppStateMonitor.getInstance().isUserPresent());
        }
        return result;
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
