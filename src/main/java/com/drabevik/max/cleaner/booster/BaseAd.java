/*
 * Holds one loaded ad, with the cpm, ecpm and expiry taken from its placement. The constructor
 * turns the expiry into epoch seconds and posts startExpiryTimer to the main handler, where every
 * timer and listener change happens. The timer warns through onWillExpire and, 10 s later, marks
 * the ad expired and calls onExpired. An optional timeout calls TimeoutListener.onTimeout after
 * loadTimeout ms. destroy stops both timers, clears the listeners and runs releaseResources.
 */
package com.drabevik.max.cleaner.booster;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.JsonObject;

import java.util.Map;

import net.vallara.canary.Canary;

public abstract class BaseAd {

    private static final String TAG = BaseAd.class.getSimpleName();

    protected String uiTag;
    /**
     * Milliseconds; while negative, setTimeoutListener ignores listeners and no timeout runs.
     */
    protected int loadTimeout = -1;

    protected String waterfallId;

    private boolean expired;

    private ExpiryListener expiryListener;
    private TimeoutListener timeoutListener;

    private boolean timeoutStarted;
    private boolean expiryTimerStarted;
    private HandlerTimer timeoutTimer;
    private HandlerTimer expiryTimer;
    private Throwable creationTrace;
    public boolean clicked;
    protected AdPlacement placement;
    private long expireTime;
    private float cpm;
    private AdAdapter adapter;
    private float ecpm;

