/*
 * Checks the package manager's fingerprint feature first, then the FingerprintManager's hardware
 * and enrolled-finger state, and returns false at the first missing piece.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;

import com.tormerio.app.framework.HSApplication;

public class FingerprintSupportChecker {
    /**
     * True when the device has a fingerprint sensor with at least one finger enrolled.
     */
    @SuppressWarnings("deprecation")
    public static boolean isFingerprintLockSupported() {
        Context context = HSApplication.p();
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_FINGERPRINT)) {
            return false;
        }
        try {
            FingerprintManager manager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
            // A null manager, or a SecurityException from these calls, also yields false rather
            // than an error.
            return manager != null && manager.isHardwareDetected() && manager.hasEnrolledFingerprints();
        } catch (SecurityException e) {
            return false;
        }
    }
}
