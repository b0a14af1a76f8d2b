package com.drabevik.max.cleaner.booster;

import android.os.Handler;

import com.bridazo.test.module.photomanager.model.ImageInfo;

/**
 * Scores how sharp one image is and keeps the score for the next scan.
 */
public class ImageClarityTask extends BaseImageTask {
    public ImageClarityTask(Handler handler, ScanTaskListener listener) {
        super(handler, listener);
    }

    @Override
    protected void process(ImageInfo imageInfo) {
        ImageLogUtils.updateBlurScore(imageInfo);
        if (!imageInfo.hasNoClarity()) {
            ClarityDatabase.getInstance().saveImageInfo(imageInfo);
        }
    }
}
