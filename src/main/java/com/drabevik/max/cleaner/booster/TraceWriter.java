/*
 * Wraps android.os.Trace and cuts names to the 127 characters beginSection accepts; each begin
 * needs an endSection on the same thread.
 */
package com.drabevik.max.cleaner.booster;

import android.os.Trace;

public class TraceWriter {
    public static void beginSection(String name) {
        Trace.beginSection(name.length() > 127 ? name.substring(0, 127) : name);
    }

    public static void endSection() {
        Trace.endSection();
    }
}
