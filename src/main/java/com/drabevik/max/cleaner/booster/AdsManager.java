/*
 * Process-wide singleton that starts the ad SDK and holds back ad requests until it is ready. init
 * moves to the main thread and marks initializing; a worker thread then loads the raw app config,
 * checks the package against the bundle_id list, starts the modules and sets initialized, and the
 * main thread finally runs the callback and flushes requests queued meanwhile. GDPR state lives in
 * two volatile ints read by isGdprUser, isGdprConsentGranted and applyGdprSetting; setGdprState
 * pushes changes to adapters only after init has finished.
 */
package com.drabevik.max.cleaner.booster;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.WebSettings;

import java.util.ArrayList;
import java.util.Map;

import net.vallara.AcbAdsProvider;
import net.vallara.canary.Canary;

import org.json.JSONObject;

public class AdsManager {

    /**
     * Static, so setEventListener replaces one listener shared by every user of the class.
     */
    public static EventListener listener;
    private String configId;
    private ConfigImpl adConfig;
    private volatile boolean initialized = false;
    private volatile boolean initializing = false;
    /**
     * Collects loaders and requests made before initialization; flushed once on the main thread
     * after a successful init.
     */
    private PendingAdRequests placementManager = new PendingAdRequests();
    /**
     * gdprUser 4 is the only value treated as a GDPR user and gdprGranted 1 the only value counted
     * as consent, so these defaults of 3 and 6 give consent granted.
     */
    private volatile int gdprGranted = 3;
    private volatile int gdprUser = 6;
    private volatile String vendorType = "unknow";
    private volatile boolean remoteConfig = true;
    private volatile boolean debugMode = false;
    private String sdkVersion;
    /**
     * Set to wall-clock time when an init actually starts; stays -1 until then.
     */
    public long initTimeMillis = -1L;

    private AdsManager() {

    }

    static class Holder {
        private static final AdsManager INSTANCE = new AdsManager();
    }

    public static AdsManager getInstance() {
        return Holder.INSTANCE;
    }

    public interface InitCallback {
        void onInit();
    }

    public interface EventListener {
        void onEvent(String event, Bundle bundle);
    }

    /**
     * Parsed contents of the raw app resource, set by loadAdConfig; checkPackageSupported reads
     * bundle_id from it.
     */
    private Map<String, ?> config;

    /**
     * Throws RuntimeException unless bundle_id is a list containing this package name; a missing
     * entry counts as unsupported. The cast expects the map value to be an ArrayList.
     */
    private void checkPackageSupported(Context application) {
        String packageName = application.getPackageName();
        ArrayList<String> allowed = (ArrayList<String>) MapUtils.getValue(config, "bundle_id");
        if (allowed == null || !allowed.contains(packageName)) {
            AdLogger.error("AcbAds", "not support the app!");
            throw new RuntimeException("not support the app!");
        }
    }

    private boolean loadAdConfig(Application application) {
        byte[] data = ResourceUtils.readRaw(application, R.raw.app, true);
        if (data == null) {
            return false;
        }
        // config is assigned before the JSON fields are read, so after a false return from the
        // catch below it may hold data while adConfig does not.
        config = JsonUtils.toMap(new String(data));
        loadVersionFile(application);
        try {
            // The same bytes are parsed again as a JSONObject; which url key is read depends on
            // whether logging is enabled, and the two id fields must be JSON integers or the casts
            // fail.
            JSONObject adConfigInfo = new JSONObject(new String(data));
            adConfig = new ConfigImpl(
                    application,
                    "adconfig",
                    R.raw.adconfig,
                    adConfigInfo.get(AdLogger.isEnabled() ? "url_debug" : "url_release").toString(),
                    adConfigInfo.get("signature").toString(),
                    adConfigInfo.get("sig_kv").toString(),
                    (Integer) adConfigInfo.get("goldeneye_id"),
                    (Integer) adConfigInfo.get("capacity_id"),
                    adConfigInfo.get("build_number").toString(),
                    adConfigInfo.getJSONObject("placements"));
        } catch (Exception ex) {
            ex.printStackTrace();
            try {
                CrashReporter.getInstance().logException(ex);
            } catch (Throwable ignored) {
            }
            return false;
        }
        // Runs only after a successful parse and throws rather than returning false, so an
        // unsupported package aborts the worker run started by init.
        checkPackageSupported(application);
        ConfigReader2.setAdConfig(adConfig);
        return true;
    }

