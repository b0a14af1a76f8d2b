// Stand-in for the maker's device-clean engine (not available): one file found on storage by a
// common rule (file type or size), with the APK facts when it is an APK.
package com.tormerio.device.clean.junk.cache.nonapp.commonrule;

import android.os.Parcel;
import android.os.Parcelable;

import com.tormerio.device.clean.junk.HSJunkFiles;

import java.io.File;

public class HSCommonFileCache implements Parcelable {
    private final String path;
    private final long size;
    private final long lastModified;
    private HSApkInfo apkInfo;

    public HSCommonFileCache(File file) {
        this(file.getAbsolutePath(), file.length(), file.lastModified());
    }

    public HSCommonFileCache(String path, long size, long lastModified) {
        this.path = path;
        this.size = size;
        this.lastModified = lastModified;
    }

    /** The file's path. */
    public String b() {
        return path;
    }

    public String getFilePath() {
        return path;
    }

    /** Size in bytes. */
    public long d() {
        return size;
    }

    public long getFileSize() {
        return size;
    }

    /** The file's name. */
    public String p() {
        return new File(path).getName();
    }

    /** Last modified time, in ms. */
    public long bp() {
        return lastModified;
    }

    /** The lower-case extension, without the dot. */
    public String bd() {
        return HSJunkFiles.getExtension(path);
    }

    /** The APK facts, or null when the file is no APK or can't be read. */
    public HSApkInfo q() {
        return apkInfo;
    }

    public void setApkInfo(HSApkInfo apkInfo) {
        this.apkInfo = apkInfo;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof HSCommonFileCache && path.equals(((HSCommonFileCache) o).path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeLong(size);
        dest.writeLong(lastModified);
        dest.writeParcelable(apkInfo, 0);
    }

    public static final Creator<HSCommonFileCache> CREATOR = new Creator<HSCommonFileCache>() {
        @Override
        public HSCommonFileCache createFromParcel(Parcel in) {
            HSCommonFileCache cache = new HSCommonFileCache(in.readString(), in.readLong(), in.readLong());
            cache.apkInfo = in.readParcelable(HSApkInfo.class.getClassLoader());
            return cache;
        }

        @Override
        public HSCommonFileCache[] newArray(int size) {
            return new HSCommonFileCache[size];
        }
    };
}
