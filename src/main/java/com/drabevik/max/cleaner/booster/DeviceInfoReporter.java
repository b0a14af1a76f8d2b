/*
 * Collects device and process memory figures on minimum-priority background threads and reports
 * them through AnalyticsLogger as "Device_Info" events, bucketing raw numbers into coarse strings
 * first. recordMemoryInfo reports the PSS of the main, ":work" and ":clean" processes when the
 * stored day-of-month differs from today's, and it keeps that day in "optimizer_analytics"
 * storage. recordDeviceAndAppInfo emits day-1 and day-6 open milestones from a stored install
 * time. From the second launch on, it also reports overlay permission, a one-time hardware profile
 * and whether any configured other app is installed.
 */
package com.drabevik.max.cleaner.booster;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Debug;
import android.text.TextUtils;

import com.tormerio.app.framework.HSApplication;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DeviceInfoReporter {
    private static boolean isTablet() {
        int screenSizeMask = HSApplication.p().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        // The SCREENLAYOUT_SIZE constants are ordered small < normal < large < xlarge, so both
        // large and xlarge screens count as a tablet.
        return screenSizeMask >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * The process is matched by package name plus suffix ("" for the main process). The result is
     * in bytes because getTotalPss reports kilobytes. It returns 0 when the service or process
     * list is null or no process matches.
     */
    private static long getProcessMemory(String process) {
        ActivityManager am = (ActivityManager) HSApplication.p().getSystemService(Context.ACTIVITY_SERVICE);
        long memory = 0;
        if (am != null) {
            List<ActivityManager.RunningAppProcessInfo> processInfoList = am.getRunningAppProcesses();
            if (processInfoList != null) {
                for (ActivityManager.RunningAppProcessInfo info : processInfoList) {
                    if ((HSApplication.p().getPackageName() + process).equals(info.processName)) {
                        int myPid = info.pid;
                        Debug.MemoryInfo[] memoryInfoArray = am.getProcessMemoryInfo(new int[]{myPid});

                        if (memoryInfoArray != null) {
                            // Returns on the first matching process; a null info array falls
                            // through and keeps scanning.
                            return memoryInfoArray[0].getTotalPss() * 1024;
                        }
                    }
                }
            }
        }
        return memory;
    }

    public static void recordMemoryInfo() {
        Thread memoryInfoThread = new Thread(new Runnable() {
            @Override
            public void run() {
                MMKVStorage preference = MMKVStorage.getSingleProcess(HSApplication.p(), "optimizer_analytics");
                final String PREF_KEY_LAST_RECORD_MEMORY_INFO_DATE = "PREF_KEY_LAST_RECORD_MEMORY_INFO_DATE";

                // The default 0 never equals a real day (1–31), so the first run always reports.
                int currentDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
                int lastRoutineDay = preference.getInt(PREF_KEY_LAST_RECORD_MEMORY_INFO_DATE, 0);

                // report at most once per day
                if (currentDay != lastRoutineDay) {
                    // A process that is not running yields 0, which formats as "0-10MB".
                    long productMemory = getProcessMemory("");
                    long workMemory = getProcessMemory(":work");
                    long cleanMemory = getProcessMemory(":clean");

                    Map<String, String> eventTypeInfo = new HashMap<>();
                    eventTypeInfo.put("Main_Memory", formatMemoryRange(productMemory));
                    eventTypeInfo.put("Work_Memory", formatMemoryRange(workMemory));
                    eventTypeInfo.put("Clean_Memory", formatMemoryRange(cleanMemory));
                    eventTypeInfo.put("Total_Memory", formatMemoryRange(productMemory + workMemory + cleanMemory));
                    AnalyticsLogger.logEvent("Device_Info", eventTypeInfo);

                    // Written only after the event is logged, so a crash before this point lets
                    // the next call report again.
                    preference.putInt(PREF_KEY_LAST_RECORD_MEMORY_INFO_DATE, currentDay);
                }
            }
        });

        memoryInfoThread.setPriority(Thread.MIN_PRIORITY);
        memoryInfoThread.start();
    }

    private static String formatPercentRange(float v) {
        // Example: 0.07 gives 7 and "7%"; 0.456 gives 45 and "40%-50%".
        int percentInt = (int) ((v) * 100);
        if (percentInt < 10) {
            return percentInt + "%";
        } else {
            return (percentInt / 10 * 10) + "%-" + (percentInt / 10 * 10 + 10) + "%";
        }
    }

    private static String formatMemoryRange(long memory) {
        // Integer division truncates to whole MB, then to a 10 MB bucket. Example: 123456789 bytes
        // is 117 MB, which gives "110-120MB".
        long m = memory / 1024 / 1024;
        return (m / 10 * 10) + "-" + (m / 10 * 10 + 10) + "MB";
    }

    private static String formatSizeGb(long size) {
        float sizeGb = size / 1024f / 1024 / 1024;
        // Above 2 GB the value is truncated: 3.8 gives "3GB". At 2 GB or below one decimal is
        // kept: 1.5 gives "1.5GB". Locale.ENGLISH keeps the decimal separator a dot.
        if (sizeGb > 2) {
            return String.format(Locale.ENGLISH, "%dGB", (int) sizeGb);
        } else {
            return String.format(Locale.ENGLISH, "%.1fGB", sizeGb);
        }
    }

    public static void recordDeviceAndAppInfo() {
        Thread launchThread = new Thread(new Runnable() {
            @Override
            public void run() {
                final String PREF_KEY_INSTALLATION_DATE = "PREF_KEY_INSTALLATION_DATE";
                MMKVStorage preference = MMKVStorage.getSingleProcess( HSApplication.p(), "optimizer_app_info");

                // -1 means no install time has been stored, which skips the milestones; this
                // method only reads the key.
                long installtime = preference.getLong(PREF_KEY_INSTALLATION_DATE, -1);
                if (installtime > 0) {
                    // Whole days elapsed, truncated: 30 hours gives 1, so OPEN_DAY_1 fires
                    // anywhere from 24 to just under 48 hours after the stored time.
                    long passDays = (System.currentTimeMillis() - installtime) / (1000 * 60 * 60 * 24);
                    if (passDays == 1) {
                        EventTracker.record("OPEN_DAY_1", null);
                    } else if (passDays == 6) {
                        EventTracker.record("OPEN_DAY_6", null);
                    }
                }

                // Everything below is skipped on the first launch.
                if (AppLaunchCounter.getLaunchCount() > 1) {
                    if (OverlayPermission.isGranted()) {
                        AnalyticsLogger.logEvent("Floating_Window_Authorized");
                    }

                    // Switches to the analytics store, because the one-time hardware flag lives
                    // there, not in "optimizer_app_info".
                    preference = MMKVStorage.getSingleProcess( HSApplication.p(), "optimizer_analytics");
                    final String PREF_KEY_HAVE_RECORD_HARDWARE_INFO = "PREF_KEY_HAVE_RECORD_HARDWARE_INFO";

                    if (!preference.getBoolean(PREF_KEY_HAVE_RECORD_HARDWARE_INFO, false)) {
                        long totalMemory = MemoryStats.getTotalMemory();
                        Map<String, String> eventTypeInfo = new HashMap<>();
                        eventTypeInfo.put("Memory_Size", formatSizeGb(totalMemory));
                        eventTypeInfo.put("Storage_Size", formatSizeGb(StorageInfo.getTotalSpace()));
                        eventTypeInfo.put("Resolution", String.format(Locale.ENGLISH, "%d * %d", StorageInfo.getScreenWidth(), StorageInfo.getScreenHeight()));
                        // Used memory as a fraction of total; for example 3 GB used of 4 GB gives
                        // 0.75 and "70%-80%".
                        eventTypeInfo.put("Memory_Ratio", formatPercentRange(1.0f * (totalMemory - MemoryStats.getAvailableMemory()) / totalMemory));
                        eventTypeInfo.put("Product_Memory_Ratio", formatPercentRange(1.0f * getProcessMemory("") / totalMemory));
                        eventTypeInfo.put("Screen_Type", isTablet() ? "Tablet" : "Phone");
                        // KeyguardManager.isKeyguardSecure exists only from API 16, so older
                        // devices omit Screen_Lock_Type.
                        if (Build.VERSION.SDK_INT >= 16) {
                            eventTypeInfo.put("Screen_Lock_Type", ((KeyguardManager) HSApplication.p().getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardSecure() ? "Lock" : "UnLock");
                        }
                        AnalyticsLogger.logEvent("Device_Info", eventTypeInfo);

                        // Set after logging, so the hardware profile is sent once per installation
                        // unless the store is cleared.
                        preference.putBoolean(PREF_KEY_HAVE_RECORD_HARDWARE_INFO, true);
                    }

                    // A null config list skips the installed-app check entirely.
                    List<String> app_list = ConfigHelper.getConfigList("Application", "OtherApps");
                    if (app_list != null) {

                        List<PackageInfo> tempList = null;
                        try {
                            // A failure here leaves tempList null, which silently skips the check.
                            tempList = HSApplication.p().getPackageManager().getInstalledPackages(0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (tempList != null) {
                            try {
                                // report once if any other configured app is installed
                                boolean hasExist = false;
                                for (String app : app_list) {
                                    // The app's own package is ignored even when it appears in the
                                    // configured list.
                                    if (TextUtils.equals(app, HSApplication.p().getPackageName())) {
                                        continue;
                                    }
                                    for (PackageInfo info : tempList) {
                                        if (TextUtils.equals(app, info.packageName)) {
                                            AnalyticsLogger.logEvent("If_Include_OtherApps");
                                            hasExist = true;
                                            break;
                                        }
                                    }
                                    // Also leaves the outer loop, so If_Include_OtherApps is
                                    // logged at most once per call, on the first configured app
                                    // found.
                                    if (hasExist) {
                                        break;
                                    }
                                }
                            } catch (Exception ignored) {

                            }
                        }
                    }

                }
            }
        });

        launchThread.setPriority(Thread.MIN_PRIORITY);
        launchThread.start();
    }

}
