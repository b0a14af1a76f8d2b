/*
 * Lazily created singleton, using double-checked locking on a volatile field, that collects
 * AsyncContentCreators. On each uninstall event, AppActionMonitorManager calls
 * processUninstallationContent. That call passes the package name to the holder's chooseContent
 * with the ResidualJunk priority map.
 */
package com.drabevik.max.cleaner.booster;

public class UninstallationPlacement {
    private static volatile UninstallationPlacement instance;

    public static UninstallationPlacement getInstance() {
        if (instance == null) {
            synchronized (UninstallationPlacement.class) {
                if (instance == null) {
                    instance = new UninstallationPlacement();
                }
            }
        }
        return instance;
    }

    private UninstallationPlacement() {
    }

    private AsyncContentHolder<AsyncContentCreator> placements = new AsyncContentHolder<>();

    public void registerItem(AsyncContentCreator asyncContentCreator) {
        placements.registerContentCreator(asyncContentCreator);
    }

    public void processUninstallationContent(String packageName) {
        Logger.d("RR_PLACEMENT","AppInstallationPlacement processUnInstallationValidContent()");
        placements.chooseContent(packageName, PlacementPriorityMaps.getResidualJunkPriorities());
    }

}