    /**
     * Adapters are set up before the GDPR setting is applied and passed to them, and the
     * controllers start last; each adapter step logs and swallows its exception so later steps
     * still run.
     */
    private void initModules(final Application application) {
        ThreadRunner.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on its own ThreadRunner thread so it does not hold up the init worker.
                Canary.install(application, "5.13.8.beta03", 1565165389872L);
            }
        }, "Canary");

        AnalyticsImpl.getInstance();

        TraceWriter.beginSection("Trace#0" + getClass().getSimpleName());
        try {
            AdAdapterManager.init(application);
        } catch (Exception ex) {
            try {
                CrashReporter.getInstance().logException(ex);
            } catch (Throwable ignored) {
            }
        } finally {
            TraceWriter.endSection();
        }

        applyGdprSetting();

        TraceWriter.beginSection("Trace#01" + getClass().getSimpleName());
        try {
            AdAdapterManager.updateGdprConsentGranted(isGdprConsentGranted());
        } catch (Exception ex) {
            try {
                CrashReporter.getInstance().logException(ex);
            } catch (Throwable ignored) {
            }
        } finally {
            TraceWriter.endSection();
        }

        NetworkSignalHandler.getInstance().getController().start();
        RewardedVideoAdManager.getInstance().getController().start();
        NativeAdManager.getInstance().getController().start();
        AdPlacementLoaderManager.getInstance().getController().start();
    }

    /**
     * Starts the two config traces in the main process only, and only while the stored flag is
     * unset; setting it afterwards makes later inits skip this.
     */
    private void initConfigTraces(Context context) {
        if (!ThreadRunner.isMainProcess(context)) {
            return;
        }
        PrefsHelper sp = PrefsHelper.getInstance();
        if (sp.getBoolean("is_config_traces_started", false)) {
            return;
        }
        ConfigTraces.localConfigTrace = AdStatistics.startTrace("ge_local_config");
        ConfigTraces.remoteConfigTrace = AdStatistics.startTrace("ge_remote_config");
        sp.putBoolean("is_config_traces_started", true);
    }

    /**
     * Any failure here is logged and swallowed so loadAdConfig continues; a null read stores a
     * null version config.
     */
    private void loadVersionFile(Application application) {
        try {
            ConfigReader2.setVendorConfig(MapUtils.getMap(ResourceUtils.readConfig(AppContextHolder.getContext(), "vendorType"), "Data"));
            byte[] data = ResourceUtils.readRaw(application, R.raw.version, true);
            ConfigReader2.setVersionConfig(data != null ? JsonUtils.toMap(new String(data)) : null);
        } catch (Throwable th) {
            AdLogger.error("AcbAds", "GoldenEye SDK dones't have a version file");
            try {
                CrashReporter.getInstance().logException(th);
            } catch (Throwable ignored) {
            }
        }
    }

    public String getConfigId() {
        return configId;
    }

    public synchronized boolean isGdprUser() {
        return gdprUser == 4;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public boolean isDebugMode() {
        return this.debugMode;
    }

    /**
     * get the choice that user has made
     */
    public synchronized int getGdprGranted() {
        return gdprGranted;
    }

    /**
     * get the user has given the consent to use his data
     */
    public synchronized boolean isGdprConsentGranted() {
        // Consent counts as granted unless gdprUser is 4 and gdprGranted is not 1: gdprUser 4 with
        // gdprGranted 2 gives false, while gdprUser 6 gives true for any gdprGranted.
        boolean isGdprGranted = true;
        if (this.gdprUser == 4 && this.gdprGranted != 1) {
            isGdprGranted = false;
        }
        return isGdprGranted;
    }

    public String getVendorType() {
        return vendorType;
    }

    /**
     * Does nothing when both values are unchanged. Before init finishes the values are only
     * stored, and initModules applies them later; after init the preference write is posted to the
     * worker thread, analytics is updated and adapters get the new consent flag.
     */
    public synchronized void setGdprState(int isGdprUser, int isGdprGranted) {
        if (gdprGranted != isGdprGranted || gdprUser != isGdprUser) {
            gdprGranted = isGdprGranted;
            gdprUser = isGdprUser;
            AdLogger.log("AcbAds", "ACBADS  gdprUser   " + gdprUser);
            AdLogger.log("AcbAds", "ACBADS  gdprGranted   " + gdprGranted);
            AdLogger.log("AcbAds", "ACBADS  isGdprConsentGranted   " + isGdprConsentGranted());
            if (initialized) {
                AdLogger.log("AcbAds", "AcbAdAdapterManager  updateGdprConsentGranted     " + isGdprConsentGranted());
                String trace = AdStatistics.startTrace("adapter_init_gdpr", "vendor", "IABGDPR");
                try {
                    // Failures from posting are logged, and the trace ends in finally either way.
                    syncGdprPreference();
                } catch (Exception ex) {
                    try {
                        CrashReporter.getInstance().logException(ex);
                    } catch (Throwable ignored) {
                    }
                } finally {
                    AdStatistics.endTrace(trace);
                }
                applyGdprSetting();
                AdAdapterManager.updateGdprConsentGranted(isGdprConsentGranted());
            }
        }
    }

    private void syncGdprPreference() {
        AdSdkHelper.getInstance().getWorkerHandler().post(new Runnable() {
            @Override
            public void run() {
                Bundle args = new Bundle();
                args.putBoolean("isGdprUser", isGdprUser());
                args.putBoolean("isGdprConsentGranted", isGdprConsentGranted());
                ProviderUtils.callProvider(AppContextHolder.getContext(), AcbAdsProvider.q(AppContextHolder.getContext()), "METHOD_WRITE_IAB_GDPR_PREFERENCE", null, args);
            }
        });
    }

    /**
     * Only two cases change analytics: not a GDPR user, or gdprGranted 1, enables collection;
     * gdprUser 4 with gdprGranted 2 disables it. Any other grant value for a GDPR user, e.g. 4
     * with 3, leaves the current setting as it is.
     */
    private void applyGdprSetting() {
        if (gdprUser != 4 || gdprGranted == 1) {
            AnalyticsImpl.getInstance().setDataCollectionEnabled(true);
        } else if (gdprUser == 4 && gdprGranted == 2) {
            AnalyticsImpl.getInstance().setDataCollectionEnabled(false);
        }
    }

    public void init(Application application) {
        init(application, null);
    }

    /**
     * synchronized covers only the posting; the checks run later on the main thread, which
     * serializes them. The callback runs only after a successful init, never after a failure.
     */
    public synchronized void init(final Application application, final InitCallback callback) {
        AdSdkHelper.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                String trace = AdStatistics.startTrace("acbads_init");
                try {
                    // Calls after a completed init, or while one is running, do nothing, and
                    // their callback is never invoked.
                    if (initialized || initializing) {
                        return;
                    }
                    initializing = true;
                    initTimeMillis = System.currentTimeMillis();
                    AppContextHolder.init(application);
                    initConfigTraces(application);

                    // Created on the main thread, so work the worker posts to it runs back on the
                    // main looper.
                    final Handler mainHandler = new Handler();
                    final String goodInitTrace = AdStatistics.startTrace("acbads_init_async");
                    if (AdUtils.shouldPreloadConfig()) {
                        ConfigReader2.preloadConfig();
                    }
                    AdSdkHelper.getInstance().getWorkerHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            final boolean success = loadAdConfig(application);
                            // Resetting initializing lets a later init call retry; with logging
                            // enabled the failure is also thrown on the worker thread.
                            if (!success) {
                                initializing = false;
                                if (AdLogger.isEnabled()) {
                                    throw new RuntimeException("GoldenEye Init AdConfig Error");
                                }
                                return;
                            }
                            if (Build.VERSION.SDK_INT > 17) {
                                // Warms up the WebView user agent on Huawei devices
                                try {
                                    if ("huawei".equalsIgnoreCase(Build.BRAND) || (!"google".equalsIgnoreCase(Build.BRAND) && "huawei".equalsIgnoreCase(Build.MANUFACTURER))) {
                                        WebSettings.getDefaultUserAgent(application);
                                    }
                                } catch (Throwable ignored) {
                                }
                            }
                            initModules(application);
                            // initialized becomes true before the main-thread callback and flush,
                            // so requestAd calls in that gap return true instead of queueing;
                            // initializing is never reset after success, and initialized alone
                            // then blocks re-entry.
                            initialized = true;
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    AdStatistics.endTrace(goodInitTrace);
                                    if (callback != null) {
                                        callback.onInit();
                                    }
                                    // Runs after the callback, so queued requests are handled once
                                    // the app has seen onInit.
                                    placementManager.flush();
                                }
                            });
                        }
                    });
                } finally {
                    AdStatistics.endTrace(trace);
                }
            }
        });
    }

    public void setEventListener(EventListener listener) {
        AdsManager.listener = listener;
    }

    public void registerPlacement(BaseAdLoader adLoader) {
        placementManager.register(adLoader);
    }

    /**
     * Queues the request and returns false while uninitialized; once initialized it returns true
     * and does nothing else here.
     */
    public boolean requestAd(BaseAdLoader adLoader, int count, BaseAdLoader.AdLoadListener adLoadListener) {
        if (!initialized) {
            placementManager.enqueue(adLoader, count, adLoadListener);
            return false;
        }
        return true;
    }

    /**
     * Same contract as requestAd, queued by ad type and placement name.
     */
    public boolean requestAdByName(AdType adType, int count, String placement) {
        if (!initialized) {
            placementManager.enqueue(adType, count, placement);
            return false;
        }
        return true;
    }


    private String getTestModeProp() {
        return ThreadRunner.getSystemProperty("debug.goldeneye.testmode", "");
    }

    /**
     * True only with logging enabled and mode equal to the debug.goldeneye.testmode system
     * property.
     */
    public boolean isTestMode(String mode) {
        return AdLogger.isEnabled() && TextUtils.equals(mode, getTestModeProp());
    }

    /**
     * Reads app/trident/enabled through ConfigReader2 with the remoteConfig flag, which starts
     * true and is never changed in this class.
     */
    public boolean isTridentEnabled() {
        return ConfigReader2.getBoolean(remoteConfig, new String[]{"app", "trident", "enabled"});
    }
}
