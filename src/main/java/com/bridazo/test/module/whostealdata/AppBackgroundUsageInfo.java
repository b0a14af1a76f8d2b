/*
 * Holds one app's package name, a time value and a byte count, and carries them between components
 * as a Parcelable.
 */
package com.bridazo.test.module.whostealdata;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An app that used data in the background: its package, when it was seen and how many bytes it
 * moved.
 */
public class AppBackgroundUsageInfo implements Parcelable {

    public String packageName;
    public long usageTime;
    public long size;

    public AppBackgroundUsageInfo(String packageName, long usageTime, long size) {
        this.packageName = packageName;
        this.usageTime = usageTime;
        this.size = size;
    }

    protected AppBackgroundUsageInfo(Parcel in) {
        // Fields are read in the same order that writeToParcel writes them: a string, then two
        // longs. Changing one side without the other mixes up the values.
        packageName = in.readString();
        usageTime = in.readLong();
        size = in.readLong();
    }

    /**
     * Parcelable requires this creator; getParcelableArrayListExtra uses it to rebuild instances.
     */
    public static final Creator<AppBackgroundUsageInfo> CREATOR = new Creator<AppBackgroundUsageInfo>() {
        @Override
        public AppBackgroundUsageInfo createFromParcel(Parcel in) {
            return new AppBackgroundUsageInfo(in);
        }

        @Override
        public AppBackgroundUsageInfo[] newArray(int size) {
            return new AppBackgroundUsageInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeLong(usageTime);
        dest.writeLong(size);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
