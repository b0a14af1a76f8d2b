/*
 * Lists memory-using apps from PowerBoostManager in one group, lets the user pick some, and cleans
 * the chosen packages through CleanerManager while a BoostOverlayPresenter shows progress.
 * Cleaning needs accessibility and overlay permission; when either is missing, checkPermissions
 * asks for it and a grant relaunches this activity with the extra "SELF", which onNewIntent turns
 * into startBoost. A successful clean writes session flags, time and size to PowerBoostProvider,
 * stores an adjusted memory-usage percent for the main page and broadcasts that percent to this
 * package. finishIfEmpty, showResult, finishWithMessage and refreshAdapter are public entry points
 * that act on the shared appMemories list.
 */
package com.bridazo.test.module.memoryboost.powerboost;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormerio.device.clean.memory.HSAppMemory;
import com.drabevik.max.cleaner.booster.AccessibilityPermissionDialogManager;
import com.drabevik.max.cleaner.booster.Analytics;
import com.drabevik.max.cleaner.booster.AnalyticsTopicLogger;
import com.drabevik.max.cleaner.booster.BaseRecyclerItem;
import com.drabevik.max.cleaner.booster.BounceInterpolator;
import com.drabevik.max.cleaner.booster.BoostAppItem;
import com.drabevik.max.cleaner.booster.BoostGroupItem;
import com.drabevik.max.cleaner.booster.BoostOverlayPresenter;
import com.drabevik.max.cleaner.booster.BrowsingAppFilter;
import com.drabevik.max.cleaner.booster.CleanerManager;
import com.drabevik.max.cleaner.booster.ColorHelper;
import com.drabevik.max.cleaner.booster.DimensionUtils;
import com.drabevik.max.cleaner.booster.ItemAdapter2;
import com.drabevik.max.cleaner.booster.ItemStateListener;
import com.drabevik.max.cleaner.booster.Logger;
import com.drabevik.max.cleaner.booster.MMKVStorage;
import com.drabevik.max.cleaner.booster.MemoryBoostConfig;
import com.drabevik.max.cleaner.booster.MemoryStats;
import com.drabevik.max.cleaner.booster.NormalBoostManager;
import com.drabevik.max.cleaner.booster.OverlayPermission;
import com.drabevik.max.cleaner.booster.PermissionRequestController;
import com.drabevik.max.cleaner.booster.PermissionUtils;
import com.drabevik.max.cleaner.booster.PowerBoostManager;
import com.drabevik.max.cleaner.booster.DialogHelper;
import com.drabevik.max.cleaner.booster.R;
import com.drabevik.max.cleaner.booster.RemoteConfig;
import com.drabevik.max.cleaner.booster.ThemeColors;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.appprotect.AppLockProvider;
import com.bridazo.test.module.junkclean.PermissionAlertActivity;
import com.bridazo.test.module.memoryboost.normalboost.NormalBoostProvider;
import com.bridazo.test.view.FlashButton;

