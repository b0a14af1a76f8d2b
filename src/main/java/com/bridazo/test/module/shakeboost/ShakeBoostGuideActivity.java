/*
 * Runs the shake-to-boost guide: a Lottie animation plays while a ShakeDetector answers each shake
 * with feedback, vibration and analytics. Back, the toolbar navigation icon and a return to the
 * activity never close it directly. Instead they open an enable prompt whose layout depends on a
 * remote-config style number. Choosing in the prompt may switch the feature on, and any dismissal
 * clears the auto-return flag set in onCreate and finishes the activity.
 */
package com.bridazo.test.module.shakeboost;

import android.support.v7.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

import com.airbnb.lottie.LottieAnimationView;
import com.drabevik.max.cleaner.booster.R;
import com.drabevik.max.cleaner.booster.ShakeBoostHelper;
import com.drabevik.max.cleaner.booster.ShakeDetector;
import com.drabevik.max.cleaner.booster.ShakeFeedbackHelper;
import com.drabevik.max.cleaner.booster.Analytics;
import com.drabevik.max.cleaner.booster.StatusBarHelper;
import com.drabevik.max.cleaner.booster.ToastUtils;
import com.drabevik.max.cleaner.booster.AlertDialogFactory;
import com.drabevik.max.cleaner.booster.RemoteConfig;
import com.drabevik.max.cleaner.booster.AnalyticsTopicLogger;
import com.drabevik.max.cleaner.booster.ColorHelper;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.setting.SettingProvider;

public class ShakeBoostGuideActivity extends HSAppCompatActivity {
    /**
     * Created and started in onCreate, stopped in onDestroy.
     */
    private ShakeDetector shakeDetector;
    /**
     * Replaced by each showEnableAlert call and null until the first prompt, which the back and
     * restart checks rely on.
     */
    private AlertDialog alertDialog;

    /**
     * activate picks between the enable path and the "not now" log; style is used only as the
     * Alert_Style analytics parameter.
     */
    private void handleAlertChoice(boolean activate, int style) {
        if (activate) {
            SettingProvider.setShakeBoostSwitch(this, true);
            SettingProvider.setShakeBoostSensitivityIndex(this, SettingProvider.getShakeBoostSensitivityIndex(this));
            ToastUtils.showToast(getResources().getString(R.string.at_));
            AnalyticsTopicLogger.logTopicEvent("topic-6y6x2xzsz", "shaketoboost_alert_enable_clicked");
            Analytics.logEvent("ShakeToBoost_Alert_Enable_Clicked", new String[]{"Alert_Style", String.valueOf(style)});
            AnalyticsTopicLogger.logTopicEvent("topic-76t2s20em", "shake_alert_enable");
        } else {
            Analytics.logEvent("ShakeToBoost_Alert_NotNow_Clicked", new String[]{"Alert_Style", String.valueOf(style)});
        }
    }