    BaseAd(AdPlacement placement) {
        this.placement = placement;
        this.cpm = placement.getCpm();
        this.ecpm = placement.getEcpm();
        // Example: expireSeconds 300 and a current time of 1700000000.4 s give 1700000300 after
        // the cast truncates.
        this.expireTime = (long) (this.placement.getExpireSeconds() + System.currentTimeMillis() / 1000.0);
        AdSdkHelper.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                startExpiryTimer();
            }
        });
    }

    /**
     * Arms only once until cancelTimeout clears timeoutStarted.
     */
    private void startTimeout() {
        if (!timeoutStarted) {
            timeoutStarted = true;
            timeoutTimer = new HandlerTimer();
            timeoutTimer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (timeoutListener != null) {
                        timeoutListener.onTimeout(BaseAd.this);
                    }
                }
            }, loadTimeout);
        }
    }

    /**
     * Replaces the warning timer with a 10 s timer that sets expired even when no listener is set.
     */
    private void handleWillExpire() {
        if (expiryListener != null) {
            expiryListener.onWillExpire(this);
            AdLogger.log(TAG, "onAdWillExpired");
        }
        if (expiryTimer != null) {
            expiryTimer.cancel();
        }
        expiryTimer = new HandlerTimer();
        expiryTimer.postDelayed(new Runnable() {
            @Override
            public void run() {
                expired = true;
                if (expiryListener != null) {
                    expiryListener.onExpired(BaseAd.this);
                    AdLogger.log(TAG, "onAdExpired");
                }
            }
        }, 10 * 1000);
    }

    private void cancelTimeout() {
        timeoutStarted = false;
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
    }

    private void cancelExpiryTimer() {
        expiryTimerStarted = false;
        if (expiryTimer != null) {
            expiryTimer.cancel();
            expiryTimer = null;
        }
    }

    private void startExpiryTimer() {
        if (!expiryTimerStarted) {
            expiryTimerStarted = true;
            if (expiryTimer != null) {
                expiryTimer.cancel();
                expiryTimer = null;
            }
            // Warn about the coming expiry 10 seconds ahead; the ad expires 10 seconds after the warning.
            long delayTime = expireTime - System.currentTimeMillis() / 1000;
            if (delayTime > 10) {
                delayTime -= 10;
            }
            if (delayTime < 0) {
                delayTime = 0;
            }
            expiryTimer = new HandlerTimer();
            expiryTimer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    handleWillExpire();
                }
            }, delayTime * 1000);
            AdLogger.log(TAG, "StartExpiredTime");
        }
    }

    /**
     * Records a Throwable at destroy time, and only when AdLogger is enabled; getCreationTrace
     * returns it.
     */
    public void destroy() {
        if (AdLogger.isEnabled()) {
            creationTrace = new Throwable();
        }
        AdSdkHelper.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                cancelExpiryTimer();
                cancelTimeout();
                expiryListener = null;
                timeoutListener = null;
                releaseResources();
            }
        });
    }

    public boolean isExpired() {
        AdLogger.log(TAG, "isExpired: " + expired);

        return expired;
    }
    
    public abstract boolean matches(Object ad);
    

    /**
     * Releases the ad from AdLeakDetector and lets the adapter watch itself. It then hands this ad
     * to Canary.refWatcher.watch through ThreadRunner.execute.
     */
    protected void releaseResources() {
        AdLeakDetector.getInstance().releaseAd(this);
        if (adapter != null) {
            adapter.watchForLeak();
            adapter = null;
        }
        ThreadRunner.execute(new Runnable() {
            @Override
            public void run() {
                Canary.refWatcher.watch(BaseAd.this);
            }
        }, "Canary");
    }

    public String toDebugString() {
        return "" +
                "vendor = " + getVendor() +
                ", cpmInfo = " + getCpm() +
                ", ecpm = " + getEcpm() +
                ", expireTime = " + (int) getExpireTime();
    }

    public VendorInfo getVendor() {
        return placement.getVendorInfo();
    }

    protected void reportImpression() {
        Map<String, String> properties = EventReporter.buildParams(getPlacement());
        properties.put("ui_tag", uiTag);
        EventReporter.report("ad_show_impression", properties, 1);
    }

    public void onShow() {

    }

    public String getTypeTag() {
        return "";
    }

    public AdPlacement getPlacement() {
        return placement;
    }

    public Throwable getCreationTrace() {
        return creationTrace;
    }

    public long getExpireTime() {
        return expireTime;
    }

    /**
     * Returns null when Trident is disabled. Otherwise the JSON always holds gSeq, seqInG and
     * pCnt, plus ecpm when it is positive, and StringEncoder.encode encodes it.
     */
    public String buildExtraInfo() {
        String result = null;
        if (AdsManager.getInstance().isTridentEnabled()) {
            JsonObject obj = new JsonObject();
            if (ecpm > 0) {
                obj.addProperty("ecpm", ecpm);
            }
            obj.addProperty("gSeq", getPlacement().getGroupSeq());
            obj.addProperty("seqInG", getPlacement().getSeqInGroup());
            obj.addProperty("pCnt", getPlacement().getPlacementCount());

            if (obj.size() > 0) {
                String extra = obj.toString();
                result = StringEncoder.encode(extra);
            }
        }
        return result;
    }

    public boolean getClicked() {
        return clicked;
    }

    public Activity getActivity() {
        return null;
    }

    public float getEcpm() {
        return ecpm;
    }

    public float getCpm() {
        return cpm;
    }

    public JsonObject buildInfo() {
        // Returns null when Trident is disabled; otherwise an object with info only when
        // buildExtraInfo gave a non-empty string.
        String info = buildExtraInfo();
        if (!AdsManager.getInstance().isTridentEnabled()) {
            return null;
        }
        JsonObject jsonObject = new JsonObject();
        if (!TextUtils.isEmpty(info)) {
            jsonObject.addProperty("info", info);
        }
        return jsonObject;
    }

    public void onAdClicked() {

    }

    public void setEcpm(final float ecpm) {
        this.ecpm = ecpm;
    }

    /**
     * Posted to the main handler so the field is only touched on the thread that runs the expiry
     * timers.
     */
    public void setExpiryListener(final ExpiryListener listener) {
        AdSdkHelper.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                expiryListener = listener;
            }
        });
    }

    public void setTimeoutListener(final TimeoutListener listener) {
        // On the main handler, a null listener cancels the timeout and a non-null one starts it if
        // not already running.
        if (loadTimeout >= 0) {
            AdSdkHelper.getInstance().getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    timeoutListener = listener;
                    if (listener == null) {
                        cancelTimeout();
                    } else {
                        startTimeout();
                    }
                }
            });
        }
    }

    protected void setAdapter(AdAdapter adapter) {
        this.adapter = adapter;
    }

    public interface ExpiryListener {
        void onWillExpire(BaseAd placement);

        void onExpired(BaseAd placement);
    }

    public interface TimeoutListener {
        void onTimeout(BaseAd placement);
    }

    public void setUiTag(String uiTag) {
        this.uiTag = uiTag;
    }

    public void setClicked(boolean clicked) {
        this.clicked = clicked;
    }
}
