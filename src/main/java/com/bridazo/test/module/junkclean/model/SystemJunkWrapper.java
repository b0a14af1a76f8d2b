/*
 * Exposes one HSAppSysCache as a system-junk item, forwarding name, size and package name to it
 * and giving no details text. The wrapper adds only the selected flag, written to a parcel ahead
 * of the nested cache.
 */
package com.bridazo.test.module.junkclean.model;

import android.os.Parcel;

import com.tormerio.device.clean.junk.cache.app.sys.HSAppSysCache;

public class SystemJunkWrapper extends JunkWrapper {

    private HSAppSysCache appCache;

    /**
     * Stores the cache as given; the name, size and package getters dereference it, so a null
     * cache fails at the first such call.
     */
    public SystemJunkWrapper(HSAppSysCache appCache) {
        this.appCache = appCache;
    }

    @Override
    public String getName() {
        return appCache.getAppName();
    }

    @Override
    public String getType() {
        return "SYSTEM_JUNK";
    }

    @Override
    public long getSize() {
        return appCache.getSize();
    }

    @Override
    public String getPackageName() {
        return appCache.getPackageName();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String getDetails() {
        return null;
    }

    public HSAppSysCache getAppCache() {
        return appCache;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeParcelable(appCache, 0);
    }

    @SuppressWarnings("WeakerAccess")
    public SystemJunkWrapper(Parcel in) {
        // Reads the selected byte before the cache, matching writeToParcel; swapping either side
        // breaks unparcelling.
        selected = in.readByte() != 0;
        appCache = in.readParcelable(SystemJunkWrapper.class.getClassLoader());
    }

    public static final Creator<SystemJunkWrapper> CREATOR = new Creator<SystemJunkWrapper>() {
        @Override
        public SystemJunkWrapper createFromParcel(Parcel in) {
            return new SystemJunkWrapper(in);
        }

        @Override
        public SystemJunkWrapper[] newArray(int size) {
            return new SystemJunkWrapper[size];
        }
    };
}
