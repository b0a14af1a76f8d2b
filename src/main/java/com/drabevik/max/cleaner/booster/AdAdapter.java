/*
 * Loads ads from one vendor for one AdPlacement and reports the result to a LoadListener. A caller
 * gets an adapter from create, which loads the class named by the placement, runs its static
 * initSDK and calls its first declared constructor; the caller then sets the listener and
 * waterfall id and calls startLoad. startLoad checks the state and the network, arms a load
 * timeout and runs the subclass's load, either at once or after the vendor's static initializeSDK
 * calls back. Subclasses end a load with notifyLoadFinished or notifyLoadFailed. Both move to the
 * handler made in startLoad, deliver the result through callbackTimer and finish with cancel.
 */
package com.drabevik.max.cleaner.booster;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.vallara.canary.Canary;

public abstract class AdAdapter {

    /**
     * Context wrapper for starting activities while the screen may be locked. When the keyguard is
     * in restricted input mode, it keeps the intent and registers a receiver for
     * ACTION_USER_PRESENT that starts the intent on unlock and then unregisters itself. The intent
     * is also started right away in both cases. Any Throwable, including one from the keyguard
     * lookup, goes to CrashReporter and is otherwise dropped.
     */
    public class DeferredActivityContext extends ContextWrapper {

        private Intent pendingIntent;

        public DeferredActivityContext(Context base) {
            super(base);
        }

        @Override
        public void startActivity(Intent intent) {
            try {
                KeyguardManager km = (KeyguardManager)getSystemService(KEYGUARD_SERVICE);
                if (km.inKeyguardRestrictedInputMode()) {
                    pendingIntent = intent;

                    BroadcastReceiver br = new BroadcastReceiver() {

                        @Override
                        public void onReceive(Context context, Intent unlockIntent) {
                            if (pendingIntent != null) {
                                // The outer super call skips this override, so the keyguard check
                                // and its receiver registration are not repeated.
                                DeferredActivityContext.super.startActivity(pendingIntent);
                            }
                            DeferredActivityContext.this.unregisterReceiver(this);
                        }
                    };
                    registerReceiver(br, new IntentFilter(Intent.ACTION_USER_PRESENT));
                }
                super.startActivity(intent);
            } catch (Throwable e) {
                try {
                    CrashReporter.getInstance().logException(e);
                } catch (Throwable crashReporterThrowable) {
                }
            }
        }
    }

    public interface LoadListener {
        public void onLoadResult(AdAdapter adapter, List<BaseAd> ads, AdError2 error);
    }

    /**
     * INIT until startLoad, RUNNING during a load, then SUCCESS, FAILED or CANCELED; startLoad
     * only proceeds from INIT.
     */
    private TaskState state = TaskState.INIT;
    /**
     * Set once ads reach the listener. Those ads hold this adapter through setAdapter and call
     * watchForLeak when they release it, so cancel skips its own call in that case.
     */
    private boolean hasLoadedAds = false;

    /**
     * Carries the posted result delivery; each new result cancels the previous undelivered one,
     * and cancel stops it.
     */
    private HandlerTimer callbackTimer;

    protected final AdPlacement placement;
    protected final AdPlacement adConfig;

    private LoadListener listener;
    private Handler handler;
    /**
     * Set by startLoad; every elapsed_time parameter is measured from it.
     */
    private long startTimeMillis;

    protected final Context appContext;
    protected HandlerTimer loadTimeoutTimer;
    /**
     * Set by reportStart and cleared by the first failure that carries an error, so a start
     * produces at most one adapter_failed Analytics event.
     */
    private boolean startReported = false;

    protected AdPlacement currentPlacement;
    protected String waterfallId;

    protected AdAdapter(Context context, AdPlacement placement) {
        this.placement = placement;
        this.adConfig = placement;
        // requiresActivityContext and init run inside this constructor, before subclass field
        // initializers, so their overrides must not rely on subclass fields.
        this.appContext = !requiresActivityContext() ? context.getApplicationContext() : context;

        init();
    }

