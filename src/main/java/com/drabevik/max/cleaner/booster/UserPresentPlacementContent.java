package com.drabevik.max.cleaner.booster;

/**
 * The placement calls onContentShown2 only after checkValid2 reports valid.
 */
public interface UserPresentPlacementContent extends ContentItem2 {
    void checkValid2(UserPresentValidityCallback callback);

    void onContentShown2();

    interface UserPresentValidityCallback {
        void onResult(boolean valid);

        default void onValidityChecked(boolean valid) {
            onResult(valid);
        }
    }
}
