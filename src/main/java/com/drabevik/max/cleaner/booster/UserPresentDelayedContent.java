package com.drabevik.max.cleaner.booster;

/**
 * The placement calls onContentShown only after checkValid2 reports valid.
 */
public interface UserPresentDelayedContent extends ContentItem2 {

    void checkValid2(UserPresentDelayedValidityCallback callback);

    void onContentShown();

    interface UserPresentDelayedValidityCallback {
        void onResult(boolean valid);
    }
}
