/*
 * Extracts zip archives from a file path or an app asset into a directory. unzipAsync opens the
 * source with openInputStream, runs unzipStream on a new thread and posts the list of entry paths
 * to the main thread. unzipStream writes only entries whose canonical path stays under the
 * destination. getBaseName and isExternalStorageMounted are standalone helpers.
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
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class UnzipHelper {
    /**
     * Keeps the last path segment and drops the last extension: "a/b/c.tar.gz" gives "c.tar", and
     * ".bashrc" gives an empty string. "/" splits into no segments, so it comes back unchanged.
     */
    public static String getBaseName(String fileName) {
        String baseName = fileName;
        String[] strings = baseName.split("/");
        if (strings.length != 0) {
            baseName = strings[strings.length - 1];
        }
        int index = baseName.lastIndexOf(".");
        if (index != -1) {
            baseName = baseName.substring(0, index);
        }
        return baseName;
    }

    /**
     * I/O failures are caught here, so the returned list is never null, but it may hold only the
     * entries read before the failure.
     */
    private static List<String> unzipStream(InputStream is, String destDirPath) {
        new File(destDirPath).mkdirs();
        ZipInputStream zipInputStream = new ZipInputStream(is);
        List<String> fileList = new ArrayList<String>();
        try {
            // entries must stay inside the canonical destination directory
            String destCanonicalPath = new File(destDirPath).getCanonicalPath();
            // The trailing separator stops a sibling folder such as out2 from passing the prefix
            // check for out.
            if (!destCanonicalPath.endsWith(File.separator)) {
                destCanonicalPath += File.separator;
            }
            ZipEntry zipEntry;
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                String entryName = zipEntry.getName();
                // Every entry is listed, including those that the containment checks below skip.
                fileList.add(destDirPath + File.separator + entryName);
                if (zipEntry.isDirectory()) {
                    // it's a folder, just create it
                    String folderName = entryName.substring(0, entryName.length() - 1);
                    File file = new File(destDirPath + File.separator + folderName);
                    if (file.getCanonicalPath().startsWith(destCanonicalPath)) {
                        file.mkdirs();
                    }
                } else {
                    // it's a file
                    File entryFile = new File(destDirPath + File.separator + entryName);
                    if (entryFile.getCanonicalPath().startsWith(destCanonicalPath)) {
                        // create the new file if not exist
                        entryFile.createNewFile();
                        FileOutputStream fileOutputStream;
                        fileOutputStream = new FileOutputStream(entryFile);
                        try {
                            byte[] b = new byte[1024];
                            int len;
                            // read returns -1 at the end of the current entry, not of the whole
                            // archive, so each file receives only its own bytes.
                            while ((len = zipInputStream.read(b)) != -1) {
                                fileOutputStream.write(b, 0, len);
                                fileOutputStream.flush();
                            }
                        } finally {
                            fileOutputStream.close();
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // Closing the zip stream also closes the stream it wraps.
                zipInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return fileList;
    }

    public static InputStream openInputStream(String zipFilePath) throws IOException {
        InputStream is;
        // Paths starting with a slash are read from the file system; anything else is opened as an
        // asset name.
        if (zipFilePath.startsWith("/")) {
            is = new FileInputStream(new File(zipFilePath));
        } else {
            is = HSApplication.p().getAssets().open(zipFilePath);
        }
        return is;
    }


    public static void unzipAsync(final String zipFilePath, final String destDirPath, final UnzipCallback callback) {
        new Thread() {
            @Override
            public void run() {
                InputStream is = null;
                List<String> fileList ;
                try {
                    is = openInputStream(zipFilePath);
                    fileList= unzipStream(is, destDirPath);
                } catch (IOException e) {
                    e.printStackTrace();
                    // A null list tells the callback that the source could not be opened; errors
                    // during extraction still yield a list.
                    fileList = null;
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                final List<String> resultList=fileList;
                // The callback always runs on the main thread, and a null callback is allowed.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onUnzipFinished(resultList);
                        }
                    }
                });
            }
        }.start();
    }


    public static boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        // Only the fully mounted state counts, so a read-only mount returns false.
        return state.equals(Environment.MEDIA_MOUNTED);
    }

    public interface UnzipCallback {
        void onUnzipFinished(List<String> fileList);
    }
}
