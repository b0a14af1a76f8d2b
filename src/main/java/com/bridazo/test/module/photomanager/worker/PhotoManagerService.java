package com.bridazo.test.module.photomanager.worker;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.drabevik.max.cleaner.booster.ImageClarityCalcTask;
import com.drabevik.max.cleaner.booster.ImageClarityListener;
import com.drabevik.max.cleaner.booster.ImagePHashCalcTask;
import com.drabevik.max.cleaner.booster.ImagePHashListener;
import com.drabevik.max.cleaner.booster.ImageScanListener;
import com.drabevik.max.cleaner.booster.ImageScanTask;
import com.drabevik.max.cleaner.booster.PhotoManagerService2;

/**
 * Runs the photo scans for PhotoManager: the MediaStore image list, the perceptual hashes that
 * group similar photos and the clarity scores that find blurred ones.
 */
public class PhotoManagerService extends Service {
    private final ImageScanTask scanTask = new ImageScanTask();
    private ImagePHashCalcTask pHashTask;
    private ImageClarityCalcTask clarityTask;

    private final PhotoManagerService2.Stub binder = new PhotoManagerService2.Stub() {
        @Override
        public void addScanListener(int mode, ImageScanListener listener) {
            scanTask.startScan(mode, listener);
        }

        @Override
        public void addPHashListener(ImagePHashListener listener) {
            pHashTask.startScan(listener);
        }

        @Override
        public void addClarityListener(ImageClarityListener listener) {
            clarityTask.startScan(listener);
        }

        @Override
        public void start() {
            scanTask.cancelScan();
        }

        @Override
        public void pause() {
            pHashTask.cancelScan();
        }

        @Override
        public void resume() {
            clarityTask.cancelScan();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        pHashTask = new ImagePHashCalcTask();
        clarityTask = new ImageClarityCalcTask();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        scanTask.cancelScan();
        pHashTask.cancelScan();
        clarityTask.cancelScan();
    }
}
