// Stand-in for the maker's device library (not available): the state of the anti-virus engine:
// engine and virus-library versions and what an update would bring. The stand-in engine is never
// updated from a server, so it reports no pending update.
package com.tormerio.device.clean.security;

import android.os.Parcel;
import android.os.Parcelable;

import com.avl.engine.AVLEngine;

public class HSSecurityEngineInfo implements Parcelable {

    private String engineVersion;
    private String libraryVersion;
    private boolean hasUpdate;
    private long updateSize;
    private boolean libraryUpdated;
    private boolean engineUpdated;
    private int abilityMode;

    public HSSecurityEngineInfo() {
        engineVersion = AVLEngine.ENGINE_VERSION;
        libraryVersion = AVLEngine.LIBRARY_VERSION;
        abilityMode = AVLEngine.getAbilityMode();
    }

    protected HSSecurityEngineInfo(Parcel in) {
        engineVersion = in.readString();
        libraryVersion = in.readString();
        hasUpdate = in.readInt() != 0;
        updateSize = in.readLong();
        libraryUpdated = in.readInt() != 0;
        engineUpdated = in.readInt() != 0;
        abilityMode = in.readInt();
    }

    public static final Creator<HSSecurityEngineInfo> CREATOR = new Creator<HSSecurityEngineInfo>() {
        @Override
        public HSSecurityEngineInfo createFromParcel(Parcel in) {
            return new HSSecurityEngineInfo(in);
        }

        @Override
        public HSSecurityEngineInfo[] newArray(int size) {
            return new HSSecurityEngineInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(engineVersion);
        dest.writeString(libraryVersion);
        dest.writeInt(hasUpdate ? 1 : 0);
        dest.writeLong(updateSize);
        dest.writeInt(libraryUpdated ? 1 : 0);
        dest.writeInt(engineUpdated ? 1 : 0);
        dest.writeInt(abilityMode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** The engine version. */
    public String q() {
        return engineVersion;
    }

    /** The current virus-library version. */
    public String b() {
        return libraryVersion;
    }

    /** An update is available. */
    public boolean bb() {
        return hasUpdate;
    }

    /** The download size of the update, in bytes. */
    public long bp() {
        return updateSize;
    }

    /** The update brings a new virus library. */
    public boolean bd() {
        return libraryUpdated;
    }

    /** The virus-library version after the update. */
    public String bq() {
        return libraryVersion;
    }

    /** The update brings a new engine. */
    public boolean d() {
        return engineUpdated;
    }

    /** The engine version after the update. */
    public String p() {
        return engineVersion;
    }

    public int getAbilityMode() {
        return abilityMode;
    }

    @Override
    public String toString() {
        return "HSSecurityEngineInfo{engine=" + engineVersion + ", library=" + libraryVersion + ", mode=" + abilityMode + "}";
    }
}
