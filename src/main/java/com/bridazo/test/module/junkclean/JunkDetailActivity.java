/*
 * Shows the results of a junk scan as a tree of categories and lets the user choose entries and
 * start cleaning them. onCreate reads the shared JunkScanner2 result into the flat, ordered
 * junkWrappers list and sums totalSize. It then builds the category tree from that list and hands
 * it to an adapter whose data observer keeps the clean button's label and state in step with the
 * selected size. On Oreo or later without usage-stats access, a placeholder system category is
 * shown. Granting permissions returns through onActivityResult with request code 1, which starts a
 * scan that animates totalSize upward. junkWrappers, totalSize, fakeSize and fakeSystemCategory
 * are shared by all these paths.
 */
package com.bridazo.test.module.junkclean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.tormerio.device.clean.junk.cache.app.nonsys.junk.HSAppJunkCache;
import com.tormerio.device.clean.junk.cache.app.sys.HSAppSysCache;
import com.tormerio.device.clean.junk.cache.nonapp.pathrule.HSPathFileCache;
import com.tormerio.device.clean.memory.HSAppMemory;
import com.drabevik.max.cleaner.booster.AccessibilityPermissionDialogManager;
import com.drabevik.max.cleaner.booster.AnalyticsLogger;
import com.drabevik.max.cleaner.booster.AutopilotConfig;
import com.drabevik.max.cleaner.booster.AutopilotLogger;
import com.drabevik.max.cleaner.booster.BaseItem2;
import com.drabevik.max.cleaner.booster.BounceInterpolator;
import com.drabevik.max.cleaner.booster.CallbackHandlers;
import com.drabevik.max.cleaner.booster.CleanPrefs;
import com.drabevik.max.cleaner.booster.CleanServiceWaiter;
import com.drabevik.max.cleaner.booster.DimensionUtils;
import com.drabevik.max.cleaner.booster.FileSizeFormatter;
import com.drabevik.max.cleaner.booster.HiddenJunkAlertDialog;
import com.drabevik.max.cleaner.booster.ItemAdapter2;
import com.drabevik.max.cleaner.booster.ItemAnimator;
import com.drabevik.max.cleaner.booster.JunkCategory;
import com.drabevik.max.cleaner.booster.JunkCategoryItem;
import com.drabevik.max.cleaner.booster.JunkCleanDialog;
import com.drabevik.max.cleaner.booster.JunkCleanPrefs;
import com.drabevik.max.cleaner.booster.JunkCleanUtils;
import com.drabevik.max.cleaner.booster.JunkDetailItem;
import com.drabevik.max.cleaner.booster.JunkResult;
import com.drabevik.max.cleaner.booster.JunkScanner2;
import com.drabevik.max.cleaner.booster.JunkWrapperCallback;
import com.drabevik.max.cleaner.booster.LongEvaluator;
import com.drabevik.max.cleaner.booster.Logger;
import com.drabevik.max.cleaner.booster.OverlayPermission;
import com.drabevik.max.cleaner.booster.PermissionAlertHelper;
import com.drabevik.max.cleaner.booster.PermissionRequestController;
import com.drabevik.max.cleaner.booster.PermissionUtils;
import com.drabevik.max.cleaner.booster.DialogHelper;
import com.drabevik.max.cleaner.booster.R;
import com.drabevik.max.cleaner.booster.ReadyCondition;
import com.drabevik.max.cleaner.booster.StatusBarUtils;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.junkclean.model.AdJunkWrapper;
import com.bridazo.test.module.junkclean.model.AppJunkWrapper;
import com.bridazo.test.module.junkclean.model.JunkWrapper;
import com.bridazo.test.module.junkclean.model.MemoryJunkWrapper;
import com.bridazo.test.module.junkclean.model.SystemJunkWrapper;
import com.bridazo.test.view.FlashButton;
import com.bridazo.test.view.TouchableRecycleView;

import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The category tree is rebuilt from junkWrappers whenever updateCategories runs, so junkWrappers
 * is the single source of truth and the adapter items are disposable views of it.
 */
public class JunkDetailActivity extends HSAppCompatActivity {
    /**
     * Kept in a field so onDestroy can detach it from the JunkScanner2 singleton, which otherwise
     * keeps a reference to this activity after it is gone.
     */
    private JunkScanner2.ScanListener junkScanListener;
    /**
     * Entries are appended in group order by loadJunkWrappers, removed by the item remove
     * listeners, and passed whole as a parcelable extra to JunkCleanActivity or to
     * JunkCleanDialog.
     */
    private ArrayList<JunkWrapper> junkWrappers = new ArrayList<>();

    private TouchableRecycleView junkList;
    private TextView sizeText, subtitleText;
    private TextView sizeUnitText, statusText;
    private FlashButton cleanButton;
    private AppCompatImageView junkIcon;
    private Toolbar toolbar;
    private AppBarLayout appBar;
    private View contentContainer;
    private ValueAnimator sizeAnimator;

    /**
     * Set on the first touch of the list so scroll animations are switched off only once.
     */
    private boolean userTouched;

    private ItemAdapter2<BaseItem2> adapter;
    private RecyclerView.AdapterDataObserver dataObserver;

    /**
     * Sum of all wrapper sizes from loadJunkWrappers, later raised by the system-junk scan
     * animation; it drives the size text and the colors of the app bar, toolbar and status bar.
     */
    private long totalSize;

    /**
     * Static, so its value is shared by every instance and outlives this activity; it is read and
     * written only through isFakeMode and setFakeMode.
     */
    private static boolean fakeMode = true;

    /**
     * Intent extra keys that carry the scanned system-junk size and whether the placeholder item
     * was checked to JunkCleanActivity.
     */
    public static String extraFakeSize = "EXTRA_FAKE_SIZE";
    public static String extraFakeMarked = "EXTRA_FAKE_MARKED";

    /**
     * Stays 0 until a scan result arrives in observeJunkScan; the data observer adds it to the
     * selected size only while the placeholder item has check state 2.
     */
    private long fakeSize;

    /**
     * Null unless setupFakeJunkCategory ran on Oreo or later without usage-stats permission;
     * observeJunkScan and restartDetail are reachable only through this category, so they use it
     * without a null check.
     */
    private JunkCategory fakeSystemCategory;

