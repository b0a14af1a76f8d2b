/*
 * Shows a permission guide that takes the user through up to three grants in a fixed order:
 * usage-stats access, accessibility, and the overlay permission checked by OverlayPermission.
 * onCreate picks the layout and the set of requested steps, and initViews shows only those steps
 * and wires the Continue and cancel buttons. Continue starts the request for the first requested
 * step not yet granted. Each success callback brings this activity back to the front and moves on
 * to the next missing step, finishing with RESULT_OK once none remain. onStart redraws every
 * step's granted or pending look, so coming back from a settings screen updates the list.
 */
package com.bridazo.test.module.junkclean;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.drabevik.max.cleaner.booster.Analytics;
import com.drabevik.max.cleaner.booster.AccessibilityGuideManager;
import com.drabevik.max.cleaner.booster.AccessibilityPermissionDialogManager;
import com.drabevik.max.cleaner.booster.AnalyticsTopicLogger;
import com.drabevik.max.cleaner.booster.OverlayPermission;
import com.drabevik.max.cleaner.booster.PermissionRequestController;
import com.drabevik.max.cleaner.booster.PermissionUtils;
import com.drabevik.max.cleaner.booster.R;
import com.drabevik.max.cleaner.booster.RemoteConfig;
import com.drabevik.max.cleaner.booster.StatusBarHelper;
import com.bridazo.test.HSAppCompatActivity;

/**
 * 引导（弹框+设置页）申请权限弹框
 */
public class PermissionAlertActivity extends HSAppCompatActivity {

    /**
     * Int bit mask of requested steps, read only in the new style; a missing extra or 0 makes the
     * screen close at once.
     */
    public static final String INTENT_EXTRA_REQUEST_PERMISSION = "INTENT_EXTRA_REQUEST_PERMISSION";
    public static final String INTENT_EXTRA_ENTRANCE = "INTENT_EXTRA_ENTRANCE";
    /**
     * Optional string; when non-empty, one view event and one click event carry it as the scene
     * type.
     */
    public static final String INTENT_EXTRA_SCENE_TYPE = "INTENT_EXTRA_SCENE_TYPE";
    /**
     * Title text, used only by the new-style layout.
     */
    static final String INTENT_EXTRA_TITLE = "INTENT_EXTRA_TITLE";

    /**
     * Caller tag. "clean" and "detail" turn on statsEnabled, "AppManagerCache" changes the title
     * and dialog text, and "PowerBoost", "BatterySaver", "CpuCooler" and "AppLock" add their own
     * events.
     */
    static final String EXTRA_FROM_ACTIVITY = "EXTRA_FROM_ACTIVITY";
    private static final String TOPIC_CLEAN = "topic-76t1xfgul";
    private static final String TOPIC_BOOST = "topic-76t2s20em";

    private String fromActivity;
    /**
     * True only for the "clean" and "detail" callers; it gates every event that carries the
     * Alert_Style parameter.
     */
    private boolean statsEnabled = false;
    /**
     * Chooses the layout, where requestFlags comes from, and whether a usage success leads
     * straight to the accessibility request for any caller.
     */
    private boolean newStyle = false;

    private int requestFlags; //1 请求usage权限，2 请求acc权限，4 请求悬浮窗权限
    private AppCompatImageView firstStepIcon;
    private AppCompatImageView usageIcon;
    private AppCompatImageView thirdStepIcon;
    private TextView firstStepText;
    private TextView usageText;
    private TextView thirdStepText;

    @Override
    public int getThemeResId() {
        return R.style.jr;
    }

