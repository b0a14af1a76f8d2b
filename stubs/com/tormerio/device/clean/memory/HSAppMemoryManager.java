// Stand-in for the maker's device engine (not available): the memory scanner and killer, on the
// host's ActivityManager (running processes and services, their memory, killBackgroundProcesses)
// and PackageManager.
package com.tormerio.device.clean.memory;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Debug;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HSAppMemoryManager {

    /**
     * Running apps of other packages, with the memory (PSS, bytes) of their processes. Packages in
     * the whitelist, packages no longer installed and, unless includeSystemApps, system apps are left
     * out.
     */
    public static List<HSAppMemory> scan(Context context, Collection<String> whitelist, boolean includeSystemApps) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        PackageManager pm = context.getPackageManager();
        Map<String, List<Integer>> pidsByPackage = new LinkedHashMap<>();

        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                String[] packages = process.pkgList != null ? process.pkgList : new String[] {process.processName};
                for (String pkg : packages) {
                    addPid(pidsByPackage, pkg, process.pid);
                }
            }
        }
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        if (services != null) {
            for (ActivityManager.RunningServiceInfo service : services) {
                if (service.service != null) {
                    addPid(pidsByPackage, service.service.getPackageName(), service.pid);
                }
            }
        }

        List<HSAppMemory> result = new ArrayList<>();
        for (Map.Entry<String, List<Integer>> entry : pidsByPackage.entrySet()) {
            String pkg = entry.getKey();
            if (pkg == null || pkg.equals(context.getPackageName()) || (whitelist != null && whitelist.contains(pkg))) {
                continue;
            }
            ApplicationInfo info;
            try {
                info = pm.getApplicationInfo(pkg, 0);
            } catch (PackageManager.NameNotFoundException e) {
                continue;
            }
            if (!includeSystemApps && (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                continue;
            }
            result.add(new HSAppMemory(pkg, getMemorySize(am, entry.getValue())));
        }
        return result;
    }

    /** Stops the app's background processes; returns the memory it held. */
    public static long kill(Context context, HSAppMemory app) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        am.killBackgroundProcesses(app.getPackageName());
        return app.getSize();
    }

    private static void addPid(Map<String, List<Integer>> pidsByPackage, String pkg, int pid) {
        List<Integer> pids = pidsByPackage.get(pkg);
        if (pids == null) {
            pids = new ArrayList<>();
            pidsByPackage.put(pkg, pids);
        }
        if (pid > 0 && !pids.contains(pid)) {
            pids.add(pid);
        }
    }

    private static long getMemorySize(ActivityManager am, List<Integer> pids) {
        if (pids.isEmpty()) {
            return 0;
        }
        int[] pidArray = new int[pids.size()];
        for (int i = 0; i < pidArray.length; i++) {
            pidArray[i] = pids.get(i);
        }
        long size = 0;
        try {
            Debug.MemoryInfo[] infos = am.getProcessMemoryInfo(pidArray);
            if (infos != null) {
                for (Debug.MemoryInfo info : infos) {
                    if (info != null) {
                        size += info.getTotalPss() * 1024L;
                    }
                }
            }
        } catch (RuntimeException e) {
            // The host may refuse the query (no such service); the size is then unknown (0).
        }
        return size;
    }
}
