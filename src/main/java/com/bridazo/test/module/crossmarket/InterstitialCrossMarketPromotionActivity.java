/*
 * Shows a full-screen promotion for another app: the title, body text, colours, button label and
 * illustration all come from remote config, and the illustration's path suffix decides whether it
 * is drawn as an image (.png), a Lottie animation from a zip (.zip) or a video (.mp4). The three
 * loaders take turns with the image, Lottie and video views so that one of them is visible, and on
 * failure they post MESSAGE_HIDE_ALL to the handler, which hides all three. A counter in an MMKV
 * store goes up each time the screen is created and picks which first, second or third view and
 * click events get logged. onDestroy drops pending handler messages and stops playback.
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
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.drabevik.max.cleaner.booster.AssetCopier;
import com.drabevik.max.cleaner.booster.Analytics;
import com.drabevik.max.cleaner.booster.AnalyticsTopicLogger;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.drabevik.max.cleaner.booster.CrossMarketManager;
import com.drabevik.max.cleaner.booster.MMKVStorage;
import com.drabevik.max.cleaner.booster.PermissionUtils;
import com.drabevik.max.cleaner.booster.PromotionResource;
import com.drabevik.max.cleaner.booster.R;
import com.drabevik.max.cleaner.booster.RemoteConfig;
import com.drabevik.max.cleaner.booster.ResourceFileUtils;
import com.drabevik.max.cleaner.booster.StatusBarHelper;
import com.airbnb.lottie.LottieComposition;
import com.bridazo.test.module.donepage.recommendrule.donepageinterstitial.DonePageInterstitialBaseActivity;
import com.bridazo.test.view.LottieView;
import com.bridazo.test.view.RobotoMediumButton;
import com.bridazo.test.view.RobotoMediumTextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class InterstitialCrossMarketPromotionActivity extends DonePageInterstitialBaseActivity {
    AppCompatImageView backButton;
    /**
     * Message codes for the handler; MESSAGE_HIDE_ALL is posted by every loader's failure path.
     */
    private final int MESSAGE_SHOW_VIDEO = 1;
    private final int MESSAGE_HIDE_ALL = -1;
    AppCompatTextView contentText;
    RobotoMediumButton installButton;
    AppCompatImageView backgroundImage;
    LottieView lottieView;
    TextureVideoView videoView;
    /**
     * Built with no explicit looper, so it binds to the thread that constructs the activity, and
     * the visibility changes in handleMessage run there. Background copy callbacks post to it
     * instead of touching views directly.
     */
    Handler handler = new Handler () {
        @Override
        public void handleMessage (Message msg) {
            switch (msg.what) {
                case MESSAGE_SHOW_VIDEO:
                    videoView.setVisibility(View.VISIBLE);
                    backgroundImage.setVisibility(View.GONE);
                    lottieView.setVisibility(View.GONE);
                    // Rewinding before start makes each show message play the clip from the
                    // beginning.
                    videoView.seekTo(0);
                    videoView.start();
                    break;
                case MESSAGE_HIDE_ALL:
                    backgroundImage.setVisibility(View.GONE);
                    lottieView.setVisibility(View.GONE);
                    videoView.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Unzips the archive into a folder under getResourceDir() + "lottie/", named from the
     * archive's file name. It then looks for the animation json among the extracted files and
     * hands it to the LottieView.
     */
    private void loadLottie (PromotionResource resource) {
        final String unzipFolder = getResourceDir() + "lottie" + File.separator + ResourceFileUtils.getFileName(resource.getPath());
        ResourceFileUtils.unzip(resource.getPath(), unzipFolder, new ResourceFileUtils.UnzipListener() {
            @Override
            public void onUnzipFinished (List<String> list) {
                if (list != null) {
                    try {
                        // Use the last non-hidden json file of the unzipped archive
                        String jsonFile = null;
                        for (String string : list) {
                            // Names starting with a dot are skipped. Because later matches
                            // overwrite jsonFile, which file wins depends on the order of the list
                            // returned by unzip.
                            if (string.endsWith(".json") && !ResourceFileUtils.getFileName(string).startsWith(".")) {
                                jsonFile = string;
                            }
                        }
                        // An archive with no usable json hides every view rather than leaving an
                        // empty area.
                        if (jsonFile == null) {
                            handler.sendEmptyMessage(MESSAGE_HIDE_ALL);
                            return;
                        }
                        File jsonFileObject = new File(jsonFile);
                        // The json's parent directory is passed along as the base path, together
                        // with the stream.
                        String basePath = jsonFileObject.getParent();
                        final InputStream jsonStream = new FileInputStream(jsonFileObject);
                        // The stream is closed only inside this callback, once the composition has
                        // loaded, which is also when the Lottie view becomes the visible one.
                        lottieView.setLottieStream(jsonStream, basePath, new OnCompositionLoadedListener() {
                            @Override
                            public void onCompositionLoaded (LottieComposition composition) {
                                backgroundImage.setVisibility(View.GONE);
                                lottieView.setVisibility(View.VISIBLE);
                                videoView.setVisibility(View.GONE);
                                lottieView.show();
                                try {
                                    jsonStream.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (IOException e) {
                        // Opening the json can fail, for example if the file vanished after
                        // unzipping; the illustration area is then hidden.
                        e.printStackTrace();
                        handler.sendEmptyMessage(MESSAGE_HIDE_ALL);
                    }
                }
                else {
                    // A null list is taken to mean the unzip produced nothing usable.
                    handler.sendEmptyMessage(MESSAGE_HIDE_ALL);
                }
            }
        });
    }

    private void loadVideo (PromotionResource resource) {
        // Type 2 treats the path as an asset name, which must first be copied to a real file
        // before the video view can open it. Any other type uses the path directly.
        if (resource.getType() == 2) {
            // The asset path is appended as-is, so its subfolders are kept. For example,
            // "autopilot/resource/a.mp4" lands at <resourceDir>video/autopilot/resource/a.mp4.
            final String destPath = getResourceDir() + "video" + File.separator + resource.getPath();
            AssetCopier.copyAssetAsync(resource.getPath(), destPath, new Runnable() {
                @Override
                public void run () {
                    // The first callback runs after the copy, points the video at the copied file,
                    // then lets the handler show and start it. The second callback hides
                    // everything.
                    videoView.setVideoPath(destPath);
                    handler.sendEmptyMessage(MESSAGE_SHOW_VIDEO);
                }
            }, new Runnable() {
                @Override
                public void run () {
                    handler.sendEmptyMessage(MESSAGE_HIDE_ALL);
                }
            });
        }
        else {
            String path = resource.getPath();
            videoView.setVideoPath(path);
            handler.sendEmptyMessage(MESSAGE_SHOW_VIDEO);
        }
    }

    /**
     * Recolours the button while keeping its drawn shape where possible. On Lollipop and later, a
     * ripple background has its GradientDrawable layer with id bt8 tinted. Otherwise a plain
     * GradientDrawable background is tinted. Any other background, or none, is replaced by a flat
     * colour, which drops its shape.
     */
    private void setButtonBackgroundColor (int colorValue, Button button) {
        Drawable backgroundDrawable = button.getBackground();
        if (backgroundDrawable != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && backgroundDrawable instanceof RippleDrawable) {
                Drawable colorDrawable = ((RippleDrawable) backgroundDrawable).findDrawableByLayerId(R.id.bt8);
                if (colorDrawable != null && colorDrawable instanceof GradientDrawable) {
                    GradientDrawable gradientDrawable = ((GradientDrawable) colorDrawable);
                    gradientDrawable.setColor(colorValue);
                    button.setBackground(backgroundDrawable);
                    return;
                }
            }
            if (backgroundDrawable instanceof GradientDrawable) {
                GradientDrawable drawable = ((GradientDrawable) backgroundDrawable);
                drawable.setColor(colorValue);
                button.setBackground(backgroundDrawable);
                return;
            }
        }
        button.setBackgroundColor(colorValue);

    }

    /**
     * Decodes the image synchronously on the calling thread, which is onCreate's thread here.
     * Drawable.createFromStream returns null for data it cannot decode, leaving the image view
     * visible but blank.
     */
    private void loadBackgroundImage (PromotionResource resource) {
        InputStream inputStream = null;
        try {
            inputStream = ResourceFileUtils.openInputStream(resource.getPath());
            backgroundImage.setVisibility(View.VISIBLE);
            lottieView.setVisibility(View.GONE);
            videoView.setVisibility(View.GONE);
            backgroundImage.setImageDrawable(Drawable.createFromStream(inputStream, "background"));
        } catch (IOException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(MESSAGE_HIDE_ALL);
        } finally {
            // The finally block closes the stream whether decoding succeeded or opening failed.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private String getResourceDir () {
        // With external storage available and permission granted, files go under <external
        // root>/<package name>/. Otherwise they go under the app's internal files directory. Every
        // returned path ends in a separator, so callers append names directly.
        if (ResourceFileUtils.isExternalStorageAvailable() && PermissionUtils.hasStoragePermission(this)) {
            try {
                return Environment.getExternalStorageDirectory().getCanonicalPath() + File.separator + this.getPackageName() + File.separator;
            } catch (IOException e) {
                e.printStackTrace();
                // If canonicalising fails, the absolute path is used instead, so a directory
                // string is still returned.
                return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + this.getPackageName() + File.separator;
            }
        }
        else {
            try {
                return getFilesDir().getCanonicalPath() + File.separator;
            } catch (IOException e) {
                e.printStackTrace();
                return getFilesDir().getAbsolutePath() + File.separator;
            }
        }
    }

    @Override
    protected void applyToolbarColor () {
        // From KitKat the status bar is made transparent so content can draw beneath it; below M
        // an explicit status-bar colour value is also applied.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarHelper.setTransparent(this);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                StatusBarHelper.setStatusBarColor(this, 44);
            }
        }
    }

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.s7);
        backButton = findViewById(R.id.sg);
        backgroundImage = findViewById(R.id.bxg);
        lottieView = findViewById(R.id.bxh);
        videoView = findViewById(R.id.bxi);
        installButton = findViewById(R.id.bis);
        contentText = findViewById(R.id.tr);

        // The params are changed in place before the first layout pass. Adding the status-bar
        // height keeps the back button below the now transparent status bar.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) backButton.getLayoutParams();
        layoutParams.topMargin += StatusBarHelper.getStatusBarHeight(this);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                finish();
            }
        });
        backgroundImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        lottieView.getLottieAnimationView().setScaleType(ImageView.ScaleType.CENTER_CROP);
        videoView.setScaleType(TextureVideoView.ScaleType.CENTER_CROP);

        ((RobotoMediumTextView) findViewById(R.id.bwe)).setText(RemoteConfig.getStringVariation("topic-74m4at6c5", "fullpage_title", "Water Reminder"));
        contentText.setText(RemoteConfig.getStringVariation("topic-74m4at6c5", "fullpage_content", "Remind you to drink water on time."));
        // The remote value is six hex digits with no alpha; prefixing "#FF" makes the colour
        // opaque, e.g. "ffffff" becomes "#FFffffff". Any other form makes parseColor throw.
        contentText.setTextColor(Color.parseColor("#FF" + RemoteConfig.getStringVariation("topic-74m4at6c5", "fullpage_content_color", "ffffff")));
        // The default path ends in .png, so with no remote value the image branch runs, even
        // though its type is 2.
        PromotionResource promotionResource = RemoteConfig.getResourceVariation("topic-74m4at6c5", "fullpage_illustration",
                new PromotionResource("autopilot/resource/MP4.png", 2));

        // If the path ends in none of the three suffixes, nothing is loaded and the tracking
        // parameters carry a null space.
        String analyticsSpace = null;
        if (promotionResource.getPath().endsWith(".png")) {
            loadBackgroundImage(promotionResource);
            analyticsSpace = "DoneFullscreen";
        }
        else if (promotionResource.getPath().endsWith(".zip")) {
            loadLottie(promotionResource);
            analyticsSpace = "DoneFullscreenJson";
        }
        else if (promotionResource.getPath().endsWith(".mp4")) {
            loadVideo(promotionResource);
            analyticsSpace = "DoneFullscreenVideo";
        }

        // One store is shared by the click listener and the show counter below, which both use the
        // same key.
        final MMKVStorage store = MMKVStorage.getSingleProcess(this, "optimizer_interstitial_cross_market");

        installButton.setText(RemoteConfig.getStringVariation("topic-74m4at6c5", "fullpage_button", "INSTALL NOW"));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Removing the state list animator drops the default elevation and press animation, so
            // only the custom background shows.
            installButton.setStateListAnimator(null);
        }
        setButtonBackgroundColor(Color.parseColor("#FF" + RemoteConfig.getStringVariation("topic-74m4at6c5", "full_button_color", "2981fc")), installButton);


        final CrossMarketManager.TrackingParams trackingParams = new CrossMarketManager.TrackingParams("com.health.lab.drink.water.tracker", "010", "OverseasBasic", "Space_A", analyticsSpace);
        installButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                CrossMarketManager.reportClick(InterstitialCrossMarketPromotionActivity.this, trackingParams);
                AnalyticsTopicLogger.logTopicEvent("topic-74m4at6c5", "interstitial_clicked");
                Analytics.logEvent("Interstitial_CrossMarket_Clicked", new String[]{"AppOrigin", "Water"});

                // The count is read, not increased, here. Since onCreate already bumped it, a
                // value of 1 means the click came during the first showing. Values above 3 log
                // nothing extra.
                int showCount = store.getInt("PREF_KEY_INTERSTITIAL_CROSS_MARKET_SHOW_TIME", 0);
                switch (showCount) {
                    case 1:
                        AnalyticsTopicLogger.logTopicEvent("topic-74m4at6c5", "interstitial_first_clicke");
                        break;
                    case 2:
                        AnalyticsTopicLogger.logTopicEvent("topic-74m4at6c5", "interstitial_second_click");
                        break;
                    case 3:
                        AnalyticsTopicLogger.logTopicEvent("topic-74m4at6c5", "interstitial_third_clicke");
                        break;
                    default:
                        break;
                }
            }
        });

        CrossMarketManager.reportImpression(trackingParams);
        AnalyticsTopicLogger.logTopicEvent("topic-74m4at6c5", "interstitial_viewed");
        Analytics.logEvent("Interstitial_CrossMarket_Viewed", new String[]{"AppOrigin", "Water"});

        // The count goes up before it is checked. For example, a stored 0 becomes 1 and logs the
        // first-view event, while a fourth showing stores 4 and logs nothing. The value keeps
        // growing with each creation.
        int showTime = store.getInt("PREF_KEY_INTERSTITIAL_CROSS_MARKET_SHOW_TIME", 0);
        ++showTime;
        store.putInt("PREF_KEY_INTERSTITIAL_CROSS_MARKET_SHOW_TIME", showTime);
        switch (showTime) {
            case 1:
                AnalyticsTopicLogger.logTopicEvent("topic-74m4at6c5", "interstital_first_viewed");
                break;
            case 2:
                AnalyticsTopicLogger.logTopicEvent("topic-74m4at6c5", "interstitial_second_viewe");
                break;
            case 3:
                AnalyticsTopicLogger.logTopicEvent("topic-74m4at6c5", "interstitial_third_viewed");
                break;
        }
    }

    @Override
    protected void onDestroy () {
        super.onDestroy();
        // Clearing every pending message stops queued show or hide messages from reaching views
        // after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        videoView.stopPlayback();
    }
}
