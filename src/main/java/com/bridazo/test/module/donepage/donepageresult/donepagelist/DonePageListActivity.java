/*
 * Hosts the result page shown after a module finishes: an entrance view plays inside a collapsing
 * app bar, then a list of cards from DonePageListManager is revealed below it. onCreate picks the
 * entrance view and wires its click and shown callbacks, then sets up the RecyclerView, its item
 * animator and the app bar offset listener. When the entrance is clicked, one of two things
 * happens: a full-screen native card ad takes over the page if config enables it and an ad is
 * loaded, or the app bar shrinks while item spacing animates down. When the entrance is shown, the
 * interstitial placement decides whether an interstitial is displayed before the entrance view is
 * refreshed. The touch, scroll and offset listeners share the entranceFinished and fullAdShown
 * flags to gate what they do, and onDestroy releases the ad objects and logs how long the page was
 * viewed.
 */
package com.bridazo.test.module.donepage.donepageresult.donepagelist;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.drabevik.max.cleaner.booster.AdManager;
import com.drabevik.max.cleaner.booster.AnalyticsLogger;
import com.drabevik.max.cleaner.booster.AnalyticsTopicLogger;
import com.drabevik.max.cleaner.booster.AutopilotConfig;
import com.drabevik.max.cleaner.booster.CommonUtils;
import com.drabevik.max.cleaner.booster.ConfigHelper;
import com.drabevik.max.cleaner.booster.DimensionUtils;
import com.drabevik.max.cleaner.booster.DoneCardListenerManager;
import com.drabevik.max.cleaner.booster.DonePageAdController;
import com.drabevik.max.cleaner.booster.DonePageAlertPlacement;
import com.drabevik.max.cleaner.booster.DonePageInterstitialPlacement;
import com.drabevik.max.cleaner.booster.DonePageListAdapter;
import com.drabevik.max.cleaner.booster.DonePageListManager;
import com.drabevik.max.cleaner.booster.DonePageNativeAdPresenter;
import com.drabevik.max.cleaner.booster.DonePageStats;
import com.drabevik.max.cleaner.booster.DonePageTextHelper;
import com.drabevik.max.cleaner.booster.EntranceClickListener;
import com.drabevik.max.cleaner.booster.EntranceView;
import com.drabevik.max.cleaner.booster.InterstitialAdFactory;
import com.drabevik.max.cleaner.booster.InterstitialAd;
import com.drabevik.max.cleaner.booster.ItemRemoveAnimator;
import com.drabevik.max.cleaner.booster.ItemSpacingDecoration;
import com.drabevik.max.cleaner.booster.LoadedAd;
import com.drabevik.max.cleaner.booster.OneTapBoostShortcut;
import com.drabevik.max.cleaner.booster.DialogHelper;
import com.drabevik.max.cleaner.booster.R;
import com.drabevik.max.cleaner.booster.ColorUtils2;
import com.drabevik.max.cleaner.booster.StatusBarUtils;
import com.drabevik.max.cleaner.booster.ViewAnimator;
import com.drabevik.max.cleaner.booster.WaitingDialog;
import com.bridazo.test.module.donepage.donepageresult.donepageentrance.entranceview.EntranceDrawTickView;
import com.bridazo.test.module.donepage.donepageresult.donepageentrance.entranceview.EntranceFlashCircleView;
import com.bridazo.test.module.donepage.donepageresult.donepageentrance.entranceview.EntranceHelloRobotView;
import com.bridazo.test.module.donepage.donepageresult.donepageentrance.entranceview.EntranceIconCircleView;
import com.bridazo.test.module.donepage.donepageresult.donepageentrance.entranceview.EntranceOptimizedSmileAnimationView;
import com.bridazo.test.module.donepage.donepageresult.donepageentrance.entranceview.EntranceSmileAnimationView;
import com.bridazo.test.module.donepage.donepageresult.donepageentrance.entranceview.EntranceStaticIconView;
import com.bridazo.test.module.donepage.donepageresult.donepageentrance.entranceview.EntranceStaticView;
import com.bridazo.test.module.donepage.donepageresult.donepageentrance.entranceview.EntranceTitleMoveUpView;
import com.bridazo.test.module.donepage.recommendrule.donepage.DonePageContentBaseActivity;
import com.bridazo.test.module.donepage.view.CustomGradientView;

