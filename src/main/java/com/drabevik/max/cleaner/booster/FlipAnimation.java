/*
 * A 300 ms linear view animation that turns a view edge-on around its vertical axis while pushing
 * it back in depth, shrinking it to 85% and fading it out. With reverse set, it plays the same
 * path backwards and brings the view in. initialize records the view centre, which
 * applyTransformation then uses as the pivot for rotation and scale.
 */
package com.drabevik.max.cleaner.booster;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

public class FlipAnimation extends Animation {
	private final float depth;
	private final boolean reverse;

	private Camera camera = new Camera();
	private int centerX;
	private int centerY;

	public FlipAnimation(boolean reverse, float depth) {
		this.depth = depth;
		this.reverse = reverse;

		setDuration(300);
		setInterpolator(new LinearInterpolator());
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// In reverse, progress runs as 1 minus t, so rotation goes from 90 to 0 degrees. For
		// example, at t 0.25 the progress is 0.75, giving a rotation of 67.5, a scale of 0.8875
		// and an alpha of 0.25.
		if (reverse) {
			interpolatedTime = 1 - interpolatedTime;
		}

		Matrix matrix = t.getMatrix();

		camera.save();
		camera.translate(0, 0, depth * interpolatedTime);
		camera.rotateY((reverse ? 90 : -90) * interpolatedTime);
		camera.getMatrix(matrix);
		camera.restore();

		// The camera turns about the origin, so shifting by minus the centre before and back after
		// makes the turn pivot on the view's middle.
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
		float scale = 0.85f + 0.15f * (1.0f - interpolatedTime);
		matrix.postScale(scale, scale, centerX, centerY);

		t.setAlpha(1 - interpolatedTime);
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		centerX = width/2;
		centerY = height/2;
	}
}
