/*
 * Runs a browser screen: it binds the views under a given root view, wires the toolbar buttons and
 * the address field, and reacts to events from a progress web view. Page events go from the web
 * view listener into this controller, which records history and checks bookmark status on a
 * background executor, then posts the results to the main looper to update icons. Each repaint
 * reads the night and traceless flags from MaxBrowsingHelper, and the apply methods recolor the
 * bars and pick icons for that mode. The hosting activity drives loading and teardown through the
 * public methods, and all of them depend on the views the constructor binds.
 */
package com.drabevik.max.cleaner.booster;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.module.maxbrowsing.BrowsingMainPageActivity;
import com.bridazo.test.module.maxbrowsing.browsernote.MaxBrowserNoteActivity;
import com.bridazo.test.module.maxbrowsing.view.ProgressWebView;

public class BrowsingMainPageController {

    /**
     * Root whose children initViews looks up; the theme methods also repaint its background.
     */
    public View rootView;
    /**
     * Holds the page's fullscreen custom view while it is shown; exitFullScreen uses this
     * container's visibility to decide whether fullscreen is active.
     */
    private FrameLayout fullScreenContainer;
    /**
     * Non-null only between onShowCustomView accepting a view and that view being torn down.
     */
    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;
    private ProgressWebView webView;
    /**
     * Hidden while a custom view fills the screen and shown again when it is removed.
     */
    private View mainContent;
    private AppCompatEditText urlEditText;
    private AppCompatImageView favoriteButton;
    private AppCompatImageView bookmarkButton;
    private AppCompatImageView backButton;
    private View topBar;
    private View addressBarBackground;
    private View bottomBarShadow;
    private LinearLayout bottomBar;
    public BrowsingMainPageActivity activity;
    private AppCompatImageView reloadButton;
    private AppCompatImageView menuButton;
    /**
     * Starts GONE in initViews and becomes visible only when a banner finishes loading.
     */
    private ViewGroup adContainer;

    /**
     * Created once by loadBannerAd while null; onDestroy releases it and sets it back to null.
     */
    private BannerAdView bannerAd;

    /**
     * Whether the current title and url are stored as a bookmark; it changes only on the main
     * thread, in addFavorite and queryFavorite.
     */
    private boolean favorited;
    /**
     * Last saveable flag reported by onUrlChanged; it starts false and decides which bookmark icon
     * is shown.
     */
    private boolean pageSaveable;
    /**
     * True from a reload tap until a finished load callback or a second tap; it selects between
     * the stop and reload icons.
     */
    private boolean reloading;
    private Drawable clearIcon;
    private Drawable urlIcon;

    private AppCompatImageView nightModeButton;
    private AppCompatImageView tracklessModeButton;
    /**
     * Set when a page load starts and cleared on each finish callback.
     */
    private boolean pageLoading;

    /**
     * Every view is bound and every listener attached here, so rootView must contain all the ids
     * initViews looks up, or later calls on those views throw a NullPointerException.
     */
    public BrowsingMainPageController(View rootView, BrowsingMainPageActivity activity) {
        this.activity = activity;
        this.rootView = rootView;
        initViews();
    }

