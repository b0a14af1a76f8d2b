/*
 * Robolectric tests, run in the main-process application, for the auto-clean pages: saving the
 * reminder set-up, showing the alarm frequency, and where the reminder, what's-new and done-page
 * promotion buttons lead. Each test builds an activity through setup() (create, start, resume). It
 * then clicks a view found by id or by its shown text and reads the intent that the shadow
 * activity recorded. withWord finds a view by text and fails unless exactly one view matches.
 */
package com.bridazo.test.module.autoclean;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.autoclean.recommendrule.AutoCleanPromoteDonePageActivity;
import com.bridazo.test.module.setting.SettingProvider;
import com.drabevik.max.cleaner.booster.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import com.drabevik.max.cleaner.booster.FreshProcessApps;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = FreshProcessApps.MainProcessApp.class)
public class AutoCleanTest {

    @Test
    public void savingTheReminderSwitchesAutoCleanOn() {
        Activity page = Robolectric.buildActivity(AutoCleanReminderMainActivity.class).setup().get();
        // One click on save must both turn the auto-clean setting on and finish the page.
        page.findViewById(R.id.bjv).performClick();
        assertTrue(SettingProvider.isAutoCleanOpened(page));
        assertTrue(page.isFinishing());
    }

    @Test
    public void alarmSettingsShowTheStoredFrequency() {
        Activity page = Robolectric.buildActivity(AutoCleanAlarmSettingActivity.class).setup().get();
        // The shown text is compared with the resource string, so any other stored frequency would
        // read differently.
        assertEquals(page.getString(R.string.akn), ((TextView) page.findViewById(R.id.bid)).getText().toString());
    }

    @Test
    public void theReminderCleansNowOrOpensSettings() {
        // This page is built with the origin extra; the second page below is built without any
        // extras.
        Activity page = Robolectric.buildActivity(AutoCleanRemindActivity.class, new Intent().putExtra("EXTRA_ORIGIN_NAME", "AutoClean")).setup().get();
        page.findViewById(R.id.bjo).performClick();
        // getNextStartedActivity removes the intent from the shadow's queue, so each intent can be
        // read only once.
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("EXTRA_VALUE_JUNK", next.getStringExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO"));

        // A fresh page without the origin extra still has to open settings.
        page = Robolectric.buildActivity(AutoCleanRemindActivity.class).setup().get();
        page.findViewById(R.id.bia).performClick();
        assertEquals("EXTRA_VALUE_SETTING", shadowOf(page).getNextStartedActivity().getStringExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO"));
    }

    @Test
    public void whatsNewLeadsToTheReminderSetUp() {
        Activity page = Robolectric.buildActivity(AutoCleanWhatsNewActivity.class).setup().get();
        page.findViewById(R.id.bi3).performClick();
        assertEquals(AutoCleanReminderMainActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void donePagePromotionLeadsToTheReminderSetUp() {
        Activity page = Robolectric.buildActivity(AutoCleanPromoteDonePageActivity.class).setup().get();
        page.findViewById(R.id.bi3).performClick();
        assertEquals(AutoCleanReminderMainActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    /** The one shown view on the page that carries word. */
    static View withWord(Activity page, String word) {
        // findViewsWithText with FIND_VIEWS_WITH_TEXT searches the whole decor view for views
        // whose text contains the word, ignoring case.
        ArrayList<View> found = new ArrayList<>();
        page.getWindow().getDecorView().findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
        // The word is the assertion message, so a failure names it. Both zero matches and several
        // matches fail.
        assertEquals(word, 1, found.size());
        return found.get(0);
    }

    // The what's-new and reminder pages word their buttons, and the worded button does its job.
    @Test
    public void whatsNewAndReminderButtonsShowWords() {
        Activity whatsNew = Robolectric.buildActivity(AutoCleanWhatsNewActivity.class).setup().get();
        // Here the button is found by the text it shows rather than by its id, so this checks the
        // page's wording as well as its wiring.
        withWord(whatsNew, "bi3").performClick();
        assertEquals(AutoCleanReminderMainActivity.class.getName(), shadowOf(whatsNew).getNextStartedActivity().getComponent().getClassName());

        Activity reminder = Robolectric.buildActivity(AutoCleanRemindActivity.class).setup().get();
        // These two are only checked to be present; only the third is clicked.
        assertNotNull(withWord(reminder, "bi7"));
        assertNotNull(withWord(reminder, "bia"));
        withWord(reminder, "bjo").performClick();
        assertEquals("EXTRA_VALUE_JUNK", shadowOf(reminder).getNextStartedActivity().getStringExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO"));
    }
}
