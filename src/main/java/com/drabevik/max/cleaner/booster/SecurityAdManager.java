/*
 * Lazily created singleton that decides whether ad cards may show and hands out the card provider
 * of the module its registry reports as valid.
 */
package com.drabevik.max.cleaner.booster;

public class SecurityAdManager {
    private static volatile SecurityAdManager instance;
    private ModuleRegistry<CardProviderHolder> loader;
    private static final String TAG = SecurityAdManager.class.getName();

    private SecurityAdManager() {
        loader = new ModuleRegistry<>(new String[] {"Application", "ContentRecommendRule", "PlacementsA", "SecurityReport", "Priority"});
    }

    /**
     * Double-checked locking: the volatile field lets callers skip the lock once the instance
     * exists, and the second null check stops two threads from each creating one.
     */
    public static SecurityAdManager getInstance() {
        if(instance == null) {
            synchronized(SecurityAdManager.class) {
                if(instance == null) {
                    instance = new SecurityAdManager();
                }
            }
        }
        return instance;
    }

    public boolean isAdEnabled() {
        // The network check runs first and skips the registry lookup when offline.
        return NetworkUtils.isNetworkAvailable(AppContextHolder.getContext()) && loader.isEnabled("Ad");
    }

    public CardViewProvider getProvider() {
        CardProviderHolder holder = loader.getValidModule();
        // Null when the registry has no valid module.
        return holder == null ? null : holder.getCardProvider();
    }
}
