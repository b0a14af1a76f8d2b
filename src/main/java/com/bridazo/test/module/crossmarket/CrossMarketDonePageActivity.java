/*
 * Shows a completion screen that first presents an animated entrance view and, after the user taps
 * it, fills a content container with a full-screen cross-promotion page. The page's title,
 * message, button label, button color and illustration come from RemoteConfig, and the
 * illustration path's extension selects a static image, a Lottie animation unpacked from a zip, or
 * a video. Video and failure paths post to handler2, which switches which of the three media views
 * is visible. Impressions and clicks go to CrossMarketManager and analytics, and a stored view
 * count picks the first, second or third view and click events.
 */
package com.bridazo.test.module.crossmarket;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.drabevik.max.cleaner.booster.AssetCopier;
import com.drabevik.max.cleaner.booster.Analytics;
import com.drabevik.max.cleaner.booster.AnalyticsTopicLogger;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.drabevik.max.cleaner.booster.CrossMarketManager;
import com.drabevik.max.cleaner.booster.EntranceClickListener;
import com.drabevik.max.cleaner.booster.EntranceView;
import com.airbnb.lottie.LottieComposition;
import com.drabevik.max.cleaner.booster.PermissionUtils;
import com.drabevik.max.cleaner.booster.PreferenceStore;
import com.drabevik.max.cleaner.booster.PromotionResource;
import com.drabevik.max.cleaner.booster.R;
import com.drabevik.max.cleaner.booster.RemoteConfig;
import com.drabevik.max.cleaner.booster.ResourceFileUtils;
import com.drabevik.max.cleaner.booster.StatusBarHelper;
import com.bridazo.test.module.donepage.donepageresult.donepageentrance.entranceview.EntranceOptimizedSmileAnimationView;
import com.bridazo.test.module.donepage.donepageresult.donepageentrance.entranceview.EntranceSmileAnimationView;
import com.bridazo.test.module.donepage.recommendrule.donepage.DonePageContentBaseActivity;
import com.bridazo.test.view.LottieView;
import com.bridazo.test.view.RobotoMediumButton;
import com.bridazo.test.view.RobotoMediumTextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class CrossMarketDonePageActivity extends DonePageContentBaseActivity {

    private FrameLayout contentContainer;
    private EntranceView entranceView;
    /**
     * These four views are looked up only inside the first layout pass of the promotion page in
     * initViews, so they stay null until the entrance has been tapped and that page has been laid
     * out.
     */
    RobotoMediumButton installButton;
    AppCompatImageView backgroundImageView;
    LottieView lottieView;
    TextureVideoView videoView;


    @Override
    public String getContent() {
        // Also sent as the "Content" value of the DonePage_Viewed event when the entrance is
        // tapped.
        return "InterstitialCrossMarketPromotionFunctionStyle";
    }

    private void loadLottieAnimation(PromotionResource promoteResource) {
        // The archive is unpacked under the storage root from getStoragePath, into a "lottie"
        // subfolder named by ResourceFileUtils.getFileName of the resource path.
        String storePath = getStoragePath() + "lottie" + File.separator + ResourceFileUtils.getFileName(promoteResource.getPath());
        ResourceFileUtils.unzip(promoteResource.getPath(), storePath, new ResourceFileUtils.UnzipListener() {
            @Override
            public void onUnzipFinished(List<String> fileList) {
                if (fileList != null) {
                    try {
                        // Use the last visible .json file of the archive
                        String jsonPath = null;
                        // Files whose name starts with "." are skipped. For example, the list
                        // [a.json, .b.json, c.json] ends with jsonPath = c.json.
                        for (String filePath : fileList) {
                            if (filePath.endsWith(".json") && !ResourceFileUtils.getFileName(filePath).startsWith(".")) {
                                jsonPath = filePath;
                            }
                        }
                        // An archive with no usable json, a null file list, or an IOException
                        // while opening the file all post messageHideAll, so no media view stays
                        // visible.
                        if (jsonPath == null) {
                            handler2.sendEmptyMessage(messageHideAll);
                            return;
                        }

                        File jsonFile = new File(jsonPath);
                        final String dirPath = jsonFile.getParent();
                        // The stream is closed in the composition-loaded callback, after Lottie
                        // has read it.
                        final InputStream inputStream = new FileInputStream(jsonFile);

                        lottieView.setLottieStream(inputStream, dirPath, new OnCompositionLoadedListener() {
                            @Override
                            public void onCompositionLoaded(LottieComposition composition) {
                                // On success the visibility switch happens directly in this
                                // callback rather than through handler2.
                                backgroundImageView.setVisibility(View.GONE);
                                lottieView.setVisibility(View.VISIBLE);
                                videoView.setVisibility(View.GONE);
                                lottieView.show();
                                try {
                                    inputStream.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (IOException e) {
                        e.printStackTrace();
                        handler2.sendEmptyMessage(messageHideAll);
                    }
                } else {
                    handler2.sendEmptyMessage(messageHideAll);
                }
            }
        });
    }

    /**
     * These are final with literal initializers, so they are constant expressions and can be used
     * as case labels in handleMessage. Their only requirement is that they differ.
     */
    private final int messageShowVideo = 1;
    private final int messageHideAll = -1;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity, the
     * main thread. Messages posted from loader callbacks therefore touch the views on the UI
     * thread.
     */
    Handler handler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case messageShowVideo:
                    videoView.setVisibility(View.VISIBLE);
                    backgroundImageView.setVisibility(View.GONE);
                    lottieView.setVisibility(View.GONE);
                    // Seeking to 0 restarts the video from the beginning each time
                    // messageShowVideo is handled.
                    videoView.seekTo(0);
                    videoView.start();
                    break;
                case messageHideAll:
                    backgroundImageView.setVisibility(View.GONE);
                    lottieView.setVisibility(View.GONE);
                    videoView.setVisibility(View.GONE);
                    break;

            }
        }
    };

    private void loadVideo(PromotionResource promoteResource) {
        // With type 2, the path is an asset path that is copied to the storage root under "video".
        // For example, "x/clip.mp4" becomes <root>video/x/clip.mp4. Any other type passes the path
        // straight to the video view.
        if (promoteResource.getType() == 2) {
            final String path = getStoragePath() + "video" + File.separator + promoteResource.getPath();
            final String assetPath = promoteResource.getPath();
            // The first Runnable runs after a successful copy and the second after a failed one,
            // which hides all media views.
            AssetCopier.copyAssetAsync(assetPath, path, new Runnable() {
                @Override
                public void run() {
                    videoView.setVideoPath(path);
                    handler2.sendEmptyMessage(messageShowVideo);
                }
            }, new Runnable() {
                @Override
                public void run() {
                    handler2.sendEmptyMessage(messageHideAll);
                }
            });
        } else {
            final String url = promoteResource.getPath();
            videoView.setVideoPath(url);
            handler2.sendEmptyMessage(messageShowVideo);
        }

    }

    /**
     * The color is applied in up to three ways. On Lollipop and later, a ripple background has its
     * R.id.bt8 layer recolored when that layer is a GradientDrawable. A plain GradientDrawable
     * background is recolored as a whole. Otherwise the background is replaced with a flat color,
     * which also covers a null background.
     */
    private void setButtonColor(int color, Button button) {
        Drawable drawable = button.getBackground();
        if (drawable != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && drawable instanceof RippleDrawable) {
                Drawable tmp = ((RippleDrawable) drawable).findDrawableByLayerId(R.id.bt8);
                if (tmp != null && tmp instanceof GradientDrawable) {
                    GradientDrawable gd = ((GradientDrawable) tmp);
                    gd.setColor(color);
                    button.setBackground(drawable);
                    return;
                }
            }
            if (drawable instanceof GradientDrawable) {
                GradientDrawable gd = ((GradientDrawable) drawable);
                gd.setColor(color);
                button.setBackground(drawable);
                return;
            }
        }
        button.setBackgroundColor(color);
    }

    /**
     * The image is opened and decoded synchronously on the calling thread, which is the UI thread
     * inside the layout listener. The image view is made visible before decoding.
     */
    private void loadBackgroundImage(PromotionResource promoteResource) {
        InputStream inputStream = null;
        try {
            inputStream = ResourceFileUtils.openInputStream(promoteResource.getPath());
            backgroundImageView.setVisibility(View.VISIBLE);
            lottieView.setVisibility(View.GONE);
            videoView.setVisibility(View.GONE);
            Drawable drawable = Drawable.createFromStream(inputStream, "background");
            backgroundImageView.setImageDrawable(drawable);
        } catch (IOException e) {
            e.printStackTrace();
            handler2.sendEmptyMessage(messageHideAll);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    private void initViews() {
        final View rootView = LayoutInflater.from(this).inflate(R.layout.u6, null);
        // The views are looked up in the first global layout after rootView is added to
        // contentContainer at the end of this method. Activity.findViewById only finds them once
        // they are in the window's hierarchy.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // removeOnGlobalLayoutListener exists only from API 16, so older devices use the
                // earlier method name. Removing the listener first makes the rest of the body run
                // once per inflated page.
                if (Build.VERSION.SDK_INT < 16) {
                    rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                installButton = (RobotoMediumButton) findViewById(R.id.bis);

                backgroundImageView = (AppCompatImageView) findViewById(R.id.bxg);
                backgroundImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                lottieView = (LottieView) findViewById(R.id.bxh);
                lottieView.getLottieAnimationView().setScaleType(ImageView.ScaleType.CENTER_CROP);

                videoView = (TextureVideoView) findViewById(R.id.bxi);
                videoView.setScaleType(TextureVideoView.ScaleType.CENTER_CROP);

                RobotoMediumTextView titleTextView = (RobotoMediumTextView) findViewById(R.id.bwe);
                titleTextView.setText(RemoteConfig.getStringVariation("topic-74m4at6c5", "donepage_title", "Water Reminder"));

                AppCompatTextView messageTextView = (AppCompatTextView) findViewById(R.id.tr);
                messageTextView.setText(RemoteConfig.getStringVariation("topic-74m4at6c5", "donepage_content", "Remind you to drink water on time."));

                // The default resource is a .png asset path with type 2, so without a remote value
                // the static image loader is used.
                final PromotionResource promoteResource = RemoteConfig.getResourceVariation("topic-74m4at6c5", "donepage_illustration", new PromotionResource("autopilot/resource/json.png", 2));


                // The extension check is case-sensitive. For example, "promo.zip" gives
                // DoneFullscreenJson, while "promo.PNG" or an unknown extension gives a null
                // AppOrigin and loads no media, leaving the three views as the layout declares
                // them.
                final String AppOrigin;
                if (promoteResource.getPath().endsWith(".png")) {
                    AppOrigin = "DoneFullscreen";
                    loadBackgroundImage(promoteResource);
                } else if (promoteResource.getPath().endsWith(".zip")) {
                    AppOrigin = "DoneFullscreenJson";
                    loadLottieAnimation(promoteResource);
                } else if (promoteResource.getPath().endsWith(".mp4")) {
                    AppOrigin = "DoneFullscreenVideo";
                    loadVideo(promoteResource);

                } else {
                    AppOrigin = null;
                }

                final PreferenceStore preferences = PreferenceStore.getSingleProcess(CrossMarketDonePageActivity.this, "optimizer_donepage_cross_market");

                installButton.setText(RemoteConfig.getStringVariation("topic-74m4at6c5", "donepage_button", "INSTALL NOW"));
                String colorHex = RemoteConfig.getStringVariation("topic-74m4at6c5", "done_button_color", "13b464");
                // The remote value is expected as six hex digits without '#', and "#FF" adds full
                // alpha: "13b464" becomes "#FF13b464". A value that does not form a valid #RRGGBB
                // or #AARRGGBB string after prefixing makes Color.parseColor throw
                // IllegalArgumentException.
                colorHex = "#FF" + colorHex;

                setButtonColor(Color.parseColor(colorHex), installButton);

                // AppOrigin is passed along so impression and click reports carry which media
                // style was chosen, and it may be null.
                final CrossMarketManager.TrackingParams trackingParams = new CrossMarketManager.TrackingParams(
                        "com.health.lab.drink.water.tracker",
                        "010",
                        "OverseasBasic",
                        "Space_A",
                        AppOrigin);
                installButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CrossMarketManager.reportClick(CrossMarketDonePageActivity.this, trackingParams);
                        AnalyticsTopicLogger.logTopicEvent("topic-74m4at6c5", "donepage_clicked");
                        Analytics.logEvent("DonePage_CrossMarket_Clicked",
                                new String[]{"AppOrigin", "Water"});

                        // The counter read here was already incremented in the same layout pass
                        // below. A click on the first ever page therefore logs done_first_clicked.
                        // Counts above 3 log no ordinal click event.
                        switch (preferences.getInt("PREF_KEY_DONEPAGE_CROSS_MARKET_SHOW_TIME", 0)) {
                            case 1: {
                                AnalyticsTopicLogger.logTopicEvent("topic-74m4at6c5", "done_first_clicked");
                                break;
                            }
                            case 2: {
                                AnalyticsTopicLogger.logTopicEvent("topic-74m4at6c5", "done_second_clicked");
                                break;
                            }
                            case 3: {
                                AnalyticsTopicLogger.logTopicEvent("topic-74m4at6c5", "done_third_clicked");
                                break;
                            }
                        }

                    }
                });
                // The impression and view events fire once per laid-out promotion page, not once
                // per activity.
                CrossMarketManager.reportImpression(trackingParams);
                AnalyticsTopicLogger.logTopicEvent("topic-74m4at6c5", "donepage_viewed");
                Analytics.logEvent("DonePage_CrossMarket_Viewed",
                        new String[]{"AppOrigin", "Water"});
                // The counter persists across launches in the "optimizer_donepage_cross_market"
                // store. For example, a stored value of 0 becomes 1 and logs done_first_viewed.
                // From the fourth view onward, only the counter changes.
                int timeViewed =  preferences.getInt("PREF_KEY_DONEPAGE_CROSS_MARKET_SHOW_TIME", 0) + 1;
                preferences.putInt("PREF_KEY_DONEPAGE_CROSS_MARKET_SHOW_TIME", timeViewed);
                switch (timeViewed) {
                    case 1: {
                        AnalyticsTopicLogger.logTopicEvent("topic-74m4at6c5", "done_first_viewed");
                        break;
                    }
                    case 2: {
                        AnalyticsTopicLogger.logTopicEvent("topic-74m4at6c5", "done_second_viewed");
                        break;
                    }
                    case 3: {
                        AnalyticsTopicLogger.logTopicEvent("topic-74m4at6c5", "done_third_viewed");
                        break;
                    }
                }

            }
        });

        // Clearing the container first means another entrance tap replaces the page rather than
        // stacking a second one. Each replacement registers a new one-shot listener, so the
        // counter and impression advance again.
        contentContainer.removeAllViews();
        contentContainer.addView(rootView);

    }

    /**
     * The external root plus the package name is used only when external storage is available and
     * the storage permission is held. Otherwise the app's internal files directory is used. The
     * canonical path is tried first, and the absolute path is the fallback if resolving it throws.
     * The result always ends with a separator, so callers append a subfolder directly.
     */
    private String getStoragePath() {
        String filesDirPath;
        if (ResourceFileUtils.isExternalStorageAvailable() && PermissionUtils.hasStoragePermission(this)) {
            try {
                filesDirPath = Environment.getExternalStorageDirectory().getCanonicalPath() + File.separator + getPackageName() + File.separator;
            } catch (IOException e) {
                e.printStackTrace();
                filesDirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + getPackageName() + File.separator;
            }
        } else {
            try {
                filesDirPath = getFilesDir().getCanonicalPath() + File.separator;
            } catch (IOException e) {
                e.printStackTrace();
                filesDirPath = getFilesDir().getAbsolutePath() + File.separator;
            }

        }
        return filesDirPath;
    }

    @Override
    protected void applyToolbarColor() {
        // Below KitKat the status bar is left untouched. From KitKat to before M, the bar is also
        // made translucent with the value 44 after being set transparent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarHelper.setTransparent(this);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                StatusBarHelper.setTranslucent(this, 44);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.s0);

        // A missing title falls back to the subtitle. The subtitle is then cleared in every case,
        // so the entrance view always receives an empty subtitle.
        if (TextUtils.isEmpty(title) && !TextUtils.isEmpty(subtitle)) {
            title = subtitle;
        }
        subtitle = "";

        Analytics.logEvent("organizer_promote_viewed",
                new String[]{"Placement_Content", "DonePage_Organizer"}
        );

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(toolbarTitle);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The toolbar's top margin is set to the status bar height so it sits below the status bar
        // area.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) toolbar.getLayoutParams();
        params.topMargin = StatusBarHelper.getStatusBarHeight(this);

        contentContainer = (FrameLayout) findViewById(R.id.at6);

        // The optimized animation is used only for the "MemoryBoost" module, and only when the
        // remote flag is on. The flag defaults to false when no remote value exists.
        if (TextUtils.equals(moduleName, "MemoryBoost") && RemoteConfig.getBooleanVariation("topic-75w14smry", "if_new_boost_anmi", false)) {
            entranceView = new EntranceOptimizedSmileAnimationView(this);
        } else {
            entranceView = new EntranceSmileAnimationView(this);
        }

        entranceView.setLabelTitle(title);
        entranceView.setLabelSubtitle(subtitle);
        // Both callbacks check isFinishing, so a tap or show event that arrives while the activity
        // is closing neither builds the promotion page nor refreshes the entrance.
        entranceView.setEntranceListener(new EntranceClickListener() {
            @Override
            public void onEntranceClicked() {
                if (!isFinishing()) {
                    // The promotion page, with its views, media loading and tracking, is built
                    // only after the entrance is tapped, not in onCreate.
                    initViews();

                    AnalyticsTopicLogger.logTopicEvent("topic-1531308913490-415", "done_promote_organizer_viewed");
                    Analytics.logEvent("DonePage_Viewed", new String[]{"Entrance", moduleName,
                            "Content", getContent()});
                }
            }

            @Override
            public void onEntranceShown() {
                if (!isFinishing()) {
                    entranceView.refresh();
                }
            }
        });
        // This one-shot listener calls onDetach after the entrance view's first layout, once it
        // has been added to its container below.
        entranceView.getEntranceView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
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
        ViewGroup entranceContainer = (ViewGroup) findViewById(R.id.atc);
        entranceContainer.addView(entranceView.getEntranceView());

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending message, so a late messageShowVideo or messageHideAll
        // cannot reach views after destruction.
        handler2.removeCallbacksAndMessages(null);
        // videoView is still null if the promotion page was never laid out, so the null check
        // covers an activity closed before the entrance was tapped.
        if (videoView != null)
            videoView.stopPlayback();
    }
}
