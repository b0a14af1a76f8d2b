// Stand-in for the maker's device engine (not available): one app's battery use as the app
// usage scanner reports it. The share of the battery an app used is its share of all apps'
// foreground time over the last day (powerUsage, in percent); stopping it saves that share of
// an hour (saveableTime, in minutes).
package com.tormerio.device.common;

import android.os.Parcel;
import android.os.Parcelable;

public class HSAppUsageInfo extends HSAppInfo implements Parcelable {
    private long foregroundTime;
    private double powerUsage;

    public HSAppUsageInfo() {
    }

    public HSAppUsageInfo(String packageName) {
        super(packageName);
    }

    public HSAppUsageInfo(String packageName, long foregroundTime, double powerUsage) {
        super(packageName);
        this.foregroundTime = foregroundTime;
        this.powerUsage = powerUsage;
    }

    /** Milliseconds in front during the last day. */
    public long getForegroundTime() {
        return foregroundTime;
    }

    /** Percent of the battery use of all apps. */
    public double getPowerUsage() {
        return powerUsage;
    }

    /** Minutes of battery saved per hour when the app is stopped. */
    public int getSaveableTime() {
        return (int) Math.round(powerUsage * 60 / 100);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getPackageName());
        dest.writeLong(foregroundTime);
        dest.writeDouble(powerUsage);
    }

    public static final Creator<HSAppUsageInfo> CREATOR = new Creator<HSAppUsageInfo>() {
        @Override
        public HSAppUsageInfo createFromParcel(Parcel in) {
            return new HSAppUsageInfo(in.readString(), in.readLong(), in.readDouble());
        }

        @Override
        public HSAppUsageInfo[] newArray(int size) {
            return new HSAppUsageInfo[size];
        }
    };
}
