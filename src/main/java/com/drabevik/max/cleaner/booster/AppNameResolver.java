/*
 * Looks up installed applications and their display labels through the application context's
 * PackageManager. Each label is cached by package name in a concurrent map, so later lookups skip
 * the PackageManager. preload fills that cache for every installed app on a new thread named
 * AppNameResolver. getAppName reads the cache first and falls back to getApplicationInfo plus
 * getAppLabel.
 */
package com.drabevik.max.cleaner.booster;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.tormerio.app.framework.HSApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Installed apps and their names from the host's PackageManager. Names are kept once looked up;
 * preload looks up all of them on a background thread.
 */
public class AppNameResolver {
    private static final AppNameResolver INSTANCE = new AppNameResolver();

    /**
     * A ConcurrentHashMap, because preload fills it from its own thread while callers read it. Two
     * threads can compute the same label, and the later put wins.
     */
    private final Map<String, String> names = new ConcurrentHashMap<>();

    public static AppNameResolver getInstance() {
        return INSTANCE;
    }

    public static void preload() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (ApplicationInfo info : INSTANCE.getInstalledApplications()) {
                    INSTANCE.getAppLabel(info);
                }
            }
        }, "AppNameResolver").start();
    }

    private PackageManager packageManager() {
        return HSApplication.getContext().getPackageManager();
    }

    public List<ApplicationInfo> getInstalledApplications() {
        try {
            // The query result is copied into a fresh ArrayList, and any runtime failure of the
            // query yields an empty list.
            return new ArrayList<>(packageManager().getInstalledApplications(0));
        } catch (RuntimeException e) {
            return new ArrayList<>();
        }
    }

    /** Null when the app is not installed. */
    public ApplicationInfo getApplicationInfo(String packageName) {
        try {
            return packageManager().getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return null;
        }
    }

    public String getAppLabel(ApplicationInfo info) {
        if (info == null) {
            return "";
        }
        String name = names.get(info.packageName);
        if (name == null) {
            CharSequence label = packageManager().getApplicationLabel(info);
            // A null label falls back to the package name.
            name = label == null ? info.packageName : label.toString();
            names.put(info.packageName, name);
        }
        return name;
    }

    /** "" when the app is not installed. */
    public String getAppName(String packageName) {
        // A null package name returns "" before the map is touched; ConcurrentHashMap cannot take
        // a null key.
        if (packageName == null) {
            return "";
        }
        String name = names.get(packageName);
        // An uninstalled app gives null info, which getAppLabel turns into "". That empty result
        // is not cached, so every such call asks the PackageManager again.
        return name != null ? name : getAppLabel(getApplicationInfo(packageName));
    }
}
