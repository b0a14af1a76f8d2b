package com.bridazo.test.module.photomanager.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Image record passed through Parcels. Its identity is its path, size and modification time. The
 * hash, group, index and clarity fields use -1 to mean not yet set.
 */
public class ImageInfo implements Parcelable {
    public final long imageSize;
    public final long imageDateModified;
    public final String imagePath;
    public long pHashPart1 = -1;
    public long pHashPart2 = -1;
    public long pHashPart3 = -1;
    public int groupId = -1;
    public int index = -1;
    public long clarity = -1;

    /**
     * A missing hash is any part equal to -1, so a computed part that happens to be -1 also reads
     * as missing.
     */
    public boolean hasNoHash() {
        return pHashPart1 == -1 || pHashPart2 == -1 || pHashPart3 == -1;
    }

    public boolean hasNoClarity() {
        return clarity == -1;
    }

    @Override
    public boolean equals(Object o) {
        boolean isEqual = false;
        if (this == o) {
            isEqual = true;
        } else if (o == null) {
            isEqual = false;
        } else if (o instanceof ImageInfo) {
            ImageInfo otherImage = (ImageInfo) o;
            // The hash parts, group, index and clarity do not affect equality.
            if (imageDateModified == otherImage.imageDateModified && imageSize == otherImage.imageSize && imagePath.equals(otherImage.imagePath)) {
                isEqual = true;
            }
        }
        return isEqual;
    }

    @Override
    public int hashCode() {
        // Uses only the path, which stays consistent with equals because equal records share a
        // path.
        return imagePath == null ? super.hashCode() : imagePath.hashCode();
    }

    @Override
    public String toString() {
        return "ImageInfo{" +
                ", imageSize=" + imageSize +
                ", imageDateModified=" + imageDateModified +
                ", imagePath='" + imagePath + '\'' +
                ", pHashValue='" + Long.toBinaryString(pHashPart1) + Long.toBinaryString(pHashPart2) + Long.toBinaryString(pHashPart3) + '\'' +
                ", groupId='" + groupId +
                ", index='" + index  +
                ", clarity='" + clarity +
                '}';
    }

    public ImageInfo(long imageSize, long imageDateModified, String imagePath) {
        this.imageSize = imageSize;
        this.imageDateModified = imageDateModified;
        this.imagePath = imagePath;
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them.
     */
    public ImageInfo(Parcel in) {
        imageSize = in.readLong();
        imageDateModified = in.readLong();
        imagePath = in.readString();
        pHashPart1 = in.readLong();
        pHashPart2 = in.readLong();
        pHashPart3 = in.readLong();
        groupId = in.readInt();
        index = in.readInt();
        clarity = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any field added or reordered here must be mirrored in the Parcel constructor.
        dest.writeLong(imageSize);
        dest.writeLong(imageDateModified);
        dest.writeString(imagePath);
        dest.writeLong(pHashPart1);
        dest.writeLong(pHashPart2);
        dest.writeLong(pHashPart3);
        dest.writeInt(groupId);
        dest.writeInt(index);
        dest.writeLong(clarity);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<ImageInfo> CREATOR = new Parcelable.Creator<ImageInfo>() {
        @Override
        public ImageInfo createFromParcel(Parcel in) {
            return new ImageInfo(in);
        }

        @Override
        public ImageInfo[] newArray(int size) {
            return new ImageInfo[size];
        }
    };
}
