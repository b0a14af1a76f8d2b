/*
 * A content item with no state that starts memory boost when the user present event reaches it. It
 * writes nothing to a Parcel, and CREATOR reads nothing back and returns a new instance, so it
 * passes through a Parcel with no data.
 */
package com.bridazo.test.module.memoryboost.recommendrule;

import android.os.Parcel;
import android.os.Parcelable;

import com.drabevik.max.cleaner.booster.MemoryFunctionLauncher;
import com.bridazo.test.module.userpresent.IUserPresentDynamicContent;

public class MemoryDynamicContent implements IUserPresentDynamicContent {

    @Override
    public void onUserPresent() {
        MemoryFunctionLauncher.launchMemoryBoost();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String getName() {
        return "MemoryDynamicContent";
    }

    /**
     * Nothing is written, which matches createFromParcel reading nothing.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Parcelable.Creator<MemoryDynamicContent> CREATOR = new Parcelable.Creator<MemoryDynamicContent>() {
        @Override
        public MemoryDynamicContent createFromParcel(Parcel in) {
            return new MemoryDynamicContent();
        }

        @Override
        public MemoryDynamicContent[] newArray(int size) {
            return new MemoryDynamicContent[size];
        }
    };
}
