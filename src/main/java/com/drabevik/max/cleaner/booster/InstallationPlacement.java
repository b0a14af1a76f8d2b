/*
 * Lazily created singleton, using double-checked locking on a volatile field, that collects
 * AsyncContentCreators. On each install event, AppActionMonitorManager calls
 * processInstallationContent. That call passes the package name to the holder's chooseContent,
 * together with the app priority map from PlacementPriorityMaps.
 */
package com.drabevik.max.cleaner.booster;

public class InstallationPlacement {
    private static volatile InstallationPlacement instance;

    public static InstallationPlacement getInstance() {
        if (instance == null) {
            synchronized (InstallationPlacement.class) {
                if (instance == null) {
                    instance = new InstallationPlacement();
                }
            }
        }
        return instance;
    }

    private InstallationPlacement() {
    }

    private AsyncContentHolder<AsyncContentCreator> placements = new AsyncContentHolder<>();

    public void registerItem(AsyncContentCreator asyncContentCreator) {
        placements.registerContentCreator(asyncContentCreator);
    }

    public void processInstallationContent(String packageName) {
        Logger.d("RR_PLACEMENT","AppInstallationPlacement processInstallationValidContent()");
        placements.chooseContent(packageName, PlacementPriorityMaps.getAppPriorities());
    }

}
