/*
 * Runs a barcode and QR scanner screen: it opens the camera through a camera manager once the
 * preview surface exists, decodes preview frames on worker threads with ZXing, and can also decode
 * an image picked from the gallery. Every decoded result goes through handleResult, which parses
 * it, fills the result views and picks a text, product, URI or fallback display by its parsed
 * type. URI results are checked against a remote safe-browsing status lookup, and the level it
 * returns picks a safe, harmful or unknown display. The captureHandler field is the shared channel
 * back to the UI: initCamera creates it, onPause clears it, and background work that finds it null
 * drops its result. setScanningMode(true) returns from any result display to live scanning.
 */
package com.bridazo.test.module.qrcode.android;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.drabevik.max.cleaner.booster.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.LuminanceSource;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ParsedResultType;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.common.HybridBinarizer;
import com.drabevik.max.cleaner.booster.ConfigHelper;
import com.drabevik.max.cleaner.booster.HttpRequest;
import com.drabevik.max.cleaner.booster.MMKVStorage;
import com.drabevik.max.cleaner.booster.AppExecutors;
import com.drabevik.max.cleaner.booster.ExpressAdManagerWrapper;
import com.drabevik.max.cleaner.booster.NativeBannerExpressAdView;
import com.drabevik.max.cleaner.booster.CaptureHandler;
import com.drabevik.max.cleaner.booster.BarcodeFormats;
import com.drabevik.max.cleaner.booster.QrCodeUtils;
import com.drabevik.max.cleaner.booster.ImageUriLoader;
import com.drabevik.max.cleaner.booster.CameraManager2;
import com.drabevik.max.cleaner.booster.PermissionCompat;
import com.drabevik.max.cleaner.booster.AnalyticsLogger;
import com.drabevik.max.cleaner.booster.StorageInfo;
import com.drabevik.max.cleaner.booster.DimensionUtils;
import com.drabevik.max.cleaner.booster.NetworkUtils;
import com.drabevik.max.cleaner.booster.AdError2;
import com.drabevik.max.cleaner.booster.AdView;
import com.drabevik.max.cleaner.booster.AutopilotConfig;
import com.drabevik.max.cleaner.booster.AutopilotLogger;
import com.drabevik.max.cleaner.booster.ColorUtils2;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.maxbrowsing.BrowsingMainPageActivity;
import com.bridazo.test.module.qrcode.android.view.UrlScanView;
import com.bridazo.test.module.qrcode.android.view.ViewfinderView;
import com.bridazo.test.view.RobotoMediumButton;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * This activity opens the camera and does the actual scanning on a background thread. It draws a
 * viewfinder to help the user place the barcode correctly, shows feedback as the image processing
 * is happening, and then overlays the results when a scan is successful.
 */
public final class CaptureActivity extends HSAppCompatActivity implements SurfaceHolder.Callback {

    private static final String TAG = CaptureActivity.class.getSimpleName();

    /**
     * A new instance replaces this one on every onResume, and onPause stops and closes it, so zoom
     * and torch calls act on whichever instance is current.
     */
    private CameraManager2 cameraManager;
    /**
     * Non-null only after initCamera has opened the camera and until onPause quits it. Worker
     * threads copy it to a local before checking for null; if it is null they discard their result
     * instead of updating the UI.
     */
    private CaptureHandler captureHandler;
    /**
     * Holds the result being shown, and onBackPressed treats non-null as meaning a result screen
     * is open. setScanningMode(true) and onResume clear it.
     */
    private Result lastResult;

    /**
     * True between surfaceCreated and surfaceDestroyed. onResume uses it to choose between opening
     * the camera at once and waiting for the surface callback, and onPause uses it to decide
     * whether to remove that callback.
     */
    private boolean hasSurface;

    private ViewfinderView viewfinderView;
    private AppCompatImageView statusIcon;
    private TextView tipText;
    private TextView descriptionText;
    private AppCompatImageView resultTypeIcon;
    private TextView resultTitle;
    private AppCompatImageView resultIcon;
    private LinearLayout resultPanel;
    private TextView resultContentText;
    private RobotoMediumButton actionButton;
    private TextView copyText;
    private RelativeLayout errorPanel;
    private RelativeLayout resultCard;
    private RelativeLayout loadingLayout;
    private UrlScanView urlScanView;
    private NativeBannerExpressAdView expressAdView;
    private LinearLayout adContainer;
    private TextView statusText;
    private LottieAnimationView scanLineAnimation;

    private AppCompatImageView closeButton;
    private RelativeLayout zoomOutLayout;
    private RelativeLayout zoomInLayout;
    private SeekBar zoomSeekBar;
    private AppCompatImageView flashButton;
    private AppCompatImageView albumButton;

    private RelativeLayout errorLayout;
    /**
     * Text colors for the three URL verdicts. initViews reads them from resources, so they are
     * unset before that call.
     */
    private int safeColor;
    private int unknownColor;
    private int harmfulColor;

    /**
     * Compared against the level parsed in checkSafeBrowsing: 1 gives the safe display and 2 the
     * harmful one. showScanResultType sends any other value, 3 included, to the unknown display.
     */
    private final int safeCode = 1;
    private final int harmfulCode = 2;
    private final int unknownCode = 3;

    /**
     * Starts the in-app browser on the given text and logs that it opened. Called from the result
     * buttons and from the automatic open in showResultPanel.
     */
    private void openInBrowser(String url) {
        // The ad type passed to the browser comes from a remote config string with a default of
        // "0". It is parsed to an int before the intent is built.
        int num = Integer.parseInt(AutopilotConfig.getStringVariation(
                "topic-6y9tz1h53", "ads_ opportunity", "0"));

        Intent intent = new Intent(this, BrowsingMainPageActivity.class);
        // CLEAR_TOP with SINGLE_TOP brings an existing browser instance to the front and hands it
        // this intent, instead of stacking a second instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent
                .FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("INTENT_EXTRA_INPUT", url);
        intent.putExtra("INTENT_EXTRA_FROM",
                "INTENT_EXTRA_FROM_QR_SCAN");
        intent.putExtra("INTENT_EXTRA_FROM_QR_SCAN_AD_TYPE", num);
        startActivity(intent);

        AutopilotLogger.logTopicEvent("topic-6y9tz1h53", "maxbrowser_opened");
    }

