// Stand-in for the maker's device-clean engine (not available): one folder on shared storage that
// a path rule marks as junk (ad caches, thumbnails, temp and log folders).
package com.tormerio.device.clean.junk.cache.nonapp.pathrule;

import android.os.Parcel;
import android.os.Parcelable;

public class HSPathFileCache implements Parcelable {
    private final String ruleName;
    private final String path;
    private final long size;

    public HSPathFileCache(String ruleName, String path, long size) {
        this.ruleName = ruleName;
        this.path = path;
        this.size = size;
    }

    /** The name of the rule that matched. */
    public String p() {
        return ruleName;
    }

    /** The folder's path. */
    public String d() {
        return path;
    }

    /** Size in bytes. */
    public long q() {
        return size;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ruleName);
        dest.writeString(path);
        dest.writeLong(size);
    }

    public static final Creator<HSPathFileCache> CREATOR = new Creator<HSPathFileCache>() {
        @Override
        public HSPathFileCache createFromParcel(Parcel in) {
            return new HSPathFileCache(in.readString(), in.readString(), in.readLong());
        }

        @Override
        public HSPathFileCache[] newArray(int size) {
            return new HSPathFileCache[size];
        }
    };
}
