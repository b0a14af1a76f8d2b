package com.drabevik.max.cleaner.booster;

/**
 * Ad lifecycle callbacks relayed by UiCallbackDispatcher.
 */
public interface AdEventListener2 {
    void onShow();

    void onHide();

    void onPause();

    void onLoad();

    void onFinish();
}