    @Override
    protected void applyToolbarColor() {
        // From API 23 the status bar is made transparent instead of taking the toolbar color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarHelper.setTransparent(this);
        } else {
            super.applyToolbarColor();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fromActivity = getIntent().getStringExtra(EXTRA_FROM_ACTIVITY);
        // Read before anything else because it decides both the layout and the step mask below; it
        // defaults to the old style.
        newStyle = RemoteConfig.getBooleanVariation(TOPIC_BOOST, "perm_alert_new_style", false);
        if ("clean".equals(fromActivity) || "detail".equals(fromActivity)) {
            statsEnabled = true;
        }

        if (newStyle) {
            requestFlags = getIntent().getIntExtra(INTENT_EXTRA_REQUEST_PERMISSION, 0);
            // Returning here skips setContentView and initViews, so no view lookup runs against an
            // empty window.
            if (requestFlags == 0) {
                finish();
                return;
            }
            setContentView(R.layout.se);
            TextView requestPermissionTitleText = (TextView) findViewById(R.id.br_);
            requestPermissionTitleText.setText(getIntent().getStringExtra(INTENT_EXTRA_TITLE));
        } else {
            // The old style always asks for all three steps, giving a mask of 1|2|4 = 7.
            requestFlags = 1 | 2 | 4;
            setContentView(R.layout.sd);
            TextView requestPermissionTitleText = (TextView) findViewById(R.id.br_);
            // The same string pair is passed to the accessibility dialog later, so the title and
            // the dialog text stay matched for each caller.
            if ("AppManagerCache".equals(fromActivity)) {
                requestPermissionTitleText.setText(getString(R.string.am4, getString(R.string.co)));
            } else {
                requestPermissionTitleText.setText(getString(R.string.aqm, getString(R.string.co)));
            }
        }
        initViews();

        final View bottomContainer = findViewById(R.id.bhg);
        // The container's height is known only after layout, so the slide-in is set up in the
        // first layout pass.
        bottomContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                ViewTreeObserver obs = bottomContainer.getViewTreeObserver();
                // Removed on the first call, because later layouts would otherwise restart the
                // animation.
                obs.removeOnGlobalLayoutListener(this);
                final float height = bottomContainer.getHeight();
                bottomContainer.setVisibility(View.VISIBLE);
                // The container starts one full height below its place. With a height of 400 px it
                // animates translationY from 400 to 0 after a 300 ms delay.
                bottomContainer.setTranslationY(height);
                ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(bottomContainer, "translationY", height, 0);
                translationAnimator.setStartDelay(300);
                translationAnimator.start();
            }
        });

        if (statsEnabled) {
            Analytics.logEvent("PermissionAlert_Viewed", "Alert_Style", newStyle ? "New" : "Old");
            AnalyticsTopicLogger.logTopicEvent(TOPIC_CLEAN, "perm_alert_view");
        }
        if ("PowerBoost".equals(fromActivity) || "BatterySaver".equals(fromActivity)) {
            Analytics.logEvent("Acc_Float_PermissonAlert_Viewed", "which", "acc_New");
            AnalyticsTopicLogger.logTopicEvent(TOPIC_BOOST, "acc_float_alert_view");
        } else if ("CpuCooler".equals(fromActivity)) {
            Analytics.logEvent("Accessibility_Alert_Viewed", "From", fromActivity + "_New");
            AnalyticsTopicLogger.logTopicEvent(TOPIC_BOOST, "access_alert_view");
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on the first show and again each time the user returns from a settings screen or
        // dialog, so the step marks match the current grants.
        refreshStepStates();
    }

    /**
     * For each of the three steps, a granted permission gets the kr color and the agr image, and a
     * missing one gets cf and agq. The hidden steps are updated too, which has no visible effect.
     */
    private void refreshStepStates() {
        // Below Android O (API 26) the first step always looks granted, whatever
        // hasUsageStatsPermission returns.
        if (PermissionUtils.hasUsageStatsPermission() || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            firstStepText.setTextColor(getResources().getColor(R.color.kr));
            firstStepIcon.setImageResource(R.drawable.agr);
        } else {
            firstStepText.setTextColor(getResources().getColor(R.color.cf));
            firstStepIcon.setImageResource(R.drawable.agq);
        }
        // Despite their names, the usage* views are the second step and show the accessibility
        // state.
        if (PermissionUtils.isAccessibilityEnabled()) {
            usageText.setTextColor(getResources().getColor(R.color.kr));
            usageIcon.setImageResource(R.drawable.agr);
        } else {
            usageText.setTextColor(getResources().getColor(R.color.cf));
            usageIcon.setImageResource(R.drawable.agq);
        }
        if (OverlayPermission.isGranted()) {
            thirdStepText.setTextColor(getResources().getColor(R.color.kr));
            thirdStepIcon.setImageResource(R.drawable.agr);
        } else {
            thirdStepText.setTextColor(getResources().getColor(R.color.cf));
            thirdStepIcon.setImageResource(R.drawable.agq);
        }
    }

    /**
     * Looks up the three step rows, shows the requested ones, and builds the success callbacks as
     * a chain, in order float, accessibility, usage, because each one refers to the one built
     * before it.
     */
    private void initViews() {
        AppCompatImageView firstStepContainer = (AppCompatImageView) findViewById(R.id.bn7);
        firstStepText = (TextView) findViewById(R.id.bw1);
        firstStepIcon = (AppCompatImageView) findViewById(R.id.br9);
        AppCompatImageView usageStepicon = (AppCompatImageView) findViewById(R.id.bn4);
        usageText = (TextView) findViewById(R.id.bvy);
        usageIcon = (AppCompatImageView) findViewById(R.id.br6);
        AppCompatImageView stepicon = (AppCompatImageView) findViewById(R.id.bn6);
        thirdStepText = (TextView) findViewById(R.id.bw0);
        thirdStepIcon = (AppCompatImageView) findViewById(R.id.br8);

        // The code only makes steps visible and never hides one. With a mask of 5, the first and
        // third steps appear and the second keeps its layout visibility.
        if ((requestFlags & 1) == 1) {
            firstStepContainer.setVisibility(View.VISIBLE);
            firstStepText.setVisibility(View.VISIBLE);
            firstStepIcon.setVisibility(View.VISIBLE);
        }
        if ((requestFlags & 2) == 2) {
            usageStepicon.setVisibility(View.VISIBLE);
            usageText.setVisibility(View.VISIBLE);
            usageIcon.setVisibility(View.VISIBLE);
        }
        if ((requestFlags & 4) == 4) {
            stepicon.setVisibility(View.VISIBLE);
            thirdStepText.setVisibility(View.VISIBLE);
            thirdStepIcon.setVisibility(View.VISIBLE);
        }
        fromActivity = getIntent().getStringExtra(EXTRA_FROM_ACTIVITY);
        final String sceneType = getIntent().getStringExtra(INTENT_EXTRA_SCENE_TYPE);
        // Runs after the overlay step succeeds. That step is last in the chain, so the callback
        // always ends with RESULT_OK.
        final Runnable floatRunnable = new Runnable() {
            @Override
            public void run() {
                if (statsEnabled) {
                    Analytics.logEvent("float_success", "way", fromActivity, "Alert_Style", newStyle ? "New" : "Old");
                    AnalyticsTopicLogger.logTopicEvent(TOPIC_CLEAN, "float_success");
                }
                // CLEAR_TOP with SINGLE_TOP brings the running instance of this activity back to
                // the front instead of stacking a new copy; it then reaches onStart and redraws
                // the steps.
                Intent intent = new Intent(PermissionAlertActivity.this, PermissionAlertActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra(EXTRA_FROM_ACTIVITY, fromActivity);
                startActivity(intent);
                setResult(RESULT_OK);
                // Passing zero for both animations makes the return to this screen and its finish
                // happen without a visible transition.
                overridePendingTransition(0, 0);
                finish();
            }
        };
        // Runs after accessibility is granted, then goes on to the overlay step if it was
        // requested and is still missing, or finishes with RESULT_OK.
        final Runnable accessibilityRunnable = new Runnable() {
            @Override
            public void run() {
                if (statsEnabled) {
                    Analytics.logEvent("accessibility_success", "way", fromActivity, "Alert_Style", newStyle ? "New" : "Old");
                    AnalyticsTopicLogger.logTopicEvent(TOPIC_CLEAN, "acc_success");
                }
                if ("CpuCooler".equals(fromActivity)) {
                    Analytics.logEvent("Accessibility_Enabled", "From", fromActivity + "_New");
                    AnalyticsTopicLogger.logTopicEvent(TOPIC_BOOST, "access_alert_success");
                }

                Intent intent = new Intent(PermissionAlertActivity.this, PermissionAlertActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra(EXTRA_FROM_ACTIVITY, fromActivity);
                startActivity(intent);

                // Only the overlay step can follow accessibility, so only bit 4 is checked here.
                if ((requestFlags & 4) == 4 && !OverlayPermission.isGranted()) {
                    PermissionRequestController.getInstance().startUsageAccessRequest(
                            PermissionAlertActivity.this, floatRunnable);
                } else {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        };


        // Runs after usage access is granted and passes control to the accessibility step, then
        // the overlay step, in the same order as the Continue button.
        final Runnable usageRunnable = new Runnable() {
            @Override
            public void run() {
                if (statsEnabled) {
                    Analytics.logEvent("usage_success", "way", fromActivity, "Alert_Style", newStyle ? "New" : "Old");
                    AnalyticsTopicLogger.logTopicEvent(TOPIC_CLEAN, "usage_success");
                }

                Intent intent = new Intent(PermissionAlertActivity.this, PermissionAlertActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra(EXTRA_FROM_ACTIVITY, fromActivity);
                startActivity(intent);

                // The accessibility step takes precedence over the overlay step. For example, with
                // mask 7 and neither granted, the accessibility dialog opens here and the overlay
                // request waits for accessibilityRunnable.
                if ((requestFlags & 2) == 2 && !PermissionUtils.isAccessibilityEnabled()) {
                    if ("AppManagerCache".equals(fromActivity) || newStyle) {
                        AccessibilityPermissionDialogManager.getInstance()
                                .requestAccessibilityPermission(PermissionAlertActivity.this,
                                        accessibilityRunnable, getString(R.string.aqm, getString(R.string.co)), "");
                    }
                } else if ((requestFlags & 4) == 4 && !OverlayPermission.isGranted()) {
                    PermissionRequestController.getInstance().startUsageAccessRequest(
                            PermissionAlertActivity.this, floatRunnable);
                } else {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        };

        // Continue handler: it acts on the first requested step still missing, and the success
        // callbacks then carry the user through the steps that remain.
        findViewById(R.id.bix).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Checks run in the order bit 1, bit 2, bit 4. For example, with mask 6,
                        // accessibility on and overlay off, the first two checks fail and the
                        // overlay request starts.
                        if ((requestFlags & 1) == 1 && !PermissionUtils.hasUsageStatsPermission()) {
                            AccessibilityGuideManager.getInstance().scheduleGuide(
                                    PermissionAlertActivity.this, usageRunnable);
                        } else if ((requestFlags & 2) == 2 && !PermissionUtils.isAccessibilityEnabled()) {
                            // The dialog text matches the title chosen in onCreate for the same
                            // caller.
                            if ("AppManagerCache".equals(fromActivity)) {
                                AccessibilityPermissionDialogManager.getInstance()
                                        .requestAccessibilityPermission(PermissionAlertActivity.this,
                                                accessibilityRunnable, getString(R.string.am4, getString(R.string.co)), "");
                            } else {
                                AccessibilityPermissionDialogManager.getInstance()
                                        .requestAccessibilityPermission(PermissionAlertActivity.this,
                                                accessibilityRunnable, getString(R.string.aqm, getString(R.string.co)), "");
                            }

                        } else if ((requestFlags & 4) == 4 && !OverlayPermission.isGranted()) {
                            PermissionRequestController.getInstance().startUsageAccessRequest(
                                    PermissionAlertActivity.this, floatRunnable);
                        } else {
                            // Every requested step is already granted, so the screen simply closes
                            // with a success result.
                            setResult(RESULT_OK);
                            finish();
                        }

                        // These events are logged after the request has been started, whichever
                        // branch ran, including the one that finished the activity.
                        if (statsEnabled) {
                            Analytics.logEvent("PermissionAlert_Continue_Clicked", "Alert_Style", newStyle ? "New" : "Old");
                            AnalyticsTopicLogger.logTopicEvent(TOPIC_CLEAN, "perm_alert_continue_view");
                        }

                        if ("PowerBoost".equals(fromActivity) || "BatterySaver".equals(fromActivity)) {
                            Analytics.logEvent("Acc_Float_PermissonAlert_Clicked", "which", "acc_New");
                            AnalyticsTopicLogger.logTopicEvent(TOPIC_BOOST, "acc_float_alert_click");
                        } else if ("CpuCooler".equals(fromActivity)) {
                            Analytics.logEvent("Accessibility_Alert_BtnEnable_Clicked", "From", fromActivity + "_New");
                            AnalyticsTopicLogger.logTopicEvent(TOPIC_BOOST, "access_alert_click");
                        } else if ("AppLock".equals(fromActivity)) {
                            if (getIntent() != null) {
                                // The Entrance extra is read without a check, so a missing extra
                                // is logged as "null_New".
                                Analytics.logEvent("AppLock_AlertRequestUsage_BtnEnable_Clicked", "Entrance", getIntent().getStringExtra(INTENT_EXTRA_ENTRANCE) + "_New");
                            } else {
                                Analytics.logEvent("AppLock_AlertRequestUsage_BtnEnable_Clicked", "Entrance", "Error_New");
                            }
                            AnalyticsTopicLogger.logTopicEvent(TOPIC_BOOST, "usage_alert_click");

                        }

                        if (!TextUtils.isEmpty(sceneType)) {
                            Analytics.logEvent("AppCache_PermissionAlert_Clicked", "SceneType", sceneType);
                        }
                    }
                }
        );
        // Logged once during setup. The click event for the same scene is logged in the Continue
        // handler.
        if (!TextUtils.isEmpty(sceneType)) {
            Analytics.logEvent("AppCache_PermissionAlert_Viewed", "SceneType", sceneType);
        }

        // Cancel handler: returns RESULT_CANCELED and closes the screen.
        findViewById(R.id.biv).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setResult(RESULT_CANCELED);
                        finish();
                        // Called after finish so that the screen closes with no exit animation.
                        overridePendingTransition(0, 0);
                    }
                }
        );
    }
}