    public void init() {
        setDefaultConfig();
        initDefaultConfig();
    }

    public void setDefaultConfig() {
    }

    public void initDefaultConfig() {
    }

    public void setCurrentPlacement(AdPlacement currentPlacement) {
        this.currentPlacement = currentPlacement;
    }

    private JsonObject buildSimpleEvent(String type) {
        return buildEvent(type, 0, null);
    }

    /**
     * Always adds type; adds waterfall_id when set, ad_count when positive, and infos holding each
     * non-empty buildExtraInfo string. Example: ("success", 2, two ads where one returns empty
     * info) gives type, ad_count 2 and an infos array with one string.
     */
    private JsonObject buildEvent(String type, int adOrNot, List<BaseAd> ads) {
        JsonObject obj = new JsonObject();
        obj.addProperty("type", type);
        if (!TextUtils.isEmpty(waterfallId)) {
            obj.addProperty("waterfall_id", waterfallId);
        }
        if (adOrNot > 0) {
            obj.addProperty("ad_count", adOrNot);
        }
        if (ads != null && !ads.isEmpty()) {
            JsonArray array = new JsonArray();
            for (BaseAd ad : ads) {
                String info = ad.buildExtraInfo();
                if (!TextUtils.isEmpty(info)) {
                    array.add(info);
                }
            }
            if (array.size() > 0) {
                obj.add("infos", array);
            }
        }
        return obj.size() > 0 ? obj : null;
    }

