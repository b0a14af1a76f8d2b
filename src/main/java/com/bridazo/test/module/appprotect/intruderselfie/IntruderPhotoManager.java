/*
 * A single shared instance owns one directory under the application's files dir. Every method goes
 * through getPhotoDir, which creates that directory when it is absent. New photo files are named
 * from a package name and the current time. The listing wraps each file's absolute path in an
 * IntruderPhoto holder.
 */
package com.bridazo.test.module.appprotect.intruderselfie;

import com.tormerio.app.framework.HSApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Photos of intruders taken by the lock screen, kept in the app's files as
 * "PACKAGE_TIME.jpg", newest first.
 */
public class IntruderPhotoManager {
    private static final IntruderPhotoManager instance = new IntruderPhotoManager();

    public static class IntruderPhoto {
        public final String path;

        IntruderPhoto(String path) {
            this.path = path;
        }
    }

    public static IntruderPhotoManager getInstance() {
        return instance;
    }

    public File getPhotoDir() {
        File dir = new File(HSApplication.p().getFilesDir(), "intruder_photos");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public File newPhotoFile(String packageName) {
        // For example, package com.x at 1000 ms gives com.x_1000.jpg inside the photo directory.
        // Only the File object is built here; nothing is written.
        return new File(getPhotoDir(), packageName + "_" + System.currentTimeMillis() + ".jpg");
    }

    public List<IntruderPhoto> getPhotos() {
        List<IntruderPhoto> photos = new ArrayList<>();
        File[] files = getPhotoDir().listFiles();
        // listFiles returns null when the path is not a readable directory, for example after
        // mkdirs failed. That case yields an empty list.
        if (files == null) {
            return photos;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File lhs, File rhs) {
                // The arguments are swapped, so larger modification times sort first.
                return Long.compare(rhs.lastModified(), lhs.lastModified());
            }
        });
        for (File file : files) {
            // Subdirectories are skipped, so only plain files become photos.
            if (file.isFile()) {
                photos.add(new IntruderPhoto(file.getAbsolutePath()));
            }
        }
        return photos;
    }

    public boolean hasPhotos() {
        // Lists and sorts the whole directory just to test whether it is empty.
        return !getPhotos().isEmpty();
    }

    public boolean deletePhoto(String path) {
        // Returns false when the file could not be deleted, including when it is already gone.
        return new File(path).delete();
    }
}