    /**
     * Ends the page through the shared done screen. With showJunkSize true, the subtitle shows the
     * last cleaned size from CleanPrefs; otherwise it is a single space, so the subtitle slot is
     * never empty.
     */
    private void finishWithSummary(boolean showJunkSize) {
        String subtitle;
        if (showJunkSize) {
            long sizeCleaned = CleanPrefs.getLastCleanJunkSize();
            FileSizeFormatter sizeFormatter = new FileSizeFormatter(sizeCleaned);
            subtitle = getString(R.string.v4, sizeFormatter.sizeWithUnit);
        } else {
            subtitle = " ";
        }
        // Marks the clean as done before the done page opens and this activity finishes.
        JunkCleanUtils.markJunkCleanDone();
        DialogHelper.startDonePage(this, "JunkClean", getString(R.string.hm), getString(R.string.a08), subtitle);
        finish();
    }

    public static boolean isFakeMode() {
        return fakeMode;
    }

    /**
     * Creates a one-item system-junk category that cannot be selected until a scan fills it in.
     * Both the category and its single item get a listener that sends the user to the permission
     * page.
     */
    private void setupFakeJunkCategory() {
        // Only on Oreo or later without usage-stats access; in every other case fakeSystemCategory
        // stays null and buildCategories never shows it.
        if (PermissionAlertHelper.isOreoOrNewer() && !PermissionUtils.hasUsageStatsPermission()) {
            fakeSystemCategory = new JunkCategory("CATEGORY_FAKE_SYSTEM_JUNK");
            JunkCategoryItem fakeSystemJunkItem = new JunkCategoryItem(JunkDetailActivity.this, "CATEGORY_FAKE_SYSTEM_JUNK");

            fakeSystemCategory.addSubItem(fakeSystemJunkItem);
            fakeSystemJunkItem.setCategory(fakeSystemCategory);
            fakeSystemCategory.setFake(true);
            // Kept unselectable until the scan's size animation ends or restartDetail runs, both
            // of which set it back to selectable.
            fakeSystemCategory.setSelectable(false);
            fakeSystemCategory.setSelectionListener(new ReadyCondition() {
                @Override
                public boolean isReady() {
                    // If any of usage stats, accessibility or overlay is missing, this opens
                    // PermissionAlertActivity with request code 1 so onActivityResult can start
                    // the scan once all three are granted; this path returns false.
                    if (!PermissionUtils.hasUsageStatsPermission()
                            || !PermissionUtils.isAccessibilityEnabled() || !OverlayPermission.isGranted()) {
                        Intent i = new Intent(JunkDetailActivity.this, PermissionAlertActivity.class);
                        i.putExtra("EXTRA_FROM_ACTIVITY", "detail");
                        i.putExtra("INTENT_EXTRA_REQUEST_PERMISSION", 7);
                        i.putExtra("INTENT_EXTRA_TITLE", getString(R.string.aqm, getString(R.string.co)));
                        startActivityForResult(i, 1);
                        // Passing 0 for both animations turns off the transition, so the
                        // permission page appears in place.
                        overridePendingTransition(0, 0);
                    } else if (!PermissionUtils.hasUsageStatsPermission()) {
                        showDialog(new HiddenJunkAlertDialog(JunkDetailActivity.this, new CleanServiceWaiter.ServiceWaitCallback() {
                            @Override
                            public void onTimeout() {
                                Logger.d("JunkDetailActivity", "onGaveUp1");
                            }

                            @Override
                            public void onReady() {
                                // Rebuilds the list and brings this page back to the top once the
                                // cleaning service reports it is ready.
                                restartDetail();
                            }
                        }));
                        return true;
                    }
                    return false;
                }
            });

            // The same permission check as the category listener, so tapping either the category
            // or its single item starts the same flow.
            fakeSystemJunkItem.setSelectionListener(new ReadyCondition() {
                @Override
                public boolean isReady() {
                    if (!PermissionUtils.hasUsageStatsPermission()
                            || !PermissionUtils.isAccessibilityEnabled() || !OverlayPermission.isGranted()) {
                        Intent i = new Intent(JunkDetailActivity.this, PermissionAlertActivity.class);
                        i.putExtra("EXTRA_FROM_ACTIVITY", "detail");
                        i.putExtra("INTENT_EXTRA_TITLE", getString(R.string.aqm, getString(R.string.co)));
                        i.putExtra("INTENT_EXTRA_REQUEST_PERMISSION", 7);
                        startActivityForResult(i, 1);
                        overridePendingTransition(0, 0);
                    } else if (!PermissionUtils.hasUsageStatsPermission()) {
                        showDialog(new HiddenJunkAlertDialog(JunkDetailActivity.this, new CleanServiceWaiter.ServiceWaitCallback() {
                            @Override
                            public void onTimeout() {
                                Logger.d("JunkDetailActivity", "onGaveUp2");
                            }

                            @Override
                            public void onReady() {
                                restartDetail();
                            }
                        }));
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Runs the system-junk scan after permissions are granted and animates the header size upward
     * by the scanned amount. It must only be called when fakeSystemCategory is non-null, because
     * the end listener uses it directly.
     */
    private void observeJunkScan() {
        // Empties the shared result before a new scan; junkWrappers already holds its own
        // wrappers, so the list shown does not depend on the cleared result.
        JunkScanner2.getInstance().getJunkResult().clear();

        junkScanListener = new JunkScanner2.ScanListener() {
            // Captured when the listener is created, so the animation starts from the size shown
            // at that moment. For example, 50 MB shown and 20 MB of system junk found animates
            // from 50 MB to 70 MB.
            long startSize = totalSize;

            @Override
            public void onProgress(JunkScanner2.ScanProgress progress) {

            }

            @Override
            public void onResult(final JunkResult result) {
                // Remembered so the data observer and the clean button can count this size, which
                // has no wrapper in junkWrappers.
                fakeSize = result.getScanResult().systemJunkSize;

                // LongEvaluator is used because totalSize is a long; a float animator would lose
                // precision on large byte counts.
                sizeAnimator = ValueAnimator.ofObject(new LongEvaluator(), startSize, startSize + result.getScanResult().systemJunkSize);
                sizeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        totalSize = (long) animation.getAnimatedValue();
                        // Runs every frame and also rebuilds the category tree through
                        // updateCategories, not only the header text.
                        refreshSizeViews();
                    }
                });
                sizeAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // After the count-up, the placeholder becomes selectable and stops showing
                        // as scanning, and its single item (index 0, the only sub-item added in
                        // setupFakeJunkCategory) takes the scanned size.
                        fakeSystemCategory.setSelectable(true);
                        fakeSystemCategory.setScanning(false);

                        fakeSystemCategory.getSubItems().get(0).setTotalSize(result.getScanResult().systemJunkSize);

                        adapter.notifyDataSetChanged();
                    }
                });
                sizeAnimator.setDuration(1000);
                sizeAnimator.start();
            }
        };
        // Stored in junkScanListener so onDestroy can remove it if the activity closes mid-scan.
        JunkScanner2.getInstance().startScan(junkScanListener);
    }

