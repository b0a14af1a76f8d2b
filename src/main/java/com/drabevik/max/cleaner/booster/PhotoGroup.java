package com.drabevik.max.cleaner.booster;

/**
 * One group of similar photos found by the perceptual hash scan, as PhotoManager keeps them.
 */
public class PhotoGroup extends ImageInfoGroup {
    public PhotoGroup(int groupId) {
        super(groupId);
    }
}
