/*
 * Produces ad tracking URLs in two ways. Static methods fill the placeholders in an ad's first
 * click, impression or CTA template, using an uppercase hex MD5 of advertising ID, ad id, a type
 * digit and the current milliseconds as the id. buildImpressionUrl records that id per ad in a
 * shared table, and the click builders read it into {impid}, so an impression must be built first
 * for the two to link. Instances are fluent builders that start from the tracking URL or one given
 * to setUrl, and each add method appends one parameter.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.ihandysoft.ad.adcaffe.Model.Ad;
import com.ihandysoft.ad.adcaffe.network.AdCaffeManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;

public class TrackingUrlBuilder {

    private String url;
    private Context context;
    /**
     * Uppercase digits, so an MD5 id from toHex is 32 uppercase hex characters.
     */
    private static final char[] hexDigits = "0123456789ABCDEF".toCharArray();
    /**
     * Shared by every caller and keyed by ad id; Hashtable synchronizes each get and put. A later
     * impression for the same ad overwrites the id that click URLs will quote.
     */
    public static Hashtable<String, String> impressionIds = new Hashtable<>();

    public TrackingUrlBuilder(Context context)
    {
        this.url = UrlConstants.TRACKING_URL;
        this.context = context;
    }

    /**
     * With consent off, the hash input is the empty advertising ID, then adid, "2" and the millis,
     * for example "4521" + "2" + "1234567890123". The same millis fill {clicktime}, and {impid}
     * becomes the literal text null when no impression was recorded for this ad. Only the first
     * click tracer is used, and placementId goes in unencoded.
     */
    public static String buildClickUrl(Ad ad, Context context, String placementId)
    {
        String clicktracer = ad.clicktracers.get(0);


        String gaid = "";
        if(AdCaffeManager.getInstance(context.getApplicationContext()).isGDPRGranted()) {
            gaid = AdCaffeManager.getInstance(context.getApplicationContext()).getGaid();
        }

        String adid = ad.adid + "";
        String imptime = System.currentTimeMillis() + "";
        String type = "2";
        String clickInfo = gaid + adid + type + imptime;

        // UTF-8 is a charset every Java platform must support, so this catch is not expected to
        // run.
        byte[] bytes = new byte[0];
        try {
            bytes = clickInfo.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        bytes = digest.digest(bytes);
        String clickId = "";
        if(bytes!=null)
        {
            clickId = toHex(bytes);
        }

        clicktracer = clicktracer.replace("{clickid}", clickId);
        clicktracer = clicktracer.replace("{clicktime}", ""+imptime);
        clicktracer = clicktracer.replace("{placementid}", placementId);

        String impId = TrackingUrlBuilder.impressionIds.get(ad.adid);
        clicktracer = clicktracer.replace("{impid}",  impId==null?"null":impId);

        return clicktracer;
    }

    /**
     * Returns exactly two entries: the filled click tracer first, then the CTA URL. When isadm is
     * 1, the second entry is an empty string. Otherwise it is ctaurl with {clickid} and
     * {placementid} replaced, so both URLs share one click id.
     */
    public static ArrayList<String> buildClickUrls(Ad ad, Context context, String placementId)
    {
        ArrayList<String> results = new ArrayList<>();
        String clicktracer = ad.clicktracers.get(0);
        String ctatracer = "";

        if(ad.isadm != 1) {
            ctatracer = ad.ad.ctaurl;
        }

        String gaid = "";
        if(AdCaffeManager.getInstance(context.getApplicationContext()).isGDPRGranted()) {
            gaid = AdCaffeManager.getInstance(context.getApplicationContext()).getGaid();
        }

        String adid = ad.adid + "";
        String imptime = System.currentTimeMillis() + "";
        String type = "2";
        String clickInfo = gaid + adid + type + imptime;

        byte[] bytes = new byte[0];
        try {
            bytes = clickInfo.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        bytes = digest.digest(bytes);
        String clickId = "";
        if(bytes!=null)
        {
            clickId = toHex(bytes);
        }

        clicktracer = clicktracer.replace("{clickid}", clickId);
        clicktracer = clicktracer.replace("{clicktime}", ""+imptime);
        clicktracer = clicktracer.replace("{placementid}", placementId);
        String impId = TrackingUrlBuilder.impressionIds.get(ad.adid);
        clicktracer = clicktracer.replace("{impid}", impId==null?"null":impId);

        if(ad.isadm != 1) {
            ctatracer = ctatracer.replace("{clickid}", clickId);
            ctatracer = ctatracer.replace("{placementid}", placementId);
        }

        results.add(clicktracer);
        results.add(ctatracer);

        return results;
    }

    /**
     * The type digit 1 keeps impression ids apart from click ids (type 2) made in the same
     * millisecond. After filling {impid}, {imptime} and {placementid}, the id is stored under
     * ad.adid for later click URLs.
     */
    public static String buildImpressionUrl(Ad ad, Context context, String placementId)
    {
        String imptracer = ad.imptracers.get(0);

        String gaid = "";
        if(AdCaffeManager.getInstance(context.getApplicationContext()).isGDPRGranted()) {
            gaid = AdCaffeManager.getInstance(context.getApplicationContext()).getGaid();
        }

        String adid = ad.adid + "";
        String imptime = System.currentTimeMillis() + "";
        String type = "1";

        String impressionInfo = gaid+adid+type+imptime;

        byte[] bytes = new byte[0];
        try {
            bytes = impressionInfo.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        bytes = digest.digest(bytes);
        String impressionId = "";
        if(bytes!=null)
        {
            impressionId = toHex(bytes);
        }
        imptracer = imptracer.replace("{impid}", impressionId);
        imptracer = imptracer.replace("{imptime}", ""+imptime);
        imptracer = imptracer.replace("{placementid}", placementId);

        impressionIds.put(ad.adid,impressionId);


        return imptracer;
    }

    /**
     * Each byte is masked to the range 0..255 and split into high and low nibbles, so byte -1
     * gives "FF" and byte 10 gives "0A". The output is twice the input length, and an empty array
     * gives an empty string.
     */
    public static String toHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for ( int j = 0; j < bytes.length; j++ ) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexDigits[v >>> 4];
            hexChars[j * 2 + 1] = hexDigits[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * Each add method looks for "?" anywhere in the URL to choose the separator: addOs on "/t"
     * gives "/t?os=1", and a following addAction("x") gives "/t?os=1&action=x". Repeated calls
     * append duplicate parameters.
     */
    public TrackingUrlBuilder addOs(){
        if(url.contains("?")){
            url += "&os=1";
        }
        else{
            url += "?os=1";
        }
        return this;
    }

    /**
     * The value is appended as given; only addCountry and addDetail URL-encode their values.
     */
    public TrackingUrlBuilder addRequestId(String requestId){
        if(url.contains("?")){
            url += "&requestid="+ requestId;
        }
        else{
            url += "?requestid="+ requestId;
        }
        return this;
    }

    /**
     * Stamps the time at which this method runs, in epoch milliseconds, not the time the URL is
     * sent.
     */
    public TrackingUrlBuilder addShowRequestTime(){
        String time = System.currentTimeMillis() +"";
        if(url.contains("?")){
            url += "&showreqtime="+ time;
        }
        else{
            url += "?showreqtime="+ time;
        }
        return this;
    }

    public TrackingUrlBuilder addAction(String action){
        if(url.contains("?")){
            url += "&action="+ action;
        }
        else{
            url += "?action="+ action;
        }
        return this;
    }

    /**
     * Uses the mobile network's country code, and falls back to the default locale's country when
     * the telephony service is absent or reports an empty code. If anything throws, the catch adds
     * the locale country only when no country= parameter is present yet.
     */
    public TrackingUrlBuilder addCountry(){
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String country;
            if (tm != null) {
                country = tm.getNetworkCountryIso();
            } else {
                country = "";
            }

            if (country.length() < 1) {
                country = Locale.getDefault().getCountry();
                if (url.contains("?")) {
                    url += "&country=" + URLEncoder.encode(country);
                } else {
                    url += "?country=" + URLEncoder.encode(country);
                }
            } else {
                if (url.contains("?")) {
                    url += "&country=" + URLEncoder.encode(country);
                } else {
                    url += "?country=" + URLEncoder.encode(country);
                }
            }
        }
        catch (Exception e){
            if(!url.contains("country="))
            {
                String country = Locale.getDefault().getCountry();
                if (url.contains("?")) {
                    url += "&country=" + URLEncoder.encode(country);
                } else {
                    url += "?country=" + URLEncoder.encode(country);
                }
            }
        }
        return this;
    }

    public TrackingUrlBuilder addShowRequestId(String showrequestId){
        if(url.contains("?")){
            url += "&showreqid="+ showrequestId;
        }
        else{
            url += "?showreqid="+ showrequestId;
        }
        return this;
    }

    public TrackingUrlBuilder addAppId(){
        String appId = context.getApplicationContext().getPackageName();
        if(url.contains("?")){
            url += "&appid="+ appId;
        }
        else{
            url += "?appid="+ appId;
        }
        return this;
    }

    public TrackingUrlBuilder addPlacementId(String placementId){
        if(url.contains("?")){
            url += "&placementid="+ placementId;
        }
        else{
            url += "?placementid="+ placementId;
        }
        return this;
    }

    /**
     * isgdpr is the inverse of consent: 1 when consent is not granted, 0 when it is. If the
     * consent lookup throws, nothing is appended.
     */
    public TrackingUrlBuilder addGdprFlag(){
        try {
            int flag = 0;

            if (AdCaffeManager.getInstance(context).isGDPRGranted()) {
                flag = 0;
            } else {
                flag = 1;
            }

            if (url.contains("?")) {
                url += "&isgdpr=" + flag;
            } else {
                url += "?isgdpr=" + flag;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return this;
    }

    public TrackingUrlBuilder addEventType(String type){
        if(url.contains("?")){
            url += "&event_type="+ type;
        }
        else{
            url += "?event_type="+ type;
        }
        return this;
    }

    /**
     * The version value is fixed in this code rather than read from the build.
     */
    public TrackingUrlBuilder addSdkVersion(){
        if(url.contains("?")){
            url += "&sdkversion=1.0.7";
        }
        else{
            url += "?sdkversion=1.0.7";
        }
        return this;
    }

    public TrackingUrlBuilder addScreenHeight(int height){
        if(url.contains("?")){
            url += "&sh="+height;
        }
        else{
            url += "?sh="+height;
        }
        return this;
    }

    /**
     * Appends only when consent is granted. Without consent, or if the lookup throws, the URL is
     * left unchanged and the builder is still returned for chaining.
     */
    public TrackingUrlBuilder addGaid(String gaid){
        try {
            if (AdCaffeManager.getInstance(context).isGDPRGranted()) {
                if (url.contains("?")) {
                    url += "&gaid=" + gaid;
                } else {
                    url += "?gaid=" + gaid;
                }
            }
        }
        catch (Exception e){

        }
        return this;
    }

    /**
     * If the package lookup fails, the parameter is still added with an empty value; a null
     * versionName would be appended as the text null.
     */
    public TrackingUrlBuilder addAppVersion(){
        String appVersion = "";
        try {
            appVersion = context.getApplicationContext().getPackageManager().getPackageInfo(context.getApplicationContext().getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(url.contains("?")){
            url += "&appversion="+ appVersion;
        }
        else{
            url += "?appversion="+ appVersion;
        }
        return this;
    }

    public TrackingUrlBuilder addPublisherId(String publisherId){
        if(url.contains("?")){
            url += "&publisherid="+ publisherId;
        }
        else{
            url += "?publisherid="+ publisherId;
        }
        return this;
    }

    public TrackingUrlBuilder addScreenWidth(int width){
        if(url.contains("?")){
            url += "&sw="+width;
        }
        else{
            url += "?sw="+width;
        }
        return this;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Replaces the whole URL and discards anything appended so far, so call it before any add
     * method, as the RedirectWebAgent error handlers do to switch to the event URL.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Details hold free text such as a status code, " on: " and a URL, so the value is encoded: a
     * space becomes "+", ":" becomes "%3A" and "/" becomes "%2F".
     */
    public TrackingUrlBuilder addDetail(String detail){
        String encValue = URLEncoder.encode(detail);
        if(url.contains("?")){
            url += "&detail=" + encValue;
        }
        else{
            url += "?detail=" + encValue;
        }
        return this;
    }

    public TrackingUrlBuilder addErrorCode(String errcode){
        if(url.contains("?")){
            url += "&error_code=" + errcode;
        }
        else{
            url += "?error_code=" + errcode;
        }
        return this;
    }

}
