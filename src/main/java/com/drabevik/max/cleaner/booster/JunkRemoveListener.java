/*
 * Single-method callback that is handed the JunkWrapper which is to be removed.
 */
package com.drabevik.max.cleaner.booster;

import com.bridazo.test.module.junkclean.model.JunkWrapper;

public interface JunkRemoveListener {
    void onJunkWrapper(JunkWrapper toBeRemovedWrapper);
}
