/*
 * Shows a full-screen page promoting the security feature. Viewing the page and pressing its
 * button are each logged with the placement from the launching intent, and the button opens
 * MainActivity on the security function and then closes this page. The close view sg also finishes
 * it, while the back key never does.
 */
package com.bridazo.test.module.security;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.drabevik.max.cleaner.booster.AdPlacementUtils;
import com.drabevik.max.cleaner.booster.AnalyticsLogger;
import com.drabevik.max.cleaner.booster.R;
import com.drabevik.max.cleaner.booster.StatusBarUtils;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.main.MainActivity;

public class InternalSecurityContentActivity extends HSAppCompatActivity {
    @Override
    protected void applyToolbarColor() {
        // From API 23 the status bar becomes transparent with dark icons and view axi is padded by
        // the status bar height so content starts below it; older versions, which cannot darken
        // status bar icons, get a plain white bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtils.setTransparent(this);
            StatusBarUtils.setLightStatusBar(this);
            findViewById(R.id.axi).setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);

        } else {
            StatusBarUtils.setStatusBarColor(this, Color.WHITE);
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never closes this page; when EXTRA_KEY_SHAKABLE is true it
        // only plays animation s on the title.
        if (getIntent().getBooleanExtra("EXTRA_KEY_SHAKABLE", false)) {
            Animation an = AnimationUtils.loadAnimation(this, R.anim.s);
            findViewById(com.drabevik.max.cleaner.booster.R.id.title).startAnimation(an);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bv);
        // A missing EXTRA_KEY_PLACEMENT yields the tag "null_SecurityPromote".
        AnalyticsLogger.logEvent("Content_Viewed",
                new String[]{"Placement_Content", getIntent().getStringExtra("EXTRA_KEY_PLACEMENT") + "_SecurityPromote"});
        AnalyticsLogger.logEvent("Security_AppLaunch_Page_Viewed");
        findViewById(R.id.sg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        View ok = findViewById(R.id.ayy);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsLogger.logEvent("Content_Clicked",
                        new String[]{"Placement_Content", getIntent().getStringExtra("EXTRA_KEY_PLACEMENT") + "_SecurityPromote"});
                AnalyticsLogger.logEvent("Security_AppLaunch_Page_Clicked");
                AdPlacementUtils.preloadInterstitialAd(true);
                Intent intent = new Intent(InternalSecurityContentActivity.this, MainActivity.class);
                // Without NEW_TASK the launch stays in the current task; CLEAR_TOP with SINGLE_TOP
                // reuses a MainActivity already in it.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_SECURITY");
                startActivity(intent);
                finish();
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Clears the button's state list animator so pressing it does not animate its
            // elevation or translation.
            ok.setStateListAnimator(null);
        }
    }
}