    /**
     * Runs after the URL verdict icon has popped in. The loading card fades out and lifts 20dp,
     * and then either the browser opens directly or the result panel fades and slides in.
     * resultType is the level from checkSafeBrowsing.
     */
    private void showResultPanel(final int resultType) {

        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(resultCard, "alpha", 1, 0f);
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(resultCard, "translationY", 0, -
                DimensionUtils.dpToPx(20));
        animatorSet.playTogether(animator1, animator3);
        animatorSet.setDuration(140);
        // The 400 ms delay keeps the verdict icon on screen before the card leaves; with the 140
        // ms run, the card is gone about 540 ms after this call.
        animatorSet.setStartDelay(400);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.start();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // Only a safe verdict can skip the panel, and only when the auto-open setting is
                // on. The setting defaults to false, so by default every verdict shows the panel.
                if (resultType == safeCode && MMKVStorage.getSingleProcess(CaptureActivity.this,
                        "Optimizer_QRCodeSetting").getBoolean
                        ("PREF_KEY_NAME_IS_WEB_OPEN_AUTO", false)) {
                    openInBrowser(resultContentText.getText().toString());
                    // Returns to live scanning right away, because the browser now covers the
                    // screen and no panel will be shown.
                    setScanningMode(true);
                } else {
                    ObjectAnimator boomChargePanelAlpha = ObjectAnimator.ofFloat(resultPanel,
                            "alpha", 0f, 1);
                    boomChargePanelAlpha.setDuration(240);
                    boomChargePanelAlpha.start();
                    ObjectAnimator boomChargePanelTranslationY = ObjectAnimator.ofFloat
                            (resultPanel, "translationY", DimensionUtils.dpToPx(20), 0);
                    boomChargePanelTranslationY.setDuration(240);
                    boomChargePanelTranslationY.start();
                    // setResultVisible(true) left the panel INVISIBLE, so it must be made visible
                    // here for the fade from alpha 0 to show.
                    resultPanel.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Fallback display for parsed types other than text, product and URI. It shows the error
     * layout and offers two choices: go back, or share the content as a QR image. It hides the
     * scanning controls itself instead of calling setScanningMode(false), so errorPanel stays
     * hidden here.
     */
    private void showFailedState(final String content) {

        errorLayout.setVisibility(View.VISIBLE);

        viewfinderView.setVisibility(View.GONE);
        scanLineAnimation.setVisibility(View.GONE);
        tipText.setVisibility(View.GONE);
        zoomOutLayout.setVisibility(View.GONE);
        zoomInLayout.setVisibility(View.GONE);
        zoomSeekBar.setVisibility(View.GONE);
        flashButton.setVisibility(View.GONE);
        albumButton.setVisibility(View.GONE);

        // The listeners are set again on each failure, so the share button captures the current
        // content.
        AppCompatImageView backImageView = findViewById(R.id.bx0);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setScanningMode(true);
            }
        });

