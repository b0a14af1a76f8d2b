/*
 * Runs the file scan screen. It waits for storage permission, registers a listener with the scan
 * engine, and feeds each progress event into FileScanView, which animates a ring and calls back
 * when the ring reaches 360 degrees. Each event is checked by isThreat, which uses either full
 * protection or the virus types enabled in the config map, and matches are counted and collected
 * in threats. When the view signals completion, finishScan copies the threats into the shared
 * ScanResultManager and opens either the result page after a one-second delay or a done page.
 * onDestroy detaches the engine listener, the view callback and any pending navigation.
 */
package com.bridazo.test.module.filescan;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormerio.device.clean.security.HSSecurityInfo;
import com.drabevik.max.cleaner.booster.ConfigHelper;
import com.drabevik.max.cleaner.booster.EngineManager;
import com.drabevik.max.cleaner.booster.PermissionRequestController;
import com.drabevik.max.cleaner.booster.PermissionUtils;
import com.drabevik.max.cleaner.booster.DialogHelper;
import com.drabevik.max.cleaner.booster.R;
import com.drabevik.max.cleaner.booster.ScanResultManager;
import com.drabevik.max.cleaner.booster.ScanSeedUtils;
import com.drabevik.max.cleaner.booster.AnalyticsLogger;
import com.drabevik.max.cleaner.booster.StatusBarUtils;
import com.drabevik.max.cleaner.booster.ThemeUtils;
import com.drabevik.max.cleaner.booster.AutopilotConfig;
import com.drabevik.max.cleaner.booster.AutopilotLogger;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.filescan.view.FileScanView;
import com.bridazo.test.module.security.SecurityProvider;
import com.bridazo.test.module.security.scanresult.ScanResultActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FileScanActivity extends HSAppCompatActivity {


    private FileScanView scanView;
    /**
     * 显示扫描到的文件名和路径
     */
    private TextView pathText;

    /**
     * Kept so onDestroy can remove the same instance from the engine. It stays null after a
     * permission denial, because registration only happens once storage permission is held.
     */
    private EngineManager.SecurityListener scanCallback;

    /**
     * 根据设置设置捕获的病毒
     */
    private List<String> enabledTypes = new ArrayList<>();

    private RelativeLayout rootLayout;
    /**
     * Null until the first threat arrives, and updateProgress relies on that null check, so the
     * background colour change runs once per activity.
     */
    private ValueAnimator colorAnimator;
    /**
     * Number of events isThreat accepted. It is passed to the view, which adds one falling dot per
     * increase.
     */
    private int virusCount = 0;
    private Toolbar toolbar;
    private List<HSSecurityInfo> threats = new ArrayList<>();
    /**
     * Main-thread handler for the delayed result-page launch. onDestroy clears it so the launch
     * cannot fire after the activity is gone.
     */
    private Handler handler = new Handler();

    /**
     * Converts an engine position into a 0 to 1 fraction for the ring: progress 25 of total 100
     * gives 0.25, drawn as 90 degrees and 25%. A call with a null info only moves the ring, which
     * is how error and finish events push it to 100%.
     */
    private void updateProgress(int progress, int total, HSSecurityInfo info) {
        float per = (float) progress / total;
        if (info != null&&isThreat(info)) {
            virusCount++;
            threats.add(info);
            if (colorAnimator == null) {
                // Runs on the first threat only, turning the root background from the accent
                // colour to R.color.gj.
                onFinish();
            }
        }
        scanView.setProgress(virusCount, progress, per);
    }

    /**
     * Called by the view when its ring completes. The shared result manager is cleared first so
     * that only this scan's threats are kept.
     */
    private void finishScan(List<HSSecurityInfo> threats) {
        ScanResultManager manager = ScanResultManager.getInstance();
        manager.clear();
        for (HSSecurityInfo threat : threats) {
            manager.add(threat);
        }
        SecurityProvider.setScanCompleted(FileScanActivity.this, true);
        // The result page is chosen when this scan found threats or the provider still reports
        // stored threat or ignored counts. For example, zero new threats but two ignored items
        // still opens it.
        if (threats.size() > 0 || SecurityProvider.getThreatCount(this) + SecurityProvider.getIgnoredCount(this) > 0) {
            // The one-second delay leaves time for the colour and panel animations. The posted
            // runnable is dropped by onDestroy if the activity dies first.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(FileScanActivity.this, ScanResultActivity.class);
                    intent.putExtra("EXTRA_KEY_VIRUS_TYPE", 1);
                    // The result page is told this is a first scan while the provider has not
                    // recorded a finished virus scan.
                    intent.putExtra("EXTRA_KEY_IS_FIRST_SCAN", !SecurityProvider.isVirusScanFinished(FileScanActivity.this));
                    FileScanActivity.this.startActivity(intent);
                    FileScanActivity.this.overridePendingTransition(R.anim.a5, R.anim.a5);
                    finish();
                }
            }, 1000);
        } else {
            DialogHelper.startDonePage(this, "ScanFile", getString(R.string.x8),
                    getString(R.string.a9v), getString(R.string.a9s));
            this.finish();
        }
    }

    /**
     * A danger level of 0 never counts. Any other level counts under full protection; otherwise
     * the info's bb() must match an enabled type, ignoring case, so an empty enabledTypes list
     * rejects everything.
     */
    private boolean isThreat(HSSecurityInfo info) {
        if (info.getDangerLevel() == 0) {
            return false;
        }
        if (SecurityProvider.isFullProtectionEnabled(this)) {
            return true;
        } else {
            if (enabledTypes != null) {
                for (String type : enabledTypes) {
                    if (info.bb().equalsIgnoreCase(type)) return true;
                }
            }
            return false;
        }

    }

    /**
     * The anonymous listener keeps its own total, defaulting to 100 until onStart supplies the
     * engine's count. Error and finish events report progress equal to total, so the ring animates
     * to 360 degrees and the view calls onScanFinished.
     */
    private void registerScanCallback() {
        scanCallback = new EngineManager.SecurityListener() {
            int total = 100;

            @Override
            public void onStart(int count) {
                this.total = count;
            }

            @Override
            public void onProgress(int i, HSSecurityInfo hsSecurityInfo) {
                pathText.setText(hsSecurityInfo.getPath());
                updateProgress(i, total, hsSecurityInfo);
            }

            @Override
            public void onError(int i, String path) {
                updateProgress(total, total, null);
            }

            @Override
            public void onFinished(List<HSSecurityInfo> list) {
                updateProgress(total, total, null);
            }
        };
        EngineManager.getInstance().addSecurityListener(scanCallback);
    }

    /**
     * Animates the root background over 500 ms. The instance is stored in colorAnimator, which
     * also serves as the run-once flag in updateProgress.
     */
    private void onFinish() {
        colorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), ThemeUtils.getAccentColor(), getResources().getColor(R.color.gj));
        colorAnimator.setDuration(500);
        colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int color = (Integer) valueAnimator.getAnimatedValue();
                rootLayout.setBackgroundColor(color);
            }
        });
        colorAnimator.start();
    }

    @Override
    protected void applyToolbarColor() {
        // This override also assigns rootLayout, and onCreate's lookups through rootLayout depend
        // on it having run before them.
        rootLayout = ((RelativeLayout) findViewById(R.id.a12));
        if (Build.VERSION.SDK_INT < 19) {
            rootLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.pz));
        toolbar.setTitle(getString(R.string.x8));
        Drawable backArrow = VectorDrawableCompat.create(getResources(), R.drawable.ix, null);
        backArrow.setColorFilter(getResources().getColor(R.color.pz),
                PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(backArrow);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // From API 19 the status bar is made transparent and the root is padded down by its height
        // so content is not drawn under it. In the same range the root gets the accent background
        // that onFinish later animates from.
        if (Build.VERSION.SDK_INT >= 19) {
            StatusBarUtils.setTransparent(this);
            // API levels 19 to 22 additionally get the translucent status bar with the value 44.
            if (Build.VERSION.SDK_INT < 23) {
                StatusBarUtils.setTranslucent(this, 44);
            }
            rootLayout.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
            rootLayout.setClipToPadding(false);
            rootLayout.setBackgroundColor(ThemeUtils.getAccentColor());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.bh);
        getWindow().setBackgroundDrawable(null);

        // rootLayout must already be assigned by applyToolbarColor here; otherwise this lookup
        // would throw.
        scanView = ((FileScanView) rootLayout.findViewById(R.id.a13));
        Map<String, Object> virusTypes = null;
        // Any failure while reading the config, such as an absent map or a non-Boolean value, is
        // swallowed. enabledTypes then keeps whatever was added before the failure, possibly
        // nothing, in which case only full protection marks threats.
        try {
            virusTypes = ConfigHelper.getConfigMap("Application",
                    "Modules", "Security", "VirusType");
            for (Map.Entry<String, Object> entry : virusTypes.entrySet()) {
                if ((Boolean) entry.getValue()) {
                    enabledTypes.add(entry.getKey());
                }
            }
        } catch (Exception ignore) {
        }

        pathText = (TextView) rootLayout.findViewById(R.id.az5);

        scanView.setScanListener(new FileScanView.ScanListener() {
            @Override
            public void onScanFinished() {
                finishScan(threats);
            }
        });


        // The seed is generated off the main thread and stored through SecurityProvider; nothing
        // here waits for it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                int seed = ScanSeedUtils.getRandomSeed();
                SecurityProvider.setScanSeed(FileScanActivity.this, seed);
            }
        }).start();

        // Without storage permission the listener is registered only after the grant, and a denial
        // finishes the activity, so no scan events reach this screen.
        if (!PermissionUtils.hasStoragePermission(this)) {
            PermissionRequestController.getInstance().startStoragePermissionActivity(new Runnable() {
                @Override
                public void run() {
                    registerScanCallback();
                }
            }, new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, true, getString(R.string.anf), getString(R.string.ane, getString(R.string.a37)), "FileScan");
        } else {
            registerScanCallback();
        }

        // A remote boolean flag, default false, shows an extra view and logs one analytics event
        // and one topic event.
        if (AutopilotConfig.getBooleanVariation("topic-78dwpog9d", "if_brand_exposure", false)) {
            findViewById(R.id.bq3).setVisibility(View.VISIBLE);
            AnalyticsLogger.logEvent("MaxSymbol_Viewed", new String[]{"Location", "ScanningPage"});
            AutopilotLogger.logTopicEvent("topic-78dwpog9d", "max_brand_show");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the listener stops engine events from reaching views of a destroyed activity.
        // stop() ends the view's pulse and clock, and clearing the handler cancels the delayed
        // result-page launch.
        EngineManager.getInstance().removeSecurityListener(scanCallback);
        scanView.setScanListener(null);
        scanView.stop();
        handler.removeCallbacksAndMessages(null);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the activity and still falls through to the superclass call.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
