package com.drabevik.max.cleaner.booster;

import com.bridazo.test.module.junkclean.model.JunkWrapper;

/**
 * Told about one junk entry, e.g. one the user removed from the list.
 */
public interface JunkWrapperCallback {
    void onJunkWrapper(JunkWrapper junkWrapper);
}
