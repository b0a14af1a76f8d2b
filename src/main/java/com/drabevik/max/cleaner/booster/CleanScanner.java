package com.drabevik.max.cleaner.booster;

import com.tormerio.app.framework.HSApplication;
import com.tormerio.device.clean.memory.HSAppMemory;
import com.tormerio.device.clean.memory.HSAppMemoryManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Scans on the calling thread (call it off the main thread). Only memory scans (HSAppMemory) are
 * known; the whitelist and the memory-boost ignore list are left out.
 */
public class CleanScanner {

    @SuppressWarnings("unchecked")
    public static <T> List<T> scan(Class<T> type, ScanOptions scanOptions) {
        if (type != HSAppMemory.class) {
            return new ArrayList<>();
        }
        return (List<T>) HSAppMemoryManager.scan(HSApplication.p(), AppWhitelist.getWhitelist(false), scanOptions.isIncludeSystemApps());
    }
}
