/*
 * Shows a full-screen alert when the user backs out of the main screen. It promotes one feature
 * with an icon, title, description and action and close buttons, and for styles 0 and 1 it also
 * shows an express ad. onCreate first lets the subclass fill the content fields through
 * initContent, then reads the style from remote config, picks the layout and wires the views in
 * initViews. The ad is revealed by tryShowContent only after both the ad-loaded callback and a
 * one-second timer have fired; style 0 first grows the alert's height and then attaches the ad. A
 * receiver registered between onStart and onStop finishes the screen when system dialogs are
 * closed.
 */
package com.bridazo.test.main.recommendrule.mainbacklauncher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabevik.max.cleaner.booster.AdError2;
import com.drabevik.max.cleaner.booster.AdTracker;
import com.drabevik.max.cleaner.booster.AdView;
import com.drabevik.max.cleaner.booster.AutopilotConfig;
import com.drabevik.max.cleaner.booster.AutopilotLogger;
import com.drabevik.max.cleaner.booster.AnalyticsLogger;
import com.drabevik.max.cleaner.booster.BundleHelper;
import com.drabevik.max.cleaner.booster.DimensionUtils;
import com.drabevik.max.cleaner.booster.MainBackLauncherClose;
import com.drabevik.max.cleaner.booster.NativeBannerExpressAdView;
import com.drabevik.max.cleaner.booster.PreferenceStore;
import com.drabevik.max.cleaner.booster.DialogHelper;
import com.drabevik.max.cleaner.booster.R;
import com.drabevik.max.cleaner.booster.StatusBarUtils;
import com.bridazo.test.HSAppCompatActivity;

public abstract class MainBackLauncherAlertBaseActivity extends HSAppCompatActivity {
    /**
     * Layout and behaviour variant; it stays 0 until onCreate reads it from config. Value 0 and
     * any value outside 1–4 use the expandable layout, but only styles 0 and 1 get an ad, and only
     * style 0 gets the expand animation and the two-step back press.
     */
    protected int styleType = 0;
    protected String adPlacement;
    /**
     * Set by the subclass in initContent and combined into placementName; for example promoteName
     * "Boost" with style 1 gives "MainBackLauncher_BoostPromote_1".
     */
    protected String promoteName;
    protected String title;
    protected String description;
    protected String actionText;
    protected String closeText;
    protected Drawable icon;
    /**
     * Combined with the style into contentTag, e.g. "Cpu" with style 1 gives "Cpu_1", which labels
     * the ad and exit analytics events.
     */
    protected String contentName;
    private String placementName;
    private String contentTag;
    /**
     * Assigned only in the style-0 and default branch of onCreate; expandAlert runs only when
     * styleType is 0, so it is set whenever it is used.
     */
    private View alertView;
    /**
     * Set after the first back press in style 0 so that the second press finishes the activity
     * instead of replaying the fade.
     */
    private boolean backAnimated;
    /**
     * Kept in a field so onDestroy can strip its listeners.
     */
    private ValueAnimator heightAnimator;
    /**
     * Both this flag and delayFinished must be true before tryShowContent reveals the ad;
     * whichever of the ad callback and the timer fires last triggers the reveal.
     */
    private boolean adLoaded;
    private boolean delayFinished;
    private NativeBannerExpressAdView adView;
    /**
     * Created while the activity is constructed on the main thread, so the delayed runnable runs
     * on the UI thread and can touch views.
     */
    private final Handler delayHandler = new Handler();

    /**
     * Registered in onStart and unregistered in onStop, so it only finishes the activity while the
     * activity is started.
     */
    private BroadcastReceiver closeReceiver;

    /**
     * Called by the action button first, while the activity is still live, before it finishes and
     * the click events are logged.
     */
    public abstract void onActionClicked();

    /**
     * Called at the start of onCreate, before setContentView and before the style is known, so it
     * should only fill the content fields; findViewById would return null at that point.
     */
    public abstract void initContent();

