/*
 * Shows the junk items passed in by the caller, cleans them, and then plays an exit animation
 * before opening a done page or a permission prompt. onCreate reads the wrapper list and an extra
 * size from the intent and computes totalSize and displayedSize. initViews fills the header, and
 * buildJunkCategories turns the wrappers into list rows. After an entry animation and a 500 ms
 * pause, onFinish slides the rows away, animates the color and the byte count, and calls
 * cleanJunk. When its 1200 ms set ends, it either starts PermissionAlertActivity for a result or
 * finishes. The resumed and cleanFinishedWhilePaused flags hold back finishing until the activity
 * is in the foreground.
 */
package com.bridazo.test.module.junkclean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabevik.max.cleaner.booster.AccessibilityPermissionDialogManager;
import com.drabevik.max.cleaner.booster.Analytics;
import com.drabevik.max.cleaner.booster.AnalyticsTopicLogger;
import com.drabevik.max.cleaner.booster.BaseRecyclerItem;
import com.drabevik.max.cleaner.booster.BounceInterpolator;
import com.drabevik.max.cleaner.booster.CleanPrefs;
import com.drabevik.max.cleaner.booster.ItemAdapter2;
import com.drabevik.max.cleaner.booster.ItemAnimator;
import com.drabevik.max.cleaner.booster.JunkCategory;
import com.drabevik.max.cleaner.booster.JunkCategoryItem;
import com.drabevik.max.cleaner.booster.JunkCleanUtils;
import com.drabevik.max.cleaner.booster.JunkDetailItem;
import com.drabevik.max.cleaner.booster.OverlayPermission;
import com.drabevik.max.cleaner.booster.PermissionAlertHelper;
import com.drabevik.max.cleaner.booster.PermissionUtils;
import com.drabevik.max.cleaner.booster.DialogHelper;
import com.drabevik.max.cleaner.booster.R;
import com.drabevik.max.cleaner.booster.RemoteConfig;
import com.drabevik.max.cleaner.booster.SizeFormatter;
import com.drabevik.max.cleaner.booster.StatusBarHelper;
import android.support.v7.app.AlertDialog;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.junkclean.model.AppJunkWrapper;
import com.bridazo.test.module.junkclean.model.JunkWrapper;
import com.bridazo.test.view.TouchableRecycleView;

