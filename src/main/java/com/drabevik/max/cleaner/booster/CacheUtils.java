/*
 * Chooses a cache directory, derives cache file paths from MD5 hashes of URLs and writes byte
 * arrays to disk. getCacheFilePath calls getCacheDir, which prefers the writable external cache
 * when getAvailableSpaceMb reports at least 10 MB and otherwise uses internal storage. The choice
 * is kept in a static field for the life of the process. Failures are reported to CrashReporter
 * and become null, empty, -1 or false results rather than exceptions.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;

/**
 * 缓存工具
 */
public class CacheUtils {
    private static String fallbackDir = null;
    /**
     * Set once by getCacheDir and never cleared, so later calls reuse the first choice even if the
     * storage state changes.
     */
    private static String cacheDirPath;

    public static long getAvailableSpaceMb(Context context) {
        long sdAvailSize;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            try {
                File path = context.getExternalCacheDir().getAbsoluteFile();
                StatFs sf = new StatFs(path.getPath());
                long blockSize = sf.getBlockSize();
                long availableBlocks = sf.getAvailableBlocks();
                // Free bytes in whole MB: 4096-byte blocks × 2621440 available blocks = 10240 MB.
                sdAvailSize = blockSize * availableBlocks / 1024L / 1024L;// 单位MB
            } catch (Exception e) {
                sdAvailSize = -1;
                try {
                    CrashReporter.getInstance().logException(e);
                } catch (Throwable crashReporterThrowable) {
                }
            }
        } else {
            sdAvailSize = -1;
        }
        return sdAvailSize;
    }

    /**
     * 返回的路径以文件分隔符结尾
     */
    public static String getCacheDir(Context context) {
        String result = null;
        try {
            if (cacheDirPath == null) {
                File dir;
                String state = Environment.getExternalStorageState();
                if (Environment.MEDIA_MOUNTED.equals(state)) {
                    dir = context.getExternalCacheDir();
                } else {
                    dir = null;
                }

                // A mounted but unwritable external dir is handled like an unmounted one.
                if (dir != null && !dir.canWrite()) {
                    dir = null;
                }
                if (dir == null) {
                    dir = context.getCacheDir();
                    if (dir == null) {
                        // Returns null without storing anything, so the next call tries again.
                        return result;
                    }
                } else if (getAvailableSpaceMb(context) < 10) {
                    dir = context.getCacheDir();
                    if (dir == null) {
                        return result;
                    }
                }

                cacheDirPath = dir.getPath() + File.separator;
            }

            // Runs on every call, so a directory deleted after its path was stored is created
            // again.
            new File(cacheDirPath).mkdirs();
            result = cacheDirPath;
        } catch (Exception e) {
            try {
                CrashReporter.getInstance().logException(e);
            } catch (Throwable crashReporterThrowable) {
            }
        }
        return result;
    }

    /**
     * 返回所缓存文件的路径
     */
    public static String getCacheFilePath(Context context, String url) {
        String result = "";
        if (!TextUtils.isEmpty(url)) {
            String cacheDir = getCacheDir(context);
            if (!TextUtils.isEmpty(cacheDir)) {
                // The file name is the 32-character hex MD5 of the URL, so the same URL always
                // maps to the same file under the chosen dir.
                result = cacheDir + CacheUtils.md5(url);
            }
        }
        return result;
    }

    /**
     * Md5 function.
     */
    public static String md5(String string) {
        String result = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset; a null input throws, ends in the catch
            // and returns null.
            byte[] bytes = digest.digest(string.getBytes());
            StringBuilder hexString = new StringBuilder();
            for (byte aByte : bytes) {
                // Each byte becomes two hex digits, high nibble then low; masking with 0xf stops
                // negative bytes from sign-extending.
                hexString.append(Integer.toHexString(aByte >> 4 & 0xf));
                hexString.append(Integer.toHexString(aByte & 0xf));
            }
            result = hexString.toString();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                CrashReporter.getInstance().logException(e);
            } catch (Throwable crashReporterThrowable) {
            }
        }
        return result;
    }

    /**
     * Write data to a file
     */
    public static boolean writeFile(String filePath, byte[] data) {
        boolean result;

        FileOutputStream fos = null;
        try {
            File file = new File(filePath);
            File dir = file.getParentFile();
            // A path with no parent, such as a bare file name, is refused before anything is
            // opened.
            if (dir == null) {
                return false;
            }
            dir.mkdirs();
            // With append set to false, an existing file is truncated.
            fos = new FileOutputStream(filePath, false);
            fos.write(data);
            fos.flush();
            fos.close();
            result = true;
        } catch (IOException e) {
            try {
                CrashReporter.getInstance().logException(e);
            } catch (Throwable crashReporterThrowable) {
            }

            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException closeException) {
                    try {
                        CrashReporter.getInstance().logException(e);
                    } catch (Throwable crashReporterThrowable) {
                    }
                    closeException.printStackTrace();
                }
            }

            // Deletes the partially written file.
            new File(filePath).delete();

            result = false;
        }

        return result;
    }

}
