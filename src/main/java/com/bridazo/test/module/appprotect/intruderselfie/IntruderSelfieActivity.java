/*
 * Shows the photos kept by IntruderPhotoManager as a scrolling list of cards, and adds a native
 * ad, an optional interstitial and a camera-permission prompt around that list. onCreate builds
 * the toolbar, the list and the scroll-driven shadow, reports ad chances and starts ad loading,
 * then opens a guide dialog if camera permission is missing. onStart chooses between the list and
 * the empty state from IntruderPhotoManager and reloads the inner PhotoAdapter, which turns each
 * stored path into a card with an app name and a file time. Ad objects are kept in fields so
 * onDestroy can cancel or release them.
 */
package com.bridazo.test.module.appprotect.intruderselfie;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.tormerio.app.framework.HSApplication;
import com.drabevik.max.cleaner.booster.R;
import com.drabevik.max.cleaner.booster.PlacementError;
import com.drabevik.max.cleaner.booster.InterstitialAdManagerWrapper;
import com.drabevik.max.cleaner.booster.InterstitialAdWrapper;
import com.drabevik.max.cleaner.booster.NativeAdLoader;
import com.drabevik.max.cleaner.booster.AdManager;
import com.drabevik.max.cleaner.booster.NativeAd2;
import com.drabevik.max.cleaner.booster.ImageRequestFactory;
import com.drabevik.max.cleaner.booster.AdConfig2;
import com.drabevik.max.cleaner.booster.AppLockGuideDialog;
import com.drabevik.max.cleaner.booster.PermissionCompat;
import com.drabevik.max.cleaner.booster.AppNameResolver;
import com.drabevik.max.cleaner.booster.PermissionHintTipManager;
import com.drabevik.max.cleaner.booster.AnalyticsLogger;
import com.drabevik.max.cleaner.booster.AdHelper;
import com.drabevik.max.cleaner.booster.DimensionUtils;
import com.drabevik.max.cleaner.booster.PermissionUtils;
import com.drabevik.max.cleaner.booster.StatusBarUtils;
import com.drabevik.max.cleaner.booster.AdError3;
import com.drabevik.max.cleaner.booster.BaseDialog;
import com.bridazo.test.module.appprotect.AppLockProvider;
import com.bridazo.test.module.appprotect.HSAppLockActivityWithLock;
import com.bridazo.test.module.appprotect.settings.AppLockSettingActivity;
import com.bridazo.test.module.appprotect.view.SmartScrollView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class IntruderSelfieActivity extends HSAppLockActivityWithLock {

    private IntruderSelfieActivity.PhotoAdapter photoAdapter;
    private TextView emptyTitleView;
    private View emptySubtitleView;
    private View emptyIconView;
    private ListView photoList;
    /**
     * Non-null only while a native ad request is pending; loadNativeAd uses it as a guard against
     * a second request, and both load callbacks reset it so a later refresh can load again.
     */
    private NativeAdLoader nativeAdLoader;
    /**
     * The native ad currently on screen; it is released when a newer ad replaces it and in
     * onDestroy.
     */
    private NativeAd2 nativeAd;
    /**
     * Interstitial taken from InterstitialAdManagerWrapper in onCreate; it is shown at once and
     * released in onDestroy.
     */
    private InterstitialAdWrapper interstitialAd;
    private TextView hintText;
    /**
     * Stays null until onCreateOptionsMenu runs, which can happen after the first onStart, so
     * onStart checks it before use.
     */
    private MenuItem clearMenuItem;
    /**
     * Toolbar shadow whose alpha follows the scroll position; it starts fully transparent.
     */
    private View toolbarShadow;

    private void showNativeAd(NativeAd2 nativeAd) {
        // An ad can arrive after the user has left the screen, so nothing is attached to a
        // finishing activity.
        if (isFinishing()) {
            return;
        }

        // Expired or released ads are ignored, so only a usable ad takes the container.
        if (nativeAd == null || nativeAd.isExpired() || nativeAd.isReleased()) {
            return;
        }
        ViewGroup adViewContainer = (ViewGroup) findViewById(R.id.abo);

        // hint text need change position
        RelativeLayout.LayoutParams hintLayoutParam = (RelativeLayout.LayoutParams) hintText.getLayoutParams();
        // onCreate anchored the hint below R.id.abr; once an ad is shown the hint is re-anchored
        // below the ad container so the two don't overlap.
        hintLayoutParam.addRule(RelativeLayout.BELOW, R.id.abo);
        hintText.setLayoutParams(hintLayoutParam);

        // The listener holds the activity only weakly, so the ad helper cannot keep a destroyed
        // activity alive through it.
        AdHelper.showNativeAd(nativeAd, adViewContainer, new WeakActivityListener(this));
    }

    private void loadNativeAd() {
        // Only one request runs at a time; a call made while a load is pending does nothing.
        if (nativeAdLoader == null) {
            AdManager.activate("Intruder");
            nativeAdLoader = AdManager.createLoader("Intruder");
            nativeAdLoader.load(new NativeAdLoader.NativeAdLoadListener() {

                @Override
                public void onAdReceived(List<NativeAd2> ads) {
                    // Cleared before the list is checked, so both an empty result and a failure
                    // allow a new load later.
                    nativeAdLoader = null;
                    if (ads != null && !ads.isEmpty()) {
                        // The previous ad is released before the field is overwritten; otherwise
                        // it would no longer be reachable for release in onDestroy.
                        if (nativeAd != null) {
                            nativeAd.release();
                        }
                        // Only the first ad of the list is used.
                        nativeAd = ads.get(0);
                        showNativeAd(nativeAd);
                        AnalyticsLogger.logEvent("App_ManyInOne_Status",
                                new String[]{"Content", "AppLockIntruder", "Action", "Load", "Result", "Success"});
                    }
                }

                @Override
                public void onAdFailed(PlacementError placementError) {
                    nativeAdLoader = null;
                }
            });
        }
    }

    /**
     * Despite its name this attaches a listener and shows the interstitial at once; it does
     * nothing when onCreate found no interstitial to fetch.
     */
    private void loadInterstitialAd() {
        if (interstitialAd != null) {
            try {
                interstitialAd.setListener(new InterstitialAdWrapper.InterstitialAdListener() {

                    @Override
                    public void onAdDisplayed() {
                        AnalyticsLogger.logEvent("xy_intruder_fullad_view");
                    }

                    @Override
                    public void onAdDisplayFailed(AdError3 adError) {

                    }

                    @Override
                    public void onAdClicked() {

                    }

                    @Override
                    public void onAdClosed() {

                    }
                });
                // show() can throw RemoteException; the exception is printed and the screen
                // continues without the interstitial.
                interstitialAd.show();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void applyToolbarColor() {
        // From API 23 the status bar is made transparent and the toolbar extends beneath it.
        if (Build.VERSION.SDK_INT >= 23) {
            StatusBarUtils.setTransparent(this);
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
            // The status bar height is added to the toolbar height and used again as top padding,
            // so the toolbar contents keep their size and sit below the status bar.
            layoutParams.height += StatusBarUtils.getStatusBarHeight(this);
            toolbar.setLayoutParams(layoutParams);
            toolbar.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);

            View shadow = findViewById(R.id.bb9);
            ViewGroup.LayoutParams params = shadow.getLayoutParams();
            // The shadow grows by the same amount so it still matches the taller toolbar.
            params.height += StatusBarUtils.getStatusBarHeight(this);
            shadow.setLayoutParams(params);
        } else {
            super.applyToolbarColor();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.bz);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.uy);
        }
        toolbar.setNavigationIcon(VectorDrawableCompat.create(getResources(), R.drawable.a19, null));

        toolbarShadow = findViewById(R.id.bb9);
        assert toolbarShadow != null;
        // The shadow starts invisible and only shows once the scroll listener below moves past its
        // threshold.
        toolbarShadow.setAlpha(0f);

        emptyTitleView = (TextView) findViewById(R.id.ajp);
        emptyIconView = findViewById(R.id.ajn);
        emptySubtitleView = findViewById(R.id.ajo);

        hintText = (TextView) findViewById(R.id.abj);
        hintText.setText(getString(R.string.ud));
        RelativeLayout.LayoutParams hintLayoutParam = (RelativeLayout.LayoutParams) hintText.getLayoutParams();
        // The initial anchor for the hint; showNativeAd replaces it with the ad container when an
        // ad arrives.
        hintLayoutParam.addRule(RelativeLayout.BELOW, R.id.abr);
        hintText.setLayoutParams(hintLayoutParam);

        photoList = (ListView) findViewById(R.id.ao5);
        // The list sits inside SmartScrollView, which handles scrolling; the list is kept
        // unfocusable.
        photoList.setFocusable(false);
        SmartScrollView smartScrollView = (SmartScrollView) findViewById(R.id.azs);
        smartScrollView.setOnScrollChangedListener(new SmartScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // fade the toolbar shadow in while scrolling from 262 to 362
                if (t < 262) {
                    toolbarShadow.setAlpha(0f);
                } else if (t >= 262 && t <= 362) {
                    // Alpha rises linearly over the 100-pixel band; for example t = 312 gives (312
                    // - 262) / 100 = 0.5.
                    toolbarShadow.setAlpha((t - 262f) * 1 / 100);
                } else {
                    toolbarShadow.setAlpha(1f);
                }
            }
        });
        photoAdapter = new PhotoAdapter();
        photoList.setAdapter(photoAdapter);

        // The extra defaults to true, so callers must pass false explicitly to skip the
        // interstitial path.
        if (getIntent().getBooleanExtra("INTENT_EXTRA_NEED_INTERSTITIAL_AD", true)) {
            // The front chance is reported even for ad-free users; the interstitial chance, the
            // fetch and the native ad below all need the user not to be ad-free.
            InterstitialAdManagerWrapper.reportFrontChance("intruder");
        }
        AdManager.recordAdChance("Intruder");
        if (!AdConfig2.getInstance().isAdFree()) {
            if (getIntent().getBooleanExtra("INTENT_EXTRA_NEED_INTERSTITIAL_AD", true)) {
                InterstitialAdManagerWrapper.reportInterstitialChance("intruder");
                List<InterstitialAdWrapper> interstitialAds = InterstitialAdManagerWrapper.fetchOne("intruder");
                // fetchOne may return null or an empty list, in which case no interstitial is
                // shown.
                if (interstitialAds != null && !interstitialAds.isEmpty()) {
                    interstitialAd = interstitialAds.get(0);
                    loadInterstitialAd();
                }
            }
            loadNativeAd();

            AnalyticsLogger.logEvent("App_ManyInOne_PlacementViewed",
                    new String[]{"Content", "AppLockIntruder"});
        }

        // Opening this screen clears the pending intruder-guide flag in AppLockProvider.
        AppLockProvider.setIntruderGuidePending(false);
        if (!PermissionUtils.hasCameraPermission(this)) {
            showDialog(new AppLockGuideDialog(this, null, new Runnable() {
                @Override
                public void run() {
                    try {
                        // When Android asks for a rationale, permission is requested again and the
                        // request is recorded under key 1005.
                        if (PermissionCompat.shouldShowRequestPermissionRationale(IntruderSelfieActivity.this, Manifest.permission.CAMERA)) {
                            PermissionCompat.requestPermissions(IntruderSelfieActivity.this, new String[]{Manifest.permission.CAMERA}, 0);
                            PermissionUtils.markPermissionRequested(1005);
                        } else if (!PermissionUtils.wasPermissionRequested(1005)) {
                            PermissionCompat.requestPermissions(IntruderSelfieActivity.this, new String[]{Manifest.permission.CAMERA}, 0);
                            PermissionUtils.markPermissionRequested(1005);
                        } else {
                            // The system settings package is added to AppLockProvider's ignored
                            // packages before it is launched.
                            AppLockProvider.addIgnoredPackage("com.android.settings");
                            PermissionHintTipManager.getInstance().showPermissionToast(IntruderSelfieActivity.this, 1005);

                            Intent intent = new Intent();
                            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                            intent.setData(Uri.fromParts("package", getPackageName(), null));
                            startActivity(intent);
                            // The activity closes after launching settings, so the user comes back
                            // to a fresh instance.
                            finish();
                        }
                        // Reached after each branch unless an exception was thrown; if the
                        // permission is later denied, onRequestPermissionsResult and onStart turn
                        // the feature off again.
                        AppLockProvider.setIntruderSelfieEnabled(true);
                    } catch (Exception e) {
                        // A static flag on HSApplication decides whether the exception is rethrown
                        // or only printed.
                        if (HSApplication.q) {
                            throw e;
                        } else {
                            e.printStackTrace();
                        }
                    }
                }
            }));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.f, menu);
        MenuItem settingItem = menu.findItem(R.id.abq);
        settingItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Intent intent = new Intent(IntruderSelfieActivity.this, AppLockSettingActivity.class);
                startActivity(intent);
                // Returning false leaves the click unconsumed after the settings screen has been
                // started.
                return false;
            }
        });

        clearMenuItem = menu.findItem(R.id.v0);
        // The clear item is visible only while IntruderPhotoManager reports stored photos; onStart
        // keeps it in sync after that.
        clearMenuItem.setVisible(IntruderPhotoManager.getInstance().hasPhotos());
        clearMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                showDialog(new BaseDialog.AlertBuilder(IntruderSelfieActivity.this)
                        .setTitle(getString(R.string.uf))
                        .setMessage(getString(R.string.ug))
                        .setPositiveButton(getString(R.string.ls), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Confirming switches the screen to the empty state before the
                                // files are deleted.
                                clearMenuItem.setVisible(false);
                                emptyTitleView.setVisibility(View.VISIBLE);
                                emptyIconView.setVisibility(View.VISIBLE);
                                emptySubtitleView.setVisibility(View.VISIBLE);
                                photoList.setVisibility(View.GONE);
                                hintText.setVisibility(View.GONE);

                                // Deletes the files of every item in the adapter's current list
                                // and empties that list.
                                photoAdapter.removeAllPhotos();
                                // Clearing the photos also clears the new-photo flag in
                                // AppLockProvider.
                                AppLockProvider.setHasNewIntruderPhoto(false);

                                dialog.dismiss();
                            }
                        }).setNegativeButton(getString(R.string.g_), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create());
                return true;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A load still pending at destroy time is cancelled and logged as a cancel.
        if (nativeAdLoader != null) {
            nativeAdLoader.cancel();
            AnalyticsLogger.logEvent("App_ManyInOne_Status",
                    new String[]{"Content", "AppLockIntruder", "Action", "Load", "Result", "Cancel"});
            nativeAdLoader = null;
        }
        // The ad fields are released and nulled so a late callback or a second cleanup finds
        // nothing to reuse.
        if (nativeAd != null) {
            nativeAd.release();
            nativeAd = null;
        }
        if (interstitialAd != null) {
            interstitialAd.release();
            interstitialAd = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow simply closes this screen.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 0 matches the camera request made from the guide dialog.
        if (requestCode == 0) {
            if (PermissionUtils.hasCameraPermission(this)) {
                AnalyticsLogger.logEvent("Intruder_PerimissonAlert_Turnon_Success");
            } else {
                // A denial turns the intruder selfie feature off, undoing the enable done when the
                // dialog's action ran.
                AppLockProvider.setIntruderSelfieEnabled(false);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every return to the screen, so photos added or removed elsewhere show up here.
        if (IntruderPhotoManager.getInstance().hasPhotos()) {
            photoList.setVisibility(View.VISIBLE);
            hintText.setVisibility(View.VISIBLE);
            emptyTitleView.setVisibility(View.GONE);
            emptyIconView.setVisibility(View.GONE);
            emptySubtitleView.setVisibility(View.GONE);

            // Rebuilds the adapter's list from the stored photos each time, so items are never
            // added twice.
            photoAdapter.loadPhotos();
            if (clearMenuItem != null) {
                clearMenuItem.setVisible(true);
            }
        } else {
            emptyTitleView.setVisibility(View.VISIBLE);
            emptyIconView.setVisibility(View.VISIBLE);
            emptySubtitleView.setVisibility(View.VISIBLE);
            photoList.setVisibility(View.GONE);
            hintText.setVisibility(View.GONE);
            if (clearMenuItem != null) {
                clearMenuItem.setVisible(false);
            }
        }
        photoAdapter.notifyDataSetChanged();
        // Viewing the screen counts as having seen any new photo.
        AppLockProvider.setHasNewIntruderPhoto(false);
        // Permission revoked in system settings while away is caught here, and the feature is
        // turned off.
        if (!PermissionUtils.hasCameraPermission(this)) {
            AppLockProvider.setIntruderSelfieEnabled(false);
        }

        AnalyticsLogger.logEvent("Intruder_MainPage_Viewed");
    }

    /**
     * Ad callback that holds the activity through a WeakReference and does nothing once the
     * activity has been collected.
     */
    static class WeakActivityListener implements AdHelper.AdEventListener {

        private WeakReference<IntruderSelfieActivity> activityRef;

        WeakActivityListener(IntruderSelfieActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onAdViewed() {
            if (activityRef.get() != null) {
                AnalyticsLogger.logEvent("xy_intruder_mainpage_ad_view");
                AnalyticsLogger.logEvent("App_ManyInOne_AdViewed",
                        new String[]{"Content", "AppLockIntruder"});
            }
        }

        @Override
        public void onRefreshRequested() {
            // A refresh request starts a new native load, which loadNativeAd skips if one is
            // already pending.
            if (activityRef.get() != null) {
                activityRef.get().loadNativeAd();
            }
        }
    }

    class PhotoAdapter extends BaseAdapter {

        /**
         * Filled only by loadPhotos and emptied by removeAllPhotos; getCount and getView read it
         * directly.
         */
        private List<PhotoItem> photos = new ArrayList<>();

        void removeAllPhotos() {
            for (PhotoItem photoItem : photos) {
                IntruderPhotoManager.getInstance().deletePhoto(photoItem.path);
            }
            photos.clear();
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A recycled view without a ViewHolder tag is treated like a missing view and inflated
            // again.
            if (convertView == null || convertView.getTag() == null) {
                convertView = LayoutInflater.from(IntruderSelfieActivity.this).inflate(R.layout.jd, null);
                CardView holder = (CardView) convertView.findViewById(R.id.bng);
                RelativeLayout.LayoutParams holderLayoutParams = (RelativeLayout.LayoutParams) holder.getLayoutParams();
                holderLayoutParams.width = DimensionUtils.getScreenWidth();
                // Card height is a fixed ratio of the screen width; a 720-pixel-wide screen gives
                // a card about 482 pixels high.
                holderLayoutParams.height = (int) (DimensionUtils.getScreenWidth() * 0.66944444F);
                holder.setLayoutParams(holderLayoutParams);

                viewHolder = new ViewHolder();
                viewHolder.thumbnail = (ImageView) convertView.findViewById(R.id.abl);
                viewHolder.secondaryImage = (ImageView) convertView.findViewById(R.id.b33);
                viewHolder.nameText = (TextView) convertView.findViewById(R.id.b31);
                viewHolder.timeText = (TextView) convertView.findViewById(R.id.b32);
                viewHolder.container = (ViewGroup) convertView.findViewById(R.id.bnh);
                viewHolder.extraText = (TextView) convertView.findViewById(R.id.bnj);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The listener is set on every bind, not only on inflate, because it captures this
            // call's position and a recycled view would otherwise open the wrong photo.
            viewHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The viewer gets every path in list order plus the tapped index, so it can
                    // page through all photos starting from the one tapped.
                    ArrayList<String> paths = new ArrayList<>();
                    for (PhotoItem item : photos) {
                        paths.add(item.path);
                    }
                    startActivity(new Intent(IntruderSelfieActivity.this, IntruderImageActivity.class)
                            .putStringArrayListExtra("INTENT_EXTRA_IMAGE_LIST", paths)
                            .putExtra("INTENT_EXTRA_IMAGE_INDEX", position));
                }
            });
            PhotoItem photoItem = photos.get(position);

            // Glide loads the photo from its file path; an empty path leaves the thumbnail as it
            // was.
            if (!TextUtils.isEmpty(photoItem.path)) {
                Glide.with(IntruderSelfieActivity.this)
                        .load(photoItem.path)
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .into(viewHolder.thumbnail);
            }

            if (!TextUtils.isEmpty(photoItem.name)) {
                // The name field holds the package name that loadPhotos derived; it is loaded into
                // the secondary image, with the launcher icon shown on error.
                ImageRequestFactory.createImageRequest(IntruderSelfieActivity.this).load(photoItem.name)
                        .error(R.mipmap.ic_launcher).into(viewHolder.secondaryImage);
            }
            viewHolder.nameText.setText(photoItem.label);
            if (!TextUtils.isEmpty(photoItem.time)) {
                viewHolder.timeText.setText(photoItem.time);
            }
            // The extra container is hidden for every row.
            viewHolder.container.setVisibility(View.GONE);

            return convertView;
        }

        void loadPhotos() {
            // Cleared first, so each call mirrors IntruderPhotoManager exactly.
            photos.clear();
            List<IntruderPhotoManager.IntruderPhoto> intruderPhotos = IntruderPhotoManager.getInstance().getPhotos();
            for (IntruderPhotoManager.IntruderPhoto raw : intruderPhotos) {
                String path = raw.path;
                // file name starts with the package name of the locked app
                String[] keys = path.split("/");
                // The package is the last path segment up to its first underscore;
                // "/photos/com.sample.app_1234.jpg" gives "com.sample.app", and a name with no
                // underscore is kept whole, extension included.
                String pkg = keys[keys.length - 1].split("_")[0];
                String name = AppNameResolver.getInstance().getAppName(pkg);
                // Packages with no resolvable app name get a fixed fallback string.
                if (TextUtils.isEmpty(name)) {
                    name = getString(R.string.adc);
                }

                Calendar calendar = Calendar.getInstance();
                // The time shown is the file's last-modified time, formatted on a 12-hour clock
                // with an AM/PM marker, two spaces, then day/month/year.
                calendar.setTimeInMillis(new File(path).lastModified());
                String time = DateFormat.format("hh:mm a  dd/MM/yyyy", calendar).toString();
                String extra = "";

                // Arguments map as path, package (stored as name), app name (stored as label),
                // time and an empty extra.
                PhotoItem photoItem = new PhotoItem(path, pkg, name, time, extra);
                photos.add(photoItem);
            }
            notifyDataSetChanged();
        }

        /**
         * One row of the list: the file path, the package name, the app name shown, the formatted
         * time and an extra string.
         */
        class PhotoItem {
            String path;
            String name;
            String label;
            String time;
            String extra;

            PhotoItem(String path, String name, String label, String time, String extra) {
                this.path = path;
                this.name = name;
                this.label = label;
                this.time = time;
                this.extra = extra;
            }
        }

        /**
         * Caches the row's child views on the row's tag so that rebinding a recycled row skips
         * findViewById.
         */
        class ViewHolder {
            ImageView thumbnail;
            ImageView secondaryImage;
            TextView nameText;
            TextView timeText;
            ViewGroup container;
            TextView extraText;
        }
    }
}
