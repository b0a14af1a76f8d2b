package com.drabevik.max.cleaner.booster;

import android.net.Uri;
import android.os.Bundle;

import com.tormerio.app.framework.HSApplication;

/**
 * Calls a method of one of the app's providers (which may live in another process) through the
 * application's content resolver. A failed call gives null.
 */
public class ContentProviderUtils {

    public static Bundle call(Uri uri, String method, String arg, Bundle extras) {
        return ProviderUtils.callProvider(HSApplication.getContext(), uri, method, arg, extras);
    }
}