    /**
     * Flattens the shared scan result into junkWrappers in a fixed group order: system caches,
     * memory items, path-file caches merged by name, app caches for which p() is true merged by
     * package and label, then the rest merged by label. Each group is sorted largest first, and
     * totalSize is the sum of the whole list. Sorting changes the order of the result's own lists
     * in place.
     */
    private void loadJunkWrappers() {
        JunkResult scanCache = JunkScanner2.getInstance().getJunkResult();

        Collections.sort(scanCache.getSysCaches(), new Comparator<HSAppSysCache>() {
            @Override
            public int compare(HSAppSysCache o1, HSAppSysCache o2) {
                // Arguments are swapped (o2 before o1), which gives descending size order.
                return CallbackHandlers.compare(o2.getSize(), o1.getSize());
            }
        });
        for (HSAppSysCache cache : scanCache.getSysCaches()) {
            junkWrappers.add(new SystemJunkWrapper(cache));
        }

        Collections.sort(scanCache.getMemoryItems(), new Comparator<HSAppMemory>() {
            @Override
            public int compare(HSAppMemory o1, HSAppMemory o2) {
                return CallbackHandlers.compare(o2.getSize(), o1.getSize());
            }
        });
        for (HSAppMemory item : scanCache.getMemoryItems()) {
            junkWrappers.add(new MemoryJunkWrapper(item));
        }

        List<AdJunkWrapper> adJunkWrappers = new ArrayList<>();
        // Path-file caches whose wrapper names match are folded into one wrapper. For example,
        // three caches named A, B, A give two wrappers: A holding two caches and B holding one.
        for (HSPathFileCache cache : scanCache.getPathFileCaches()) {
            AdJunkWrapper wrapper = new AdJunkWrapper(cache);
            boolean found = false;
            for (AdJunkWrapper existedWrapper : adJunkWrappers) {
                if (existedWrapper.getName().equals(wrapper.getName())) {
                    // The first wrapper with a matching name takes the cache and the search stops,
                    // so each name appears once in adJunkWrappers.
                    existedWrapper.addCacheIfSameName(cache);
                    found = true;
                    break;
                }
            }

            if (!found) {
                adJunkWrappers.add(wrapper);
            }
        }
        Collections.sort(adJunkWrappers, new Comparator<AdJunkWrapper>() {
            @Override
            public int compare(AdJunkWrapper o1, AdJunkWrapper o2) {
                return CallbackHandlers.compare(o2.getSize(), o1.getSize());
            }
        });
        // Sorted after merging so each merged wrapper is placed by its combined size.
        junkWrappers.addAll(adJunkWrappers);

        List<AppJunkWrapper> appCaches = new ArrayList<>();
        List<AppJunkWrapper> residualCaches = new ArrayList<>();
        for (HSAppJunkCache cache : scanCache.getAppJunkCaches()) {
            boolean found = false;
            // Splits app caches on p(); the true branch matches on both package name and label,
            // the other branch on label only.
            if (cache.p()) {
                for (AppJunkWrapper appCache : appCaches) {
                    // TextUtils.equals treats two nulls as equal and a single null as unequal, so
                    // a null package or label does not throw here.
                    if (appCache != null && TextUtils.equals(appCache.getPackageName(), cache.getPackageName()) && TextUtils.equals(appCache.getLabel(), cache.q())) {
                        appCache.addCache(cache);
                        found = true;
                        break;
                    }
                }

                if (!found) {
                    appCaches.add(new AppJunkWrapper(cache));
                }
            } else {
                for (AppJunkWrapper appCache : residualCaches) {
                    if (appCache != null && appCache.getLabel().equals(cache.q())) {
                        appCache.addCache(cache);
                        found = true;
                        break;
                    }
                }

                if (!found) {
                    residualCaches.add(new AppJunkWrapper(cache));
                }
            }
        }

        Collections.sort(appCaches, new Comparator<AppJunkWrapper>() {
            @Override
            public int compare(AppJunkWrapper o1, AppJunkWrapper o2) {
                // A null wrapper counts as size 0 and sinks to the end of the descending order.
                long size1 = o1 == null ? 0 : o1.getSize();
                long size2 = o2 == null ? 0 : o2.getSize();
                return CallbackHandlers.compare(size2, size1);
            }
        });
        junkWrappers.addAll(appCaches);

        Collections.sort(residualCaches, new Comparator<AppJunkWrapper>() {
            @Override
            public int compare(AppJunkWrapper o1, AppJunkWrapper o2) {
                long size1 = o1 == null ? 0 : o1.getSize();
                long size2 = o2 == null ? 0 : o2.getSize();
                return CallbackHandlers.compare(size2, size1);
            }
        });
        junkWrappers.addAll(residualCaches);

        // Computed only after every group has been appended, so the header starts from the full
        // sum.
        totalSize = JunkCleanUtils.sumTotalSize(junkWrappers);

        // Called once per page open, before the user can reach the done page that follows a clean.
        DialogHelper.preloadAd("JunkClean");
    }

    /**
     * Makes the placeholder selectable, rebuilds the tree, then relaunches this activity with
     * CLEAR_TOP and SINGLE_TOP, which targets the existing instance on top of the task instead of
     * stacking a second copy.
     */
    private void restartDetail() {
        fakeSystemCategory.setSelectable(true);
        updateCategories();
        Intent resetIntent = new Intent(JunkDetailActivity.this, JunkDetailActivity.class);
        resetIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(resetIntent);
    }

