/*
 * Opens promotion resources by path, reading a regular file when one exists there and an app asset
 * otherwise, and unpacks zip resources. The public unzip reads the source through openInputStream
 * on a new thread, extracts it with the private unzip, and posts the list of written files, or
 * null on any IOException, to the main thread through the listener.
 */
package com.drabevik.max.cleaner.booster;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.tormerio.app.framework.HSApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Files of promotion resources: a resource path names a file on the device or, failing that, an
 * asset of the app.
 */
public class ResourceFileUtils {

    public interface UnzipListener {
        /**
         * Runs on the main thread with the paths of the unzipped files, or null when unzipping failed.
         */
        void onUnzipFinished(List<String> fileList);
    }

    /**
     * The file name without folders and extension, e.g. "a/b/promo.zip" gives "promo".
     */
    public static String getFileName(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps names that only start with a dot, such as ".nomedia", whole.
        return dot > 0 ? name.substring(0, dot) : name;
    }

    public static boolean isExternalStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static InputStream openInputStream(String path) throws IOException {
        File file = new File(path);
        // isFile is false for a missing path or a folder, so those fall through to the assets,
        // which throw IOException when no such asset exists.
        if (file.isFile()) {
            return new FileInputStream(file);
        }
        return HSApplication.getContext().getAssets().open(path);
    }

    public static void unzip(final String path, final String destFolder, final UnzipListener listener) {
        // The handler is bound to the main looper, so the listener runs on the main thread
        // whichever thread called unzip.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<String> fileList = null;
                try {
                    fileList = unzip(openInputStream(path), new File(destFolder));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The posted runnable needs a final copy; it stays null after a failure.
                final List<String> result = fileList;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onUnzipFinished(result);
                    }
                });
            }
        }).start();
    }

    private static List<String> unzip(InputStream inputStream, File destFolder) throws IOException {
        List<String> fileList = new ArrayList<>();
        // The trailing separator keeps a sibling folder such as dest2 from passing the prefix test
        // for dest.
        String destPath = destFolder.getCanonicalPath() + File.separator;
        ZipInputStream zipInputStream = new ZipInputStream(inputStream);
        try {
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = zipInputStream.getNextEntry()) != null) {
                File file = new File(destFolder, entry.getName());
                // An entry whose canonical path leaves the destination stops extraction with
                // IOException; files written before it remain on disk.
                if (!file.getCanonicalPath().startsWith(destPath)) {
                    throw new IOException("Zip entry outside the folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Parent folders are made for files whose folder entries are absent or come later
                // in the archive.
                file.getParentFile().mkdirs();
                OutputStream outputStream = new FileOutputStream(file);
                try {
                    int count;
                    while ((count = zipInputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, count);
                    }
                } finally {
                    outputStream.close();
                }
                // Only files are listed, in archive order; folders are created but not returned.
                fileList.add(file.getPath());
            }
        } finally {
            zipInputStream.close();
        }
        return fileList;
    }
}