    /**
     * Grows alertView from its current height by the sum of two dimension resources over 300 ms,
     * then attaches the ad when the animation ends. Example: a 400 px card with dimensions of 100
     * and 20 px animates from 400 to 520.
     */
    private void expandAlert() {
        final int from = alertView.getHeight();
        final RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) alertView.getLayoutParams();
        findViewById(R.id.tl).setVisibility(View.VISIBLE);
        final int toHeight = (int) (from + getResources().getDimension(R.dimen.g5) + getResources().getDimension(R.dimen.g6));
        heightAnimator = ValueAnimator.ofInt(from, toHeight);
        heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The same LayoutParams object is changed and passed back on every frame; calling
                // setLayoutParams is what requests the new layout pass.
                lp.height = (int) animation.getAnimatedValue();
                alertView.setLayoutParams(lp);
            }
        });
        heightAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                showPromoteAd();
            }
        });
        heightAnimator.setDuration(300);
        heightAnimator.start();
    }

    /**
     * Switches the card and ad backgrounds to their ad state, turns off automatic ad switching,
     * hooks click and view logging, and places adView full size in its container before reloading
     * it.
     */
    private void showPromoteAd() {
        findViewById(R.id.bbo).setBackgroundResource(R.drawable.adr);
        adView.setBackgroundResource(R.drawable.adq);
        adView.setAutoSwitchAd(0);
        adView.setExpressAdViewListener(new NativeBannerExpressAdView.ExpressAdViewListener() {
            @Override
            public void onAdClicked() {
                AutopilotLogger.logTopicEvent("topic-76t1mqnuk", "mainback_ad_click");
                AnalyticsLogger.logEvent("MainBackLauncher_PromoteContentAD_Clicked", new String[]{"WhichContent", contentTag});
                AutopilotLogger.logTopicEvent("topic-6z5019tz5", "mainbacklauncher_promotecontentad_clicked");
            }

            @Override
            public void onAdShown() {
                AutopilotLogger.logTopicEvent("topic-76t1mqnuk", "mainback_ad_view");
                AnalyticsLogger.logEvent("MainBackLauncher_PromoteContentAD_Viewed", new String[]{"WhichContent", contentTag});
                AutopilotLogger.logTopicEvent("topic-6z5019tz5", "mainbacklauncher_promotecontentad_viewed");
            }
        });
        final FrameLayout el = (FrameLayout) findViewById(R.id.t_);
        // Clearing the container first lets a repeated call re-add adView, since addView throws
        // for a child that already has a parent.
        el.removeAllViews();
        el.addView(adView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        adView.reload();
    }

    /**
     * Binds the subclass texts and icon, wires the three buttons, logs the view, and for styles 0
     * and 1 creates the ad and starts the one-second timer that gates its display.
     */
    private void initViews() {
        final ImageView iconView = (ImageView) findViewById(R.id.image);
        final ImageView closeView = (ImageView) findViewById(R.id.sg);
        TextView nameView = (TextView) findViewById(R.id.title);
        TextView descriptionView = (TextView) findViewById(R.id.t8);
        TextView actionView = (TextView) findViewById(R.id.alr);
        TextView cancelView = (TextView) findViewById(R.id.ob);

        iconView.setImageDrawable(icon);
        nameView.setText(title);
        descriptionView.setText(description);
        actionView.setText(actionText);
        cancelView.setText(closeText);

        // The close icon only dismisses this screen without a transition; the cancel text
        // additionally calls the remote close interface.
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0, 0);
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0, 0);

                // The binder travels inside a bundle extra of the launching intent. If the bundle
                // or binder is missing, the generated asInterface returns null and the call is
                // skipped; a RemoteException from the other side is printed and ignored.
                Bundle bundle = getIntent().getBundleExtra("EXTRA_CLOSE_MAIN_ACTIVITY");
                IBinder binder = BundleHelper.getBinder(bundle, "EXTRA_KEY_BINDER_CLOSE_MAIN_ACTIVITY");
                MainBackLauncherClose aidl = MainBackLauncherClose.Stub.asInterface(binder);
                try {
                    if (aidl != null) {
                        aidl.close();
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

                AutopilotLogger.logTopicEvent("topic-6z5019tz5", "mainbacklauncher_promotecontent_exit_clicked");
                AutopilotLogger.logTopicEvent("topic-76h3owkjj", "back_card_exit_clicked");
                AutopilotLogger.logTopicEvent("topic-76t1mqnuk", "mainback_exit");
                AnalyticsLogger.logEvent("MainBackLauncher_PromoteContent_Exit_Clicked", new String[]{"WhichContent", contentTag});
            }
        });
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onActionClicked();

                finish();
                overridePendingTransition(0, 0);

                AutopilotLogger.logTopicEvent("topic-6z5019tz5", "mainbacklauncher_promotecontent_done_clicked");
                AutopilotLogger.logTopicEvent("topic-76h3owkjj", "back_card_use_clicked");
                AutopilotLogger.logTopicEvent("topic-76t1mqnuk", "mainback_scan");
                AnalyticsLogger.logEvent("Content_Clicked", new String[]{"Placement_Content", placementName});
            }
        });

        AutopilotLogger.logTopicEvent("topic-76t1mqnuk", "mainback_view");
        AnalyticsLogger.logEvent("Content_Viewed", new String[]{"Placement_Content", placementName});


        // Only styles 0 and 1 carry an ad; both ad chances are reported before the view is
        // created.
        if (styleType == 0 || styleType == 1) {
            AdTracker.reportFrontChance(adPlacement);
            AdTracker.reportExpressChance(adPlacement);
            adView = new NativeBannerExpressAdView(this, adPlacement, false);
            adView.setAdEventListener(new AdView.AdEventListener() {
                @Override
                public void onAdLoaded(AdView adView, float timeSpent) {
                    adLoaded = true;
                    tryShowContent();
                }

                @Override
                public void onAdFailed(AdView adView, AdError2 error) {
                }
            });
            // The ad is only shown once it has loaded and at least one second has passed
            delayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    delayFinished = true;
                    tryShowContent();
                }
            }, 1000);
        }
        AutopilotLogger.logTopicEvent("topic-6z5019tz5", "mainbacklauncher_promotecontent_viewed");
    }

    /**
     * Called from both the ad callback and the timer; synchronized keeps the flag check and the
     * reveal together. Style 0 expands the card before attaching the ad, style 1 attaches it
     * directly.
     */
    private synchronized void tryShowContent() {
        if (delayFinished && adLoaded) {
            if (styleType == 0) {
                expandAlert();
            } else {
                showPromoteAd();
            }
        }
    }

    @Override
    protected void applyToolbarColor() {
        // Style 0 on API 23 and later draws under a transparent status bar; other styles and older
        // versions keep the parent's toolbar colouring.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && styleType == 0) {
            StatusBarUtils.setTransparent(this);
        } else {
            super.applyToolbarColor();
        }
    }

    @Override
    public int getThemeResId() {
        return R.style.js;
    }

    @Override
    public void onBackPressed() {
        // In style 0 the first back press only starts the fade-out animation on the card and does
        // not finish; the next press finishes without a transition.
        if (!backAnimated && styleType == 0) {
            Animation fadeOut = AnimationUtils.loadAnimation(this, R.anim.s);
            findViewById(R.id.bdm).startAnimation(fadeOut);
            backAnimated = true;
        } else {
            finish();
            overridePendingTransition(0, 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initContent();

        // The config value is a double truncated to int, so 1.9 becomes style 1; the default is 0.
        styleType = (int) AutopilotConfig.getDoubleVariation("topic-76t1mqnuk", "app_exit_alert_style", 0);

        placementName = "MainBackLauncher_" + promoteName + "Promote_" + styleType;
        contentTag = contentName + "_" + styleType;

        // Values outside 0–4 fall into the default branch and share the style-0 layout, although
        // the rest of the class only treats styleType 0 as style 0.
        switch (styleType) {
            case 0:
            default:
                setContentView(R.layout.s8);
                alertView = findViewById(R.id.bdm);
                if (DialogHelper.isSmallScreen()) {
                    alertView.setPadding(DimensionUtils.dpToPx(8), 0, DimensionUtils.dpToPx(8), 0);
                }
                break;
            case 1:
                setContentView(R.layout.s9);
                break;
            case 2:
                setContentView(R.layout.s_);
                break;
            case 3:
                setContentView(R.layout.sa);
                break;
            case 4:
                setContentView(R.layout.sa);
                // Style 4 also stores false for this flag in a preference store shared across
                // processes.
                PreferenceStore.getMultiProcess(this, "optimizer_main_back_launcher").putBoolean("PREF_KEY_SHOULD_SHOW_AD_AFTER_MAIN_BACK_LAUNCHER", false);
                break;
        }
        initViews();

        // Created here so it already exists by the first onStart, which registers it.
        closeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finish();
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping the pending timer keeps tryShowContent from running against a destroyed
        // activity.
        delayHandler.removeCallbacksAndMessages(null);
        if (heightAnimator != null) {
            heightAnimator.removeAllListeners();
        }
        if (adView != null) {
            adView.release();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        IntentFilter inf = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(closeReceiver, inf);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (closeReceiver != null) {
            unregisterReceiver(closeReceiver);
        }
    }
}
