// Stand-in for the maker's device-cleaning library (not available): its accessibility service,
// which the user turns on in the host's accessibility settings. It passes the window events it
// receives to AccessibilityMonitor and tells the monitor when it connects or disconnects; it does
// no UI automation.
package com.tormerio.device.clean.accessibility;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.view.accessibility.AccessibilityEvent;

import com.drabevik.max.cleaner.booster.AccessibilityMonitor;

public class DeviceAccessibilityService extends AccessibilityService {

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        AccessibilityMonitor.getInstance().notifyIfChanged();
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        AccessibilityMonitor.getInstance().dispatchEvent(event);
    }

    @Override
    public void onInterrupt() {
    }

    @Override
    public boolean onUnbind(Intent intent) {
        AccessibilityMonitor.getInstance().notifyIfChanged();
        return super.onUnbind(intent);
    }
}
