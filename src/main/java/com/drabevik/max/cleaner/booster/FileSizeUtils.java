package com.drabevik.max.cleaner.booster;

import android.webkit.MimeTypeMap;

import com.tormerio.app.framework.HSApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * File helpers of the WhatsApp clean: listing and sizing the media folders, the recycle bin in the
 * app's external files folder.
 */
public class FileSizeUtils {

    /** Every file under the folder (subfolders included); empty when it does not exist. */
    public static List<File> listFiles(File dir) {
        List<File> files = new ArrayList<>();
        File[] children = dir == null ? null : dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    files.addAll(listFiles(child));
                } else if (!child.getName().equals(".nomedia")) {
                    files.add(child);
                }
            }
        }
        return files;
    }

    public static long getFileSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        for (File child : listFiles(file)) {
            size += child.length();
        }
        return size;
    }

    public static long getTotalSize(List<File> files) {
        long size = 0;
        if (files != null) {
            for (File file : files) {
                size += getFileSize(file);
            }
        }
        return size;
    }

    /** The size of all WhatsApp media the clean covers. */
    public static long getTotalSize() {
        long size = 0;
        for (String dir : new String[]{FileCacheCleaner.imagesDir, FileCacheCleaner.profilePhotosDir, FileCacheCleaner.animatedGifsDir,
                FileCacheCleaner.videoDir, FileCacheCleaner.audioSentDir, FileCacheCleaner.voiceNotesDir, FileCacheCleaner.documentsSentDir}) {
            size += getFileSize(new File(dir));
        }
        return size;
    }

    /** The WhatsApp files may have changed: the next WhatsApp screen rescans. */
    public static void refresh() {
        FileCacheCleaner.getInstance().setChanged(true);
    }

    public static String getRecycleBinPath() {
        File dir = new File(HSApplication.p().getExternalFilesDir(null), "recycle_bin");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** The recycled files, each with the days since it was recycled. */
    public static List<RecycleBinAdapter2.RecycleBinItem> getRecycledItems() {
        List<RecycleBinAdapter2.RecycleBinItem> items = new ArrayList<>();
        File[] files = new File(getRecycleBinPath()).listFiles();
        if (files != null) {
            for (File file : files) {
                RecycleBinAdapter2.RecycleBinItem item = new RecycleBinAdapter2.RecycleBinItem();
                item.file = file;
                item.count = (int) ((System.currentTimeMillis() - file.lastModified()) / (24L * 60 * 60 * 1000));
                items.add(item);
            }
        }
        return items;
    }

    public static String getMimeType(File file) {
        String name = file.getName();
        int end = name.lastIndexOf("-max") > name.lastIndexOf('.') ? name.lastIndexOf("-max") : name.length();
        String extension = name.substring(name.lastIndexOf('.') + 1, end).toLowerCase();
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return type == null ? "*/*" : type;
    }
}
