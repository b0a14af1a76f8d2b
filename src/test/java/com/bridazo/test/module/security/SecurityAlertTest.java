/*
 * Robolectric tests of the security alerts and promo pages. Each test opens a screen, taps its
 * action and checks what it starts: MainActivity with the security jump extra, or
 * SecurityScanActivity directly. clickAlert opens an external alert with the placement
 * "UserPresentDelayed", clicks a button in the dialog it shows and returns the next started
 * intent. assertOpensSecurity then checks the target, the jump extra and a push name made from the
 * placement and the alert. The last tests start from MainActivity: pressing back offers the promo,
 * and a jump extra starts the scan.
 */
package com.bridazo.test.module.security;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.bridazo.test.main.MainActivity;
import com.bridazo.test.main.PromotionsTest;
import com.bridazo.test.module.security.recommendrule.InternalSecurityPromoteContentActivity;
import com.drabevik.max.cleaner.booster.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The small xhdpi phone qualifiers apply to every test in the class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SecurityAlertTest {

    /** Opens the alert as its content does, clicks the dialog's action and returns what it starts. */
    private static Intent clickAlert(Class<? extends Activity> alert, int buttonId) {
        // The placement name is the prefix of every expected push name, for example
        // "UserPresentDelayed_SecurityExternalClipboard".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), alert).putExtra("EXTRA_PLACEMENT_NAME", "UserPresentDelayed");
        Activity activity = Robolectric.buildActivity(alert, intent).setup().get();
        // The alert shows its content as a dialog during setup. assertNotNull makes a missing
        // dialog fail here rather than with a null pointer on the next line.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.findViewById(buttonId).performClick();
        // This is null if the click started nothing, and assertOpensSecurity would then fail on
        // the null intent.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void assertOpensSecurity(Intent next, String pushName) {
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("EXTRA_VALUE_SECURITY", next.getStringExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO"));
        assertEquals(pushName, next.getStringExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME"));
    }

    /** The security reminder alert's action opens the security scan through the main page. */
    @Test
    public void securityReminderAlertOpensSecurity() {
        // This alert's action button is ayy, while the clipboard and browsing-history alerts use
        // mm.
        assertOpensSecurity(clickAlert(SecurityExternalContentAlertActivity.class, R.id.ayy), "UserPresentDelayed_SecurityExternalSecurity");
    }

    /** The clipboard-privacy alert's action opens security. */
    @Test
    public void clipboardAlertOpensSecurity() {
        assertOpensSecurity(clickAlert(ClipboardExternalContentAlertActivity.class, R.id.mm), "UserPresentDelayed_SecurityExternalClipboard");
    }

    /** The browsing-history alert's action opens security. */
    @Test
    public void browsingHistoryAlertOpensSecurity() {
        assertOpensSecurity(clickAlert(BrowsingHistoryExternalContentAlertActivity.class, R.id.mm), "UserPresentDelayed_SecurityExternalBrowsingHistory");
    }

    /** The in-app promo page's OK opens security. */
    @Test
    public void inAppPromoOpensSecurity() {
        // The placement and shakable extras are the ones the in-app page reads. Its OK leads to
        // the main page with the security jump.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InternalSecurityContentActivity.class)
                .putExtra("EXTRA_KEY_PLACEMENT", "MainBackLauncher").putExtra("EXTRA_KEY_SHAKABLE", true);
        Activity activity = Robolectric.buildActivity(InternalSecurityContentActivity.class, intent).setup().get();
        activity.findViewById(R.id.ayy).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("EXTRA_VALUE_SECURITY", next.getStringExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO"));
    }

    /** The back-to-launcher alert names the stored threats and its action starts the scan. */
    @Test
    public void backToLauncherAlertShowsThreatsAndStartsScan() {
        // Stores a threat package, so the promo's title is the string aie and its action starts
        // the scan directly.
        SecurityProvider.addThreatPackage(RuntimeEnvironment.getApplication(), "com.avl.test.virus");
        Activity activity = Robolectric.buildActivity(InternalSecurityPromoteContentActivity.class).setup().get();
        assertEquals(activity.getString(R.string.aie), ((TextView) activity.findViewById(R.id.title)).getText().toString());
        activity.findViewById(R.id.alr).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SecurityScanActivity.class.getName(), next.getComponent().getClassName());
    }

    /** From the start: with the charging report and accessibility on, back on Home offers the scan of a phone never scanned. */
    @Test
    public void backOnHomeOffersTheSecurityScan() {
        // The PromotionsTest helpers set up a returning user with the charging report and
        // accessibility on.
        PromotionsTest.returningUser();
        PromotionsTest.chargingReportAndAccessibilityOn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        // Back on Home starts the security promo instead of leaving the app.
        main.onBackPressed();
        assertEquals(InternalSecurityPromoteContentActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** Push route: the main page opened with the security jump starts the scan. */
    @Test
    public void mainPageSecurityJumpStartsScan() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_SECURITY");
        Activity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // The main page passes the jump on to the scan as it is created, with no further input.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(SecurityScanActivity.class.getName(), next.getComponent().getClassName());
    }
}
