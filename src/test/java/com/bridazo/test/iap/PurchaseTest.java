package com.bridazo.test.iap;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.drabevik.max.cleaner.booster.AdConfig2;
import com.drabevik.max.cleaner.booster.R;
import com.tormerio.iap.workflow.task.PurchaseLaunchpad;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import com.drabevik.max.cleaner.booster.FreshProcessApps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = FreshProcessApps.MainProcessApp.class)
public class PurchaseTest {

    @Test
    public void buyingAdRemovalStaysUnpaid() {
        Activity page = Robolectric.buildActivity(PurchaseActivity.class).setup().get();
        page.findViewById(R.id.t7).performClick();
        assertEquals(page.getString(R.string.a1r), ((android.widget.TextView) page.findViewById(R.id.apc)).getText().toString());
        page.findViewById(R.id.mc).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AdConfig2.getInstance().isAdRemoved());
        assertFalse(page.isFinishing());
    }

    @Test
    public void theBillingTrampolineReportsBillingUnavailable() throws Exception {
        final int[] error = {0};
        PurchaseLaunchpad.launchPurchase(AdConfig2.FIRST_OPTION_PRODUCT, "inapp", "", new PurchaseLaunchpad.PurchaseCallback() {
            @Override
            public void onSuccess(String sku, com.drabevik.max.cleaner.booster.PurchaseResult purchase) {
                error[0] = -1;
            }

            @Override
            public void onError(String sku, int code, String msg) {
                error[0] = code;
            }
        });
        Intent launch = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PurchaseLaunchpad.class.getName(), launch.getComponent().getClassName());
        Robolectric.buildActivity(PurchaseLaunchpad.class, launch).setup();
        for (int i = 0; i < 100 && error[0] == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(3, error[0]); // BILLING_UNAVAILABLE from the billing stand-in
        assertFalse(AdConfig2.getInstance().isAdRemoved());
    }
}
