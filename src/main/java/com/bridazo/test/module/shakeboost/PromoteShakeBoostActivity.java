/*
 * Shows a full-screen shake-to-boost promotion inside the done-page layout. An entrance animation
 * view is added to the layout, and clicking it adds a stamp card that offers to turn the feature
 * on. The card's Enable action writes the setting through SettingProvider, logs analytics and
 * closes the screen. Back, the toolbar Up button and Enable each check the auto-return flag in
 * ShakeBoostHelper; when it is set they bring MainActivity to the front with clear-top and then
 * clear the flag, so that jump happens once each time the flag is set. Views created in onCreate
 * are released in onDestroy.
 */
package com.bridazo.test.module.shakeboost;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.drabevik.max.cleaner.booster.R;
import com.drabevik.max.cleaner.booster.NativeCardView;
import com.drabevik.max.cleaner.booster.EntranceClickListener;
import com.drabevik.max.cleaner.booster.EntranceView;
import com.drabevik.max.cleaner.booster.ShakeBoostHelper;
import com.drabevik.max.cleaner.booster.ShakeBoostPromoteAction;
import com.drabevik.max.cleaner.booster.Analytics;
import com.drabevik.max.cleaner.booster.StatusBarHelper;
import com.drabevik.max.cleaner.booster.ToastUtils;
import com.drabevik.max.cleaner.booster.RemoteConfig;
import com.drabevik.max.cleaner.booster.AnalyticsTopicLogger;
import com.drabevik.max.cleaner.booster.ColorHelper;
import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.donepage.donepageresult.donepagecontent.contentview.ContentStampView;
import com.bridazo.test.module.donepage.donepageresult.donepageentrance.entranceview.EntranceOptimizedSmileAnimationView;
import com.bridazo.test.module.donepage.donepageresult.donepageentrance.entranceview.EntranceSmileAnimationView;
import com.bridazo.test.module.donepage.recommendrule.donepage.DonePageContentBaseActivity;
import com.bridazo.test.module.setting.SettingProvider;

public class PromoteShakeBoostActivity extends DonePageContentBaseActivity {
    /**
     * Animation view chosen in onCreate; its root view is placed into R.id.a04.
     */
    private EntranceView entranceView;
    /**
     * Card whose view is added to R.id.tn only when the entrance is clicked; recycled in
     * onDestroy.
     */
    private NativeCardView stampView;