import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class JunkCleanActivity extends HSAppCompatActivity {

    /**
     * Intent key for a parcelable ArrayList of JunkWrapper; onCreate reads it and uses an empty
     * list when it is absent.
     */
    public static String junkWrappersExtraKey = "EXTRA_JUNK_WRAPPERS";

    private List<JunkWrapper> junkWrappers;
    /**
     * Start value of the count-down in onFinish: the selected size, plus the extra size only when
     * extraFakeMarked is true.
     */
    private long displayedSize;
    /**
     * Figure first shown in the header: the selected sizes plus, when systemJunkEnabled, the size
     * of every SYSTEM_JUNK wrapper.
     */
    private long junkSize;
    /**
     * Sum of all wrapper sizes plus the extra size; it picks the initial background color and the
     * first color of onFinish's gradient.
     */
    private long totalSize;
    /**
     * Where onFinish's count-down stops and where onActivityResult's count-down starts.
     */
    private long systemJunkSize;

    private TouchableRecycleView recyclerView;

    private TextView sizeTextView;
    private TextView unitTextView;
    private TextView summaryTextView;
    /**
     * Set only when no real system category has a size and the device is Oreo or newer; when it is
     * non-null, onFinish may take the permission prompt path.
     */
    private JunkCategoryItem fakeSystemJunkCategory;
    private AlertDialog dialog;
    /**
     * Set when the clean animation ends while the activity is paused, so that onResume finishes
     * instead.
     */
    private boolean cleanFinishedWhilePaused;

    /**
     * True only between onResume and onPause; read when the clean animation ends.
     */
    private boolean resumed;
    private Toolbar toolbar;

    private RelativeLayout rootLayout;
    /**
     * Evaluated once, at construction. When true, SYSTEM_JUNK wrappers are listed and counted even
     * if they are not selected.
     */
    private final boolean systemJunkEnabled = JunkCleanUtils.isMarshmallowOrLater()
            && !AccessibilityPermissionDialogManager.getInstance().hasAccessibilityPermission()
            && CleanPrefs.getCleanCount() < 2;
    /**
     * True only when buildJunkCategories added a real SYSTEM_JUNK category with a positive size.
     */
    private boolean hasSystemJunkCategory;
    /**
     * Evaluated once, at construction; it is one of the conditions that send onFinish to the
     * permission prompt.
     */
    private final boolean restrictedMode = !PermissionUtils.hasUsageStatsPermission();

    /**
     * Builds the ArgbEvaluator keyframes from the color band of sizeTo down to the band of
     * sizeFrom. For example, sizeTo 100000000 and sizeFrom 0 give HIGH, MEDIUM, LOW. Equal bands
     * return the same color twice, so the color holds steady.
     */
    private Integer[] getColorsForSizes(final long sizeTo, long sizeFrom) {
        if (sizeTo > 73400320L) {
            if (sizeFrom > 73400320L) {
                return new Integer[] {Integer.valueOf(JunkCleanUtils.COLOR_HIGH), Integer.valueOf(JunkCleanUtils.COLOR_HIGH)};
            } else if (sizeFrom > 10485760L) {
                return new Integer[] {Integer.valueOf(JunkCleanUtils.COLOR_HIGH), Integer.valueOf(JunkCleanUtils.COLOR_MEDIUM)};
            } else {
                return new Integer[] {Integer.valueOf(JunkCleanUtils.COLOR_HIGH), Integer.valueOf(JunkCleanUtils.COLOR_MEDIUM), Integer.valueOf(JunkCleanUtils.COLOR_LOW)};
            }
        } else if (sizeTo > 10485760L) {
            if (sizeFrom > 10485760L) {
                return new Integer[] {Integer.valueOf(JunkCleanUtils.COLOR_MEDIUM), Integer.valueOf(JunkCleanUtils.COLOR_MEDIUM)};
            } else {
                return new Integer[] {Integer.valueOf(JunkCleanUtils.COLOR_MEDIUM), Integer.valueOf(JunkCleanUtils.COLOR_LOW)};
            }
        } else {
            // When sizeTo is at most 10485760, sizeFrom is not checked, and the result is always
            // LOW, LOW.
            return new Integer[] {Integer.valueOf(JunkCleanUtils.COLOR_LOW), Integer.valueOf(JunkCleanUtils.COLOR_LOW)};
        }

    }

    /**
     * Must run after onCreate has set junkWrappers and totalSize, because it reads both.
     */
    private void initViews() {
        toolbar = (Toolbar) findViewById(com.drabevik.max.cleaner.booster.R.id.toolbar);

        toolbar.setTitleTextColor(getResources().getColor(R.color.pz));
        toolbar.setTitle(getString(R.string.hm));
        VectorDrawableCompat drawable = VectorDrawableCompat.create(getResources(), R.drawable.ix, null);
        drawable.setColorFilter(getResources().getColor(R.color.pz), PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(drawable);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        recyclerView = (TouchableRecycleView) findViewById(R.id.awa);

        summaryTextView = (TextView) findViewById(R.id.aoj);

        sizeTextView = (TextView) findViewById(R.id.aok);
        unitTextView = (TextView) findViewById(R.id.aol);

        junkSize = JunkCleanUtils.sumSelectedSize(junkWrappers);
        systemJunkSize = 0L;
        // Adds SYSTEM_JUNK sizes to the header figure only when that junk is shown, and tracks
        // them separately as the amount that stays after cleaning.
        if (systemJunkEnabled) {
            for (JunkWrapper wrapper : junkWrappers) {
                if (wrapper.getType().equals("SYSTEM_JUNK")) {
                    junkSize += wrapper.getSize();
                    systemJunkSize += wrapper.getSize();
                }
            }
        }
        // When nothing was counted, because the flag is off or there is no SYSTEM_JUNK, the
        // intent's extra size becomes the end point of the animations. It is not added to
        // junkSize.
        if (systemJunkSize == 0) {
            systemJunkSize = getIntent().getLongExtra(JunkDetailActivity.extraFakeSize, 0);
        }

        SizeFormatter sizeFormatter = new SizeFormatter(junkSize);
        sizeTextView.setText(sizeFormatter.sizeText);
        unitTextView.setText(sizeFormatter.unitText);

        rootLayout = (RelativeLayout) findViewById(R.id.aei);
        // Uses the same totalSize band that onFinish's gradient starts from, so the color does not
        // jump when the animation begins.
        rootLayout.setBackgroundColor(JunkCleanUtils.getSizeColor(totalSize));
        toolbar.setBackgroundColor(JunkCleanUtils.getSizeColor(totalSize));
        StatusBarHelper.setStatusBarColor(this, JunkCleanUtils.getSizeColor(totalSize));
    }

    /**
     * Groups the wrappers by type into containers, then flattens them into rows. The order is at
     * most one system row (real or extra-size), then an APK row, then up to 10 rows taken from
     * residual, cached-app, ad and memory items in that order. Every row is added unchecked.
     */
    private List<BaseRecyclerItem> buildJunkCategories() {
        List<BaseRecyclerItem> junkCategories = new ArrayList<>();

        JunkCategoryItem systemJunkCategory = new JunkCategoryItem(this, "CATEGORY_SYSTEM_JUNK");
        JunkCategoryItem apkJunkCategory = new JunkCategoryItem(this, "CATEGORY_APK_JUNK");

        JunkCategory appJunkCategory = new JunkCategory("CATEGORY_APP_JUNK");
        List<JunkCategoryItem> cacheJunkCategories = new ArrayList<>();
        JunkCategory adJunkCategory = new JunkCategory("CATEGORY_AD_JUNK");
        JunkCategory memoryJunkCategory = new JunkCategory("CATEGORY_MEMORY_JUNK");
        JunkCategory residualJunkCategory = new JunkCategory("CATEGORY_RESIDUAL_JUNK");

        for (JunkWrapper wrapper : junkWrappers) {
            // With systemJunkEnabled, SYSTEM_JUNK wrappers pass even when unselected; every other
            // wrapper must be selected.
            if (systemJunkEnabled) {
                if (!wrapper.getType().equals("SYSTEM_JUNK") && !wrapper.isSelected()) {
                    continue;
                }
            } else {
                if (!wrapper.isSelected()) {
                    continue;
                }
            }

            // A wrapper whose type matches no case is dropped without producing a row.
            switch (wrapper.getType()) {
                case "AD_JUNK":
                    JunkCategoryItem adJunkItem = new JunkCategoryItem(this, "CATEGORY_AD_JUNK");
                    adJunkItem.setWrapper(wrapper);
                    adJunkCategory.addSubItem(adJunkItem);
                    adJunkItem.setCategory(adJunkCategory);
                    break;
                case "APK_JUNK":
                    JunkDetailItem apkJunkItem = new JunkDetailItem(this, wrapper);
                    apkJunkCategory.addSubItem(apkJunkItem);
                    apkJunkItem.setCategory(apkJunkCategory);
                    break;
                case "APP_JUNK":
                    // Assumes every APP_JUNK wrapper is an AppJunkWrapper. System-app wrappers are
                    // grouped by package into cache categories; other app wrappers each become a
                    // residual row.
                    if (((AppJunkWrapper) wrapper).isSystemApp()) {
                        JunkDetailItem cacheJunkItem = new JunkDetailItem(this, wrapper);
                        boolean added = false;

                        // A cache category is created only when none matches, so each package has
                        // at most one category. For example, two system-app wrappers for the same
                        // package become one category with two detail items.
                        for (JunkCategoryItem cacheJunkCategory : cacheJunkCategories) {
                            if (TextUtils.equals(cacheJunkCategory.getWrapper().getPackageName(), wrapper.getPackageName())) {
                                cacheJunkCategory.addSubItem(cacheJunkItem);
                                cacheJunkItem.setCategory(cacheJunkCategory);
                                added = true;
                            }
                        }

                        if (!added) {
                            // The first wrapper seen for a package becomes the category's wrapper,
                            // and later matches compare against its package name.
                            JunkCategoryItem cacheJunkCategory = new JunkCategoryItem(this, "CATEGORY_CACHE_JUNK");
                            cacheJunkCategory.setWrapper(wrapper);
                            cacheJunkCategory.addSubItem(cacheJunkItem);
                            cacheJunkItem.setCategory(cacheJunkCategory);
                            cacheJunkCategories.add(cacheJunkCategory);
                        }
                    } else {
                        JunkCategoryItem residualJunkItem = new JunkCategoryItem(this, "CATEGORY_RESIDUAL_JUNK");
                        residualJunkItem.setWrapper(wrapper);
                        residualJunkCategory.addSubItem(residualJunkItem);
                        residualJunkItem.setCategory(residualJunkCategory);
                    }
                    break;
                case "MEMORY_JUNK":
                    JunkCategoryItem memoryJunkItem = new JunkCategoryItem(this, "CATEGORY_MEMORY_JUNK");
                    memoryJunkItem.setWrapper(wrapper);
                    memoryJunkCategory.addSubItem(memoryJunkItem);
                    memoryJunkItem.setCategory(memoryJunkCategory);
                    break;
                case "SYSTEM_JUNK":
                    JunkDetailItem systemJunkItem = new JunkDetailItem(this, wrapper);
                    systemJunkCategory.addSubItem(systemJunkItem);
                    systemJunkItem.setCategory(systemJunkCategory);
                    break;
            }


        }
        hasSystemJunkCategory = false;
        // The real system category wins when its size is positive. Otherwise, on Oreo or newer, a
        // row carrying the intent's extra size is added, even when that size is 0.
        if (systemJunkCategory.getTotalSize() > 0) {
            systemJunkCategory.setChecked(false);
            junkCategories.add(systemJunkCategory);
            hasSystemJunkCategory = true;
        } else if (PermissionAlertHelper.isOreoOrNewer()) {
            fakeSystemJunkCategory = new JunkCategoryItem(this, "CATEGORY_FAKE_SYSTEM_JUNK");
            fakeSystemJunkCategory.setTotalSize(getIntent().getLongExtra(JunkDetailActivity.extraFakeSize, 0));
            junkCategories.add(fakeSystemJunkCategory);
            fakeSystemJunkCategory.setChecked(false);
        }

        if (apkJunkCategory.getTotalSize() > 0) {
            apkJunkCategory.setChecked(false);
            junkCategories.add(apkJunkCategory);
        }

        // Nests the cache categories under appJunkCategory so the flattening loop below can walk
        // them like the other sub items.
        for (JunkCategoryItem cacheJunkCategory : cacheJunkCategories) {
            appJunkCategory.addSubItem(cacheJunkCategory);
            cacheJunkCategory.setCategory(appJunkCategory);
        }

        // This counter is shared by the four loops, which caps them at 10 rows combined; the
        // system and APK rows are not counted. For example, 7 residual and 5 app entries give 7
        // residual rows and 3 app rows, and no ad or memory rows.
        int addedCount = 0;
        for (JunkCategoryItem residualJunkCategoryItem : residualJunkCategory.getSubItems()) {
            if (addedCount < 10) {
                addedCount++;
                residualJunkCategoryItem.setChecked(false);
                junkCategories.add(residualJunkCategoryItem);
            } else {
                break;
            }
        }

        for (JunkCategoryItem appJunkCategoryItem : appJunkCategory.getSubItems()) {
            if (addedCount < 10) {
                addedCount++;
                appJunkCategoryItem.setChecked(false);
                junkCategories.add(appJunkCategoryItem);
            } else {
                break;
            }
        }

        for (JunkCategoryItem adJunkCategoryItem : adJunkCategory.getSubItems()) {
            if (addedCount < 10) {
                addedCount++;
                adJunkCategoryItem.setChecked(false);
                junkCategories.add(adJunkCategoryItem);
            } else {
                break;
            }
        }

        for (JunkCategoryItem memoryJunkCategoryItem : memoryJunkCategory.getSubItems()) {
            if (addedCount < 10) {
                addedCount++;
                memoryJunkCategoryItem.setChecked(false);
                junkCategories.add(memoryJunkCategoryItem);
            } else {
                break;
            }
        }

        return junkCategories;
    }

    /**
     * Shows the size stored by CleanPrefs as the last clean, so it relies on cleanJunk having
     * recorded it before this runs.
     */
    private void finishWithResult() {
        SizeFormatter sizeFormatter = new SizeFormatter(CleanPrefs.getLastCleanJunkSize());
        DialogHelper.startDonePage(this, "JunkClean", getString(R.string.hm), getString(R.string.a08), getString(R.string.v4, sizeFormatter.fullText));
        finish();
    }

    /**
     * Handles every request code. RESULT_OK brings this same instance back to the front, dismisses
     * the dialog and, after 300 ms, plays a 500 ms exit: the first row slides away, and the color
     * and count fall from the systemJunkSize band and value to LOW and 0. The finish happens when
     * the slide ends. Any other result finishes at once.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            Intent i = new Intent(this, JunkCleanActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(i);

            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (recyclerView.getChildCount() > 0) {
                        final View child = recyclerView.getChildAt(0);
                        // Slides the row left by its own width while its alpha goes from 1 to 0 in
                        // step with the slide.
                        ValueAnimator animator = ValueAnimator.ofFloat(0, child.getWidth());
                        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                float value = (float) animation.getAnimatedValue();
                                child.setTranslationX(-value);
                                child.setAlpha(1 - value / child.getWidth());
                            }
                        });
                        animator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                finishWithResult();
                            }
                        });
                        animator.setDuration(500);
                        animator.start();

                        // Example: systemJunkSize 20000000 gives MEDIUM fading to LOW.
                        ValueAnimator bgColorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), (Object[]) getColorsForSizes(systemJunkSize, 0));
                        bgColorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                int color = (Integer) animation.getAnimatedValue();
                                rootLayout.setBackgroundColor(color);
                                toolbar.setBackgroundColor(color);
                                StatusBarHelper.setStatusBarColor(JunkCleanActivity.this, color);
                            }
                        });
                        bgColorAnimator.setDuration(500);
                        bgColorAnimator.start();

                        ValueAnimator cleanSizeAnimator = ValueAnimator.ofFloat(systemJunkSize, 0);
                        cleanSizeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                float value = (float) animation.getAnimatedValue();
                                SizeFormatter sizeFormatter = new SizeFormatter((long) value);
                                sizeTextView.setText(sizeFormatter.sizeText);
                                unitTextView.setText(sizeFormatter.unitText);
                            }
                        });
                        cleanSizeAnimator.setDuration(500);
                        cleanSizeAnimator.start();
                    }
                }
            }, 300);
        } else {
            finishWithResult();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c2);

        // The list must be loaded before the sizes are summed and before initViews and
        // buildJunkCategories read it.
        junkWrappers = getIntent().getParcelableArrayListExtra(junkWrappersExtraKey);
        if (junkWrappers == null) {
            junkWrappers = new ArrayList<>();
        }

        long fakeSize = getIntent().getLongExtra(JunkDetailActivity.extraFakeSize, 0);

        // Example: all wrappers total 50, selected wrappers total 30, extra size 10, not marked;
        // this gives totalSize 60 and displayedSize 30.
        totalSize = JunkCleanUtils.sumTotalSize(junkWrappers) + fakeSize;
        displayedSize = JunkCleanUtils.sumSelectedSize(junkWrappers) + (getIntent().getBooleanExtra(JunkDetailActivity.extraFakeMarked, false) ? fakeSize : 0);

        initViews();

        ItemAdapter2 adapter = new ItemAdapter2<>(buildJunkCategories());
        adapter.getAnimationConfig().setEnabled(true)
                .setDuration(175)
                .setInterpolator(new BounceInterpolator());

        recyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(this));
        recyclerView.setItemAnimator(new ItemAnimator());
        recyclerView.setAdapter(adapter);

        // Rows stay untouchable for the whole screen; onFinish sets this again.
        recyclerView.setTouchable(false);
        // Starts hidden: the list is transparent and the root has zero height. With the pivot at
        // the top, it grows downward as the entry animator scales it to 1.
        recyclerView.setAlpha(0);
        rootLayout.setScaleY(0);
        rootLayout.setPivotY(0);

        // Pivots at the top-left corner, so the header texts grow out from that corner while
        // scaling from 0 to 1.
        sizeTextView.setPivotX(0);
        sizeTextView.setPivotY(0);
        unitTextView.setPivotX(0);
        unitTextView.setPivotY(0);
        summaryTextView.setPivotX(0);
        summaryTextView.setPivotY(0);

        // Posting waits for layout, so the rows exist and have widths when onFinish later animates
        // them.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                recyclerView.animate().alpha(1).setDuration(375).start();

                ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
                animator.setDuration(375);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (float) animation.getAnimatedValue();
                        rootLayout.setScaleY(value);
                        sizeTextView.setScaleX(value);
                        sizeTextView.setScaleY(value);
                        unitTextView.setScaleX(value);
                        unitTextView.setScaleY(value);
                        summaryTextView.setScaleX(value);
                        summaryTextView.setScaleY(value);
                    }
                });
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // A 500 ms pause after the entry animation before cleaning starts.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                onFinish();
                            }
                        }, 500);
                    }
                });
                animator.start();
            }
        });

        // Uses the same "JunkClean" key that finishWithResult passes to startDonePage.
        DialogHelper.preloadAd("JunkClean");

        // Remote flag, default false; when it is on, a view is made visible and two analytics
        // events are logged.
        if (RemoteConfig.getBooleanVariation("topic-78dwpog9d", "if_brand_exposure", false)) {
            findViewById(R.id.bq3).setVisibility(View.VISIBLE);
            Analytics.logEvent("MaxSymbol_Viewed", new String[] {"Location", "DetailPage"});
            AnalyticsTopicLogger.logTopicEvent("topic-78dwpog9d", "max_brand_show");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The Up arrow finishes this screen, and the call still falls through to the
            // superclass handler.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared so that a clean animation ending in the background defers finishing rather than
        // opening the done page.
        resumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Finishes the deferred clean recorded while paused; otherwise it marks the activity as
        // able to finish directly.
        if (cleanFinishedWhilePaused) {
            finishWithResult();
        } else {
            resumed = true;
        }
    }

    /**
     * Called 500 ms after the entry animation. It staggers the row exit, runs cleanJunk, then
     * plays the color and count animations together, and decides what follows when they end.
     */
    public void onFinish() {
        recyclerView.setTouchable(false);
        long duration = 1000;
        // Spreads the row starts over about 1000 ms. Example: 4 rows give a delay of 250, so row i
        // starts at i times 250 ms.
        long delay = recyclerView.getChildCount() == 0 ? 0 : duration / recyclerView.getChildCount();

        // The flag is consumed once and captured, so the end listener sees the same value as the
        // row loop below.
        final boolean firstJunkClean = PermissionAlertHelper.consumeFirstJunkCleanFlag(this);
        boolean junkCategoriesAnimated = false;
        // Requires a missing permission or the system junk flag, a system or extra-size row, and
        // the first clean. That row is always the first one built, which is why the loop below
        // skips index 0 when this is true.
        if ((restrictedMode || systemJunkEnabled || !OverlayPermission.isGranted()) && (fakeSystemJunkCategory != null || hasSystemJunkCategory) && firstJunkClean) {
            junkCategoriesAnimated = true;
        }
        // The first row stays in place when the permission prompt follows
        for (int i = junkCategoriesAnimated ? 1 : 0; i < recyclerView.getChildCount(); i++) {
            final View child = recyclerView.getChildAt(i);
            child.animate().translationX(-child.getWidth()).setDuration(500).setStartDelay(i * delay).start();
            child.animate().alpha(0).setDuration(500).setStartDelay(i * delay).start();
        }

        // Example: totalSize 100000000 with systemJunkSize 0 fades HIGH to MEDIUM to LOW.
        ValueAnimator bgColorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), (Object[]) getColorsForSizes(totalSize, systemJunkSize));
        bgColorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int color = (Integer) animation.getAnimatedValue();
                rootLayout.setBackgroundColor(color);
                toolbar.setBackgroundColor(color);
                StatusBarHelper.setStatusBarColor(JunkCleanActivity.this, color);
            }
        });

        // Counts down from displayedSize to systemJunkSize, so the figure left on screen is the
        // system amount.
        ValueAnimator cleanSizeAnimator = ValueAnimator.ofFloat(displayedSize, systemJunkSize);
        cleanSizeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                SizeFormatter sizeFormatter = new SizeFormatter((long) value);
                sizeTextView.setText(sizeFormatter.sizeText);
                unitTextView.setText(sizeFormatter.unitText);
            }
        });

        // Runs before the set starts, so the last clean size finishWithResult reads is already
        // stored when the animation ends.
        JunkCleanUtils.cleanJunk(junkWrappers);

        AnimatorSet animatorSet = new AnimatorSet();
        // The set's 1200 ms duration replaces the default duration of both child animators.
        animatorSet.setDuration(1200).addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Repeats the row-skipping condition, and also requires the remote flag to be off.
                // The result of this activity comes back to onActivityResult.
                if ((restrictedMode || systemJunkEnabled || !OverlayPermission.isGranted()) && (fakeSystemJunkCategory != null || hasSystemJunkCategory) && firstJunkClean && !RemoteConfig.getBooleanVariation("topic-76t1xfgul", "if_new_process", false)) {
                    Intent intent = new Intent(JunkCleanActivity.this, PermissionAlertActivity.class);
                    intent.putExtra("EXTRA_FROM_ACTIVITY", "clean");
                    intent.putExtra("INTENT_EXTRA_TITLE", getString(R.string.aqm, getString(R.string.co)));
                    intent.putExtra("INTENT_EXTRA_REQUEST_PERMISSION", 7);
                    startActivityForResult(intent, 1);
                    // Passing 0 and 0 removes the transition, so the prompt appears over the
                    // finished animation without any motion.
                    overridePendingTransition(0, 0);
                } else {
                    if (resumed) {
                        finishWithResult();
                    } else {
                        // Deferred until onResume, so the done page is not opened while the
                        // activity is in the background.
                        cleanFinishedWhilePaused = true;
                    }
                }
            }
        });
        animatorSet.playTogether(bgColorAnimator, cleanSizeAnimator);
        animatorSet.start();
    }
}
