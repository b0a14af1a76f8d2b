/*
 * Resets four stored tool scan results (battery, data, CPU and boost) to 0 in a single-process
 * MMKV file. Each reset writes only its own key and overwrites whatever value was stored. The
 * manager holds no other state, and the instance is created lazily by double-checked locking on a
 * volatile field.
 */
package com.drabevik.max.cleaner.booster;

import com.tormerio.app.framework.HSApplication;

public class ToolsManager {

    private static final String SHARED_PREF_FILE_TOOLS = "optimizer_tools_manager";
    private static final String PREF_KEY_SCAN_RESULT_BATTERY = "PREF_KEY_SCAN_RESULT_BATTERY";
    private static final String PREF_KEY_SCAN_RESULT_DATA = "PREF_KEY_SCAN_RESULT_DATA";
    private static final String PREF_KEY_SCAN_RESULT_CPU = "PREF_KEY_SCAN_RESULT_CPU";
    private static final String PREF_KEY_SCAN_RESULT_BOOST = "PREF_KEY_SCAN_RESULT_BOOST";

    private static volatile ToolsManager instance;

    private ToolsManager() {
    }

    public static ToolsManager getInstance() {
        if (instance == null) {
            // Locks on FreeUpSpaceManager.class, the same monitor that
            // FreeUpSpaceManager.getInstance uses, so first-time creation of either singleton
            // waits while the other is being created.
            synchronized (FreeUpSpaceManager.class) {
                if (instance == null) {
                    instance = new ToolsManager();
                }
            }
        }

        return instance;
    }

    public void resetBatteryScanResult() {
        MMKVStorage.getSingleProcess(HSApplication.p(), SHARED_PREF_FILE_TOOLS).putInt(PREF_KEY_SCAN_RESULT_BATTERY, 0);
    }

    public void resetDataScanResult() {
        MMKVStorage.getSingleProcess(HSApplication.p(), SHARED_PREF_FILE_TOOLS).putInt(PREF_KEY_SCAN_RESULT_DATA, 0);
    }

    public void resetCpuScanResult() {
        MMKVStorage.getSingleProcess(HSApplication.p(), SHARED_PREF_FILE_TOOLS).putInt(PREF_KEY_SCAN_RESULT_CPU, 0);
    }

    public void resetBoostScanResult() {
        MMKVStorage.getSingleProcess(HSApplication.p(), SHARED_PREF_FILE_TOOLS).putInt(PREF_KEY_SCAN_RESULT_BOOST, 0);
    }
}
