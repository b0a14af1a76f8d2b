/*
 * Drives a cross-promotion for one other app. It decides when to show an interstitial, pings
 * tracking URLs on impressions and clicks, and later checks whether the promoted package was
 * installed. All state lives in the optimizer_cross_market_content store: show count and time from
 * reportImpression, click count and time from reportClick, a not-installed flag, and a
 * download-recorded flag that, once set, stops the interstitial, preloading and install checks.
 * The tracking URLs come from remote config, are built by buildTrackingUrl, and are requested on a
 * new thread without following redirects.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.tormerio.app.framework.HSApplication;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CrossMarketManager {


    private static final String PREF_KEY_CROSS_MARKET_CONTENT_CLICK_TIME = "PREF_KEY_CROSS_MARKET_CONTENT_CLICK_TIME";
    private static final String PREF_KEY_CROSS_MARKET_CONTENT_HAS_RECORD = "PREF_KEY_CROSS_MARKET_CONTENT_HAS_RECORD";
    private static final String PREF_KEY_CROSS_MARKET_CLICK_COUNT = "PREF_KEY_CROSS_MARKET_CLICK_COUNT";
    private static final String PREF_KEY_CROSS_MARKET_LAST_SHOW_TIME = "PREF_KEY_CROSS_MARKET_LAST_SHOW_TIME";
    private static final String PREF_KEY_CROSS_MARKET_SHOW_COUNT = "PREF_KEY_CROSS_MARKET_SHOW_COUNT";
    /**
     * Set when a check after a click finds the package missing. reportClick clears it, so no
     * further checks run until the next click.
     */
    private static final String PREF_KEY_CROSS_MARKET_USER_NOT_INSTALL_AFTER_LAST_CLICK = "PREF_KEY_CROSS_MARKET_USER_NOT_INSTALL_AFTER_LAST_CLICK";

    public static boolean isDownloadRecorded() {
        MMKVStorage prefs = MMKVStorage.getSingleProcess(HSApplication.getContext(), "optimizer_cross_market_content");
        return prefs.getBoolean(PREF_KEY_CROSS_MARKET_CONTENT_HAS_RECORD, false);
    }

    public static void markDownloadRecorded() {
        MMKVStorage prefs = MMKVStorage.getSingleProcess(HSApplication.getContext(), "optimizer_cross_market_content");
        prefs.putBoolean(PREF_KEY_CROSS_MARKET_CONTENT_HAS_RECORD, true);
    }


    /**
     * Runs only while isReclickAllowed holds. If the app is installed, it logs the download events
     * and sets the recorded flag, which no method here clears. Otherwise it sets the not-installed
     * flag, which blocks further checks until another click.
     */
    public static void checkDownloadInstalled() {
        if (isReclickAllowed()) {
            if (isTargetAppInstalled()) {
                AutopilotLogger.logTopicEvent("topic-74m4at6c5", "cross_market_download");
                AnalyticsLogger.logEvent("CrossMarket_Download", new String[]{"AppOrigin", "Water"});
                markDownloadRecorded();
            } else {
                MMKVStorage prefs = MMKVStorage.getSingleProcess(HSApplication.getContext(), "optimizer_cross_market_content");
                prefs.putBoolean(PREF_KEY_CROSS_MARKET_USER_NOT_INSTALL_AFTER_LAST_CLICK, true);
            }
        }
    }

    /**
     * Preloads the promotion's remote resources only while no download has been recorded.
     */
    public static void trackFirstEntry() {
        if (!isDownloadRecorded()) {
            AutopilotConfig.preloadResource("topic-74m4at6c5");
        }
    }

    /**
     * Joins baseUrl, a slash and the params' own base URL, then adds pid, af_channel, af_siteid
     * and c without encoding them. For example, baseUrl B with params base id, app p, channel ch,
     * site s and campaign cm gives B/id?pid=p&af_channel=ch&af_siteid=s&c=cm.
     */
    private static String buildTrackingUrl(String baseUrl, CrossMarketManager.TrackingParams params) {
        StringBuilder url = new StringBuilder(baseUrl);
        url.append("/").append(params.getBaseUrl()).append("?");

        String appid = "pid";
        String channel = "af_channel";
        String siteid = "af_siteid";
        String campagin = "c";
        url.append(appid).append('=').append(params.getAppId());
        url.append('&').append(channel).append('=').append(params.getChannel());
        url.append('&').append(siteid).append('=').append(params.getSiteId());
        url.append('&').append(campagin).append('=').append(params.getCampaign());

        if (params.getExtraParams() == null) {
            return url.toString();
        }

        // Each extra pair is URL-encoded and is skipped when the same key=value text already
        // appears anywhere in the URL. So an extra c=cm matching the core campaign is not added
        // twice.
        for (String key: params.getExtraParams().keySet()) {
            if (!url.toString().contains(key + "=" + encodeUrlParam(params.getExtraParams().get(key), key))) {
                url.append('&').append(key).append('=').append(encodeUrlParam(params.getExtraParams().get(key), key));
            }
        }

        return url.toString();
    }

    /**
     * True only after at least one click, with no recorded download, no not-installed flag, and
     * more than 1,800,000 ms (30 minutes) since the last click. A click 20 minutes ago gives
     * false; a click 31 minutes ago gives true.
     */
    public static boolean isReclickAllowed() {
        boolean rst = false;
        MMKVStorage prefs = MMKVStorage.getSingleProcess(HSApplication.getContext(), "optimizer_cross_market_content");
        int clickCount = prefs.getInt(PREF_KEY_CROSS_MARKET_CLICK_COUNT, 0);

        if (clickCount != 0 && !isDownloadRecorded()
                && !prefs.getBoolean(PREF_KEY_CROSS_MARKET_USER_NOT_INSTALL_AFTER_LAST_CLICK, false)) {
            long clickTime = prefs.getLong(PREF_KEY_CROSS_MARKET_CONTENT_CLICK_TIME, 0L);
            long deltaTime = System.currentTimeMillis() - clickTime;
            if (deltaTime > 1800000L) {
                rst = true;
            }
        }
        return rst;
    }

    public static boolean isTargetAppInstalled() {
        boolean isInstall = false;
        // Flag 0 asks for basic package info. The loop stops at the first entry whose name matches
        // the fixed target package.
        List<PackageInfo> packages = HSApplication.getContext().getPackageManager().getInstalledPackages(0);
        if (packages != null) {
            for (int i = 0; i < packages.size(); i++) {
                if ("com.health.lab.drink.water.tracker".equals(packages.get(i).packageName)) {
                    isInstall = true;
                    break;
                }
            }
        }
        return isInstall;
    }

    /**
     * Encodes p as UTF-8 form data, so "a b" becomes "a+b". Any failure, including a null p, gives
     * an empty string.
     */
    private static String encodeUrlParam(String p, String name) {
        String encoded = "";
        try {
            encoded = URLEncoder.encode(p, "utf8");
        } catch (UnsupportedEncodingException e) {
            Logger.log("CROSS_MARKET", "Illegal " + name + ": " + p);
            encoded = "";
        } catch(Throwable throwable) {
        }
        return encoded;
    }

    /**
     * Records the click time, raises the click count and clears the not-installed flag before any
     * network work, so these change even when no click URL is configured.
     */
    public static void reportClick(final Context context, final CrossMarketManager.TrackingParams params) {
        MMKVStorage prefs = MMKVStorage.getSingleProcess(context, "optimizer_cross_market_content");
        prefs.putLong(PREF_KEY_CROSS_MARKET_CONTENT_CLICK_TIME, System.currentTimeMillis());
        prefs.putInt(PREF_KEY_CROSS_MARKET_CLICK_COUNT, prefs.getInt(PREF_KEY_CROSS_MARKET_CLICK_COUNT, 0) + 1);
        prefs.putBoolean(PREF_KEY_CROSS_MARKET_USER_NOT_INSTALL_AFTER_LAST_CLICK, false);

        final String baseUrl = ConfigHelper.getConfigStringDefault("", new String[]{"Application", "CrossPromote", "AppsflyerAppBaseUrl"});
        if (!TextUtils.isEmpty(baseUrl)) {
            new Thread(){
                public void run() {
                    HttpURLConnection con = null;
                    try {
                        String url = buildTrackingUrl(baseUrl, params);
                        URL u = new URL(url);
                        con = (HttpURLConnection) u.openConnection();
                        // The connect timeout is 10,000 ms. Redirects are not followed, so a 301
                        // or 302 Location header can be opened as a VIEW intent below.
                        con.setConnectTimeout(10 * 1000);
                        con.setInstanceFollowRedirects(false);
                        int code = con.getResponseCode();

                        if (code == 200) {
                            Logger.log("CROSS_MARKET", "Cross promotion impressions success: " + url);
                        } else if (code == 301 || code == 302) {

                            Logger.log("CROSS_MARKET", "Cross promotion redirection success: " + url);
                            String loc = con.getHeaderField("Location");

                            if (!TextUtils.isEmpty(loc)) {
                                // FLAG_ACTIVITY_NEW_TASK is required when context is not an
                                // Activity.
                                context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(loc)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                            }
                        } else {
                            Logger.log("CROSS_MARKET", "call to " + url + " failed: " + code);
                        }

                    } catch (Throwable e) {
                        Logger.log("CROSS_MARKET", e.getMessage());

                        // Only a MalformedURLException whose message mentions the market protocol,
                        // thrown after the connection was opened, gets a second try. That try
                        // reads the response code again and opens a 301 or 302 Location.
                        if (!(e instanceof MalformedURLException) || TextUtils.isEmpty(e.getMessage()) || !e.getMessage().contains("Unknown protocol: market") || con == null) {
                            return;
                        }

                        try {
                            int code = con.getResponseCode();

                            if (code == 301 || code == 302) {
                                String loc = con.getHeaderField("Location");

                                if (!TextUtils.isEmpty(loc)) {
                                    context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(loc)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                }
                            }
                        } catch (IOException ee) {
                            ee.printStackTrace();
                        }

                    } finally {
                        if (con != null) {
                            con.disconnect();
                        }

                    }
                }
            }.start();
        }
    }

    /**
     * Updates the last show time and show count that shouldShowInterstitial reads, then sends the
     * impression ping on a new thread. Only a 200 response is logged as success.
     */
    public static void reportImpression(final CrossMarketManager.TrackingParams params) {
        MMKVStorage prefs = MMKVStorage.getSingleProcess(HSApplication.getContext(), "optimizer_cross_market_content");

        prefs.putLong(PREF_KEY_CROSS_MARKET_LAST_SHOW_TIME, System.currentTimeMillis());
        prefs.putInt(PREF_KEY_CROSS_MARKET_SHOW_COUNT, prefs.getInt(PREF_KEY_CROSS_MARKET_SHOW_COUNT, 0) + 1);

        final String baseUrl = ConfigHelper.getConfigStringDefault("", new String[]{"Application", "CrossPromote", "AppsflyerImpressionBaseUrl"});
        if (!TextUtils.isEmpty(baseUrl)) {
            new Thread  (){
                public void run() {
                    HttpURLConnection con = null;

                    try {
                        String url = buildTrackingUrl(baseUrl, params);
                        URL u = new URL(url);
                        con = (HttpURLConnection) u.openConnection();
                        con.setConnectTimeout(10 * 1000);
                        con.setInstanceFollowRedirects(false);
                        int code = con.getResponseCode();

                        if (code == 200) {
                            Logger.log("CROSS_MARKET", "Cross promotion impressions success: " + url);
                        } else {
                            Logger.log("CROSS_MARKET", "call to " + url + " failed: " + code);
                        }
                    } catch (Throwable e) {
                        Logger.log("CROSS_MARKET", e.getMessage());
                    } finally {
                        if (con != null) {
                            con.disconnect();
                        }

                    }
                }
            }.start();
        }
    }

    /**
     * First needs a network connection, no recorded download, the remote switch and the config
     * Enable; both switches default to false. After that, it returns true when displays are below
     * the limit (default 3), the interval since the last show has passed, clicks are below the
     * limit (default 2), and the package is not installed. With the defaults, 2 shows, 1 click and
     * 25 hours since the last show give true. Before the interval passes, the result stays false.
     */
    public static boolean shouldShowInterstitial() {
        boolean show = false;
        boolean enable = false;

        if (CommonUtils.isNetworkConnected() && !isDownloadRecorded()
                && AutopilotConfig.getBooleanVariation("topic-74m4at6c5", "if_open_water_cross", false)) {
            enable = ConfigHelper.getConfigBoolean(false, new String[]{"Application", "ContentRecommendRule", "Content", "InterstitialCrossMarketPromotionFunctionStyle", "Enable"});
            if (enable) {
                // Hours become milliseconds in long arithmetic, because 60L is multiplied first,
                // so large hour values do not overflow int.
                int intervalHr = ConfigHelper.getConfigIntDefault(24, new String[]{"Application", "ContentRecommendRule", "Content", "InterstitialCrossMarketPromotionFunctionStyle", "TimeIntervalInHour"});
                // The default of 24 gives 86,400,000 ms.
                long interval = intervalHr * 60L * 60 * 1000;
                int displayLimit = ConfigHelper.getConfigIntDefault(3, new String[]{"Application", "ContentRecommendRule", "Content", "InterstitialCrossMarketPromotionFunctionStyle", "DisplayCountLimit"});
                int clickLimit = ConfigHelper.getConfigIntDefault(2, new String[]{"Application", "ContentRecommendRule", "Content", "InterstitialCrossMarketPromotionFunctionStyle", "ClickCountLimit"});

                MMKVStorage prefs = MMKVStorage.getSingleProcess(HSApplication.getContext(), "optimizer_cross_market_content");
                int showCount = prefs.getInt(PREF_KEY_CROSS_MARKET_SHOW_COUNT, 0);
                int clickCount = prefs.getInt(PREF_KEY_CROSS_MARKET_CLICK_COUNT, 0);
                long lastShowTime = prefs.getLong(PREF_KEY_CROSS_MARKET_LAST_SHOW_TIME, 0L);

                if (showCount >= displayLimit) {
                    return false;
                } else if (System.currentTimeMillis() - lastShowTime >= interval) {

                    if (clickCount >= clickLimit) {
                        return false;
                    } else if (isTargetAppInstalled()) {
                        return false;
                    } else {
                        show = true;
                    }
                }
            }
        }
        return show;
    }

    /**
     * Holds the values that buildTrackingUrl places in the query. extraParams starts empty, and
     * callers add more query pairs through the map that getExtraParams returns.
     */
    public static class TrackingParams {
        private String channel;
        private String siteId;
        private String campaign;
        private String appId;
        private String baseUrl;
        private Map<String, String> extraParams;

        public TrackingParams(String baseUrl, String appId, String channel, String siteId, String campaign) {
            this.extraParams = new HashMap<>();
            this.baseUrl = baseUrl;
            this.appId = appId;
            this.channel = channel;
            this.siteId = siteId;
            this.campaign = campaign;
        }

        public String getSiteId() {
            return siteId;
        }

        public String getCampaign() {
            return campaign;
        }

        public Map<String, String> getExtraParams() {
            return extraParams;
        }

        public String getAppId() {
            return appId;
        }

        public String getChannel() {
            return channel;
        }

        public String getBaseUrl() {
            return baseUrl;
        }
    }
}
