/*
 * Runs a done-page screen that shows an entrance view, may show an interstitial, and then slides
 * in a panel offering ad removal, with a native ad and a close overlay. onCreate creates the
 * interstitial, hides the close overlay, starts a native ad load, sets up the toolbar and calls
 * initEntrance. When the entrance is shown, the interstitial is prepared and shown, or skipped on
 * failure or timeout, and entrance.refresh runs afterwards; pendingAction lets onResume run that
 * refresh instead. Clicking the entrance calls showPromotionView, which fills in the loaded native
 * ad if there is one, animates the panel in and fades in the close overlay. onDestroy releases
 * everything once, and ads that arrive after release are released at once.
 */
package com.bridazo.test.iap;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabevik.max.cleaner.booster.AnalyticsLogger;
import com.drabevik.max.cleaner.booster.AutopilotConfig;
import com.drabevik.max.cleaner.booster.AutopilotLogger;
import com.drabevik.max.cleaner.booster.BounceInterpolator2;
import com.drabevik.max.cleaner.booster.ColorUtils2;
import com.drabevik.max.cleaner.booster.ConfigHelper;
import com.drabevik.max.cleaner.booster.EntranceClickListener;
import com.drabevik.max.cleaner.booster.EntranceView;
import com.drabevik.max.cleaner.booster.InterstitialAd;
import com.drabevik.max.cleaner.booster.InterstitialAdCloseListener;
import com.drabevik.max.cleaner.booster.InterstitialAdFactory;
import com.drabevik.max.cleaner.booster.InterstitialPrepareListener;
import com.drabevik.max.cleaner.booster.Logger;
import com.drabevik.max.cleaner.booster.MMKVStorage;
import com.drabevik.max.cleaner.booster.NativeAd2;
import com.drabevik.max.cleaner.booster.NativeAdContainerView;
import com.drabevik.max.cleaner.booster.NativeAdLoader;
import com.drabevik.max.cleaner.booster.OneTapBoostShortcut;
import com.drabevik.max.cleaner.booster.PlacementError;
import com.drabevik.max.cleaner.booster.R;
import com.drabevik.max.cleaner.booster.StatusBarUtils;
import com.drabevik.max.cleaner.booster.AdManager;
import com.bridazo.test.module.donepage.donepageresult.donepageentrance.entranceview.EntranceLineFireworkView;
import com.bridazo.test.module.donepage.donepageresult.donepageentrance.entranceview.EntranceStaticView;
import com.bridazo.test.module.donepage.recommendrule.donepage.DonePageContentBaseActivity;

import java.util.ArrayList;
import java.util.List;

import net.vallara.ads.base.ContainerView.AcbNativeAdIconView;

public class DonePageRemoveAdPromoteActivity extends DonePageContentBaseActivity {
    private static final String TAG = "DonePageRemoveAdPromoteActivity";

    /**
     * Holds the promotion panel; showPromotionView empties it before adding a new panel, so it
     * holds at most one.
     */
    private FrameLayout promoteContainer;

    private EntranceView entrance;
    /**
     * True only for the firework entrance; it is passed to showPromotionView to choose between the
     * animated and the instant reveal.
     */
    private boolean animateEntrance;
    /**
     * Starts transparent and unclickable, and fadeInCloseView makes it clickable; clicking it
     * finishes the activity.
     */
    private View closeOverlay;
    private Context context;
    /**
     * Set once by releaseResources; after that, native ads that arrive late are released instead
     * of shown.
     */
    private boolean isReleased;
    private InterstitialAd interstitialAd;
    /**
     * The entrance refresh, stored while an interstitial is on screen; onResume runs it and clears
     * it.
     */
    private Runnable pendingAction;
    /**
     * Non-null only while a load is in flight, and cleared in onAdFinished; while it is set,
     * loadNativeAd does not start another load.
     */
    private NativeAdLoader adLoader;
    private NativeAd2 nativeAd;
    /**
     * Every native ad kept, so that releaseResources can release all of them.
     */
    private List<NativeAd2> nativeAds = new ArrayList<>();
    /**
     * Returned by getContent; it reads "FullAds" until the first native ad arrives.
     */
    private String adType = "FullAds";

