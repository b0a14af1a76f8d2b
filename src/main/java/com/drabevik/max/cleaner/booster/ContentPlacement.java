package com.drabevik.max.cleaner.booster;

/**
 * A content of the delayed user-present placement, as the external contents implement it: it
 * answers through checkValid2(ContentCallback) or checkValid(ContentCallback) (the other follows
 * it), and the placement's own check is passed on to that answer.
 */
public interface ContentPlacement extends UserPresentDelayedContent {

    interface ContentCallback {
        void onResult(boolean valid);

        default void onValidityChecked(boolean valid) {
            onResult(valid);
        }

        default void onValidityResult(boolean valid) {
            onResult(valid);
        }
    }

    default void checkValid2(ContentCallback callback) {
        checkValid(callback);
    }

    default void checkValid(ContentCallback callback) {
        checkValid2(callback);
    }

    @Override
    default void checkValid2(final UserPresentDelayedValidityCallback callback) {
        checkValid2(new ContentCallback() {
            @Override
            public void onResult(boolean valid) {
                callback.onResult(valid);
            }
        });
    }
}
