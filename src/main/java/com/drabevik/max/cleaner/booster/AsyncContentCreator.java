package com.drabevik.max.cleaner.booster;

/**
 * A content of the install, uninstall and update placements: asked for a package, it finds out
 * whether it has something to show for it (and shows it), then answers.
 */
public interface AsyncContentCreator extends ContentBase {

    interface AsyncContentCallback {
        void onResult(boolean valid);
    }

    void checkValidAndAction(String packageName, AsyncContentCallback callback);
}
