/*
 * Exposes one HSAppMemory as a memory-junk item, forwarding name, size and package name to it,
 * with no details text. It is parcelled as the selected byte followed by the nested appMemory.
 */
package com.bridazo.test.module.junkclean.model;

import android.os.Parcel;

import com.tormerio.device.clean.memory.HSAppMemory;

public class MemoryJunkWrapper extends JunkWrapper {

    private HSAppMemory appMemory;

    /**
     * Takes the memory record as given; the name, size and package getters dereference it, so a
     * null argument fails only when one of them is called.
     */
    public MemoryJunkWrapper(HSAppMemory appMemory) {
        this.appMemory = appMemory;
    }

    @Override
    public String getName() {
        return appMemory.getAppName();
    }

    @Override
    public String getType() {
        return "MEMORY_JUNK";
    }

    @Override
    public long getSize() {
        return appMemory.getSize();
    }

    @Override
    public String getPackageName() {
        return appMemory.getPackageName();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String getDetails() {
        return null;
    }

    public HSAppMemory getAppMemory() {
        return appMemory;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeParcelable(appMemory, 0);
    }

    @SuppressWarnings("WeakerAccess")
    public MemoryJunkWrapper(Parcel in) {
        // Must read in the order writeToParcel writes: the selected byte, then the parcelable.
        selected = in.readByte() != 0;
        appMemory = in.readParcelable(MemoryJunkWrapper.class.getClassLoader());
    }

    public static final Creator<MemoryJunkWrapper> CREATOR = new Creator<MemoryJunkWrapper>() {
        @Override
        public MemoryJunkWrapper createFromParcel(Parcel in) {
            return new MemoryJunkWrapper(in);
        }

        @Override
        public MemoryJunkWrapper[] newArray(int size) {
            return new MemoryJunkWrapper[size];
        }
    };
}
