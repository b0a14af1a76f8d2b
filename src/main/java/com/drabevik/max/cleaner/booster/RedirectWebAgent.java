/*
 * Follows an ad's redirect chain in an off-screen WebView built on the application context.
 * loadRedirect resets the hop counter, can schedule a 20-second delayed message, installs a
 * WebViewClient and loads the URL. That client keeps http and https hops inside the WebView, sends
 * Play Store and other-scheme links to external activities, and on load errors reports a
 * redirectfail tracking event and tells the listener. redirectAllowed is state shared by the
 * client callbacks: once a main-frame HTTP error clears it, later link navigations are swallowed.
 */
package com.drabevik.max.cleaner.booster;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ihandysoft.ad.adcaffe.Model.Ad;
import com.ihandysoft.ad.adcaffe.adview.interstitial.InterstitialActivity;
import com.ihandysoft.ad.adcaffe.network.AdCaffeManager;

public class RedirectWebAgent {

    /**
     * Starts true and is only ever cleared, by a main-frame HTTP error. loadRedirect does not
     * reset it, so after one such failure shouldOverrideUrlLoading swallows every later link on
     * this agent, including links in later loadRedirect calls.
     */
    boolean redirectAllowed = true;

    private Context context;
    private Ad ad;
    private WebView webView;
    private RedirectListener listener;
    private TrackingSender tracker;
    private final InterstitialActivity.a handler = new InterstitialActivity.a();
    /**
     * Counts the http and https hops let through by shouldOverrideUrlLoading, and goes back to
     * zero at the start of each loadRedirect.
     */
    private int redirectCount = 0;

    @SuppressLint("SetJavaScriptEnabled")
    public RedirectWebAgent(Context context, TrackingSender tracker, Ad ad, RedirectListener listener) {
        // Only the application context is kept, so the WebView and the activity launches hold no
        // caller activity; that is also why each launch below sets FLAG_ACTIVITY_NEW_TASK.
        this.context = context.getApplicationContext();
        this.tracker = tracker;
        this.listener = listener;
        this.ad = ad;

        webView = new WebView(this.context);
        // The mixed-content setting exists only from API 21, so older devices keep the WebView
        // default.
        if (Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webView.getSettings().setJavaScriptEnabled(true);

        Log.i("redirect agent",webView.getSettings().getUserAgentString());
    }

    /**
     * Halts the current page load if a WebView exists; it leaves redirectAllowed and any pending
     * delayed task as they are.
     */
    public void stopLoading(){
        if(webView != null){
            webView.stopLoading();
        }
        Log.i("redirect","Stop webview loading");
    }

    public void cancelCallbacks(){
        handler.removeCallbacksAndMessages(null);
    }

    public void loadRedirect(String url, boolean delayHandle, String referer)
    {
        // Only the hop counter is reset for each call; redirectAllowed carries over from earlier
        // calls.
        redirectCount = 0;


        // With delayHandle set, a task posted 20000 ms (20 s) later sends a message whose what is
        // 0 to the same handler. It runs whether or not the redirect has finished, unless
        // cancelCallbacks removes it first.
        if(delayHandle){
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Message msg2 = new Message();
                    msg2.what = 0;
                    handler.sendMessage(msg2);
                }
            },20000);
        }

        // Each call installs a new client in place of the previous one.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                Log.i("redirect onPageFinished",url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.i("redirect onPageStart", url);
            }

            // Handles page-load failures through the older code-based overload. It reports event
            // redirect, action redirectfail and error code 4001, with a detail such as "-2 on: "
            // followed by the failing URL. The advertising ID is added only with GDPR consent, and
            // then the listener is told.
            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {

                Log.i("AdCaffe2", errorCode + " " + description + " " + failingUrl);

                TrackingUrlBuilder urlBuilder = new TrackingUrlBuilder(context);
                urlBuilder.setUrl(UrlConstants.EVENT_URL);
                urlBuilder.addEventType("redirect");
                urlBuilder.addAction("redirectfail");
                urlBuilder.addErrorCode("4001");
                urlBuilder.addDetail(errorCode + " on: " + failingUrl);

                if(AdCaffeManager.getInstance(context).isGDPRGranted()) {
                    urlBuilder.addGaid(AdCaffeManager.getInstance(context).getGaid());
                }
                // A new TrackingSender is made for each event; this local one shadows the tracker
                // field.
                TrackingSender tracker = new TrackingSender(context);
                tracker.send(urlBuilder);

                listener.onRedirectFailed();
                super.onReceivedError(view, errorCode, description, failingUrl);

            }

            // Runs for any HTTP error status, subresources included. Only a main-frame error fails
            // the redirect and freezes later navigation, but every error is still reported as
            // redirectfail 4001; without a request, the event goes out with no detail.
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {

                Log.i("AdCaffe2", "" + errorResponse.getStatusCode());

                if (request != null && request.isForMainFrame()) {
                    listener.onRedirectFailed();
                    redirectAllowed = false;
                }
                // event_type=redirect&action=redirectfail
                TrackingUrlBuilder urlBuilder = new TrackingUrlBuilder(context);
                urlBuilder.setUrl(UrlConstants.EVENT_URL);
                urlBuilder.addEventType("redirect");
                urlBuilder.addAction("redirectfail");
                urlBuilder.addErrorCode("4001");
                if(request != null) {
                    urlBuilder.addDetail(errorResponse.getStatusCode() + " on: " + request.getUrl());
                }
                if(AdCaffeManager.getInstance(context).isGDPRGranted()) {
                    urlBuilder.addGaid(AdCaffeManager.getInstance(context).getGaid());
                }
                TrackingSender tracker = new TrackingSender(context);
                tracker.send(urlBuilder);

                super.onReceivedHttpError(view, request, errorResponse);

            }

            // The handler parameter here is the SSL handler and shadows the field. Cancelling
            // abandons the page rather than proceeding past the certificate error. The listener
            // hears of the failure, but no tracking event is sent and redirectAllowed stays set.
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                Log.i("AdCaffe2", "ssl error");
                handler.cancel();
                listener.onRedirectFailed();
            }

            // A URL ending in /favicon.ico gets a response whose MIME string is built from the
            // close_button drawable id, with null encoding and null data; every other URL loads as
            // usual.
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                WebResourceResponse response;
                if (url.endsWith("/favicon.ico")) {
                    response = new WebResourceResponse(
                            "drawable://" + R.drawable.close_button, null, null);
                } else {
                    response = super.shouldInterceptRequest(view, url);
                }
                return response;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view,
                                                    String url) {
                boolean handled=true;

                Log.i("redirect onOverride",url);

                if(!redirectAllowed){
                    return handled;
                }

                if (url.contains("play.google.com/store/")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    // With component and selector cleared, the target is resolved only from the
                    // action, category and data.
                    intent.setComponent(null);
                    intent.setSelector(null);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
                else if(url.contains("http://"))
                {
                    handled = false;
                    redirectCount++;
                }
                else if(url.contains("https://"))
                {
                    handled = false;
                    redirectCount++;
                }
                else
                {
                    try{
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                    catch (Exception e){
                    }
                }

                return handled;
            }

        });

        if(webView!=null){
            webView.loadUrl(url);
        }
        else{
            webView = new WebView(context);
            webView.loadUrl(url);
        }
    }

    public interface RedirectListener
    {
        void onRedirectFailed();
    }

}