    /**
     * Looks up every view used elsewhere, so it must run after setContentView and before any
     * method that touches sizeText, appBar or cleanButton.
     */
    private void initViews() {
        toolbar = findViewById(com.drabevik.max.cleaner.booster.R.id.toolbar);

        toolbar.setTitleTextColor(getResources().getColor(com.drabevik.max.cleaner.booster.R.color.pz));
        toolbar.setTitle(getString(com.drabevik.max.cleaner.booster.R.string.hm));

        VectorDrawableCompat arrowDrawable = VectorDrawableCompat.create(getResources(), com.drabevik.max.cleaner.booster.R.drawable.ix, null);
        // SRC_ATOP tints the back arrow with the title color, keeping the arrow's shape.
        arrowDrawable.setColorFilter(getResources().getColor(com.drabevik.max.cleaner.booster.R.color.pz), PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(arrowDrawable);

        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here only because setSupportActionBar ran on the line
        // before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        junkList = findViewById(R.id.awa);
        statusText = findViewById(R.id.aoj);
        sizeText = findViewById(R.id.aok);
        sizeUnitText = findViewById(R.id.aol);
        junkIcon = findViewById(R.id.ae5);
        cleanButton = findViewById(R.id.r6);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Removing the state list animator on API 21 and later drops the default press
            // elevation, which would otherwise fight the button's own flash animation.
            cleanButton.setStateListAnimator(null);
        }

        appBar = findViewById(R.id.dn);
        contentContainer = findViewById(R.id.ae2);

        subtitleText = findViewById(R.id.aqv);
        subtitleText.setText(
                getString(R.string.bi, getString(R.string.adc)));
    }

