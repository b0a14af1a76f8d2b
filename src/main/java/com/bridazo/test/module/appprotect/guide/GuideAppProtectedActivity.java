/*
 * Lets the user pick which installed apps to lock before moving on to the password page. onCreate
 * builds a list whose first row is a header view, then runs a background load of suggested apps;
 * when it returns, priority apps are sorted by rank and the other apps by label, and either the
 * session manager's existing locked packages or the recommended set is preselected. The adapter's
 * selected-package set drives the start button, which is clickable and flashing only while the set
 * is non-empty. Back and the toolbar arrow both go through showExitAlert, which shows a retention
 * dialog at most once per launch count value.
 */
package com.bridazo.test.module.appprotect.guide;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drabevik.max.cleaner.booster.AppLaunchCounter;
import com.drabevik.max.cleaner.booster.AppExecutors;
import com.drabevik.max.cleaner.booster.AppLockGuideDialog;
import com.drabevik.max.cleaner.booster.AppLockSessionManager;
import com.drabevik.max.cleaner.booster.AnalyticsLogger;
import com.drabevik.max.cleaner.booster.AppNameResolver;
import com.drabevik.max.cleaner.booster.AutopilotConfig;
import com.drabevik.max.cleaner.booster.AutopilotLogger;
import com.drabevik.max.cleaner.booster.BaseDialog;
import com.drabevik.max.cleaner.booster.ConfigHelper;
import com.drabevik.max.cleaner.booster.FingerprintSupportChecker;
import com.drabevik.max.cleaner.booster.ImageRequestFactory;
import com.drabevik.max.cleaner.booster.LocaleUtils;
import com.drabevik.max.cleaner.booster.MMKVStorage;
import com.drabevik.max.cleaner.booster.R;
import com.drabevik.max.cleaner.booster.StatusBarUtils;
import com.drabevik.max.cleaner.booster.SuggestedAppsLoadTask;
import com.drabevik.max.cleaner.booster.SuggestedAppsLoadTask.AppInfoItem;
import com.drabevik.max.cleaner.booster.SuggestedLockAppConfig;
import com.drabevik.max.cleaner.booster.AlertDialogFactory;
import com.bridazo.test.module.appprotect.AppLockProvider;
import com.bridazo.test.module.appprotect.HSAppLockActivity;
import com.bridazo.test.module.appprotect.view.SmartRecyclerView;
import com.bridazo.test.view.FlashButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class GuideAppProtectedActivity extends HSAppLockActivity {

    /**
     * Launch count at which the exit alert was last shown. It is static, so the value lasts for
     * the whole process rather than one activity instance. It starts at -1 so that the first back
     * press can show the alert.
     */
    private static int lastAlertVersion = -1;
    private FlashButton startButton;

    private ProgressBar progressBar;

    private AppListAdapter adapter;

    /**
     * On API 23 and later, the status bar becomes transparent. The toolbar and the fading
     * background view are each made taller by the status bar height, and the toolbar gets top
     * padding so its contents sit below the status bar. Both views must grow by the same amount so
     * the background covers the whole toolbar. Older versions keep the parent's coloring.
     */
    @Override
    protected void applyToolbarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtils.setTransparent(this);
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            ViewGroup.LayoutParams params = toolbar.getLayoutParams();
            params.height += StatusBarUtils.getStatusBarHeight(this);
            toolbar.setLayoutParams(params);
            toolbar.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
            View alphaView = findViewById(R.id.bb9);
            ViewGroup.LayoutParams alphaParams = alphaView.getLayoutParams();
            alphaParams.height += StatusBarUtils.getStatusBarHeight(this);
            alphaView.setLayoutParams(alphaParams);
        } else {
            super.applyToolbarColor();
        }
    }

    @Override
    protected void onCreate(Bundle intent) {
        super.onCreate(intent);
        setContentView(R.layout.bq);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.a19);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitAlert();
            }
        });
        final View alphaView = findViewById(R.id.bb9);
        // Starts fully transparent; the scroll listener below fades it in.
        alphaView.setAlpha(0.0f);
        progressBar = (ProgressBar) findViewById(R.id.a79);
        // Stays hidden until the load task reports that it has started.
        progressBar.setVisibility(View.INVISIBLE);


        // The header is inflated without a parent and handed to the adapter, which shows it at
        // position 0 ahead of every app row.
        View recommendView = View.inflate(this, R.layout.ii, null);
        View adsWordsView = recommendView.findViewById(R.id.a7d);
        // Config default is true, so the header's ads words show unless the switch is turned off.
        // INVISIBLE keeps the view's space, so the header height does not change.
        if (ConfigHelper.getConfigBoolean(true, "Application", "Modules", "AppLock", "PageGuideAdsWordsSwitch")) {
            adsWordsView.setVisibility(View.VISIBLE);
        } else {
            adsWordsView.setVisibility(View.INVISIBLE);
        }

        adapter = new AppListAdapter();
        adapter.setHeaderView(recommendView);
        SmartRecyclerView recyclerView = (SmartRecyclerView) findViewById(R.id.a7a);
        LinearLayoutManager manager = new LinearLayoutManager(GuideAppProtectedActivity.this);
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setOnScrollChangedListener(new SmartRecyclerView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Fade the title bar background in while scrolling from 72 to 200
                if (scrollY < 72) {
                    alphaView.setAlpha(0);
                } else if (scrollY > 200) {
                    alphaView.setAlpha(1);
                } else {
                    // Linear fade between the two thresholds, e.g. scrollY = 136 gives
                    // (136 - 72) / 128 = 0.5.
                    alphaView.setAlpha((scrollY - 72) * 1.0f / (200 - 72));
                }
            }
        });
        recyclerView.setAdapter(adapter);

        startButton = (FlashButton) findViewById(R.id.a77);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // updateStartButton already makes the button non-clickable when nothing is
                // selected; this check also stops any click that still arrives with an empty
                // selection.
                if (adapter.getSelectedCount() != 0) {
                    // Hands the session manager a copy of the selection. onLoadSucceeded reads it
                    // back to preselect these packages if the page is shown again.
                    AppLockSessionManager.getInstance().setLockedPackages(adapter.getSelectedPackages());
                    AnalyticsLogger.logEvent("Started_Check_GoogleAccount", "type", SuggestedLockAppConfig.getGoogleAccount() == null ? "NoGoogleAccount" : "WithGoogleAccount");

                    final Intent intent = new Intent(GuideAppProtectedActivity.this, GuidePasswordSetActivity.class);
                    // The theme package and entrance extras are copied to the password page. They
                    // are then removed from this intent, so a later click, or a reused instance,
                    // forwards them only once.
                    String configThemeValue = getIntent().getStringExtra("INTENT_EXTRA_PACKAGE_NAME_FROM_THEME_APP");
                    if (!TextUtils.isEmpty(configThemeValue)) {
                        intent.putExtra("INTENT_EXTRA_PACKAGE_NAME_FROM_THEME_APP", configThemeValue);
                        getIntent().removeExtra("INTENT_EXTRA_PACKAGE_NAME_FROM_THEME_APP");
                    }
                    String configEntrance = getIntent().getStringExtra("INTENT_EXTRA_ENTRANCE");
                    if (!TextUtils.isEmpty(configEntrance)) {
                        intent.putExtra("INTENT_EXTRA_ENTRANCE", configEntrance);
                        getIntent().removeExtra("INTENT_EXTRA_ENTRANCE");
                    }

                    // Both the config flag (default false) and device support are required;
                    // otherwise the activity goes straight to the password page. The same final
                    // intent is shared by both dialog buttons.
                    if (ConfigHelper.getConfigBoolean(false, "Application", "Modules", "AppLock", "FingerPrint", "GuideAlert", "IfShow") && FingerprintSupportChecker.isFingerprintLockSupported()) {
                        View fingerprintGuideView = View.inflate(GuideAppProtectedActivity.this, R.layout.kj, null);
                        // Declining turns fingerprint use off and continues without the
                        // fingerprint extra.
                        fingerprintGuideView.findViewById(R.id.ob).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                AppLockProvider.setUseFingerprint(false);
                                GuideAppProtectedActivity.this.startActivity(intent);
                                GuideAppProtectedActivity.this.finish();
                            }
                        });
                        // Accepting turns fingerprint use on and also flags it in the intent for
                        // the password page.
                        fingerprintGuideView.findViewById(R.id.alr).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                AppLockProvider.setUseFingerprint(true);
                                intent.putExtra("INTENT_EXTRA_WHETHER_USE_FINGERPRINT", true);
                                GuideAppProtectedActivity.this.startActivity(intent);
                                GuideAppProtectedActivity.this.finish();
                                AnalyticsLogger.logEvent("AppLock_FingerPrint_GuideAlert_Clicked");
                            }
                        });
                        Dialog dialog = new BaseDialog.AlertBuilder(GuideAppProtectedActivity.this).setView(fingerprintGuideView).create();
                        showDialog(dialog);
                        AnalyticsLogger.logEvent("AppLock_FingerPrint_GuideAlert_Viewed");

                    } else {
                        startActivity(intent);
                        finish();
                    }
                    // Logged on every click that has a selection. This includes the dialog path,
                    // where it is logged before the user picks a fingerprint option.
                    AnalyticsLogger.logEvent("AppLock_PageGuide_BtnLock_Clicked", "count", "" + adapter.getSelectedPackages().size());
                }
            }
        });
        startButton.setRepeatCount(5);
        // Called before any data is loaded, so the selection is still empty and the button starts
        // disabled with a count of 0.
        updateStartButton();

        SuggestedAppsLoadTask task = new SuggestedAppsLoadTask(GuideAppProtectedActivity.this, new SuggestedAppsLoadTask.SuggestedAppsListener() {
            @Override
            public void onLoadStarted() {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadSucceeded(List<AppInfoItem> priorityApps, List<AppInfoItem> nameApps, Set<String> recommendPackages) {

                progressBar.setVisibility(View.INVISIBLE);

                // If either list is null, the list stays empty and the button stays in its current
                // state, but the progress bar is still hidden.
                if (priorityApps == null || nameApps == null) {
                    return;
                }

                Collections.sort(priorityApps, priorityComparator);
                Collections.sort(nameApps, nameComparator);

                // Priority apps always come before the name-sorted apps, because the adapter shows
                // items in this concatenated order.
                List<AppInfoItem> allItems = new ArrayList<>();
                allItems.addAll(priorityApps);
                allItems.addAll(nameApps);
                adapter.setItems(allItems);

                // Earlier picks stored in the session manager take precedence over the recommended
                // set. Recommendations are used only when no packages are stored yet.
                if (AppLockSessionManager.getInstance().getLockedPackages().size() == 0) {
                    adapter.setSelectedPackages(recommendPackages);

                } else {
                    adapter.setSelectedPackages(AppLockSessionManager.getInstance().getLockedPackages());
                }
                // Both items and selection were replaced without notification, so a full refresh
                // is needed here.
                adapter.notifyDataSetChanged();
                updateStartButton();
                if (getIntent() != null) {
                    // AppNumber counts only the priority apps, not the full list.
                    AnalyticsLogger.logEvent("AppLock_PageGuide_Viewed", "Entrance", getIntent().getStringExtra("INTENT_EXTRA_ENTRANCE"), "AppNumber", String.valueOf(priorityApps.size()));
                } else {
                    AnalyticsLogger.logEvent("AppLock_PageGuide_Viewed", "Entrance", "Error", "AppNumber", String.valueOf(priorityApps.size()));
                }

            }
        });
        task.executeOnExecutor(AppExecutors.getInstance().getExecutor());

        // Records in persistent storage that the guide page has been viewed.
        MMKVStorage.getSingleProcess(this, "optimizer_app_lock_ui").putBoolean("PREF_KEY_APP_LOCK_GUIDE_HAVE_VIEWED", true);
        AutopilotLogger.logTopicEvent("topic-1531462444753-423", "applock_guidepage_viewed");

    }

    /**
     * Back is consumed here and routed through the same exit alert as the toolbar arrow.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitAlert();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Replaces the stored intent so that the start button and analytics read the new extras from
     * getIntent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            setIntent(intent);
        }
    }

    /**
     * Checks run in order. If the config flag (default true) is off, the activity finishes at
     * once. If the alert was already shown for the current launch count, it also just finishes.
     * Otherwise it records the count and shows a dialog whose style comes from a remote variation.
     * In both styles, the lock button only logs and does not finish, while the other button
     * finishes the activity.
     */
    private void showExitAlert() {
        boolean needShowAlert = ConfigHelper.getConfigBoolean(true, "Application", "Modules", "AppLock", "RecommendEntrance", "BackButtonAlert");

        if (!needShowAlert) {
            finish();
            return;
        }

        if (lastAlertVersion == AppLaunchCounter.getLaunchCount()) {
            finish();
            return;
        }

        lastAlertVersion = AppLaunchCounter.getLaunchCount();
        // The double variation is truncated toward zero, so for example 1.7 becomes 1. Only 0
        // picks the guide dialog; any other value uses the generic alert builder.
        final int alertStyle = (int) AutopilotConfig.getDoubleVariation("topic-76t2s20em", "func_alert_new_style", 0);
        Dialog alertDialog;
        if (alertStyle == 0) {
            alertDialog = new AppLockGuideDialog(this, new Runnable() {
                @Override
                public void run() {
                    AnalyticsLogger.logEvent("AppLock_BackAlert_BtnLock_Clicked", "Alert_Style", String.valueOf(alertStyle));
                    AutopilotLogger.logTopicEvent("topic-76t2s20em", "applock_alert_enable");
                }
            }, new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        } else {
            alertDialog = new AlertDialogFactory.AlertDialogBuilder(GuideAppProtectedActivity.this)
                    .setIcon(R.drawable.ajo)
                    .setTitle(R.string.t8)
                    .setMessage(R.string.t7)
                    .setPositiveButton(R.string.t_, new Runnable() {
                        @Override
                        public void run() {
                            AnalyticsLogger.logEvent("AppLock_BackAlert_BtnLock_Clicked", "Alert_Style", String.valueOf(alertStyle));
                            AutopilotLogger.logTopicEvent("topic-76t2s20em", "applock_alert_enable");
                        }
                    }).setNegativeButton(R.string.t9, new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }).create();
        }

        showDialog(alertDialog);
        AnalyticsLogger.logEvent("AppLock_BackAlert_Viewed", "Alert_Style", String.valueOf(alertStyle));
        AutopilotLogger.logTopicEvent("topic-76t2s20em", "applock_alert_view");
    }

    /**
     * Updates clickability, background and flashing from the selection count, then rewrites the
     * label with that count. Locale.ENGLISH fixes number formatting regardless of device locale.
     * The alternate label is used only when the language is English and the config flag (default
     * false) is on.
     */
    private void updateStartButton() {
        if (adapter.getSelectedCount() == 0) {
            startButton.setClickable(false);
            startButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ws));
            startButton.stopFlash();
        } else {
            startButton.setClickable(true);
            startButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.vq));
            startButton.startFlash();
        }
        if (TextUtils.equals(LocaleUtils.getLanguage(), "en") && ConfigHelper.getConfigBoolean(false, "Application", "Modules", "AppLock", "GuideNewBtnName")) {
            startButton.setText(String.format(Locale.ENGLISH, getResources().getString(R.string.rs), adapter.getSelectedCount()));
        } else {
            startButton.setText(String.format(Locale.ENGLISH, getResources().getString(R.string.rt), adapter.getSelectedCount()));
        }
    }

    /**
     * Case-insensitive comparison of resolved app labels; for example, "calendar" sorts before
     * "Maps". If either item, its appInfo, or either label is null, the result is -1 whatever the
     * argument order.
     */
    private Comparator<AppInfoItem> nameComparator = new Comparator<AppInfoItem>() {
        @Override
        public int compare(AppInfoItem o1, AppInfoItem o2) {
            int result = -1;
            if (o1 != null && o2 != null && o1.appInfo != null && o2.appInfo != null) {
                String name1 = AppNameResolver.getInstance().getAppLabel(o1.appInfo);
                String name2 = AppNameResolver.getInstance().getAppLabel(o2.appInfo);
                if (name1 != null && name2 != null) {
                    result = name1.compareToIgnoreCase(name2);
                }
            }
            return result;
        }
    };

    /**
     * Orders by ascending rank; for example, rank 1 against rank 3 gives -1, so rank 1 comes
     * first. Equal ranks give 0, so Collections.sort keeps their incoming order. Any null item,
     * appInfo or package name gives -1.
     */
    private Comparator<AppInfoItem> priorityComparator = new Comparator<AppInfoItem>() {
        @Override
        public int compare(AppInfoItem o1, AppInfoItem o2) {
            int result = 0;
            if (o1 == null || o2 == null) {
                result = -1;
            } else if (o1.appInfo == null || o2.appInfo == null) {
                result = -1;
            } else if (o1.appInfo.packageName == null || o2.appInfo.packageName == null) {
                result = -1;
            } else if (o1.rank != o2.rank) {
                if (o1.rank < o2.rank) {
                    result = -1;
                } else if (o1.rank > o2.rank) {
                    result = 1;
                }
            }
            return result;
        }
    };

    /**
     * Shows the optional header followed by the app rows. The selectedPackages set is the only
     * record of which rows are checked. When a header is set, adapter positions are one more than
     * indexes into items.
     */
    class AppListAdapter extends RecyclerView.Adapter {

        private List<AppInfoItem> items;
        private View headerView;

        private Set<String> selectedPackages = new HashSet<>();

        private AppListAdapter() {
            items = new ArrayList<>();
        }

        int getSelectedCount() {
            return this.selectedPackages.size();
        }

        @Override
        public int getItemCount() {
            // For example, 10 apps plus a header gives 11 positions.
            return this.headerView == null ? this.items.size() : this.items.size() + 1;
        }

        @Override
        public int getItemViewType(int pos) {
            // Type 1 is the header, which can only be at position 0; every other position is type
            // 0, an app row.
            return (this.headerView != null && pos == 0) ? 1 : 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            // The header has no bound data, and its holder's view fields are null, so it must not
            // go through the code below.
            if (getItemViewType(position) == 1 || !(viewHolder instanceof AppItemViewHolder)) {
                return;
            }

            final AppItemViewHolder holder = (AppItemViewHolder) viewHolder;
            // With a header, position 3 maps to items index 2.
            final AppInfoItem item = items.get(this.headerView != null ? position - 1 : position);
            String label = AppNameResolver.getInstance().getAppLabel(item.appInfo);
            holder.nameView.setText(label);

            Drawable drawable;
            // Loads the icon by package name into the row's image view.
            ImageRequestFactory.createImageRequest(GuideAppProtectedActivity.this).load(item.appInfo.packageName).into(holder.iconView);

            String statusText = null;
            // Maps the item's description type to a status string. -1 leaves the status null, so
            // the row hides it. Types 11, 12 and 23 insert the app label into the string. Any
            // unlisted type gets the same string as types 0 and 10.
            switch (item.descriptionType) {
                case -1:
                    break;
                case 0:
                    statusText = getString(R.string.afc);
                    break;
                case 1:
                    statusText = getString(R.string.afl);
                    break;
                case 2:
                    statusText = getString(R.string.afh);
                    break;
                case 3:
                    statusText = getString(R.string.afp);
                    break;
                case 4:
                    statusText = getString(R.string.afm);
                    break;
                case 10:
                    statusText = getString(R.string.afc);
                    break;
                case 11:
                    statusText = getString(R.string.afg, label);
                    break;
                case 12:
                    statusText = getString(R.string.afk, label);
                    break;
                case 13:
                    statusText = getString(R.string.afa);
                    break;
                case 14:
                    statusText = getString(R.string.afq);
                    break;
                case 15:
                    statusText = getString(R.string.afb);
                    break;
                case 16:
                    statusText = getString(R.string.aff);
                    break;
                case 17:
                    statusText = getString(R.string.afn);
                    break;
                case 18:
                    statusText = getString(R.string.afj);
                    break;
                case 19:
                    statusText = getString(R.string.afo);
                    break;
                case 20:
                    statusText = getString(R.string.afe);
                    break;
                case 21:
                    statusText = getString(R.string.afr);
                    break;
                case 22:
                    statusText = getString(R.string.afd);
                    break;
                case 23:
                    statusText = getString(R.string.afi, label);
                    break;
                default:
                    statusText = getString(R.string.afc);
                    break;
            }

            // GONE rather than INVISIBLE, so a row without status takes no space for it.
            if (TextUtils.isEmpty(statusText)) {
                holder.statusView.setText("");
                holder.statusView.setVisibility(View.GONE);

            } else {
                holder.statusView.setText(statusText);
                holder.statusView.setVisibility(View.VISIBLE);
            }

            // The check image is set from the selection set on every bind, so recycled rows show
            // the current state of their new item.
            if (selectedPackages.contains(item.appInfo.packageName)) {
                drawable = getResources().getDrawable(R.drawable.a0z);
            } else {
                drawable = getResources().getDrawable(R.drawable.a10);
            }
            holder.checkView.setImageDrawable(drawable);

            // Replaced on every bind so the click acts on this row's current item and holder. A
            // click toggles the set and the image directly, without notifying the adapter, then
            // refreshes the start button count.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (selectedPackages.contains(item.appInfo.packageName)) {
                        holder.checkView.setImageDrawable(getResources().getDrawable(R.drawable.a10));
                        selectedPackages.remove(item.appInfo.packageName);
                        AnalyticsLogger.logEvent("AppLock_PageGuide_BtnUnlock_Clicked");
                    } else {
                        holder.checkView.setImageDrawable(getResources().getDrawable(R.drawable.a0z));
                        selectedPackages.add(item.appInfo.packageName);
                    }

                    updateStartButton();
                }
            });

        }

        @Override
        public AppItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // The header view itself becomes the holder's item view. Every other type gets a
            // freshly inflated row.
            return (this.headerView == null || viewType != 1) ?
                    new AppItemViewHolder(View.inflate(GuideAppProtectedActivity.this, R.layout.j6, null)) :
                    new AppItemViewHolder(this.headerView);
        }

        /**
         * Returns a copy, so callers cannot change the adapter's selection through it.
         */
        Set<String> getSelectedPackages() {
            return new HashSet<>(this.selectedPackages);
        }

        /**
         * Notifies an insert at position 0 for the header. In onCreate this runs before the
         * adapter is attached to the list.
         */
        void setHeaderView(View headerView) {
            this.headerView = headerView;
            notifyItemInserted(0);
        }

        /**
         * Replaces the contents without notifying; the caller must refresh afterwards, as
         * onLoadSucceeded does.
         */
        void setItems(List<AppInfoItem> applications) {
            this.items.clear();
            this.items.addAll(applications);
        }

        /**
         * Also does not notify, so the check images change only after the caller refreshes.
         */
        void setSelectedPackages(Set<String> selectedItems) {
            this.selectedPackages.clear();
            this.selectedPackages.addAll(selectedItems);
        }

        /**
         * For the header view, all four view fields stay null. Binding skips the header, so they
         * are never read.
         */
        class AppItemViewHolder extends RecyclerView.ViewHolder {

            AppCompatImageView iconView;
            TextView nameView, statusView;
            AppCompatImageView checkView;

            public AppItemViewHolder(View itmView) {
                super(itmView);
                if (itmView != headerView) {
                    iconView = (AppCompatImageView) itmView.findViewById(R.id.a74);
                    nameView = (TextView) itmView.findViewById(R.id.a75);
                    statusView = (TextView) itmView.findViewById(R.id.a73);
                    checkView = (AppCompatImageView) itmView.findViewById(R.id.a76);
                }
            }
        }

    }

}
