package com.bridazo.test.module.maxbrowsing.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The private browser's page: a WebView that draws its load progress as a thin line at the top and
 * reports page starts and ends, url changes (with whether there is a page to go forward to),
 * scrolling direction and full-screen video requests to its listener. In night mode pages are
 * drawn on a dark background.
 */
public class ProgressWebView extends WebView {

    public interface WebViewListener {
        void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback);

        void onHideCustomView();

        void onPageLoadStarted(String url);

        void onPageLoadFinished(boolean isFinished);

        /** 1 when the user scrolls up (show the bars), 2 when scrolling down (hide them). */
        void onScrollStatusChanged(int status);

        void onUrlChanged(boolean canGoForward, String url);
    }

    private final Paint progressPaint = new Paint();
    private WebViewListener listener;
    private int progress = 100;
    private boolean nightMode;

    public ProgressWebView(Context context) {
        this(context, null);
    }

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressPaint.setColor(0xFF2F80ED);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (listener != null) {
                    listener.onPageLoadStarted(url);
                    listener.onUrlChanged(canGoForward(), url);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (listener != null) {
                    listener.onPageLoadFinished(progress >= 100);
                }
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progress = newProgress;
                invalidate();
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                if (listener != null) {
                    listener.onShowCustomView(view, callback);
                }
            }

            @Override
            public void onHideCustomView() {
                if (listener != null) {
                    listener.onHideCustomView();
                }
            }
        });
    }

    public void setWebViewStatusChangedListener(WebViewListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null && t != oldt) {
            listener.onScrollStatusChanged(t < oldt ? 1 : 2);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (progress < 100) {
            float height = 3 * getResources().getDisplayMetrics().density;
            canvas.drawRect(getScrollX(), getScrollY(), getScrollX() + getWidth() * progress / 100f, getScrollY() + height, progressPaint);
        }
    }

    /** The site's icon: /favicon.ico on the page's host. */
    public String getAvatarUrl() {
        String url = getUrl();
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Uri uri = Uri.parse(url);
        return uri.getScheme() == null || uri.getHost() == null ? null : uri.getScheme() + "://" + uri.getHost() + "/favicon.ico";
    }

    /** Leaves the current page: loading stops and the back and forward list is emptied. */
    public void resetPage() {
        stopLoading();
        clearHistory();
    }

    public void destroyPage() {
        stopLoading();
        setWebViewStatusChangedListener(null);
        destroy();
    }

    /** The bottom bar's forward button: the page the user came back from. */
    public void addBookmark() {
        if (canGoForward()) {
            goForward();
        }
    }

    public void setIsNightMode(boolean nightMode) {
        this.nightMode = nightMode;
        setBackgroundColor(nightMode ? Color.BLACK : Color.WHITE);
    }

    public boolean isNightMode() {
        return nightMode;
    }
}
