/*
 * Static helpers for the app process. They work out whether the current process is the app's main
 * one, and read connectivity, locale and debug flags. They also sort installed packages into
 * system and user apps, and wrap a few platform calls so that their exceptions are printed and
 * swallowed instead of thrown. The debug flag is read from the application info once and then held
 * in a static cache. Package lookups go through AppContextHolder's context, so that holder must
 * hold a context before isSystemApp or isUserApp is called.
 */
package com.drabevik.max.cleaner.booster;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.List;
import java.util.Locale;

public class AppUtils {
    /**
     * Null until isDebuggable first runs with a non-null context. After that it holds the flag for
     * the life of the process, so later calls ignore their context argument.
     */
    private static Boolean debuggableCache = null;

    /**
     * Compares the process name with the package name. When no name can be found, the process is
     * treated as the main one.
     */
    public static boolean isMainProcess(Context context) {
        boolean thisIsProcess;

        String processName;

        processName = getProcessName(context);

        if (TextUtils.isEmpty(processName)) {
            thisIsProcess = true;
        } else {
            thisIsProcess = TextUtils.equals(processName, context.getPackageName());
        }

        return thisIsProcess;
    }

    private static String getProcessName(Context context) {
        String processName;

        processName = null;
        BufferedReader bufferedReader;
        // Reads the kernel's command line for this pid. The trim call drops leading and trailing
        // characters up to and including space, and that range covers NUL bytes.
        File file = new File("/proc/" + android.os.Process.myPid() + "/" + "cmdline");
        try {
            bufferedReader = new BufferedReader(new FileReader(file));
            String read = bufferedReader.readLine().trim();
            processName = read;
            bufferedReader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Fallback that scans the running-process list for an entry with this pid. If no entry
        // matches, or the list is null, the method returns null.
        if (TextUtils.isEmpty(processName)) {
            ActivityManager processInfoList = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processInfos = processInfoList.getRunningAppProcesses();
            if (null != processInfos) {
                int pid = android.os.Process.myPid();
                for (final ActivityManager.RunningAppProcessInfo next : processInfos) {
                    if (next.pid == pid) {
                        processName = next.processName;
                        break;
                    }
                }
            }
        }

        return processName;
    }

    /**
     * Builds the permission name from the package name; for example, a package named a.b gives
     * a.b.permission.FRAMEWORK_SECURITY.
     */
    public static String getPermission(Context context) {
        return context.getPackageName() + ".permission.FRAMEWORK_SECURITY";
    }


    /**
     * Returns true only when an active network exists and reports itself connected. A null context
     * or any exception during the lookup yields false.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            final NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * Keeps a given handler. Otherwise it binds a new one to the calling thread's looper, or to
     * the main looper when the thread has none, so the result is never null.
     */
    public static Handler ensureHandler(Handler handler) {
        return handler != null ? handler
                : (Looper.myLooper() != null) ? new Handler(Looper.myLooper()) : new Handler(Looper.getMainLooper());
    }

    public static <T> T firstNonNull(T first, T second) {
        return first != null ? first : second;
    }

    private static ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
        }
    };


    /**
     * Locales containing zh_TW or zh_HK give zh-hk, and any other locale containing zh_, such as
     * zh_CN, gives zh-cn. Every other locale yields only its language code: en_US gives en, and a
     * bare zh gives zh.
     */
    public static String getLanguageTag() {
        String languageTag = "";
        Locale locale = Locale.getDefault();
        if (locale == null) {
            return languageTag;
        }
        languageTag = locale.toString();
        if (languageTag.contains("zh_")) {
            if (languageTag.contains("zh_TW") || languageTag.contains("zh_HK")) {
                languageTag = "zh-hk";
            } else {
                languageTag = "zh-cn";
            }
        } else {
            languageTag = Locale.getDefault().getLanguage();
        }
        return languageTag;
    }

    /**
     * Any exception from sendBroadcast is printed, not rethrown, so callers never see a failure.
     */
    public static void sendSafeBroadcast(Context context, Intent intent) {
        try {
            context.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Math.random returns a value in [0, 1). A rate of 0.25 is therefore true about a quarter of
     * the time, a rate of 1 or more is always true, and a negative rate is always false.
     */
    public static boolean randomHit(float rate) {
        return Math.random() <= rate;
    }

    /**
     * With no cache and a null context it returns false without caching, so a later call that
     * passes a context still reads the real flag.
     */
    public static boolean isDebuggable(Context context) {
        boolean hasEnabled = false;
        if (debuggableCache != null) {
            hasEnabled = debuggableCache;
        } else if (context != null) {
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            hasEnabled = (0 != (applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));
            debuggableCache = hasEnabled;
        }
        return hasEnabled;
    }

    // 规则id以 rule- 开头
    public static boolean isRuleId(String ruleId) {
        return (null != ruleId && ruleId.startsWith("rule-"));
    }

    /**
     * Any lookup failure, such as a package that is not installed, returns null, so both callers
     * below answer false for unknown packages.
     */
    private static ApplicationInfo getInstalledInfo(String packageName) {
        try {
            return AppContextHolder.getContext().getPackageManager().getApplicationInfo(packageName, 0);
        } catch (Exception e) {
            return null;
        }
    }

    /** An installed app that came with the system. */
    public static boolean isSystemApp(String packageName) {
        ApplicationInfo info = getInstalledInfo(packageName);
        return info != null && (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    /** An installed app that the user added. */
    public static boolean isUserApp(String packageName) {
        ApplicationInfo info = getInstalledInfo(packageName);
        return info != null && (info.flags & ApplicationInfo.FLAG_SYSTEM) == 0;
    }

}