    @Override
    protected void applyToolbarColor() {
        // Status-bar styling applies only from KitKat upward; older versions leave the layout
        // untouched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            StatusBarHelper.setTransparent(this);

            // Below Marshmallow the status bar is also made translucent, with 44 passed through
            // unchanged.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                StatusBarHelper.setTranslucent(this, 44);
            }
            // Top padding grows by the status-bar height so content starts below the transparent
            // bar, e.g. 16px padding plus a 72px bar gives 88px; the height is added to the
            // existing padding, so each call adds it again.
            RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.agv);

            relativeLayout.setPadding(relativeLayout.getPaddingLeft(), relativeLayout.getPaddingTop() + StatusBarHelper.getStatusBarHeight(this), relativeLayout.getPaddingRight(),
                    relativeLayout.getPaddingBottom());
        }

    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first and finishes this activity; MainActivity is then
        // started only if the flag is set.
        super.onBackPressed();

        if (ShakeBoostHelper.isAutoReturnEnabled(this)) {
            Intent mainActivityIntent = new Intent(this, MainActivity.class);
            // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity in the task instead of
            // stacking a new one, and NO_ANIMATION suppresses the transition.
            mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(mainActivityIntent);
            // Clearing the flag right after the launch keeps a later back, Up or Enable from
            // launching MainActivity again.
            ShakeBoostHelper.setAutoReturnEnabled(this, false);
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sl);
        // Runs on every onCreate, so a recreated activity records the promotion again.
        ShakeBoostPromoteAction.recordPromotion();

        // The toolbar id comes from the ads library's R class; the layout must contain a view with
        // that id or setTitle below throws.
        Toolbar toolbar = (Toolbar) findViewById(com.facebook.ads.R.id.toolbar);
        toolbar.setTitle(getString(R.string.w1));
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        FrameLayout browserFrameLayout = ((FrameLayout) findViewById(R.id.g5));
        browserFrameLayout.setBackgroundColor(ColorHelper.getColor(this, R.color.l3));

        // The optimized animation is used only when the inherited moduleName is exactly
        // "MemoryBoost" and the remote flag is on (default false); every other case, including a
        // null moduleName, gets the standard smile animation.
        if (TextUtils.equals(moduleName, "MemoryBoost") && RemoteConfig.getBooleanVariation("topic-75w14smry", "if_new_boost_anmi", false)) {
            entranceView = new EntranceOptimizedSmileAnimationView(this);
        } else {
            entranceView = new EntranceSmileAnimationView(this);
        }
        stampView = new ContentStampView(this);
        stampView.getPrimaryView().setImageResource(R.drawable.am9);
        stampView.getIconView().setImageResource(R.drawable.ahd);
        stampView.setContentTitle(getString(R.string.at9));
        stampView.setContentBody(getString(R.string.at6));
        stampView.setContentAction(getString(R.string.nv));
        stampView.setActiveClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingProvider.setShakeBoostSwitch(PromoteShakeBoostActivity.this, true);
                SettingProvider.setShakeBoostSensitivityIndex(PromoteShakeBoostActivity.this, SettingProvider.getShakeBoostSensitivityIndex(PromoteShakeBoostActivity.this));
                ToastUtils.showToast(getResources().getString(R.string.at_));
                AnalyticsTopicLogger.logTopicEvent("topic-6y6x2xzsz", "shaketoboost_interstitial_enable_clicked");
                Analytics.logEvent("ShakeToBoost_Interstitial_Enable_Clicked");

                // Same auto-return check as back and Up; finish() runs in either case, so the
                // promotion closes after enabling.
                if (ShakeBoostHelper.isAutoReturnEnabled(PromoteShakeBoostActivity.this)) {
                    Intent mainActivityIntent = new Intent(PromoteShakeBoostActivity.this, MainActivity.class);
                    mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    PromoteShakeBoostActivity.this.startActivity(mainActivityIntent);
                    ShakeBoostHelper.setAutoReturnEnabled(PromoteShakeBoostActivity.this, false);
                }
                PromoteShakeBoostActivity.this.finish();
            }
        });

        // One-shot listener: on its first layout pass it unregisters itself and hides the card.
        // The card's view is laid out only after it is added to R.id.tn on an entrance click.
        stampView.getContentView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // removeOnGlobalLayoutListener exists only from Jelly Bean; earlier versions need
                // the deprecated name.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    stampView.getContentView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    stampView.getContentView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

                // Skipped when the activity is already finishing, e.g. after Enable or back.
                if (!isFinishing()) {
                    stampView.hide();
                }
            }
        });

        entranceView.setLabelTitle(getString(R.string.alc));
        entranceView.setLabelSubtitle("");
        entranceView.setEntranceListener(new EntranceClickListener() {
            @Override
            public void onEntranceClicked() {
                // The isFinishing guard keeps a late click from adding the card to a closing
                // activity.
                if (!PromoteShakeBoostActivity.this.isFinishing()) {
                    ViewGroup viewGroup = ((ViewGroup) findViewById(R.id.tn));
                    viewGroup.addView(stampView.getContentView());
                }
            }

            @Override
            public void onEntranceShown() {
                if (!PromoteShakeBoostActivity.this.isFinishing()) {
                    entranceView.refresh();
                }
            }
        });

        // Same one-shot pattern as the card: on the entrance view's first layout it unregisters
        // itself and calls onDetach, unless the activity is finishing.
        entranceView.getEntranceView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    entranceView.getEntranceView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    entranceView.getEntranceView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

                if (!PromoteShakeBoostActivity.this.isFinishing()) {
                    entranceView.onDetach();
                }
            }
        });

        ((ViewGroup) findViewById(R.id.a04)).addView(entranceView.getEntranceView());

        AnalyticsTopicLogger.logTopicEvent("topic-6y6x2xzsz", "shaketoboost_interstitial_viewed");
        Analytics.logEvent("ShakeToBoost_Interstitial_Viewed");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null checks cover an onCreate that did not reach the assignments.
        if (entranceView != null) {
            entranceView.onAttach();
        }
        if (stampView != null) {
            stampView.recycle();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up differs from back in order: here the flag is checked and MainActivity started before
        // finish(), whereas onBackPressed lets super finish first.
        switch (item.getItemId()) {
            case android.R.id.home:
                if (ShakeBoostHelper.isAutoReturnEnabled(this)) {
                    Intent mainActivityIntent = new Intent(this, MainActivity.class);
                    mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(mainActivityIntent);
                    ShakeBoostHelper.setAutoReturnEnabled(this, false);
                }
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    /**
     * Fixed content identifier handed to DonePageContentBaseActivity through this override.
     */
    @Override
    public String getContent() {
        return "FullShakeBoost";
    }
}
