/*
 * Robolectric tests for the rows of MainActivity's me tab, each picked by index through
 * SettingTest.meRow and then clicked. startMain builds the activity, runs pending looper work and
 * empties both the activity's and the application's started-activity queues, so each assertion
 * sees only what the click started. addActivity installs a package whose one activity handles an
 * action on a data scheme. The feedback and like-us tests click the same row before and after
 * calling it, which covers both the no-handler case and the handler case.
 */
package com.bridazo.test.main.tabme;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.setting.SettingTest;
import com.drabevik.max.cleaner.booster.ShareHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The Config swaps in NotificationOrganizerTest.FreshApp as the Application for every test in this
 * class.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = com.bridazo.test.module.notificationorganizer.NotificationOrganizerTest.FreshApp.class)
public class MeTabTest {

    private MainActivity startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling after setup lets work posted during create and resume run now, so anything it
        // starts is cleared below instead of turning up after a click.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(main).clearNextStartedActivities();
        // The share row's chooser is read from the application's queue, so that queue is emptied
        // as well.
        shadowOf((Application) RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return main;
    }

    /**
     * The activity is named pkg plus .Main, and its filter adds CATEGORY_DEFAULT, which an
     * activity must declare to match an implicit startActivity; without it the new handler would
     * not be found.
     */
    private static void addActivity(String pkg, String action, String scheme) {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName cn = new ComponentName(pkg, pkg + ".Main");
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.enabled = true;
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(cn);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        // Any failure while registering the filter is rethrown unchecked, so the test fails here
        // and callers need no throws clause.
        try {
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(cn, filter);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void shareOpensTheChooserWithTheAppText() {
        MainActivity main = startMain();
        SettingTest.meRow(main, 0).performClick();
        Intent chooser = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real ACTION_SEND intent in EXTRA_INTENT, and that intent's
        // EXTRA_TEXT is compared with main's R.string.we.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(main.getString(com.drabevik.max.cleaner.booster.R.string.we), send.getStringExtra(Intent.EXTRA_TEXT));
        // As MainActivity does on its next resume (the flag is static and outlives this test's app).
        ShareHelper.unregisterChooserReceiver();
    }

    @Test
    public void feedbackWritesAMailOrSaysThereIsNoMailApp() {
        MainActivity main = startMain();
        SettingTest.meRow(main, 2).performClick();
        // With no mail app installed, the click must start nothing and show a toast.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertNotNull(ShadowToast.getLatestToast());

        addActivity("com.example.mail", Intent.ACTION_SENDTO, "mailto");
        SettingTest.meRow(main, 2).performClick();
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
    }

    @Test
    public void likeUsOpensTheFacebookAppOrThePageInABrowser() {
        MainActivity main = startMain();
        // At first only an https viewer exists, so the click must open the web page URI.
        addActivity("com.example.browser", Intent.ACTION_VIEW, "https");
        SettingTest.meRow(main, 3).performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(Uri.parse("https://www.facebook.com/example-page/"), web.getData());

        // Once an activity handling the fb scheme is added, the same row must address that package
        // directly with an fb URI.
        addActivity("com.facebook.katana", Intent.ACTION_VIEW, "fb");
        SettingTest.meRow(main, 3).performClick();
        Intent app = shadowOf(main).getNextStartedActivity();
        assertEquals("com.facebook.katana", app.getPackage());
        assertEquals("fb", app.getData().getScheme());
    }
}
