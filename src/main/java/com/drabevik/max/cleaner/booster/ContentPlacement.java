package com.drabevik.max.cleaner.booster;

/**
 * A content of the delayed user-present placement, as the external contents implement it: it
 * answers through checkValid(ContentCallback), and the placement's own check is passed on to that
 * answer.
 */
public interface ContentPlacement extends UserPresentDelayedContent {

    interface ContentCallback {
        void onResult(boolean valid);
    }

    void checkValid(ContentCallback callback);

    @Override
    default void checkValidDelayed(final UserPresentDelayedValidityCallback callback) {
        checkValid(new ContentCallback() {
            @Override
            public void onResult(boolean valid) {
                callback.onResult(valid);
            }
        });
    }
}
