/*
 * Groups HSAppJunkCache entries for one app into a single app-junk item. Package name, system
 * flag, label and app name are copied from the first cache; addCache appends more without checking
 * them, and size and details are taken over the whole list. When the first cache's app name counts
 * as a none value under CleanPrefs, AppNameResolver supplies a name from the package name.
 */
package com.bridazo.test.module.junkclean.model;

import android.os.Parcel;

import com.tormerio.device.clean.junk.cache.app.nonsys.junk.HSAppJunkCache;
import com.drabevik.max.cleaner.booster.AppNameResolver;
import com.drabevik.max.cleaner.booster.CleanPrefs;

import java.util.ArrayList;
import java.util.List;

public class AppJunkWrapper extends JunkWrapper {

    private List<HSAppJunkCache> caches = new ArrayList<>();
    private String packageName;
    private boolean systemApp;
    private String label;
    private String appName;

    @SuppressWarnings("WeakerAccess")
    public AppJunkWrapper(HSAppJunkCache cache) {
        packageName = cache.getPackageName();
        systemApp = cache.p();
        label = cache.q();
        appName = cache.getAppName();
        caches.add(cache);

        if (CleanPrefs.isNoneValue(appName)) {
            appName = AppNameResolver.getInstance().getAppName(packageName);
        }
    }

    @Override
    public String getName() {
        // Prefers appName, then label, then the joined details text; with appName and label both
        // null and two caches, the name is the two d() values on separate lines.
        return appName == null ? label == null ? getDetails() : label : appName;
    }

    public String getLabel() {
        // Never returns null; a missing label becomes an empty string.
        return label == null ? "" : label;
    }

    @Override
    public String getType() {
        return "APP_JUNK";
    }

    @Override
    public long getSize() {
        long size = 0;
        // Total over every grouped cache, e.g. 300 + 200 gives 500.
        for (HSAppJunkCache cache : caches) {
            size += cache.getSize();
        }
        return size;
    }

    public List<HSAppJunkCache> getCaches() {
        return caches;
    }

    @Override
    public String getPackageName() {
        return packageName == null ? "" : packageName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String getDetails() {
        StringBuilder sb = new StringBuilder();
        for (HSAppJunkCache cache : caches) {
            sb.append((cache.d() + "\n"));
        }
        return sb.toString();
    }

    public void addCache(HSAppJunkCache junk) {
        caches.add(junk);
    }

    public boolean isSystemApp() {
        return systemApp;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // systemApp is written first and selected third, unlike the other wrappers; the Parcel
        // constructor must read in this same order.
        dest.writeByte((byte) (systemApp ? 1 : 0));
        dest.writeString(packageName);
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeString(label);
        dest.writeString(appName);
        dest.writeList(caches);
    }

    @SuppressWarnings("WeakerAccess")
    public AppJunkWrapper(Parcel in) {
        systemApp = in.readByte() != 0;
        packageName = in.readString();
        selected = in.readByte() != 0;
        label = in.readString();
        appName = in.readString();
        caches = in.readArrayList(HSAppJunkCache.class.getClassLoader());
    }

    public static final Creator<AppJunkWrapper> CREATOR = new Creator<AppJunkWrapper>() {
        @Override
        public AppJunkWrapper createFromParcel(Parcel in) {
            return new AppJunkWrapper(in);
        }

        @Override
        public AppJunkWrapper[] newArray(int size) {
            return new AppJunkWrapper[size];
        }
    };
}
