/*
 * Checks that the package install-state receiver ends up enabled after both a package-added and a
 * package-removed broadcast, even though it starts out disabled. The receiver is disabled first;
 * then onReceive is called directly with each action for the same package, and its enabled setting
 * is read back from the package manager after each call.
 */
package com.tormerio.device.monitor.topapp;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.drabevik.max.cleaner.booster.FreshProcessApps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = FreshProcessApps.MainProcessApp.class)
public class CompetitorStatisticsTest {

    @Test
    public void aPackageBroadcastKeepsTheStatisticsReceiverEnabled() {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName receiver = new ComponentName(app, HSCompetitorStatisticsManager.PackageInstallStateReceiver.class.getName());
        // Starting from the disabled state shows that it is the receiver's own handling that turns
        // it back on; DONT_KILL_APP keeps the app running while the setting changes.
        app.getPackageManager().setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

        new HSCompetitorStatisticsManager.PackageInstallStateReceiver().onReceive(app,
                new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.rival")));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager().getComponentEnabledSetting(receiver));

        new HSCompetitorStatisticsManager.PackageInstallStateReceiver().onReceive(app,
                new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.rival")));
        // The removal must also leave the receiver enabled, not turn it off again.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager().getComponentEnabledSetting(receiver));
    }
}
