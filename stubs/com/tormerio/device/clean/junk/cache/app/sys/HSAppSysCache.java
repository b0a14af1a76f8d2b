// Stand-in for the maker's device-clean engine (not available): the cache of one installed app,
// its internal cache (the host's StorageStats cache bytes or the app's cache folder) and its
// cache folder on external storage.
package com.tormerio.device.clean.junk.cache.app.sys;

import android.os.Parcel;
import android.os.Parcelable;

import com.tormerio.device.common.HSAppInfo;

public class HSAppSysCache extends HSAppInfo implements Parcelable {
    private long internalCacheSize;
    private long externalCacheSize;

    public HSAppSysCache(String packageName, long internalCacheSize, long externalCacheSize) {
        super(packageName);
        this.internalCacheSize = internalCacheSize;
        this.externalCacheSize = externalCacheSize;
        this.size = internalCacheSize + externalCacheSize;
    }

    public long getInternalCacheSize() {
        return internalCacheSize;
    }

    public long getExternalCacheSize() {
        return externalCacheSize;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getPackageName());
        dest.writeLong(internalCacheSize);
        dest.writeLong(externalCacheSize);
    }

    public static final Creator<HSAppSysCache> CREATOR = new Creator<HSAppSysCache>() {
        @Override
        public HSAppSysCache createFromParcel(Parcel in) {
            return new HSAppSysCache(in.readString(), in.readLong(), in.readLong());
        }

        @Override
        public HSAppSysCache[] newArray(int size) {
            return new HSAppSysCache[size];
        }
    };
}
