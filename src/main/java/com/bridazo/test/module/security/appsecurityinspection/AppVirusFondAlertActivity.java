/*
 * Shows a full-screen alert for one app flagged by a security scan, and lets the user uninstall
 * it, ignore it or close the alert. The HSSecurityInfo arrives as the EXTRA_KEY_VIRUS_INFO intent
 * extra and is kept in the securityInfo field. It is saved under the same key so that
 * onRestoreInstanceState can rebind the VirusFoundView after the activity is recreated. The button
 * callbacks read that field when they are clicked, then log an event that names the operation
 * taken.
 */
package com.bridazo.test.module.security.appsecurityinspection;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.tormerio.device.clean.security.HSSecurityInfo;
import com.tormerio.device.common.HSAppInfo;
import com.drabevik.max.cleaner.booster.EventLogger;
import com.drabevik.max.cleaner.booster.R;
import com.drabevik.max.cleaner.booster.ThemeUtils;
import com.drabevik.max.cleaner.booster.AppUninstaller;
import com.bridazo.test.ExternalAppCompatActivity;
import com.bridazo.test.module.security.SecurityProvider;
import com.bridazo.test.view.VirusFoundView;

import java.util.ArrayList;
import java.util.List;

public class AppVirusFondAlertActivity extends ExternalAppCompatActivity {

    /**
     * Set from the launch intent in onCreate and replaced by the saved copy in
     * onRestoreInstanceState. The uninstall and ignore callbacks call getPackageName on it
     * directly, so it is expected to be set once the view is bound.
     */
    private HSSecurityInfo securityInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Uses the same animation resource for entering and leaving, matching the transition
        // applied when onFinishClicked closes the alert.
        overridePendingTransition(R.anim.a5, R.anim.a5);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nd);

        // The field is still null on any new instance, including one the system recreates, so this
        // binding runs on every onCreate. A later onRestoreInstanceState then rebinds the view
        // with the saved info.
        if (securityInfo == null) {
            securityInfo = getIntent().getParcelableExtra("EXTRA_KEY_VIRUS_INFO");
            VirusFoundView view = (VirusFoundView) findViewById(R.id.axh);
            view.setSecurityInfo(securityInfo);
            view.setTitleAndColor(getString(R.string.ah_), ThemeUtils.getAccentColor());
            bindViewListener(view);
        }

        // Both events are logged on each onCreate, so a recreated alert is counted again.
        EventLogger.logEvent("SystemEvent_SecurityVirusAlert_Viewed", new String[]{"osversion", "" + Build.VERSION.SDK_INT});
        EventLogger.logEvent("Security_InstallAppSuccessfully", new String[]{"Type", "VirusAlert"});
    }

    @Override
    public int getThemeResId() {
        return R.style.js;
    }

    private void bindViewListener(VirusFoundView view) {
        view.setViewListener(new VirusFoundView.ViewListener() {
            @Override
            public void onUninstallClicked() {
                // An empty package name skips the uninstall, but the click is still logged below.
                if (!TextUtils.isEmpty(securityInfo.getPackageName())) {
                    List<HSAppInfo> apps = new ArrayList<>();
                    apps.add(new HSAppInfo(securityInfo.getPackageName()));
                    AppUninstaller task = new AppUninstaller(AppVirusFondAlertActivity.this, apps, null);
                    task.start();
                }
                EventLogger.logEvent("Security_AlertVirus_Clicked", new String[]{"Operation", "APP_UNINSTALL", "Type", "APP"});
            }

            @Override
            public void onSystemBackClicked() {
                EventLogger.logEvent("Security_AlertVirus_Clicked", new String[]{"Operation", "APP_SYSTEM_BACK", "Type", "APP"});
            }

            @Override
            public void onSystemHomeClicked() {
                EventLogger.logEvent("Security_AlertVirus_Clicked", new String[]{"Operation", "APP_SYSTEM_HOME", "Type", "APP"});
            }

            @Override
            public void onCloseClicked() {
                EventLogger.logEvent("Security_AlertVirus_Clicked", new String[]{"Operation", "APP_ALERT_CLOSE", "Type", "APP"});
            }

            @Override
            public void onIgnoreClicked() {
                // Only the virus removal is guarded by the empty check. addIgnoredApp below runs
                // with whatever name the info holds.
                if (!TextUtils.isEmpty(securityInfo.getPackageName())) {
                    SecurityProvider.removeVirus(AppVirusFondAlertActivity.this, securityInfo.getPackageName());
                }
                SecurityProvider.addIgnoredApp(AppVirusFondAlertActivity.this, securityInfo.getPackageName());
                EventLogger.logEvent("Security_AlertVirus_Clicked", new String[]{"Operation", "APP_IGNORE", "Type", "APP"});
            }

            @Override
            public void onFinishClicked() {
                finish();
                // Called right after finish so that closing uses the a5 animation rather than the
                // default transition.
                overridePendingTransition(R.anim.a5, R.anim.a5);
            }
        });
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // Runs after onCreate, so this replaces the intent's info with the copy saved by
            // onSaveInstanceState and attaches a new listener to the same view.
            securityInfo = savedInstanceState.getParcelable("EXTRA_KEY_VIRUS_INFO");
            VirusFoundView view = (VirusFoundView) findViewById(R.id.axh);
            view.setSecurityInfo(securityInfo);
            view.setTitleAndColor(getString(R.string.ah_), ThemeUtils.getAccentColor());
            bindViewListener(view);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is stored when no info was received, so the restore path then reads no value for
        // the key.
        if (outState != null && securityInfo != null) {
            outState.putParcelable("EXTRA_KEY_VIRUS_INFO", securityInfo);
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs before the event is logged. The same APP_SYSTEM_BACK
        // operation is also logged by the view's onSystemBackClicked callback.
        super.onBackPressed();
        EventLogger.logEvent("Security_AlertVirus_Clicked", new String[]{"Operation", "APP_SYSTEM_BACK", "Type", "APP"});
    }
}
