/*
 * Guesses the foreground app's package on API 21 only, by scanning running app processes. The
 * hidden RunningAppProcessInfo fields "flags" and "processState" are looked up by reflection once
 * and cached in the instance. They then filter processes that have foreground or background
 * importance and no importance reason. The first remaining process whose base name AppUtils
 * reports as a user or system app is returned; any other outcome yields an empty string.
 */
package com.drabevik.max.cleaner.booster;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.tormerio.app.framework.HSApplication;

import java.lang.reflect.Field;
import java.util.List;

public class RunningProcessFinder {

    /**
     * Cached reflection handles; when a lookup fails the handle stays null, and the matching
     * filter is skipped rather than applied.
     */
    private Field processStateField;
    private Field flagsField;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public String getForegroundProcess() {
        String fgProcess = "";
        // Any version other than API 21 returns "" at once.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.LOLLIPOP) {
            return fgProcess;
        }
        // An exception rethrown from an inner catch lands in this outer catch, so the method
        // returns "" instead of throwing; a null process list fails in the loop the same way.
        try {
            if (processStateField == null) {
                try {
                    processStateField = ActivityManager.RunningAppProcessInfo.class.getDeclaredField("processState");
                } catch (Exception e) {
                    if (HSApplication.q) {
                        throw e;
                    } else {
                        e.printStackTrace();
                    }
                }
            }
            if (flagsField == null) {
                try {
                    flagsField = ActivityManager.RunningAppProcessInfo.class.getDeclaredField("flags");
                } catch (Exception e) {
                    if (HSApplication.q) {
                        throw e;
                    } else {
                        e.printStackTrace();
                    }
                }
            }
            ActivityManager activityManager = (ActivityManager) HSApplication.p().getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> runningTasks = activityManager.getRunningAppProcesses();
            // Stays null unless an accepted process is found.
            fgProcess = null;
            for (ActivityManager.RunningAppProcessInfo task : runningTasks) {
                if ((ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND == task.importance
                        || ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND == task.importance)
                        && task.importanceReasonCode == 0) {
                    // If reading flags fails, flags stays null and the process is skipped; only
                    // processes with bit value 4 set pass.
                    if (flagsField != null) {
                        Integer flags = null;
                        try {
                            flags = flagsField.getInt(task);
                        } catch (Exception e) {
                            if (HSApplication.q) {
                                throw e;
                            } else {
                                e.printStackTrace();
                            }
                        }
                        if (flags == null || ((flags & 4) == 0)) {
                            continue;
                        }
                    }
                    if (processStateField != null) {
                        Integer state = null;
                        try {
                            state = processStateField.getInt(task);
                        } catch (Exception e) {
                            if (HSApplication.q) {
                                throw e;
                            } else {
                                e.printStackTrace();
                            }
                        }
                        // 2 is the hidden process state "top"
                        if (state == null || 2 != state) {
                            continue;
                        }
                    }
                    // Keeps the part before the first colon, so a secondary process named
                    // "com.example.app:remote" maps to the package "com.example.app".
                    String processName = task.processName.split(":")[0].trim();

                    // The first match wins; processes of neither kind are passed over.
                    if (AppUtils.isUserApp(processName) || AppUtils.isSystemApp(processName)) {
                        fgProcess = processName;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A null left by the scan, meaning no process was accepted, is normalised to "".
        return fgProcess == null ? "" : fgProcess;
    }

}