    private void fadeInCloseView(boolean animate) {
        // The overlay becomes clickable at once, even while it is still transparent during the 600
        // ms start delay.
        closeOverlay.setClickable(true);
        if (!animate) {
            closeOverlay.setAlpha(1F);
        } else {
            // Starts 600 ms after the call and runs for 300 ms, so the overlay is fully opaque
            // about 900 ms after the call.
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(closeOverlay, "alpha", 0F, 1F);
            objectAnimator.setDuration(300L);
            objectAnimator.setInterpolator(new BounceInterpolator2());
            objectAnimator.setStartDelay(600L);
            objectAnimator.start();
        }
    }

    private void loadNativeAd(final Runnable action) {
        Logger.debug(TAG, "loadNativeAd()");

        // The placement is activated on every call, even when a load is already running.
        AdManager.activate("DonePageRemoveAd");
        // A load is in flight, so the action passed in is not run; only the action of the call
        // that started the load runs when that load succeeds.
        if (adLoader != null) {
            Logger.debug(TAG, "loadNativeAd(), loading");
            return;
        }

        Logger.debug(TAG, "loadNativeAd(), start load ad");
        AdManager.preload("DonePageRemoveAd");
        adLoader = AdManager.createLoader("DonePageRemoveAd");
        adLoader.load(new NativeAdLoader.NativeAdLoadListener() {
            @Override
            public void onAdReceived(List<NativeAd2> list) {
                // An empty or null list does nothing here; adLoader is then cleared in
                // onAdFinished.
                if (list != null && !list.isEmpty()) {
                    // The activity was released while loading, so every received ad is released
                    // and none is kept.
                    if (isReleased) {
                        for (NativeAd2 ad : list) {
                            ad.release();
                        }
                    } else {
                        // Only the first ad of the list is kept and shown, but it is also tracked
                        // in nativeAds so it gets released.
                        nativeAds.add(list.get(0));
                        nativeAd = list.get(0);
                        if (action != null) {
                            action.run();
                        }
                        // From here on, getContent returns "NativeAd" instead of
                        // "FullAds".
                        adType = "NativeAd";
                        Logger.debug(TAG, "loadNativeAd(), onAdReceived(), load success");
                    }
                }
            }

            @Override
            public void onAdFinished(PlacementError placementError) {
                // Clearing the loader lets the next loadNativeAd call, for example the one made on
                // an ad click, start a new load.
                adLoader = null;
            }
        });


    }

