package com.drabevik.max.cleaner.booster;

/**
 * Singleton that picks the content view shown on the scan result page from the modules
 * registered for it, ranked under the "ScanResult" / "Priority" config path.
 */
public class ScanResultPlacement {

    private static volatile ScanResultPlacement instance;

    private ModuleRegistry<ContentModule> rule;

    private ScanResultPlacement() {
        rule = new ModuleRegistry<>("Application", "ContentRecommendRule", "PlacementsA", "ScanResult", "Priority");
    }

    public static ScanResultPlacement getInstance() {
        if (instance == null) {
            synchronized (ScanResultPlacement.class) {
                if (instance == null) {
                    instance = new ScanResultPlacement();
                }
            }
        }
        return instance;
    }

    public void registerContent(ContentModule content) {
        rule.add(content);
    }

    /**
     * Null when no registered module is valid now or the valid one offers no view.
     */
    public ContentView createValidContent() {
        ContentModule module = rule.getValidModule();
        Logger.d("RR_PLACEMENT", "ScanResultPlacement createValidContent() module = " + (module == null ? null : module.getName()));
        if (module instanceof ContentCreator2) {
            return ((ContentCreator2) module).createContentView();
        }
        if (module instanceof ContentViewCreator) {
            return ((ContentViewCreator) module).createContent();
        }
        return null;
    }
}
