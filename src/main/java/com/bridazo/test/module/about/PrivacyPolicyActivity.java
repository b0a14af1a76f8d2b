/*
 * Shows the privacy policy as a web page inside the activity, with an error panel and a retry
 * button. The URL is read from a string resource once, when the class loads. Either error callback
 * reveals the panel, and the button hides it and loads the same URL again.
 */
package com.bridazo.test.module.about;

import android.os.Build;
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

import com.drabevik.max.cleaner.booster.DimensionUtils;
import com.drabevik.max.cleaner.booster.R;
import com.bridazo.test.HSAppCompatActivity;

public class PrivacyPolicyActivity extends HSAppCompatActivity {

    /**
     * This is resolved in the static initializer, so the resource lookup runs at class load time
     * and every instance shares the value.
     */
    private static final String policyUrl = DimensionUtils.getString(R.string.a1u);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cs);
        Toolbar toolbar = (Toolbar) findViewById(com.facebook.ads.R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getString(R.string.a1t));
        // The toolbar arrow closes the page directly instead of going through
        // onOptionsItemSelected.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        final View errorView = findViewById(R.id.ajd);
        final WebView webView = (WebView) findViewById(R.id.bex);

        // From KITKAT on, the web view draws into a software layer instead of a hardware one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // LOAD_NO_CACHE makes every load, retries included, fetch the page from the network
        // instead of using a stored copy.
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
        webView.loadUrl(policyUrl);

        Button buttonBack = (Button) findViewById(R.id.ajc);
        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel is hidden before the reload, so a reload that fails again brings it
                // back through onReceivedError.
                errorView.setVisibility(View.INVISIBLE);
                webView.loadUrl(policyUrl);
            }
        });


    }

}
