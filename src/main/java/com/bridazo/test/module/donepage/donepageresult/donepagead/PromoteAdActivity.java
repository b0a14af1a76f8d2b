/*
 * Shows the page that follows a finished task: a full-page express or native ad from
 * PromoteAdHolder, with an entrance view over it. onCreate picks the ad presenter, creates an
 * optional interstitial, builds the entrance view and wires its callbacks. When the entrance is
 * shown an interstitial may play first, and when it is clicked the presenter is asked to show the
 * ad. Fields set in onCreate are shared by these callbacks and released in onDestroy, and
 * analytics events tag each step with moduleName, origin and the ad kind from getContent.
 */
package com.bridazo.test.module.donepage.donepageresult.donepagead;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabevik.max.cleaner.booster.AnalyticsLogger;
import com.drabevik.max.cleaner.booster.AutopilotConfig;
import com.drabevik.max.cleaner.booster.AutopilotLogger;
import com.drabevik.max.cleaner.booster.ColorUtils2;
import com.drabevik.max.cleaner.booster.DimensionUtils;
import com.drabevik.max.cleaner.booster.DonePageAdController;
import com.drabevik.max.cleaner.booster.DonePageAlertPlacement;
import com.drabevik.max.cleaner.booster.InterstitialAd;
import com.drabevik.max.cleaner.booster.DonePageInterstitialPlacement;
import com.drabevik.max.cleaner.booster.DonePageNativeAdPresenter;
import com.drabevik.max.cleaner.booster.DonePageStats;
import com.drabevik.max.cleaner.booster.DonePageTextHelper;
import com.drabevik.max.cleaner.booster.EntranceClickListener;
import com.drabevik.max.cleaner.booster.EntranceView;
import com.drabevik.max.cleaner.booster.ExpressAdManagerWrapper;
import com.drabevik.max.cleaner.booster.ExpressAdPresenter;
import com.drabevik.max.cleaner.booster.InterstitialAdFactory;
import com.drabevik.max.cleaner.booster.Logger;
import com.drabevik.max.cleaner.booster.MemoryCleanHelper;
import com.drabevik.max.cleaner.booster.NativeAd2;
import com.drabevik.max.cleaner.booster.BannerAdView;
import com.drabevik.max.cleaner.booster.OneTapBoostShortcut;
import com.drabevik.max.cleaner.booster.PromoteAdHolder;
import com.drabevik.max.cleaner.booster.DialogHelper;
import com.drabevik.max.cleaner.booster.R;
import com.drabevik.max.cleaner.booster.StatusBarUtils;
import com.drabevik.max.cleaner.booster.Utils;
import com.drabevik.max.cleaner.booster.WaitingDialog;
import com.bridazo.test.module.donepage.donepageresult.donepageentrance.entranceview.EntranceDrawTickView;
import com.bridazo.test.module.donepage.donepageresult.donepageentrance.entranceview.EntranceFlashCircleView;
import com.bridazo.test.module.donepage.donepageresult.donepageentrance.entranceview.EntranceHelloRobotView;
import com.bridazo.test.module.donepage.donepageresult.donepageentrance.entranceview.EntranceIconCircleView;
import com.bridazo.test.module.donepage.donepageresult.donepageentrance.entranceview.EntranceOptimizedSmileAnimationView;
import com.bridazo.test.module.donepage.donepageresult.donepageentrance.entranceview.EntranceSmileAnimationView;
import com.bridazo.test.module.donepage.donepageresult.donepageentrance.entranceview.EntranceStaticView;
import com.bridazo.test.module.donepage.donepageresult.donepageentrance.entranceview.EntranceTitleMoveUpView;
import com.bridazo.test.module.donepage.recommendrule.donepage.DonePageContentBaseActivity;
import com.bridazo.test.module.donepage.view.CustomGradientView;

