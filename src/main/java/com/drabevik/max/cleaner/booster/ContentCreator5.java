package com.drabevik.max.cleaner.booster;

/**
 * A content creator whose validity the holders ask asynchronously (checkValidity). The answer
 * comes from checkValid.
 */
public interface ContentCreator5 extends ContentCreatorBase {

    interface ContentCreatorCallback {
        void onValidityChecked(boolean valid);
    }

    default void checkValidity(final ContentCreatorCallback callback) {
        checkValid(new ValidityCallback() {
            @Override
            public void onResult(boolean valid) {
                callback.onValidityChecked(valid);
            }
        });
    }
}
