/*
 * Checks the external junk alert. Launched with placement, content and two description extras,
 * ExternalJunkAlertActivity shows a dialog holding the two texts. Its R.id.r6 button opens
 * MainActivity with a jump to the junk function. The origin name is the placement and content
 * joined by an underscore, here UserPresentDelayed_JunkExternalJunkFound.
 */
package com.bridazo.test.module.junkclean.recommendrule.external;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.bridazo.test.main.MainActivity;
import com.drabevik.max.cleaner.booster.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExternalJunkAlertTest {

    @Test
    public void alertShowsTheJunkFoundAndOpensTheJunkClean() {
        Application app = RuntimeEnvironment.getApplication();
        // The intent ExternalJunkFoundContent sends in alert mode.
        Intent intent = new Intent(app, ExternalJunkAlertActivity.class)
                .putExtra("EXTRA_PLACEMENT_NAME", "UserPresentDelayed")
                .putExtra("EXTRA_CONTENT_NAME", "JunkExternalJunkFound")
                .putExtra("EXTRA_JUNK_DESC_HEAD", "120 MB junk found")
                .putExtra("EXTRA_JUNK_DESC_SUB", "Clean it now");
        Activity alert = Robolectric.buildActivity(ExternalJunkAlertActivity.class, intent).setup().get();
        // The alert's content lives in a dialog, so its views are looked up on ShadowDialog's
        // latest dialog rather than on the activity.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("120 MB junk found", ((TextView) dialog.findViewById(R.id.v5)).getText().toString());
        assertEquals("Clean it now", ((TextView) dialog.findViewById(R.id.v6)).getText().toString());

        dialog.findViewById(R.id.r6).performClick();
        Intent next = shadowOf(alert).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The extra tells MainActivity which function to jump to.
        assertEquals("EXTRA_VALUE_JUNK", next.getStringExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO"));
        assertEquals("UserPresentDelayed_JunkExternalJunkFound", next.getStringExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME"));
    }
}
