/*
 * Shows the app-lock home screen: a list of installed apps with a header row, where tapping a row
 * locks or unlocks that app through AppLockProvider. Each onStart rebuilds the list from the
 * installed applications minus this package, reloads the locked set, and sorts it with locked apps
 * first. The lockedPackages map is shared by the comparator, the row binding and the click
 * handlers, so it must be refreshed before sorting or binding. Usage access and camera permission
 * prompts run from onStart and from the first lock; request codes 1 and 0 tie those prompts to
 * onActivityResult and onRequestPermissionsResult.
 */
package com.bridazo.test.module.appprotect;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.tormerio.app.framework.HSApplication;
import com.drabevik.max.cleaner.booster.Analytics;
import com.drabevik.max.cleaner.booster.AnalyticsTopicLogger;
import com.drabevik.max.cleaner.booster.AccessibilityGuideManager;
import com.drabevik.max.cleaner.booster.PermissionHintTipManager;
import com.drabevik.max.cleaner.booster.AlertDialogFactory;
import com.drabevik.max.cleaner.booster.AppLockGuideDialog;
import com.drabevik.max.cleaner.booster.AppLockSuccessDialog;
import com.drabevik.max.cleaner.booster.AppNameResolver;
import com.drabevik.max.cleaner.booster.ConfigHelper;
import com.drabevik.max.cleaner.booster.ImageRequestFactory;
import com.drabevik.max.cleaner.booster.Logger;
import com.drabevik.max.cleaner.booster.MMKVStorage;
import com.drabevik.max.cleaner.booster.PermissionCompat;
import com.drabevik.max.cleaner.booster.PermissionUtils;
import com.drabevik.max.cleaner.booster.R;
import com.drabevik.max.cleaner.booster.RemoteConfig;
import com.drabevik.max.cleaner.booster.SecurityQuestionHelper;
import com.bridazo.test.module.appprotect.intruderselfie.IntruderSelfieActivity;
import com.bridazo.test.module.appprotect.settings.AppLockSettingActivity;
import com.bridazo.test.module.junkclean.PermissionAlertActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AppLockHomeActivity extends HSAppLockActivityWithLock {

    /**
     * Incremented before each HomePage_Viewed event, so the first onStart logs an Amount of 2.
     */
    private int homeViewCount = 1;
    /**
     * Created in onCreate; onStart and showLockSuccessDialog assume it is non-null.
     */
    private LockedAppAdapter adapter;
    /**
     * Set by showUsageAccessAlert so the next onStart checks whether usage access was granted
     * after the user left for the prompt, then cleared on success.
     */
    private boolean usageAlertPending;

    /**
     * Package name to lock time in milliseconds; reloaded from AppLockProvider.getLockedApps in
     * onStart and updated in place by row clicks, so the comparator and the lock icons read the
     * same state.
     */
    private Map<String, Long> lockedPackages = new HashMap<>();
    // Locked apps first, most recently locked first, then by app name.
    private Comparator<ApplicationInfo> lockedFirstComparator = new Comparator<ApplicationInfo>() {
        @Override
        public int compare(ApplicationInfo lval, ApplicationInfo rval) {
            // Null on either side compares as equal rather than throwing.
            if (lval == null || rval == null) {
                return 0;
            }
            if (lval.equals(rval)) {
                return 0;
            }
            // Is -1 when only lval is locked, +1 when only rval is locked, and 0 when both or
            // neither are locked, so a negative value moves lval ahead.
            int lockWeight = (lockedPackages.containsKey(rval.packageName) ? 1 : 0) -
                    (lockedPackages.containsKey(lval.packageName) ? 1 : 0);

            // Unlocked apps get a lock time of 0, so they never outrank a locked app on time.
            long lLockTime = lockedPackages.get(lval.packageName) == null ? 0 : lockedPackages.get(lval.packageName);
            long rLockTime = lockedPackages.get(rval.packageName) == null ? 0 : lockedPackages.get(rval.packageName);
            int timeWeight = 0;
            // The later lock time sorts first: lval locked at 200 and rval at 100 gives -1.
            if (lLockTime > rLockTime) {
                timeWeight = -1;
            } else if (lLockTime < rLockTime) {
                timeWeight = 1;
            }

            int alphabetWeight = 0;
            // Names only count when lval has a label and both labels are non-empty; otherwise the
            // name weight stays 0.
            if (AppNameResolver.getInstance().getAppLabel(lval) != null) {
                String lName = AppNameResolver.getInstance().getAppLabel(lval);
                String rName = AppNameResolver.getInstance().getAppLabel(rval);
                if (!TextUtils.isEmpty(lName) && !TextUtils.isEmpty(rName)) {
                    if (lName.compareToIgnoreCase(rName) > 0) {
                        alphabetWeight = 1;
                    } else if (lName.compareToIgnoreCase(rName) < 0) {
                        alphabetWeight = -1;
                    }
                }
            }
            // Weights 4, 2 and 1 make a time difference outweigh lock state and name combined, and
            // lock state outweigh name. Example: lval locked at 100, rval unlocked, lval named
            // later in the alphabet gives -1*2 + -1*4 + 1 = -5, so lval comes first.
            return lockWeight * 2 + timeWeight * 4 + alphabetWeight;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The lock screen is skipped only when the intent carries the first-launch-after-guide
        // flag as true; a null intent also skips it.
        if (getIntent() != null && !getIntent().getBooleanExtra("INTENT_EXTRA_IS_FIRST_LAUNCH_AFTER_GUIDE", false)) {
            showLockScreen();
        }

        setContentView(R.layout.ah);
        final Toolbar toolbar = (Toolbar) findViewById(com.drabevik.max.cleaner.booster.R.id.toolbar);
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        assert actionBar != null;
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getString(R.string.bw));
        toolbar.setNavigationIcon(R.drawable.a19);
        RecyclerView appList = (RecyclerView) findViewById(R.id.ew);
        appList.setLayoutManager(new LinearLayoutManager(this));
        appList.setHasFixedSize(true);

        // Inflated against the list with attachToRoot false, so it takes the list's layout params
        // but is added only by the adapter as position 0.
        View headerView = LayoutInflater.from(this).inflate(R.layout.ty, appList, false);
        adapter = new LockedAppAdapter();
        adapter.setHeaderView(headerView);

        appList.setAdapter(adapter);
        // The header opens IntruderSelfieActivity and passes false for its interstitial extra.
        headerView.findViewById(R.id.eq).setOnClickListener(view -> {
            Intent intent = new Intent(AppLockHomeActivity.this, IntruderSelfieActivity.class);
            intent.putExtra("INTENT_EXTRA_NEED_INTERSTITIAL_AD", false);
            startActivity(intent);
        });
    }

    /**
     * Runs from either camera alert's positive action; alertStyle only tags the analytics events.
     */
    private void enableCameraPermission(int alertStyle) {
        try {
            // A rationale or a first-time request both go through the runtime dialog with request
            // code 0, which onRequestPermissionsResult handles; id 1005 records that the request
            // has been made.
            if (PermissionCompat.shouldShowRequestPermissionRationale(AppLockHomeActivity.this, "android.permission.CAMERA")) {
                PermissionCompat.requestPermissions(AppLockHomeActivity.this, new String[]{"android.permission.CAMERA"}, 0);
                PermissionUtils.markPermissionRequested(1005);
            } else if (!PermissionUtils.wasPermissionRequested(1005)) {
                PermissionCompat.requestPermissions(AppLockHomeActivity.this, new String[]{"android.permission.CAMERA"}, 0);
                PermissionUtils.markPermissionRequested(1005);
            } else {
                // Already requested with no rationale left, so the runtime dialog is not used: the
                // settings package is passed to addIgnoredPackage, a hint toast is shown and the
                // app's system details page opens before this screen finishes.
                AppLockProvider.addIgnoredPackage("com.android.settings");
                PermissionHintTipManager.getInstance().showPermissionToast(AppLockHomeActivity.this, 1005);
                Intent i = new Intent();
                i.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                i.setData(Uri.fromParts("package", getPackageName(), null));
                startActivity(i);
                finish();
            }
            // The feature is switched on before the outcome is known; onRequestPermissionsResult
            // and onStart turn it back off when the camera permission is missing.
            AppLockProvider.setIntruderSelfieEnabled(true);
        } catch (Exception e) {
            // Debug builds rethrow the failure; other builds only print it and still log the click
            // events below.
            if (HSApplication.isDebugging) {
                throw e;
            }
            e.printStackTrace();
        }
        Analytics.logEvent("AppLock_BackAlert_BtnLock_Clicked", new String[]{"Alert_Style", String.valueOf(alertStyle)});
        AnalyticsTopicLogger.logTopicEvent("topic-76t2s20em", "applock_alert_enable");
    }

    private void updateMenuIcon(Menu menu) {
        // The alternate icon is set only while the entrance is enabled, the user has not yet
        // tapped it and no security question has been chosen (index -1).
        if (SecurityQuestionHelper.shouldShowEntrance() && !SecurityQuestionHelper.isRedDotClicked(AppLockHomeActivity.this) && AppLockProvider.getSecurityQuestionIndex() == -1) {
            menu.findItem(R.id.ahp).setIcon(getResources().getDrawable(R.drawable.a13));
        }
    }

    private void toggleMenuIcon(MenuItem menuItem) {
        // Tapping the item records the tap and swaps the icon, so updateMenuIcon will not restore
        // it on the next menu creation.
        if (SecurityQuestionHelper.shouldShowEntrance()) {
            SecurityQuestionHelper.markRedDotClicked(AppLockHomeActivity.this);
            menuItem.setIcon(getResources().getDrawable(R.drawable.a12));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.b, menu);
        updateMenuIcon(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Known items report the event as handled; anything else is left to the base class.
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.ahq:
                startActivity(new Intent(this, AppLockSettingActivity.class));
                break;
            case android.R.id.home:
                finish();
                break;
            case R.id.ahp:
                toggleMenuIcon(item);
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When usage access is denied, Back finishes the screen, and the key event still reaches
        // the base class afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (PermissionUtils.isUsageAccessDenied()) {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 0 is the camera request from enableCameraPermission; the success dialog is shown
        // whether or not the permission was granted.
        if (requestCode == 0) {
            showLockSuccessDialog();
            if (PermissionUtils.hasCameraPermission(this)) {
                Analytics.logEvent("Intruder_PerimissonAlert_Turnon_Success");
            } else {
                AppLockProvider.setIntruderSelfieEnabled(false);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Carries the entrance extra from the current intent into the new one, so the analytics
        // calls that read it keep the same value.
        if (getIntent() != null) {
            intent.putExtra("INTENT_EXTRA_ENTRANCE", getIntent().getStringExtra("INTENT_EXTRA_ENTRANCE"));
        }
        super.onNewIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Only runs after showUsageAccessAlert; the flag stays set until the permission is
        // actually granted.
        if (usageAlertPending) {
            // The user has been to the Usage Access settings; check the result.
            if (PermissionUtils.hasUsageStatsPermission()) {
                Analytics.logEvent("UsageAccess_Enabled", new String[]{"Alert_Style", RemoteConfig.getBooleanVariation("topic-76t2s20em", "perm_alert_new_style", false) ? "New" : "Old"});
                AnalyticsTopicLogger.logTopicEvent("topic-76t2s20em", "usage_alert_success");
                usageAlertPending = false;
            }
        }

        // When the inherited finishReceiver flag is set, the list refresh, permission checks and
        // view count are all skipped.
        if (finishReceiver) {
            return;
        }

        // Keeps the intruder-selfie setting off whenever the camera permission has been revoked.
        if (!PermissionUtils.hasCameraPermission(this)) {
            AppLockProvider.setIntruderSelfieEnabled(false);
        }

        // Copied into a new list so removing this package does not modify the resolver's list.
        List<ApplicationInfo> applications = new ArrayList<>(AppNameResolver.getInstance().getInstalledApplications());
        // Removing AppLock itself.
        for (Iterator<ApplicationInfo> iterator = applications.iterator(); iterator.hasNext(); ) {
            ApplicationInfo item = iterator.next();
            if (TextUtils.equals(item.packageName, getPackageName())) {
                iterator.remove();
                // The loop stops at the first match, so only one entry for this package is
                // removed.
                break;
            }
        }
        // Must be reloaded before sorting, because the comparator reads lock state and times from
        // this map.
        lockedPackages.clear();
        lockedPackages.putAll(AppLockProvider.getLockedApps());
        adapter.setApps(applications);
        try {
            // A sort failure is only printed, and the list is still refreshed in whatever order it
            // has.
            adapter.sortApps(lockedFirstComparator);
        } catch (Exception e) {
            e.printStackTrace();
        }
        adapter.notifyDataSetChanged();

        if (PermissionUtils.isUsageAccessDenied()) {
            Logger.log("SamLog", "shouldEnforceUsageAccessPermission");
            int lockedCount = AppLockProvider.getLockedAppCount();
            // With no locked apps there is nothing to enforce, so no prompt is shown.
            if (lockedCount > 0) {
                AppLockProvider.onUsageAccessMissing();
                // The config defaults to true, so the usage alert is shown unless the config turns
                // it off.
                if (ConfigHelper.getConfigBoolean(true, new String[]{"Application", "Modules", "AppLock", "WhetherPopAuthorizedAlert"})) {
                    showUsageAccessAlert();
                } else if (getIntent() != null && getIntent().getBooleanExtra("INTENT_EXTRA_IS_FIRST_LAUNCH_AFTER_GUIDE", false)) {
                    // The flag is removed so later onStart calls fall through to the usage alert
                    // instead of showing the guide again.
                    getIntent().removeExtra("INTENT_EXTRA_IS_FIRST_LAUNCH_AFTER_GUIDE");
                    AppLockProvider.setUsageAccessRequested(true);
                    AccessibilityGuideManager.getInstance().showGuide(AppLockHomeActivity.this);
                } else {
                    showUsageAccessAlert();
                }
            }
        } else {
            Logger.log("SamLog", "shouldEnforceUsageAccessPermission not");
            // Usage access is granted, so the lock is marked ready on every start that reaches
            // here.
            AppLockProvider.setAppLockReady(true);
            MMKVStorage preferences = MMKVStorage.getSingleProcess(this, "optimizer_app_lock_ui");
            // The one-time success flow is gated by config and a stored flag; the flag is written
            // before any dialog is shown, so the flow runs at most once per stored preference.
            if (ConfigHelper.getConfigBoolean(true, new String[]{"Application", "Modules", "AppLock", "RecommendEntrance", "FirstLockSuccessfullyAlert"}) && !preferences.getBoolean("PREF_KEY_HAVE_ALREADY_ENABLE_APP_LOCK", false)) {
                preferences.putBoolean("PREF_KEY_HAVE_ALREADY_ENABLE_APP_LOCK", true);
                // With the camera already granted the success dialog appears directly; otherwise a
                // camera alert is shown whose positive action calls enableCameraPermission.
                if (PermissionUtils.hasCameraPermission(this)) {
                    Analytics.logEvent("Intruder_PerimissonAlert_Turnon_Success");
                    showLockSuccessDialog();
                } else {
                    String topicId = "topic-76t2s20em";
                    // The remote double is truncated to an int: 0 selects AppLockGuideDialog, and
                    // any other value, such as 1, selects the builder dialog.
                    int alertStyle = (int) RemoteConfig.getDoubleVariation(topicId, "func_alert_new_style", 0.0);
                    Dialog alertDialog;
                    if (alertStyle != 0) {
                        alertDialog = new AlertDialogFactory.AlertDialogBuilder(AppLockHomeActivity.this).setIcon(R.drawable.ajo)
                                .setTitle(R.string.t8)
                                .setMessage(R.string.t7)
                                .setPositiveButton(R.string.t_, () -> {
                                    enableCameraPermission(alertStyle);
                                }).setNegativeButton(R.string.t9, null)
                                .create();
                    } else {
                        alertDialog = new AppLockGuideDialog(AppLockHomeActivity.this, null, () -> {
                            enableCameraPermission(alertStyle);
                        });
                    }
                    showDialog(alertDialog);
                    Analytics.logEvent("AppLock_BackAlert_Viewed", new String[]{"Alert_Style", String.valueOf(alertStyle)});
                    AnalyticsTopicLogger.logTopicEvent(topicId, "applock_alert_view");
                }

                // Runs whether or not the camera alert was shown; the entrance event falls back to
                // "Error" when there is no intent.
                AppLockProvider.onAppLockActivated();

                if (getIntent() != null) {
                    Analytics.logEvent("AppLock_Enable_Successfully", new String[]{"Entrance", getIntent().getStringExtra("INTENT_EXTRA_ENTRANCE")});
                } else {
                    Analytics.logEvent("AppLock_Enable_Successfully", new String[]{"Entrance", "Error"});
                }
            }
        }

        ++homeViewCount;
        Analytics.logEvent("AppLock_HomePage_Viewed", new String[]{"Amount", String.valueOf(homeViewCount)});
    }

    private void showUsageAccessAlert() {
        // Set before either style is shown, so the next onStart checks the permission even if the
        // prompt was dismissed.
        usageAlertPending = true;
        // For UsageAccess Alert.
        if (RemoteConfig.getBooleanVariation("topic-76t2s20em", "perm_alert_new_style", false)) {
            // The new style opens PermissionAlertActivity with request code 1; onActivityResult
            // uses that code to finish the screen if access is still missing.
            Intent intent = new Intent(this, PermissionAlertActivity.class);
            // Means Analytics Entrance.
            intent.putExtra("EXTRA_FROM_ACTIVITY", "AppLock");
            // Means custom UI Title setting.
            intent.putExtra("INTENT_EXTRA_TITLE", getString(R.string.lz, getString(R.string.co)));
            intent.putExtra("INTENT_EXTRA_REQUEST_PERMISSION", 1);
            startActivityForResult(intent, 1);
            // Passing 0 for both animations makes the alert appear without a transition.
            overridePendingTransition(0, 0);
            if (getIntent() != null) {
                // The entrance is suffixed with "New" to tell the two alert styles apart in
                // analytics.
                Analytics.logEvent("AppLock_AlertRequestUsage_Viewed", new String[]{"Entrance", getIntent().getStringExtra("INTENT_EXTRA_ENTRANCE") + "New"});
            } else {
                Analytics.logEvent("AppLock_AlertRequestUsage_Viewed", new String[]{"Entrance", "Error_New"});
            }
        } else {
            // The old style uses a dialog whose Runnable runs only on the Enable button, so usage
            // access is marked as requested only on that click.
            AccessibilityGuideManager.getInstance().showPermissionDialog(AppLockHomeActivity.this, new Runnable() {
                @Override
                public void run() {
                    // Set this flag when USER click Enable button.
                    AppLockProvider.setUsageAccessRequested(true);
                    if (getIntent() != null) {
                        Analytics.logEvent("AppLock_AlertRequestUsage_BtnEnable_Clicked", new String[]{"Entrance", getIntent().getStringExtra("INTENT_EXTRA_ENTRANCE")});
                    } else {
                        Analytics.logEvent("AppLock_AlertRequestUsage_BtnEnable_Clicked", new String[]{"Entrance", "Error"});
                    }
                    AnalyticsTopicLogger.logTopicEvent("topic-76t2s20em", "usage_alert_click");
                }
            });
            if (getIntent() != null) {
                Analytics.logEvent("AppLock_AlertRequestUsage_Viewed", new String[]{"Entrance", getIntent().getStringExtra("INTENT_EXTRA_ENTRANCE")});
            } else {
                Analytics.logEvent("AppLock_AlertRequestUsage_Viewed", new String[]{"Entrance", "Error"});
            }
        }
        // Logged for both styles, after the style-specific view event.
        AnalyticsTopicLogger.logTopicEvent("topic-76t2s20em", "usage_alert_view");
    }

    private void showLockSuccessDialog() {
        Logger.log("samLog", "showLockSuccessfullyDialog");
        // Gets a copy of the current list and the number of locked apps; its callback finishes
        // this screen only when it was opened from the security issue list entrance.
        Dialog dialog = new AppLockSuccessDialog(AppLockHomeActivity.this, adapter.getApps(), lockedPackages.size(), () -> {
            if (getIntent() != null && TextUtils.equals(getIntent().getStringExtra("INTENT_EXTRA_ENTRANCE"), "ENTRANCE_VALUE_SECURITY_ISSUE_LIST")) {
                finish();
            }
        });

        showDialog(dialog);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is ignored; access is marked as requested, and without the usage stats
        // permission the screen finishes.
        if (requestCode == 1) {
            AppLockProvider.setUsageAccessRequested(true);
            if (!PermissionUtils.hasUsageStatsPermission()) {
                // Force quit AppLock.
                finish();
            }
        }
    }

    /**
     * Adds an optional header at position 0 before the app rows; row positions are shifted by one
     * whenever a header is set.
     */
    class LockedAppAdapter extends RecyclerView.Adapter {
        private List<ApplicationInfo> apps = new ArrayList<>();
        private View headerView;

        private LockedAppAdapter() {
        }

        @Override
        public int getItemViewType(int position) {
            // Type 0 is the header and type 1 is an app row; without a header every position is a
            // row.
            int result = 1;
            if (headerView != null && position == 0) {
                result = 0;
            }
            return result;
        }

        @Override
        public int getItemCount() {
            if (headerView == null) {
                return apps.size();
            } else {
                return apps.size() + 1;
            }
        }

        @Override
        public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every header holder wraps the one headerView instance; rows inflate a fresh layout
            // with no parent.
            return headerView != null && viewType == 0 ? new AppViewHolder(headerView) : new AppViewHolder(View.inflate(AppLockHomeActivity.this, R.layout.ij, null));
        }

        List<ApplicationInfo> getApps() {
            // Returns a copy, so later setApps or sortApps calls do not change a list already
            // given to a dialog.
            return new ArrayList<>(apps);
        }

        void setHeaderView(View headerView) {
            this.headerView = headerView;
            // Tells the list that a row was inserted at position 0 for the header.
            notifyItemInserted(0);
        }

        void sortApps(Comparator<ApplicationInfo> comparator) {
            // Sorts in place without notifying; onStart calls notifyDataSetChanged afterwards.
            Collections.sort(apps, comparator);
        }

        void setApps(List<ApplicationInfo> applicationInfos) {
            // Replaces the contents without notifying, so the caller must refresh the list itself.
            apps.clear();
            apps.addAll(applicationInfos);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            if (getItemViewType(position) != 0) {
                // The holder's layout position minus one (when a header is set) indexes into apps:
                // position 3 with a header binds apps.get(2).
                int index = headerView == null ? holder.getLayoutPosition() : holder.getLayoutPosition() - 1;
                if (holder instanceof AppViewHolder) {
                    final AppViewHolder viewHolder = (AppViewHolder) holder;
                    ImageRequestFactory.createImageRequest(AppLockHomeActivity.this)
                            .load(apps.get(index).packageName)
                            .into(viewHolder.iconView);
                    // The package name and label are captured per bind, so the click listener acts
                    // on the app this row currently shows.
                    final String label = AppNameResolver.getInstance().getAppLabel(apps.get(index));
                    viewHolder.labelView.setText(label);
                    final String packageName = apps.get(index).packageName;
                    if (lockedPackages.containsKey(packageName)) {
                        viewHolder.lockView.setImageDrawable(getResources().getDrawable(R.drawable.a14));
                    } else {
                        viewHolder.lockView.setImageDrawable(getResources().getDrawable(R.drawable.a17));
                    }
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The icon, AppLockProvider and lockedPackages are updated together,
                            // but the list is not re-sorted until the next onStart.
                            if (lockedPackages.containsKey(packageName)) {
                                viewHolder.lockView.setImageDrawable(getResources().getDrawable(R.drawable.a17));
                                AppLockProvider.unlockApp(packageName);
                                lockedPackages.remove(packageName);
                                // Removing the last locked app calls onAllAppsUnlocked.
                                if (lockedPackages.size() == 0) {
                                    AppLockProvider.onAllAppsUnlocked();
                                }
                                Toast.makeText(getApplicationContext(), getString(R.string.agr, label), Toast.LENGTH_SHORT).show();
                            } else {
                                viewHolder.lockView.setImageDrawable(getResources().getDrawable(R.drawable.a14));
                                AppLockProvider.lockApp(packageName);
                                // The current time becomes the lock time that the comparator sorts
                                // by on the next refresh.
                                lockedPackages.put(packageName, System.currentTimeMillis());
                                // Only the first lock triggers the usage access check: with access
                                // denied it shows the alert, otherwise it activates the lock.
                                if (lockedPackages.size() == 1) {
                                    if (PermissionUtils.isUsageAccessDenied()) {
                                        AppLockProvider.onUsageAccessMissing();
                                        showUsageAccessAlert();
                                    } else {
                                        AppLockProvider.onAppLockActivated();
                                    }
                                }
                                Toast.makeText(getApplicationContext(), getString(R.string.agq, label), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }
        }

        class AppViewHolder extends RecyclerView.ViewHolder {
            AppCompatImageView iconView;
            AppCompatImageView lockView;
            TextView labelView;

            AppViewHolder(View itemView) {
                super(itemView);
                // The header holder leaves these views null; only row holders look them up, and
                // onBindViewHolder touches them only for rows.
                if (itemView != headerView) {
                    iconView = (AppCompatImageView) itemView.findViewById(R.id.et);
                    lockView = (AppCompatImageView) itemView.findViewById(R.id.ev);
                    labelView = (TextView) itemView.findViewById(R.id.eu);
                }
            }
        }
    }

}
