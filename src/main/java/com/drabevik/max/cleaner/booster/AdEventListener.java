/*
 * Callback contract for an ad being shown, hidden and dismissed.
 */
package com.drabevik.max.cleaner.booster;

public interface AdEventListener {
    void onShow();

    void onHide();

    void onDismiss();
}
