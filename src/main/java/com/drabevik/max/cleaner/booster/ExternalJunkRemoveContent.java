package com.drabevik.max.cleaner.booster;

/**
 * The junk prompt of ExternalJunkFoundContent under its own content name, so the delayed
 * user-present placement can rank it separately.
 */
public class ExternalJunkRemoveContent extends ExternalJunkFoundContent {

    @Override
    public String getName() {
        return "JunkExternalJunkRemove";
    }
}
