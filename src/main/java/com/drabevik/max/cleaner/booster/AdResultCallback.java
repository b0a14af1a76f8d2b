/*
 * Declares a one-method callback that receives an ActionSource.Action result.
 */
package com.drabevik.max.cleaner.booster;

interface AdResultCallback {
    void onResult(ActionSource.Action result);
}
