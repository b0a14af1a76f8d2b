/*
 * Shows the terms of service as a web page with an error panel and a retry button. It is built and
 * wired the same way as the privacy policy page, except that it does not force a software layer.
 * The URL is read from a string resource through the application context, once, at class load.
 */
package com.bridazo.test.module.about;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.tormerio.app.framework.HSApplication;
import com.drabevik.max.cleaner.booster.R;
import com.bridazo.test.HSAppCompatActivity;

public class TermsOfServiceActivity extends HSAppCompatActivity {

    /**
     * This runs once at class load through the application context, because no activity instance
     * exists at that point.
     */
    private static final String termsUrl = HSApplication.getContext().getString(R.string.agb);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cs);
        Toolbar toolbar = (Toolbar) findViewById(com.facebook.ads.R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getString(R.string.agc));
        // The toolbar arrow finishes the activity directly.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        final View errorView = findViewById(R.id.ajd);
        final WebView webView = (WebView) findViewById(R.id.bex);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // With no cache, each load and each retry goes to the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                errorView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                errorView.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webView.loadUrl(termsUrl);

        Button buttonBack = (Button) findViewById(R.id.ajc);
        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding the panel first lets a fresh failure show it again.
                errorView.setVisibility(View.INVISIBLE);
                webView.loadUrl(termsUrl);
            }
        });

    }

}
