package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.ContentObserver;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Remove-ads purchase state. Billing is a stand-in that always answers unpaid: a purchase fails
 * and the purchased flag stays as stored.
 */
public class AdConfig2 {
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

    public static final int ERROR_BILLING_UNAVAILABLE = 3;

    private static AdConfig2 instance;

    private final List<PurchaseListener> listeners = new ArrayList<>();
    private final List<ContentObserver> observers = new ArrayList<>();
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

    public synchronized void registerObserver(ContentObserver observer) {
        observers.add(observer);
    }

    /** Tells the observers to read the purchase state again. */
    public void refresh() {
        List<ContentObserver> copy;
        synchronized (this) {
            copy = new ArrayList<>(observers);
        }
        for (ContentObserver observer : copy) {
            observer.dispatchChange(false, null);
        }
    }

    public void purchase(String productId) {
        List<PurchaseListener> copy;
        synchronized (this) {
            copy = new ArrayList<>(listeners);
        }
        for (PurchaseListener listener : copy) {
            listener.onPurchaseFailed(productId, ERROR_BILLING_UNAVAILABLE);
        }
    }

    /** A new session drops the listeners of screens from the last one. */
    public synchronized void dismiss() {
        listeners.clear();
    }
}
