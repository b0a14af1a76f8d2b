/*
 * Describes one image file by its size, modification time and path. It also holds results computed
 * later: three hash parts, a group id, an index and a clarity score, each starting at -1 to mean
 * "not computed". It can be written to and read from a Parcel so it can cross component
 * boundaries.
 */
package com.bridazo.test.module.photomanager.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ImageInfo implements Parcelable {
    public final long size;
    public final long dateModified;
    public final String path;
    /**
     * Like the other derived fields below, -1 means the value has not been set yet.
     */
    public long pHash = -1;
    public long pHashDetail = -1;
    public long pHashExtra = -1;
    public int groupId = -1;
    public int index = -1;
    public long clarity = -1;

    public boolean hasNoHash() {
        // True if any one of the three hash parts is still -1, so a partly hashed image still
        // counts as unhashed.
        return pHash == -1 || pHashDetail == -1 || pHashExtra == -1;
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
            // Identity is size, modification time and path only, so two instances with different
            // hashes, groups or clarity still compare equal.
            if (dateModified == otherImage.dateModified && size == otherImage.size && path.equals(otherImage.path)) {
                isEqual = true;
            }
        }
        return isEqual;
    }

    @Override
    public int hashCode() {
        // Uses only the path, which stays consistent with equals because equal instances must
        // share a path.
        return path == null ? super.hashCode() : path.hashCode();
    }

    @Override
    public String toString() {
        return "ImageInfo{" +
                ", size=" + size +
                ", dateModified=" + dateModified +
                ", path='" + path + '\'' +
                ", pHashValue='" + Long.toBinaryString(pHash) + Long.toBinaryString(pHashDetail) + Long.toBinaryString(pHashExtra) + '\'' +
                ", groupId='" + groupId +
                ", index='" + index  +
                ", clarity='" + clarity +
                '}';
    }

    public ImageInfo(long size, long dateModified, String path) {
        this.size = size;
        this.dateModified = dateModified;
        this.path = path;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding or reordering a field in
     * one method without the other corrupts every field after it.
     */
    public ImageInfo(Parcel in) {
        size = in.readLong();
        dateModified = in.readLong();
        path = in.readString();
        pHash = in.readLong();
        pHashDetail = in.readLong();
        pHashExtra = in.readLong();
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
        dest.writeLong(size);
        dest.writeLong(dateModified);
        dest.writeString(path);
        dest.writeLong(pHash);
        dest.writeLong(pHashDetail);
        dest.writeLong(pHashExtra);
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
