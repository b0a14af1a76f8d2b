package com.drabevik.max.cleaner.booster;

/**
 * A content creator whose validity the holders ask asynchronously (checkValidity). The answer
 * comes from evaluate; the other asynchronous forms creators implement are passed to it.
 */
public interface ContentCreator5 extends ContentCreatorBase {

    interface ContentCreatorCallback {
        void onValidityChecked(boolean valid);
    }

    default void checkValidity(final ContentCreatorCallback callback) {
        evaluate(new ValidityCallback() {
            @Override
            public void onResult(boolean valid) {
                callback.onValidityChecked(valid);
            }
        });
    }

    default void checkContentValidAsync(ValidityCallback callback) {
        evaluate(callback);
    }

    default void applyValidity(ValidityCallback callback) {
        evaluate(callback);
    }
}
