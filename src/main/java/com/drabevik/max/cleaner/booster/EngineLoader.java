package com.drabevik.max.cleaner.booster;

import android.content.Intent;

import com.tormerio.app.framework.HSApplication;
import com.tormerio.device.clean.security.SecurityService;

/**
 * Starts the security engine's service at application start, so scans find the engine ready.
 */
public class EngineLoader {

    public static void init() {
        try {
            HSApplication.p().startService(new Intent(HSApplication.p(), SecurityService.class));
        } catch (Exception e) {
            // background start not allowed: the engine starts on the first bind
        }
    }
}
