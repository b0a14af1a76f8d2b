/*
 * Hosts the junk notification screen. It installs JunkNotificationFragment in a container and
 * plays a Lottie loading animation whose overlay fades out after a second. It also manages a
 * dimmed setting-guide overlay and a tip view that the fragment controls. Two booleans in the MMKV
 * store "optimizer_notification_center_activity" make one-time work run once: the first entry
 * expands the status bar and refreshes BlockedNotificationObserver, and the setting guide is shown
 * only once. The setting icon opens JunkNotificationOrganizerTypeSettingActivity and removes the
 * guide overlay.
 */
package com.bridazo.test.module.junknotification.homepage;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.drabevik.max.cleaner.booster.AnalyticsLogger;
import com.drabevik.max.cleaner.booster.BlockedNotificationObserver;
import com.drabevik.max.cleaner.booster.MMKVStorage;
import com.drabevik.max.cleaner.booster.R;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.junknotification.settingpage.JunkNotificationOrganizerTypeSettingActivity;
import com.bridazo.test.view.LottieView;

import java.lang.reflect.Method;

public class JunkNotificationActivity extends HSAppCompatActivity {
    /**
     * Setting-guide overlay: made visible only by showSettingGuideOnce and hidden by any touch on
     * it or by opening the setting page.
     */
    private RelativeLayout dimOverlay;
    /**
     * Tip view: hidden when the fragment reports its guide text hidden, or set directly through
     * setTipVisibility.
     */
    private View tipView;

    /**
     * Calls StatusBarManager through reflection: expandNotificationsPanel on API 17 and later,
     * expand before that. Any failure, such as a missing method or a refused permission, is caught
     * and printed, so onCreate carries on.
     */
    private void expandStatusBar() {
        try {
            Object statusBarObject = this.getSystemService("statusbar");
            Class<?> statusBarManager = Class.forName("android.app.StatusBarManager");
            Method method = Build.VERSION.SDK_INT >= 17 ? statusBarManager.getMethod("expandNotificationsPanel") : statusBarManager.getMethod("expand");
            method.invoke(statusBarObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getThemeResId() {
        return R.style.eb;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c5);

        Toolbar toolbar = (Toolbar) findViewById(com.facebook.ads.R.id.toolbar);
        toolbar.setNavigationIcon(VectorDrawableCompat.create(getResources(), R.drawable.l6, null));
        setSupportActionBar(toolbar);

        final JunkNotificationFragment fragment = new JunkNotificationFragment();
        // replace() leaves a single fragment in the container.
        getSupportFragmentManager().beginTransaction().replace(R.id.a3o, fragment).commit();

        dimOverlay = (RelativeLayout) findViewById(R.id.ajj);
        dimOverlay.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dimOverlay.setVisibility(View.GONE);
                // Returning true consumes the touch, so views underneath the overlay never receive
                // it.
                return true;
            }
        });
        tipView = findViewById(R.id.a8v);
        tipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tip is hidden only when the fragment's hideGuideText returns true; otherwise
                // it stays visible.
                if (fragment.hideGuideText()) {
                    tipView.setVisibility(View.GONE);
                }
            }
        });
        ImageView imageView = (ImageView) findViewById(R.id.b3c);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(JunkNotificationActivity.this, JunkNotificationOrganizerTypeSettingActivity.class);
                startActivity(intent);
                dimOverlay.setVisibility(View.GONE);
            }
        });

        final LottieView view = (LottieView) findViewById(R.id.afq);
        final FrameLayout loadingOverlay = (FrameLayout) findViewById(R.id.afp);
        // post() defers the start until the view has been attached and laid out.
        view.post(new Runnable() {
            @Override
            public void run() {
                view.setLottiePath("lottie/noti_center_loading.json");
                view.show();
                // After 1000 ms the loading overlay fades to zero alpha over 150 ms. It stays in
                // the layout, so it is also made non-clickable and non-focusable so it stops
                // taking input.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadingOverlay.animate().alpha(0).setDuration(150).start();
                        loadingOverlay.setClickable(false);
                        loadingOverlay.setFocusable(false);
                    }
                }, 1000);
            }
        });

        // The value defaults to true, so only the first entry passes. The flag is written false
        // before the expansion, so later onCreate calls skip this block even if the expansion
        // fails.
        if (MMKVStorage.getSingleProcess(this, "optimizer_notification_center_activity").getBoolean("PREF_KEY_IS_FIRST_ENTER", true)) {
            MMKVStorage.getSingleProcess(this, "optimizer_notification_center_activity").putBoolean("PREF_KEY_IS_FIRST_ENTER", false);
            expandStatusBar();
            BlockedNotificationObserver.getInstance().refreshNotification();
        }

        // Runs on every onCreate; the stored flag inside makes it act only once.
        showSettingGuideOnce();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean handled = true;
        // The toolbar navigation icon reports android.R.id.home and is handled as a back press.
        if (menuItem.getItemId() == android.R.id.home) {
            this.onBackPressed();
        } else {
            handled = super.onOptionsItemSelected(menuItem);
        }

        return handled;
    }

    /**
     * visibility is a View visibility constant such as View.GONE.
     */
    public void setTipVisibility(int visibility) {
        tipView.setVisibility(visibility);
    }

    public void showSettingGuideOnce() {
        // The flag defaults to false and is set true before anything is shown, so the guide
        // appears once across launches. The overlay starts at alpha 0 and fades to 1 over 150 ms.
        if (!MMKVStorage.getSingleProcess(this, "optimizer_notification_center_activity").getBoolean("PREF_KEY_HAS_SETTING_GUIDE_PROMPT_SHOWED", false)) {
            MMKVStorage.getSingleProcess(this, "optimizer_notification_center_activity").putBoolean("PREF_KEY_HAS_SETTING_GUIDE_PROMPT_SHOWED", true);
            dimOverlay.setVisibility(View.VISIBLE);
            dimOverlay.setAlpha(0);
            dimOverlay.animate().alpha(1).setDuration(150).start();
            AnalyticsLogger.logEvent("NotiOrganizer_SettingGuideAnim_Viewed", new String[]{"Tab", "PrivateMessage"});
        }
    }
}
