/*
 * Drives the shake-boost feature through Robolectric: the guide and promotion screens that switch
 * it on, the memory-boost and done-page routes that decide whether to offer it, Home's prompts,
 * and shaking itself. Tests seed settings through SettingProvider, ShakeBoostHelper,
 * NormalBoostProvider and MMKV storage before building the activity under test, then check the
 * intents that activity starts. The shake helper fakes accelerometer readings by sending events
 * straight to the listeners registered with the shadow sensor manager. homeBoost follows the chain
 * of started intents one screen at a time and returns the class of the page where that chain
 * stops.
 */
package com.bridazo.test.module.shakeboost;

import static com.bridazo.test.module.memoryboost.RunningApps.app;
import static com.bridazo.test.module.memoryboost.RunningApps.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;

import com.bridazo.test.main.MainActivity;
import com.bridazo.test.main.PromotionsTest;
import com.bridazo.test.module.memoryboost.normalboost.NormalBoostActivity;
import com.bridazo.test.module.memoryboost.normalboost.NormalBoostProvider;
import com.bridazo.test.module.setting.SettingProvider;
import com.drabevik.max.cleaner.booster.CleanerNavigator;
import com.drabevik.max.cleaner.booster.DialogHelper;
import com.drabevik.max.cleaner.booster.DonePageStats;
import com.drabevik.max.cleaner.booster.MMKVStorage;
import com.drabevik.max.cleaner.booster.R;
import com.drabevik.max.cleaner.booster.ShakeBoostHelper;
import com.drabevik.max.cleaner.booster.ShakeBoostPromoteTrigger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class ShakeBoostTest {

    /**
     * The manager is looked up on every call rather than cached, so each test gets the one
     * belonging to its own Robolectric application.
     */
    private static SensorManager sensors() {
        return (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
    }

    /**
     * Sends one accelerometer reading to every registered listener, with the given value on the x
     * axis and zero on y and z; shake(40f), for example, gives a vector of magnitude 40 m/s²,
     * about four times gravity's 9.81. Callers add an accelerometer to the shadow manager first,
     * because without one getDefaultSensor has no sensor to build the event from.
     */
    private static void shake(float acceleration) {
        Sensor accelerometer = sensors().getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // The event is stamped with System.nanoTime, so an event sent after a real sleep carries a
        // correspondingly later time.
        SensorEvent event = SensorEventBuilder.newBuilder(accelerometer, new float[] {acceleration, 0f, 0f})
                .setTimestamp(System.nanoTime()).build();
        shadowOf(sensors()).sendSensorEventToListeners(event);
    }

    /**
     * After setup the auto-return flag must be on. The pause, stop, restart cycle that follows
     * then has to produce a showing dialog that holds the biw view.
     */
    @Test
    public void guideAsksToEnableShakeBoostWhenTheUserComesBack() {
        ActivityController<ShakeBoostGuideActivity> controller =
                Robolectric.buildActivity(ShakeBoostGuideActivity.class, new Intent()).setup();
        assertTrue(ShakeBoostHelper.isAutoReturnEnabled(app()));
        // Robolectric needs the lifecycle calls in this order: restart and start can only follow
        // stop. The full round trip mirrors the user leaving the guide and coming back to it.
        controller.pause().stop().restart().start().resume();

        // Scans every dialog shown so far and keeps the last one that is still showing and holds
        // the view; if none does, alert stays null and the click below throws.
        Dialog alert = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.biw) != null) {
                alert = dialog;
            }
        }
        alert.findViewById(R.id.biw).performClick();
        // Idling the main looper runs any work the click posted, so the two settings and the
        // finishing state are settled before they are read.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertTrue(SettingProvider.isShakeBoostOpened(app()));
        assertFalse(ShakeBoostHelper.isAutoReturnEnabled(app()));
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void promotionEnablesShakeBoostAndReturnsToMainPage() {
        // Auto-return is switched on before the promotion is built; with it on, a single tap must
        // enable shake boost, start MainActivity and finish the promotion.
        ShakeBoostHelper.setAutoReturnEnabled(app(), true);
        PromoteShakeBoostActivity activity = Robolectric.buildActivity(PromoteShakeBoostActivity.class, new Intent()).setup().get();
        activity.findViewById(R.id.at0).performClick();

        assertTrue(SettingProvider.isShakeBoostOpened(app()));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    // The memory-boost route (CleanerNavigator.openMemoryBoost): boost not valid -> boost screen; valid, shake already on -> done page.
    @Test
    public void memoryBoostEntryBoostsOnlyWhileTheBoostIsNotValid() {
        // A plain Activity does the launching, so getNextStartedActivity on it returns only the
        // intents openMemoryBoost starts, one per call, in order.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        CleanerNavigator.openMemoryBoost(from);
        Intent first = shadowOf(from).getNextStartedActivity();
        assertEquals(NormalBoostActivity.class.getName(), first.getComponent().getClassName());
        assertTrue(first.getBooleanExtra("EXTRA_KEY_FROM_OTHER_MODULE", false));

        // Marking the boost valid for this session and turning the shake switch on changes the
        // route. The next intent now carries the module name MemoryBoost, the same name
        // startDonePage is given below, instead of opening the boost screen.
        NormalBoostProvider.setCleanValidInCurrentSession(true);
        SettingProvider.setShakeBoostSwitch(app(), true);
        CleanerNavigator.openMemoryBoost(from);
        assertEquals("MemoryBoost", shadowOf(from).getNextStartedActivity().getStringExtra("EXTRA_KEY_MODULE_NAME"));
    }

    // From a boost: with an accelerometer, the boost's done page offers shake boost, once.
    @Test
    public void boostDonePageOffersShakeBoostOnce() {
        // The accelerometer is registered before any done page is opened, because the case under
        // test is the device that has one.
        shadowOf(sensors()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        Activity boost = Robolectric.buildActivity(Activity.class).setup().get();
        DialogHelper.startDonePage(boost, "MemoryBoost", "Boost", "Boosted", "300 MB");
        Intent promotion = shadowOf(boost).getNextStartedActivity();
        assertEquals(PromoteShakeBoostActivity.class.getName(), promotion.getComponent().getClassName());
        // The promotion is set up so that it has been shown. The second startDonePage call, with
        // the same arguments, must then start something other than the promotion.
        Robolectric.buildActivity(PromoteShakeBoostActivity.class, promotion).setup();
        DialogHelper.startDonePage(boost, "MemoryBoost", "Boost", "Boosted", "300 MB");
        assertNotEquals(PromoteShakeBoostActivity.class.getName(), shadowOf(boost).getNextStartedActivity().getComponent().getClassName());
    }

    /** Taps Home's boost and follows the boost screen to the page the boost ends on; the promotion is shown. */
    private static String homeBoost(MainActivity main) {
        main.findViewById(R.id.agi).performClick();
        // A one-element array lets the lambda passed to await store the next intent, since a
        // lambda can only capture effectively final locals.
        final Intent[] next = {shadowOf(main).getNextStartedActivity()};
        // If Home went to the boost screen, that screen is built and polled until it starts its
        // own next activity, which is the page where the boost ends.
        if (NormalBoostActivity.class.getName().equals(next[0].getComponent().getClassName())) {
            NormalBoostActivity boost = Robolectric.buildActivity(NormalBoostActivity.class, next[0]).setup().get();
            assertTrue(await(() -> (next[0] = shadowOf(boost).getNextStartedActivity()) != null));
        }
        // A promotion page is set up here, so the next homeBoost call runs with it already shown.
        if (PromoteShakeBoostActivity.class.getName().equals(next[0].getComponent().getClassName())) {
            Robolectric.buildActivity(PromoteShakeBoostActivity.class, next[0]).setup();
        }
        // Returns the class of the last intent followed: either the promotion or whatever page the
        // boost ended on.
        return next[0].getComponent().getClassName();
    }

    // From Home: two boosts in a row; the promotion (one, per the config) ends the first only.
    @Test
    public void twoHomeBoostsOfferShakeBoostAfterTheFirstOnly() {
        shadowOf(sensors()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        PromotionsTest.returningUser();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app(), MainActivity.class)).setup().get();
        // Idling lets Home run the work it posted during setup before the boost button is tapped.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(PromoteShakeBoostActivity.class.getName(), homeBoost(main));
        assertNotEquals(PromoteShakeBoostActivity.class.getName(), homeBoost(main));
    }

    // From Home: back from the 6th done page, with the charging-report and accessibility
    // prompts done with, Home opens the shake-boost guide.
    @Test
    public void returnFromSixthDonePageOpensTheShakeBoostGuide() {
        shadowOf(sensors()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        PromotionsTest.returningUser();
        PromotionsTest.chargingReportAndAccessibilityOn();
        // The done-page counter is written as 6 straight into the placement's MMKV store, and
        // MemoryBoost is marked shown, before Home is created. Only then does Home see the state
        // it checks on creation.
        MMKVStorage.getSingleProcess(app(), "optimizer_done_back_main_placement").putInt("PREF_KEY_ENTER_DONE_PAGE_COUNT", 6);
        DonePageStats.getInstance().markShown("MemoryBoost");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app(), MainActivity.class)).setup().get();
        assertEquals(ShakeBoostGuideActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shakingOpensTheMemoryBoostOnlyWhileShakeBoostIsOn() {
        shadowOf(sensors()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // trigger() runs before any shake so that shake() has a listener to reach. With the switch
        // still off, a reading of 40 must start no activity.
        new ShakeBoostPromoteTrigger().trigger();

        shake(40f);
        assertNull(shadowOf(app()).getNextStartedActivity());

        SettingProvider.setShakeBoostSwitch(app(), true);
        // ShakeDetector reports at most one shake a second.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100));
        // Both clocks are moved forward: idleFor advances the looper's fake clock, and the real
        // sleep lets System.nanoTime, which stamps the next event, also pass the one-second gap.
        try {
            Thread.sleep(1100);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shake(40f);
        // The intent is read from the application, not an activity, because the shake is not
        // handled by any activity built here. It must open MainActivity's memory function with the
        // origin set to shake.
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("EXTRA_VALUE_MEMORY", intent.getStringExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO"));
        assertEquals("shake", intent.getStringExtra("EXTRA_ORIGIN_NAME"));
    }
}
