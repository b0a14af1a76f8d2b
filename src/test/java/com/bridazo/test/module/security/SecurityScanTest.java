/*
 * Robolectric tests of the security scan, from the scanning page through the result cards, the
 * ignore list, the permission request behind the call-assistant card and the drawing of the scan
 * shield. Fake packages are installed through the shadow package manager, and scan() runs
 * SecurityScanActivity until it starts the results screen. ScanResultManager then holds the found
 * viruses. setUp makes bindService hand out the SecurityManager singleton for SecurityService, so
 * the scan runs in this process. The static helpers for waiting, finding views and finding rows
 * are public.
 */
package com.bridazo.test.module.security;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bridazo.test.module.security.scanresult.ScanResultActivity;
import com.bridazo.test.module.security.scanresult.SecurityIgnoreListActivity;
import com.bridazo.test.module.setting.SettingProvider;
import com.bridazo.test.permission.TransparentPermissionRequestActivity;
import com.drabevik.max.cleaner.booster.R;
import com.drabevik.max.cleaner.booster.ScanResultManager;
import com.drabevik.max.cleaner.booster.SecurityManager;
import com.tormerio.device.clean.security.HSSecurityInfo;
import com.tormerio.device.clean.security.SecurityService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SecurityScanTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // bindService for the SecurityService component now returns SecurityManager.getInstance()
        // as its binder, so no real service is started.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SecurityService.class), SecurityManager.getInstance());
    }

    /**
     * Installs a minimal package with only its package name set on PackageInfo and on
     * ApplicationInfo, also used as the app's name. That is enough for the package manager's
     * lists.
     */
    public static void installPackage(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.name = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * Checks before each wait and gives up after 600 waits of 100 fake ms and 5 real ms each: 60
     * fake seconds, about 3 real seconds. A condition already true returns at once.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; !condition.call(); i++) {
            assertTrue("condition not reached", i < 600);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
    }

    /** Waits for the next activity the given one starts. */
    public static Intent nextStarted(final Activity activity) throws Exception {
        // A one-slot array, because the anonymous Callable can only read final locals.
        // getNextStartedActivity removes the intent it returns, so it is kept here the moment it
        // appears.
        final Intent[] next = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                next[0] = shadowOf(activity).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return next[0];
    }

    private static Intent scan() throws Exception {
        // Runs a whole scan and returns the intent the scan page starts when it ends, normally the
        // results screen.
        return nextStarted(Robolectric.buildActivity(SecurityScanActivity.class).setup().get());
    }

    /**
     * Depth-first search, checking a view before its children. It returns the first RecyclerView
     * or null.
     */
    public static RecyclerView findRecycler(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findRecycler(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Same search, but for the first view of the given class. Subclasses count through isInstance.
     */
    public static <T extends View> T findView(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = findView(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The list row whose view textId shows text, or null. */
    public static View findRow(Activity activity, int textId, String text) {
        RecyclerView list = findRecycler(activity.getWindow().getDecorView());
        // Lays the list out at 720x4000 px, so the RecyclerView binds the rows that fit. Only
        // those bound children are searched. The method throws if the window has no RecyclerView.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View label = list.getChildAt(i).findViewById(textId);
            // contentEquals compares characters, so a styled CharSequence matches plain text too.
            if (label instanceof TextView && text.contentEquals(((TextView) label).getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * The view must be fully visible, at least 48 dp tall, and end above the bottom of the screen.
     * At xhdpi, density 2 makes that at least 96 px tall within a 1280 px high screen.
     */
    private static void assertReachable(View view) {
        android.graphics.Rect shown = new android.graphics.Rect();
        assertTrue(view.getGlobalVisibleRect(shown));
        int[] onScreen = new int[2];
        view.getLocationOnScreen(onScreen);
        assertEquals(view.getHeight(), shown.height());
        assertTrue(view.getHeight() >= 48 * view.getResources().getDisplayMetrics().density);
        assertTrue(onScreen[1] + view.getHeight() <= view.getResources().getDisplayMetrics().heightPixels);
    }

    /**
     * The scan finds the installed package the signature list names; its fix
     * uninstalls it, the clipboard card takes its place and clearing it finishes the page.
     */
    @Test
    public void scanFindsInfectedPackageAndUninstallResolvesIt() throws Exception {
        // Its package name is the one the signature list names as a trojan.
        installPackage("com.avl.test.virus");
        // an adware finding counts only for the virus types the config enables (Adware is off)
        installPackage("com.avl.test.adware");
        ((android.content.ClipboardManager) app.getSystemService(android.content.Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(android.content.ClipData.newPlainText(null, "card 4242"));
        // Turns the charging improver on, so its card does not add an open issue.
        com.drabevik.max.cleaner.booster.ChargingImproverPrefs.setSwitchEnabled(true);
        Intent result = scan();
        assertEquals(ScanResultActivity.class.getName(), result.getComponent().getClassName());
        // Only the trojan counts, because the adware finding is left out.
        assertEquals(1, ScanResultManager.getInstance().getVirusList().size());
        HSSecurityInfo info = ScanResultManager.getInstance().getVirusList().get(0);
        assertEquals("com.avl.test.virus", info.getPackageName());
        assertEquals("Trojan/Android.AvlTest.a", info.getVirusName());

        ActivityController<ScanResultActivity> controller = Robolectric.buildActivity(ScanResultActivity.class, result).setup();
        View card = findRow(controller.get(), R.id.abv, "Trojan/Android.AvlTest.a");
        assertNotNull(card);
        // each card is as wide as the list; the Fix button is a finger (48 dp) tall and wide
        RecyclerView list = findRecycler(controller.get().getWindow().getDecorView());
        for (int i = 0; i < list.getChildCount(); i++) {
            assertEquals(list.getWidth(), list.getChildAt(i).getWidth());
        }
        // At xhdpi, 48 dp is 96 px, for both the height and the width of the Fix button.
        assertTrue(card.findViewById(R.id.ax9).getHeight() >= 48 * app.getResources().getDisplayMetrics().density);
        assertTrue(card.findViewById(R.id.ax9).getWidth() >= 48 * app.getResources().getDisplayMetrics().density);
        card.findViewById(R.id.ax9).performClick();
        Intent uninstall = shadowOf(controller.get()).getNextStartedActivity();
        // Fix asks the system to uninstall through ACTION_DELETE with a package: Uri.
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.avl.test.virus", uninstall.getDataString());

        // Stands in for the user finishing the uninstall. The pause and resume let the results
        // screen check again which packages are installed.
        shadowOf(app.getPackageManager()).deletePackage("com.avl.test.virus");
        controller.pause().resume();
        assertNull(findRow(controller.get(), R.id.abv, "Trojan/Android.AvlTest.a"));
        assertTrue(ScanResultManager.getInstance().getVirusList().isEmpty());

        // The clipboard card is found by its count title. Fixing the last issue starts the success
        // page and finishes the results screen.
        findRow(controller.get(), R.id.abw, app.getString(R.string.a_i, 1)).findViewById(R.id.ax9).performClick();
        assertEquals(SecurityCleanSuccessActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(controller.get().isFinishing());
    }

    /**
     * Ignoring the infected app from its card puts it on the ignore list; the next scan
     * leaves it out. The other infected app's card and the clipboard card each show once.
     */
    @Test
    public void ignoredVirusLeavesResultsAndShowsInIgnoreList() throws Exception {
        installPackage("com.avl.test.virus");
        // an app whose APK is the EICAR test file
        java.io.File apk = new java.io.File(app.getFilesDir(), "eicar.apk");
        java.nio.file.Files.write(apk.toPath(), "X5O!P%@AP[4\\PZX54(P^)7CC)7}$EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*".getBytes("US-ASCII"));
        installPackage("com.example.eicar");
        // Points the installed app's source path at the written file, so the scan reads that file
        // as its APK.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo("com.example.eicar").applicationInfo.sourceDir = apk.getPath();
        ((android.content.ClipboardManager) app.getSystemService(android.content.Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(android.content.ClipData.newPlainText(null, "card 4242"));
        com.drabevik.max.cleaner.booster.ChargingImproverPrefs.setSwitchEnabled(true);
        Intent result = scan();
        ActivityController<ScanResultActivity> controller = Robolectric.buildActivity(ScanResultActivity.class, result).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // the card's more button and its popup's Ignore lie inside the window, a finger (48 dp) tall
        View more = findRecycler(controller.get().getWindow().getDecorView()).getChildAt(0).findViewById(R.id.b3i); // viruses first
        assertReachable(more);
        more.performClick();
        // The more button opens a popup window, which the shadow application records.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        shadowOf(Looper.getMainLooper()).idle();
        View ignore = popup.getContentView().findViewById(R.id.aji);
        assertReachable(ignore);
        ignore.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button confirms the ignore and stores the package on the ignore list.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SecurityProvider.getIgnoredApps(app).contains("com.avl.test.virus"));
        assertNull(findRow(controller.get(), R.id.abv, "Trojan/Android.AvlTest.a"));
        RecyclerView cards = findRecycler(controller.get().getWindow().getDecorView());
        // After the ignore, the EICAR app's card comes first and the clipboard card second, each
        // shown once.
        assertEquals("Virus/Eicar.Test.a", ((TextView) cards.getChildAt(0).findViewById(R.id.abv)).getText().toString());
        assertEquals(app.getString(R.string.a_i, 1), ((TextView) cards.getChildAt(1).findViewById(R.id.abw)).getText().toString());

        // The second scan skips the ignored package and finds only the EICAR app.
        scan();
        assertEquals(1, ScanResultManager.getInstance().getVirusList().size());
        assertEquals("com.example.eicar", ScanResultManager.getInstance().getVirusList().get(0).getPackageName());

        ActivityController<SecurityIgnoreListActivity> list = Robolectric.buildActivity(SecurityIgnoreListActivity.class).setup();
        RecyclerView rows = findRecycler(list.get().getWindow().getDecorView());
        assertEquals(1, rows.getAdapter().getItemCount());

        // the row's remove button takes the app off the ignore list
        rows.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        // Lays out the list by hand, so its first row exists before its ImageButton is searched.
        rows.layout(0, 0, 720, 2000);
        findView(rows.getChildAt(0), android.widget.ImageButton.class).performClick();
        assertTrue(SecurityProvider.getIgnoredApps(app).isEmpty());
        // The remove button empties the stored list and the adapter together.
        assertEquals(0, rows.getAdapter().getItemCount());
    }

    /** The ignore list, first opened empty, hides its empty text once an app was ignored meanwhile. */
    @Test
    public void ignoreListHidesTheEmptyTextOnceAnAppIsIgnored() {
        ActivityController<SecurityIgnoreListActivity> list = Robolectric.buildActivity(SecurityIgnoreListActivity.class).setup();
        assertEquals(View.VISIBLE, list.get().findViewById(R.id.b0t).getVisibility());
        // Stopped, so that coming back runs restart, start and resume.
        list.pause().stop();
        installPackage("com.example.notes");
        SecurityProvider.addIgnoredApp(app, "com.example.notes");
        // Returning to the page reloads the ignore list, which now holds the newly ignored app.
        list.restart().start().resume();
        assertEquals(1, findRecycler(list.get().getWindow().getDecorView()).getAdapter().getItemCount());
        assertEquals(View.GONE, list.get().findViewById(R.id.b0t).getVisibility());
    }

    /** Text on the clipboard shows on the scan results as the clipboard issue, its count in the title. */
    @Test
    public void clipboardTextShowsAsAnIssueOnTheResults() throws Exception {
        ((android.content.ClipboardManager) app.getSystemService(android.content.Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(android.content.ClipData.newPlainText(null, "card 4242"));
        ActivityController<ScanResultActivity> controller = Robolectric.buildActivity(ScanResultActivity.class, scan()).setup();
        // The clipboard issue's title shows the count 1.
        assertNotNull(findRow(controller.get(), R.id.abw, app.getString(R.string.a_i, 1)));
    }

    /**
     * On a phone, the call-assistant card's Fix also asks for the blocking
     * permissions; with all but the call log allowed, the call assistant turns on.
     */
    @Test
    public void callAssistantCardAsksForBlockingPermissionsAndTurnsOnWithTheCallLogRefused() throws Exception {
        // With the telephony feature on, the call-assistant card appears.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        ActivityController<ScanResultActivity> controller = Robolectric.buildActivity(ScanResultActivity.class, scan()).setup();
        // Clears earlier starts, so the next intent read is the one the card's Fix started through
        // the application.
        shadowOf(app).clearNextStartedActivities();
        findRow(controller.get(), R.id.abw, app.getString(R.string.fm)).findViewById(R.id.ax9).performClick();
        Intent request = shadowOf(app).getNextStartedActivity();
        assertEquals(TransparentPermissionRequestActivity.class.getName(), request.getComponent().getClassName());
        TransparentPermissionRequestActivity asking = Robolectric.buildActivity(TransparentPermissionRequestActivity.class, request).setup().get();
        // The permissions the request page asked for. They must include answering calls and
        // reading the call log.
        String[] asked = shadowOf(asking).getLastRequestedPermission().requestedPermissions;
        assertTrue(Arrays.asList(asked).containsAll(Arrays.asList(Manifest.permission.ANSWER_PHONE_CALLS, Manifest.permission.READ_CALL_LOG)));
        List<String> allowed = new ArrayList<>(Arrays.asList(asked));
        allowed.remove(Manifest.permission.READ_CALL_LOG);
        // Grants every asked permission except READ_CALL_LOG.
        shadowOf(app).grantPermissions(allowed.toArray(new String[0]));
        // New ints are 0, which is PERMISSION_GRANTED, so only the call log entry is set to
        // denied.
        int[] results = new int[asked.length];
        results[Arrays.asList(asked).indexOf(Manifest.permission.READ_CALL_LOG)] = PackageManager.PERMISSION_DENIED;
        asking.onRequestPermissionsResult(0, asked, results);
        // The call assistant turns on even without the call log.
        assertTrue(SettingProvider.isCallReminderOpen(app));
    }

    /** Tapping the clipboard card's toggle opens the panel that previews the clipboard text; its action button is 48 dp tall. */
    @Test
    public void clipboardCardToggleOpensThePreview() throws Exception {
        ((android.content.ClipboardManager) app.getSystemService(android.content.Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(android.content.ClipData.newPlainText(null, "card 4242"));
        ActivityController<ScanResultActivity> controller = Robolectric.buildActivity(ScanResultActivity.class, scan()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        View card = findRow(controller.get(), R.id.abw, app.getString(R.string.a_i, 1));
        assertTrue(card.findViewById(R.id.ax9).getHeight() >= 48 * app.getResources().getDisplayMetrics().density);
        View panel = card.findViewById(R.id.sb);
        assertEquals(View.GONE, panel.getVisibility());
        card.findViewById(R.id.sc).performClick();
        // Runs 500 fake ms, so the panel's opening animation finishes before its visibility and
        // height are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertTrue(panel.getHeight() > 0);
    }

    /** A clean device's results lead to the threats-resolved page and from there to the done page. */
    @Test
    public void cleanDeviceReachesResolvedAndDonePage() throws Exception {
        // the charging improver is on, so its card is no open issue either
        com.drabevik.max.cleaner.booster.ChargingImproverPrefs.setSwitchEnabled(true);
        Intent result = scan();
        assertTrue(ScanResultManager.getInstance().getVirusList().isEmpty());
        ActivityController<ScanResultActivity> controller = Robolectric.buildActivity(ScanResultActivity.class, result).setup();
        // With no open issue, the results screen starts the success page as it is set up.
        Intent resolved = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(SecurityCleanSuccessActivity.class.getName(), resolved.getComponent().getClassName());
        Activity success = Robolectric.buildActivity(SecurityCleanSuccessActivity.class, resolved).setup().get();
        // The success page starts the done page by itself, so the test waits for it.
        Intent done = nextStarted(success);
        // the security done page: the config ranks the QR scanner offer first
        assertEquals(com.bridazo.test.module.qrcode.android.recommendrule.QRCodeScanRecommendActivity.class.getName(), done.getComponent().getClassName());
        // The success page finishes as it hands over to the done page.
        assertTrue(success.isFinishing());
    }

    /** The scan shield, its animations cancelled as the page closes, still draws its centre when redrawn. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void progressViewRedrawsAfterItsAnimationsAreCancelled() {
        // A plain Activity hosts the shield, 288 px tall, in native graphics mode so drawing makes
        // real pixels.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SecurityScanProgressView shield = new SecurityScanProgressView(activity);
        activity.setContentView(shield, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 288));
        shadowOf(Looper.getMainLooper()).idle();
        View window = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // The first draw runs the shield's animations, and cancelAnimations then stops them, as
        // happens when the page closes.
        shield.cancelAnimations();
        // Clears the bitmap, so the pixel checked comes only from the second draw.
        bitmap.eraseColor(Color.TRANSPARENT);
        window.draw(new Canvas(bitmap));
        int[] at = new int[2];
        shield.getLocationInWindow(at);
        // The shield's centre pixel must be exactly this opaque colour after the redraw.
        assertEquals(0xFFBF7656, bitmap.getPixel(at[0] + shield.getWidth() / 2, at[1] + shield.getHeight() / 2));
    }
}
