package com.drabevik.max.cleaner.booster;

/**
 * Security scan reminder for the user-present and battery-status placements: it uses the same
 * checks and the same notification, alert or banner as SecurityExternalContent.
 */
public class ScanGuideContent extends SecurityExternalContent implements UserPresentPlacementContent, BatteryStatusListener {

    @Override
    public void checkValid(final UserPresentPlacementContent.UserPresentValidityCallback callback) {
        checkValid(new ContentPlacement.ContentCallback() {
            @Override
            public void onResult(boolean valid) {
                callback.onResult(valid);
            }
        });
    }

    @Override
    public void batteryStatusChangedCheckValid(final BatteryStatusListener.Callback callback) {
        checkValid(new ContentPlacement.ContentCallback() {
            @Override
            public void onResult(boolean valid) {
                callback.onResult(valid);
            }
        });
    }

    @Override
    public void processOnBatteryStatusChanged() {
        onContentShown();
    }
}
