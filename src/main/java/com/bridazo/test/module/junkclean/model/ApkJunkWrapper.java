/*
 * Wraps an HSCommonFileCache and an optional HSApkInfo as one APK junk item, built only from a
 * Parcel. Name, package name and category read apkInfo and fall back to an empty string when it is
 * null, while size comes from the file cache.
 */
package com.bridazo.test.module.junkclean.model;

import android.os.Parcel;

import com.tormerio.device.clean.junk.cache.nonapp.commonrule.HSApkInfo;
import com.tormerio.device.clean.junk.cache.nonapp.commonrule.HSCommonFileCache;

public class ApkJunkWrapper extends JunkWrapper {
    private HSCommonFileCache fileCache;
    private HSApkInfo apkInfo = null;

    /**
     * Reads in the order writeToParcel writes: selected byte, file cache, then apk info, which may
     * come back null.
     */
    @SuppressWarnings("WeakerAccess")
    public ApkJunkWrapper(Parcel in) {
        selected = in.readByte() != 0;
        fileCache = in.readParcelable(HSCommonFileCache.class.getClassLoader());
        apkInfo = in.readParcelable(HSApkInfo.class.getClassLoader());
    }

    @Override
    public String getName() {
        return apkInfo != null ? apkInfo.p() : "";
    }

    @Override
    public String getType() {
        return "APK_JUNK";
    }

    @Override
    public long getSize() {
        return fileCache.d();
    }

    @Override
    public String getPackageName() {
        return apkInfo != null ? apkInfo.d() : "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String getDetails() {
        return null;
    }

    public String getCategory() {
        return apkInfo != null ? apkInfo.bd() : "";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (selected ? 1 : 0));
        // Both nested parcelables use flags 0; changing this order needs the same change in the
        // Parcel constructor.
        dest.writeParcelable(fileCache, 0);
        dest.writeParcelable(apkInfo, 0);
    }

    public static final Creator<ApkJunkWrapper> CREATOR = new Creator<ApkJunkWrapper>() {
        @Override
        public ApkJunkWrapper createFromParcel(Parcel in) {
            return new ApkJunkWrapper(in);
        }

        @Override
        public ApkJunkWrapper[] newArray(int size) {
            return new ApkJunkWrapper[size];
        }
    };
}
