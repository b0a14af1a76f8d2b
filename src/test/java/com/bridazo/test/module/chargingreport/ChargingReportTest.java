/*
 * Drives the charging-report prompt activity through Robolectric and checks the setting and the
 * activity's end state after a click on one of two views. Both tests read the flag through
 * SettingProvider, using the shared application from RunningApps.app().
 */
package com.bridazo.test.module.chargingreport;

import static com.bridazo.test.module.memoryboost.RunningApps.app;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.bridazo.test.module.chargingreport.recommendrule.ChargingReportAppLaunchFullActivity;
import com.bridazo.test.module.setting.SettingProvider;
import com.drabevik.max.cleaner.booster.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChargingReportTest {

    @Test
    public void launchPromptTurnsTheChargingReportOn() {
        ChargingReportAppLaunchFullActivity activity =
                Robolectric.buildActivity(ChargingReportAppLaunchFullActivity.class, new Intent()).setup().get();
        // Checked before the click, so the later true reading shows that the click set the flag
        // and it was not already set.
        assertFalse(SettingProvider.isChargingReportOpened(app()));
        activity.findViewById(R.id.km).performClick();

        assertTrue(SettingProvider.isChargingReportOpened(app()));
        // showedToast compares against the resolved text of string iw, so the toast must carry
        // exactly that text.
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.iw)));
        assertTrue(activity.isFinishing());
    }

    // Closing leaves it off.
    @Test
    public void closingThePromptLeavesTheReportOff() {
        ChargingReportAppLaunchFullActivity activity =
                Robolectric.buildActivity(ChargingReportAppLaunchFullActivity.class, new Intent()).setup().get();
        activity.findViewById(R.id.kh).performClick();
        assertFalse(SettingProvider.isChargingReportOpened(app()));
        assertTrue(activity.isFinishing());
    }
}
