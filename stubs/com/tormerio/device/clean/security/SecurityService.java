// Stand-in for the maker's device library (not available): the service that hosts the security
// engine. Binding it hands out the app's engine binder (SecurityManager).
package com.tormerio.device.clean.security;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.drabevik.max.cleaner.booster.SecurityManager;

public class SecurityService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return SecurityManager.getInstance();
    }
}