    /**
     * Builds a fresh category tree from junkWrappers on each call; nothing from an earlier tree is
     * reused. Top-level order is system (or the placeholder), residual, app, ad, memory, and a
     * category is added only when it has sub-items.
     */
    private List<BaseItem2> buildCategories() {
        List<BaseItem2> items = new ArrayList<>();

        JunkCategory systemJunkCategory = new JunkCategory("CATEGORY_SYSTEM_JUNK");
        JunkCategoryItem systemCacheCategory = new JunkCategoryItem(JunkDetailActivity.this, "CATEGORY_SYSTEM_JUNK");
        JunkCategoryItem apkCategory = new JunkCategoryItem(JunkDetailActivity.this, "CATEGORY_APK_JUNK");
        // On Marshmallow or later with accessibility or overlay missing, the system category and
        // its cache item get listeners that open the permission page; once both are granted, a
        // rebuild omits the listeners.
        if (JunkCleanUtils.isMarshmallowOrLater()
                && (!AccessibilityPermissionDialogManager.getInstance().hasAccessibilityPermission()
                || !OverlayPermission.isGranted())) {
            systemJunkCategory.setSelectionListener(new ReadyCondition() {
                @Override
                public boolean isReady() {
                    if (!AccessibilityPermissionDialogManager.getInstance().hasAccessibilityPermission()
                            || !OverlayPermission.isGranted()) {
                        Intent i = new Intent(JunkDetailActivity.this, PermissionAlertActivity.class);
                        i.putExtra("EXTRA_FROM_ACTIVITY", "detail");
                        i.putExtra("INTENT_EXTRA_TITLE", getString(R.string.aqm, getString(R.string.co)));
                        i.putExtra("INTENT_EXTRA_REQUEST_PERMISSION", 7);
                        startActivityForResult(i, 1);
                        overridePendingTransition(0, 0);
                        // Returns true after opening the permission page; when both permissions
                        // are present it returns false.
                        return true;
                    }
                    return false;
                }
            });

            systemCacheCategory.setSelectionListener(new ReadyCondition() {
                @Override
                public boolean isReady() {
                    if (!AccessibilityPermissionDialogManager.getInstance().hasAccessibilityPermission()
                            || !OverlayPermission.isGranted()) {
                        Intent i = new Intent(JunkDetailActivity.this, PermissionAlertActivity.class);
                        i.putExtra("EXTRA_FROM_ACTIVITY", "detail");
                        i.putExtra("INTENT_EXTRA_TITLE", getString(R.string.aqm, getString(R.string.co)));
                        i.putExtra("INTENT_EXTRA_REQUEST_PERMISSION", 7);
                        startActivityForResult(i, 1);
                        overridePendingTransition(0, 0);
                        return true;
                    }
                    return false;
                }
            });
        }

        JunkCategory appJunkCategory = new JunkCategory("CATEGORY_APP_JUNK");
        JunkCategory adJunkCategory = new JunkCategory("CATEGORY_AD_JUNK");
        JunkCategory memoryJunkCategory = new JunkCategory("CATEGORY_MEMORY_JUNK");
        JunkCategory residualJunkCategory = new JunkCategory("CATEGORY_RESIDUAL_JUNK");

        for (JunkWrapper cache : junkWrappers) {
            if (cache != null) {
                switch (cache.getType()) {
                    case "SYSTEM_JUNK":
                        if (JunkCleanUtils.isMarshmallowOrLater()
                                && !AccessibilityPermissionDialogManager.getInstance().hasAccessibilityPermission()) {
                            // Each rebuild clears the selection of system junk while accessibility
                            // is missing, so sumSelectedSize leaves it out and the user cannot
                            // reselect it until the permission is granted.
                            cache.setSelected(false);
                        }

                        JunkDetailItem junkDetailItem = new JunkDetailItem(JunkDetailActivity.this, cache);
                        // The remove callback deletes the wrapper from the shared list, so the
                        // next rebuild and the next selected-size sum no longer see it.
                        junkDetailItem.setRemoveListener(new JunkWrapperCallback() {
                            @Override
                            public void onJunkWrapper(JunkWrapper item) {
                                junkWrappers.remove(item);
                            }
                        });
                        if (JunkCleanUtils.isMarshmallowOrLater()
                                && (!AccessibilityPermissionDialogManager.getInstance().hasAccessibilityPermission()
                                || !OverlayPermission.isGranted())) {
                            junkDetailItem.setSelectionListener(new ReadyCondition() {
                                @Override
                                public boolean isReady() {
                                    if (!AccessibilityPermissionDialogManager.getInstance().hasAccessibilityPermission()
                                            || !OverlayPermission.isGranted()) {
                                        Intent i = new Intent(JunkDetailActivity.this, PermissionAlertActivity.class);
                                        i.putExtra("EXTRA_FROM_ACTIVITY", "detail");
                                        i.putExtra("INTENT_EXTRA_TITLE", getString(R.string.aqm, getString(R.string.co)));
                                        i.putExtra("INTENT_EXTRA_REQUEST_PERMISSION", 7);
                                        startActivityForResult(i, 1);
                                        overridePendingTransition(0, 0);
                                        return true;
                                    }
                                    return false;
                                }
                            });
                        }
                        systemCacheCategory.addSubItem(junkDetailItem);
                        junkDetailItem.setCategory(systemCacheCategory);
                        break;
                    case "APP_JUNK":
                        // The cast holds because the "APP_JUNK" type string goes with
                        // AppJunkWrapper entries.
                        AppJunkWrapper appJunkCache = (AppJunkWrapper) cache;
                        if (appJunkCache.isSystemApp()) {
                            boolean added = false;
                            // Groups system-app wrappers under one item per package.
                            // loadJunkWrappers merges by package and label, so one package with
                            // two labels arrives as two wrappers here and ends up as two detail
                            // items under a single package item.
                            for (JunkCategoryItem appCacheCategory : appJunkCategory.getSubItems()) {
                                if (TextUtils.equals(appCacheCategory.getWrapper().getPackageName(), cache.getPackageName())) {
                                    added = true;
                                    JunkDetailItem appCacheDetail = new JunkDetailItem(JunkDetailActivity.this, cache);
                                    appCacheCategory.addSubItem(appCacheDetail);
                                    appCacheDetail.setCategory(appCacheCategory);
                                    appCacheDetail.setRemoveListener(new JunkWrapperCallback() {
                                        @Override
                                        public void onJunkWrapper(JunkWrapper item) {
                                            junkWrappers.remove(item);
                                        }
                                    });
                                }
                            }
                            if (!added) {
                                // The first wrapper for a package creates the package item and
                                // also becomes its first detail item.
                                JunkCategoryItem appCacheCategory = new JunkCategoryItem(JunkDetailActivity.this, "CATEGORY_CACHE_JUNK");
                                appCacheCategory.setWrapper(cache);
                                appJunkCategory.addSubItem(appCacheCategory);
                                appCacheCategory.setCategory(appJunkCategory);
                                JunkDetailItem appCacheDetail = new JunkDetailItem(JunkDetailActivity.this, cache);
                                appCacheCategory.addSubItem(appCacheDetail);
                                appCacheDetail.setCategory(appCacheCategory);
                                appCacheDetail.setRemoveListener(new JunkWrapperCallback() {
                                    @Override
                                    public void onJunkWrapper(JunkWrapper item) {
                                        junkWrappers.remove(item);
                                    }
                                });
                            }
                        } else {
                            // Each residual wrapper gets its own item; there is no grouping at
                            // this level because loadJunkWrappers already merged residual caches
                            // by label.
                            JunkCategoryItem residualCacheCategory = new JunkCategoryItem(JunkDetailActivity.this, "CATEGORY_RESIDUAL_JUNK");
                            residualCacheCategory.setWrapper(cache);
                            residualJunkCategory.addSubItem(residualCacheCategory);
                            residualCacheCategory.setCategory(residualJunkCategory);
                            residualCacheCategory.setRemoveListener(new JunkWrapperCallback() {
                                @Override
                                public void onJunkWrapper(JunkWrapper item) {
                                    junkWrappers.remove(item);
                                }
                            });
                        }
                        break;
                    case "AD_JUNK":
                        JunkCategoryItem adCacheCategory = new JunkCategoryItem(JunkDetailActivity.this, "CATEGORY_AD_JUNK");
                        adCacheCategory.setWrapper(cache);
                        adJunkCategory.addSubItem(adCacheCategory);
                        adCacheCategory.setCategory(adJunkCategory);
                        adCacheCategory.setRemoveListener(new JunkWrapperCallback() {
                            @Override
                            public void onJunkWrapper(JunkWrapper item) {
                                junkWrappers.remove(item);
                            }
                        });
                        break;
                    case "MEMORY_JUNK":
                        JunkCategoryItem memoryCacheCategory = new JunkCategoryItem(JunkDetailActivity.this, "CATEGORY_MEMORY_JUNK");
                        memoryCacheCategory.setWrapper(cache);
                        memoryJunkCategory.addSubItem(memoryCacheCategory);
                        memoryCacheCategory.setCategory(memoryJunkCategory);
                        break;
                    case "APK_JUNK":
                        // Reuses the junkDetailItem variable declared in the SYSTEM_JUNK case; a
                        // variable declared in one case is in scope for the rest of the switch,
                        // but it must be assigned again here.
                        junkDetailItem = new JunkDetailItem(JunkDetailActivity.this, cache);
                        apkCategory.addSubItem(junkDetailItem);
                        junkDetailItem.setCategory(apkCategory);
                        break;
                }
            }
        }

        // The system cache and APK items are attached only when they have children, so an empty
        // one never shows as a row.
        if (systemCacheCategory.getSubItems().size() > 0) {
            systemJunkCategory.addSubItem(systemCacheCategory);
            systemCacheCategory.setCategory(systemJunkCategory);
        }
        if (apkCategory.getSubItems().size() > 0) {
            systemJunkCategory.addSubItem(apkCategory);
            apkCategory.setCategory(systemJunkCategory);
        }

        // The placeholder appears only when no real system junk was found and
        // setupFakeJunkCategory created it.
        if (systemJunkCategory.getSubItems().size() > 0) {
            items.add(systemJunkCategory);
        } else if (fakeSystemCategory != null) {
            items.add(fakeSystemCategory);
        }
        if (residualJunkCategory.getSubItems().size() > 0) {
            items.add(residualJunkCategory);
        }
        if (appJunkCategory.getSubItems().size() > 0) {
            items.add(appJunkCategory);
        }
        if (adJunkCategory.getSubItems().size() > 0) {
            items.add(adJunkCategory);
        }
        if (memoryJunkCategory.getSubItems().size() > 0) {
            items.add(memoryJunkCategory);
        }
        return items;
    }

