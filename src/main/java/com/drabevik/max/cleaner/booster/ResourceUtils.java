/*
 * Reads a whole raw resource, or an asset JSON file that it turns into a map through JsonUtils,
 * into memory; both helpers return null instead of throwing on any failure.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Map;

public class ResourceUtils {
    /** The bytes of a raw resource, or null when it cannot be read. */
    public static byte[] readRaw(Context context, int resId, boolean closeStream) {
        InputStream in = null;
        try {
            in = context.getResources().openRawResource(resId);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // read returns -1 at the end of the stream, which the > 0 test also stops on.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            // closeStream only closes the stream earlier; the finally block closes it in any case.
            if (closeStream) {
                in.close();
            }
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /** A JSON config from the app's assets (NAME.json) as a map, or null. */
    public static Map<String, ?> readConfig(Context context, String name) {
        InputStream in = null;
        try {
            in = context.getAssets().open(name + ".json");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            // The bytes are decoded as UTF-8, and any exception from toMap is caught too and gives
            // null.
            return JsonUtils.toMap(new String(out.toByteArray(), "UTF-8"));
        } catch (Exception e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
