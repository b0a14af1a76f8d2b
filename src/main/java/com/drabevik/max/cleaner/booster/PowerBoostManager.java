/*
 * Lazily created singleton that holds the app list from the last power boost scan, a scanned flag
 * and config-driven expiry windows. Callers store a scan with setMemoryList and setScanned, read
 * copies with getMemoryList, and drop single apps with removeByPackage. isScanExpired combines the
 * scan finish time kept in PowerBoostProvider with the scanned flag.
 */
package com.drabevik.max.cleaner.booster;

import com.tormerio.device.clean.memory.HSAppMemory;
import com.bridazo.test.module.memoryboost.powerboost.PowerBoostProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PowerBoostManager {

    /**
     * Fixed-size list from Arrays.asList; set works on it but add and remove throw.
     */
    public static final List<String> protectedPackages = Arrays.asList("com.android.vending", "com.google.android.dialer", "com.google.android.apps.maps", "com.google.android.apps.plus", "com.android.chrome", "com.google.android.apps.walletnfcrel", "com.google.android.videos", "com.google.android.apps.photos", "com.google.android.apps.books", "com.android.providers.userdictionary", "com.google.android.play.games", "com.google.android.apps.magazines", "com.google.android.GoogleCamera");
    /**
     * Seconds from config turned into milliseconds; both windows default to 120 s.
     */
    public static final long cleanExpireTime = ConfigHelper.getConfigIntDefault(120, "Application", "Modules", "PowerBoost", "CleanExpireTime") * 1000;
    public static final long scanExpireTime = ConfigHelper.getConfigIntDefault(120, "Application", "Modules", "PowerBoost", "ScanExpireTime") * 1000;

    private List<HSAppMemory> memoryList = new ArrayList<>();
    private boolean scanned = false;
    private boolean pending = false;

    /**
     * Holder idiom: the instance is built on the first getInstance call, and class initialisation
     * makes that creation thread-safe.
     */
    private static class InstanceHolder {
        private static final PowerBoostManager INSTANCE = new PowerBoostManager();
    }

    public static PowerBoostManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private PowerBoostManager() {
    }

    public boolean isBoostAvailable() {
        return !PowerBoostProvider.getCleanValidInCurrentSession();
    }
    public List<HSAppMemory> getMemoryList() {
        // Returns a copy, so callers cannot change the stored list through it.
        return new ArrayList<>(memoryList);
    }

    public boolean isScanExpired() {
        // Expired once scanExpireTime ms have passed since the provider's finish time, or while no
        // scan has been marked done.
        return System.currentTimeMillis() - PowerBoostProvider.getPowerBoostScanFinishTime() >= scanExpireTime || !scanned;
    }

    public void removeByPackage(String pkg) {
        // Removes only the first match; the break right after remove stops iteration before the
        // changed list can throw ConcurrentModificationException.
        for (HSAppMemory appMemory : memoryList) {
            if (appMemory.getPackageName().equals(pkg)) {
                memoryList.remove(appMemory);
                break;
            }
        }
    }

    public void setMemoryList(List<HSAppMemory> memoryList) {
        // Copies into the same list object, so earlier copies from getMemoryList are unaffected.
        this.memoryList.clear();
        this.memoryList.addAll(memoryList);
    }

    public void setScanned(boolean scanned) {
        this.scanned = scanned;
    }

}