import java.util.List;

public class DonePageListActivity extends DonePageContentBaseActivity {
    /**
     * Set to true in onStart and back to false in onStop, so it tracks whether the activity is
     * currently started.
     */
    private boolean started;

    private FrameLayout adContainer;
    private AppBarLayout appBarLayout;
    private RecyclerView recyclerView;
    private View bottomView;

    private EntranceView entranceView;
    private DonePageListAdapter adapter;
    private ItemSpacingDecoration itemDecoration;
    private InterstitialAd interstitialAd;
    private Handler handler = new Handler();
    /**
     * Becomes true either when the app bar shrink animation ends or when the full card ad is
     * shown. Until then the content area swallows touches and the scroll and offset listeners do
     * nothing.
     */
    private boolean entranceFinished;
    /**
     * Set only on the full card ad path. It keeps the app bar offset listener from scaling and
     * fading the entrance labels while the ad covers the page.
     */
    private boolean fullAdShown;

    /**
     * Created lazily by showCardAd on the full ad path, so it stays null otherwise. onDestroy
     * checks it for null before releasing it.
     */
    private DonePageAdController cardAdPresenter;

    /**
     * Minus one means the page was never viewed. onEntranceClicked stores the click time here, and
     * onDestroy logs the elapsed duration only when the value has been set.
     */
    private long viewedTime = -1L;

