/*
 * Scans five kinds of chat media on a worker thread while a circular scan animation and a chain of
 * popping step icons play, then fades in a panel of result cards. The scan fills the shared
 * FileCacheCleaner lists, and every card reads its files, counts and sizes back from them through
 * refreshSummary. The results panel only appears once both the scan and the icon chain have ended;
 * two flags record which side finished first, and whichever finishes second stops the circle view.
 * Tapping a filled card opens the detail list for that media type, and a native ad is requested on
 * each resume.
 */
package com.bridazo.test.module.whatsappclean.scan;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.percent.PercentRelativeLayout;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.drabevik.max.cleaner.booster.AdConfig2;
import com.drabevik.max.cleaner.booster.AdHelper;
import com.drabevik.max.cleaner.booster.AdManager;
import com.drabevik.max.cleaner.booster.AnalyticsLogger;
import com.drabevik.max.cleaner.booster.AppManagerPlacement;
import com.drabevik.max.cleaner.booster.BounceInterpolator2;
import com.drabevik.max.cleaner.booster.ColorUtils2;
import com.drabevik.max.cleaner.booster.DimensionUtils;
import com.drabevik.max.cleaner.booster.FileCacheCleaner;
import com.drabevik.max.cleaner.booster.FileSizeFormatter;
import com.drabevik.max.cleaner.booster.FileSizeUtils;
import com.drabevik.max.cleaner.booster.Logger;
import com.drabevik.max.cleaner.booster.NativeAd2;
import com.drabevik.max.cleaner.booster.NativeAdLoader;
import com.drabevik.max.cleaner.booster.PermissionRequestController;
import com.drabevik.max.cleaner.booster.PermissionUtils;
import com.drabevik.max.cleaner.booster.PlacementError;
import com.drabevik.max.cleaner.booster.R;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.whatsappclean.detail.WhatsAppSortDetailActivity;
import com.bridazo.test.module.whatsappclean.recyclebin.RecycleBinActivity;
import com.bridazo.test.view.DetectScrollView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Main WhatsApp clean screen. It runs a media scan while a circle animation and a chain of step
 * icons play, then shows per-type result cards with thumbnails, counts and sizes. Tapping a card
 * opens the detail list for that type.
 */
public class WhatsAppsScanAndDetailActivity extends HSAppCompatActivity implements View.OnClickListener {
    /**
     * Created while the activity is constructed on the main thread, so it is bound to the main
     * looper; runScan uses it to bring the scan result back to the UI thread.
     */
    private Handler mainHandler = new Handler();
    private TextView imageCountText;
    private TextView videoCountText;
    private TextView voiceCountText;
    private TextView audioCountText;
    private TextView documentCountText;
    private TextView imageSizeText;
    private TextView videoSizeText;
    private TextView voiceSizeText;
    private TextView audioSizeText;
    private TextView documentSizeText;
    private AppCompatImageView totalIcon;
    private TextView totalLabel;
    private TextView totalUnitText;
    private TextView totalSizeText;
    private TextView imageEmptyLabel;
    private TextView videoEmptyLabel;
    private TextView voiceEmptyLabel;
    private TextView audioEmptyLabel;
    private TextView documentEmptyLabel;
    private AppCompatImageView stepIconOne;
    private AppCompatImageView stepIconTwo;
    private AppCompatImageView stepIconThree;
    private AppCompatImageView stepIconFive;
    private AppCompatImageView stepIconSix;
    /**
     * Set when the last step icon finishes its pop. Paired with scanFinished so the circle
     * animation stops only once both the icon chain and the file scan are done, in either order.
     */
    private boolean animationFinished = false;
    /**
     * Set on the main thread after the scan callback has refreshed the cards.
     */
    private boolean scanFinished = false;
    private WhatsAppCircleScanView scanCircleView;
    private CardView imageCard;
    private CardView videoCard;
    private CardView voiceCard;
    private CardView audioCard;
    private CardView documentCard;
    /**
     * Three thumbnail slots per media card. Slots past the number of files found are hidden, so a
     * list of two images shows slots 0 and 1 and hides slot 2.
     */
    private ImageView[] imageThumbs = new ImageView[3];
    private ImageView[] videoThumbs = new ImageView[3];
    private AppCompatImageView[] videoPlayIcons = new AppCompatImageView[3];
    private PercentRelativeLayout scanOverlay;
    private PercentRelativeLayout resultsContainer;
    private DetectScrollView resultsScrollView;
    private View dimOverlay;
    private LinearLayout imageContainer;
    private LinearLayout videoContainer;
    private RelativeLayout voiceContainer;
    private RelativeLayout audioContainer;
    private RelativeLayout documentContainer;

