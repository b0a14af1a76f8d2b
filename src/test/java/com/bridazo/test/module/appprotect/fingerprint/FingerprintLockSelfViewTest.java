/*
 * Robolectric test that builds a FingerprintLockSelfView in code and drives the shadow fingerprint
 * sensor to check the order of listener callbacks. The view is given two child views with the ids
 * it looks up before its inflate hook runs. A failed scan followed by a successful one must yield
 * exactly a failure callback, then a success callback, with no reset in between.
 */
package com.bridazo.test.module.appprotect.fingerprint;

import android.app.Application;
import android.hardware.fingerprint.FingerprintManager;
import android.support.v7.widget.AppCompatImageView;
import android.widget.TextView;

import com.drabevik.max.cleaner.booster.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FingerprintLockSelfViewTest {

    // The self-lock fingerprint view: a finger that does not match fails, only a matching one unlocks.
    @Test
    public void wrongFingerFailsAndMatchingFingerUnlocks() {
        Application app = RuntimeEnvironment.getApplication();
        FingerprintLockSelfView view = new FingerprintLockSelfView(app);
        // No layout is inflated here, so each child the view needs is created and given its id by
        // hand before onFinishInflate runs.
        TextView guide = new TextView(app);
        guide.setId(R.id.a1t);
        view.addView(guide);
        AppCompatImageView icon = new AppCompatImageView(app);
        icon.setId(R.id.a1r);
        view.addView(icon);
        // No inflater calls onFinishInflate, so the test calls it directly; it has to come after
        // both children are added.
        view.onFinishInflate();
        // The list is final so the anonymous listener can append to it; its order is the order in
        // which the callbacks fired.
        final List<String> results = new ArrayList<>();
        view.setFingerprintListener(new FingerprintLockSelfView.FingerprintLockSelfListener() {
            @Override
            public void onSuccess() {
                results.add("success");
            }

            @Override
            public void onFailure() {
                results.add("failure");
            }

            @Override
            public void onReset() {
                results.add("reset");
            }
        });
        // The sensor events are sent only after show(), because the assertion expects both of them
        // to reach the listener.
        view.show();
        // Shadow.extract returns Robolectric's shadow of the fingerprint service, whose
        // authenticationFails and authenticationSucceeds report results to the pending
        // authenticate callback.
        ShadowFingerprintManager sensor = Shadow.extract(app.getSystemService(FingerprintManager.class));
        sensor.authenticationFails();
        sensor.authenticationSucceeds();
        // Any onReset call, or a success before the failure, makes the list differ and fails the
        // test.
        assertEquals(Arrays.asList("failure", "success"), results);
    }
}
