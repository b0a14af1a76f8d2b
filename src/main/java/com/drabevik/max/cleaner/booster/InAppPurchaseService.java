/*
 * Binder interface that adds no methods to those of IInterface.
 */
package com.drabevik.max.cleaner.booster;

import android.os.IInterface;

public interface InAppPurchaseService extends IInterface {
}
