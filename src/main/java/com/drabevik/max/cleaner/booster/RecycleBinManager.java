/*
 * Keeps deleted photos in a private folder under the app's files directory and records each in a
 * preferences file keyed by its bin file name, with the value "deleteTime|originalPath".
 * moveToRecycleBin writes these records, listRecycleBinItems reads them back, and restore,
 * deletePermanently and cleanExpiredItems remove them. Every public method is synchronized on the
 * class, so folder and records change under one lock and cleanExpiredItems can call the others
 * reentrantly.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaScannerConnection;
import android.provider.MediaStore;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.module.photomanager.model.ImageInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * The photo recycle bin: deleted photos are moved into the app's files and kept for 30 days;
 * restore puts a photo back where it was, the purge removes expired ones.
 */
public class RecycleBinManager {
    /**
     * 30 days in milliseconds: 30 × 24 × 60 × 60 × 1000 = 2,592,000,000.
     */
    public static final long KEEP_TIME = 30L * 24 * 60 * 60 * 1000;

    private static final String BIN_DIR = "photo_recycle_bin";
    private static final String PREFS = "optimizer_photo_recycle_bin";
    private static final String SEPARATOR = "|";

    private static File getBinDir() {
        File dir = new File(HSApplication.p().getFilesDir(), BIN_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    private static SharedPreferences prefs() {
        return HSApplication.p().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized void moveToRecycleBin(Collection<ImageInfo> images) {
        SharedPreferences.Editor editor = prefs().edit();
        for (ImageInfo image : images) {
            File source = new File(image.path);
            if (!source.exists()) {
                continue;
            }
            long time = System.currentTimeMillis();
            // Bin names are prefixed with the current time; if that name is taken the number is
            // bumped until free, e.g. an existing 1000_a.jpg gives 1001_a.jpg.
            File target = new File(getBinDir(), time + "_" + source.getName());
            while (target.exists()) {
                target = new File(getBinDir(), ++time + "_" + source.getName());
            }
            if (moveFile(source, target)) {
                // The delete time is read again here, so it can differ from the number in the file
                // name; only the name serves as the key.
                editor.putString(target.getName(), System.currentTimeMillis() + SEPARATOR + image.path);
                // The media store row is removed only after a successful move, so galleries stop
                // listing a photo that is no longer at its path.
                removeFromMediaStore(image.path);
            }
        }
        // One commit after the loop writes the records of the whole batch together.
        editor.commit();
    }

    public static synchronized List<RecycleBinItem> listRecycleBinItems() {
        List<RecycleBinItem> items = new ArrayList<>();
        for (Map.Entry<String, ?> entry : prefs().getAll().entrySet()) {
            File file = new File(getBinDir(), entry.getKey());
            String value = String.valueOf(entry.getValue());
            // indexOf finds the first separator, so everything after it, including any further '|'
            // in the path, becomes the original path.
            int separator = value.indexOf(SEPARATOR);
            // Records whose file has gone or whose value lacks the separator are skipped but stay
            // in the preferences.
            if (!file.exists() || separator < 0) {
                continue;
            }
            items.add(new RecycleBinItem(file, value.substring(separator + 1), Long.parseLong(value.substring(0, separator))));
        }
        Collections.sort(items, new Comparator<RecycleBinItem>() {
            @Override
            public int compare(RecycleBinItem lhs, RecycleBinItem rhs) {
                // Comparing rhs before lhs sorts the newest deletion first.
                return Long.compare(rhs.deleteTime, lhs.deleteTime);
            }
        });
        return items;
    }

    public static synchronized boolean restore(RecycleBinItem item) {
        File target = new File(item.originalPath);
        if (target.getParentFile() != null && !target.getParentFile().exists()) {
            target.getParentFile().mkdirs();
        }
        // If the move fails, the photo and its record stay in the bin and false is returned.
        if (!moveFile(item.file, target)) {
            return false;
        }
        prefs().edit().remove(item.file.getName()).commit();
        // Rescanning the restored path lets the media store list the photo again.
        MediaScannerConnection.scanFile(HSApplication.p(), new String[]{target.getAbsolutePath()}, null, null);
        return true;
    }

    public static synchronized void deletePermanently(RecycleBinItem item) {
        item.file.delete();
        // The record is removed whatever delete returns.
        prefs().edit().remove(item.file.getName()).commit();
    }

    /**
     * Removes the photos kept longer than KEEP_TIME.
     */
    public static synchronized void cleanExpiredItems() {
        long now = System.currentTimeMillis();
        for (RecycleBinItem item : listRecycleBinItems()) {
            // The test is strictly greater, so an item exactly 30 days old is kept until a later
            // purge, while one deleted 31 days ago is removed.
            if (now - item.deleteTime > KEEP_TIME) {
                deletePermanently(item);
            }
        }
    }

    private static void removeFromMediaStore(String path) {
        try {
            HSApplication.p().getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Images.Media.DATA + "=?", new String[]{path});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static boolean moveFile(File source, File target) {
        // renameTo works only within one file system; otherwise the bytes are copied in 8 KB
        // blocks.
        if (source.renameTo(target)) {
            return true;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(source);
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            // A failed copy deletes the partial target and leaves the source where it was.
            target.delete();
            return false;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException ignored) {
            }
        }
        // After a full copy the result is whether the source could be deleted.
        return source.delete();
    }
}