    /**
     * Invoked on the main thread once every media list has been loaded.
     */
    public interface ScanCallback {
        void onScanComplete();
    }

    /**
     * Shared by every native ad shown here; it only logs view and click events under this
     * feature's name.
     */
    private AdHelper.AdEventListener adListener = new AdHelper.AdEventListener() {
        @Override
        public void onAdViewed() {
            AnalyticsLogger.logEvent("MoreSpace_ad_Viewed", "WhichFunc", "whatsapp");
        }

        @Override
        public void onAdClicked() {
            AnalyticsLogger.logEvent("MoreSpace_ad_Clicked", "WhichFunc", "whatsapp");
        }
    };

    /**
     * Non-null only while a load is pending. Both callbacks reset it to null, so the next onResume
     * can request again, and onDestroy treats a non-null value as an unfinished load to cancel.
     */
    private NativeAdLoader nativeAdLoader;
    /**
     * Holds every ad received, even though only the first is shown, so that onDestroy can release
     * all of them.
     */
    private List<NativeAd2> nativeAds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.db);
        // Drops the window background, so only the layout draws behind the content.
        getWindow().setBackgroundDrawable(null);

        // Views must be bound before startScan runs, because the scan path touches scanCircleView
        // and the card views.
        initViews();

        // Without storage permission the request screen decides the outcome: the first runnable
        // starts the scan on grant and the second closes this screen on refusal.
        if (!PermissionUtils.hasStoragePermission(this)) {
            PermissionRequestController.getInstance().startStoragePermissionActivity(new Runnable() {
                @Override
                public void run() {
                    startScan();
                }
            }, new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, true, getString(R.string.hw), getString(R.string.att, getString(R.string.co)), "WhatsApp");

        } else {
            startScan();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared lists when this screen goes away, so the singleton does not keep this
        // scan's results.
        FileCacheCleaner.getInstance().clearFileLists();
        // A loader that is still set means the load never reported back, so it is cancelled and
        // logged as a cancelled load.
        if (nativeAdLoader != null) {
            nativeAdLoader.cancel();
            AnalyticsLogger.logEvent("App_ManyInOne_Status", "Content", "WhatsAppSortScanAndDetail", "Action", "Load", "Result", "Cancel");
        }

        // Releases every ad collected by onAdReceived, shown or not.
        for (NativeAd2 ad: nativeAds) {
            ad.release();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The changed flag is reset before refreshing, so one change causes exactly one refresh of
        // the cards and totals.
        if (FileCacheCleaner.getInstance().getChanged()) {
            FileCacheCleaner.getInstance().setChanged(false);
            refreshSummary();
        }
        AnalyticsLogger.logEvent("WhatsApp_MainPage_Viewed");

        // Called on every resume; loadNativeAd itself skips a new request while a previous one is
        // still pending.
        loadNativeAd();
        AnalyticsLogger.logEvent("MoreSpace_FeatureMainPage_Viewed", "WhichFunc", "whatsapp");

    }

    private void loadNativeAd() {

        // Activation happens before the display and ad-free checks, so it runs even when no ad is
        // requested.
        AdManager.activate("WhatsAppScanAndDetail");
        if (!AppManagerPlacement.getInstance().shouldDisplayAd() || AdConfig2.getInstance().isAdFree()) {
            return;
        }

        AnalyticsLogger.logEvent("App_ManyInOne_PlacementViewed", "Content", "WhatsAppSortScanAndDetail");
        // Guards against a second concurrent request; the loader is cleared in both callbacks so a
        // later resume can load again.
        if (nativeAdLoader == null) {
            AdManager.preload("WhatsAppScanAndDetail");
            nativeAdLoader = AdManager.createLoader("WhatsAppScanAndDetail");

            nativeAdLoader.load(new NativeAdLoader.NativeAdLoadListener() {
                @Override
                public void onAdFailed(PlacementError error) {
                    nativeAdLoader = null;
                }

                @Override
                public void onAdReceived(List<NativeAd2> ads) {
                    nativeAdLoader = null;
                    // A null or empty result ends the attempt without logging success or touching
                    // the container.
                    if (ads == null || ads.isEmpty()) {
                        return;
                    }

                    AnalyticsLogger.logEvent("App_ManyInOne_Status", "Content", "WhatsAppSortScanAndDetail", "Action", "Load", "Result", "Success");

                    nativeAds.addAll(ads);

                    ViewGroup container = (ViewGroup) findViewById(R.id.bey);
                    // Only the first ad is placed in the container; the rest sit in nativeAds
                    // until release.
                    NativeAd2 nativeAd = ads.get(0);
                    AdHelper.showNativeAd(nativeAd, container, adListener);

                    AnalyticsLogger.logEvent("App_ManyInOne_AdViewed", "Content","WhatsAppSortScanAndDetail");
                }
            });
        }
    }

    /**
     * Loads all five lists on a new thread in a fixed order after clearing them, so the lists
     * never mix results from two scans. The callback is posted through mainHandler because the
     * card updates touch views.
     */
    public void runScan(final WhatsAppsScanAndDetailActivity.ScanCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Clearing first matters because the load calls fill the shared lists and this
                // method is what starts a fresh scan.
                FileCacheCleaner.getInstance().clearFileLists();
                FileCacheCleaner.getInstance().loadImageFiles();
                FileCacheCleaner.getInstance().loadVideoFiles();
                FileCacheCleaner.getInstance().loadVoiceFiles();
                FileCacheCleaner.getInstance().loadAudioFiles();
                FileCacheCleaner.getInstance().loadDocumentFiles();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onScanComplete();
                    }
                });
            }
        }).start();
    }

    /**
     * A one-element array acts as a running total that each section adds to. Empty sections add
     * nothing, so if images held 2 MB and videos 3 MB with the other three lists empty, the total
     * is 5 MB.
     */
    private void refreshSummary() {
        long[] totalSize = new long[1];

        updateImageSection(totalSize);
        updateVideoSection(totalSize);
        updateVoiceSection(totalSize);
        updateAudioSection(totalSize);
        updateDocumentSection(totalSize);
        // The formatter splits the total into a number and a unit, which go into two separate text
        // views.
        FileSizeFormatter size = new FileSizeFormatter(totalSize[0]);
        totalLabel.setText(size.sizeValue);
        totalSizeText.setText(size.sizeUnit);
    }

    private void startScan() {
        // The circle starts 300 ms later than the scan thread. The scan may finish first;
        // scanFinished then waits for the icon chain.
        scanCircleView.postDelayed(new Runnable() {
            public void run() {
                scanCircleView.startAnimation();
            }
        }, 300L);
        runScan(new WhatsAppsScanAndDetailActivity.ScanCallback() {
            public void onScanComplete() {
                // If the user left while the scan ran, the circle is stopped and no views are
                // updated.
                if (WhatsAppsScanAndDetailActivity.this.isFinishing()) {
                    scanCircleView.stopAnimation();
                    return;
                }
                // In debug builds a refresh failure is rethrown; otherwise it is printed and the
                // flow continues, so scanFinished is still set and the animation can end.
                try {
                    refreshSummary();
                } catch (Exception e) {
                    if (Logger.isDebug()) {
                        throw e;
                    }
                    e.printStackTrace();
                }
                scanFinished = true;
                // If the icon chain already ended, this is the later of the two events, so it
                // stops the circle here; otherwise animateIconPop does it when the last icon
                // lands.
                if (animationFinished) {
                    scanCircleView.stopAnimation();
                }
            }
        });
    }

    /**
     * Runs three animations in sequence: the scan overlay fades out over 500 ms, the results
     * header slides down over 300 ms, then the dim layer and scroll view fade in over 150 ms.
     */
    private void showResultsPanel() {
        ValueAnimator scanHideAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);

        AnimatorListenerAdapter scanHideListener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The overlay is hidden after it reaches zero alpha so it no longer draws above
                // the results.
                scanOverlay.setVisibility(View.INVISIBLE);
            }
        };

        scanHideAnimator.addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = ((Float) animation.getAnimatedValue()).floatValue();
                scanOverlay.setAlpha(alpha);
            }
        });
        scanHideAnimator.addListener(scanHideListener);
        scanHideAnimator.setDuration(500L);
        // The int values 0 and 1 are never read; only the animated fraction drives the slide.
        ValueAnimator resultsShowAnimator = ValueAnimator.ofInt(0, 1);
        resultsShowAnimator.setDuration(300L);

        final int offset = getResources().getDimensionPixelSize(R.dimen.k7);

        AnimatorUpdateListener resultsShowUpdater = new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = animation.getAnimatedFraction();
                // The header moves from -offset up to 0. With an offset of 100 px, a fraction of
                // 0.25 gives (1 - 0.25) * -100 = -75 px.
                resultsContainer.setTranslationY((1.0F - value) * -offset);
            }
        };
        resultsShowAnimator.addUpdateListener(resultsShowUpdater);
        resultsShowAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The header is made visible only when its slide starts, after the scan overlay
                // has faded.
                resultsContainer.setVisibility(View.VISIBLE);
            }
        });
        ValueAnimator dimShowAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
        dimShowAnimator.setDuration(150L);
        dimShowAnimator.addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = ((Float) animation.getAnimatedValue()).floatValue();
                dimOverlay.setAlpha(alpha);
                resultsScrollView.setAlpha(alpha);
            }
        });
        dimShowAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Both views are set to zero alpha before they become visible, so they do not
                // appear at full opacity for a frame before the fade starts.
                resultsScrollView.setAlpha(0f);
                resultsScrollView.setVisibility(View.VISIBLE);
                dimOverlay.setAlpha(0f);
                dimOverlay.setVisibility(View.VISIBLE);
            }
        });

        AnimatorSet animatorSet = new AnimatorSet();
        // play(...).after(...).before(...) orders the set: scanHide, then resultsShow, then
        // dimShow.
        animatorSet.play(resultsShowAnimator).after(scanHideAnimator).before(dimShowAnimator);
        animatorSet.start();
    }

    private void initViews() {

        Toolbar toolbar = (Toolbar) findViewById(com.drabevik.max.cleaner.booster.R.id.toolbar);
        VectorDrawableCompat vectorDrawableCompat = VectorDrawableCompat.create(getResources(), R.drawable.ix, null);
        // Tints the navigation icon with a theme color by source-atop blending, so the icon keeps
        // its shape but takes the color.
        vectorDrawableCompat.setColorFilter(ColorUtils2.getColor(this, R.color.pz), PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(vectorDrawableCompat);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        totalLabel = (TextView) findViewById(R.id.bfj);
        totalUnitText = (TextView) findViewById(R.id.bfk);
        totalSizeText = (TextView) findViewById(R.id.bfl);
        totalIcon = (AppCompatImageView) findViewById(R.id.bfi);

        AppCompatImageView autoClean = (AppCompatImageView) findViewById(R.id.aef);
        autoClean.setOnClickListener(this);

        scanCircleView = (WhatsAppCircleScanView) findViewById(R.id.r0);
        // When the circle starts, the first step icon pops after a 200 ms delay, and that pop
        // starts the chain in animateIconPop. The scan view's finish event is what reveals the
        // results.
        scanCircleView.setListener(new WhatsAppCircleScanView.ScanListener() {
            @Override
            public void onStart() {
                scanCircleView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animateIconPop(stepIconFive);
                    }
                }, 200L);
            }

            @Override
            public void onFinish() {
                showResultsPanel();
            }
        });
        stepIconSix = (AppCompatImageView) findViewById(R.id.bfa);
        stepIconTwo = (AppCompatImageView) findViewById(R.id.bfm);
        stepIconOne = (AppCompatImageView) findViewById(R.id.bez);
        stepIconThree = (AppCompatImageView) findViewById(R.id.bg1);
        stepIconFive = (AppCompatImageView) findViewById(R.id.bgf);


        resultsContainer = (PercentRelativeLayout) findViewById(R.id.a8l);
        scanOverlay = (PercentRelativeLayout) findViewById(R.id.bfy);
        resultsScrollView = (DetectScrollView) findViewById(R.id.bfz);
        dimOverlay = findViewById(R.id.bg0);

        // Starting state: only the scan overlay shows, while the results pieces stay invisible
        // until showResultsPanel fades them in.
        scanOverlay.setVisibility(View.VISIBLE);
        resultsScrollView.setVisibility(View.INVISIBLE);
        dimOverlay.setVisibility(View.INVISIBLE);
        resultsContainer.setVisibility(View.INVISIBLE);

        resultsScrollView.setOnScrollChangedListener(new DetectScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int dx, int dy, int x, int y) {
                PercentRelativeLayout.LayoutParams containerParams =
                        (PercentRelativeLayout.LayoutParams) resultsContainer.getLayoutParams();
                // Moves the header up at a third of the scroll speed. Integer division truncates,
                // so dy = 300 gives -100 and dy = 10 gives -3.
                containerParams.topMargin = dy * -1 / 3;
                resultsContainer.setLayoutParams(containerParams);
                // The total size block hides once the scroll passes half the header height plus 28
                // dp. For a 600 px header and a 28 dp conversion of 56 px, that happens above 356
                // px.
                if (dy > resultsContainer.getHeight() / 2 + DimensionUtils.dpToPx(28)) {
                    totalSizeText.setVisibility(View.INVISIBLE);
                    totalIcon.setVisibility(View.INVISIBLE);
                    totalLabel.setVisibility(View.INVISIBLE);
                    totalUnitText.setVisibility(View.INVISIBLE);
                } else {
                    totalSizeText.setVisibility(View.VISIBLE);
                    totalIcon.setVisibility(View.VISIBLE);
                    totalLabel.setVisibility(View.VISIBLE);
                    totalUnitText.setVisibility(View.VISIBLE);
                }
            }
        });

        imageCard = (CardView) findViewById(R.id.bfn);
        videoCard = (CardView) findViewById(R.id.bg2);
        voiceCard = (CardView) findViewById(R.id.bgg);
        audioCard = (CardView) findViewById(R.id.bf0);
        documentCard = (CardView) findViewById(R.id.bfb);
        imageCard.setOnClickListener(this);
        videoCard.setOnClickListener(this);
        voiceCard.setOnClickListener(this);
        audioCard.setOnClickListener(this);
        documentCard.setOnClickListener(this);
        // setOnClickListener makes a view clickable, so these calls must come after it. Cards stay
        // inert until a section update finds files for them.
        imageCard.setClickable(false);
        videoCard.setClickable(false);
        voiceCard.setClickable(false);
        audioCard.setClickable(false);
        documentCard.setClickable(false);
        // Thumbnail slots are filled in index order, so the order of ids here sets which file
        // appears in which slot.
        imageThumbs[0] = (ImageView) findViewById(R.id.bfu);
        imageThumbs[1] = (ImageView) findViewById(R.id.bfw);
        imageThumbs[2] = (ImageView) findViewById(R.id.bfv);
        videoThumbs[0] = (ImageView) findViewById(R.id.bg9);
        videoThumbs[1] = (ImageView) findViewById(R.id.bgc);
        videoThumbs[2] = (ImageView) findViewById(R.id.bga);
        videoPlayIcons[0] = (AppCompatImageView) findViewById(R.id.bg_);
        videoPlayIcons[1] = (AppCompatImageView) findViewById(R.id.bgd);
        videoPlayIcons[2] = (AppCompatImageView) findViewById(R.id.bgb);
        imageCountText = (TextView) findViewById(R.id.bft);
        videoCountText = (TextView) findViewById(R.id.bg8);
        voiceCountText = (TextView) findViewById(R.id.bgl);
        audioCountText = (TextView) findViewById(R.id.bf5);
        documentCountText = (TextView) findViewById(R.id.bfg);
        imageContainer = (LinearLayout) findViewById(R.id.bfo);
        videoContainer = (LinearLayout) findViewById(R.id.bg3);
        voiceContainer = (RelativeLayout) findViewById(R.id.bgh);
        audioContainer = (RelativeLayout) findViewById(R.id.bf1);
        documentContainer = (RelativeLayout) findViewById(R.id.bfc);
        imageEmptyLabel = (TextView) findViewById(R.id.bfq);
        videoEmptyLabel = (TextView) findViewById(R.id.bg5);
        voiceEmptyLabel = (TextView) findViewById(R.id.bgj);
        audioEmptyLabel = (TextView) findViewById(R.id.bf3);
        documentEmptyLabel = (TextView) findViewById(R.id.bfe);
        imageSizeText = (TextView) findViewById(R.id.bfs);
        videoSizeText = (TextView) findViewById(R.id.bg7);
        voiceSizeText = (TextView) findViewById(R.id.bgm);
        audioSizeText = (TextView) findViewById(R.id.bf6);
        documentSizeText = (TextView) findViewById(R.id.bfh);
    }

    /**
     * Shows the image card's count, up to three center-cropped thumbnails and the summed size, and
     * adds that size to the shared total. An empty list adds nothing to the total and leaves the
     * card not clickable.
     */
    private void updateImageSection(long[] totalSize) {
        List<File> images = FileCacheCleaner.getInstance().getImageFiles();
        if (images.isEmpty()) {
            imageContainer.setVisibility(View.GONE);
            // INVISIBLE keeps the count's space in the layout, unlike the voice, audio and
            // document cards, which use GONE.
            imageCountText.setVisibility(View.INVISIBLE);
            imageEmptyLabel.setVisibility(View.VISIBLE);
            imageSizeText.setText(R.string.v8);
            imageCard.setClickable(false);
        } else {
            imageContainer.setVisibility(View.VISIBLE);
            imageCountText.setVisibility(View.VISIBLE);
            imageEmptyLabel.setVisibility(View.INVISIBLE);
            imageCountText.setText("(" + images.size() + ")");
            // Always walks three slots: indexes below the list size get the file at that index,
            // and the rest are hidden.
            for (int i = 0; i < 3; i++) {
                if (i < images.size()) {
                    imageThumbs[i].setVisibility(View.VISIBLE);
                    File thumbnail = images.get(i);
                    // Glide loads each file path asynchronously into its slot, center-cropped to
                    // fill it.
                    Glide.with(this)
                            .load(thumbnail.getPath())
                            .transform(new BitmapTransformation[]{new CenterCrop(this)})
                            .into(imageThumbs[i]);
                } else {
                    imageThumbs[i].setVisibility(View.INVISIBLE);
                }
            }
            // The same byte count feeds both the card's own label and the running total.
            long totalBytes = FileSizeUtils.getTotalSize(images);
            totalSize[0] = totalSize[0] + totalBytes;
            FileSizeFormatter sizeFormatter = new FileSizeFormatter(totalBytes);
            imageSizeText.setText(sizeFormatter.sizeText);
            imageCard.setClickable(true);
        }
    }

    /**
     * Same flow as the image card, but each filled slot also shows its play icon and each empty
     * slot hides it, so the icons always match the thumbnails.
     */
    private void updateVideoSection(long[] totalSize) {
        List<File> videos = FileCacheCleaner.getInstance().getVideoFiles();
        if (videos.isEmpty()) {
            videoContainer.setVisibility(View.GONE);
            videoCountText.setVisibility(View.INVISIBLE);
            videoEmptyLabel.setVisibility(View.VISIBLE);
            videoSizeText.setText(R.string.v8);
            videoCard.setClickable(false);
        } else {
            videoContainer.setVisibility(View.VISIBLE);
            videoCountText.setVisibility(View.VISIBLE);
            videoEmptyLabel.setVisibility(View.INVISIBLE);
            videoCountText.setText("(" + videos.size() + ")");
            for (int i = 0; i < 3; i++) {
                if (i < videos.size()) {
                    videoThumbs[i].setVisibility(View.VISIBLE);
                    File videoFile = videos.get(i);
                    Glide.with(this)
                            .load(videoFile.getPath())
                            .transform(new BitmapTransformation[]{new CenterCrop(this)})
                            .into(videoThumbs[i]);
                    videoPlayIcons[i].setVisibility(View.VISIBLE);
                } else {
                    videoThumbs[i].setVisibility(View.INVISIBLE);
                    videoPlayIcons[i].setVisibility(View.INVISIBLE);
                }
            }
            long totalBytes = FileSizeUtils.getTotalSize(videos);
            totalSize[0] = totalSize[0] + totalBytes;
            FileSizeFormatter sizeFormatter = new FileSizeFormatter(totalBytes);
            videoSizeText.setText(sizeFormatter.sizeText);
            videoCard.setClickable(true);
        }
    }

    /**
     * Voice, audio and document cards show no thumbnails, only a count and a size. When empty,
     * their count view is GONE, so it takes no space.
     */
    private void updateVoiceSection(long[] totalSize) {
        List<File> voiceFiles = FileCacheCleaner.getInstance().getVoiceFiles();
        if (voiceFiles.isEmpty()) {
            Logger.debug("dana  voice is null");
            voiceContainer.setVisibility(View.GONE);
            voiceCountText.setVisibility(View.GONE);
            voiceEmptyLabel.setVisibility(View.VISIBLE);
            voiceSizeText.setText(R.string.v8);
            voiceCard.setClickable(false);
        } else {
            voiceContainer.setVisibility(View.VISIBLE);
            voiceCountText.setVisibility(View.VISIBLE);
            voiceEmptyLabel.setVisibility(View.INVISIBLE);
            int voiceCount = voiceFiles.size();
            voiceCountText.setText("(" + voiceCount + ")");
            // The card becomes clickable before the size is computed; if that computation threw,
            // the card would stay clickable while refreshSummary's caller caught the error.
            voiceCard.setClickable(true);
            long totalBytes = FileSizeUtils.getTotalSize(voiceFiles);
            totalSize[0] = totalSize[0] + totalBytes;
            FileSizeFormatter sizeFormatter = new FileSizeFormatter(totalBytes);
            voiceSizeText.setText(sizeFormatter.sizeText);
        }
    }

    /**
     * Same flow as the voice card, reading the audio list.
     */
    private void updateAudioSection(long[] totalSize) {
        List<File> audioFiles = FileCacheCleaner.getInstance().getAudioFiles();
        if (audioFiles.isEmpty()) {
            audioContainer.setVisibility(View.GONE);
            audioCountText.setVisibility(View.GONE);
            audioEmptyLabel.setVisibility(View.VISIBLE);
            audioCard.setClickable(false);
            audioSizeText.setText(R.string.v8);
        } else {
            audioContainer.setVisibility(View.VISIBLE);
            audioCountText.setVisibility(View.VISIBLE);
            audioEmptyLabel.setVisibility(View.INVISIBLE);
            int audioCount = audioFiles.size();
            audioCountText.setText("(" + audioCount + ")");
            audioCard.setClickable(true);
            long totalBytes = FileSizeUtils.getTotalSize(audioFiles);
            totalSize[0] = totalSize[0] + totalBytes;
            FileSizeFormatter sizeFormatter = new FileSizeFormatter(totalBytes);
            audioSizeText.setText(sizeFormatter.sizeText);
        }
    }

    /**
     * Same flow as the voice card, reading the document list.
     */
    private void updateDocumentSection(long[] totalSize) {
        List<File> documentFiles = FileCacheCleaner.getInstance().getDocumentFiles();
        if (documentFiles.isEmpty()) {
            documentContainer.setVisibility(View.GONE);
            documentEmptyLabel.setVisibility(View.VISIBLE);
            documentCountText.setVisibility(View.GONE);
            documentSizeText.setText(R.string.v8);
            documentCard.setClickable(false);
        } else {
            documentContainer.setVisibility(View.VISIBLE);
            documentCountText.setVisibility(View.VISIBLE);
            documentEmptyLabel.setVisibility(View.INVISIBLE);
            int documentCount = documentFiles.size();
            documentCountText.setText("(" + documentCount + ")");
            documentCard.setClickable(true);
            long totalBytes = FileSizeUtils.getTotalSize(documentFiles);
            totalSize[0] = totalSize[0] + totalBytes;
            FileSizeFormatter sizeFormatter = new FileSizeFormatter(totalBytes);
            documentSizeText.setText(sizeFormatter.sizeText);
        }
    }

    @Override
    public void onClick(View v) {
        // The detail intent is built before the switch, but only the card cases use it; the
        // recycle bin case starts its own intent.
        Intent intent = new Intent(this, WhatsAppSortDetailActivity.class);
        // Each card id maps to a type string passed under a single extra key; an id not listed
        // here does nothing.
        switch (v.getId()) {
            case R.id.aef:
                startActivity(new Intent(this, RecycleBinActivity.class));
                break;
            case R.id.bf0:
                intent.putExtra("WHATS_APP_JUNK_TYPE", "WHATS_APP_JUNK_AUDIO");
                startActivity(intent);
                break;
            case R.id.bfb:
                intent.putExtra("WHATS_APP_JUNK_TYPE", "WHATS_APP_JUNK_DOCUMENT");
                startActivity(intent);
                break;
            case R.id.bfn:
                intent.putExtra("WHATS_APP_JUNK_TYPE", "WHATS_APP_JUNK_IMAGE");
                startActivity(intent);
                break;
            case R.id.bg2:
                intent.putExtra("WHATS_APP_JUNK_TYPE", "WHATS_APP_JUNK_VIDEO");
                startActivity(intent);
                break;
            case R.id.bgg:
                intent.putExtra("WHATS_APP_JUNK_TYPE", "WHATS_APP_JUNK_VOICE");
                startActivity(intent);
                break;
        }
    }

    // Pops the step icons one after another; the last one lets the scan view finish.
    private void animateIconPop(final AppCompatImageView icon) {
        // The scale goes from 0 past 1.4 and settles at 1, so each icon overshoots before resting
        // at full size.
        ValueAnimator popAnimator = ValueAnimator.ofFloat(0.0F, 1.4F,1.0F);
        popAnimator.setDuration(500L);
        popAnimator.setInterpolator(new BounceInterpolator2());
        popAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Icons become visible only when their pop starts, so each one appears at scale 0
                // rather than showing early at rest.
                icon.setVisibility(View.VISIBLE);
            }

            public void onAnimationEnd(Animator animation) {
                // Each end starts the next pop: five, then three, two, six and one. Icon one ends
                // the chain; it sets animationFinished and stops the circle if the scan has
                // already finished, mirroring the check in startScan.
                switch (icon.getId()) {
                    case R.id.bez:
                        animationFinished = true;
                        if (scanFinished) {
                            scanCircleView.stopAnimation();
                        }
                        break;
                    case R.id.bfm:
                        animateIconPop(stepIconSix);
                        break;
                    case R.id.bfa:
                        animateIconPop(stepIconOne);
                        break;
                    case R.id.bg1:
                        animateIconPop(stepIconTwo);
                        break;
                    case R.id.bgf:
                        animateIconPop(stepIconThree);
                        break;
                }
            }
        });
        // Both axes use the same value, so icons scale evenly around their pivot.
        popAnimator.addUpdateListener(new AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                float scale = ((Float) animation.getAnimatedValue()).floatValue();
                icon.setScaleX(scale);
                icon.setScaleY(scale);
            }
        });
        popAnimator.start();
    }


}
