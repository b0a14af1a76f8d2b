package com.drabevik.max.cleaner.booster;

/**
 * Real-time protection alerts: while they are on, a newly installed app is scanned and an
 * infected one is reported at once (VirusIgnoreManager). The application turns them on and off
 * with the real-time protection switch.
 */
public class SecurityAlertManager {

    private static final SecurityAlertManager INSTANCE = new SecurityAlertManager();

    private volatile boolean active;

    public static SecurityAlertManager getInstance() {
        return INSTANCE;
    }

    public void refresh() {
        active = true;
    }

    public void dismiss() {
        active = false;
    }

    public boolean isActive() {
        return active;
    }
}
