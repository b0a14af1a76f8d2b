/*
 * Shows a CPU temperature detail screen: a colored header with the current reading, and a list of
 * running apps the user can tick before starting a cooldown. onCreate looks up the views and
 * builds the app list. onResume either plays an entrance animation (when launched with
 * EXTRA_KEY_FROM_SCAN) or paints the reading at once, then starts a 5-second loop that re-reads
 * the temperature, broadcasts it within this package and fades the header to the matching color.
 * Pressing the cool button counts clicks in preferences and, based on accessibility permission and
 * that count, either runs the exit animation or first shows a permission prompt. The exit
 * animation hands the checked items to CpuCooldownActivity and finishes; currentColor is the
 * shared header color that each color fade starts from.
 */
package com.bridazo.test.module.cpucooler;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormerio.device.clean.memory.HSAppMemory;
import com.drabevik.max.cleaner.booster.R;
import com.drabevik.max.cleaner.booster.BaseRecyclerItem;
import com.drabevik.max.cleaner.booster.AccessibilityPermissionDialogManager;
import com.drabevik.max.cleaner.booster.AnalyticsTopicLogger;
import com.drabevik.max.cleaner.booster.Analytics;
import com.drabevik.max.cleaner.booster.AppNameResolver;
import com.drabevik.max.cleaner.booster.BitmapUtils;
import com.drabevik.max.cleaner.booster.BoostAppFilter;
import com.drabevik.max.cleaner.booster.BounceInterpolator;
import com.drabevik.max.cleaner.booster.CheckableChildItem;
import com.drabevik.max.cleaner.booster.CheckableGroupItem;
import com.drabevik.max.cleaner.booster.CpuCoolerStatus;
import com.drabevik.max.cleaner.booster.CpuDetailItem;
import com.drabevik.max.cleaner.booster.CpuTemperature;
import com.drabevik.max.cleaner.booster.CpuTemperatureMonitor;
import com.drabevik.max.cleaner.booster.DisplayUtils;
import com.drabevik.max.cleaner.booster.ItemAdapter2;
import com.drabevik.max.cleaner.booster.PreferenceStore;
import com.drabevik.max.cleaner.booster.RemoteConfig;
import com.drabevik.max.cleaner.booster.StatusBarHelper;
import com.drabevik.max.cleaner.booster.ThemeColors;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.junkclean.PermissionAlertActivity;
import com.bridazo.test.module.setting.SettingProvider;
import com.bridazo.test.view.FlashButton;

import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Silences unchecked warnings from the raw ItemAdapter2 field and the generic adapter construction
 * below.
 */
@SuppressWarnings("unchecked")
public class CpuDetailActivity extends HSAppCompatActivity {

    /**
     * Adapter over itemList; relaunchAndStartCooldown removes the optional header from it by
     * position.
     */
    private ItemAdapter2 flexibleAdapter;
    /**
     * Group item whose children are the running apps; animateOutToCooldown reads their checked
     * state when leaving the screen.
     */
    private CheckableGroupItem appListAdapter;
    private CpuDetailItem headerItem;
    private AppBarLayout appBarLayout;
    private RelativeLayout headerLayout;
    private RelativeLayout contentLayout;
    private RelativeLayout footerLayout;
    private ImageView rightIcon;
    private ImageView leftIcon;
    private TextView temperatureText;
    private TextView statusText;
    private TextView summaryText;
    private RecyclerView recyclerView;
    private View progressView;
    private FlashButton coolButton;
    private Toolbar toolbar;
    /**
     * Last color painted on the app bar, toolbar and status bar; the periodic fade starts from it
     * and stores the new color when it ends.
     */
    private int currentColor;
    private boolean headerAdded = false;
    /**
     * Carries only the 5-second refresh loop, so onPause can clear it without touching the
     * one-shot delays, which use their own Handler instances.
     */
    private Handler handler = new Handler();
    private RelativeLayout coolDoneLayout;
    /**
     * Backing list for the adapter: the optional header first, then the app group.
     */
    private List<BaseRecyclerItem> itemList = new ArrayList<>();

