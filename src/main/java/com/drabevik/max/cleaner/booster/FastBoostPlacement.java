/*
 * A process-wide singleton that keeps the fast-boost content factories in a ModuleRegistry built
 * with a fixed five-entry key array. createValidContent asks the registry for its currently valid
 * factory and creates content from it. shouldDisplayAd combines network connectivity with the
 * registry's Ad switch.
 */
package com.drabevik.max.cleaner.booster;

public class FastBoostPlacement {

    /**
     * volatile makes the double-checked lazy creation publish a fully built instance to other
     * threads.
     */
    private static volatile FastBoostPlacement instance;
    private ModuleRegistry<FastBoostContentFactory> contentFactories;

    private FastBoostPlacement() {
        contentFactories = new ModuleRegistry<>(new String[]{"Application", "ContentRecommendRule", "PlacementsA", "FastBoost", "Priority"});
    }

    public static FastBoostPlacement getInstance() {
        // The first check skips the lock once the instance exists. The second check, under the
        // lock, stops two racing threads from each creating one.
        if (instance == null) {
            synchronized (FastBoostPlacement.class) {
                if (instance == null) {
                    instance = new FastBoostPlacement();
                }
            }
        }
        return instance;
    }

    public boolean shouldDisplayAd() {
        // Both conditions must hold, so with no network this is false whatever the registry says.
        boolean shouldDisplay = Utils.isNetworkConnected() && contentFactories.isEnabled("Ad");
        Logger.debug("RR_PLACEMENT", "FastBoostPlacement shouldDisplayAd() shouldDisplay = " + shouldDisplay);
        return shouldDisplay;
    }

    public FastBoostContent createValidContent() {
        Logger.debug("RR_PLACEMENT", "FastBoostPlacement createValidContent()");
        FastBoostContent fastBoostContent;
        FastBoostContentFactory factory = contentFactories.getValidModule();
        // Null means no registered factory is valid at the moment, and callers receive null.
        if (factory == null) {
            Logger.debug("RR_PLACEMENT", "FastBoostPlacement createValidContent() The factory is null, Return!");
            fastBoostContent = null;
        } else {
            Logger.debug("RR_PLACEMENT", "FastBoostPlacement createValidContent() moduleName = " + factory.getName());
            fastBoostContent = factory.createContent();
        }
        return fastBoostContent;
    }

    public void registerFactory(FastBoostContentFactory factory) {
        contentFactories.add(factory);
    }
}