    private void initEntrance() {
        // With the extra set, a static entrance is used and the promotion panel appears without
        // animation; otherwise the firework entrance and the animated reveal are used.
        if (getIntent().getBooleanExtra("EXTRA_IS_REMOVE_ENTRANCE_ANIMATOR", false)) {
            entrance = new EntranceStaticView(this);
            animateEntrance = false;
        } else {
            entrance = new EntranceLineFireworkView(this);
            animateEntrance = true;
        }
        title = getResources().getString(R.string.a08);
        entrance.setLabelTitle(title);
        entrance.setLabelSubtitle(subtitle);
        entrance.setEntranceListener(new EntranceClickListener() {

            @Override
            public void onEntranceClicked() {
                if (isFinishing()) {
                    return;
                }
                Logger.debug(TAG, "onLinkContent()");
                showPromotionView(animateEntrance);
            }

            @Override
            public void onEntranceShown() {
                if (isFinishing()) {
                    return;
                }

                final Runnable action = new Runnable() {
                    @Override
                    public void run() {
                        entrance.refresh();
                    }
                };

                // With no interstitial, the entrance refreshes right away.
                if (interstitialAd == null) {
                    action.run();
                } else {
                    interstitialAd.prepare(new InterstitialPrepareListener() {
                        @Override
                        public void onPrepared(boolean success) {
                            // If prepare fails, the refresh runs at once; on success the refresh
                            // is stored in pendingAction before show, so onResume can run it if
                            // the activity is paused during the show.
                            if (!success) {
                                action.run();
                            } else {
                                pendingAction = action;
                                interstitialAd.show(new InterstitialAdCloseListener() {
                                    @Override
                                    public void onClosed() {
                                        action.run();
                                        pendingAction = null;
                                    }
                                });
                            }
                        }
                    });

                    // Give up on the interstitial if it is not ready within the configured time
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // With the default of 1000 ms, an interstitial that is still not ready
                            // one second after the entrance appears is released and dropped, and
                            // the refresh runs.
                            if (interstitialAd != null && !interstitialAd.isReady()) {
                                interstitialAd.release();
                                interstitialAd = null;
                                action.run();
                                pendingAction = null;
                            }
                        }
                    }, ConfigHelper.getInt(1000, new String[]{"Application", "Modules", "Promote", "InterstitialAdLoadingTimeInMillisecond"}));
                }
            }
        });
        entrance.getEntranceView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on its first call, so onDetach runs once, after the
                // first layout; before API 16 only the older method name exists.
                if (Build.VERSION.SDK_INT < 16) {
                    entrance.getEntranceView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    entrance.getEntranceView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

                if (isFinishing()) {
                    return;
                }
                entrance.onDetach();
            }
        });

        FrameLayout entranceContainer = (FrameLayout) findViewById(R.id.a04);
        entranceContainer.addView(entrance.getEntranceView());
    }

    private void releaseResources() {
        // The flag makes a second call do nothing, so each ad is released at most once.
        if (!isReleased) {
            isReleased = true;
            if (entrance != null) {
                entrance.onAttach();
            }
            if (interstitialAd != null) {
                interstitialAd.release();
            }

            if (adLoader != null) {
                // Cancelling and clearing the loader stops a running load; any ad that still
                // arrives is released because isReleased is already true.
                adLoader.cancel();
                adLoader = null;
            }

            for (NativeAd2 ad : nativeAds) {
                ad.release();
            }
            nativeAds.clear();
        }
    }

    @Override
    protected void applyToolbarColor() {
        // On KitKat and later the status bar is made transparent, so the toolbar's parent gets the
        // status bar height added to its top padding to keep its content below the bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtils.setTransparent(this);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                StatusBarUtils.setTranslucent(this, 44);
            }
            RelativeLayout view = (RelativeLayout) findViewById(R.id.agv);
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + StatusBarUtils.getStatusBarHeight(this),
                    view.getPaddingRight(), view.getPaddingBottom());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cu);
        context = this;

        // At this point adType is still "FullAds", because the native ad load starts later in this
        // method.
        interstitialAd = InterstitialAdFactory.create(this, moduleName, adType, origin);
        if (interstitialAd != null) {
            interstitialAd.recordDone();
        }

        closeOverlay = findViewById(R.id.bd);
        closeOverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The overlay is made visible but transparent and unclickable, so that fadeInCloseView
        // only has to animate alpha and turn on clicks.
        closeOverlay.setAlpha(0F);
        closeOverlay.setVisibility(View.VISIBLE);
        closeOverlay.setClickable(false);

        promoteContainer = (FrameLayout) findViewById(R.id.tn);

        // Loading starts early, so the ad may be ready by the time the entrance is clicked; with a
        // null action, nothing is rebuilt when it arrives.
        loadNativeAd(null);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(toolbarTitle);
        toolbar.setTitleTextColor(ColorUtils2.getColor(DonePageRemoveAdPromoteActivity.this, R.color.pz));
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationIcon(VectorDrawableCompat.create(getResources(), R.drawable.iz, null));

        View entranceViewContainer = findViewById(R.id.g5);
        entranceViewContainer.setBackgroundColor(ColorUtils2.getColor(DonePageRemoveAdPromoteActivity.this, R.color.l3));

        initEntrance();

        // The brand view is shown, and its view is logged, only when the remote variation is true;
        // the default is false.
        if (AutopilotConfig.getBooleanVariation("topic-78dwpog9d", "if_brand_exposure", false)) {
            findViewById(R.id.bq3).setVisibility(View.VISIBLE);
            AnalyticsLogger.logEvent("MaxSymbol_Viewed", new String[]{"Location", "DonePage"});
            AutopilotLogger.logTopicEvent("topic-78dwpog9d", "max_brand_show");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseResources();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            // The toolbar's up arrow logs the back click and closes the screen.
            case android.R.id.home:
                AnalyticsLogger.logEvent("DonePage_BackBtn_Clicked");
                finish();
                result = true;
                break;
            // This item only creates the shortcut and leaves the screen open.
            case R.id.ua: {
                OneTapBoostShortcut.createShortcutIfNeeded(false);
                result = true;
                break;
            }
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs the entrance refresh stored while an interstitial was showing, then clears it so it
        // runs only once from here.
        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
    }

    public void showPromotionView(final boolean animate) {

        AutopilotLogger.logTopicEvent("topic-1528891039920-324", "lr_donepage_promotion_view");

        LinearLayout promotionView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.gx, null);

        promotionView.findViewById(R.id.mb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AutopilotLogger.logTopicEvent("topic-1528891039920-324", "lr_donepage_promotion_upgradeclicked");
                // Opens the purchase screen and closes this one.
                context.startActivity(new Intent(context, PurchaseActivity.class));
                ((DonePageRemoveAdPromoteActivity) context).finish();
            }
        });

        FrameLayout promotionAdContainer = (FrameLayout) promotionView.findViewById(R.id.ad_container);

        // Earlier panels are removed, so calling this again after an ad click replaces the panel
        // instead of stacking another one.
        promoteContainer.removeAllViews();
        promoteContainer.addView(promotionView);

        // Without a loaded ad, the view with id aof is shown instead of an ad.
        if (nativeAd != null) {
            NativeAdContainerView adContainer = new NativeAdContainerView(context);
            View adLayout = LayoutInflater.from(context).inflate(R.layout.i3, null);
            adContainer.setContentView(adLayout);
            adContainer.setAdActionView(adLayout.findViewById(R.id.b2));
            adContainer.setAdBodyView((TextView) adLayout.findViewById(R.id.b7));
            adContainer.setAdIconView((AcbNativeAdIconView) adLayout.findViewById(R.id.bn));
            adContainer.setAdTitleView((TextView) adLayout.findViewById(R.id.c6));
            adContainer.setAdChoiceView((ViewGroup) adLayout.findViewById(R.id.bc));
            nativeAd.setListener(new NativeAd2.NativeAdListener2() {
                @Override
                public void onAdClicked() {
                    // A click on the ad starts a new load; when it succeeds, the panel is rebuilt
                    // around the new ad with the same animate flag.
                    loadNativeAd(new Runnable() {
                        @Override
                        public void run() {
                            showPromotionView(animate);
                        }
                    });
                }
            });
            promotionAdContainer.setBackgroundColor(Color.WHITE);
            promotionAdContainer.addView(adContainer);
            adContainer.reportAdViewed(nativeAd);
            promotionView.findViewById(R.id.aof).setVisibility(View.GONE);
        } else {
            promotionView.findViewById(R.id.aof).setVisibility(View.VISIBLE);
        }

        // Saves when the promotion was last shown, as epoch milliseconds.
        MMKVStorage.getSingleProcess(context, "optimizer_iap_done_page_promote_view").putLong("PREF_KEY_DONE_PAGE_REMOVE_AD_PROMOTE_SHOW_TIME", System.currentTimeMillis());

        if (animate) {
            // The container is hidden until its first layout, because the slide needs its measured
            // height.
            promoteContainer.setAlpha(0F);
            promoteContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (Build.VERSION.SDK_INT < 16) {
                        promoteContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        promoteContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                    // Slides up from one container height below to its resting place; for example,
                    // with a height of 800 px, translationY goes from 800 to 0 over 200 ms, after
                    // a 560 ms delay.
                    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(promoteContainer, "translationY", promoteContainer.getHeight(), 0F);
                    objectAnimator.setDuration(200L);
                    objectAnimator.setInterpolator(new BounceInterpolator2());
                    objectAnimator.setStartDelay(560L);
                    objectAnimator.start();

                    // The fade starts together with the slide, after the same 560 ms delay, but
                    // takes only 100 ms, so the panel is opaque while it is still moving.
                    ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(promoteContainer, "alpha", 0F, 1F);
                    alphaAnimator.setDuration(100L);
                    alphaAnimator.setInterpolator(new BounceInterpolator2());
                    alphaAnimator.setStartDelay(560L);
                    alphaAnimator.start();

                    fadeInCloseView(true);
                }
            });
        } else {
            fadeInCloseView(false);
        }
    }

    @Override
    public String getContent() {
        // Reads "FullAds" until a native ad has been received, and "NativeAd" after that.
        return adType;
    }

}
