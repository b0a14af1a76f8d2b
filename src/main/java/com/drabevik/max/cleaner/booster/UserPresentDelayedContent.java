package com.drabevik.max.cleaner.booster;

/**
 * The placement calls onContentShown only after checkValid2 reports valid.
 */
public interface UserPresentDelayedContent extends ContentItem2 {

    /**
     * Contents answer through checkValid2, checkValid or checkValidDelayed (the others follow it).
     */
    default void checkValid2(UserPresentDelayedValidityCallback callback) {
        checkValid(new ValidityCallback() {
            @Override
            public void onResult(boolean valid) {
                callback.onResult(valid);
            }
        });
    }

    default void checkValid(ValidityCallback callback) {
        checkValidDelayed(callback);
    }

    default void checkValidDelayed(ContentCallback callback) {
        checkValid2((UserPresentDelayedValidityCallback) callback);
    }

    void onContentShown();

    interface UserPresentDelayedValidityCallback {
        void onResult(boolean valid);
    }

    interface ContentCallback extends UserPresentDelayedValidityCallback {
    }

    interface ValidityCallback extends ContentCallback {
    }
}
