package com.drabevik.max.cleaner.booster;

/**
 * A content of the install, uninstall and update placements: asked for a package, it finds out
 * whether it has something to show for it (and shows it), then answers. Contents answer through
 * one of the four forms below (the others follow it).
 */
public interface AsyncContentCreator extends ContentBase {

    interface AsyncContentCallback {
        void onValidityChecked(boolean valid);

        default void onResult(boolean valid) {
            onValidityChecked(valid);
        }
    }

    default void checkValidity(String packageName, AsyncContentCallback callback) {
        requestContent(packageName, callback);
    }

    default void requestContent(String packageName, AsyncContentCallback callback) {
        checkValidAndAction2(packageName, callback);
    }

    default void checkValidAndAction2(String packageName, AsyncContentCallback callback) {
        loadResidualJunk(packageName, callback);
    }

    default void loadResidualJunk(String packageName, AsyncContentCallback callback) {
        checkValidity(packageName, callback);
    }
}