    /**
     * Builds the list items and binds the RecyclerView; it needs recyclerView and coolButton from
     * initViews, so onCreate calls initViews first.
     */
    private void initAppList() {
        // Stored cool-button click count, 0 when nothing has been saved yet; the click handler
        // increments it.
        int showDialreuseCnt = PreferenceStore.getSingleProcess(this, "optimizer_cpu_cooler_ui").getInt("PREF_KEY_BUTTON_CLICK_COUNT", 0);
        // The header item is added only when permission is missing and the stored click count is
        // at least 3. It is added before the app group, so it is always item 0. headerAdded
        // records this so relaunchAndStartCooldown can remove index 0 and nothing else.
        if (!AccessibilityPermissionDialogManager.getInstance().hasAccessibilityPermission() && showDialreuseCnt >= 3) {
            headerItem = new CpuDetailItem(this);
            itemList.add(headerItem);
            headerAdded = true;
        }

        // When the listener reports true, the cool button gets a fixed color and stops taking
        // clicks; when it reports false, the themed background and clickability return.
        appListAdapter = new CheckableGroupItem(new CheckableGroupItem.CheckStateListener() {
            @Override
            public void onCheckStateChanged(boolean checked) {
                if (checked) {
                    coolButton.setBackgroundColor(getResources().getColor(R.color.df));
                    coolButton.setClickable(false);
                } else {
                    coolButton.setBackgroundResource(ThemeColors.getThemeResourceId(CpuDetailActivity.this, R.attr.c0));
                    coolButton.setClickable(true);
                }
            }
        });

        // Apps are split so that non-whitelisted ones are added first and pre-checked, and
        // whitelisted ones after them unchecked; for a memory list [A whitelisted, B, C] the
        // children become B checked, C checked, A unchecked.
        ArrayList<String> runningPkgNames = new ArrayList<>();
        ArrayList<String> runningWhitePkgNames = new ArrayList<>();
        BoostAppFilter boostFilter = new BoostAppFilter();
        // With an empty memory list the group gets no children but is still added to the list
        // below.
        if (!CpuCoolerStatus.getInstance().getAppMemoryList().isEmpty()) {
            for (HSAppMemory appMemory : CpuCoolerStatus.getInstance().getAppMemoryList()) {
                if (boostFilter.isWhitelisted(appMemory)) {
                    runningWhitePkgNames.add(appMemory.getPackageName());
                } else {
                    runningPkgNames.add(appMemory.getPackageName());
                }
            }

            for (final String packageName : runningPkgNames) {
                ApplicationInfo applicationInfo = AppNameResolver.getInstance().getApplicationInfo(packageName);
                // Packages whose ApplicationInfo lookup returns null are skipped, so the child
                // count can be lower than the number of running apps.
                if (applicationInfo != null) {
                    final String label = AppNameResolver.getInstance().getAppLabel(applicationInfo);
                    CheckableChildItem item = new CheckableChildItem(packageName, label);
                    item.setChecked(true);
                    appListAdapter.addChild(item);
                    // Each child is linked back to the group after being added, in both loops.
                    item.setParent(appListAdapter);
                }
            }

            for (final String packageName : runningWhitePkgNames) {
                ApplicationInfo applicationInfo = AppNameResolver.getInstance().getApplicationInfo(packageName);
                if (applicationInfo != null) {
                    final String label = AppNameResolver.getInstance().getAppLabel(applicationInfo);
                    CheckableChildItem item = new CheckableChildItem(packageName, label);
                    item.setChecked(false);
                    appListAdapter.addChild(item);
                    item.setParent(appListAdapter);
                }
            }
        }

        // The group always follows the optional header, so it sits at index 1 when the header
        // exists and at index 0 otherwise.
        itemList.add(appListAdapter);
        flexibleAdapter = new ItemAdapter2<>(itemList);
        // Scroll animation starts off; the config sets a 375 ms bounce for the adapter's item
        // animations.
        flexibleAdapter.setAnimationOnScrolling(false);
        flexibleAdapter.getAnimationConfig()
                .setDuration(375L).setEnabled(true)
                .setInterpolator(new BounceInterpolator());

        recyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(this));
        recyclerView.setAdapter(flexibleAdapter);
        // Any touch on the list turns scroll animation off again; returning false leaves the event
        // to the RecyclerView's own scrolling.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                flexibleAdapter.setAnimationOnScrolling(false);
                return false;
            }
        });
    }

    /**
     * Looks up every view the activity uses, styles the toolbar and installs it as the action bar
     * with the up arrow shown; onOptionsItemSelected handles that arrow.
     */
    private void initViews() {
        appBarLayout = (AppBarLayout) findViewById(R.id.dn);
        contentLayout = (RelativeLayout) findViewById(R.id.dp);
        headerLayout = (RelativeLayout) findViewById(R.id.b8i);
        temperatureText = (TextView) findViewById(R.id.bcv);
        statusText = (TextView) findViewById(R.id.bcw);
        summaryText = (TextView) findViewById(R.id.bcs);
        coolDoneLayout = (RelativeLayout) findViewById(R.id.dq);
        footerLayout = (RelativeLayout) findViewById(R.id.u0);
        rightIcon = (ImageView) findViewById(R.id.ado);
        leftIcon = (ImageView) findViewById(R.id.adp);
        recyclerView = (RecyclerView) findViewById(R.id.aw8);
        coolButton = (FlashButton) findViewById(R.id.mt);
        progressView = findViewById(R.id.mq);


        toolbar = (Toolbar) findViewById(com.facebook.ads.R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.pz));
        toolbar.setTitle(getString(R.string.lk));
        // The vector icon is tinted with SRC_ATOP so its shape takes the same color as the title
        // text.
        Drawable drawableBg = VectorDrawableCompat.create(getResources(), R.drawable.ix, null);
        drawableBg.setColorFilter(getResources().getColor(R.color.pz), PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(drawableBg);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Paints the current reading at once, with no animation; used by onResume when the screen was
     * not opened from a scan.
     */
    private void refreshTemperatureView() {
        // The unit comes from the setting, but the intent extra overrides it: 1 forces Celsius, 2
        // forces Fahrenheit, and any other value, including the missing-extra default -1, keeps
        // the setting.
        boolean isCelsius = SettingProvider.isCelsiusTemperatureUnit(this);
        if (getIntent() != null) {
            switch (getIntent().getIntExtra("INTENT_EXTRA_CPU_TEMPERATURE_UNIT", -1)) {
                case 1:
                    isCelsius = true;
                    break;
                case 2:
                    isCelsius = false;
                    break;
                default:
                    break;
            }
        }

        float temperatureC = CpuTemperatureMonitor.getInstance().getCpuTemperature();
        // Math.round on a float yields an int, boxed here; a 41.6 °C reading shown in Celsius
        // becomes 42.
        Integer temperature = Math.round(isCelsius ? temperatureC : CpuCoolerStatus.celsiusToFahrenheit(temperatureC));
        // setPackage limits the broadcast to receivers in this app; it carries the rounded value
        // in the displayed unit, not always Celsius.
        Intent refreshIntent = new Intent("notification_toggle.ACTION_CPU_COOLER_NOTIFY");
        refreshIntent.putExtra("EXTRA_CPU_TEMPERATURE", temperature);
        refreshIntent.setPackage(getPackageName());
        sendBroadcast(refreshIntent);
        // A low temperature swaps the content block and left icon for the done layout and right
        // icon; otherwise the reverse.
        if (CpuTemperature.isTemperatureLow()) {
            contentLayout.setVisibility(View.INVISIBLE);
            leftIcon.setVisibility(View.INVISIBLE);
            coolDoneLayout.setVisibility(View.VISIBLE);
            rightIcon.setVisibility(View.VISIBLE);
        } else {
            contentLayout.setVisibility(View.VISIBLE);
            leftIcon.setVisibility(View.VISIBLE);
            coolDoneLayout.setVisibility(View.INVISIBLE);
            rightIcon.setVisibility(View.INVISIBLE);
        }
        recyclerView.setVisibility(View.VISIBLE);
        temperatureText.setText(temperature.toString());
        statusText.setText(getString(isCelsius ? R.string.ag9 : R.string.ag_));
        summaryText.setText(CpuTemperature.getTemperatureText(this));
        // Setting currentColor here gives the first periodic fade the right starting color.
        currentColor = CpuTemperature.getTemperatureColor();
        appBarLayout.setBackgroundColor(currentColor);
        toolbar.setBackgroundColor(currentColor);
        StatusBarHelper.setStatusBarColor(CpuDetailActivity.this, currentColor);
        progressView.setVisibility(View.VISIBLE);
    }

    /**
     * Over 225 ms the app bar slides up by the dimension offset, the list slides up 50 px, and the
     * bar, list, progress view and toolbar fade out; at fraction 0.5 the alpha is 0.5 and the list
     * sits 25 px higher.
     */
    private void animateOutToCooldown() {
        final int offset = getResources().getDimensionPixelSize(R.dimen.d_);
        ValueAnimator valueAnimatorOut = ValueAnimator.ofFloat(0.f, 1.f);
        valueAnimatorOut.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                appBarLayout.setTranslationY(-fraction * offset);
                appBarLayout.setAlpha(1 - fraction);
                recyclerView.setTranslationY(-fraction * 50);
                recyclerView.setAlpha(1 - fraction);
                progressView.setAlpha(1 - fraction);
                toolbar.setAlpha(1 - fraction);
            }
        });
        valueAnimatorOut.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Runs after the fade so the next screen starts only once this one is invisible;
                // each checked child adds its imageUrl value to the list.
                List<CheckableChildItem> appList = appListAdapter.getSubItems();
                ArrayList<String> list = new ArrayList<>();
                for (CheckableChildItem item : appList) {
                    if (item.isChecked()) {
                        list.add(item.imageUrl);
                    }
                }
                Intent intent = new Intent(CpuDetailActivity.this, CpuCooldownActivity.class);
                intent.putStringArrayListExtra("EXTRA_KEY_SELECTED_APP_LIST", list);
                startActivity(intent);
                // The same animation resource is used for the enter and exit transitions.
                overridePendingTransition(R.anim.a5, R.anim.a5);
                // Finishing removes this screen from the task, so Back from the cooldown screen
                // does not return here.
                finish();
            }
        });
        valueAnimatorOut.setDuration(225).start();
    }

    /**
     * Slides the list, content and done layouts up from deltaY to 0 over 300 ms while the header
     * color moves from the accent color to the temperature color; with a 1920 px screen and a 600
     * px dimension, deltaY is 1320 and at fraction 0.25 the views sit 990 px down.
     */
    private void playEntranceAnimation() {
        int deltaY = DisplayUtils.getScreenHeight() - getResources().getDimensionPixelSize(R.dimen.d_);
        // A one-element array lets the anonymous listener read a value that is reassigned after
        // declaration, which a captured local could not be.
        final boolean[] isCelsius = {SettingProvider.isCelsiusTemperatureUnit(this)};
        if (getIntent() != null) {
            switch (getIntent().getIntExtra("INTENT_EXTRA_CPU_TEMPERATURE_UNIT", -1)) {
                case 1:
                    isCelsius[0] = true;
                    break;
                case 2:
                    isCelsius[0] = false;
                    break;
                default:
                    break;
            }
        }

        float temperatureC = CpuTemperatureMonitor.getInstance().getCpuTemperature();
        final Integer temperature = Math.round(isCelsius[0] ? temperatureC : CpuCoolerStatus.celsiusToFahrenheit(temperatureC));
        currentColor = CpuTemperature.getTemperatureColor();
        Intent refreshIntent = new Intent("notification_toggle.ACTION_CPU_COOLER_NOTIFY");
        refreshIntent.putExtra("EXTRA_CPU_TEMPERATURE", temperature);
        refreshIntent.setPackage(getPackageName());
        sendBroadcast(refreshIntent);
        int colorTo = ThemeColors.getAccentColor();
        int colorFrom = currentColor;
        // ArgbEvaluator blends each color channel, starting at the accent color and ending at
        // currentColor.
        ValueAnimator colorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), colorTo, colorFrom);
        colorAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The progress view appears only once the slide-in has ended.
                progressView.setVisibility(View.VISIBLE);
                // The button flashes 5 times only while the stored flag is false; the flag is
                // saved right after, so the flash plays on one visit only.
                boolean showFlash = PreferenceStore.getSingleProcess(CpuDetailActivity.this,
                        "optimizer_cpu_cooler_ui").getBoolean("PREF_KEY_BUTTON_FLASH_SHOWN", false);
                if (!showFlash) {
                    coolButton.setRepeatCount(5);
                    coolButton.startFlash();
                    PreferenceStore.getSingleProcess(CpuDetailActivity.this,
                            "optimizer_cpu_cooler_ui").putBoolean("PREF_KEY_BUTTON_FLASH_SHOWN", true);
                }
            }

            // Texts and visibility are filled at the start so the values are already in place
            // while the views slide in.
            @Override
            public void onAnimationStart(Animator animation) {
                String typeValue = "old";
                // Lower bound of the 10-degree bucket the temperature falls into
                int num = temperature / 10 * 10;
                // The remote value is cast to int, so only a value whose integer part is 1 logs
                // type "new"; everything else logs "old", and both branches send the same event
                // otherwise.
                double typeDouble = RemoteConfig.getDoubleVariation("topic-l-787wmvr95","main_page_type",0);
                if ((int)typeDouble == 1) {
                    typeValue = "new";
                    // For 47 degrees num is 40, so the Temperature value is "40-50".
                    Analytics.logEvent("CPU_DetailPage_Viewed", new String[] {
                            "Temperature", Integer.valueOf(num).toString() +"-" + Integer.valueOf(num+10).toString(),
                            "type", typeValue
                    });
                }else{
                    Analytics.logEvent("CPU_DetailPage_Viewed", new String[] {
                            "Temperature", Integer.valueOf(num).toString() +"-" + Integer.valueOf(num+10).toString(),
                            "type", typeValue
                    });
                }
                if (CpuTemperature.isTemperatureLow()) {
                    contentLayout.setVisibility(View.INVISIBLE);
                    leftIcon.setVisibility(View.INVISIBLE);
                    coolDoneLayout.setVisibility(View.VISIBLE);
                    rightIcon.setVisibility(View.VISIBLE);
                } else {
                    contentLayout.setVisibility(View.VISIBLE);
                    leftIcon.setVisibility(View.VISIBLE);
                    coolDoneLayout.setVisibility(View.INVISIBLE);
                    rightIcon.setVisibility(View.INVISIBLE);
                }
                recyclerView.setVisibility(View.VISIBLE);
                temperatureText.setText(temperature.toString());
                statusText.setText(getString(isCelsius[0] ? R.string.ag9 : R.string.ag_));
                summaryText.setText(CpuTemperature.getTemperatureText(CpuDetailActivity.this));
            }
        });

        colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                // Translation is (1 - fraction) * deltaY, reaching 0 exactly when the color
                // reaches the temperature color.
                recyclerView.setTranslationY((1 - animator.getAnimatedFraction()) * deltaY);
                contentLayout.setTranslationY((1 - animator.getAnimatedFraction()) * deltaY);
                coolDoneLayout.setTranslationY((1 - animator.getAnimatedFraction()) * deltaY);
                appBarLayout.setBackgroundColor((int) animator.getAnimatedValue());
                toolbar.setBackgroundColor((int) animator.getAnimatedValue());
                StatusBarHelper.setStatusBarColor(CpuDetailActivity.this, (int) animator.getAnimatedValue());
            }
        });

        colorAnimator.setDuration(300).start();
    }

    /**
     * Order matters: the layout must be set before the views are looked up, and the views before
     * the list and listeners use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b6);
        initViews();
        initAppList();

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Alpha is 1 - 1.8 * |offset| / (scrollRange - dimension), floored at 0 so the
                // scale never goes negative; with a range of 500, a dimension of 100 and an offset
                // of -200, the result is 1 - 360/400 = 0.1.
                float offsetAlpha = (1f * (1 - 1.8f * Math.abs(verticalOffset) / (appBarLayout.getTotalScrollRange() - BitmapUtils.getDimensionPixels(R.dimen.ke))));
                if (offsetAlpha < 0) {
                    offsetAlpha = 0;
                }
                headerLayout.setScaleX(offsetAlpha);
                headerLayout.setScaleY(offsetAlpha);
                headerLayout.setAlpha(offsetAlpha);
                summaryText.setAlpha(offsetAlpha);
                footerLayout.setAlpha(offsetAlpha);
                rightIcon.setAlpha(offsetAlpha);
                leftIcon.setAlpha(offsetAlpha);

                // Elevation needs API 21; the toolbar gets a 4 dp shadow only when the bar is
                // fully collapsed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                        toolbar.setElevation(BitmapUtils.dpToPx(4));
                    } else {
                        toolbar.setElevation(0);
                    }
                }
            }
        });

        coolButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count is incremented and saved before branching, so it includes this click.
                int count = PreferenceStore.getSingleProcess(CpuDetailActivity.this, "optimizer_cpu_cooler_ui").getInt("PREF_KEY_BUTTON_CLICK_COUNT", 0) + 1;
                Analytics.logEvent("CPU_DetailPage_BtnCool_Clicked", new String[]{
                        "Times", Integer.valueOf(count).toString()
                });
                PreferenceStore.getSingleProcess(CpuDetailActivity.this, "optimizer_cpu_cooler_ui").putInt("PREF_KEY_BUTTON_CLICK_COUNT", count);
                // With permission, or on any click other than the first three, cooldown starts
                // directly; for example, the fourth click without permission skips the prompt.
                // Otherwise a remote flag picks the alert activity or the default dialog.
                if (AccessibilityPermissionDialogManager.getInstance().hasAccessibilityPermission()
                        || count != 1 && count != 2 && count != 3) {
                    animateOutToCooldown();
                    // The session flag is set as soon as the exit animation starts, before the
                    // next screen opens.
                    CpuContentProvider.setHasCleanedInSession(true);
                } else if (RemoteConfig.getBooleanVariation("topic-76t2s20em", "perm_alert_new_style", false)) {
                    final Intent intent = new Intent(CpuDetailActivity.this, PermissionAlertActivity.class);
                    intent.putExtra("EXTRA_FROM_ACTIVITY", "CpuCooler");
                    intent.putExtra("INTENT_EXTRA_TITLE", getString(R.string.aqg, getString(R.string.co)));
                    intent.putExtra("INTENT_EXTRA_REQUEST_PERMISSION", 2);
                    // Request code 1 is the one onActivityResult checks when the alert activity
                    // returns.
                    startActivityForResult(intent, 1);
                    // Zero resources turn off the transition animation for opening the alert
                    // screen.
                    overridePendingTransition(0,0);
                } else {
                    // The first callback relaunches through relaunchAndStartCooldown. The second
                    // starts cooldown after a 100 ms delay.
                    AccessibilityPermissionDialogManager.getInstance().showAccessibilityAlertDefault(CpuDetailActivity.this,
                            new Runnable() {
                                @Override
                                public void run() {
                                    relaunchAndStartCooldown();
                                }
                            }, new Runnable() {
                                @Override
                                public void run() {
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            animateOutToCooldown();
                                            CpuContentProvider.setHasCleanedInSession(true);
                                        }
                                    }, 100);
                                }
                            }, getResources().getString(R.string.l7), getResources().getString(R.string.l6,
                                    getResources().getString(R.string.co)),
                            getResources().getString(R.string.l4), "CPU Cooler");
                }

            }
        });

        // A remote flag shows one extra view and logs two view events; when the flag is false the
        // view keeps its layout visibility.
        if (RemoteConfig.getBooleanVariation("topic-78dwpog9d", "if_brand_exposure", false)) {
            findViewById(R.id.bq3).setVisibility(View.VISIBLE);
            Analytics.logEvent("MaxSymbol_Viewed", new String[] {
                    "Location", "DetailPage"
            });
            AnalyticsTopicLogger.logTopicEvent("topic-78dwpog9d", "max_brand_show");
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow closes the screen just as Back would.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing every callback stops the refresh loop; onResume starts a new one, so the loop
        // runs only while the screen is resumed.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A true EXTRA_KEY_FROM_SCAN selects the animated entrance; false or a missing extra
        // paints the reading directly.
        if (getIntent().getBooleanExtra("EXTRA_KEY_FROM_SCAN", false)) {
            playEntranceAnimation();
        } else {
            refreshTemperatureView();
        }

        // Re-read the temperature every 5 seconds and fade the header to the matching color
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean isCelsius = SettingProvider.isCelsiusTemperatureUnit(CpuDetailActivity.this);
                if (getIntent() != null) {
                    switch (getIntent().getIntExtra("INTENT_EXTRA_CPU_TEMPERATURE_UNIT", -1)) {
                        case 1:
                            isCelsius = true;
                            break;
                        case 2:
                            isCelsius = false;
                            break;
                        default:
                            break;
                    }
                }

                float temperatureC = CpuTemperatureMonitor.getInstance().getCpuTemperature();
                final Integer temperature = Math.round(isCelsius ? temperatureC : CpuCoolerStatus.celsiusToFahrenheit(temperatureC));
                final int cooldColor = CpuTemperature.getTemperatureColor();
                Intent refreshIntent = new Intent("notification_toggle.ACTION_CPU_COOLER_NOTIFY");
                refreshIntent.putExtra("EXTRA_CPU_TEMPERATURE", temperature);
                refreshIntent.setPackage(getPackageName());
                sendBroadcast(refreshIntent);
                // Fades from currentColor to the newly read color over 300 ms; currentColor is
                // updated only at the end, so the next tick starts from where this one finished.
                int colorTo = currentColor;
                int colorFrom = cooldColor;
                ValueAnimator colorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), colorTo, colorFrom);
                colorAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Visibility and texts change only after the fade ends; the unit label is
                        // not rewritten here and keeps what the first paint set.
                        if (CpuTemperature.isTemperatureLow()) {
                            contentLayout.setVisibility(View.INVISIBLE);
                            leftIcon.setVisibility(View.INVISIBLE);
                            coolDoneLayout.setVisibility(View.VISIBLE);
                            rightIcon.setVisibility(View.VISIBLE);
                        } else {
                            contentLayout.setVisibility(View.VISIBLE);
                            leftIcon.setVisibility(View.VISIBLE);
                            coolDoneLayout.setVisibility(View.INVISIBLE);
                            rightIcon.setVisibility(View.INVISIBLE);
                        }
                        temperatureText.setText(temperature.toString());
                        summaryText.setText(CpuTemperature.getTemperatureText(CpuDetailActivity.this));
                        currentColor = cooldColor;
                    }
                });

                colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        appBarLayout.setBackgroundColor((int) animator.getAnimatedValue());
                        toolbar.setBackgroundColor((int) animator.getAnimatedValue());
                        StatusBarHelper.setStatusBarColor(CpuDetailActivity.this, (int) animator.getAnimatedValue());
                    }
                });

                colorAnimator.setDuration(300).start();

                // The runnable reposts itself on the same handler, which is why one
                // removeCallbacksAndMessages in onPause ends the whole chain.
                handler.postDelayed(this, 5000);
            }
        }, 5000);
    }

    /**
     * Any result code is handled the same way: only the permission state after returning decides
     * the path.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (AccessibilityPermissionDialogManager.getInstance().hasAccessibilityPermission()) {
                // Permission granted while away goes through the relaunch path; without it,
                // cooldown still starts after 100 ms.
                relaunchAndStartCooldown();
            } else {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animateOutToCooldown();
                        CpuContentProvider.setHasCleanedInSession(true);
                    }
                }, 100);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Saves the wall-clock time of each stop in CpuContentProvider.
        CpuContentProvider.setLastStopTime(System.currentTimeMillis());
    }

    /**
     * CLEAR_TOP with SINGLE_TOP closes any activities above this one in the task and reuses this
     * instance instead of creating a new one. After 800 ms the header is removed if present and
     * cooldown starts 400 ms later, 1200 ms in total; without a header, cooldown starts at 800 ms.
     */
    public void relaunchAndStartCooldown() {
        Intent intent = new Intent(this, CpuDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (headerAdded) {
                    // Index 0 is the header whenever headerAdded is true, because initAppList adds
                    // it before the app group.
                    flexibleAdapter.removeItem(0);
                    headerAdded = false;

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            animateOutToCooldown();
                            CpuContentProvider.setHasCleanedInSession(true);
                        }
                    }, 400);
                } else {
                    animateOutToCooldown();
                    CpuContentProvider.setHasCleanedInSession(true);
                }
            }
        }, 800);
    }

}
