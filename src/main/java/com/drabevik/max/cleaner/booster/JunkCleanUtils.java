/*
 * Groups helpers for the junk-clean feature: size-to-color mapping, summing item sizes, a stored
 * done flag, and cleanJunk. cleanJunk gathers the selected items by type, records statistics in
 * CleanPrefs, hands each group to JunkCleaner and broadcasts completion to this app's own package.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Intent;
import android.os.Build;

import com.tormerio.app.framework.HSApplication;
import com.tormerio.device.clean.junk.cache.app.nonsys.junk.HSAppJunkCache;
import com.tormerio.device.clean.junk.cache.app.sys.HSAppSysCache;
import com.tormerio.device.clean.junk.cache.nonapp.pathrule.HSPathFileCache;
import com.tormerio.device.clean.memory.HSAppMemory;
import com.bridazo.test.module.junkclean.model.AdJunkWrapper;
import com.bridazo.test.module.junkclean.model.AppJunkWrapper;
import com.bridazo.test.module.junkclean.model.JunkWrapper;
import com.bridazo.test.module.junkclean.model.MemoryJunkWrapper;
import com.bridazo.test.module.junkclean.model.SystemJunkWrapper;

import java.util.ArrayList;
import java.util.List;

public class JunkCleanUtils {
    /**
     * The colors are resolved once, when the class is first loaded, so later theme or resource
     * changes are not picked up.
     */
    public static final int COLOR_MEDIUM = DimensionUtils.getColor(R.color.l1);
    public static final int COLOR_SECONDARY = DimensionUtils.getColor(R.color.qb);
    public static final int COLOR_LOW = ThemeUtils.getAccentColor();
    public static final int COLOR_HIGH = DimensionUtils.getColor(R.color.kv);
    public static final int COLOR_TERTIARY = DimensionUtils.getColor(R.color.kr);

    public static int getSizeColor(long size) {
        // Thresholds are 70 MiB (73,400,320 bytes) and 10 MiB, both exclusive: 20 MiB gives
        // COLOR_MEDIUM, and exactly 70 MiB still gives COLOR_MEDIUM.
        if (size > (70 << 20)) {
            return COLOR_HIGH;
        } else if (size > (10 << 20)) {
            return COLOR_MEDIUM;
        } else {
            return COLOR_LOW;
        }
    }

    public static long sumSelectedSize(List<JunkWrapper> recyclerItems) {
        long size = 0;
        for (JunkWrapper junkWrapper : recyclerItems) {
            if (junkWrapper.isSelected()) {
                size += junkWrapper.getSize();
            }
        }
        return size;
    }

    public static void markJunkCleanDone() {
        JunkCleanPrefs.putBoolean("PREF_KEY_HAS_JUNK_TO_DONE", true);
    }

    public static void cleanJunk(List<JunkWrapper> list) {
        // Working on a copy keeps the loop independent of later changes to the caller's list.
        List<JunkWrapper> sThumbnailWrappers = new ArrayList<>(list);
        long sCleanJunkSize = 0L;
        List<HSAppSysCache> sCachedSysCaches = new ArrayList<>();
        List<HSAppJunkCache> sCachedAppJunkCache= new ArrayList<>();
        List<HSPathFileCache> sCachedAdJunkCache= new ArrayList<>();
        List<HSAppMemory> sCachedMemory= new ArrayList<>();
        for (JunkWrapper wrapper : sThumbnailWrappers) {
            if (wrapper.isSelected()) {
                sCleanJunkSize += wrapper.getSize();
                // The type string decides the cast, so each string must belong to the matching
                // wrapper subclass; a selected item with any other type adds to the cleaned size
                // but is cleaned by none of the calls below.
                switch (wrapper.getType()) {
                    case "SYSTEM_JUNK":
                        sCachedSysCaches.add(((SystemJunkWrapper)wrapper).getAppCache());
                        break;
                    case "APP_JUNK":
                        sCachedAppJunkCache.addAll(((AppJunkWrapper)wrapper).getCaches());
                        break;
                    case "AD_JUNK":
                        sCachedAdJunkCache.addAll(((AdJunkWrapper)wrapper).getCaches());
                        break;
                    case "MEMORY_JUNK":
                        sCachedMemory.add(((MemoryJunkWrapper)wrapper).getAppMemory());
                        break;
                }
            }
        }
        // Statistics are recorded before any cleaner runs and come from the selected sizes, not
        // from what the cleaners report.
        CleanPrefs.addTotalCleanedJunkSize(sCleanJunkSize);
        CleanPrefs.setLastCleanJunkSize(sCleanJunkSize);
        CleanPrefs.setCleanValidInCurrentSession(true);
        CleanPrefs.setRealCleanInCurrentSession(true);
        CleanPrefs.setRealCleanTime();
        CleanPrefs.incrementCleanCount();

        JunkCleaner.cleanSysCaches(sCachedSysCaches);
        JunkCleaner.cleanAppJunk(sCachedAppJunkCache);
        JunkCleaner.cleanPathFiles(sCachedAdJunkCache);

        // Memory is cleaned only when CleanPrefs allows it and at least one memory item was
        // selected; the clean time is stored first.
        if (CleanPrefs.shouldShowMemoryClean() && sCachedMemory.size() > 0) {
            CleanPrefs.setLastCleanedMemoryTime();
            JunkCleaner.cleanMemoryApps(sCachedMemory);
        }

        Intent intent = new Intent("notification_toggle.ACTION_JUNK_CLEAN_DONE");
        // Setting the package keeps the broadcast inside this application.
        intent.setPackage(HSApplication.p().getPackageName());
        HSApplication.p().sendBroadcast(intent);
    }

    public static boolean hasJunkCleanDone() {
        return JunkCleanPrefs.getBoolean("PREF_KEY_HAS_JUNK_TO_DONE", false);
    }

    public static long sumTotalSize(List<JunkWrapper> recyclerItems) {
        long size = 0;
        for (JunkWrapper junkWrapper : recyclerItems) {
            size += junkWrapper.getSize();
        }
        return size;
    }

    public static boolean isMarshmallowOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }


    /**
     * Returns color stops with the same thresholds as getSizeColor; under 10 MiB both entries are
     * COLOR_LOW, so callers still get two values.
     */
    public static Integer[] getSizeColors(long size) {
        if (size > (70 << 20)) {
            return new Integer[]{COLOR_LOW, COLOR_MEDIUM, COLOR_HIGH};
        } else if (size > (10 << 20)) {
            return new Integer[]{COLOR_LOW, COLOR_MEDIUM};
        } else {
            return new Integer[]{COLOR_LOW, COLOR_LOW};
        }
    }
}
