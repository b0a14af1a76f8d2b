/*
 * Copies a bundled asset into a file on a background thread, then reports the outcome on the main
 * thread. copyAssetAsync starts a new thread for each call and runs copyAsset there. It then posts
 * successRun or failRun to the main looper, so callers may touch views in either callback.
 */
package com.drabevik.max.cleaner.booster;

import android.os.Handler;
import android.os.Looper;

import com.tormerio.app.framework.HSApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetCopier {
    /**
     * Streams the asset into toPath in 4 KB chunks, replacing any file already there. Both streams
     * are closed in finally blocks even when a read or write throws.
     */
    private static void copyAsset(String assetName, String toPath) throws IOException {
        InputStream assetIn = HSApplication.getContext().getAssets().open(assetName);
        try {
            File targetFile = new File(toPath);
            // mkdirs creates the whole path, including its last element, as directories. The
            // delete below then removes that empty directory, or an existing file, and leaves the
            // parent directories in place for the output stream.
            targetFile.mkdirs();
            if (targetFile.exists()) {
                targetFile.delete();
            }
            FileOutputStream out = new FileOutputStream(targetFile);
            try {
                byte[] buffer = new byte[4096];
                int read = 0;
                while ((read = assetIn.read(buffer)) >= 0) {
                    out.write(buffer, 0, read);
                }
            } finally {
                out.flush();
                try {
                    // A failed sync is ignored; the data has already been flushed, and the stream
                    // is still closed.
                    out.getFD().sync();
                } catch (IOException e) {
                }
                out.close();
            }
        } finally {
            assetIn.close();
        }
    }
    public static void copyAssetAsync(final String assetName, final String toPath, final Runnable successRun, final Runnable failRun) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    copyAsset(assetName, toPath);
                    // Only an IOException from the copy leads to failRun; a null callback is
                    // simply skipped.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (successRun != null) {
                                successRun.run();
                            }
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (failRun != null) {
                                failRun.run();
                            }
                        }
                    });
                }
            }
        };
        thread.start();
    }
}