import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class PowerBoostDetailsActivity extends HSAppCompatActivity {
    private ViewGroup rootView;
    private RecyclerView appRecyclerView;
    /**
     * Taken from PowerBoostManager in onCreate; buildItems, the count text and the cleaned-size
     * lookup all read it.
     */
    private List<HSAppMemory> appMemories;
    private TextView countText;
    private FlashButton boostButton;
    private AppBarLayout appBarLayout;
    private RelativeLayout titleLayout;
    private FrameLayout bottomContainer;
    /**
     * Sum of the sizes of packages reported by onProgressUpdate; it is set to zero only in
     * onCreate and is saved as the cleaned size on success.
     */
    private long cleanedSize;
    private Toolbar toolbar;
    private ItemAdapter2 adapter;

    /**
     * Slides the list up, then collects the selected packages and starts the clean; the overlay is
     * shown right after the animation starts, so it is up before the clean begins.
     */
    private void startBoost() {
        DialogHelper.preloadAd("PowerBoost");
        final BoostOverlayPresenter overlay = new BoostOverlayPresenter(PowerBoostDetailsActivity.this);

        // Moves the list 100 pixels up over 300 ms; the end listener puts it back at 0 before
        // cleaning.
        ObjectAnimator animation = ObjectAnimator.ofFloat(appRecyclerView, "translationY", -100);
        animation.setDuration(300);
        animation.setInterpolator(new LinearInterpolator());
        animation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                appRecyclerView.setTranslationY(0);

                // Selection is read only when the animation ends, so it reflects the adapter state
                // at that moment.
                final List<String> list = new ArrayList<>();
                List<ItemStateListener> items = adapter.getCurrentItems();
                for (ItemStateListener groupItem : items) {
                    BoostGroupItem group = (BoostGroupItem) groupItem;
                    List<BoostAppItem> appItems = group.getItems();
                    for (BoostAppItem appItem : appItems) {
                        if (appItem.isSelected()) {
                            list.add(appItem.packageName);
                        }
                    }
                }
                // The settings package stays in AppLockProvider's ignored list for the whole clean
                // and is removed again in both onSucceeded and onFailed.
                AppLockProvider.addIgnoredPackage("com.android.settings");
                // Used memory before cleaning, total minus available, read later in onSucceeded
                // when the normal-boost clean is not valid.
                PowerBoostProvider.setBeforeCleanMemoryUsedSize(NormalBoostManager.getInstance().getTotalMemory() - MemoryStats.getAvailableMemory());
                CleanerManager.getInstance().clean(list, new CleanerManager.CleanCallback() {
                    @Override
                    public void onSucceeded() {
                        Logger.log("MaxBoost clean onSucceeded()");
                        overlay.updateProgress(null, false, true, list.size());

                        // Marks a real clean for this session; the session-end broadcast turns
                        // this into the real-clean end time used for the next session's validity
                        // check.
                        PowerBoostProvider.setRealCleanInCurrentSession(true);
                        PowerBoostProvider.setCleanValidInCurrentSession(true);
                        PowerBoostProvider.setRealCleanTime(System.currentTimeMillis());
                        PowerBoostProvider.setCleanMemorySize(cleanedSize);
                        AppLockProvider.removeIgnoredPackage("com.android.settings");
                        MMKVStorage preferences = MMKVStorage.getMultiProcess(PowerBoostDetailsActivity.this, "optimizer_main_page_memory_ui");
                        long totalMemory = NormalBoostManager.getInstance().getTotalMemory();
                        long availableMemory = MemoryStats.getAvailableMemory();
                        // For example, total 4000 MB with 1000 MB available gives round(3000 * 100
                        // / 4000) = 75.
                        int percent = Math.round((totalMemory - availableMemory) * 100f / totalMemory);
                        // Make sure the shown usage percent drops after the boost
                        if ((NormalBoostProvider.isCleanValidInCurrentSession())) {
                            // If a normal boost already counted this session, the new percent must
                            // be below the last stored one: with 75 now and 70 stored, it becomes
                            // 70 minus a random 1 to 5, so 65 to 69.
                            int oldPercent = preferences.getInt("PREF_KEY_MAIN_PAGE_MEMORY_PERCENT", 0);
                            if (percent >= oldPercent) {
                                percent = oldPercent - ((int) (Math.random() * 5) + 1);
                            }
                        } else {
                            // Otherwise the result is compared with the usage measured just before
                            // cleaning, as a percent of the same total.
                            long beforeMemory = PowerBoostProvider.getBeforeCleanMemoryUsedSize();
                            int beforePercent = Math.round(beforeMemory * 100f / totalMemory);
                            // At or above the threshold beforehand, a result still above it is
                            // pulled to threshold minus a random 1 to 4; with a threshold of 60
                            // and a result of 66 that gives 56 to 59.
                            if (MemoryBoostConfig.safePercentThreshold <= beforePercent) {
                                if (MemoryBoostConfig.safePercentThreshold < percent) {
                                    percent = MemoryBoostConfig.safePercentThreshold - ((int) (Math.random() * 4) + 1);
                                }
                            } else {
                                // Below the threshold beforehand, the result may be at most 90% of
                                // the earlier percent: 50 before and 48 after gives (int) 45.0 =
                                // 45.
                                if (percent >= beforePercent * 0.9f) {
                                    percent = (int) (beforePercent * 0.9f);
                                }
                            }
                        }
                        // The main page reads this stored value, and the broadcast below carries
                        // the same number.
                        preferences.putInt("PREF_KEY_MAIN_PAGE_MEMORY_PERCENT", percent);
                        Intent intent = new Intent("notification_toggle.ACTION_BOOST_DONE");
                        intent.putExtra("EXTRA_BOOST_SCAN_PERCENT", percent);
                        // Limiting the broadcast to this package keeps it to this app's own
                        // receivers.
                        intent.setPackage(getPackageName());
                        sendBroadcast(intent);
                    }

                    @Override
                    public void onStarted() {
                        Logger.log("MaxBoost Clean onStarted");
                        // Reads the first package, so the list must hold at least one; the boost
                        // button is clickable only when some item is selected.
                        overlay.updateProgress(list.get(0), true, false, list.size());
                    }

                    @Override
                    public void onProgressUpdate(int index, int max, String packageName) {
                        Logger.log("MaxBoost clean onProgressUpdate, index = " + index + " : " + packageName);
                        // Adds the size of the first entry whose package matches; a package absent
                        // from appMemories adds nothing.
                        for (HSAppMemory memory : appMemories) {
                            if (memory.getPackageName().equals(packageName)) {
                                cleanedSize += memory.getSize();
                                break;
                            }
                        }
                        // Drops the cleaned package from the manager's list, which refreshAdapter
                        // and finishIfEmpty later read through appMemories.
                        PowerBoostManager.getInstance().removeByPackage(packageName);
                        // The overlay shows list.get(index) as the next package only while index
                        // is below max, so the final report shows nothing new.
                        if (index < max) {
                            overlay.updateProgress(list.get(index), false, false, list.size());
                        }
                    }

                    @Override
                    public void onFailed(int error, String packageName) {
                        Logger.log("MaxBoost clean onFailed() info = " + packageName);
                        // On failure no session flags, time or size are written; only the overlay
                        // is closed and the settings exemption is removed.
                        overlay.finishBoost();
                        AppLockProvider.removeIgnoredPackage("com.android.settings");
                    }
                });
            }
        });
        animation.start();
        overlay.show();
    }

    /**
     * Chooses one permission flow: the remote-config new style opens PermissionAlertActivity,
     * otherwise a floating dialog asks for accessibility first and then overlay permission. If the
     * flag is off and both checks pass, nothing happens.
     */
    private void checkPermissions() {
        if (RemoteConfig.getBooleanVariation("topic-76t2s20em", "perm_alert_new_style", false)) {
            Intent intent = new Intent(this, PermissionAlertActivity.class);
            intent.putExtra("EXTRA_FROM_ACTIVITY", "PowerBoost");
            intent.putExtra("INTENT_EXTRA_TITLE", getString(R.string.aqh, getString(R.string.co)));
            intent.putExtra("INTENT_EXTRA_REQUEST_PERMISSION", 6);
            // Request code 1 is matched in onActivityResult; overridePendingTransition(0, 0) opens
            // the alert with no transition animation.
            startActivityForResult(intent, 1);
            overridePendingTransition(0, 0);
        } else if (!PermissionUtils.isAccessibilityEnabled()) {
            PermissionRequestController.getInstance().showFloatPermissionDialogWithText(this, new Runnable() {
                @Override
                public void run() {
                    // CLEAR_TOP with SINGLE_TOP routes this intent to the running instance through
                    // onNewIntent, where "SELF" starts the boost again.
                    startActivity(new Intent(PowerBoostDetailsActivity.this, PowerBoostDetailsActivity.class).putExtra("INTENT_EXTRA_ENTER_DETAIL_FROM", "SELF").addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                    Analytics.logEvent("Acc_Float_Permission_Grant_Success", new String[]{"which", "acc" + (RemoteConfig.getBooleanVariation("topic-76t2s20em", "perm_alert_new_style", false) ? "_New" : "")});
                    AnalyticsTopicLogger.logTopicEvent("topic-76t2s20em", "acc_float_alert_success");
                }
            }, new Runnable() {
                @Override
                public void run() {
                    // Declining the dialog closes the detail page.
                    finish();
                }
            }, new SpannableString(getString(R.string.a1h, getString(R.string.co))));
        } else if (!OverlayPermission.isGranted()) {
            PermissionRequestController.getInstance().showFloatPermissionDialog(this, new Runnable() {
                @Override
                public void run() {
                    startActivity(new Intent(PowerBoostDetailsActivity.this, PowerBoostDetailsActivity.class).putExtra("INTENT_EXTRA_ENTER_DETAIL_FROM", "SELF").addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                    Analytics.logEvent("Acc_Float_Permission_Grant_Success", new String[]{"which", "float" + (RemoteConfig.getBooleanVariation("topic-76t2s20em", "perm_alert_new_style", false) ? "_New" : "")});
                    AnalyticsTopicLogger.logTopicEvent("topic-76t2s20em", "acc_float_alert_success");
                }
            }, new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cq);

        rootView = (ViewGroup) findViewById(R.id.ap3);
        toolbar = (Toolbar) findViewById(com.facebook.ads.R.id.toolbar);
        toolbar.setTitleTextColor(ColorHelper.getColor(this, R.color.pz));
        toolbar.setTitle(getString(R.string.a1l));
        setSupportActionBar(toolbar);

        appBarLayout = (AppBarLayout) findViewById(R.id.ah6);
        countText = (TextView) findViewById(R.id.dt);
        titleLayout = (RelativeLayout) findViewById(R.id.v7);
        // Fades and shrinks the count and title as the app bar collapses.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // For example, a scroll range of 300 and a dimension of 100 give a span of 200, so
                // an offset of -50 yields 1 - 90/200 = 0.55; from an offset of about 111 on, the
                // value goes below zero and is clamped.
                float alpha = 1 - (Math.abs(i) * 1.8f / (appBarLayout.getTotalScrollRange() - DimensionUtils.getDimension(R.dimen.ke)));
                if (alpha < 0) {
                    alpha = 0;
                }
                countText.setScaleX(alpha);
                countText.setScaleY(alpha);
                countText.setAlpha(alpha);
                titleLayout.setAlpha(alpha);
                // Elevation needs API 21; the toolbar gets a 4 dp shadow only when the bar is
                // fully collapsed.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    if (Math.abs(i) >= appBarLayout.getTotalScrollRange()) {
                        toolbar.setElevation(DimensionUtils.dpToPx(4));
                    } else {
                        toolbar.setElevation(0);
                    }
                }
            }
        });

        appRecyclerView = (RecyclerView) findViewById(R.id.awa);
        boostButton = (FlashButton) findViewById(R.id.ah8);
        bottomContainer = (FrameLayout) findViewById(R.id.mq);
        appMemories = PowerBoostManager.getInstance().getMemoryList();
        // With no apps, the activity finishes and the adapter is never created.
        if (appMemories.isEmpty()) {
            finish();
        } else {
            // The flash plays five times on the first visit only, and the single-process store
            // records that visit.
            if (!MMKVStorage.getSingleProcess(this, "optimizer_power_boost_detail_ui").getBoolean("PREF_KEY_FIRST_COME_IN_POWER_BOOST_DETAIL", false)) {
                boostButton.setRepeatCount(5);
                boostButton.startFlash();
                MMKVStorage.getSingleProcess(this, "optimizer_power_boost_detail_ui").putBoolean("PREF_KEY_FIRST_COME_IN_POWER_BOOST_DETAIL", true);
            }

            adapter = new ItemAdapter2<>(buildItems());
            adapter.getAnimationConfig().setDuration(370).setEnabled(true).setInterpolator(new BounceInterpolator());
            appRecyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(PowerBoostDetailsActivity.this));
            // Every touch calls setSelectable(false) on the adapter; returning false lets the
            // RecyclerView still handle the event, so scrolling works.
            appRecyclerView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    adapter.setSelectable(false);
                    return false;
                }
            });
            appRecyclerView.setAdapter(adapter);
            bottomContainer.setVisibility(View.VISIBLE);
            boostButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The selected packages are gathered here only for the count in the analytics
                    // event; startBoost collects them again.
                    List<String> packageNames = new ArrayList<>();
                    List<ItemStateListener> items = adapter.getCurrentItems();
                    for (ItemStateListener groupItem : items) {
                        BoostGroupItem group = (BoostGroupItem) groupItem;
                        List<BoostAppItem> appItems = group.getItems();
                        for (BoostAppItem appItem : appItems) {
                            if (appItem.isSelected()) {
                                packageNames.add(appItem.packageName);
                            }
                        }
                    }
                    Analytics.logEvent("PowerBoost_DetailPage_BtnBoost_Clicked", new String[]{"AppNum", String.valueOf(packageNames.size())});

                    // This check uses AccessibilityPermissionDialogManager, while checkPermissions
                    // tests PermissionUtils.isAccessibilityEnabled.
                    if (AccessibilityPermissionDialogManager.getInstance().hasAccessibilityPermission() && OverlayPermission.isGranted()) {
                        startBoost();
                    } else {
                        checkPermissions();
                    }
                }
            });
            // Must run after the adapter is set, because updateCountAndBoostButton reads its
            // current items.
            cleanedSize = 0;
            updateCountAndBoostButton();
            // A remote-config flag shows the brand view and logs that it was seen.
            if (RemoteConfig.getBooleanVariation("topic-78dwpog9d", "if_brand_exposure", false)) {
                findViewById(R.id.bq3).setVisibility(View.VISIBLE);
                Analytics.logEvent("MaxSymbol_Viewed", new String[]{"Location", "DetailPage"});
                AnalyticsTopicLogger.logTopicEvent("topic-78dwpog9d", "max_brand_show");
            }

        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String from = intent.getStringExtra("INTENT_EXTRA_ENTER_DETAIL_FROM");
        // Only the relaunch from a permission grant carries "SELF"; any other new intent is
        // ignored here.
        if ("SELF".equals(from)) {
            if (AccessibilityPermissionDialogManager.getInstance().hasAccessibilityPermission() && OverlayPermission.isGranted()) {
                startBoost();
            } else {
                checkPermissions();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isConsumed = false;
        if (item.getItemId() == android.R.id.home) {
            finish();
            isConsumed = true;
        }
        return isConsumed || super.onOptionsItemSelected(item);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The flag comes from the launching intent, so it applies on every resume of this
        // instance.
        if (getIntent().getBooleanExtra("INTENT_EXTRA_NEED_APPBAR_LAYOUT_ANIMATION", false)) {
            titleLayout.post(new Runnable() {
                @Override
                public void run() {

                    TextView title = (TextView) findViewById(R.id.a2d);
                    ObjectAnimator alpha = ObjectAnimator.ofFloat(title, "alpha", 0f, 1f);
                    alpha.setDuration(200);
                    alpha.start();

                    TextView countText = (TextView) findViewById(R.id.b0n);
                    ObjectAnimator countTextalpha = ObjectAnimator.ofFloat(countText, "alpha", 0f, 1f);
                    countTextalpha.setDuration(200);
                    countTextalpha.start();

                    // Posting to titleLayout waits for layout, so the container's height is known;
                    // it slides up from half its height to 0 over 200 ms.
                    ObjectAnimator translationY = ObjectAnimator.ofFloat(bottomContainer, "translationY", bottomContainer.getHeight() / 2, 0);
                    translationY.setDuration(200);
                    translationY.start();
                }
            });
        } else {
            findViewById(R.id.a2d).setAlpha(1f);
            findViewById(R.id.b0n).setAlpha(1f);
        }

        // The null guard covers a resume before appMemories is set.
        Analytics.logEvent("PowerBoost_DetailPage_Viewed",
                new String[]{"AppNum", String.valueOf(appMemories != null ? appMemories.size() : 0)});
    }

    /**
     * Does nothing while apps remain; finishCode is passed to finishWithMessage unchanged.
     */
    public void finishIfEmpty(int finishCode) {
        if (appMemories.isEmpty()) {
            finishWithMessage(finishCode);
        }
    }


    /**
     * Hides the list chrome, tints the root with the accent color and shows the result pane with
     * finishCode as its number.
     */
    public void showResult(int finishCode) {
        appBarLayout.setVisibility(View.INVISIBLE);
        boostButton.setVisibility(View.INVISIBLE);
        toolbar.setVisibility(View.INVISIBLE);

        rootView.setBackgroundColor(ThemeColors.getAccentColor());

        View verticesPane = findViewById(R.id.ra);
        verticesPane.setVisibility(View.VISIBLE);
        TextView tvPercent = (TextView) verticesPane.findViewById(R.id.r5);
        tvPercent.setText(String.valueOf(finishCode));
        TextView tvMemorySaved = (TextView) verticesPane.findViewById(R.id.b7i);
        // The singular string is used only when finishCode is 1.
        tvMemorySaved.setText(finishCode == 1 ? getString(R.string.a5i) : getString(R.string.a5j));
    }

    public void finishWithMessage(int finishCode) {
        // A code of 1 uses the singular text; any other value is formatted into the plural text.
        final String message = finishCode == 1 ? getString(R.string.d1) :
                getString(R.string.d2, finishCode);
        String openTip = getString(R.string.f2);
        // The done page is opened before finish, so it replaces this activity on screen.
        DialogHelper.startDonePage(PowerBoostDetailsActivity.this,
                "PowerBoost", getString(R.string.a1l), openTip, message);
        finish();
    }

    /**
     * Builds new items from the current appMemories, so earlier choices are replaced by the
     * selection the new items carry.
     */
    public void refreshAdapter() {
        adapter.setItems(buildItems());
        updateCountAndBoostButton();
    }

    /**
     * Updates the singular or plural label and the count, then enables the boost button only if at
     * least one item is selected.
     */
    public void updateCountAndBoostButton() {
        TextView textView = (TextView) findViewById(R.id.b0n);
        boolean hasSelected = false;

        if (appMemories.isEmpty()) {
            textView.setText(getString(R.string.vd));
            countText.setText(String.valueOf(0));
        } else {
            textView.setText(appMemories.size() == 1 ? getString(R.string.vc) :
                    getString(R.string.vd));
            countText.setText(String.valueOf(appMemories.size()));
        }

        // Needs a non-null adapter, so this method can run only after onCreate has built one.
        List<ItemStateListener> items = adapter.getCurrentItems();

        for (ItemStateListener groupItem : items) {
            BoostGroupItem group = (BoostGroupItem) groupItem;
            List<BoostAppItem> appItems = group.getItems();
            for (BoostAppItem appItem : appItems) {
                if (appItem.isSelected()) {
                    hasSelected = true;
                }
            }
        }
        if (hasSelected) {
            boostButton.setBackgroundResource(ThemeColors.getThemeResourceId(this, R.attr.bz));
            boostButton.setClickable(true);
        } else {
            boostButton.setBackgroundResource(R.drawable.t7);
            boostButton.setClickable(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result from PermissionAlertActivity is handled; both permissions must hold, or
        // the page closes.
        if (requestCode == 1) {
            if (!PermissionUtils.isAccessibilityEnabled() || !OverlayPermission.isGranted()) {
                finish();
            } else {
                // Relaunches with "SELF" so onNewIntent starts the boost, and logs a grant event
                // for both the accessibility and the overlay permission.
                startActivity(new Intent(this, PowerBoostDetailsActivity.class).putExtra("INTENT_EXTRA_ENTER_DETAIL_FROM", "SELF").addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                Analytics.logEvent("Acc_Float_Permission_Grant_Success", new String[]{"which", "acc" + (RemoteConfig.getBooleanVariation("topic-76t2s20em", "perm_alert_new_style", false) ? "_New" : "")});
                Analytics.logEvent("Acc_Float_Permission_Grant_Success", new String[]{"which", "float" + (RemoteConfig.getBooleanVariation("topic-76t2s20em", "perm_alert_new_style", false) ? "_New" : "")});
                AnalyticsTopicLogger.logTopicEvent("topic-76t2s20em", "acc_float_alert_success");
            }
        }
    }

    /**
     * Splits appMemories with BrowsingAppFilter and returns a single group, or an empty list when
     * there are no apps.
     */
    private List<BaseRecyclerItem> buildItems() {
        List<BaseRecyclerItem> list = new ArrayList<>();
        if (appMemories != null && !appMemories.isEmpty()) {
            List<HSAppMemory> keepList = new ArrayList<>();
            List<HSAppMemory> cleanList = new ArrayList<>();
            BrowsingAppFilter appFilter = new BrowsingAppFilter();
            for (HSAppMemory memory : appMemories) {
                // Apps the filter keeps go to keepList and all others to cleanList.
                if (appFilter.shouldKeepApp(memory, true)) {
                    keepList.add(memory);
                } else {
                    cleanList.add(memory);
                }
            }
            BoostGroupItem boostGroupItem = new BoostGroupItem(this);
            for (HSAppMemory appMemory : cleanList) {
                // Apps from cleanList come first in the group and are built with true as the last
                // argument.
                BoostAppItem boostAppItem = new BoostAppItem(this, appMemory.getPackageName(), appMemory.getSize(), true);
                boostGroupItem.addItem(boostAppItem);
                boostAppItem.setGroup(boostGroupItem);
            }
            for (HSAppMemory appMemory : keepList) {
                // Kept apps follow, built with false; each item is linked back to its group after
                // it is added.
                BoostAppItem boostAppItem = new BoostAppItem(this, appMemory.getPackageName(), appMemory.getSize(), false);
                boostGroupItem.addItem(boostAppItem);
                boostAppItem.setGroup(boostGroupItem);
            }
            list.add(boostGroupItem);
        }
        return list;
    }
}