    /**
     * Maps a byte count to a coarse bucket for analytics. Integer division truncates to whole MiB,
     * and each lower bound belongs to its bucket: 10,485,759 bytes is 9 MiB and gives "0-10",
     * while exactly 10 MiB gives "10-30", and 75 MiB gives "70-100".
     */
    private String sizeRangeOf(long size) {
        long sizeMB = size / (1024 * 1024);

        String sizeRange;

        if (sizeMB < 10) {
            sizeRange = "0-10";
        } else if (sizeMB < 30) {
            sizeRange = "10-30";
        } else if (sizeMB < 50) {
            sizeRange = "30-50";
        } else if (sizeMB < 70) {
            sizeRange = "50-70";
        } else if (sizeMB < 100) {
            sizeRange = "70-100";
        } else if (sizeMB < 150) {
            sizeRange = "100-150";
        } else if (sizeMB < 200) {
            sizeRange = "150-200";
        } else {
            sizeRange = "200-";
        }

        return sizeRange;
    }

    public static void setFakeMode(boolean fakeMode) {
        JunkDetailActivity.fakeMode = fakeMode;
    }

    /**
     * Returns a new array in reverse order and leaves the input unchanged; animateClean uses it to
     * play the size colors backwards.
     */
    private Integer[] reverseArray(Integer[] input) {
        Integer[] copy = new Integer[input.length];
        for (int i = 0; i < input.length; i++) {
            copy[i] = input[input.length - i - 1];
        }
        return copy;
    }

    /**
     * Rebuilds the category tree first, then sets the header size and the three background colors
     * from the current totalSize. It must run after onCreate has created the adapter.
     */
    private void refreshSizeViews() {
        updateCategories();
        FileSizeFormatter sizeFormatter = new FileSizeFormatter(totalSize);
        sizeText.setText(sizeFormatter.size);
        sizeUnitText.setText(sizeFormatter.unit);
        appBar.setBackgroundColor(JunkCleanUtils.getSizeColor(totalSize));
        toolbar.setBackgroundColor(JunkCleanUtils.getSizeColor(totalSize));
        StatusBarUtils.setStatusBarColor(JunkDetailActivity.this, JunkCleanUtils.getSizeColor(totalSize));
    }

    /**
     * Shows the finished state; finishWithSummary then closes the page.
     */
    public void showCleanedState() {
        refreshSizeViews();
        cleanButton.setVisibility(View.INVISIBLE);
        appBar.setExpanded(true, false);
        statusText.setText(getString(R.string.va));
        finishWithSummary(true);
    }

