/*
 * Runs one fingerprint authentication at a time on the shared instance. startAuthenticate cancels
 * any running attempt and starts a new one with a fresh CancellationSignal. It turns the framework
 * callbacks into the listener's succeed, fail and lockout calls on the main thread;
 * stopAuthenticate cancels the attempt.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Looper;

import com.tormerio.app.framework.HSApplication;

/**
 * Reads a finger on the device's fingerprint sensor to unlock the app lock.
 */
@SuppressWarnings("deprecation")
public class FingerprintLockManager {
    public interface FingerprintLockListener {
        void onSucceeded();

        void onFailed();

        void onLockout();
    }

    private static final FingerprintLockManager instance = new FingerprintLockManager();

    private CancellationSignal cancellationSignal;

    public static FingerprintLockManager getInstance() {
        return instance;
    }

    public void startAuthenticate(final FingerprintLockListener listener) {
        // Cancels the previous attempt first, so at most one signal is held and only the newest
        // listener hears results.
        stopAuthenticate();
        FingerprintManager manager = (FingerprintManager) HSApplication.p().getSystemService(Context.FINGERPRINT_SERVICE);
        if (manager == null) {
            return;
        }
        cancellationSignal = new CancellationSignal();
        try {
            // Passes a null crypto object and flags 0; the main-looper Handler makes every
            // listener call land on the main thread.
            manager.authenticate(null, cancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
                @Override
                public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                    listener.onSucceeded();
                }

                @Override
                public void onAuthenticationFailed() {
                    listener.onFailed();
                }

                @Override
                public void onAuthenticationError(int errorCode, CharSequence errString) {
                    // Only the two lockout codes are reported; other errors, the cancel from
                    // stopAuthenticate among them, reach no listener method.
                    if (errorCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT
                            || errorCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT_PERMANENT) {
                        listener.onLockout();
                    }
                }
            }, new Handler(Looper.getMainLooper()));
        } catch (SecurityException e) {
            // Without permission no attempt runs, so the signal is dropped and a later stop has
            // nothing to cancel.
            cancellationSignal = null;
        }
    }

    public void stopAuthenticate() {
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }
}