        RobotoMediumButton shareButton = findViewById(R.id.bwy);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareQrImage(content);
                setScanningMode(true);
            }
        });
    }

    /**
     * Switches between live scanning and a result display. true restores the camera overlay and
     * hides both result containers. It also clears the ad and the URL animation and forgets
     * lastResult, so back then leaves the screen. false hides the overlay and shows errorPanel,
     * which holds the result views, and leaves lastResult set.
     */
    private void setScanningMode(final boolean restartScanning) {
        if (restartScanning) {
            if (captureHandler != null) {
                // The message is sent only while a handler exists; when onResume calls this after
                // nulling the field, nothing is sent.
                captureHandler.sendEmptyMessageDelayed(R.id.btj, 0);
            }
            viewfinderView.setVisibility(View.VISIBLE);
            scanLineAnimation.setVisibility(View.VISIBLE);
            tipText.setVisibility(View.VISIBLE);
            zoomOutLayout.setVisibility(View.VISIBLE);
            zoomInLayout.setVisibility(View.VISIBLE);
            zoomSeekBar.setVisibility(View.VISIBLE);
            flashButton.setVisibility(View.VISIBLE);
            albumButton.setVisibility(View.VISIBLE);
            errorPanel.setVisibility(View.GONE);
            errorLayout.setVisibility(View.GONE);
            // Both branches empty the ad container, so an ad loaded for one text result never
            // carries over to the next display.
            adContainer.removeAllViews();
            urlScanView.stopAnimation();
            lastResult = null;

        } else {
            viewfinderView.setVisibility(View.GONE);
            scanLineAnimation.setVisibility(View.GONE);
            tipText.setVisibility(View.GONE);
            zoomOutLayout.setVisibility(View.GONE);
            zoomInLayout.setVisibility(View.GONE);
            zoomSeekBar.setVisibility(View.GONE);
            flashButton.setVisibility(View.GONE);
            albumButton.setVisibility(View.GONE);
            errorPanel.setVisibility(View.VISIBLE);
            adContainer.removeAllViews();
        }
    }

    /**
     * Shown when the URL verdict cannot be fetched: either the device is offline (after a 500 ms
     * wait) or the lookup returned a non-200 reply. It swaps the scan animation for the unknown
     * icon and status text and scales the icon from 0 to 1 over 500 ms. It leaves the loading card
     * up and does not call showResultPanel, so the result panel stays hidden.
     */
    private void showNotFoundIcon() {
        urlScanView.setVisibility(View.INVISIBLE);
        statusText.setText(R.string.ach);
        statusText.setTextColor(unknownColor);
        final VectorDrawableCompat drawable = VectorDrawableCompat.create(getResources(),
                R.drawable.akt, null);
        resultIcon.setImageDrawable(drawable);

        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float cVal = (Float) animation.getAnimatedValue();
                resultIcon.setScaleX(cVal);
                resultIcon.setScaleY(cVal);
            }
        });
        animator.setDuration(500);
        animator.setInterpolator(new LinearInterpolator());
        // Scale is zeroed before the view becomes visible, so the icon does not flash at full size
        // before the first animation frame.
        resultIcon.setScaleX(0);
        resultIcon.setScaleY(0);
        resultIcon.setVisibility(View.VISIBLE);
        animator.start();
    }

    /**
     * show Url Result
     */
    private void showUrlResult() {
        // Shows the loading card, with the panel held invisible, while the URL is checked.
        // showScanResultType or showNotFoundIcon finishes the display.
        setResultVisible(true);

        // A previous URL result's showResultPanel left the card at alpha 0 and lifted 20dp, so
        // both values are restored before reuse.
        resultCard.setTranslationY(0);
        resultCard.setAlpha(1);

        // set status icon
        final VectorDrawableCompat statusDrawable = VectorDrawableCompat.create(getResources(),
                R.drawable.akr, null);
        statusIcon.setImageDrawable(statusDrawable);
        descriptionText.setText(R.string.ats);

        // animation
        urlScanView.setVisibility(View.VISIBLE);
        urlScanView.startAnimation();
        statusText.setTextColor(safeColor);
        statusText.setText(R.string.asm);

        resultIcon.setVisibility(View.GONE);

        // Online, the check runs on a background thread and reports back through captureHandler.
        // Offline, no request is made, and the unknown state appears after 500 ms, posted on
        // urlScanView so it runs on the UI thread.
        if (NetworkUtils.isNetworkAvailable(CaptureActivity.this)) {
            checkSafeBrowsing(resultContentText.getText().toString());
        } else {
            urlScanView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    urlScanView.stopAnimation();
                    showNotFoundIcon();
                }
            }, 500);
        }

        setScanningMode(false);
    }

    /**
     * Decodes a picked gallery image off the main thread. Any result goes into the same
     * handleResult path as a camera scan.
     */
    private void decodeImageFromIntent(final Intent data) {
        // Created on the calling thread, which is the UI thread when this is called from
        // onActivityResult, so handleMessage touches views on that thread.
        Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // A null obj means the image did not decode into a result. Only a short toast
                // appears, and the scanning state is left as it was.
                if (msg.obj == null) {
                    Toast.makeText(CaptureActivity.this, R.string.api, Toast
                            .LENGTH_SHORT).show();
                } else {
                    Result result = (Result) msg.obj;
                    handleResult(result);
                }
                return true;
            }
        });

        // Loading and decoding run on the shared background executor. Only the Result inside the
        // message crosses back to the handler.
        AppExecutors.getInstance().getBackgroundExecutor().execute(new Runnable() {
            @Override
            public void run() {

                Result result = QrCodeUtils.decodeImageFile(
                        ImageUriLoader.loadImage(CaptureActivity.this, data.getData()));

                Message msg = new Message();
                msg.obj = result;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Encodes the given text as a new QR bitmap, saves it as a JPEG in the app's external pictures
     * folder and opens a share chooser for it. The file name is fixed, so each share overwrites
     * the previous image.
     */
    private void shareQrImage(String fullContent) {

        Bitmap qrImage = QrCodeUtils.createQrBitmap(fullContent);
        File path = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File file = new File(path + File.separator + "QRCode.jpg");
        // The old file is deleted before writing. If writing fails, the stack trace is printed and
        // nothing is shared.
        if (file.exists()) {
            file.delete();
        }
        try {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
            qrImage.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);

        intent.setType("application/octet-stream");
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.and));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{
                ConfigHelper.getConfigString("Application", "Modules", "FeedBackURL")});

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri fileUri = FileProvider.getUriForFile(this,
                    "com.drabevik.max.cleaner.booster.fileProvider", file);
            intent.putExtra(Intent.EXTRA_STREAM, fileUri);
        } else {
            // 传递一个Uri路径到附加（将要发送的文件）
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        }

        startActivity(Intent.createChooser(intent, ""));
    }

    /**
     * 显示扫描结果的状态
     *
     * @param resultCode resultlevel
     */
    private void showScanResultType(int resultCode) {
        // Shows the verdict for a URL result once checkSafeBrowsing has a level. It stops the scan
        // animation and sets the icon, colors, texts and action button for that level. It then
        // pops the icon in over 240 ms and calls showResultPanel with the same level. For example,
        // level 2 picks the harmful branch: the main button returns to scanning, and the copy text
        // becomes the link that still opens the page.
        urlScanView.stopAnimation();
        urlScanView.setVisibility(View.INVISIBLE);

        VectorDrawableCompat drawable;

        if (resultCode == safeCode) {
            AutopilotLogger.logTopicEvent("topic-6y9tz1h53",
                    "qr_result_safe_viewed");

            AnalyticsLogger.logEvent("Scanner_Result_Viewed", new
                    String[]{"result", "safety"});
            drawable = VectorDrawableCompat.create(getResources(), R.drawable.aks, null);
            resultTitle.setText(R.string.ass);
            resultTitle.setTextColor(safeColor);
            statusText.setText(R.string.ass);
            statusText.setTextColor(safeColor);
            actionButton.setText(R.string.atq);
            actionButton.setBackgroundResource(R.drawable.afs);
            // This listener replaces the one set in handleResult, so a safe result's button opens
            // the browser without logging the visit-button event.
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsLogger.logEvent("Scanner_Used", new String[]{"result", "safety"});
                    openInBrowser(resultContentText.getText().toString());
                }
            });
            copyText.setText(R.string.am8);
        } else if (resultCode == harmfulCode) {
            AnalyticsLogger.logEvent("Scanner_Result_Viewed", new
                    String[]{"result", "harmful"});
            drawable = VectorDrawableCompat.create(getResources(), R.drawable.akq, null);
            resultTitle.setText(R.string.atr);
            resultTitle.setTextColor(harmfulColor);
            statusText.setText(R.string.amc);
            statusText.setTextColor(harmfulColor);
            actionButton.setText(R.string.al3);
            actionButton.setBackgroundResource(R.drawable.ain);
            copyText.setText(R.string.ata);

            // For harmful links the roles swap. The main button returns to scanning, and copyText
            // opens the page, replacing the copy-to-clipboard listener from handleResult.
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setScanningMode(true);
                }
            });
            copyText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openInBrowser(resultContentText.getText().toString());
                    AutopilotLogger.logTopicEvent("topic-6y9tz1h53",
                            "visit_button_clicked");
                    AnalyticsLogger.logEvent("Scanner_Used", new String[]{"result", "harmful"});
                }
            });
        } else {
            // Any level other than 1 or 2 lands here, including the 3 kept when the reply body
            // cannot be parsed.
            AnalyticsLogger.logEvent("Scanner_Result_Viewed", new
                    String[]{"result", "unknown"});
            drawable = VectorDrawableCompat.create(getResources(), R.drawable.akt, null);
            resultTitle.setText(R.string.amb);
            resultTitle.setTextColor(unknownColor);
            statusText.setText(R.string.atp);
            statusText.setTextColor(unknownColor);
            actionButton.setText(R.string.atq);
            actionButton.setBackgroundResource(R.drawable.ahj);
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsLogger.logEvent("Scanner_Used", new String[]{"result", "unknown"});

                    openInBrowser(resultContentText.getText().toString());
                }
            });
            copyText.setText(R.string.am8);
        }
        // The same drawable goes to both the panel's type icon and the large verdict icon.
        resultTypeIcon.setImageDrawable(drawable);
        resultIcon.setImageDrawable(drawable);

        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float cVal = (Float) animation.getAnimatedValue();
                resultIcon.setScaleX(cVal);
                resultIcon.setScaleY(cVal);
            }
        });
        animator.setDuration(240);
        animator.setInterpolator(new LinearInterpolator());
        // The panel step waits for the icon animation to end. The order is icon pop-in, then card
        // fade-out, then panel fade-in.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                showResultPanel(resultCode);
            }
        });
        resultIcon.setScaleX(0);
        resultIcon.setScaleY(0);
        resultIcon.setVisibility(View.VISIBLE);
        animator.start();
    }

    /**
     * Opens the camera on the given surface and starts the preview, then creates the capture
     * handler if none exists. It returns early when the camera is already open, which covers a
     * surface callback that arrives after onResume has already opened it.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        if (cameraManager.isOpen()) {
            Log.w(TAG, "initCamera() while already open -- late SurfaceView callback?");
            return;
        }
        try {
            cameraManager.openDriver(surfaceHolder);
            cameraManager.startPreview();

            if (captureHandler == null) {
                captureHandler = new CaptureHandler(this, cameraManager);
            }
        } catch (IOException ioe) {
            Log.w(TAG, ioe);
        } catch (RuntimeException e) {
            Log.w(TAG, "Unexpected error initializing camera", e);
        }
    }

    /**
     * Single entry point for a decoded result, from the camera or from an image. It records
     * lastResult, vibrates for 200 ms, parses the result with ZXing's ResultParser and shows its
     * display text. It copies the text when the copy setting is on, which is the default. It then
     * sets default listeners and picks the display by parsed type: TEXT, PRODUCT, URI, or the
     * failure screen for every other type.
     */
    private void handleResult(Result result) {

        lastResult = result;

        AutopilotLogger.logTopicEvent("topic-6y9tz1h53", "qr_result_viewed");

        Vibrator vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
        vibrator.vibrate(200);
        ParsedResult parsedResult = ResultParser.parseResult(result);
        // Carriage returns are removed, so a Windows line ending such as "a\r\nb" shows as "a\nb".
        // This cleaned text is what gets copied, shared and opened.
        final String text = parsedResult.getDisplayResult().replace("\r", "");

        final ParsedResultType type = parsedResult.getType();

        resultContentText.setText(text);

        boolean isCopyToClipboard = MMKVStorage.getSingleProcess(this,
                "Optimizer_QRCodeSetting").getBoolean
                ("PREF_KEY_NAME_IS_COPY_AUTO", true);
        if (isCopyToClipboard) {
            QrCodeUtils.copyToClipboard(CaptureActivity.this, text);
        }

        // These listeners are defaults for text and product results. showScanResultType replaces
        // the action listener for URI results, and for harmful URIs the copy listener too.
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openInBrowser(text);
                AutopilotLogger.logTopicEvent("topic-6y9tz1h53", "visit_button_clicked");

                if (type == ParsedResultType.TEXT) {
                    AnalyticsLogger.logEvent("Scanner_Used", new String[]{"result", "test"});
                } else if (type == ParsedResultType.PRODUCT) {
                    AnalyticsLogger.logEvent("Scanner_Used", new String[]{"result", "barcode"});
                }
            }
        });

        // Copying shows a confirmation toast and then returns to scanning right away.
        copyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                QrCodeUtils.copyToClipboard(CaptureActivity.this, text);
                Toast.makeText(CaptureActivity.this, R.string.am9, Toast
                        .LENGTH_SHORT).show();
                setScanningMode(true);
            }
        });
        if (type == ParsedResultType.TEXT) {

            showTextResult();
            AutopilotLogger.logTopicEvent("topic-6y9tz1h53", "textarea_viewed");
            AnalyticsLogger.logEvent("Scanner_Result_Viewed", new
                    String[]{"result", "text"});
        } else if (type == ParsedResultType.PRODUCT) {

            showBarcodeResult();
            AutopilotLogger.logTopicEvent("topic-6y9tz1h53", "bar_result_viewed");
            AnalyticsLogger.logEvent("Scanner_Result_Viewed", new
                    String[]{"result", "barcode"});
        } else if (type == ParsedResultType.URI) {

            // URI results log no viewed event here; showScanResultType logs one per verdict.
            showUrlResult();
        } else {

            // The failure screen receives the display text so its share button can encode it as a
            // QR image.
            showFailedState(text);
            AutopilotLogger.logTopicEvent("topic-6y9tz1h53", "qr_result_unknownsize_viewed");
            AnalyticsLogger.logEvent("Scanner_Result_Viewed", new
                    String[]{"result", "unknown_size"});
        }
    }

    /**
     * Looks up the site's status on a background executor and posts the outcome through
     * captureHandler. A 200 reply yields a level for showScanResultType; any other response code
     * leads to showNotFoundIcon.
     */
    private void checkSafeBrowsing(final String url) {
        AppExecutors.getInstance().getBackgroundExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String requestUrl;
                try {
                    // The URL is percent-encoded so characters such as '&' or '?' stay inside the
                    // site parameter; for example "a.com/?x=1&y=2" becomes
                    // "a.com%2F%3Fx%3D1%26y%3D2". Java guarantees the UTF-8 charset, so the
                    // raw-URL branch exists only because the checked exception must be caught.
                    requestUrl = "https://transparencyreport.google.com/transparencyreport/api/v3/safebrowsing/status?site="
                            + URLEncoder.encode(url, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    requestUrl = "https://transparencyreport.google.com/transparencyreport/api/v3/safebrowsing/status?site="
                            + url;
                }
                HttpRequest httpRequest = new HttpRequest(requestUrl);
                httpRequest.connect();
                // A reply is parsed only when the request counts as succeeded and its code is 200.
                // Any other response code shows the unknown state.
                if (httpRequest.isSucceeded() && httpRequest.getResponseCode() == 200) {
                    try {
                        // The body is split on commas, and the second field is taken as the site's
                        // level. A missing or non-numeric field keeps 3, which is unknownCode. Any
                        // exception while parsing is only logged, and no result is shown then.
                        String[] response = httpRequest.getBodyString().split(",");
                        int levelOne = 3;
                        if (response.length > 1 && StorageInfo.isNumeric(response[1])) {
                            levelOne = Integer.parseInt(response[1]);
                        }
                        final int finalLevelOne = levelOne;
                        // Copied to a local so the null check and the post use the same handler,
                        // even if onPause clears the field in between. When it is null, the
                        // verdict is dropped.
                        final CaptureHandler handler = captureHandler;
                        if (handler != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    showScanResultType(finalLevelOne);
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (httpRequest.getResponseCode() != 200) {
                    final CaptureHandler handler = captureHandler;
                    if (handler != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                showNotFoundIcon();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * true prepares the URL layout: the loading card is visible and the panel is INVISIBLE, so it
     * keeps its space until showResultPanel fades it in. false shows the panel at once, hides the
     * card, and restores the default action button background that a harmful or unknown verdict
     * may have changed.
     */
    private void setResultVisible(boolean isCheckUrl) {
        if (isCheckUrl) {
            resultPanel.setVisibility(View.INVISIBLE);
            loadingLayout.setVisibility(View.VISIBLE);
            resultCard.setVisibility(View.VISIBLE);

        } else {
            resultPanel.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
            resultCard.setVisibility(View.GONE);
            actionButton.setBackgroundResource(R.drawable.afs);
        }
    }

    /**
     * Product barcodes show the panel immediately with the barcode icon and texts. The button
     * keeps the browser listener set in handleResult.
     */
    private void showBarcodeResult() {
        setResultVisible(false);
        final VectorDrawableCompat barcodeDrawable = VectorDrawableCompat.create(getResources(),
                R.drawable.ajq, null);
        statusIcon.setImageDrawable(barcodeDrawable);
        descriptionText.setText(R.string.al4);
        actionButton.setText(R.string.aqw);
        copyText.setText(R.string.am8);

        setScanningMode(false);
    }

    /**
     * Text results show the panel immediately and request an ad into adContainer.
     */
    private void showTextResult() {

        setResultVisible(false);
        final VectorDrawableCompat textDrawable = VectorDrawableCompat.create(getResources(),
                R.drawable.ako, null);
        statusIcon.setImageDrawable(textDrawable);
        descriptionText.setText(R.string.ate);
        actionButton.setText(R.string.asn);
        copyText.setText(R.string.am8);

        setScanningMode(false);

        loadExpressAd();

        // Replaces the close listener from initViews, so closing a text result also releases the
        // ad view.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setScanningMode(true);
                if (expressAdView != null) {
                    expressAdView.release();
                }
            }
        });
    }

    /**
     * Reports the ad opportunity, replaces any previous ad view with a new one and starts loading
     * it. The view is added to adContainer only when onAdLoaded fires, so a failed load adds
     * nothing.
     */
    private void loadExpressAd() {
        ExpressAdManagerWrapper.reportFrontChance("QRCodeExpress");
        ExpressAdManagerWrapper.reportExpressChance("QRCodeExpress");
        // The previous view is released before the field is overwritten, so the activity holds at
        // most one ad view.
        if (expressAdView != null) {
            expressAdView.release();
        }
        expressAdView = new NativeBannerExpressAdView(this, "QRCodeExpress", false);
        expressAdView.setAdEventListener(new AdView.AdEventListener() {
            @Override
            public void onAdFailed(AdView adView, AdError2 adError) {
            }

            @Override
            public void onAdLoaded(AdView adView, float revenue) {
                // Clearing first keeps the container to a single child if the load event fires
                // more than once.
                adContainer.removeAllViews();
                adContainer.addView(expressAdView);
            }
        });
        expressAdView.setAutoSwitchAd(0);
        expressAdView.setBackgroundResource(R.drawable.b7);
        expressAdView.setExpressAdViewListener(new NativeBannerExpressAdView.ExpressAdViewListener() {
            @Override
            public void onAdShown() {
                AutopilotLogger.logTopicEvent("topic-6y9tz1h53",
                        "moreroom_ads_viewed");
                AnalyticsLogger.logEvent("MoreRoom_Ad_Viewed",
                        new String[]{"Entrance", "Scanner"});

            }

            @Override
            public void onAdClicked() {
                AnalyticsLogger.logEvent("MoreRoom_Ad_Viewed",
                        new String[]{"Entrance", "MoreRoom_Ad_Clicked"});
            }
        });
        expressAdView.reload();

    }

    /**
     * Request code 110 is the gallery pick, started either by the album button or after storage
     * permission is granted. data is null when the pick is cancelled, and then nothing happens.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 110 && data != null) {
            decodeImageFromIntent(data);
        }
    }

    /**
     * Back from a result returns to scanning and frees the ad. Back while scanning opens the main
     * screen, reusing its existing instance, and closes this one.
     */
    @Override
    public void onBackPressed() {
        if (lastResult != null) {
            setScanningMode(true);
            if (expressAdView != null) {
                expressAdView.release();
            }
        } else {
            Intent intent = new Intent(CaptureActivity.this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Sets up the layout, toolbar and view listeners. The camera is not touched here, because
     * onResume creates the camera manager and opens it.
     */
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.rv);

        MMKVStorage scanStorage = MMKVStorage.getSingleProcess(this, "optimizer_qr_code_scan");
        // Records that the scanner has been entered; the write happens only the first time.
        if (!scanStorage.getBoolean("PREF_KEY_NAME_HAVE_ENTER", false)) {
            scanStorage.putBoolean("PREF_KEY_NAME_HAVE_ENTER", true);
        }

        hasSurface = false;

        Toolbar toolbar = findViewById(R.id.toolbar);
        VectorDrawableCompat drawable = VectorDrawableCompat.create(getResources(),
                R.drawable.ix, null);
        // The navigation icon is tinted white with SRC_ATOP, which keeps its shape and replaces
        // its color.
        drawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(drawable);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(CaptureActivity.this, MainActivity
                        .class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                finish();
            }
        });

        initViews();

        // A non-null string-array extra under this key marks a launch from a shortcut, which is
        // logged as such.
        if (getIntent() != null && getIntent().getStringArrayExtra
                ("EXTRA_KEY_FUNCTION_NAME_JUMP_TO") != null) {
            AnalyticsLogger.logEvent("Scanner_Entrance_Clicked",
                    new String[]{"entrance", "shortcut"});
        }
    }

    /**
     * Releases the URL scan animator and any ad view; camera teardown already happened in onPause.
     */
    @Override
    protected void onDestroy() {
        urlScanView.releaseAnimator();
        if (expressAdView != null) {
            expressAdView.release();
        }

        super.onDestroy();
    }

    /**
     * Tears down scanning in reverse order of setup. The handler stops first so no more decode
     * messages are sent; then the preview stops and the camera closes. The keep-screen-on flag set
     * in onResume is cleared.
     */
    @Override
    protected void onPause() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (captureHandler != null) {
            // Nulling the field also makes any decode thread still running drop its result.
            captureHandler.quitSynchronously();
            captureHandler = null;
        }

        cameraManager.stopPreview();
        cameraManager.closeDriver();

        // When no surface exists, onResume registered this activity as a surface callback, so it
        // is unregistered here to avoid a surfaceCreated call arriving while paused.
        if (!hasSurface) {
            SurfaceView surfaceView = findViewById(R.id.apf);
            SurfaceHolder surfaceHolder = surfaceView.getHolder();
            surfaceHolder.removeCallback(this);
        }
        super.onPause();
    }

    /**
     * Handles the two permission requests made here: 111 for the camera, from surfaceCreated, and
     * 112 for storage, from the album button. An empty grantResults array, which the platform
     * returns when a request is interrupted, counts as denied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[]
            grantResults) {
        switch (requestCode) {
            case 111: {

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    QrCodeUtils.onCameraPermissionGranted(this);
                } else {
                    // Without the camera the screen cannot scan, so the activity closes.
                    finish();
                }
            }
            return;
            // Granted storage permission goes straight on to the gallery picker the user asked
            // for, using request 110 like the album button.
            case 112: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                    startActivityForResult(intent, 110);
                } else {
                    Toast.makeText(this, R.string.apd, Toast.LENGTH_SHORT).show();
                }
            }
            return;
            default:
        }
    }

    /**
     * Restarts scanning each time the screen returns. It keeps the screen on, builds a fresh
     * camera manager and binds the overlay layout to the viewfinder frame. It then resets to
     * scanning mode and opens the camera now, or when the surface appears.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        cameraManager = new CameraManager2(this);

        viewfinderView = findViewById(R.id.bxf);
        // The listener receives the scan frame in pixels and places every overlay control relative
        // to it. For a frame with left 100, top 300, right 620 and bottom 820, the scan line
        // becomes 520 by 520 at (100, 300), and the tip text is 520 wide and starts 26dp below
        // 820.
        viewfinderView.setFrameProvider(cameraManager, new ViewfinderView.FrameListener() {
            @Override
            public void onFrameUpdated(final int left, final int top, final int right, final int bottom) {

                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) scanLineAnimation
                        .getLayoutParams();
                lp.width = right - left;
                lp.height = bottom - top;
                lp.setMargins(left, top, 0, 0);
                scanLineAnimation.setLayoutParams(lp);
                scanLineAnimation.playAnimation();

                RelativeLayout.LayoutParams tipLayoutParams = (RelativeLayout.LayoutParams) tipText
                        .getLayoutParams();
                tipLayoutParams.width = right - left;
                tipLayoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                tipLayoutParams.setMargins(left, bottom + DimensionUtils.dpToPx(26), 0, 0);
                tipText.setLayoutParams(tipLayoutParams);

                RelativeLayout.LayoutParams seekParams = (RelativeLayout.LayoutParams) zoomSeekBar.getLayoutParams();
                seekParams.width = right - left;
                seekParams.height = DimensionUtils.dpToPx(30);
                seekParams.setMargins(left, bottom + DimensionUtils.dpToPx(85), 0, 0);
                zoomSeekBar.setLayoutParams(seekParams);

                // The zoom buttons' top is bottom + 85dp + 15dp (half the 30dp bar) − 18dp, which
                // is bottom + 82dp. At a density of 2 with bottom 820, that is 984 px.
                int zoomTop = bottom + DimensionUtils.dpToPx(85) + seekParams.height / 2 - DimensionUtils.dpToPx(18);

                RelativeLayout.LayoutParams zoomOutParams = (RelativeLayout.LayoutParams) zoomOutLayout
                        .getLayoutParams();
                // Zoom out sits just outside the frame's left edge, offset by its own width, and
                // zoom in starts at the right edge, so the bar spans the frame between them.
                zoomOutParams.setMargins(left - zoomOutParams.width, zoomTop, 0, 0);
                zoomOutLayout.setLayoutParams(zoomOutParams);

                RelativeLayout.LayoutParams zoomInParams = (RelativeLayout.LayoutParams) zoomInLayout
                        .getLayoutParams();
                zoomInParams.setMargins(right, zoomTop, 0, 0);
                zoomInLayout.setLayoutParams(zoomInParams);

                RelativeLayout.LayoutParams flashParams = (RelativeLayout.LayoutParams) flashButton
                        .getLayoutParams();
                // The flash and album buttons share the row at bottom + 128dp, inset 20dp from the
                // frame's left and right edges.
                flashParams.setMargins(left + DimensionUtils.dpToPx(20), bottom + DimensionUtils.dpToPx(128), 0, 0);
                flashButton.setLayoutParams(flashParams);

                RelativeLayout.LayoutParams albumParams = (RelativeLayout.LayoutParams) albumButton
                        .getLayoutParams();
                albumParams.setMargins(right - DimensionUtils.dpToPx(20) - albumParams.width, bottom + DimensionUtils.dpToPx(128), 0, 0);
                albumButton.setLayoutParams(albumParams);
            }
        });

        // Clearing captureHandler first means the setScanningMode(true) call below sends no
        // message. The handler is created fresh in initCamera.
        captureHandler = null;
        // Clearing lastResult makes back leave the screen until a new result arrives.
        lastResult = null;

        setScanningMode(true);

        SurfaceView surfaceView = findViewById(R.id.apf);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (hasSurface) {
            // The activity was paused but not stopped, so the surface still exists. Therefore
            // surfaceCreated() won't be called, so init the camera here.
            // open the camera
            initCamera(surfaceHolder);
        } else {
            // Install the callback and wait for surfaceCreated() to init the camera.
            surfaceHolder.addCallback(this);
        }
        // Check Network
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.acg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Decodes one preview frame on a new thread. The luminance plane is rotated 90 degrees
     * clockwise into a new array and passed to the camera manager with width and height swapped.
     * The frame is then read with a ZXing MultiFormatReader limited to product, industrial, QR and
     * Data Matrix formats. A hit is posted to handleResult and followed by one message code; a
     * miss sends a different code.
     */
    public void decodePreview(final byte[] bytes, final int width, final int height) {
        (new Thread(new Runnable() {
            public void run() {
                // z 表示应该是原来横向排列的
                Result rawResult;
                // Only the first width × height bytes are read, so bytes must hold at least that
                // many. The rest of the new array stays zero.
                byte[] last = new byte[bytes.length];
                // Rotation example with width 4 and height 3: source pixel (x 0, y 0) goes to
                // index 0 × 3 + 3 − 0 − 1 = 2, which is row 0, column 2 of the rotated 3-wide
                // image, its top-right corner. Source (3, 2) goes to index 3 × 3 + 0 = 9, which is
                // row 3, column 0, the bottom-left corner.
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++)
                        last[x * height + height - y - 1] = bytes[x + y * width];
                }
                Result resultZ = null;
                MultiFormatReader multiFormatReader = new MultiFormatReader();

                // A new reader and hint map are built for every frame. The EnumSet merges the four
                // format groups without duplicates.
                Map<DecodeHintType, Collection<BarcodeFormat>> hints = new EnumMap
                        (DecodeHintType.class);
                Collection<BarcodeFormat> formats = EnumSet.noneOf(BarcodeFormat.class);
                formats.addAll(BarcodeFormats.PRODUCT_FORMATS);
                formats.addAll(BarcodeFormats.INDUSTRIAL_FORMATS);
                formats.addAll(BarcodeFormats.QR_CODE_FORMATS);
                formats.addAll(BarcodeFormats.DATA_MATRIX_FORMATS);
                hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
                multiFormatReader.setHints(hints);
                LuminanceSource source = cameraManager.buildLuminanceSource(last, height, width);
                if (source != null) {
                    BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
                    try {
                        // NotFoundException only means no code was found in this frame, and
                        // resultZ stays null. reset clears the reader's state in either case.
                        rawResult = multiFormatReader.decodeWithState(bitmap);

                        resultZ = rawResult;
                    } catch (NotFoundException ignored) {

                    } finally {
                        multiFormatReader.reset();
                    }
                }

                // The handler is read once, so a concurrent onPause cannot null it between the
                // check and the sends. With no handler, the frame's outcome is discarded.
                final CaptureHandler handler = captureHandler;
                if (handler != null) {
                    if (resultZ != null) {
                        final Result finalResult = resultZ;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                handleResult(finalResult);
                            }
                        });
                        // handleResult is posted before this message is sent, so it is queued
                        // ahead of the message on the same handler.
                        Message message = Message.obtain(handler, R.id.bkp);
                        message.sendToTarget();
                    } else {
                        Message message = Message.obtain(handler, R.id.bko);

                        message.sendToTarget();
                    }
                }

            }
        })).start();
    }

    /**
     * Looks up the views, loads the looping scan-line animation, reads the verdict colors, and
     * wires the zoom, flash, album, close and settings controls. Called once, from onCreate.
     */
    protected void initViews() {
        statusIcon = (AppCompatImageView) findViewById(R.id.btp);
        descriptionText = (TextView) findViewById(R.id.bto);

        resultTypeIcon = (AppCompatImageView) findViewById(R.id.bx6);
        resultTitle = (TextView) findViewById(R.id.bx5);
        resultIcon = (AppCompatImageView) findViewById(R.id.bx3);
        resultPanel = (LinearLayout) findViewById(R.id.btq);
        resultContentText = (TextView) findViewById(R.id.btl);
        actionButton = (RobotoMediumButton) findViewById(R.id.bli);
        copyText = (TextView) findViewById(R.id.bu5);
        errorPanel = (RelativeLayout) findViewById(R.id.btk);
        resultCard = (RelativeLayout) findViewById(R.id.bpr);
        loadingLayout = (RelativeLayout) findViewById(R.id.bx4);
        urlScanView = findViewById(R.id.bx2);
        // errorPanel starts hidden until setScanningMode(false) shows a result.
        errorPanel.setVisibility(View.GONE);
        statusText = findViewById(R.id.bx7);

        adContainer = findViewById(R.id.ad_container);
        closeButton = findViewById(R.id.si);

        zoomOutLayout = findViewById(R.id.bq6);
        zoomInLayout = findViewById(R.id.bre);
        tipText = findViewById(R.id.bku);
        zoomSeekBar = findViewById(R.id.seek_bar);
        flashButton = findViewById(R.id.bln);
        albumButton = findViewById(R.id.brb);

        errorLayout = findViewById(R.id.bwz);

        scanLineAnimation = findViewById(R.id.bu2);
        // The animation JSON and its images come from the assets folder, and loop(true) keeps it
        // repeating while the overlay is visible.
        scanLineAnimation.setImageAssetsFolder("lottie/images");
        scanLineAnimation.setAnimation("lottie/qr_code_scan.json");
        scanLineAnimation.loop(true);

        // Close returns to scanning. showTextResult later replaces this listener with one that
        // also releases the ad.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setScanningMode(true);
            }
        });

        safeColor = getResources().getColor(R.color.rz);
        unknownColor = getResources().getColor(R.color.s0);
        harmfulColor = getResources().getColor(R.color.s1);

        zoomSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                if (cameraManager != null) {
                    // Progress maps linearly to a zoom fraction from 0 to 1; with a max of 10,
                    // progress 3 sets 0.3. The null check covers calls made before the first
                    // onResume.
                    cameraManager.setZoom((float) progress * 1f / seekBar.getMax());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        zoomOutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The zoom buttons step the bar by one. The seek bar listener ignores fromUser, so
                // these programmatic changes also reach onProgressChanged and apply the zoom.
                int progress = zoomSeekBar.getProgress();
                if (progress > 0) {
                    zoomSeekBar.setProgress(progress - 1);
                }

            }
        });

        zoomInLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int progress = zoomSeekBar.getProgress();
                int max = zoomSeekBar.getMax();
                // At the maximum, the else branch sets the same value again.
                if (progress < max) {
                    zoomSeekBar.setProgress(progress + 1);
                } else {
                    zoomSeekBar.setProgress(max);
                }
            }
        });

        flashButton.setOnClickListener(new View.OnClickListener() {

            // The torch state is tracked only in this listener. It starts false when the listener
            // is made and counts only for the camera it was set on, since a reopened camera
            // starts with the torch off.
            boolean isFlashOpen = false;
            CameraManager2 flashCamera;

            @Override
            public void onClick(View v) {

                if (isFlashOpen && flashCamera == cameraManager) {
                    cameraManager.setTorch(false);
                    isFlashOpen = false;
                } else {
                    cameraManager.setTorch(true);
                    isFlashOpen = true;
                    flashCamera = cameraManager;
                }
            }
        });

        albumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Without read permission, the request goes out as 112 and the picker opens later
                // from onRequestPermissionsResult. With permission, the gallery opens at once
                // under request 110.
                if (ColorUtils2.checkSelfPermission(CaptureActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    PermissionCompat.requestPermissions(CaptureActivity.this, new String[]{Manifest.permission
                            .READ_EXTERNAL_STORAGE}, 112);
                } else {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                    startActivityForResult(intent, 110);
                }
            }
        });

        AppCompatImageView settingsButton = findViewById(R.id.bug);
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                startActivity(new Intent(CaptureActivity.this, QRCodeSettingActivity.class));
            }
        });
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    /**
     * On the first creation of the surface, opens the camera if camera permission is held. Without
     * it, permission is requested under 111 and the scanning overlay is hidden. hasSurface is set
     * in both cases, so a later onResume with the surface intact opens the camera directly.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {

        if (!hasSurface) {
            if (ColorUtils2.checkSelfPermission(this, Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                PermissionCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 111);
                viewfinderView.setVisibility(View.GONE);
                scanLineAnimation.setVisibility(View.GONE);
                tipText.setVisibility(View.GONE);
                zoomOutLayout.setVisibility(View.GONE);
                zoomInLayout.setVisibility(View.GONE);
                zoomSeekBar.setVisibility(View.GONE);
                flashButton.setVisibility(View.GONE);
                albumButton.setVisibility(View.GONE);

            } else {

                initCamera(holder);
            }
            hasSurface = true;
        }
    }

    /**
     * Clearing the flag makes the next onResume wait for surfaceCreated again, and lets onPause
     * remove the callback.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

}
