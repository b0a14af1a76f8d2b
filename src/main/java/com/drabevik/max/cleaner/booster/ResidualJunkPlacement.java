/*
 * Holds one process-wide registry of content placement factories, configured from the
 * UninstallAlert priority config path. It uses that registry to decide whether an ad may be shown
 * and which factory builds the content.
 */
package com.drabevik.max.cleaner.booster;

public class ResidualJunkPlacement {

    private ModuleRegistry<ContentPlacementFactory> rule;

    private static volatile ResidualJunkPlacement instance = null;

    private ResidualJunkPlacement() {
        rule = new ModuleRegistry<>("Application", "ContentRecommendRule", "PlacementsA", "UninstallAlert", "Priority");
    }

    public static ResidualJunkPlacement getInstance() {
        // Double-checked locking: the volatile field makes the constructed instance visible to
        // other threads, and the lock ensures only one is created.
        if (instance == null) {
            synchronized (ResidualJunkPlacement.class) {
                if (instance == null) {
                    instance = new ResidualJunkPlacement();
                }
            }
        }
        return instance;
    }

    public boolean shouldDisplayAd() {
        boolean shouldDisplay = CommonUtils.isNetworkConnected() && rule.isEnabled("Ad");
        Logger.d("RR_PLACEMENT", "ResidualJunkPlacement shouldDisplayAd(), shouldDisplay = " + shouldDisplay);
        return shouldDisplay;
    }

    /**
     * Returns null when the registry yields no valid module, so callers must handle null; only
     * factories already added through registerFactory can be chosen.
     */
    public ContentStyleTwoProvider createValidContent() {
        Logger.d("RR_PLACEMENT", "ResidualJunkPlacement createValidContent()");
        ContentPlacementFactory factory = rule.getValidModule();
        if (factory == null) {
            Logger.d("RR_PLACEMENT", "ResidualJunkPlacement createValidContent() The factory is null, Return!");
            return null;
        }
        Logger.d("RR_PLACEMENT", "ResidualJunkPlacement createValidContent() moduleName = " + factory.getName());
        return factory.createStyleTwoProvider();
    }

    public void registerFactory(ContentPlacementFactory factory) {
        rule.add(factory);
    }
}
