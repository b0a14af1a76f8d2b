/*
 * Gate over android.util.Log that prints messages only after setEnabled(true). The flag is
 * volatile, so a change made on one thread is seen by logging on others. setDebugConfig does not
 * touch that flag; instead it sends its debug options as a Bundle to a content provider call.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import net.vallara.autopilot.core.AutopilotProvider;

public class Logger3 {
    private static volatile boolean enabled = false;

    public static void error(String msg) {
        error(null, msg);
    }

    public static void info(String tag, String msg) {
        print(Log.INFO, tag, msg);
    }

    public static void warn(String tag, String msg) {
        print(Log.WARN, tag, msg);
    }

    public static void error(String tag, String msg) {
        print(Log.ERROR, tag, msg);
    }

    private static void print(int type, String tag, String msg) {
        if (enabled) {
            Log.println(type, tag, msg);
        }

    }

    /**
     * The three flags travel under fixed bundle keys to the CALL_SET_DEBUG_CONFIG method at the
     * Uri from AutopilotProvider.q. The call goes through ProviderUtils.callAsync, so its result
     * is discarded.
     */
    public static void setDebugConfig(Context context, boolean isDebug, boolean isJsonFormat, boolean isCrashActivated) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("EXTRA_KEY_ENABLE_LOG", isDebug);
        bundle.putBoolean("EXTRA_KEY_ENABLE_JSON_FORMAT", isJsonFormat);
        bundle.putBoolean("EXTRA_KEY_CRASH_IN_DEBUG", isCrashActivated);
        ProviderUtils.callAsync(
                context,
                AutopilotProvider.q(context),
                "CALL_SET_DEBUG_CONFIG",
                null,
                bundle);
    }

    public static void debug(String msg) {
        debug(null, msg);
    }

    public static void debug(String tag, String msg) {
        print(Log.DEBUG, tag, msg);
    }

    public static void setEnabled(boolean b) {
        enabled = b;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