public class PromoteAdActivity extends DonePageContentBaseActivity {
    /**
     * Built in onCreate by the style switch; its shown and clicked callbacks drive the
     * interstitial and the ad reveal, and it stays null if onCreate finishes early for lack of an
     * ad.
     */
    private EntranceView entranceView;
    /**
     * Holds either the native or the express presenter; if it is still null when the entrance is
     * clicked, the activity finishes instead of showing an ad.
     */
    private DonePageAdController contentPresenter;
    /**
     * Optional interstitial from InterstitialAdFactory; null means the entrance refreshes at once
     * without an interstitial, and onDestroy releases it and sets it back to null.
     */
    private InterstitialAd adController;

    /**
     * Reported through getContent; it stays FullAds until loadNativeAd or loadExpressAd overwrites
     * it with NativeAd or ExpressAd.
     */
    private String adType = "FullAds";
    /**
     * Passed to showAd on entrance click, so the presenter knows whether an animated entrance came
     * before it.
     */
    private boolean animatedEntrance;
    /**
     * Created with the activity and used for the 2000 ms delays in the waiting-dialog path and in
     * onPostResume.
     */
    private Handler handler = new Handler();
    /**
     * -1 marks no start; it is set in onCreate and set again on entrance click, so the duration
     * logged in onDestroy runs from the later of the two.
     */
    private long startTime = -1;

    @Override
    public String getContent() {
        return adType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cu);
        startTime = System.currentTimeMillis();

        final View baseView = findViewById(R.id.bd);
        baseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsLogger.logEvent("Btn_DonePage_Close_Clicked");

