package com.bridazo.test.ratealert.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShiningLineViewTest {

    // Shining as the feedback rate alert starts it, the upward ray crosses the ring from 32.5% to
    // 50% of the width above the center: at 40% above it, it is drawn in some frame of the cycle.
    @Test
    public void upwardRayShowsInItsRing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShiningLineView rays = new ShiningLineView(activity);
        activity.setContentView(rays, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 240));
        shadowOf(Looper.getMainLooper()).idle();
        // frames come one at a time as the clock moves
        ShadowChoreographer.setPaused(true);
        rays.startShine(370L, null);
        boolean drawn = false;
        for (int frame = 0; frame < 70 && !drawn; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            Bitmap bitmap = Bitmap.createBitmap(rays.getWidth(), rays.getHeight(), Bitmap.Config.ARGB_8888);
            rays.draw(new Canvas(bitmap));
            drawn = Color.alpha(bitmap.getPixel(rays.getWidth() / 2, rays.getWidth() / 10)) != 0;
        }
        assertTrue(drawn);
    }

    // Closing the rate alert within the 370 ms start delay cancels the shine: it never starts
    // later, so the last star is not set pulsing behind the closed dialog.
    @Test
    public void shineCanceledDuringStartDelayNeverStarts() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShiningLineView rays = new ShiningLineView(activity);
        final boolean[] started = {false};
        rays.startShine(370L, new ShiningLineView.OnShineStartListener() {
            @Override
            public void onShineStart() {
                started[0] = true;
            }
        });
        rays.cancelShine();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertFalse(started[0]);
    }
}
