package com.drabevik.max.cleaner.booster;

/**
 * The placement calls onContentShown2 only after checkValid2 reports valid.
 */
public interface UserPresentPlacementContent extends ContentItem2 {
    /**
     * Contents answer through checkValid2 or checkValid, and are told they are shown through
     * onContentShown2 or onContentShown (in each pair, the other follows it).
     */
    default void checkValid2(UserPresentValidityCallback callback) {
        checkValid(callback);
    }

    default void checkValid(UserPresentValidityCallback callback) {
        checkValid2(callback);
    }

    default void onContentShown2() {
        onContentShown();
    }

    default void onContentShown() {
        onContentShown2();
    }

    interface UserPresentValidityCallback {
        void onResult(boolean valid);

        default void onValidityChecked(boolean valid) {
            onResult(valid);
        }
    }
}
