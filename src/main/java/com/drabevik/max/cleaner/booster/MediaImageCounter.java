/*
 * Counts images in the external MediaStore collection by querying it and taking the cursor's row
 * count. It returns 0 when no cursor comes back or when the query throws a SecurityException or
 * IllegalArgumentException.
 */
package com.drabevik.max.cleaner.booster;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;

import com.tormerio.app.framework.HSApplication;

public class MediaImageCounter {

    public static long countImages() {
        long imageCount = 0L;
        Cursor imageCursor = null;
        try {
            ContentResolver resolver = HSApplication.p().getContentResolver();
            // All columns and rows are requested; the sort order has no effect on the count.
            imageCursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Images.ImageColumns.DATE_MODIFIED + " desc");
            if (imageCursor == null) {
                return imageCount;
            }
            imageCount = imageCursor.getCount();
            return imageCount;
        } catch (SecurityException | IllegalArgumentException e) {
            AppLog.log("queryImageCount cause SecurityException");
            return imageCount;
        } finally {
            // The finally block runs on every return path, so the cursor is also closed after the
            // exception path.
            if (imageCursor != null) {
                imageCursor.close();
            }
        }
    }
}
