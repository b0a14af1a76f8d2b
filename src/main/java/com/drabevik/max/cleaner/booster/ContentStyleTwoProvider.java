package com.drabevik.max.cleaner.booster;

import android.view.View;

/**
 * Content shown in place of an ad (e.g. on the residual junk alert): it builds its view for the
 * given click callback and frees what it holds on release. Contents write the view for a
 * ContentListener or for any AdClickCallback.
 */
public interface ContentStyleTwoProvider {

    default View createView(AdClickCallback callback) {
        return callback instanceof ContentListener ? createView((ContentListener) callback) : null;
    }

    default View createView(ContentListener listener) {
        return null;
    }

    /** The view for the uninstall alert; contents that have none give their general view. */
    default View createContentView(AdClickCallback callback) {
        return callback instanceof ContentListener ? createUninstallAlertView((ContentListener) callback) : createView(callback);
    }

    default View createUninstallAlertView(ContentListener listener) {
        return createView((AdClickCallback) listener);
    }

    default void release() {
    }
}