                finish();
            }
        });
        // The close view is laid out but fully transparent and not clickable here; the same view
        // is handed to the ad presenter below as its button.
        baseView.setAlpha(0);
        baseView.setVisibility(View.VISIBLE);
        baseView.setClickable(false);
        FrameLayout expressAdContainer = (FrameLayout) findViewById(R.id.tn);
        RelativeLayout.LayoutParams expressAdContainerLP = (RelativeLayout.LayoutParams) expressAdContainer.getLayoutParams();
        int screenHeight = DimensionUtils.getScreenHeight();
        int screenWidth = DimensionUtils.getScreenWidth();
        int defaultAdWidth = 360;
        int defaultAdHeight = 640;
        // Scales a 360x640 ad to the screen width and puts two thirds of the leftover height above
        // it; integer math, e.g. 1080x2340 gives 640*1080/360 = 1920, then (2340-1920)*2/3 = 280.
        // A screen shorter than the scaled ad gives a negative margin, e.g. 1080x1800 gives -80.
        expressAdContainerLP.topMargin = (screenHeight - (defaultAdHeight * screenWidth / defaultAdWidth)) * 2 / 3;

        // Remote variation with default false; when on, the brand view is shown and its exposure
        // is logged to both analytics and the autopilot topic.
        if (AutopilotConfig.getBooleanVariation("topic-78dwpog9d", "if_brand_exposure", false)) {
            findViewById(R.id.bq3).setVisibility(View.VISIBLE);
            AnalyticsLogger.logEvent("MaxSymbol_Viewed", new String[]{"Location", "DonePage"});
            AutopilotLogger.logTopicEvent("topic-78dwpog9d", "max_brand_show");
        }

        // Reported before checking whether any ad is held, so every opening counts as a chance
        // even if the page then closes for lack of an ad.
        ExpressAdManagerWrapper.reportExpressChance("DonePageExpress");
        // The express ad wins when present; the native ad is only the fallback.
        BannerAdView expressAdView = PromoteAdHolder.getInstance().getExpressAd();
        if (expressAdView != null) {
            loadExpressAd(expressAdView, expressAdContainer, baseView);
        } else {
            // use native ad instead
            NativeAd2 nativeAd = PromoteAdHolder.getInstance().getNativeAd();
            if (null == nativeAd) {
                // With no ad of either kind the activity finishes and returns, so the toolbar,
                // interstitial and entrance view are never set up; onDestroy copes with that
                // through its null checks.
                finish();
                return;
            }
            loadNativeAd(nativeAd, expressAdContainer, baseView);
        }
        // Created after the presenter and before the style switch because case 6 passes
        // adController into the smile entrance views; it may be null, so recordDone is guarded.
        adController = InterstitialAdFactory.create(this, moduleName, adType, origin);
        if (adController != null) {
            adController.recordDone();
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        final TextView toolbarTitleTextView = (TextView) findViewById(R.id.bwm);

        final int color = ColorUtils2.getColor(PromoteAdActivity.this, R.color.pz);
        toolbar.setTitleTextColor(color);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // Replaces the default up arrow with a vector drawable; this runs after
        // setDisplayHomeAsUpEnabled so the custom icon is the one left showing.
        toolbar.setNavigationIcon(VectorDrawableCompat.create(PromoteAdActivity.this.getResources(), R.drawable.iz, null));

        final FrameLayout contentContainer = (FrameLayout) findViewById(R.id.g5);
        FrameLayout bigContainer = (FrameLayout) findViewById(R.id.big);
        // When the caller sets this extra, the branches that check it choose a static entrance and
        // clear animatedEntrance.
        final boolean isRemoveEntranceAnimator = getIntent().getBooleanExtra("EXTRA_IS_REMOVE_ENTRANCE_ANIMATOR", false);
        // An empty title is filled from the subtitle and the subtitle is cleared, so text appears
        // in the title slot rather than a blank title over a subtitle.
        if (TextUtils.isEmpty(title)) {
            title = subtitle;
            subtitle = "";
        }
        // The entrance style is fixed; only case 6 is reached.
        switch (6) {
            case 0:
                contentContainer.setBackgroundColor(Color.WHITE);
                getSupportActionBar().setDisplayShowTitleEnabled(false);
                toolbar.setNavigationIcon(VectorDrawableCompat.create(PromoteAdActivity.this.getResources(), R.drawable.afz, null));
                findViewById(R.id.bd).setVisibility(View.GONE);
                if (isRemoveEntranceAnimator) {
                    entranceView = new EntranceStaticView(this, true);
                    animatedEntrance = false;
                } else {
                    entranceView = new EntranceIconCircleView(this, true);
                    ((EntranceIconCircleView) entranceView).setModuleIcon(getIntent().getIntExtra("EXTRA_KEY_ICON_DRAWABLE_ID", 0));
                    animatedEntrance = true;
                }
                break;
            case 1:
            case 10:
            case 5:
                contentContainer.setBackgroundColor(ColorUtils2.getColor(PromoteAdActivity.this, R.color.l3));
                if (isRemoveEntranceAnimator) {
                    entranceView = new EntranceStaticView(this);
                    animatedEntrance = false;
                } else {
                    entranceView = new EntranceDrawTickView(this);
                    animatedEntrance = true;
                }
                break;
            case 2:
                contentContainer.setBackgroundColor(ColorUtils2.getColor(PromoteAdActivity.this, R.color.l3));
                if ("rocketCleanPro".equals("oneAppMaxCleaner")) {
                    entranceView = new EntranceStaticView(this, true);
                    if (AutopilotConfig.getBooleanVariation("DONEPAGE_STYLE_TEST_TOPIC_ID", "if_new_donepage_style", false)) {
                        contentContainer.setBackgroundColor(ColorUtils2.getColor(PromoteAdActivity.this, R.color.ry));
                    }
                } else {
                    entranceView = new EntranceStaticView(this);
                }
                animatedEntrance = false;
                break;
            case 3:
                CustomGradientView customGradientView = new CustomGradientView(PromoteAdActivity.this);
                contentContainer.addView(customGradientView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                if (isRemoveEntranceAnimator) {
                    entranceView = new EntranceStaticView(this);
                    animatedEntrance = false;
                } else {
                    entranceView = new EntranceFlashCircleView(this);
                    animatedEntrance = true;
                }
                break;
            case 4:
                contentContainer.setBackgroundColor(ColorUtils2.getColor(PromoteAdActivity.this, R.color.l3));
                entranceView = new EntranceHelloRobotView(this);
                animatedEntrance = true;
                break;
            case 6:
                // Every entrance in this branch shares the same background color; only the view
                // class varies.
                contentContainer.setBackgroundColor(ColorUtils2.getColor(PromoteAdActivity.this, R.color.l3));
                if (isRemoveEntranceAnimator) {
                    entranceView = new EntranceStaticView(this, true);
                    animatedEntrance = false;
                } else {
                    // The optimized smile animation is used only for the MemoryBoost module and
                    // only when the remote variation, default false, is on; both smile views
                    // receive adController and true.
                    if (TextUtils.equals(moduleName, "MemoryBoost") && AutopilotConfig.getBooleanVariation("topic-75w14smry", "if_new_boost_anmi", false)) {
                        entranceView = new EntranceOptimizedSmileAnimationView(this, adController, true);
                    } else {
                        entranceView = new EntranceSmileAnimationView(this, adController, true);
                    }
                    animatedEntrance = true;
                }
                break;
            case 7:
                contentContainer.setBackgroundColor(ColorUtils2.getColor(PromoteAdActivity.this, R.color.l3));
                if (isRemoveEntranceAnimator) {
                    entranceView = new EntranceStaticView(this);
                    animatedEntrance = false;
                } else {
                    entranceView = new EntranceStaticView(this);
                    animatedEntrance = true;
                }
                break;
            case 8:
                if (!DonePageTextHelper.isInterstitialEffectEnabled()) {
                    contentContainer.setBackgroundColor(ColorUtils2.getColor(PromoteAdActivity.this, R.color.l3));
                    entranceView = new EntranceStaticView(this);
                    animatedEntrance = false;
                    break;
                }
                toolbar.setNavigationIcon(VectorDrawableCompat.create(PromoteAdActivity.this.getResources(), R.drawable.ix, null));
                toolbar.setTitleTextColor(ColorUtils2.getColor(PromoteAdActivity.this, R.color.co));
                contentContainer.setBackgroundColor(ColorUtils2.getColor(PromoteAdActivity.this, R.color.pz));
                entranceView = new EntranceTitleMoveUpView(this);
                animatedEntrance = true;
                break;
            default:
                if (isRemoveEntranceAnimator) {
                    entranceView = new EntranceStaticView(this);
                    animatedEntrance = false;
                } else {
                    entranceView = new EntranceFlashCircleView(this);
                    animatedEntrance = true;
                }
                break;
        }
        actionBar.setTitle(toolbarTitle);
        entranceView.setLabelTitle(title);
        entranceView.setLabelSubtitle(subtitle);
        // Two callbacks: shown plays an optional interstitial and then refreshes the entrance, and
        // clicked reveals the ad.
        entranceView.setEntranceListener(new EntranceClickListener() {
            @Override
            public void onEntranceClicked() {
                // Callbacks can arrive after finish() has been called, so both return early
                // instead of logging or showing anything.
                if (isFinishing()) {
                    return;
                }
                // Restarts the view timer at the moment the user reaches the ad, so
                // DonePage_Viewed_Time measures time spent after the click.
                startTime = System.currentTimeMillis();
                Logger.log("PROMOTE_AD_ACTIVITY", "onLinkContent()");
                if (null == contentPresenter) {
                    finish();
                } else {
                    // Done-ad state is deactivated before the presenter shows the ad and before
                    // the viewed events are logged.
                    DialogHelper.deactivateDoneAd();
                    contentPresenter.showAd(animatedEntrance);
                    AnalyticsLogger.logEvent("DonePage_Viewed", new String[]{
                            "Entrance", moduleName,
                            "Content", getContent(),
                            "origin", origin,
                            "IsNetworkConnected", String.valueOf(Utils.isNetworkConnected())});

                    // Opens coming from the card list log a second, separate event with the same
                    // parameters.
                    if (TextUtils.equals(origin, "CardList")) {
                        AnalyticsLogger.logEvent("DonePage_Viewed_FromCardList", new String[]{
                                "Entrance", moduleName,
                                "Content", getContent(),
                                "origin", origin,
                                "IsNetworkConnected", String.valueOf(Utils.isNetworkConnected())});
                    }
                    AutopilotLogger.logAppEvent("donepage_viewed");
                }
            }

            @Override
            public void onEntranceShown() {
                if (isFinishing()) {
                    return;
                }
                // The executed flag makes this runnable refresh the entrance at most once, however
                // many times it is run.
                Runnable runnable = new Runnable() {
                    private boolean executed = false;

                    @Override
                    public void run() {
                        if (!executed) {
                            executed = true;
                            entranceView.refresh();
                        }
                    }
                };

                // Without an interstitial the entrance refreshes at once and no placement event is
                // logged.
                if (adController == null) {
                    runnable.run();
                    return;
                }

                AnalyticsLogger.logEvent("DonePage_InterstitialAdPlacement_Viewed",
                        new String[]{"Entrance", moduleName, "Origin", origin});

                // The placement loads and reports whether it has a valid ad; a valid one is
                // displayed and the entrance refreshes when it finishes, while an invalid one
                // refreshes the entrance right away.
                DonePageInterstitialPlacement.getInstance().loadAndDisplay(adController, new DonePageInterstitialPlacement.ResultCallback() {
                    @Override
                    public void onResult(boolean valid, boolean isFacebook) {
                        if (valid) {
                            Logger.log("PromoteAdActivity_lg", "DonePagePlacement valid");
                            // This path needs a Facebook result, one of the two name comparisons
                            // to match, and an ad title equal, ignoring case, to
                            // FACEBOOKINTERSTITIAL; it shows a WaitingDialog for 2000 ms before
                            // displaying the ad.
                            if (isFacebook && (TextUtils.equals("oneAppMaxCleaner", "oneAppMaxSecurity")
                                    || TextUtils.equals("oneAppMaxCleaner", "hyperSpeed"))
                                    && "FACEBOOKINTERSTITIAL".equalsIgnoreCase(adController.getAdTitle())) {
                                showDialog(new WaitingDialog(PromoteAdActivity.this));
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The activity may have closed during the 2000 ms wait, so
                                        // the dialog is dismissed and the ad displayed only if it
                                        // is not finishing.
                                        if (!isFinishing()) {
                                            dismissCurrentDialog();

                                            DonePageInterstitialPlacement.getInstance().display(PromoteAdActivity.this, new DonePageInterstitialPlacement.DisplayListener() {
                                                @Override
                                                public void onOpened() {
                                                }

                                                @Override
                                                public void onFinished() {
                                                    // Refreshing in onFinished lets the entrance carry
                                                    // on only after the interstitial is closed.
                                                    entranceView.refresh();
                                                }
                                            });
                                        }
                                    }
                                }, 2000);
                            } else {
                                DonePageInterstitialPlacement.getInstance().display(PromoteAdActivity.this, new DonePageInterstitialPlacement.DisplayListener() {
                                    @Override
                                    public void onOpened() {
                                    }

                                    @Override
                                    public void onFinished() {
                                        entranceView.refresh();
                                    }
                                });
                            }
                        } else {
                            // An invalid placement result refreshes the entrance straight away, so
                            // it does not wait on an ad that will not show.
                            entranceView.refresh();
                        }
                    }
                });
            }
        });

        // The listener removes itself on its first call, so its body runs once, after the first
        // layout of the entrance view.
        ViewTreeObserver entranceViewTreeObserver = entranceView.getEntranceView().getViewTreeObserver();
        entranceViewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // removeOnGlobalLayoutListener exists only from API 16; older devices use the
                // earlier removeGlobalOnLayoutListener name.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    entranceView.getEntranceView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    entranceView.getEntranceView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                if (isFinishing()) {
                    return;
                }
                entranceView.onDetach();
            }

        });

        ((FrameLayout) findViewById(R.id.a04)).addView(entranceView.getEntranceView());
    }

    /**
     * Wraps the native ad in DonePageNativeAdPresenter with the ad container and the close view,
     * attaches the analytics listener, and sets adType to NativeAd. onAdAvailable reports a
     * full-page click and logs click events, and onAdDisplayed logs view events.
     */
    private void loadNativeAd(NativeAd2 nativeAd, FrameLayout expressAdContainer, View button) {
        contentPresenter = new DonePageNativeAdPresenter(this, nativeAd, expressAdContainer, button);
        contentPresenter.setListener(new DonePageAdController.DonePageAdListener() {
            @Override
            public void onAdAvailable() {
                reportFullPageClicked();
                AutopilotLogger.logTopicEvent("topic-743hkxxoy", "donepage_ads_clicked");
                AnalyticsLogger.logEvent("Donepage_Native_Ad_Clicked");
                AutopilotLogger.logTopicEvent("topic-1532484501552-485", "donepage_ad_clicked");
                AutopilotLogger.logTopicEvent("topic-6y6x2xzsz", "donefullpage_clicked");
                if ("DownloadsClean".equals(moduleName)) {
                    AnalyticsLogger.logEvent("Download_Done_Ads_Clicked");
                }
            }

            @Override
            public void onAdDisplayed() {
                AutopilotLogger.logTopicEvent("topic-743hkxxoy", "donepage_ads_viewed");
                AnalyticsLogger.logEvent("donefullads_viewed");
                AnalyticsLogger.logEvent("Donepage_Native_Ad_Viewed");
                // Card-list opens log the viewed events twice: once under the general names and
                // once under the FromCardList names.
                if (TextUtils.equals(origin, "CardList")) {
                    AnalyticsLogger.logEvent("donefullads_viewed_FromCardList");
                    AnalyticsLogger.logEvent("Donepage_Native_Ad_Viewed_FromCardList");
                }
                AutopilotLogger.logTopicEvent("topic-1532484501552-485", "donepage_ad_viewed");
                AutopilotLogger.logTopicEvent("topic-6y6x2xzsz", "donefullpage_viewed");
                AutopilotLogger.logTopicEvent("topic-6zapuemzd", "donepage_native_viewed");
                AnalyticsLogger.logEvent("DonePage_Ad_Viewed");
                if ("DownloadsClean".equals(moduleName)) {
                    AnalyticsLogger.logEvent("Download_Done_Ads_Viewed");
                }
                // Only JunkClean and MemoryBoost send a memory event; other modules send none.
                if ("JunkClean".equals(moduleName)) {
                    MemoryCleanHelper.reportMemoryEvent("junk_done_native_viewed");
                } else if ("MemoryBoost".equals(moduleName)) {
                    MemoryCleanHelper.reportMemoryEvent("boost_done_native_viewed");
                }
            }
        });
        adType = "NativeAd";
    }

    /**
     * Same wiring as loadNativeAd with ExpressAdPresenter; the events differ, and DownloadsClean
     * also logs to its own autopilot topic. It sets adType to ExpressAd.
     */
    private void loadExpressAd(BannerAdView expressAdView, FrameLayout expressAdContainer, View button) {

        contentPresenter = new ExpressAdPresenter(this, expressAdView, expressAdContainer, button);
        contentPresenter.setListener(new DonePageAdController.DonePageAdListener() {
            @Override
            public void onAdAvailable() {
                reportFullPageClicked();
                if ("DownloadsClean".equals(moduleName)) {
                    AnalyticsLogger.logEvent("Download_Done_Ads_Clicked");
                    AutopilotLogger.logTopicEvent("topic-1533107908526-511", "download_done_ads_clicked");
                }
                AutopilotLogger.logTopicEvent("topic-6y6x2xzsz", "donefullpage_clicked");
                AutopilotLogger.logTopicEvent("topic-743hkxxoy", "donepage_ads_clicked");

                AnalyticsLogger.logEvent("Donepage_Express_Ad_Clicked");
            }

            @Override
            public void onAdDisplayed() {
                AnalyticsLogger.logEvent("donefullads_viewed");
                // Unlike the native path, the express path logs Donepage_ad_Viewed with a
                // lowercase a and has no CardList or module memory events.
                AnalyticsLogger.logEvent("Donepage_ad_Viewed");

                AnalyticsLogger.logEvent("Donepage_Express_Ad_Viewed");
                if ("DownloadsClean".equals(moduleName)) {
                    AnalyticsLogger.logEvent("Download_Done_Ads_Viewed");
                    AutopilotLogger.logTopicEvent("topic-1533107908526-511", "download_done_ads_viewed");
                }

                AutopilotLogger.logTopicEvent("topic-6y6x2xzsz", "donefullpage_viewed");
                AutopilotLogger.logTopicEvent("topic-743hkxxoy", "donepage_ads_viewed");
            }
        });
        adType = "ExpressAd";
    }

    @Override
    protected void applyToolbarColor() {
        // From KitKat on, the status bar is made transparent; below Marshmallow it is also given a
        // translucent tint.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtils.setTransparent(this);

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                StatusBarUtils.setTranslucent(this, 44);
            }

            RelativeLayout baseView = (RelativeLayout) findViewById(R.id.agv);
            // Adds the status bar height to the existing top padding so the layout starts below
            // the bar; each call adds the height again.
            baseView.setPadding(baseView.getPaddingLeft(), baseView.getPaddingTop() + StatusBarUtils.getStatusBarHeight(this), baseView.getPaddingRight(), baseView.getPaddingBottom());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the menu has no items added here.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isConsumed = true;

        // The up button logs a back event and finishes, the shortcut item asks for a shortcut with
        // false, and any other id is left to the superclass.
        switch (item.getItemId()) {
            case R.id.ua:
                OneTapBoostShortcut.createShortcutIfNeeded(false);
                break;

            case android.R.id.home:
                AnalyticsLogger.logEvent("DonePage_BackBtn_Clicked");
                finish();
                break;
            default:
                isConsumed = super.onOptionsItemSelected(item);
                break;
        }

        return isConsumed;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (entranceView != null) {
            entranceView.onDestroy();
        }
    }

    @Override
    protected void onDestroy() {
        // The interstitial placement is a singleton, so it is released here along with the
        // activity's own interstitial and presenter, which are then set to null.
        super.onDestroy();
        DonePageInterstitialPlacement.getInstance().release();
        if (entranceView != null) {
            entranceView.onAttach();
        }
        if (adController != null) {
            adController.release();
            adController = null;
        }

        if (contentPresenter != null) {
            contentPresenter.release();
            contentPresenter = null;
        }
        // Logs time on page through formatMediumDuration, e.g. a click at t and destroy at t+4500
        // ms passes 4500; startTime is -1 only before onCreate sets it.
        if (startTime != -1) {
            AnalyticsLogger.logEvent("DonePage_Viewed_Time", new String[]{"DonePage_Viewed_Time", DialogHelper.formatMediumDuration(System.currentTimeMillis() - startTime)});
        }
    }

    private boolean isStarted = false;

    @Override
    protected void onStart() {
        super.onStart();
        isStarted = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isStarted = false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Posted after every resume, so returning to the page again schedules another attempt;
        // 2000 ms later the alert placement is tried with the module name stored in DonePageStats,
        // unless the activity is finishing.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    DonePageAlertPlacement.getInstance().tryToShowContent(PromoteAdActivity.this, DonePageStats.getInstance().getModuleName());
                }
            }
        }, 2000);
    }

}