    /**
     * Returns null for a null placement, a false result from initSDK, an adapter constructor that
     * does not take this placement or any exception. initSDK must be a static method returning
     * Boolean.
     */
    public static AdAdapter create(Context context, AdPlacement placement) {
        if (placement == null) {
            return null;
        }
        String adapterClass = placement.getAdapterClassName();
        // A class that fails to load, a missing initSDK or a null Boolean from it all end in the
        // catch blocks and a null result.
        Class<?> adapterCld = AdapterLoader.loadClass(adapterClass);

        // The adapter class is only instantiated when its static initSDK(Context) reports success.
        try {
            Method initSDK = adapterCld.getDeclaredMethod("initSDK", Context.class);
            boolean sdkInited = (Boolean) initSDK.invoke(null, context);
            if (sdkInited) {
                Constructor<?>[] cons = adapterCld.getDeclaredConstructors();
                // Reflection does not specify the order of declared constructors, so the chosen
                // one is fixed only when the class declares a single constructor taking (Context,
                // AdPlacement).
                Constructor<?> con = cons[0];
                AdAdapter adapter = (AdAdapter) con.newInstance(context, placement);
                return adapter;
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Throwable e) {
        }

        return null;
    }

    /**
     * Does nothing before startLoad has created the handler. Posting defers handling to the thread
     * that called startLoad.
     */
    protected void notifyLoadFailed(final AdError2 error) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    handleLoadFailed(error);
                }
            });
        }
    }

    /**
     * An exception from load is logged but sends no failure, so such a load ends only by the code
     * 19 timeout unless load notified first. The outer catch covers TraceWriter failures and
     * reports code 9 with the stack trace.
     */
    private void safeLoad() {
        try {
            TraceWriter.beginSection("Trace#1" + getClass().getSimpleName());
            try {
                load();
            } catch (Exception e) {
                try {
                    CrashReporter.getInstance().logException(e);
                } catch (Throwable crashReporterThrowable) {
                }
            } finally {
                TraceWriter.endSection();
            }
        } catch (Exception e) {
            try {
                CrashReporter.getInstance().logException(e);
            } catch (Throwable crashReporterThrowable) {
            }
            notifyLoadFailed(AdErrorFactory.create(9,
                    "Unexpected exception " +
                            (e == null ? "exception=null" : Log.getStackTraceString(e))));
        }
    }

    /**
     * Reports adapter_success to EventReporter with the success count and the elapsed time. Also
     * logs it to Analytics with an event that lists the ads' extra info.
     */
    private void reportSuccess(int adOrNot, List<BaseAd> ads) {
        Map<String, String> params = EventReporter.buildParams(placement);
        long elapsedTime = System.currentTimeMillis() - startTimeMillis;
        params.put("elapsed_time", EventReporter.formatElapsedTime(elapsedTime));
        EventReporter.report("adapter_success", params, adOrNot);

        Analytics.getInstance().logEvent("adapter_success", params, buildEvent("success", adOrNot, ads));
    }

    protected void notifyLoadFinished(final List<BaseAd> ads) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    handleLoadFinished(ads);
                }
            });
        }
    }

    /**
     * Runs on the handler thread. Delivery turns RUNNING into FAILED. It reports and notifies only
     * while a listener is still set, because cancel clears it, and then it calls cancel to stop
     * the load timeout.
     */
    private void handleLoadFailed(final AdError2 error) {
        if (callbackTimer != null) {
            callbackTimer.cancel();
        }
        if (AdLogger.isEnabled()) {
            AdLogger.log("AcbAd", "onLoadFaild ad(vendor=" + placement.getVendorInfo() + ", ids="
                    + Arrays.asList(placement.getIds()) + ": " + error);
        }
        callbackTimer = new HandlerTimer();
        callbackTimer.post(new Runnable() {
            @Override
            public void run() {
                if (state == TaskState.RUNNING) {
                    state = TaskState.FAILED;
                }
                if (listener != null) {
                    reportAdapterFailed(error, placement.getCount());
                    listener.onLoadResult(AdAdapter.this, null, error);
                }
                cancel();
            }
        });
    }

    /**
     * Runs on the handler thread. The delivery trims the ads to the placement count and reports
     * the successes and any shortfall. It hands the ads to the listener, or destroys them when no
     * listener is left to own them.
     */
    private void handleLoadFinished(final List<BaseAd> ads) {
        if (callbackTimer != null) {
            callbackTimer.cancel();
        }
        if (AdLogger.isEnabled()) {
            AdLogger.log("AcbAd", "onLoadFinished ad(vendor="
                    + placement.getVendorInfo() + ", ids="
                    + Arrays.asList(placement.getIds()));
        }
        callbackTimer = new HandlerTimer();
        callbackTimer.post(new Runnable() {
            @Override
            public void run() {
                if (state == TaskState.RUNNING) {
                    state = TaskState.SUCCESS;
                }
                if (listener != null) {
                    List<BaseAd> adList = ads;
                    // Example: the count is 2 and three ads arrive, so the first two are kept,
                    // successCount is 2 and failedCount is 0. If one ad arrives, failedCount is 1
                    // and is reported with the failed_not_enough reason. If the list is null, all
                    // 2 are counted as failed.
                    if (ads != null && ads.size() > placement.getCount()) {
                        // subList is a view of the list the subclass passed in, not a copy.
                        adList = ads.subList(0, placement.getCount());
                    }
                    int successCount = adList == null ? 0 : adList.size();
                    int failedCount = (adList == null ? placement.getCount() : placement.getCount() - adList.size());
                    reportSuccess(successCount, adList);
                    if (failedCount > 0) {
                        reportAdapterFailed(null, failedCount);
                    }
                    listener.onLoadResult(AdAdapter.this, adList, null);
                    if (adList != null) {
                        for (BaseAd ad : adList) {
                            // The ads remember this adapter so their releaseResources can call
                            // watchForLeak on it.
                            ad.setAdapter(AdAdapter.this);
                        }
                        hasLoadedAds = true;
                        cancel();
                    } else {
                        cancel();
                    }
                } else {
                    // A load canceled before delivery has no listener. Every ad returned,
                    // including any beyond the count, is destroyed here.
                    if (ads != null) {
                        for (BaseAd ad : ads) {
                            if (ad != null) {
                                ad.destroy();
                            }
                        }
                    }
                    cancel();
                }
            }
        });
    }

    /**
     * Can be called repeatedly. adapter_cancel is reported only while still RUNNING, so the call
     * at the end of each delivery reports nothing. Clearing the listener makes later results
     * destroy their ads.
     */
    public void cancel() {
        if (loadTimeoutTimer != null) {
            loadTimeoutTimer.cancel();
            loadTimeoutTimer = null;
        }
        if (callbackTimer != null) {
            callbackTimer.cancel();
        }
        if (state == TaskState.RUNNING) {
            reportCancel();
            state = TaskState.CANCELED;
            if (AdLogger.isEnabled()) {
                AdLogger.log("AcbAd", "Cancel loading ad(vendor="
                        + placement.getVendorInfo() + ", ids="
                        + Arrays.asList(placement.getIds()));
            }
        }
        listener = null;
        if (!hasLoadedAds) {
            watchForLeak();
        }
    }

    private void reportCancel() {
        EventReporter.report("adapter_cancel",
                EventReporter.buildParams(placement), placement.getCount());
    }

    private void reportRequest() {
        EventReporter.report("adapter_request",
                EventReporter.buildParams(placement), placement.getCount());
    }

    protected boolean requiresActivityContext() {
        return false;
    }
    /**
     * A null error means fewer ads than requested, and the reason is built from the vendor name
     * and failed_not_enough. Error code 19, the one the load timeout posts, maps to timeout, code
     * 90 maps to 3rd_sdk_failed and any other code maps to others.
     */
    protected void reportAdapterFailed(AdError2 error, int adtOrNot) {
        Map<String, String> params = EventReporter.buildParams(placement);
        params.put("reason", error == null
                ? AdErrorFactory.describe(AdErrorFactory.create(placement.getVendorInfo()
                        .getName(), "failed_not_enough"))
                : AdErrorFactory.describe(error));

        long elapsedTime = System.currentTimeMillis() - startTimeMillis;
        params.put("elapsed_time",
                EventReporter
                        .formatElapsedTime(elapsedTime));
        EventReporter.report("adapter_failed", params, adtOrNot);

        if (startReported && error != null) {
            startReported = false;
            String type = "others";
            if (error.getCode() == 19) {
                type = "timeout";
            } else if (error.getCode() == 90) {
                type = "3rd_sdk_failed";
            }
            Analytics.getInstance().logEvent("adapter_failed", params, buildSimpleEvent(type));
        }
    }

    /**
     * Bid events use formatElapsedDecimal and always count 1.
     */
    protected void reportBidSuccess(double bidPrice) {
        Map<String, String> params = EventReporter.buildParams(placement);
        params.put("bid_price", String.valueOf(bidPrice));
        long elapsedTime = System.currentTimeMillis() - startTimeMillis;
        params.put("elapsed_time",
                EventReporter.formatElapsedDecimal(elapsedTime));
        EventReporter.report("bid_success",
                params, 1);
    }

    protected void reportBidFailed(AdError2 error) {
        Map<String, String> params = EventReporter.buildParams(placement);
        params.put("reason", error == null ? "errornull" : AdErrorFactory.describe(error));
        long elapsedTime = System.currentTimeMillis() - startTimeMillis;
        params.put("elapsed_time",
                EventReporter
                        .formatElapsedDecimal(elapsedTime));
        EventReporter.report("bid_failed",
                params, 1);
    }

    protected void reportBid() {
        EventReporter.report("bid",
                EventReporter.buildParams(placement), 1);
    }

    /**
     * Hands this adapter to Canary.refWatcher.watch through ThreadRunner.execute under the name
     * Canary.
     */
    protected void watchForLeak() {
        ThreadRunner.execute(new Runnable() {
            @Override
            public void run() {
                Canary.refWatcher.watch(AdAdapter.this);
            }
        }, "Canary");
    }

    public abstract void load();

    protected LoadListener getLoadListener() {
        return listener;
    }

    public void setListener(LoadListener listener) {
        this.listener = listener;
    }

    public void setWaterfallId(String waterfallId) {
        this.waterfallId = waterfallId;
    }

    protected boolean isSdkReady() {
        return true;
    }

    public Context getAppContext() {
        return appContext;
    }

    /**
     * Logs the start with ad_count set to the placement count and arms startReported for
     * reportAdapterFailed.
     */
    public void reportStart() {
        startReported = true;
        Map<String, String> params = EventReporter.buildParams(placement);
        Analytics.getInstance().logEvent("adapter_request", params, buildEvent("start", placement.getCount(), null));
    }
    protected int getLoadTimeout() {
        // Reads the config path adAdapter, then the lowercased vendor name, then loadTimeOut,
        // falling back to 60000. The value is used as a postDelayed delay in milliseconds.
        return ConfigReader2.getInt(60000, new String[] {"adAdapter", placement.getVendorInfo().getName().toLowerCase(Locale.ENGLISH), "loadTimeOut"});
    }

    public void startLoad() {
        // The start time and adapter_request are recorded even for a call that is rejected below.
        startTimeMillis = System.currentTimeMillis();
        reportRequest();
        // Any call after the first fails with code 18, delivered on the handler made by the first
        // call.
        if (state != TaskState.INIT) {
            notifyLoadFailed(AdErrorFactory.create(18));
            return;
        }
        handler = new Handler();
        state = TaskState.RUNNING;
        NetworkInfo info = AdUtils.getActiveNetworkInfo();
        // State is already RUNNING, so these failures (12 when not connected, 13 for no info or a
        // disallowed network type) end in FAILED.
        if (!AdUtils.isConnected(info)) {
            notifyLoadFailed(AdErrorFactory.create(12));
            return;
        } else if (info == null || !placement.isNetworkTypeAllowed(info.getType())) {
            notifyLoadFailed(AdErrorFactory.create(13));
            return;
        }

        if (AdLogger.isEnabled()) {
            AdLogger.log("AcbAd", "Start to load ad(vendor="
                    + placement.getVendorInfo() + ", ids="
                    + Arrays.asList(placement.getIds()));
        }
        if (loadTimeoutTimer != null) {
            loadTimeoutTimer.cancel();
        }
        loadTimeoutTimer = new HandlerTimer();
        // Fires code 19 through the normal failure path; cancel, run after any delivered result,
        // removes it.
        loadTimeoutTimer.postDelayed(new Runnable() {
            @Override
            public void run() {
                notifyLoadFailed(AdErrorFactory.create(19));
            }
        }, getLoadTimeout());
        if (isSdkReady()) {
            safeLoad();
        } else {
            // Initialize the vendor SDK first and load once it reports back.
            Runnable callback = new Runnable() {
                @Override
                public void run() {
                    // The SDK may report back after cancel; loading then would give results nobody
                    // listens for.
                    if (state == TaskState.CANCELED) {
                        return;
                    }
                    if (isSdkReady()) {
                        safeLoad();
                    } else {
                        notifyLoadFailed(AdErrorFactory.createForAdapter(placement.getAdapterClassName()));
                    }
                }
            };

            // If the class cannot be loaded, no load starts and only the timeout ends it.
            // initializeSDK must be static and take (Application, Runnable).
            Class<?> adapterClass = AdapterLoader.loadClass(placement.getAdapterClassName());
            if (adapterClass != null) {
                Method initMethod;
                try {
                    initMethod = adapterClass.getDeclaredMethod("initializeSDK", new Class<?>[] {Application.class, Runnable.class });
                    initMethod.invoke(null, new Object[] {AppContextHolder.getContext(), callback});
                } catch (Exception e) {
                    e.printStackTrace();
                    notifyLoadFailed(AdErrorFactory.create(9,"Unexpected exception " + (e == null ? "exception=null" : Log.getStackTraceString(e))));
                }
            }
        }
    }

    public AdPlacement getPlacement() {
        return placement;
    }
}
