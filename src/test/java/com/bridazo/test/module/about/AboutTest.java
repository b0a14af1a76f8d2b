/*
 * Robolectric tests for the about screen reached from row 4 of the me tab, and for the two web
 * pages it links to. The first test follows a chain of started intents, building each next
 * activity from the intent the previous one started. assertErrorAndRetry serves both page tests:
 * it drives a failed load through the page's own WebViewClient, then checks the error view and the
 * retry.
 */
package com.bridazo.test.module.about;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.setting.SettingTest;
import com.drabevik.max.cleaner.booster.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = com.bridazo.test.module.notificationorganizer.NotificationOrganizerTest.FreshApp.class)
public class AboutTest {

    @Test
    public void meAboutOpensAboutWhoseLinksOpenPolicyAndTerms() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        SettingTest.meRow(main, 4).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), started.getComponent().getClassName());
        // AboutActivity is built from the started intent, so it gets whatever extras MainActivity
        // put on it.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, started).setup().get();
        about.findViewById(R.id.aqu).performClick();
        assertEquals(PrivacyPolicyActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
        about.findViewById(R.id.b8j).performClick();
        assertEquals(TermsOfServiceActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
    }

    /** No network: the host reports the load error, the page shows its error view, retry hides it and loads again. */
    static void assertErrorAndRetry(Activity page, String url) {
        WebView webView = page.findViewById(R.id.bex);
        View errorView = page.findViewById(R.id.ajd);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // The page's WebViewClient is called the way the WebView would call it on a host lookup
        // failure, so no real network is involved.
        client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", url);
        assertEquals(View.VISIBLE, errorView.getVisibility());
        // Loading a different URL first means the final last-loaded check can only pass if retry
        // loaded url again; a leftover record of the first load would not satisfy it.
        webView.loadUrl("about:blank");
        page.findViewById(R.id.ajc).performClick();
        // Retry must set the error view to INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, errorView.getVisibility());
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void privacyPolicyShowsItsErrorAndRetries() {
        PrivacyPolicyActivity page = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        assertErrorAndRetry(page, page.getString(R.string.a1u));
    }

    @Test
    public void termsOfServiceShowsItsErrorAndRetries() {
        TermsOfServiceActivity page = Robolectric.buildActivity(TermsOfServiceActivity.class).setup().get();
        assertErrorAndRetry(page, page.getString(R.string.agb));
    }
}
