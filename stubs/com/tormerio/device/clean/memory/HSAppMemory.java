// Stand-in for the maker's device engine (not available): one running app and the memory its
// processes hold, as the memory scanner reports it.
package com.tormerio.device.clean.memory;

import android.os.Parcel;
import android.os.Parcelable;

import com.tormerio.device.common.HSAppInfo;

public class HSAppMemory extends HSAppInfo implements Parcelable {

    public HSAppMemory(String packageName) {
        super(packageName);
    }

    public HSAppMemory(String packageName, long size) {
        super(packageName);
        this.size = size;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getPackageName());
        dest.writeLong(size);
    }

    public static final Creator<HSAppMemory> CREATOR = new Creator<HSAppMemory>() {
        @Override
        public HSAppMemory createFromParcel(Parcel in) {
            return new HSAppMemory(in.readString(), in.readLong());
        }

        @Override
        public HSAppMemory[] newArray(int size) {
            return new HSAppMemory[size];
        }
    };
}
