/*
 * Binder interface with no methods of its own; InAppPurchaseListenerStub implements it.
 */
package com.drabevik.max.cleaner.booster;

import android.os.IInterface;

public interface InAppPurchaseListener extends IInterface {
}
