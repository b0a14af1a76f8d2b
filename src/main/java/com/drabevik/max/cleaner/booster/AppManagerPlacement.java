/*
 * Process-wide singleton that picks which AppManager content to show, using a ModuleRegistry
 * configured under the Application, ContentRecommendRule, PlacementsA, AppManager and Priority
 * config path. Callers use shouldDisplayAd to get the Ad module's enabled state and
 * createValidContent to get content from the registry's valid module.
 */
package com.drabevik.max.cleaner.booster;

public class AppManagerPlacement {
    /**
     * Being volatile lets the double-checked locking in getInstance publish a fully constructed
     * object to other threads.
     */
    private static volatile AppManagerPlacement instance;
    private ModuleRegistry<AppManagerContentFactory> factories;

    private AppManagerPlacement() {
        factories = new ModuleRegistry<>("Application", "ContentRecommendRule", "PlacementsA", "AppManager", "Priority");
    }

    public static AppManagerPlacement getInstance() {
        if (instance == null) {
            synchronized (AppManagerPlacement.class) {
                if (instance == null) {
                    instance = new AppManagerPlacement();
                }
            }
        }
        return instance;
    }

    public boolean shouldDisplayAd() {
        boolean shouldDisplayAd = factories.isEnabled("Ad");
        Logger.d("RR_PLACEMENT", "AppManagerPlacement shouldDisplayAd() shouldDisplayAd = " + shouldDisplayAd);
        return shouldDisplayAd;
    }


    public AppManagerContent createValidContent() {
        Logger.d("RR_PLACEMENT", "AppManagerPlacement createValidContent()");
        AppManagerContent content;
        AppManagerContentFactory factory = factories.getValidModule();
        // Returns null when no module is valid, so callers must check the result before using the
        // content.
        if (null == factory) {
            content = null;
            Logger.d("RR_PLACEMENT", "AppManagerPlacement createValidContent() The factory is null, Return!");
        } else {
            Logger.d("RR_PLACEMENT", "AppManagerPlacement createValidContent() moduleName = " + factory.getName());
            content = factory.createContent();
        }
        return content;
    }

}