    @Override
    protected void applyToolbarColor() {
        // The status bar is only made transparent on API 19 and up. Below API 23 it is also made
        // translucent with the value 44. The title layout then gets extra top padding equal to the
        // status bar height, so its content is not drawn under the status bar.
        if (Build.VERSION.SDK_INT >= 19) {
            StatusBarUtils.setTransparent(this);
            if (Build.VERSION.SDK_INT < 23) {
                StatusBarUtils.setTranslucent(this, 44);
            }
            View titleLayout = findViewById(R.id.bba);
            titleLayout.setPadding(titleLayout.getPaddingLeft(), titleLayout.getPaddingTop() + StatusBarUtils.getStatusBarHeight(this),
                    titleLayout.getPaddingRight(), titleLayout.getPaddingBottom());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.bc);

        // A missing extra defaults to true, so the interstitial is created unless the caller
        // explicitly passes false. Otherwise interstitialAd stays null, and every later use checks
        // for that or passes the null through.
        if (getIntent() != null && getIntent().getBooleanExtra("EXTRA_IS_NEED_INTERSTITIAL_AD", true)) {
            interstitialAd = InterstitialAdFactory.create(this, moduleName, getContent(), origin);
        }
        if (interstitialAd != null) {
            interstitialAd.recordDone();
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(ColorUtils2.getColor(this, R.color.pz));
        toolbar.setTitle(toolbarTitle);
        toolbar.setNavigationIcon(VectorDrawableCompat.create(getResources(), R.drawable.iz, null));
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Returning true consumes each touch on this view, so its own touch handling does not run
        // until entranceFinished becomes true.
        findViewById(R.id.bbq).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return !entranceFinished;
            }
        });

        FrameLayout contentLayout = (FrameLayout) findViewById(R.id.g5);
        FrameLayout entranceLayout = (FrameLayout) findViewById(R.id.big);

        // This flag swaps the animated entrance for EntranceStaticView in the branches that check
        // it.
        boolean isRemoveEntranceAnimator = getIntent().getBooleanExtra("EXTRA_IS_REMOVE_ENTRANCE_ANIMATOR", false);
        // The entrance style is fixed at 6 (smile animation)
        switch (6) {
            case 1:
            case 5:
            case 10:
                toolbar.setBackgroundColor(ColorUtils2.getColor(this, R.color.l3));
                contentLayout.setBackgroundColor(ColorUtils2.getColor(this, R.color.l3));

                if (isRemoveEntranceAnimator) {
                    entranceView = new EntranceStaticView(this);
                } else {
                    entranceView = new EntranceDrawTickView(this);
                }
                break;
            case 2: {
                toolbar.setBackgroundColor(ColorUtils2.getColor(this, R.color.l3));
                contentLayout.setBackgroundColor(ColorUtils2.getColor(this, R.color.l3));

                EntranceStaticIconView staticIconView = new EntranceStaticIconView(this);
                staticIconView.setModuleIcon(moduleName);
                entranceView = staticIconView;
                break;
            }
            case 3:
                toolbar.setBackgroundColor(ColorUtils2.getColor(this, R.color.mb));
                contentLayout.addView(new CustomGradientView(this), -1, -1);

                if (isRemoveEntranceAnimator) {
                    entranceView = new EntranceStaticView(this);
                } else {
                    entranceView = new EntranceFlashCircleView(this);
                }
                break;
            case 4:
                toolbar.setBackgroundColor(ColorUtils2.getColor(this, R.color.l3));
                contentLayout.setBackgroundColor(ColorUtils2.getColor(this, R.color.l3));

                entranceView = new EntranceHelloRobotView(this);
                break;
            case 6:
                toolbar.setBackgroundColor(ColorUtils2.getColor(this, R.color.l3));
                contentLayout.setBackgroundColor(ColorUtils2.getColor(this, R.color.l3));

                if (isRemoveEntranceAnimator) {
                    entranceView = new EntranceStaticView(this);
                } else {
                    // The optimized smile view is used only for the MemoryBoost module when the
                    // remote variation is on. animateAppBarHeight checks the same module name and
                    // variation, together with a non-empty subtitle, to pick a different final app
                    // bar height. interstitialAd may be null here if the intent disabled it.
                    if (TextUtils.equals(moduleName, "MemoryBoost") && AutopilotConfig.getBooleanVariation("topic-75w14smry", "if_new_boost_anmi", false)) {
                        entranceView = new EntranceOptimizedSmileAnimationView(this, interstitialAd);
                    } else {
                        entranceView = new EntranceSmileAnimationView(this, interstitialAd);
                    }
                }
                break;
            case 7:
                toolbar.setBackgroundColor(ColorUtils2.getColor(this, R.color.l3));
                contentLayout.setBackgroundColor(ColorUtils2.getColor(this, R.color.l3));

                entranceView = new EntranceStaticView(this);
                break;
            case 8:
                if (DonePageTextHelper.isInterstitialEffectEnabled()) {
                    toolbar.setBackgroundColor(ColorUtils2.getColor(this, R.color.pz));
                    toolbar.setTitleTextColor(ColorUtils2.getColor(this, R.color.co));
                    contentLayout.setBackgroundColor(ColorUtils2.getColor(this, R.color.pz));
                    toolbar.setNavigationIcon(VectorDrawableCompat.create(getResources(), R.drawable.ix, null));
                    entranceView = new EntranceTitleMoveUpView(this);
                } else {
                    toolbar.setBackgroundColor(ColorUtils2.getColor(this, R.color.l3));
                    contentLayout.setBackgroundColor(ColorUtils2.getColor(this, R.color.l3));

                    EntranceStaticIconView staticIconView = new EntranceStaticIconView(this);
                    staticIconView.setModuleIcon(moduleName);
                    entranceView = staticIconView;
                }
                break;
            default:
                contentLayout.setBackgroundColor(Color.WHITE);
                getSupportActionBar().setDisplayShowTitleEnabled(false);
                toolbar.setNavigationIcon(VectorDrawableCompat.create(getResources(), R.drawable.afz, null));

                if (isRemoveEntranceAnimator) {
                    entranceView = new EntranceStaticView(this);
                } else {
                    entranceView = new EntranceIconCircleView(this);
                    ((EntranceIconCircleView) entranceView).setModuleIcon(getIntent().getIntExtra("EXTRA_KEY_ICON_DRAWABLE_ID", 0));
                }
                break;
        }

        // title and subtitle come from the base class and are applied whichever entrance view was
        // chosen.
        entranceView.setLabelTitle(title);
        entranceView.setLabelSubtitle(subtitle);

        entranceView.setEntranceListener(new EntranceClickListener() {
            @Override
            public void onEntranceClicked() {
                // The entrance callback can arrive after finish() has been called. Returning early
                // keeps it from logging or starting ads and animations on a closing activity.
                if (isFinishing()) {
                    return;
                }

                AnalyticsTopicLogger.logAppEvent("donepage_viewed");

                // Starts the viewing clock that onDestroy turns into the DonePage_Viewed_Time
                // event.
                viewedTime = System.currentTimeMillis();

                // The full card ad path only runs when this config flag is true, and the flag
                // defaults to false. The placement is preloaded and activated first, and then only
                // the first ad in the returned list is used. A null or empty list falls through to
                // the normal list reveal.
                if (ConfigHelper.getConfigBoolean(false, "Application", "Modules", "Promote", "CardListShowFullAd")) {
                    AdManager.preload("CardListFullAd");
                    AdManager.activate("CardListFullAd");
                    List<LoadedAd> adList = AdManager.getAds("CardListFullAd");

                    LoadedAd loadedAd = null;
                    if (adList != null && !adList.isEmpty()) {
                        loadedAd = adList.get(0);
                    }

                    if (loadedAd != null) {
                        AnalyticsLogger.logEvent("CardList_FullAdViewed");
                        AnalyticsLogger.logEvent("DonePage_Viewed",
                                "Entrance", moduleName,
                                "Content", "CardListFullAd",
                                "origin", origin,
                                "IsNetworkConnected", String.valueOf(CommonUtils.isNetworkConnected()));
                        if (TextUtils.equals(origin, "CardList")) {
                            AnalyticsLogger.logEvent("DonePage_Viewed_FromCardList",
                                    "Entrance", moduleName,
                                    "Content", "CardListFullAd",
                                    "origin", origin,
                                    "IsNetworkConnected", String.valueOf(CommonUtils.isNetworkConnected()));
                        }

                        // The ad container and its close button start hidden. Tapping the close
                        // button finishes the whole activity rather than just hiding the ad.
                        FrameLayout adContainerLayout = (FrameLayout) findViewById(R.id.tn);
                        adContainerLayout.setVisibility(View.VISIBLE);
                        ImageView adCloseImageView = (ImageView) findViewById(R.id.bd);
                        adCloseImageView.setVisibility(View.VISIBLE);
                        adCloseImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                finish();
                            }
                        });

                        // showCardAd has to run first, because it is what assigns cardAdPresenter;
                        // calling showAd before it would dereference null. The early return skips
                        // the app bar and spacing animations, and it also skips the generic
                        // DonePage_Viewed log, since the ad-specific log above replaces it.
                        showCardAd(loadedAd, adContainerLayout, adCloseImageView);
                        cardAdPresenter.showAd(true);
                        fullAdShown = true;
                        entranceFinished = true;
                        return;
                    }
                }

                // Both animations run at once: the app bar takes 275 ms and the spacing takes 375
                // ms. entranceFinished is set when the app bar animation ends, not when the
                // spacing animation ends.
                animateAppBarHeight();
                animateItemDecoration();

                AnalyticsLogger.logEvent("DonePage_Viewed",
                        "Entrance", moduleName,
                        "Content", getContent(),
                        "origin", origin,
                        "IsNetworkConnected", String.valueOf(CommonUtils.isNetworkConnected()));

                // Called only on the normal list path, after the page is logged as viewed.
                DialogHelper.deactivateDoneAd();
                if (TextUtils.equals(origin, "CardList")) {
                    AnalyticsLogger.logEvent("DonePage_Viewed_FromCardList",
                            "Entrance", moduleName,
                            "Content", getContent(),
                            "origin", origin,
                            "IsNetworkConnected", String.valueOf(CommonUtils.isNetworkConnected()));
                }
            }

            @Override
            public void onEntranceShown() {
                if (isFinishing()) {
                    return;
                }

                // Fires when the entrance view reports it has been shown. The placement then loads
                // and displays the interstitial and reports through the callback whether a waiting
                // dialog or display step is needed.
                AnalyticsLogger.logEvent("DonePage_InterstitialAdPlacement_Viewed",
                        "Entrance", moduleName,
                        "Origin", origin);
                DonePageInterstitialPlacement.getInstance().loadAndDisplay(interstitialAd, new DonePageInterstitialPlacement.ResultCallback() {
                    @Override
                    public void onResult(boolean isNeedToShowWatingDialog, boolean isNeedToShowFullAdFirst) {
                        // When no dialog step is needed, the entrance view is refreshed straight
                        // away. Otherwise it is refreshed only from the display listener's
                        // onFinished, after the interstitial closes.
                        if (isNeedToShowWatingDialog) {
                            boolean isFacebookInterstitial = isNeedToShowFullAdFirst
                                    && TextUtils.equals("oneAppMaxCleaner", "oneAppMaxSecurity")
                                    && "FACEBOOKINTERSTITIAL".equalsIgnoreCase(interstitialAd.getAdTitle());

                            if (isFacebookInterstitial) {
                                WaitingDialog waitingDialog = new WaitingDialog(DonePageListActivity.this);
                                showDialog(waitingDialog);
                                // Shows a waiting dialog for 2000 ms before the interstitial is
                                // displayed. isFinishing is checked again when the delay ends,
                                // because the user may have left during the wait.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!isFinishing()) {
                                            dismissCurrentDialog();
                                            DonePageInterstitialPlacement.getInstance().display(DonePageListActivity.this, new DonePageInterstitialPlacement.DisplayListener() {
                                                @Override
                                                public void onFinished() {
                                                    // refresh the entranceView
                                                    entranceView.refresh();
                                                }

                                                @Override
                                                public void onOpened() {
                                                }
                                            });
                                        }
                                    }
                                }, 2000L);
                            } else {
                                // This branch displays the interstitial immediately, with no
                                // waiting dialog, and refreshes the entrance view once the
                                // interstitial reports it has finished.
                                DonePageInterstitialPlacement.getInstance().display(DonePageListActivity.this, new DonePageInterstitialPlacement.DisplayListener() {
                                    @Override
                                    public void onFinished() {
                                        entranceView.refresh();
                                    }

                                    @Override
                                    public void onOpened() {
                                    }
                                });
                            }
                        } else {
                            // refresh the entranceView
                            entranceView.refresh();
                        }
                    }
                });
            }
        });

        // The listener removes itself on its first global layout, so it runs exactly once.
        // adContainer is only assigned further down, but layout passes happen after onCreate
        // returns, so the field is set by the time this runs. API levels below 16 only offer
        // removeGlobalOnLayoutListener.
        entranceView.getEntranceView().getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        adContainer.setPadding(0, 0, 0, 0);
                        if (Build.VERSION.SDK_INT < 16) {
                            entranceView.getEntranceView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        } else {
                            entranceView.getEntranceView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                        if (!isFinishing()) {
                            entranceView.onDetach();
                        }
                    }
                });

        ViewGroup entranceContainer = (ViewGroup) findViewById(R.id.a04);
        // The entrance view has to be added to its container before the first layout pass, because
        // the one-shot layout listener above is registered on its view tree observer.
        entranceContainer.addView(entranceView.getEntranceView());

        appBarLayout = (AppBarLayout) findViewById(R.id.fl);

        recyclerView = (RecyclerView) findViewById(R.id.zj);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        bottomView = findViewById(R.id.aw9);

        adContainer = (FrameLayout) findViewById(R.id.a4q);

        // Removed items slide left by the full width of the root view, so a dismissed card leaves
        // the screen completely. RemoveListener receives the holder so the remove animation can be
        // completed when the slide ends.
        RecyclerView.ItemAnimator defaultItemAnimator = new ItemRemoveAnimator() {
            @Override
            protected void animateRemoveImpl(RecyclerView.ViewHolder viewHolder, int position) {
                ViewAnimator.animate(viewHolder.itemView).translationX(-viewHolder.itemView.getRootView().getWidth())
                        .setInterpolator(interpolator)
                        .setListener(new ItemRemoveAnimator.RemoveListener(viewHolder))
                        .start();
            }
        };
        // Add, remove, move and change animations all use the same 300 ms duration.
        defaultItemAnimator.setAddDuration(300L);
        defaultItemAnimator.setRemoveDuration(300L);
        defaultItemAnimator.setMoveDuration(300L);
        defaultItemAnimator.setChangeDuration(300L);
        recyclerView.setItemAnimator(defaultItemAnimator);

        // The adapter is built from the card list that DonePageListManager holds for the current
        // module. onResume later prunes invalid cards from it, and onDestroy destroys it.
        adapter = new DonePageListAdapter(this, DonePageListManager.getInstance()
                .getCardList(moduleName));

        // The decoration's top and bottom spacing are read back and animated by
        // animateItemDecoration once the entrance is clicked.
        itemDecoration = new ItemSpacingDecoration(getResources().getDimensionPixelSize(R.dimen.q0), getResources().getDimensionPixelSize(R.dimen.pz), false);
        recyclerView.addItemDecoration(itemDecoration);

        recyclerView.setAdapter(adapter);
        // The first scroll after entranceFinished with dy of zero or more logs DonePage_PullDown.
        // The listener then removes itself, so the event is logged at most once per page.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy >= 0 && entranceFinished) {
                    DonePageListActivity.this.recyclerView.removeOnScrollListener(this);
                    AnalyticsLogger.logEvent("DonePage_PullDown");
                }
            }
        });

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (!entranceFinished || fullAdShown) {
                    return;
                }

                int spaceTop = entranceView.getLabelTitleView().getHeight();
                int space = entranceView.getLabelSubtitleView().getHeight() + spaceTop;

                // The labels shrink and fade out over a little more than half of the usable scroll
                // range. For example, with a range minus ke of 360 and an offset of -100, factor
                // is 1 - 180/360 = 0.5, which gives alpha 0.25 and scale 0.5. An offset of -200 or
                // more goes to 0 or below and is clamped to 0.
                float factor = 1.0f - 1.8f * Math.abs(verticalOffset) / (appBarLayout.getTotalScrollRange() - DimensionUtils.getDimensionPixels(R.dimen.ke));
                if (factor < 0) {
                    factor = 0;
                }

                entranceView.getLabelTitleView().setAlpha(factor * factor);
                entranceView.getLabelTitleView().setScaleX(factor);
                entranceView.getLabelTitleView().setScaleY(factor);

                entranceView.getLabelSubtitleView().setAlpha(factor * factor);
                entranceView.getLabelSubtitleView().setScaleX(factor);
                entranceView.getLabelSubtitleView().setScaleY(factor);
                // The subtitle moves up as the bar collapses. The first part uses integer
                // division. Example: space 60 and q2 20 give -(80)/2 = -40, and at factor 0.5 the
                // subtitle moves -40 * 0.5 = -20 px.
                entranceView.getLabelSubtitleView().setTranslationY(-(space + getResources().getDimensionPixelSize(R.dimen.q2)) / 2 * (1 - factor));

                // Elevation is only available from Lollipop. The toolbar gets a 4 dp shadow only
                // when the bar is fully collapsed, meaning the offset has reached the total scroll
                // range, and the shadow is removed at any other position.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                        toolbar.setElevation(DimensionUtils.dpToPx(4));
                    } else {
                        toolbar.setElevation(0);
                    }
                }
            }
        });

        // The brand view is shown only when this remote variation is on. It is logged to both
        // analytics loggers when it is shown.
        if (AutopilotConfig.getBooleanVariation("topic-78dwpog9d", "if_brand_exposure", false)) {
            findViewById(R.id.bq3).setVisibility(View.VISIBLE);
            AnalyticsLogger.logEvent("MaxSymbol_Viewed", "Location", "DonePage");
            AnalyticsTopicLogger.logTopicEvent("topic-78dwpog9d", "max_brand_show");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the options menu is created empty.
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Listener cleanup and adapter destruction run every time, before the null-checked
        // releases below.
        DoneCardListenerManager.getInstance().clearListeners();
        adapter.destroy();

        DonePageInterstitialPlacement.getInstance().release();

        if (entranceView != null) {
            entranceView.onAttach();
        }
        if (interstitialAd != null) {
            // The fields are set to null after release, so any later null check treats the ads as
            // gone.
            interstitialAd.release();
            interstitialAd = null;
        }

        if (cardAdPresenter != null) {
            cardAdPresenter.release();
            cardAdPresenter = null;
        }

        // Only logs when onEntranceClicked ran. The elapsed milliseconds are formatted by
        // DialogHelper before being sent.
        if (viewedTime != -1) {
            AnalyticsLogger.logEvent("DonePage_Viewed_Time",
                    "DonePage_Viewed_Time", DialogHelper.formatMediumDuration(System.currentTimeMillis() - viewedTime));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        switch (item.getItemId()) {
            case R.id.ua:
                // This item only asks OneTapBoostShortcut to create the shortcut if it is needed,
                // and the page stays open.
                OneTapBoostShortcut.createShortcutIfNeeded(false);
                break;
            // The toolbar's up arrow is logged as a back button click and closes the page.
            case android.R.id.home:
                AnalyticsLogger.logEvent("DonePage_BackBtn_Clicked");
                finish();
                break;
            default:
                ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Paired with notifyListeners(true) in onResume, so card listeners learn whether the page
        // is in the foreground.
        DoneCardListenerManager.getInstance().notifyListeners(false);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // About 2000 ms after each resume, the alert placement may show content for the module
        // recorded in DonePageStats. The check is skipped if the activity is finishing by then.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    DonePageAlertPlacement.getInstance().tryToShowContent(DonePageListActivity.this, DonePageStats.getInstance().getModuleName());
                }
            }
        }, 2000);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (entranceView != null) {
            // This runs on every resume, including the first one after onCreate, whenever an
            // entrance view exists.
            entranceView.onDestroy();
        }

        // A new Handler is created here instead of using the handler field. After 300 ms it asks
        // the adapter to drop cards that are no longer valid, and the item animator slides those
        // cards out.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter.removeInvalidCards();
            }
        }, 300L);

        DoneCardListenerManager.getInstance().notifyListeners(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        started = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        started = false;
    }

    private void showCardAd(LoadedAd loadedAd, FrameLayout adContainer, View closeView) {
        // Replaces any earlier presenter and assigns the field that the caller uses right after
        // this method returns. Both listener callbacks are left empty.
        cardAdPresenter = new DonePageNativeAdPresenter(this, loadedAd, adContainer, closeView);
        cardAdPresenter.setListener(new DonePageAdController.DonePageAdListener() {
            @Override
            public void onAdAvailable() {
            }

            @Override
            public void onAdDisplayed() {
            }
        });
    }

    private void animateAppBarHeight() {
        final ViewGroup.LayoutParams layoutParams = appBarLayout.getLayoutParams();
        final int originalHeight = appBarLayout.getHeight();
        // The final height is the uh dimension only for MemoryBoost with a non-empty subtitle and
        // the same variation that picked the optimized entrance view. In every other case it is
        // the pu dimension.
        final int targetHeight = TextUtils.equals(moduleName, "MemoryBoost") && !TextUtils.isEmpty(subtitle)
                && AutopilotConfig.getBooleanVariation("topic-75w14smry", "if_new_boost_anmi", false)
                ? getResources().getDimensionPixelSize(R.dimen.uh) : getResources().getDimensionPixelSize(R.dimen.pu);

        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);

        valueAnimator.setDuration(275);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                // Interpolates linearly from the height at start to the target. Example: original
                // 600, target 300 and fraction 0.5 give 600 - 0.5 * 300 = 450. requestLayout
                // applies the change on each frame.
                layoutParams.height = (int) (originalHeight - animation.getAnimatedFraction()
                        * (originalHeight - targetHeight));
                appBarLayout.requestLayout();
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(final Animator animation) {
                super.onAnimationEnd(animation);
                // Ending the shrink animation is what unlocks touches on the content area, the
                // pull-down log and the label scaling in the offset listener.
                entranceFinished = true;
            }
        });
        valueAnimator.start();
    }

    private void animateItemDecoration() {
        // Both starting values are captured once, before the animation starts. Each frame
        // therefore works from the original spacing and not from values already changed in earlier
        // frames.
        final int originalTop = itemDecoration.getTopSpacing();
        final int originalBottom = itemDecoration.getBottomSpacing();

        ValueAnimator spaceValueAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
        spaceValueAnimator.setDuration(375);
        spaceValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                // The animated value runs from 1 to 0, so diff goes from (originalTop -
                // originalBottom) down to 0. Both spacings start at originalTop and end at
                // originalBottom. Example: top 40, bottom 10, value 0.5 gives diff 15, top and
                // bottom spacing 25.
                final int diff = (int) (((originalTop - originalBottom) * ((float) animation.getAnimatedValue())));
                itemDecoration.setTopSpacing(originalBottom + diff);
                itemDecoration.setBottomSpacing(originalBottom + diff);
                recyclerView.invalidateItemDecorations();
            }
        });
        spaceValueAnimator.start();
    }

    @Override
    public String getContent() {
        // This value is passed to InterstitialAdFactory and logged as the Content field of the
        // normal DonePage_Viewed events.
        return "CardList";
    }
}
