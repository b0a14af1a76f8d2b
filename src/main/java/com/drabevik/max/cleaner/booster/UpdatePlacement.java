/*
 * Lazily created singleton, using double-checked locking on a volatile field.
 * AppActionMonitorManager calls processUpdateContent on each update event. That call passes the
 * package name to its holder's chooseContent with the ExternalPrivateMessage priority map.
 */
package com.drabevik.max.cleaner.booster;

public class UpdatePlacement {
    private static volatile UpdatePlacement instance;

    public static UpdatePlacement getInstance() {
        if (instance == null) {
            synchronized (UpdatePlacement.class) {
                if (instance == null) {
                    instance = new UpdatePlacement();
                }
            }
        }
        return instance;
    }

    private UpdatePlacement() {
    }

    private AsyncContentHolder<AsyncContentCreator> placements = new AsyncContentHolder<>();

    public void processUpdateContent(String packageName) {
        Logger.d("RR_PLACEMENT","AppInstallationPlacement processInstallationValidContent()");
        placements.chooseContent(packageName, PlacementPriorityMaps.getExternalPrivateMessagePriorities());
    }

}
