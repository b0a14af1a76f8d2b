/*
 * Tests the Free up space hub: opening it with a click on a Home view, the cards it shows with and
 * without the package com.whatsapp installed, and the activity each card starts. Each test reads
 * the started activity from Robolectric's shadow of the launching activity. Where needed, it then
 * builds that activity from the recorded intent. The last test binds the start-up services first
 * and waits for the photo manager to load its groups.
 */
package com.bridazo.test.main.freeupspace;

import static com.bridazo.test.module.junkclean.JunkCleanTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;

import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.appmanagement.AppManagerActivity;
import com.bridazo.test.module.downloadsclean.DownloadsCleanActivity;
import com.bridazo.test.module.photomanager.PhotoManagerMainActivity;
import com.bridazo.test.module.whatsappclean.scan.WhatsAppsScanAndDetailActivity;
import com.drabevik.max.cleaner.booster.PhotoManager;
import com.drabevik.max.cleaner.booster.PreferenceStore;
import com.drabevik.max.cleaner.booster.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The "Free up space" hub opened from Home. */
@RunWith(RobolectricTestRunner.class)
public class FreeUpSpaceTest {

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void homeFreeUpSpaceOpensTheHub() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app(), MainActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Home can start activities of its own at launch, such as the first-launch what's new
        // screen. The queue is cleared before the click so that the next started activity is the
        // one the click caused.
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.agd).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(FreeUpSpaceActivity.class.getName(), next.getComponent().getClassName());
        // The same click also stores a flag in the optimizer_main preferences.
        assertTrue(PreferenceStore.getSingleProcess(main, "optimizer_main").getBoolean("PREF_KEY_CLEAN_WHATS_APP_CLICKED", false));

        // Builds the hub from the exact intent Home sent, so it starts as it would after that
        // click.
        FreeUpSpaceActivity hub = Robolectric.buildActivity(FreeUpSpaceActivity.class, next).setup().get();
        hub.findViewById(R.id.oe).performClick();
        assertEquals(AppManagerActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        // No WhatsApp installed: the downloads card takes its slot and the last slot stays hidden.
        hub.findViewById(R.id.oh).performClick();
        assertEquals(DownloadsCleanActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.GONE, hub.findViewById(R.id.oi).getVisibility());
    }

    @Test
    public void whatsAppCardShowsOnlyWhenWhatsAppIsInstalled() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.whatsapp";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "com.whatsapp";
        // The package is installed before the hub is built, so the hub sees it during setup.
        shadowOf(app().getPackageManager()).installPackage(info);
        FreeUpSpaceActivity hub = Robolectric.buildActivity(FreeUpSpaceActivity.class, new Intent(app(), FreeUpSpaceActivity.class)).setup().get();
        View card = hub.findViewById(R.id.oh);
        assertEquals(View.VISIBLE, card.getVisibility());
        card.performClick();
        assertEquals(WhatsAppsScanAndDetailActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        // With the WhatsApp card in its slot, the last slot is visible, unlike the first test,
        // where it stays GONE.
        assertEquals(View.VISIBLE, hub.findViewById(R.id.oi).getVisibility());
    }

    @Test
    public void photoCardOpensThePhotoManagerOnTheStartCommandsServices() throws Exception {
        // Binds the app's start-up services first, because the photo groups checked below come
        // through the bound photo service.
        com.bridazo.test.StartApp.bindServices();
        shadowOf(app()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        FreeUpSpaceActivity hub = Robolectric.buildActivity(FreeUpSpaceActivity.class, new Intent(app(), FreeUpSpaceActivity.class)).setup().get();
        hub.findViewById(R.id.of).performClick();
        Intent next = shadowOf(hub).getNextStartedActivity();
        assertEquals(PhotoManagerMainActivity.class.getName(), next.getComponent().getClassName());
        // Sets up the photo manager screen so that its lifecycle runs before the wait on
        // PhotoManager's loaded groups.
        Robolectric.buildActivity(PhotoManagerMainActivity.class, next).setup();
        // the photo groups come from the bound photo service
        waitFor(() -> PhotoManager.getInstance().isGroupsLoaded());
    }
}