    /**
     * Request code 1 is the one every permission-page launch in this class uses. The result code
     * is ignored; the scan starts only when the placeholder exists and usage stats, accessibility
     * and overlay are all granted.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (fakeSystemCategory != null && PermissionUtils.hasUsageStatsPermission() && PermissionUtils.isAccessibilityEnabled() && OverlayPermission.isGranted()) {
                    // Marks the placeholder as scanning and refreshes the list before the scan
                    // starts, so the row changes right away.
                    fakeSystemCategory.setScanning(true);
                    adapter.notifyDataSetChanged();
                    observeJunkScan();
                }
                break;
        }
    }

    /**
     * Order matters: the wrappers and totalSize must exist before the header text is set, the
     * placeholder must exist before buildCategories runs, and the adapter must exist before its
     * observer is registered or any size refresh runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c4);

        // Cleared on every open of this page.
        PermissionAlertHelper.clearFirstJunkScanFlag(this);

        loadJunkWrappers();
        initViews();

        contentContainer.setVisibility(View.INVISIBLE);
        contentContainer.setAlpha(0f);
        // The view tag works as a flag: false during the fade-in and true after it ends, so the
        // app bar listener does not overwrite the content alpha while it is fading in.
        contentContainer.setTag(false);
        // Fades in over 300 ms after a 100 ms delay; the view becomes visible only when the fade
        // starts.
        contentContainer.animate().alpha(1f)
                .setDuration(75 * 4)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        contentContainer.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        contentContainer.setTag(true);
                    }
                })
                .setStartDelay(75 + 25)
                .start();

        FileSizeFormatter sizeFormatter = new FileSizeFormatter(totalSize);
        sizeText.setText(sizeFormatter.size);
        sizeUnitText.setText(sizeFormatter.unit);

        appBar.setBackgroundColor(JunkCleanUtils.getSizeColor(totalSize));
        toolbar.setBackgroundColor(JunkCleanUtils.getSizeColor(totalSize));

        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Maps the collapse offset to a value that is 1 when expanded and 0 before full
                // collapse. With a scroll range of 300 px and the dimension at 50 px, an offset of
                // -100 gives 1 - 1.8 × 100 / 250 = 0.28, and offsets past about 139 px clamp to 0.
                float scrollingProgress = 1 - 1.8f * Math.abs(verticalOffset) / (appBarLayout.getTotalScrollRange() - DimensionUtils.getDimension(R.dimen.ke));

                if (scrollingProgress < 0f) {
                    scrollingProgress = 0f;
                }

                // At progress 0 the size text moves 60 px down and shrinks to 25%, and the unit
                // moves 90 px left; at progress 1 both sit in place at full size.
                float sizeTranslationY = (1 - scrollingProgress) * 60f;
                float unitTranslationX = (scrollingProgress - 1f) * 90f;
                sizeUnitText.setTranslationX(unitTranslationX);
                sizeText.setTranslationY(sizeTranslationY);
                sizeText.setScaleX(0.25f + 0.75f * scrollingProgress);
                sizeText.setScaleY(0.25f + 0.75f * scrollingProgress);
                junkIcon.setTranslationY(sizeTranslationY);

                statusText.setAlpha(scrollingProgress);
                sizeText.setAlpha(scrollingProgress);
                sizeUnitText.setAlpha(scrollingProgress);
                junkIcon.setAlpha(scrollingProgress);

                // Only after the fade-in has ended, as shown by the tag, does scrolling drive the
                // content alpha.
                if (Boolean.TRUE.equals(contentContainer.getTag())) {
                    contentContainer.setAlpha(scrollingProgress);
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // The toolbar gets a 4 dp shadow only when fully collapsed.
                    if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                        toolbar.setElevation(DimensionUtils.dpToPx(4));
                    } else {
                        toolbar.setElevation(0f);
                    }
                }
            }
        });
        StatusBarUtils.setStatusBarColor(JunkDetailActivity.this, JunkCleanUtils.getSizeColor(totalSize));

        setupFakeJunkCategory();

        adapter = new ItemAdapter2<>(buildCategories());
        adapter.getAnimationConfig()
                .setEnabled(true)
                .setDuration(375)
                .setInterpolator(new BounceInterpolator());

        // Recomputes the selected size on every adapter change, sets the clean button's label to
        // it, and disables the button when nothing is selected.
        dataObserver = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                long totalSelectedSize = JunkCleanUtils.sumSelectedSize(junkWrappers);
                // The scanned fake system junk counts only while its item is checked
                if (fakeSize > 0
                        && fakeSystemCategory.getSubItems().get(0).getCheckState() == 2) {
                    totalSelectedSize = fakeSize + totalSelectedSize;
                }
                FileSizeFormatter sizeFormatter = new FileSizeFormatter(totalSelectedSize);

                cleanButton.setText(getString(R.string.hu) + " " + sizeFormatter.sizeWithUnit);

                // Both the look and the clickability are switched, so a zero selection cannot
                // start a clean.
                if (totalSelectedSize <= 0) {
                    cleanButton.setBackgroundResource(R.drawable.aem);
                    cleanButton.setClickable(false);
                } else {
                    cleanButton.setBackgroundResource(R.drawable.ael);
                    cleanButton.setClickable(true);
                }
            }
        };
        adapter.registerAdapterDataObserver(dataObserver);
        SmoothScrollLinearLayoutManager linearLayoutManager = new SmoothScrollLinearLayoutManager(this);
        junkList.setLayoutManager(linearLayoutManager);
        junkList.setItemAnimator(new ItemAnimator());
        junkList.setAdapter(adapter);

        // Returning false lets the list still handle the touch; this hook only switches off the
        // adapter's scroll animation on first contact.
        junkList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!userTouched) {
                    userTouched = true;
                    adapter.setAnimationOnScrolling(false);
                }
                return false;
            }
        });

        cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks whether any selected wrapper is system junk, which decides between
                // cleaning in this page's dialog and moving to JunkCleanActivity.
                boolean selectedSystemJunk = false;
                for (JunkWrapper junk : junkWrappers) {
                    if (junk.getType().equals("SYSTEM_JUNK") && junk.isSelected()) {
                        selectedSystemJunk = true;
                        break;
                    }
                }
                // The single & evaluates both sides but yields the same value as && here. The
                // dialog path needs Marshmallow or later, accessibility, and selected system junk.
                if (selectedSystemJunk & JunkCleanUtils.isMarshmallowOrLater()
                        && AccessibilityPermissionDialogManager.getInstance().hasAccessibilityPermission()) {
                    if (PermissionUtils.hasOverlayPermission()) {
                        new JunkCleanDialog(JunkDetailActivity.this, junkWrappers).display();
                    } else {
                        // Without overlay permission, the first runnable cleans in the dialog and
                        // the second moves to JunkCleanActivity with the same wrapper list.
                        PermissionRequestController.getInstance().showFloatPermissionDialog(JunkDetailActivity.this, new Runnable() {
                            @Override
                            public void run() {
                                new JunkCleanDialog(JunkDetailActivity.this, junkWrappers).display();
                            }
                        }, new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(JunkDetailActivity.this, JunkCleanActivity.class);
                                intent.putParcelableArrayListExtra(JunkCleanActivity.junkWrappersExtraKey, junkWrappers);
                                startActivity(intent);
                                overridePendingTransition(0, 0);
                                finish();
                            }
                        });
                    }
                } else {
                    Intent intent = new Intent(JunkDetailActivity.this, JunkCleanActivity.class);
                    intent.putExtra(extraFakeSize, fakeSize);
                    // The check state of the placeholder's single item (state 2) is sent only when
                    // the placeholder exists; otherwise false is sent.
                    intent.putExtra(extraFakeMarked, fakeSystemCategory != null && fakeSystemCategory.getSubItems().get(0).getCheckState() == 2);
                    intent.putParcelableArrayListExtra(JunkCleanActivity.junkWrappersExtraKey, junkWrappers);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                    finish();
                }

                // A running count of clean-button clicks kept in prefs and sent with the click
                // event; animateClean increments the same counter.
                int cleanButtonClickTimes = JunkCleanPrefs.getInt("PREF_CLEAN_BUTTON_CLICK", 0) + 1;
                JunkCleanPrefs.putInt("PREF_CLEAN_BUTTON_CLICK", cleanButtonClickTimes);
                AnalyticsLogger.logEvent("Clean_DetailPage_BtnClean_Clicked", new String[]{"Times", String.valueOf(cleanButtonClickTimes)});
                AutopilotLogger.logTopicEvent("topic-1522653393695-126", "clean_detailpage_btnclean_clicked");
                AutopilotLogger.logTopicEvent("topic-70304wsps", "clean_button_clicked");
            }
        });
        // Sets the button's first state directly, because the observer fires only on later
        // changes; fakeSize is still 0 at this point, so it is left out.
        long totalSelectedSize = JunkCleanUtils.sumSelectedSize(junkWrappers);
        FileSizeFormatter selectedSizeFormatter = new FileSizeFormatter(totalSelectedSize);
        cleanButton.setText(getString(R.string.hu) + " " + selectedSizeFormatter.sizeWithUnit);
        if (totalSelectedSize <= 0) {
            cleanButton.setBackgroundResource(R.drawable.aem);
            cleanButton.setClickable(false);
        } else {
            cleanButton.setBackgroundResource(R.drawable.ael);
            cleanButton.setClickable(true);
            // The flash runs only on the first visit with something selected, repeats 5 times, and
            // then the flag is stored so later visits skip it.
            boolean isFirstVisit = JunkCleanPrefs.getBoolean("PREF_FIRST_CLICK_JUNK_CLEAN", false);
            if (!isFirstVisit) {
                int animationCount = 5;
                cleanButton.setRepeatCount(animationCount);
                cleanButton.startFlash();
                JunkCleanPrefs.putBoolean("PREF_FIRST_CLICK_JUNK_CLEAN", true);
            }
        }

        // The button and the list fade in over 375 ms.
        cleanButton.setAlpha(0);
        cleanButton.animate().alpha(1).setDuration(75 * 5).start();
        junkList.setAlpha(0);
        junkList.animate().alpha(1).setDuration(75 * 5).start();

        junkList.setFlingScale(10);

        // The per-category sizes are read from the shared scan result and sent to analytics as
        // buckets from sizeRangeOf, not as exact byte counts.
        long sysJunkSize = JunkScanner2.getInstance().getJunkResult().getScanResult().systemJunkSize;
        long appJunkSize = JunkScanner2.getInstance().getJunkResult().getScanResult().appJunkSize;
        long adJunkSize = JunkScanner2.getInstance().getJunkResult().getScanResult().adJunkSize;
        long memoryJunkSize = JunkScanner2.getInstance().getJunkResult().getScanResult().memoryJunkSize;
        long residualJunkSize = JunkScanner2.getInstance().getJunkResult().getScanResult().residualJunkSize;

        AnalyticsLogger.logEvent("Clean_DetailPage_Viewed",
                new String[]{"SysJunkSize", sizeRangeOf(sysJunkSize), "AppJunkSize", sizeRangeOf(appJunkSize), "AdJunkSize", sizeRangeOf(adJunkSize),
                        "MemoryJunkSize", sizeRangeOf(memoryJunkSize), "ResidualJunkSize", sizeRangeOf(residualJunkSize)});
        AutopilotLogger.logTopicEvent("topic-70304wsps", "junk_detailpage_viewed");

        // Brand exposure control.
        if (AutopilotConfig.getBooleanVariation("topic-78dwpog9d", "if_brand_exposure", false)) {
            // Shown only when the remote config flag is on, and the view event is logged only
            // then.
            findViewById(R.id.bq3).setVisibility(View.VISIBLE);
            AnalyticsLogger.logEvent("MaxSymbol_Viewed", new String[]{"Location", "DetailPage"});
            AutopilotLogger.logTopicEvent("topic-78dwpog9d", "max_brand_show");
        }
    }

    /**
     * Unregisters the observer, removes the scan listener and cancels the count-up animator, so no
     * callback updates views after destroy.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        adapter.unregisterAdapterDataObserver(dataObserver);
        if (junkScanListener != null) {
            JunkScanner2.getInstance().removeListener(junkScanListener);
        }

        if (sizeAnimator != null) {
            // Update listeners are removed before cancel, so the cancel does not drive a last
            // refreshSizeViews.
            sizeAnimator.removeAllUpdateListeners();
            sizeAnimator.cancel();
            sizeAnimator = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the page.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // If the shared scan result is no longer valid, the page closes each time it starts,
        // including when it comes back from the background.
        if (!JunkScanner2.getInstance().getJunkResult().isCacheValid()) {
            finish();
        }
    }

    /**
     * Replaces the adapter's items with a fresh tree; callable only after onCreate has set the
     * adapter.
     */
    public void updateCategories() {
        adapter.setItems(buildCategories());
    }

