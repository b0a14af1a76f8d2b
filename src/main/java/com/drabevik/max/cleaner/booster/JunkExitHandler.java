/*
 * Offers the parent's junk-found content at two placements, leaving another app and unlocking the
 * phone, and both decide with the same delayed validity check from the parent.
 */
package com.drabevik.max.cleaner.booster;

/**
 * The junk-found prompt of ExternalJunkFoundContent, offered when the user leaves another app
 * and when the phone is unlocked.
 */
public class JunkExitHandler extends ExternalJunkFoundContent implements OtherAppExitHandler, UserPresentPlacementContent {

    @Override
    public String getName() {
        return "JunkExternalSpecificJunkFound";
    }

    /**
     * The package that was left is not used; the exit is allowed exactly when the delayed check
     * reports valid.
     */
    @Override
    public void requestExit(String packageName, final OtherAppExitHandler.ExitResultCallback exitResultCallback) {
        checkValidDelayed(new UserPresentDelayedContent.UserPresentDelayedValidityCallback() {
            @Override
            public void onResult(boolean valid) {
                exitResultCallback.onResult(valid);
            }
        });
    }

    /**
     * An exit request is reported to the parent through onContentShown.
     */
    @Override
    public void onExitRequested() {
        onContentShown();
    }

    /**
     * The unlock placement forwards the same delayed check, so both placements give the same
     * answer at the same moment.
     */
    @Override
    public void checkValid(final UserPresentPlacementContent.UserPresentValidityCallback callback) {
        checkValidDelayed(new UserPresentDelayedContent.UserPresentDelayedValidityCallback() {
            @Override
            public void onResult(boolean valid) {
                callback.onResult(valid);
            }
        });
    }
}
