package com.drabevik.max.cleaner.booster;

import com.tormerio.app.framework.HSApplication;

/**
 * Asks the app's config loader for a fetch now (the debug settings item). The loader reports
 * with the hs.commons.config.CONFIG_LOAD_FINISHED broadcast.
 */
public class RemoteConfigFetcher {
    private static RemoteConfigManager manager;

    public static synchronized void fetch(boolean force) {
        if (manager == null) {
            manager = new RemoteConfigManager();
            manager.init(HSApplication.getContext(), false);
        }
        manager.fetchConfig(force);
    }
}
