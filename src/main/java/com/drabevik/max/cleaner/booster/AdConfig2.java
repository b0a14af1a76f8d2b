/*
 * Holds the remove-ads state for the process. The purchased flag lives in private shared
 * preferences and outlives the process, while the enabled switch and the listener and observer
 * lists are in memory only. purchase hands a product id to PurchaseLaunchpad. On success the flag
 * is stored, observers are told to re-read it, and listeners get the order id and parsed receipt;
 * on error only listeners hear of it. Lists are guarded by the instance lock and copied before
 * callbacks run.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.ContentObserver;

import com.tormerio.iap.workflow.task.PurchaseLaunchpad;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Remove-ads purchase state. A purchase goes through the billing trampoline PurchaseLaunchpad;
 * a bought product is stored as purchased, a failure is passed on to the listeners.
 */
public class AdConfig2 {
    /**
     * Any of these products, once bought through purchase, sets the same single purchased flag.
     */
    public static final String FIRST_OPTION_PRODUCT = "remove_ads_1";
    public static final String SECOND_OPTION_PRODUCT = "remove_ads_2";
    public static final String THIRD_OPTION_PRODUCT = "remove_ads_3";

    private static final String PREFS_NAME = "ad_config";
    private static final String KEY_PURCHASED = "remove_ads_purchased";

    public interface PurchaseListener {
        void onPurchaseSucceeded(String billingOrderId, JSONObject purchaseJson);

        void onPurchaseFailed(String productId, int errorCode);
    }

    public static class SimplePurchaseListener implements PurchaseListener {
        @Override
        public void onPurchaseSucceeded(String billingOrderId, JSONObject purchaseJson) {
        }

        @Override
        public void onPurchaseFailed(String productId, int errorCode) {
        }
    }

    private static AdConfig2 instance;

    private final List<PurchaseListener> listeners = new ArrayList<>();
    private final List<ContentObserver> observers = new ArrayList<>();
    /**
     * Not persisted: false at each process start, changed only through setEnabled.
     */
    private boolean enabled;

    public static synchronized AdConfig2 getInstance() {
        if (instance == null) {
            instance = new AdConfig2();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return AppContextHolder.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public boolean isRemoveAdsPurchased() {
        return prefs().getBoolean(KEY_PURCHASED, false);
    }

    /**
     * isAdDisabled, isAdFree and isAdRemoved all read the same stored flag, so one purchase turns
     * all three true.
     */
    public boolean isAdDisabled() {
        return isRemoveAdsPurchased();
    }

    public boolean isAdFree() {
        return isRemoveAdsPurchased();
    }

    public boolean isAdRemoved() {
        return isRemoveAdsPurchased();
    }

    public boolean isRemoveAdsEnabled() {
        return enabled;
    }

    public boolean isPurchaseAvailable() {
        return false;
    }

    /**
     * Observers are refreshed even though the purchased flag did not change, so views can re-read
     * the switch.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        refresh();
    }

    public synchronized void addListener(PurchaseListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(PurchaseListener listener) {
        listeners.remove(listener);
    }

    /**
     * No duplicate check, so the same observer registered twice receives each refresh twice.
     */
    public synchronized void registerObserver(ContentObserver observer) {
        observers.add(observer);
    }

    /** Tells the observers to read the purchase state again. */
    public void refresh() {
        List<ContentObserver> copy;
        // Copying under the lock and dispatching outside it keeps observer callbacks from running
        // while the lock is held, and from colliding with a concurrent registerObserver.
        synchronized (this) {
            copy = new ArrayList<>(observers);
        }
        for (ContentObserver observer : copy) {
            observer.dispatchChange(false, null);
        }
    }

    public void purchase(String productId) {
        PurchaseLaunchpad.launchPurchase(productId, "inapp", "", new PurchaseLaunchpad.PurchaseCallback() {
            @Override
            public void onSuccess(String sku, PurchaseResult purchase) {
                // Stored before observers and listeners run, so anything they read already sees
                // the purchase; apply writes to disk later, but the in-memory value is visible at
                // once.
                prefs().edit().putBoolean(KEY_PURCHASED, true).apply();
                refresh();
                JSONObject purchaseJson = null;
                // A receipt that is not valid JSON still counts as a purchase; listeners then get
                // null for it.
                try {
                    purchaseJson = new JSONObject(purchase.getPurchase().getOriginalJson());
                } catch (JSONException ignored) {
                }
                for (PurchaseListener listener : copyListeners()) {
                    listener.onPurchaseSucceeded(purchase.getPurchase().getOrderId(), purchaseJson);
                }
            }

            @Override
            public void onError(String sku, int code, String msg) {
                // A failed purchase leaves the stored flag as it was.
                for (PurchaseListener listener : copyListeners()) {
                    listener.onPurchaseFailed(sku, code);
                }
            }
        });
    }

    private synchronized List<PurchaseListener> copyListeners() {
        return new ArrayList<>(listeners);
    }

    /** A new session drops the listeners of screens from the last one. */
    public synchronized void dismiss() {
        // Observers are kept; only purchase listeners are dropped.
        listeners.clear();
    }
}
