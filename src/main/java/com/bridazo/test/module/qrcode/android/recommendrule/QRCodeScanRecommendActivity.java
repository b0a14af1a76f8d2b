/*
 * Done-page style screen that promotes the QR scanner after another feature finishes. onCreate
 * sets up the toolbar and picks an entrance animation. The optimized variant is used only when
 * moduleName is "MemoryBoost" and a remote flag is on. It then passes in the title and subtitle
 * fields it uses but does not set here. Clicking the entrance calls showScanEntrance, which
 * reveals the promo panel and its Lottie animation. The panel's button requests camera permission
 * if needed, adds the QR shortcut, and opens MainActivity with an extra naming the QR code
 * function. It then finishes this screen.
 */
package com.bridazo.test.module.qrcode.android.recommendrule;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.drabevik.max.cleaner.booster.R;
import com.drabevik.max.cleaner.booster.EntranceClickListener;
import com.drabevik.max.cleaner.booster.EntranceView;
import com.drabevik.max.cleaner.booster.QrCodeUtils;
import com.drabevik.max.cleaner.booster.PermissionCompat;
import com.drabevik.max.cleaner.booster.Analytics;
import com.drabevik.max.cleaner.booster.StatusBarHelper;
import com.drabevik.max.cleaner.booster.RemoteConfig;
import com.drabevik.max.cleaner.booster.AnalyticsTopicLogger;
import com.drabevik.max.cleaner.booster.ColorHelper;
import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.donepage.donepageresult.donepageentrance.entranceview.EntranceOptimizedSmileAnimationView;
import com.bridazo.test.module.donepage.donepageresult.donepageentrance.entranceview.EntranceSmileAnimationView;
import com.bridazo.test.module.donepage.recommendrule.donepage.DonePageContentBaseActivity;
import com.bridazo.test.view.RobotoMediumButton;

public class QRCodeScanRecommendActivity extends DonePageContentBaseActivity {
    /**
     * Chosen in onCreate and used later by the entrance listeners and onDestroy.
     */
    private EntranceView entranceAnimation;

    /**
     * Runs only from the entrance click listener, so the promo panel stays hidden until the user
     * taps the entrance.
     */
    private void showScanEntrance() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarHelper.setLightStatusBar(this);
        }
        findViewById(R.id.bs2).setVisibility(View.VISIBLE);
        final LottieAnimationView lottieView = (LottieAnimationView) findViewById(R.id.bpv);
        lottieView.setAnimation("lottie/qr_code_recommend.json");
        // The panel has just been made visible; playback starts 200 ms later rather than at once.
        lottieView.postDelayed(new Runnable() {
            @Override
            public void run() {
                lottieView.playAnimation();
            }
        }, 200);
        ((RobotoMediumButton) findViewById(R.id.bsa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTopicLogger.logTopicEvent("topic-6y9tz1h53", "scanner_activity");
                Analytics.logEvent("Scanner_Activity");
                // Camera permission needed with request
                if (ColorHelper.checkSelfPermission(QRCodeScanRecommendActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    PermissionCompat.requestPermissions(QRCodeScanRecommendActivity.this, new String[]{Manifest.permission.CAMERA}, 1);
                }
                QrCodeUtils.createQrShortcut(QRCodeScanRecommendActivity.this);

                // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity and removes activities
                // above it. The extra asks MainActivity to open the QR code function.
                Intent intent = new Intent(QRCodeScanRecommendActivity.this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        .putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_QR_CODE");
                startActivity(intent);

                QRCodeScanRecommendActivity.this.finish();
            }
        });
    }

    /**
     * On API 23+ the status bar becomes transparent and the toolbar grows by the status bar
     * height. Matching top padding keeps its contents below the bar while its background fills the
     * area behind it. On older versions the base class colours the toolbar.
     */
    @Override
    protected void applyToolbarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarHelper.setTransparent(this);
            // extend the toolbar under the status bar
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            ViewGroup.LayoutParams layoutParams;
            layoutParams = toolbar.getLayoutParams();
            layoutParams.height += StatusBarHelper.getStatusBarHeight(this);
            toolbar.setLayoutParams(layoutParams);
            toolbar.setPadding(0, StatusBarHelper.getStatusBarHeight(QRCodeScanRecommendActivity.this), 0, 0);
        } else {
            super.applyToolbarColor();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sn);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(toolbarTitle);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }
        RelativeLayout containerView = (RelativeLayout) findViewById(R.id.agv);
        containerView.setBackgroundColor(ColorHelper.getColor(this, R.color.l3));

        // TextUtils.equals is null-safe, so a null moduleName simply selects the default smile
        // animation.
        if (TextUtils.equals(moduleName, "MemoryBoost") && RemoteConfig.getBooleanVariation("topic-75w14smry", "if_new_boost_anmi", false)) {
            entranceAnimation = new EntranceOptimizedSmileAnimationView(this);
        } else {
            entranceAnimation = new EntranceSmileAnimationView(this);
        }
        entranceAnimation.setLabelTitle(title);
        entranceAnimation.setLabelSubtitle(subtitle);
        // Both callbacks check isFinishing so no view work starts once the activity has begun to
        // close.
        entranceAnimation.setEntranceListener(new EntranceClickListener() {
            @Override
            public void onEntranceClicked() {
                if (!isFinishing()) {
                    showScanEntrance();
                }
            }

            @Override
            public void onEntranceShown() {
                if (!isFinishing()) {
                    entranceAnimation.refresh();
                }
            }
        });
        entranceAnimation.getEntranceView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener on its first call makes onDetach run once, after the
                // entrance view's first layout.
                entranceAnimation.getEntranceView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (!isFinishing()) {
                    entranceAnimation.onDetach();
                }
            }
        });
        ((ViewGroup) findViewById(R.id.a04)).addView(entranceAnimation.getEntranceView());


        AnalyticsTopicLogger.logTopicEvent("topic-6y9tz1h53", "promote_viewed");
        Analytics.logEvent("Scanner_Promote_Viewed");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onAttach is called on the animation that was picked in onCreate.
        entranceAnimation.onAttach();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar home item is handled here; any other item goes to the superclass.
        boolean result = false;
        if (item.getItemId() == android.R.id.home) {
            finish();
            result = true;
        }
        return result || super.onOptionsItemSelected(item);
    }

    /**
     * Identifier "QRCodeScan" returned to the done-page base class.
     */
    @Override
    public String getContent() {
        return "QRCodeScan";
    }
}
