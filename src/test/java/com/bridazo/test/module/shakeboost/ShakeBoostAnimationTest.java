/*
 * Checks, on a Robolectric device with native graphics and a fixed 360 by 640 dp screen, that the
 * guide activity's Lottie view paints a visible pixel at its centre once its composition has
 * loaded.
 */
package com.bridazo.test.module.shakeboost;

import static com.bridazo.test.module.memoryboost.RunningApps.app;
import static com.bridazo.test.module.memoryboost.RunningApps.await;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.airbnb.lottie.LottieAnimationView;
import com.drabevik.max.cleaner.booster.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class ShakeBoostAnimationTest {

    // The shake-boost guide's animation draws its placeholder, not nothing.
    @Test
    public void guideAnimationShows() {
        ShakeBoostGuideActivity guide = Robolectric.buildActivity(ShakeBoostGuideActivity.class,
                new Intent(app(), ShakeBoostGuideActivity.class)).setup().get();
        LottieAnimationView animation = (LottieAnimationView) guide.findViewById(R.id.bul);
        // A view with no composition set has nothing to paint, so the test waits for one first;
        // assertTrue fails if await reports that it never arrived.
        assertTrue(await(() -> animation.getComposition() != null));

        // The bitmap takes the size the view was given by layout during setup(); the fixed screen
        // qualifiers keep that size nonzero, which createBitmap requires.
        Bitmap bitmap = Bitmap.createBitmap(animation.getWidth(), animation.getHeight(), Bitmap.Config.ARGB_8888);
        animation.draw(new Canvas(bitmap));
        // An alpha of zero would mean nothing was painted there; for a 300 by 300 view, for
        // example, pixel (150, 150) is the one sampled.
        assertNotEquals(0, Color.alpha(bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2)));
    }
}
