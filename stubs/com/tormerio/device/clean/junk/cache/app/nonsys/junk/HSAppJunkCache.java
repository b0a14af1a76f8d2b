// Stand-in for the maker's device-clean engine (not available): one junk folder of an app on
// external storage: a log or temp folder of an installed app, or a folder left by an app that is
// no longer installed (residual junk).
package com.tormerio.device.clean.junk.cache.app.nonsys.junk;

import android.os.Parcel;
import android.os.Parcelable;

import com.tormerio.device.common.HSAppInfo;

public class HSAppJunkCache extends HSAppInfo implements Parcelable {
    private final String path;
    private final String label;
    private final boolean installed;

    public HSAppJunkCache(String packageName, String path, String label, boolean installed, long size) {
        super(packageName);
        this.path = path;
        this.label = label;
        this.installed = installed;
        this.size = size;
    }

    /** True for junk of an installed app, false for residual junk. */
    public boolean p() {
        return installed;
    }

    /** Same as p(): junk of an installed app. */
    public boolean b() {
        return installed;
    }

    /** The kind of junk (the folder's name). */
    public String q() {
        return label;
    }

    /** The folder's path. */
    public String d() {
        return path;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getPackageName());
        dest.writeString(path);
        dest.writeString(label);
        dest.writeByte((byte) (installed ? 1 : 0));
        dest.writeLong(size);
    }

    public static final Creator<HSAppJunkCache> CREATOR = new Creator<HSAppJunkCache>() {
        @Override
        public HSAppJunkCache createFromParcel(Parcel in) {
            return new HSAppJunkCache(in.readString(), in.readString(), in.readString(), in.readByte() != 0, in.readLong());
        }

        @Override
        public HSAppJunkCache[] newArray(int size) {
            return new HSAppJunkCache[size];
        }
    };
}
