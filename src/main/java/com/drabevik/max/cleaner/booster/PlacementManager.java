/*
 * A lazily created singleton holding a ModuleRegistry of ContentStateListener modules, configured
 * from the IntruderSelfie priority path. Modules are added with registerModule, and
 * createValidContent asks the registry for a valid module and returns that module's interaction
 * callback.
 */
package com.drabevik.max.cleaner.booster;

public class PlacementManager {

    private ModuleRegistry<ContentStateListener> modules = new ModuleRegistry<>(new String[]{"Application", "ContentRecommendRule", "PlacementsA", "IntruderSelfie", "Priority"});

    /**
     * Uses double-checked locking; the volatile field makes the instance built inside the lock
     * visible to threads that read it outside the lock.
     */
    public static PlacementManager getInstance() {
        if (ins == null) {
            synchronized (PlacementManager.class) {
                if (ins == null) {
                    ins = new PlacementManager();
                }
            }
        }
        return ins;
    }

    private PlacementManager() {
    }

    public ContentInteractionCallback createValidContent() {
        Logger.debug("RR_PLACEMENT", "IntruderPlacement createValidContent()");
        ContentStateListener factory = modules.getValidModule();
        // Returns null when the registry yields no module, so callers must handle null.
        if (factory == null) {
            Logger.debug("RR_PLACEMENT", "IntruderPlacement createValidContent() The factory is null, Return!");
            return null;
        }
        Logger.debug("RR_PLACEMENT", "IntruderPlacement createValidContent(), moduleName = " + factory.getName());
        return factory.createInteractionCallback();
    }

    public void registerModule(ContentStateListener moduleFactory) {
        modules.add(moduleFactory);
    }

    private static volatile PlacementManager ins;
}
