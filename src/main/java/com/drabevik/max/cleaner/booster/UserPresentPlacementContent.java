package com.drabevik.max.cleaner.booster;

/**
 * The placement calls actForUserPresent only after checkValid reports valid.
 */
public interface UserPresentPlacementContent extends ContentItem2 {
    void checkValid(UserPresentValidityCallback callback);

    /**
     * Shows the content for the user-present placement: by default through onContentShown; a
     * content that also serves the delayed placement overrides it to show differently here.
     */
    default void actForUserPresent() {
        onContentShown();
    }

    void onContentShown();

    interface UserPresentValidityCallback {
        void onResult(boolean valid);
    }
}
