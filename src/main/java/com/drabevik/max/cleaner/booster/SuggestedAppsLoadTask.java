/*
 * Builds the app list for the app lock guide off the main thread. doInBackground ranks suggested
 * packages by their first position in the SuggestedLockAppConfig list, then walks the launcher
 * activities and splits installed apps into suggested ones, which carry a rank and description
 * type, and the rest. onPreExecute tells the listener that loading began. onPostExecute hands both
 * lists and the set of suggested packages to the listener on the main thread.
 */
package com.drabevik.max.cleaner.booster;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Loads the launchable apps for the app lock guide: the suggested ones (ranked by their place in
 * the config) and the rest, plus the suggested packages to preselect.
 */
public class SuggestedAppsLoadTask extends AsyncTask<Void, Void, Void> {
    public static class AppInfoItem {
        public ApplicationInfo appInfo;
        public int rank;
        /**
         * -1 marks an app that has no suggestion entry.
         */
        public int descriptionType = -1;

        public AppInfoItem(ApplicationInfo appInfo, int rank, int descriptionType) {
            this.appInfo = appInfo;
            this.rank = rank;
            this.descriptionType = descriptionType;
        }
    }

    public interface SuggestedAppsListener {
        void onLoadStarted();

        void onLoadSucceeded(List<AppInfoItem> priorityApps, List<AppInfoItem> nameApps, Set<String> recommendPackages);
    }

    private final PackageManager packageManager;
    private final String ownPackageName;
    private final SuggestedAppsListener listener;
    /**
     * These collections are filled only in doInBackground and read in onPostExecute; AsyncTask
     * makes those writes visible to the main thread.
     */
    private final List<AppInfoItem> priorityApps = new ArrayList<>();
    private final List<AppInfoItem> nameApps = new ArrayList<>();
    private final Set<String> recommendPackages = new HashSet<>();

    public SuggestedAppsLoadTask(Activity activity, SuggestedAppsListener listener) {
        this.packageManager = activity.getPackageManager();
        this.ownPackageName = activity.getPackageName();
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        listener.onLoadStarted();
    }

    @Override
    protected Void doInBackground(Void... voids) {
        Map<String, Integer> ranks = new HashMap<>();
        Map<String, Integer> descriptionTypes = new HashMap<>();
        List<Map<String, String>> suggested = SuggestedLockAppConfig.getSuggestedLockApps();
        for (int i = 0; i < suggested.size(); i++) {
            String packageName = suggested.get(i).get("PackageName");
            // Only the first entry for a package counts: for a config of A, B, A, package A gets
            // rank 0 and B gets rank 1. A missing DescriptionType is read as 0.
            if (packageName != null && !ranks.containsKey(packageName)) {
                ranks.put(packageName, i);
                String type = suggested.get(i).get("DescriptionType");
                descriptionTypes.put(packageName, type == null ? 0 : Integer.parseInt(type));
            }
        }
        Intent launcherIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Set<String> seen = new HashSet<>();
        // A package with several launcher activities appears here more than once; the seen set
        // keeps only its first, and this app itself is left out.
        for (ResolveInfo resolveInfo : packageManager.queryIntentActivities(launcherIntent, 0)) {
            ApplicationInfo appInfo = resolveInfo.activityInfo.applicationInfo;
            if (appInfo.packageName.equals(ownPackageName) || !seen.add(appInfo.packageName)) {
                continue;
            }
            Integer rank = ranks.get(appInfo.packageName);
            if (rank != null) {
                priorityApps.add(new AppInfoItem(appInfo, rank, descriptionTypes.get(appInfo.packageName)));
                recommendPackages.add(appInfo.packageName);
            } else {
                // Apps outside the suggestions get the largest possible rank and description type
                // -1, so any ordering by rank puts them after every suggested app.
                nameApps.add(new AppInfoItem(appInfo, Integer.MAX_VALUE, -1));
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        listener.onLoadSucceeded(priorityApps, nameApps, recommendPackages);
    }
}