    /**
     * Refreshes the header and closes with the summary when nothing is left to clean.
     */
    public void onJunkScanComplete() {
        refreshSizeViews();
        if (totalSize <= 0) {
            finishWithSummary(true);
        }
    }

    /**
     * Returns the live list, so the caller's changes affect what buildCategories and the size sums
     * see.
     */
    public List<JunkWrapper> getJunkWrappers() {
        return junkWrappers;
    }

    /**
     * Locks the list and button, starts cleaning through JunkCleanUtils, and plays a 1200 ms
     * header animation that reverses the size colors and counts the size down to 0. The done page
     * opens when the animation ends.
     */
    public void animateClean() {
        junkList.setTouchable(false);
        cleanButton.setClickable(false);

        CleanPrefs.incrementCleanCount();

        cleanButton.setText(getString(R.string.hx));

        // reverseArray makes the color sequence run backwards through the size colors while the
        // size counts down.
        ValueAnimator colorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), (Object[]) reverseArray(JunkCleanUtils.getSizeColors(totalSize)));
        colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int color = (int) animation.getAnimatedValue();
                appBar.setBackgroundColor(color);
                toolbar.setBackgroundColor(color);
                StatusBarUtils.setStatusBarColor(JunkDetailActivity.this, color);
            }
        });
        // A local animator, separate from the sizeAnimator field; it counts floats from totalSize
        // to 0, and each frame is cast back to long for formatting.
        ValueAnimator sizeAnimator = ValueAnimator.ofFloat(totalSize, 0f);
        sizeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float size = (float) animation.getAnimatedValue();
                FileSizeFormatter sizeFormatter = new FileSizeFormatter((long) size);
                sizeText.setText(sizeFormatter.size);
                sizeUnitText.setText(sizeFormatter.unit);
            }
        });

        // Cleaning starts before the animation, and the done page reads the cleaned amount from
        // CleanPrefs when the animation ends.
        JunkCleanUtils.cleanJunk(junkWrappers);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(75 * 16)
                .addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        FileSizeFormatter sizeFormatter = new FileSizeFormatter(CleanPrefs.getLastCleanJunkSize());

                        JunkCleanUtils.markJunkCleanDone();
                        DialogHelper.startDonePage(JunkDetailActivity.this, "JunkClean", getString(R.string.hm), getString(R.string.a08), getString(R.string.v4, sizeFormatter.sizeWithUnit));
                        finish();
                    }
                });
        animatorSet.playTogether(colorAnimator, sizeAnimator);
        animatorSet.start();

        long exitAnimDuration = 1000;
        // Spreads the start times of the visible rows over 1000 ms, with 0 guarding against
        // division by zero. With 5 rows the step is 200 ms, so the last row starts at 800 ms and
        // ends at 1300 ms.
        long delay = junkList.getChildCount() == 0 ? 0 : exitAnimDuration / junkList.getChildCount();
        for (int i = 0; i < junkList.getChildCount(); i++) {
            View child = junkList.getChildAt(i);
            // animate() returns the same animator for a view, so the slide and the fade run
            // together with the same delay.
            child.animate().translationX(-child.getWidth()).setDuration(500).setStartDelay(i * delay).start();
            child.animate().alpha(0f).setDuration(500).setStartDelay(i * delay).start();
        }

        // Increments the same click counter as the clean button handler and logs the event.
        int cleanButtonClickTimes = JunkCleanPrefs.getInt("PREF_CLEAN_BUTTON_CLICK", 0) + 1;
        JunkCleanPrefs.putInt("PREF_CLEAN_BUTTON_CLICK", cleanButtonClickTimes);
        AnalyticsLogger.logEvent("Clean_DetailPage_BtnClean_Clicked", new String[]{"Times", String.valueOf(cleanButtonClickTimes)});
    }

}
