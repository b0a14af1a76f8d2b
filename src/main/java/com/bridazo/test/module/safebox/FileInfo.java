package com.bridazo.test.module.safebox;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import java.io.File;

/**
 * One photo or video of the safe box or of the device: its path, type ("Photo" or "Video"), the
 * folder it sits in, its time and (videos) duration. Newest first in sorting; equal by path.
 */
public class FileInfo implements Parcelable, Comparable<FileInfo> {
    public String path;
    public String type;
    public String folderName;
    public long time;
    public long duration;

    public FileInfo(String path, String type, long time) {
        this(path, type, time, 0);
    }

    public FileInfo(String path, String type, long time, long duration) {
        this.path = path;
        this.type = type;
        this.time = time;
        this.duration = duration;
        File parent = new File(path).getParentFile();
        this.folderName = parent == null ? "" : parent.getName();
    }

    protected FileInfo(Parcel in) {
        path = in.readString();
        type = in.readString();
        folderName = in.readString();
        time = in.readLong();
        duration = in.readLong();
    }

    public static final Creator<FileInfo> CREATOR = new Creator<FileInfo>() {
        @Override
        public FileInfo createFromParcel(Parcel in) {
            return new FileInfo(in);
        }

        @Override
        public FileInfo[] newArray(int size) {
            return new FileInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(type);
        dest.writeString(folderName);
        dest.writeLong(time);
        dest.writeLong(duration);
    }

    @Override
    public int compareTo(@NonNull FileInfo other) {
        return Long.compare(other.time, time);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FileInfo && path != null && path.equals(((FileInfo) o).path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