    private void setUrlText(String url) {
        if (!url.isEmpty()) {
            int indexOfColon = url.indexOf(":");
            if (indexOfColon == -1) {
                urlEditText.setText(url);
            } else {
                SpannableString str = new SpannableString(url);
                str.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.pa)), 0,
                        indexOfColon, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                urlEditText.setText(str);
            }
        }
    }

    /**
     * A favorited page always gets the same icon. Otherwise the icon is chosen with night mode
     * checked before traceless mode, then the default.
     */
    private void updateFavoriteIcon() {
        if (favorited) {
            favoriteButton.setImageDrawable(VectorDrawableCompat.create(
                    HSApplication.p().getResources(), R.drawable.d7, null));
        } else {
            if (MaxBrowsingHelper.isNightMode()) {
                favoriteButton.setImageDrawable(VectorDrawableCompat.create(
                        HSApplication.p().getResources(), R.drawable.d8, null));
            } else if (MaxBrowsingHelper.isTracelessMode()) {
                favoriteButton.setImageDrawable(VectorDrawableCompat.create(
                        HSApplication.p().getResources(), R.drawable.db, null));
            } else {
                favoriteButton.setImageDrawable(VectorDrawableCompat.create(
                        HSApplication.p().getResources(), R.drawable.d_, null));
            }
        }
    }

    /**
     * Does nothing unless the page has both a title and a url. The summary stores the save time in
     * epoch milliseconds as text.
     */
    private void addFavorite() {
        final BrowsingItem record = new BrowsingItem();
        if (!TextUtils.isEmpty(webView.getTitle()) && !TextUtils.isEmpty(webView.getUrl())) {
            record.title = webView.getTitle();
            record.url = webView.getUrl();
            record.iconUrl = webView.getAvatarUrl();
            record.summary = String.valueOf(System.currentTimeMillis());
            // The database insert runs on the executor; the toast and the flag change are posted
            // back to the main looper because views may only be touched on the UI thread.
            AppExecutors.getInstance().getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    BrowsingDBHelper.getInstance().addBookmark(record);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity.getApplicationContext(),
                                    HSApplication.p().getResources().getString(R.string.a7a), Toast.LENGTH_SHORT).show();
                            favorited = true;
                            updateFavoriteIcon();
                        }
                    });
                }
            });
        }

    }

    /**
     * Shown while a reload is running, chosen in the same order as the other icons: night, then
     * traceless, then default.
     */
    private void updateStopIcon() {
        if (MaxBrowsingHelper.isNightMode()) {
            reloadButton.setImageDrawable(VectorDrawableCompat.create(
                    HSApplication.p().getResources(), R.drawable.of, null));
        } else if (MaxBrowsingHelper.isTracelessMode()) {
            reloadButton.setImageDrawable(VectorDrawableCompat.create(
                    HSApplication.p().getResources(), R.drawable.og, null));
        } else {
            reloadButton.setImageDrawable(VectorDrawableCompat.create(
                    HSApplication.p().getResources(), R.drawable.oe, null));
        }
    }

    /**
     * Slides the bar and the ad container up from an offset equal to the bar's height to 0 over
     * 200 ms. The bar becomes visible at animation start, so it appears exactly when it begins
     * moving. isShown also returns false while an ancestor is hidden.
     */
    private void showBottomBar() {
        if (!bottomBar.isShown()) {
            bottomBarShadow.setVisibility(View.VISIBLE);
            final ObjectAnimator barAnimator = ObjectAnimator.ofFloat(bottomBar, "translationY", bottomBar.getHeight(), 0);
            ObjectAnimator adAnimator = ObjectAnimator.ofFloat(adContainer, "translationY", bottomBar.getHeight(), 0);
            barAnimator.setDuration(200);
            adAnimator.setDuration(200);
            barAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    bottomBar.setVisibility(View.VISIBLE);
                }
            });
            barAnimator.start();
            adAnimator.start();
        }
    }


    /**
     * If the fullscreen container is visible, this assumes onShowCustomView stored both customView
     * and customViewCallback. It removes the view, restores portrait and tells the web page the
     * view is hidden. If no fullscreen view is up, it leaves the browser through the activity
     * instead.
     */
    private void exitFullScreen() {
        if (fullScreenContainer.isShown()) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            customView.setVisibility(View.GONE);
            fullScreenContainer.removeView(customView);
            customView = null;
            fullScreenContainer.setVisibility(View.GONE);
            customViewCallback.onCustomViewHidden();
            webView.setVisibility(View.VISIBLE);
            mainContent.setVisibility(View.VISIBLE);
        } else {
            activity.exitBrowsing();
        }
    }

    /**
     * Reads the title, url and icon on the calling thread, then inserts the record on the executor
     * so the database write stays off the UI thread.
     */
    private void saveHistory() {
        if (webView != null) {
            final BrowsingItem websiteRecord = new BrowsingItem();
            websiteRecord.title = webView.getTitle();
            websiteRecord.url = webView.getUrl();
            websiteRecord.iconUrl = webView.getAvatarUrl();
            websiteRecord.summary = String.valueOf(System.currentTimeMillis());
            AppExecutors.getInstance().getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    BrowsingDBHelper.getInstance().addHistory(websiteRecord);
                }
            });
        }
    }

    /**
     * Builds the banner at most once per non-null lifetime, and only when the remote flag is on;
     * that flag defaults to false when the config has no value.
     */
    private void loadBannerAd() {
        if (bannerAd == null
            && RemoteConfig.getBooleanVariation("topic-1531466755936-424", "if_open_bannerads", false)) {
            AdTracker.reportExpressChance("BrowsingMainPage");
            bannerAd = new BannerAdView(activity, "BrowsingMainPage", false);
            bannerAd.setAutoSwitchAd(3);
            bannerAd.setExpressAdViewListener(new BannerAdView.BannerAdListener() {
                @Override
                public void onAdShown() {
                    Analytics.logEvent("Max_Browser_WebBanner_Ads_Viewed");
                    AnalyticsTopicLogger.logTopicEvent("topic-1531466755936-424", "sy_max_browser_webbanner_ads_viewed");
                }

                @Override
                public void onAdClicked() {
                    Analytics.logEvent("Max_Browser_WebBanner_Ads_Clicked");
                    AnalyticsTopicLogger.logTopicEvent("topic-1531466755936-424", "sy_max_browser_webbanner_ads_clicked");
                }
            });
            bannerAd.setAdViewListener(new AdView.AdViewListener() {
                @Override
                public void onAdLoaded(AdView adView, float height) {
                    // A View can have only one parent, so the banner is detached from any earlier
                    // parent before addView; otherwise addView throws an IllegalStateException.
                    // removeAllViews clears any previous child from the container.
                    if (bannerAd != null) {
                        if(bannerAd.getParent()!=null){
                            ((ViewGroup)bannerAd.getParent()).removeView(bannerAd);
                        }
                        adContainer.setVisibility(View.VISIBLE);
                        adContainer.removeAllViews();
                        adContainer.addView(bannerAd, FrameLayout.LayoutParams.MATCH_PARENT,
                                FrameLayout.LayoutParams.MATCH_PARENT);
                    }
                }

                @Override
                public void onAdFailed(AdView adView, AdError3 error) {
                    // A failed load hides the whole container, so no empty space is left.
                    adContainer.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * The typed text is turned into a loadable address by buildSearchUrl. The current load is
     * stopped even when that result is empty and nothing new is loaded.
     */
    private void submitUrl(String url) {
        String mainUrl = MaxBrowsingHelper.buildSearchUrl(url);
        webView.stopLoading();
        if (!TextUtils.isEmpty(mainUrl)) {
            loadUrl(mainUrl);
        }

    }

    /**
     * Flips the traceless flag and notifies the activity; only the enabling path also logs the
     * topic event.
     */
    private void toggleTrackless() {
        if (MaxBrowsingHelper.isTracelessMode()) {
            MaxBrowsingHelper.setTracelessMode(false);
            activity.onTracelessModeDisabled();
            Analytics.logEvent("Max_Browser_TracklessMode_Closed");
        } else {
            MaxBrowsingHelper.setTracelessMode(true);
            activity.onTracelessModeEnabled();
            Analytics.logEvent("Max_Browser_TracklessMode_Enabled");
            AnalyticsTopicLogger.logTopicEvent("topic-1531466755936-424", "sy_max_browser_tracklessmode_enabled");
        }
    }

    /**
     * Always refreshes the trackless icon. The other recoloring runs only when night mode is off,
     * so colors set by applyNightTheme are left in place while night mode is on.
     */
    private void applyTracklessTheme() {
        updateTracklessIcon();
        if (!MaxBrowsingHelper.isNightMode()) {
            rootView.setBackgroundColor(HSApplication.p().getResources().getColor(R.color.ih));
            StatusBarHelper.setStatusBarColor(activity, HSApplication.p().getResources().getColor(R.color.ih));
            // The light status bar setting exists only from API 23 (M), so older devices skip it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                StatusBarHelper.clearLightStatusBar(activity);
            }
            topBar.setBackgroundColor(HSApplication.p().getResources().getColor(R.color.ih));
            menuButton.setImageDrawable(VectorDrawableCompat.create(
                    HSApplication.p().getResources(), R.drawable.a1l, null));
            urlEditText.setTextColor(HSApplication.p().getResources().getColor(R.color.pz));
            bottomBar.setBackgroundColor(HSApplication.p().getResources().getColor(R.color.d3));
            addressBarBackground.setBackgroundDrawable(HSApplication.p().getResources().getDrawable(R.drawable.gg));
            adContainer.setBackgroundColor(HSApplication.p().getResources().getColor(R.color.ih));
            updateBookmarkIcon();
            updateFavoriteIcon();
            updateReloadIcon();
            backButton.setImageDrawable(VectorDrawableCompat.create(
                    HSApplication.p().getResources(), R.drawable.cv, null));
            nightModeButton.setImageDrawable(VectorDrawableCompat.create(
                    HSApplication.p().getResources(), R.drawable.cy, null));
        }
    }

    /**
     * Flips the night flag, notifies the activity, and reloads the page so the web view renders
     * again with the new night setting.
     */
    private void toggleNightMode() {
        if (MaxBrowsingHelper.isNightMode()) {
            MaxBrowsingHelper.setNightMode(false);
            activity.onNightModeDisabled();
            Analytics.logEvent("Max_Browser_NightMode_Closed");
            if (webView != null) {
                webView.setIsNightMode(false);
                webView.reload();
            }
        } else {
            MaxBrowsingHelper.setNightMode(true);
            activity.onNightModeEnabled();
            Analytics.logEvent("Max_Browser_NightMode_Enabled");
            AnalyticsTopicLogger.logTopicEvent("topic-1531466755936-424", "sy_max_browser_nightmode_enabled");
            if (webView != null) {
                webView.setIsNightMode(true);
                webView.reload();
            }
        }
    }

    /**
     * Same light palette as the non-traceless branch of refreshTheme, except that the address bar
     * background is gg rather than gh. As in applyTracklessTheme, nothing beyond the trackless
     * icon changes while night mode is on.
     */
    private void applyLightTheme() {
        updateTracklessIcon();
        if (!MaxBrowsingHelper.isNightMode()) {
            rootView.setBackgroundColor(HSApplication.p().getResources().getColor(R.color.p7));
            StatusBarHelper.setStatusBarColor(activity, activity.getResources().getColor(R.color.ig));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                StatusBarHelper.setLightStatusBar(activity);
            }
            topBar.setBackgroundColor(HSApplication.p().getResources().getColor(R.color.pz));
            menuButton.setImageDrawable(VectorDrawableCompat.create(HSApplication.p().getResources(),
                    R.drawable.a1j, null));
            urlEditText.setTextColor(HSApplication.p().getResources().getColor(R.color.cj));
            bottomBar.setBackgroundColor(HSApplication.p().getResources().getColor(R.color.pz));
            addressBarBackground.setBackgroundDrawable(HSApplication.p().getResources().getDrawable(R.drawable.gg));
            adContainer.setBackgroundColor(HSApplication.p().getResources().getColor(R.color.pz));
            updateBookmarkIcon();
            updateReloadIcon();
            updateFavoriteIcon();
            backButton.setImageDrawable(VectorDrawableCompat.create(
                    HSApplication.p().getResources(), R.drawable.cs, null));
            nightModeButton.setImageDrawable(VectorDrawableCompat.create(
                    HSApplication.p().getResources(), R.drawable.cw, null));
        }
    }

    /**
     * Night mode wins over traceless mode; the default icon is used when neither is on.
     */
    private void updateReloadIcon() {
        if (MaxBrowsingHelper.isNightMode()) {
            reloadButton.setImageDrawable(VectorDrawableCompat.create(
                    HSApplication.p().getResources(), R.drawable.oc, null));
        } else {
            if (MaxBrowsingHelper.isTracelessMode()) {
                reloadButton.setImageDrawable(VectorDrawableCompat.create(
                        HSApplication.p().getResources(), R.drawable.od, null));
            } else {
                reloadButton.setImageDrawable(VectorDrawableCompat.create(
                        HSApplication.p().getResources(), R.drawable.ob, null));
            }
        }
    }

    /**
     * The bookmark lookup runs on the executor and the result is applied on the main looper. Both
     * outcomes set the flag explicitly, so a page that is no longer bookmarked loses the filled
     * icon.
     */
    private void queryFavorite(final String title, final String url) {

        AppExecutors.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final boolean isFavorite = BrowsingDBHelper.getInstance().hasBookmark(title, url);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (isFavorite) {
                            favorited = true;
                            updateFavoriteIcon();
                        } else {
                            favorited = false;
                            updateFavoriteIcon();
                        }
                    }
                });
            }
        });

    }

    private void bindWebViewListener() {
        webView.setWebViewStatusChangedListener(new ProgressWebView.WebViewListener() {
            @Override
            public void onShowCustomView(View view, WebChromeClient.CustomViewCallback customViewCallback1) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                if (customView != null) {
                    customViewCallback1.onCustomViewHidden();
                } else {
                    customView = view;
                    customViewCallback = customViewCallback1;
                    fullScreenContainer.addView(customView);
                    fullScreenContainer.setVisibility(View.VISIBLE);
                    mainContent.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onHideCustomView() {
                // The null check makes a repeated hide a no-op. customView is cleared before the
                // callback runs, so exitFullScreen and this path cannot tear down the same view
                // twice.
                if (customView != null) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    mainContent.setVisibility(View.VISIBLE);
                    customView.setVisibility(View.GONE);
                    fullScreenContainer.removeView(customView);
                    customView = null;
                    fullScreenContainer.setVisibility(View.GONE);
                    customViewCallback.onCustomViewHidden();
                }
            }

            @Override
            public void onPageLoadStarted(String url) {
                urlEditText.setCursorVisible(false);

                // save history
                if (!MaxBrowsingHelper.isTracelessMode()) {
                    saveHistory();
                }

                if (!pageLoading) {
                    pageLoading = true;
                }
            }

            @Override
            public void onPageLoadFinished(boolean isFinished) {
                pageLoading = false;
                urlEditText.setCursorVisible(false);
                // Only a load that is reported finished restores the reload icon and clears the
                // reloading flag.
                if (isFinished) {
                    updateReloadIcon();
                    reloading = false;
                }

            }

            @Override
            public void onScrollStatusChanged(int status) {
                // Status 1 reveals the bottom bar and status 2 hides it; any other value is
                // ignored.
                if (status == 1) {
                    showBottomBar();
                } else if (status == 2) {
                    hideBottomBar();
                }

            }

            @Override
            public void onUrlChanged(boolean pageSaveable, String pageUrl) {
                setUrlText(pageUrl);
                // Clickability and the bookmark icon change only when the saveable flag actually
                // changes. The favorite check still runs on every url change, with the current
                // title and the new url.
                if (pageSaveable != BrowsingMainPageController.this.pageSaveable) {
                    BrowsingMainPageController.this.pageSaveable = pageSaveable;
                    bookmarkButton.setClickable(pageSaveable);
                    updateBookmarkIcon();
                }
                queryFavorite(webView.getTitle(), pageUrl);
            }
        });
    }

    /**
     * The shadow disappears immediately, but the bar turns INVISIBLE only when the slide ends, so
     * it stays drawn while moving and keeps its layout space afterwards.
     */
    private void hideBottomBar() {
        if (bottomBar.isShown()) {
            bottomBarShadow.setVisibility(View.GONE);
            final ObjectAnimator barAnimator = ObjectAnimator.ofFloat(bottomBar, "translationY", 0, bottomBar.getHeight());
            ObjectAnimator adAnimator = ObjectAnimator.ofFloat(adContainer, "translationY", 0, bottomBar.getHeight());
            adAnimator.setDuration(200);
            barAnimator.setDuration(200);
            barAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    bottomBar.setVisibility(View.INVISIBLE);
                }
            });
            barAnimator.start();
            adAnimator.start();
        }
    }

    /**
     * Unlike the other icon helpers, this one checks traceless mode before night mode.
     */
    private void updateTracklessIcon() {
        if (MaxBrowsingHelper.isTracelessMode()) {
            tracklessModeButton.setImageDrawable(VectorDrawableCompat.create(
                    HSApplication.p().getResources(), R.drawable.dd, null));
        } else if (MaxBrowsingHelper.isNightMode()) {
            tracklessModeButton.setImageDrawable(VectorDrawableCompat.create(
                    HSApplication.p().getResources(), R.drawable.de, null));
        } else {
            tracklessModeButton.setImageDrawable(VectorDrawableCompat.create(
                    HSApplication.p().getResources(), R.drawable.df, null));
        }
    }

    /**
     * urlEditText and topBar are bound after the click listeners but before bindWebViewListener
     * and the theme calls, which both use them.
     */
    private void initViews() {
        mainContent = rootView.findViewById(R.id.ma);
        webView = rootView.findViewById(R.id.bex);
        bottomBar = rootView.findViewById(R.id.bep);
        backButton = rootView.findViewById(R.id.beq);
        nightModeButton = rootView.findViewById(R.id.vg);
        tracklessModeButton = rootView.findViewById(R.id.vh);
        bookmarkButton = rootView.findViewById(R.id.ber);
        reloadButton = rootView.findViewById(R.id.bes);
        favoriteButton = rootView.findViewById(R.id.vi);
        fullScreenContainer = rootView.findViewById(R.id.bdl);
        adContainer = rootView.findViewById(R.id.ve);
        adContainer.setVisibility(View.GONE);
        addressBarBackground = rootView.findViewById(R.id.m7);
        menuButton = rootView.findViewById(R.id.a9d);
        bottomBarShadow = rootView.findViewById(R.id.vf);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pauses the web view before the activity handles the menu.
                stopLoading();
                activity.onMenuClicked();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        bookmarkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.addBookmark();
            }
        });

        nightModeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleNightMode();
            }
        });

        tracklessModeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleTrackless();
            }
        });

        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One button serves as both reload and stop. Tapping while reloading stops the
                // load and restores the reload icon; otherwise it starts a reload and shows the
                // stop icon until the finished callback.
                if (reloading) {
                    webView.stopLoading();
                    reloading = false;
                    updateReloadIcon();
                } else {
                    reloading = true;
                    webView.reload();
                    updateStopIcon();
                }

            }
        });

        favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An already favorited page only gets a toast; this button never removes a
                // bookmark.
                if (favorited) {
                    Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.a7b), Toast.LENGTH_SHORT).show();
                } else {
                    addFavorite();
                    Analytics.logEvent("Max_Browser_Favorites_Clicked");
                }
            }
        });

        favoriteButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Intent intent = new Intent(activity, MaxBrowserNoteActivity.class);
                activity.startActivity(intent);
                // Returning true consumes the long press, so the click listener does not also run.
                return true;
            }
        });


        urlEditText = rootView.findViewById(R.id.zs);
        urlIcon = VectorDrawableCompat.create(HSApplication.p().getResources(), R.drawable.ok, null);
        // Both icons get the same square bounds from one dimension, because setCompoundDrawables
        // uses the drawable's own bounds, not its intrinsic size.
        int drawableWidth = activity.getResources().getDimensionPixelSize(R.dimen.i0);
        urlIcon.setBounds(0, 0, drawableWidth, drawableWidth);
        clearIcon = VectorDrawableCompat.create(HSApplication.p().getResources(), R.drawable.oj, null);
        clearIcon.setBounds(0, 0, drawableWidth, drawableWidth);
        urlEditText.setCompoundDrawables(urlIcon, null, null, null);
        urlEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On finger up the whole address is selected and the cursor shown. Returning false
                // lets the EditText still handle the touch itself, so it takes focus and can open
                // the keyboard.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    urlEditText.selectAll();
                    urlEditText.setCursorVisible(true);
                }
                return false;
            }
        });
        urlEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_ACTION_UNSPECIFIED is accepted too, so an Enter key without a search action
                // also submits. Blank input returns false and leaves default handling alone.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                    String url = urlEditText.getText().toString().trim();
                    if (!TextUtils.isEmpty(url)) {
                        submitUrl(url);
                        urlEditText.clearFocus();
                        InputMethodManager inputManager =
                                (InputMethodManager) activity.
                                        getSystemService(Context.INPUT_METHOD_SERVICE);

                        // Hides the keyboard after submitting; focus is cleared first so the field
                        // no longer claims input.
                        if (inputManager.isActive()) {
                            inputManager.hideSoftInputFromWindow(urlEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        }

                        return true;
                    }
                }
                return false;
            }
        });
        topBar = rootView.findViewById(R.id.m8);

        bindWebViewListener();

        // Night mode overrides traceless mode at startup; with neither on, refreshTheme paints the
        // light palette.
        if (MaxBrowsingHelper.isTracelessMode()) {
            if (MaxBrowsingHelper.isNightMode()) {
                applyNightTheme();
            } else {
                applyTracklessTheme();
            }
        } else {
            if (MaxBrowsingHelper.isNightMode()) {
                applyNightTheme();
            } else {
                refreshTheme();
            }
        }
    }

    /**
     * Six icons: one saveable and one unsaveable variant for each of night, traceless and default,
     * checked in that order.
     */
    private void updateBookmarkIcon() {
        if (MaxBrowsingHelper.isNightMode()) {
            if (pageSaveable) {
                bookmarkButton.setImageDrawable(VectorDrawableCompat.create(
                        HSApplication.p().getResources(), R.drawable.d5, null));
            } else {
                bookmarkButton.setImageDrawable(VectorDrawableCompat.create(
                        HSApplication.p().getResources(), R.drawable.d1, null));
            }
        } else if (MaxBrowsingHelper.isTracelessMode()) {
            if (pageSaveable) {
                bookmarkButton.setImageDrawable(VectorDrawableCompat.create(
                        HSApplication.p().getResources(), R.drawable.d6, null));
            } else {
                bookmarkButton.setImageDrawable(VectorDrawableCompat.create(
                        HSApplication.p().getResources(), R.drawable.d2, null));
            }
        } else {
            if (pageSaveable) {
                bookmarkButton.setImageDrawable(VectorDrawableCompat.create(
                        HSApplication.p().getResources(), R.drawable.cz, null));
            } else {
                bookmarkButton.setImageDrawable(VectorDrawableCompat.create(
                        HSApplication.p().getResources(), R.drawable.d0, null));
            }
        }
    }

    /**
     * Resumes the web view, then loads a url handed over by the bookmark or history screen; the
     * bookmark extra wins when both are present. With neither, it only checks whether the current
     * page is a favorite.
     */
    public void handleIntent() {
        webView.onResume();

        // handle the intent from bookmark or history
        String fromBookmarkUrl = activity.getIntent().getStringExtra("MAX_BROWSING_MAIN_PAGE_FROM_BOOKMARK");
        String fromHistoryUrl = activity.getIntent().getStringExtra("MAX_BROWSING_MAIN_PAGE_FROM_HISTORY");
        if (fromBookmarkUrl != null && !fromBookmarkUrl.isEmpty()) {
            urlEditText.setText(fromBookmarkUrl);
            submitUrl(fromBookmarkUrl);
            // The extra is overwritten with an empty string after use, and the isEmpty check then
            // treats it as absent, so a later call does not load the same url again.
            activity.getIntent().putExtra("MAX_BROWSING_MAIN_PAGE_FROM_BOOKMARK", "");
        } else if (fromHistoryUrl != null && !fromHistoryUrl.isEmpty()) {
            urlEditText.setText(fromHistoryUrl);
            submitUrl(fromHistoryUrl);
            activity.getIntent().putExtra("MAX_BROWSING_MAIN_PAGE_FROM_HISTORY", "");
        } else {
            queryFavorite(webView.getTitle(), webView.getUrl());
        }
    }

    public void onNightModeChanged() {
        Logger.d("BrowsingWebDetailController", "handleNightModeChanged() ");
        // Night mode gets the dark palette; otherwise refreshTheme chooses between the traceless
        // and light palettes.
        if (MaxBrowsingHelper.isNightMode()) {
            applyNightTheme();
        } else {
            refreshTheme();
        }
    }

    public void onScrollChanged(int scrollY, int scrollChange) {

    }

    /**
     * Goes back in web history when possible. Otherwise it closes fullscreen, or leaves the
     * browser if no fullscreen view is shown.
     */
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            exitFullScreen();
        }
    }

    /**
     * Traceless mode is sent to applyTracklessTheme. Otherwise it repaints the light palette and
     * refreshes all four state-dependent icons, unconditionally and whatever the night flag says.
     */
    public void refreshTheme() {
        if (MaxBrowsingHelper.isTracelessMode()) {
            applyTracklessTheme();
        } else {
            rootView.setBackgroundColor(activity.getResources().getColor(R.color.p7));
            StatusBarHelper.setStatusBarColor(activity, activity.getResources().getColor(R.color.ig));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                StatusBarHelper.setLightStatusBar(activity);
            }
            topBar.setBackgroundColor(HSApplication.p().getResources().getColor(R.color.pz));
            menuButton.setImageDrawable(VectorDrawableCompat.create(
                    HSApplication.p().getResources(), R.drawable.a1j, null));
            bottomBar.setBackgroundColor(HSApplication.p().getResources().getColor(R.color.pz));
            addressBarBackground.setBackgroundDrawable(HSApplication.p().getResources().getDrawable(R.drawable.gh));
            urlEditText.setTextColor(HSApplication.p().getResources().getColor(R.color.cj));
            adContainer.setBackgroundColor(HSApplication.p().getResources().getColor(R.color.pz));
            nightModeButton.setImageDrawable(VectorDrawableCompat.create(
                    HSApplication.p().getResources(), R.drawable.cw, null));
            updateBookmarkIcon();
            updateReloadIcon();
            updateFavoriteIcon();
            updateTracklessIcon();
            backButton.setImageDrawable(VectorDrawableCompat.create(
                    HSApplication.p().getResources(), R.drawable.cs, null));
        }
    }

    /**
     * Paints the dark palette whether or not traceless mode is on. The icon helpers then pick
     * night variants, except the trackless icon, which still shows traceless first.
     */
    public void applyNightTheme() {
        Logger.d("BrowsingWebDetailController", "setNightModeBackground()");
        rootView.setBackgroundColor(HSApplication.p().getResources().getColor(R.color.d_));
        StatusBarHelper.setStatusBarColor(activity, HSApplication.p().getResources().getColor(R.color.d_));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarHelper.clearLightStatusBar(activity);
        }
        topBar.setBackgroundColor(HSApplication.p().getResources().getColor(R.color.d_));
        menuButton.setImageDrawable(VectorDrawableCompat.create(
                HSApplication.p().getResources(), R.drawable.a1k, null));
        bottomBar.setBackgroundColor(HSApplication.p().getResources().getColor(R.color.d_));
        addressBarBackground.setBackgroundDrawable(HSApplication.p().getResources().getDrawable(R.drawable.gg));
        urlEditText.setTextColor(HSApplication.p().getResources().getColor(R.color.pl));
        adContainer.setBackgroundColor(HSApplication.p().getResources().getColor(R.color.d_));
        nightModeButton.setImageDrawable(VectorDrawableCompat.create(
                HSApplication.p().getResources(), R.drawable.cx, null));
        updateBookmarkIcon();
        updateReloadIcon();
        updateFavoriteIcon();
        updateTracklessIcon();
        backButton.setImageDrawable(
                VectorDrawableCompat.create(HSApplication.p().getResources(), R.drawable.cu, null));
    }

    /**
     * Each step is null-checked so teardown does not throw on missing parts. The banner is
     * released and set to null, so a later loadBannerAd would build a new one.
     */
    public void onDestroy() {
        if (webView != null) {
            webView.destroyPage();
        }

        if (adContainer != null) {
            adContainer.setVisibility(View.GONE);
        }

        if (bannerAd != null) {
            bannerAd.release();
            bannerAd = null;
        }
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    /**
     * Pauses the web view through its onPause.
     */
    public void stopLoading() {
        if (webView != null) {
            webView.onPause();
        }
    }

    /**
     * Resets the current page in the web view; onShow calls this before loading a new url.
     */
    public void onPause() {
        webView.resetPage();
    }


    /**
     * Order matters: reset, load, then theme. In night mode onNightModeChanged paints dark, and
     * applyCurrentTheme then changes only the trackless icon, because its theme methods skip the
     * rest while night mode is on.
     */
    public void onShow(String url) {
        onPause();
        loadUrl(url);
        onNightModeChanged();
        applyCurrentTheme();
        AdTracker.reportFrontChance("BrowsingMainPage");
        // Banners need ads not removed and the local config on (default true); loadBannerAd
        // applies its own remote flag as well.
        if (!AdRemovalManager.getInstance().isAdsRemoved()
                &&
                ConfigHelper.getConfigBoolean(true, "Application", "Modules", "MaxBrowser", "BannerAds", "IfOpen")) {
            loadBannerAd();
        }
    }


    /**
     * Picks the traceless or the light palette; neither repaints much while night mode is on.
     */
    public void applyCurrentTheme() {
        if(MaxBrowsingHelper.isTracelessMode()) {
            applyTracklessTheme();
        } else {
            applyLightTheme();
        }
    }
}
