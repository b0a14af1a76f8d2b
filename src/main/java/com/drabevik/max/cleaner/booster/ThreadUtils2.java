/*
 * True only when called on the thread that runs the main looper.
 */
package com.drabevik.max.cleaner.booster;

import android.os.Looper;

public class ThreadUtils2 {

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }


}
