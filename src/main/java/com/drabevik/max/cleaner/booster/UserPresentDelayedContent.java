package com.drabevik.max.cleaner.booster;

/**
 * The placement calls onContentShown only after checkValidDelayed reports valid.
 */
public interface UserPresentDelayedContent extends ContentItem2 {

    void checkValidDelayed(UserPresentDelayedValidityCallback callback);

    void onContentShown();

    interface UserPresentDelayedValidityCallback {
        void onResult(boolean valid);
    }
}
