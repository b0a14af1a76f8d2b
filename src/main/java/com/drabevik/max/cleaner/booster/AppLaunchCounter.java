package com.drabevik.max.cleaner.booster;

import com.tormerio.app.framework.HSApplication;

/**
 * The app's launches as the framework counts them: each session (from the first started
 * activity to the last stopped one) is one launch with its own number. Before the app sends
 * the user to a system screen, it keeps the launch going for a while (ignoreLaunchFor), so
 * coming back does not count as a new launch.
 */
public class AppLaunchCounter {

    /** The number of the current (or last) launch; -1 before the first. */
    public static int getLaunchCount() {
        return HSApplication.getSessionId();
    }

    public static boolean isFirstLaunch() {
        return getLaunchCount() <= 1;
    }

    /** A launch is going on: the app is in front or kept for a moment. */
    public static boolean isSessionStarted() {
        return HSApplication.isSessionActive();
    }

    public static boolean isAppForeground() {
        return HSApplication.isSessionActive();
    }

    /** External content and banners stay away while the app itself is in use. */
    public static boolean isRestricted() {
        return HSApplication.isSessionActive();
    }

    public static boolean shouldSuppressBanner() {
        return HSApplication.isSessionActive();
    }

    /** Whether the launch is being kept while the user is away for a moment. */
    public static boolean isLaunching() {
        return HSApplication.isKeepingSession();
    }

    public static void ignoreLaunchFor(long durationMillis) {
        HSApplication.keepSession(durationMillis);
    }
}
