/*
 * A Parcelable user-present action that opens a battery screen when the user is present. Type 1
 * opens the done page with value, type 2 (the default) opens battery save, and any other type does
 * nothing.
 */
package com.bridazo.test.module.batterysaver.recommendrule;

import android.os.Parcel;
import android.os.Parcelable;

import com.drabevik.max.cleaner.booster.BatteryJumpHelper;
import com.bridazo.test.module.userpresent.IUserPresentDynamicContent;

public class BatteryDynamicContent implements IUserPresentDynamicContent {

    private int type = 2;
    /**
     * Only set when the object is read from a parcel; otherwise it stays 0.
     */
    private int value;

    public BatteryDynamicContent(int type) {
        this.type = type;
    }

    public BatteryDynamicContent() {
    }

    @Override
    public String getName() {
        return "BatteryDynamicContent";
    }

    @Override
    public void onUserPresent() {
        switch (type) {
            case 1:
                BatteryJumpHelper.launchDonePage(value);
                break;
            case 2:
                BatteryJumpHelper.launchBatterySave();
                break;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes value first and then type. The Parcel constructor reads them in the same order;
        // if either order changed, the two ints would swap.
        dest.writeInt(value);
        dest.writeInt(type);
    }

    public BatteryDynamicContent(Parcel parcel) {
        value = parcel.readInt();
        type = parcel.readInt();
    }

    public static final Parcelable.Creator<BatteryDynamicContent> CREATOR
            = new Parcelable.Creator<BatteryDynamicContent>() {
        public BatteryDynamicContent createFromParcel(Parcel in) {
            return new BatteryDynamicContent(in);
        }

        public BatteryDynamicContent[] newArray(int size) {
            return new BatteryDynamicContent[size];
        }
    };

}
