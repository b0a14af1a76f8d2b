/*
 * Keeps GDPR consent as a State name in a private preference file. setGranted stores the answer
 * and passes AdsManager a user code (GDPR country or not, by the default locale) and a consent
 * code. It then tells registered StateListeners when the state actually changed, and
 * showConsentDialog calls it with the user's answer. Until setGranted runs, getState reads
 * TO_BE_CONFIRMED.
 */
package com.drabevik.max.cleaner.booster;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * GDPR consent: whether the user is in the EU (by device locale), the consent state kept in
 * preferences, the consent dialog, and listeners of state changes. The state is handed to the ad
 * framework, which keeps personalised ads off until consent is given.
 */
public class GdprUtils {

    public enum State {
        TO_BE_CONFIRMED,
        ACCEPTED,
        DECLINED
    }

    public enum DialogStyle {
        ALERT,
        FULL_SCREEN
    }

    public interface ConsentCallback {
        void onAccepted();

        void onDeclined();
    }

    public interface StateListener {
        void onStateChanged(State previousState, State newState);
    }

    private static final String PREFS_NAME = "gdpr_consent";
    private static final String KEY_STATE = "state";
    /**
     * These are the codes passed to AdsManager.setGdprState: 4 or 3 for the user kind, 1 or 2 for
     * granted or declined.
     */
    private static final int GDPR_USER = 4;
    private static final int NON_GDPR_USER = 3;
    private static final int GRANTED = 1;
    private static final int DECLINED = 2;
    /**
     * Matched against the device locale's country code, not the user's location; for example, a
     * de_DE locale gives "DE" and counts as a GDPR user.
     */
    private static final Set<String> GDPR_COUNTRIES = new HashSet<>(Arrays.asList(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV",
            "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "GB", "IS", "LI", "NO", "CH"));

    /**
     * Guarded by the class lock in addStateListener and in setGranted's copy; no method here
     * removes a listener once it is added.
     */
    private static final List<StateListener> listeners = new ArrayList<>();

    private static SharedPreferences prefs() {
        return AppContextHolder.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean isGdprUser() {
        return GDPR_COUNTRIES.contains(Locale.getDefault().getCountry().toUpperCase(Locale.ENGLISH));
    }

    public static State getState() {
        // Stored as the enum name; a stored string that names no State makes valueOf throw
        // IllegalArgumentException.
        return State.valueOf(prefs().getString(KEY_STATE, State.TO_BE_CONFIRMED.name()));
    }

    public static synchronized void addStateListener(StateListener listener) {
        listeners.add(listener);
    }

    public static void setGranted(boolean granted) {
        // Read before writing so the listeners learn the old state.
        State previous = getState();
        State state = granted ? State.ACCEPTED : State.DECLINED;
        // apply() writes in the background but updates the in-memory preferences at once, so an
        // immediate getState already sees the new value.
        prefs().edit().putString(KEY_STATE, state.name()).apply();
        AdsManager.getInstance().setGdprState(isGdprUser() ? GDPR_USER : NON_GDPR_USER, granted ? GRANTED : DECLINED);
        // Repeating the same answer still stores it and reports it to AdsManager, but notifies no
        // listener: ACCEPTED followed by setGranted(true) gives no callback.
        if (previous != state) {
            List<StateListener> copy;
            synchronized (GdprUtils.class) {
                // Listeners run on a copy outside the lock, so one may add listeners during its
                // callback without a ConcurrentModificationException.
                copy = new ArrayList<>(listeners);
            }
            for (StateListener listener : copy) {
                listener.onStateChanged(previous, state);
            }
        }
    }

    /** Asks for consent; the answer is stored and reported to the callback. */
    public static void showConsentDialog(Activity activity, DialogStyle style, String callerId, final ConsentCallback callback) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.gdpr_consent_title)
                .setMessage(R.string.gdpr_consent_message)
                .setCancelable(style != DialogStyle.FULL_SCREEN)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setGranted(true);
                        callback.onAccepted();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setGranted(false);
                        callback.onDeclined();
                    }
                })
                .show();
    }
}
