/*
 * Collects ImageInfo entries under an integer group id and reports their count, total size and a
 * best image. Equality and hashing use only the id, so two groups with the same id but different
 * images are equal in sets and maps.
 */
package com.drabevik.max.cleaner.booster;

import com.bridazo.test.module.photomanager.model.ImageInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ImageInfoGroup implements Serializable {

    private final List<ImageInfo> imageInfos;
    private final int groupId;

    public ImageInfoGroup(int groupId) {
        imageInfos = new ArrayList<>();
        this.groupId = groupId;
    }

    public int getCount() {
        return imageInfos.size();
    }

    public long getTotalSize() {
        long sum = 0;
        for (ImageInfo imageInfo : imageInfos) {
            sum += imageInfo.size;
        }
        return sum;
    }

    /**
     * Returns null for an empty group. Otherwise the first image starts as the candidate, and each
     * image, itself included, replaces it only when isBetterThan returns true, so on ties the
     * earlier image wins.
     */
    public ImageInfo getBestImage() {
        ImageInfo found = null;
        if (imageInfos.isEmpty()) {
            return found;
        }

        found = imageInfos.get(0);
        for (ImageInfo imageInfo : imageInfos) {
            found = ImageSimilarityUtils.isBetterThan(imageInfo, found) ? imageInfo : found;
        }
        return found;
    }

    public void addImageInfo(ImageInfo imageInfo) {
        imageInfos.add(imageInfo);
    }

    /**
     * Returns a copy, so callers cannot change the group's list through it.
     */
    public List<ImageInfo> getImageInfos() {
        return new ArrayList<>(imageInfos);
    }

    public void removeImageInfos(Collection<ImageInfo> imageInfoCollection) {
        // Matches entries by ImageInfo.equals and removes every equal occurrence.
        imageInfos.removeAll(imageInfoCollection);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || !(o instanceof ImageInfoGroup)) {
            return false;
        }

        ImageInfoGroup group = (ImageInfoGroup) o;
        return this.groupId == group.groupId;
    }

    @Override
    public int hashCode() {
        return groupId;
    }

    public int getSize() {
        return imageInfos.size();
    }

    public int getGroupId() {
        return groupId;
    }

    @Override
    public String toString() {
        return "ImageInfoGroup{" +
                "imageInfoList=" + imageInfos +
                '}';
    }
}
