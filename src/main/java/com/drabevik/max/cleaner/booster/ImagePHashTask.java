package com.drabevik.max.cleaner.booster;

import android.os.Handler;

import com.bridazo.test.module.photomanager.model.ImageInfo;

/**
 * Works out the perceptual hashes of one image and keeps them for the next scan.
 */
public class ImagePHashTask extends BaseImageTask {
    public ImagePHashTask(Handler handler, ScanTaskListener listener) {
        super(handler, listener);
    }

    @Override
    protected void process(ImageInfo imageInfo) {
        ImageSimilarityUtils.computeHashes(imageInfo);
        if (!imageInfo.hasNoHash()) {
            ImagePHashDatabase.getInstance().saveImageInfo(imageInfo);
        }
    }
}
