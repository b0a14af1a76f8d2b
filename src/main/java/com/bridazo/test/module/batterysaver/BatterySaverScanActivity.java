/*
 * Shows the battery-saver scanning screen and decides which screen comes next. onCreate sets up
 * the toolbar and the scan icon and creates the ScanAnimationController. onResume either goes
 * straight to the done page, starts a fresh app-usage scan, or reuses the usage list that
 * BatterySaverManager already holds. A successful scan filters the app list, stores it in
 * BatterySaverManager and sets the controller's state. startExitAnimation fades the scan views out
 * and, unless the fade is cancelled, opens the detail screen or the done page. onPause stops both
 * animations, and the animationCancelled flag keeps a cancelled fade from navigating.
 */
package com.bridazo.test.module.batterysaver;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormerio.device.common.HSAppUsageInfo;
import com.drabevik.max.cleaner.booster.AccessibilityPermissionDialogManager;
import com.drabevik.max.cleaner.booster.AnalyticsLogger;
import com.drabevik.max.cleaner.booster.AppUsageManager;
import com.drabevik.max.cleaner.booster.AutopilotLogger;
import com.drabevik.max.cleaner.booster.BatterySaverManager;
import com.drabevik.max.cleaner.booster.ColorUtils2;
import com.drabevik.max.cleaner.booster.Logger;
import com.drabevik.max.cleaner.booster.DialogHelper;
import com.drabevik.max.cleaner.booster.R;
import com.drabevik.max.cleaner.booster.RemoteConfig;
import com.drabevik.max.cleaner.booster.ScanAnimationController;
import com.drabevik.max.cleaner.booster.ScanOptions;
import com.bridazo.test.HSAppCompatActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class BatterySaverScanActivity extends HSAppCompatActivity {
    /**
     * Kept so that onPause can cancel the fade-out started by startExitAnimation.
     */
    private AnimatorSet exitAnimator;
    private RelativeLayout iconContainer;
    private RelativeLayout scanContainer;
    private ScanAnimationController scanAnimationHelper;
    private ImageView scanIcon;
    private TextView statusText;
    /**
     * Set by the fade listener's cancel callback and read in its end callback, which Android also
     * calls after a cancel.
     */
    private boolean animationCancelled = false;

    /**
     * Opens the done page under the "BatterySaver" key and then closes this screen, so it is no
     * longer in the back stack.
     */
    private void finishScan() {

        DialogHelper.startDonePage(this, "BatterySaver", getString(R.string.dn), getString(R.string.d9), getString(R.string.xk));

        finish();
    }

    @Override
    public int getThemeResId() {
        int themeResId = R.style.r;
        return themeResId;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.an);
        getWindow().setBackgroundDrawable(null);
        Toolbar toolbar = (Toolbar) findViewById(com.facebook.ads.R.id.toolbar);
        toolbar.setTitleTextColor(ColorUtils2.getColor(this, R.color.pz));
        toolbar.setTitle(getString(R.string.dn));
        setSupportActionBar(toolbar);
        scanContainer = (RelativeLayout) findViewById(R.id.gx);
        statusText = (TextView) findViewById(R.id.cz);

        iconContainer = (RelativeLayout) findViewById(R.id.ha);
        scanIcon = (ImageView) findViewById(R.id.b4h);
        // Runs after the views are laid out, so getHeight() and getWidth() return measured sizes.
        // The top margin centres the icon vertically: a 300px container and a 100px icon give a
        // 100px margin. The icon then starts half the container width to the right, squeezed to
        // 75% width and tilted 27 degrees about its left-middle point.
        scanIcon.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) scanIcon.getLayoutParams();
                layoutParams.setMargins(0, (iconContainer.getHeight() - scanIcon.getHeight()) / 2, 0, 0);
                scanIcon.setLayoutParams(layoutParams);
                scanIcon.setTranslationX(iconContainer.getWidth() / 2);
                scanIcon.setScaleX(0.75f);
                scanIcon.setPivotX(0.0f);
                scanIcon.setPivotY(scanIcon.getHeight() / 2);
                scanIcon.setRotation(27.0f);
            }
        });
        scanAnimationHelper = new ScanAnimationController(this, scanContainer);
        // Uses the same "BatterySaver" key that finishScan passes to startDonePage.
        DialogHelper.preloadAd("BatterySaver");
        // The remote flag defaults to false, so the brand marker stays hidden unless the topic
        // turns it on. Showing the marker logs one analytics event and one topic event.
        if (RemoteConfig.getBooleanVariation("topic-78dwpog9d", "if_brand_exposure", false)) {
            findViewById(R.id.bq3).setVisibility(View.VISIBLE);
            AnalyticsLogger.logEvent("MaxSymbol_Viewed", new String[]{"Location", "ScanningPage"});
            AutopilotLogger.logTopicEvent("topic-78dwpog9d", "max_brand_show");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar's up button closes the screen without opening another page.
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the scan animation and cancels any running fade. The fade's cancel callback then
        // blocks navigation in onAnimationEnd, and the next onResume starts the flow again.
        scanAnimationHelper.stopAnimations();
        if (exitAnimator != null && exitAnimator.isRunning()) {
            exitAnimator.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When isPowerSaveDisabled() is false, the done page opens at once. A new scan runs when
        // the manager asks for a refresh or holds no list yet. Otherwise the held list decides
        // between the done page and the detail screen.
        if (!BatterySaverManager.getInstance().isPowerSaveDisabled()) {
            finishScan();
        } else if (BatterySaverManager.getInstance().shouldRefresh() || BatterySaverManager.getInstance().getUsageInfos() == null) {
            scanAnimationHelper.startAnimations();
            AppUsageManager.getInstance().setScanOptions(ScanOptions.create(true));
            AppUsageManager.getInstance().startScan(new AppUsageManager.AppUsageCallback() {
                @Override
                public void onFailed(int errorCode, String msg) {
                    Logger.log("BatterySaverScanActivity", "scan onFailed");
                    scanAnimationHelper.setState(2);
                }

                @Override
                public void onSucceeded(List<HSAppUsageInfo> list) {
                    Logger.log("BatterySaverScanActivity", "scan onSucceeded() list size = " + list.size());
                    List<HSAppUsageInfo> resultList = new ArrayList<>();
                    // On API 26 and above the power-usage filter is not applied, and with
                    // accessibility permission the whole list is kept as scanned.
                    if (Build.VERSION.SDK_INT >= 26) {
                        if (!AccessibilityPermissionDialogManager.getInstance().hasAccessibilityPermission()) {
                            // On API 26+ without accessibility permission, a random subset of
                            // indexes is picked. Three quarters of the count is rounded up, so
                            // 5 apps give 4 picks and 1 app gives 1. A duplicate index
                            // undoes the increment and draws again.
                            List<Integer> pickedIndexes = new ArrayList<Integer>();
                            Random random = new Random();
                            int i = 0;
                            while (i < list.size()) {
                                // list.size() * 3 is integer arithmetic before the division by
                                // 4.0, so 6 apps give 18 / 4.0 = 4.5, which is rounded up to 5
                                // picks.
                                if (pickedIndexes.size() < ((int) Math.ceil(list.size() * 3 / 4.0))) {
                                    Integer index = random.nextInt(list.size());
                                    if (!pickedIndexes.contains(index)) {
                                        pickedIndexes.add(index);
                                    } else {
                                        i--;
                                    }
                                    i++;
                                } else {
                                    break;
                                }
                            }
                            // Sorting the picked indexes keeps the chosen apps in the order the
                            // scan returned them.
                            Collections.sort(pickedIndexes);
                            for (Integer pickedIndex : pickedIndexes) {
                                resultList.add(list.get(pickedIndex.intValue()));
                            }
                        } else {
                            resultList.addAll(list);
                        }
                    } else {
                        // Below API 26, apps with power usage under 1.0 are removed from the
                        // scan's own list, which is then sorted in place.
                        Iterator<HSAppUsageInfo> iterator = list.iterator();
                        while (iterator.hasNext()) {
                            HSAppUsageInfo info = iterator.next();
                            Logger.log("battery scan PowerScoreInRunningApps = " + info.getPowerUsage());
                            if (info.getPowerUsage() < 1.0f) {
                                iterator.remove();
                            }
                        }
                        // Sorts by descending power using values cast to int, so 3.9 and 3.1
                        // compare as equal and keep their relative order under the stable
                        // Collections.sort. Comparing 5.2 with 2.0 gives 2 - 5 = -3, which puts
                        // 5.2 first.
                        Collections.sort(list, new Comparator() {
                            public int compareByPower(HSAppUsageInfo first, HSAppUsageInfo second) {
                                return (int) second.getPowerUsage() - (int) first.getPowerUsage();
                            }

                            @Override
                            public int compare(Object o1, Object o2) {
                                return compareByPower((HSAppUsageInfo) o1, (HSAppUsageInfo) o2);
                            }

                        });
                        resultList.addAll(list);
                    }
                    // The stored list is read back by onResume and by startExitAnimation. The
                    // controller state is set to 2, as on the failure path.
                    BatterySaverManager.getInstance().setUsageInfos(resultList);
                    scanAnimationHelper.setState(2);
                }
            });
        } else {
            // A missing or empty held list leads to the done page. Otherwise the detail screen
            // opens with need_animation false, whereas the fade-out path passes true.
            if (BatterySaverManager.getInstance().getUsageInfos() == null || (BatterySaverManager.getInstance().getUsageInfos() != null && BatterySaverManager.getInstance().getUsageInfos().isEmpty())) {
                finishScan();
            } else {
                Intent intent = new Intent(this, BatterySaverDetailActivity.class);
                intent.putExtra("need_animation", false);
                startActivity(intent);
                finish();
            }
        }
    }

    /**
     * Layer type 1 is View.LAYER_TYPE_SOFTWARE. The container and the status text then fade
     * together over 800 ms with linear timing. The listener is attached only to the container
     * fade, so that fade alone decides the navigation.
     */
    public void startExitAnimation() {
        scanContainer.setLayerType(1, null);
        ObjectAnimator containerFadeOut = ObjectAnimator.ofFloat(scanContainer, "alpha", new float[]{1.0f, 0.0f});
        ObjectAnimator textFadeOut = ObjectAnimator.ofFloat(statusText, "alpha", new float[]{1.0f, 0.0f});
        containerFadeOut.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animator) {
                animationCancelled = true;
            }

            @Override
            public void onAnimationStart(Animator animator) {
                // Clearing the flag at the start keeps an earlier cancel from blocking a later
                // run.
                animationCancelled = false;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Only a fade that was not cancelled hides the views, marks the manager's data as
                // loaded, opens the next screen and closes this one.
                if (!animationCancelled) {
                    scanContainer.setVisibility(View.GONE);
                    statusText.setVisibility(View.GONE);

                    BatterySaverManager.getInstance().setDataLoaded(true);
                    if (BatterySaverManager.getInstance().getUsageInfos() == null || (BatterySaverManager.getInstance().getUsageInfos() != null && BatterySaverManager.getInstance().getUsageInfos().isEmpty())) {
                        finishScan();
                    } else {
                        Intent intent = new Intent(BatterySaverScanActivity.this, BatterySaverDetailActivity.class);
                        intent.putExtra("need_animation", true);
                        startActivity(intent);
                        overridePendingTransition(R.anim.a5, R.anim.a5);
                    }
                    finish();
                }
            }
        });
        exitAnimator = new AnimatorSet();
        exitAnimator.playTogether(new Animator[]{containerFadeOut, textFadeOut});
        exitAnimator.setDuration(800).setInterpolator(new LinearInterpolator());
        exitAnimator.start();
    }
}
