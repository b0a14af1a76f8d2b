/*
 * Describes one wallpaper and passes it between screens as a Parcelable; equals and hashCode
 * depend on id alone.
 */
package com.bridazo.test.module.smartlocker.wallpaper;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class WallpaperInfo implements Parcelable {
    public String id;
    public String thumbnailUrl;
    public String imageUrl;
    /**
     * Not written to the parcel, so an unparcelled copy always has index 0.
     */
    public int index;
    public boolean isLocal;
    public boolean isFavorite;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(thumbnailUrl);
        dest.writeString(imageUrl);
        dest.writeInt(isLocal ? 1 : 0);
        dest.writeInt(isFavorite ? 1 : 0);
    }

    public static final Parcelable.Creator<WallpaperInfo> CREATOR =
            new Parcelable.Creator() {

                @Override
                public final Object[] newArray(int size) {
                    return new WallpaperInfo[size];
                }

                @Override
                public final Object createFromParcel(Parcel in) {
                    WallpaperInfo info = new WallpaperInfo();
                    info.id = in.readString();
                    info.thumbnailUrl = in.readString();
                    info.imageUrl = in.readString();
                    info.isLocal = (in.readInt() == 1);
                    info.isFavorite = (in.readInt() == 1);
                    return info;
                }
            };

    @Override
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        }

        if (!(object instanceof WallpaperInfo)) {
            return false;
        }

        WallpaperInfo other = (WallpaperInfo) object;
        return TextUtils.equals(id, other.id);
    }

    /**
     * Zero means the hash has not yet been computed.
     */
    private volatile int hashCache;
    @Override
    public int hashCode() {
        int hash = hashCache;
        if (hash == 0) {
            hash = (id.hashCode() + 0x20F);
            hashCache = hash;
        }

        return hash;
    }

    @Override
    public String toString() {
        return id;
    }

}
