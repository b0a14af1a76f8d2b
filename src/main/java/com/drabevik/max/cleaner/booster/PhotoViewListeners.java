package com.drabevik.max.cleaner.booster;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Tap listener of the photo viewers. PhotoView 1.2.3 reports taps on the photo only; taps outside
 * it are not reported by that version.
 */
public class PhotoViewListeners {
    public interface OnPhotoTapListener extends PhotoViewAttacher.OnPhotoTapListener {
        default void onOutsidePhotoTap() {
        }

        default void onOutsideTap() {
        }
    }
}