    private void showEnableAlert() {
        // The int cast truncates the remote double: 1.0 or 1.9 become 1 and pick the factory
        // dialog, while 0.5 becomes 0 and picks the custom layout, as does the default 0.
        final int style = (int) RemoteConfig.getDoubleVariation("topic-76t2s20em", "func_alert_new_style", 0D);


        // The factory dialog takes Runnables rather than click listeners; whether it dismisses
        // itself is left to AlertDialogFactory.
        if (style != 0) {
            alertDialog = new AlertDialogFactory.AlertDialogBuilder(this)
                    .setIcon(R.drawable.akn)
                    .setTitle(R.string.at9)
                    .setMessage(R.string.at6)
                    .setPositiveButton(R.string.nv,
                            new Runnable() {
                                @Override
                                public void run() {
                                    handleAlertChoice(true, style);
                                }
                            })
                    .setNegativeButton(R.string.xq,
                            new Runnable() {
                                @Override
                                public void run() {
                                    handleAlertChoice(false, style);
                                }
                            })
                    .create();
        } else {
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);

            View customView = View.inflate(this, R.layout.t4, null);
            alertBuilder.setView(customView);
            alertDialog = alertBuilder.create();
            // Outside taps can't close the custom dialog, leaving its two buttons and back as ways
            // out.
            alertDialog.setCanceledOnTouchOutside(false);

            customView.findViewById(R.id.biu).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing triggers the dismiss listener below, which finishes the activity;
                    // the choice is still handled within this click.
                    alertDialog.dismiss();
                    handleAlertChoice(false, style);
                }
            });
            customView.findViewById(R.id.biw).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                    handleAlertChoice(true, style);
                }
            });
            // The transparent window background means only the inflated layout's own background is
            // visible.
            alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        // Set on whichever dialog was built, so every dismissal ends with auto-return off and the
        // activity finished.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ShakeBoostHelper.setAutoReturnEnabled(ShakeBoostGuideActivity.this, false);
                finish();
            }
        });
        showDialog(alertDialog);

        AnalyticsTopicLogger.logTopicEvent("topic-6y6x2xzsz", "shaketoboost_alert_viewed");
        Analytics.logEvent("ShakeToBoost_Alert_Viewed", new String[]{"Alert_Style", String.valueOf(style)});

        AnalyticsTopicLogger.logTopicEvent("topic-76t2s20em", "shake_alert_view");
    }

    @Override
    protected void applyToolbarColor() {
        // Only from Marshmallow does the toolbar extend under the status bar; below that the base
        // class styling is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarHelper.setTransparent(this);

            Toolbar toolbar = (Toolbar) findViewById(com.facebook.ads.R.id.toolbar);
            final ViewGroup.LayoutParams params = toolbar.getLayoutParams();
            // The toolbar grows by the status-bar height and gets the same top padding, so its
            // content area keeps its size: a 168px toolbar with a 72px bar becomes 240px with 72px
            // padding, leaving 168px.
            params.height += StatusBarHelper.getStatusBarHeight(this);
            toolbar.setLayoutParams(params);
            toolbar.setPadding(0, StatusBarHelper.getStatusBarHeight(this), 0, 0);
        } else {
            super.applyToolbarColor();
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never closes the activity directly. It only opens the
        // prompt when none is showing, while the back event is logged on every press.
        if (alertDialog == null || !alertDialog.isShowing()) {
            showEnableAlert();
        }
        AnalyticsTopicLogger.logTopicEvent("topic-6y6x2xzsz", "shaketoboost_interstitial_anim_back");
        Analytics.logEvent("ShakeToBoost_InterstitialAnim_Back");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.so);

        Toolbar toolbar = (Toolbar) findViewById(com.facebook.ads.R.id.toolbar);
        toolbar.setTitleTextColor(ColorHelper.getColor(this, R.color.pz));
        toolbar.setTitle(getString(R.string.w1));

        Drawable drawable = VectorDrawableCompat.create(getResources(), R.drawable.ix, null);
        // SRC_ATOP tints the vector icon's drawn pixels with the same color as the title.
        drawable.setColorFilter(ColorHelper.getColor(this, R.color.pz), PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(drawable);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The navigation icon opens the prompt instead of navigating up.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showEnableAlert();
                AnalyticsTopicLogger.logTopicEvent("topic-6y6x2xzsz", "shaketoboost_interstitial_anim_back");
                Analytics.logEvent("ShakeToBoost_InterstitialAnim_Back");
            }
        });

        LottieAnimationView shakeAnimationView = (LottieAnimationView) findViewById(R.id.bul);
        shakeAnimationView.setImageAssetsFolder("lottie/images");
        shakeAnimationView.setAnimation("lottie/shake_boost.json");
        shakeAnimationView.playAnimation();

        shakeDetector = new ShakeDetector();
        shakeDetector.setSensitivity(0);
        shakeDetector.setListener(new ShakeDetector.OnShakeListener() {
            @Override
            public void onShake() {
                ShakeFeedbackHelper.performFeedback(ShakeBoostGuideActivity.this);

                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                if (vibrator != null) {
                    // The pattern alternates off and on durations in milliseconds, starting with a
                    // delay: wait 100, buzz 100, wait 100, buzz 100, wait 700, buzz 500, 1.6
                    // seconds in all. The -1 plays it once without repeating.
                    vibrator.vibrate(new long[]{100, 100, 100, 100, 700, 500}, -1);
                }
                AnalyticsTopicLogger.logTopicEvent("topic-6y6x2xzsz", "shaketoboost_interstitial_anim_shaken");
                Analytics.logEvent("ShakeToBoost_InterstitialAnim_Shaken");
            }
        });
        shakeDetector.start();

        // Set on every creation; PromoteShakeBoostActivity reads this flag on back, Up and Enable,
        // and dismissing the prompt here clears it.
        ShakeBoostHelper.setAutoReturnEnabled(this, true);

        AnalyticsTopicLogger.logTopicEvent("topic-6y6x2xzsz", "shaketoboost_interstitial_anim_viewed");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // shakeDetector is not null-checked, so this assumes onCreate got as far as creating it.
        shakeDetector.stop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back to the activity after it was stopped reopens the prompt unless one is
        // already showing.
        if (alertDialog == null || !alertDialog.isShowing()) {
            showEnableAlert();
        }
    }
}
