/*
 * Draws a square fill picture over a background picture shifted down by a dimension, and, when
 * showMask is set, a mask picture kept to the fill's opaque pixels. onSizeChanged builds the three
 * bitmaps once, each w by w from the first width seen, and sets the target rectangles; onDraw then
 * paints the background, the fill and the mask in that order. All three draws use one source
 * rectangle, the fill bitmap's full size.
 */
package com.bridazo.test.module.junknotification.recommendrule.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.drabevik.max.cleaner.booster.DimensionUtils;
import com.drabevik.max.cleaner.booster.Logger;
import com.drabevik.max.cleaner.booster.R;

public class PromotePrivateMessageBottomView extends View {
	/**
	 * Each is created only while null in onSizeChanged, so later size changes keep the bitmaps
	 * made for the first width.
	 */
	private Bitmap fillBitmap, backgroundBitmap, maskBitmap;
	private int viewWidth, viewHeight;
	/**
	 * SRC_IN keeps the mask only where the layer already has pixels, here the fill drawn just
	 * before it.
	 */
	private PorterDuffXfermode maskXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);

	private boolean showMask = false;

	private Rect fullRect = new Rect();
	private Rect fillRect = new Rect();
	private Rect backgroundRect = new Rect();
	private Rect maskRect = new Rect();

	/**
	 * Shared by every draw; its colour comes from a resource, and its transfer mode is set only
	 * around the mask draw.
	 */
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PromotePrivateMessageBottomView (Context context) {
		super(context);
		paint.setColor(getResources().getColor(R.color.pz));
	}

	public PromotePrivateMessageBottomView (Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(getResources().getColor(R.color.pz));
	}

	public PromotePrivateMessageBottomView (Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		paint.setColor(getResources().getColor(R.color.pz));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Background first, so the fill covers the part where they overlap.
		canvas.drawBitmap(backgroundBitmap, fullRect, backgroundRect, paint);
		canvas.drawBitmap(fillBitmap, fullRect, fillRect, paint);
		if (showMask) {
			// Draw the mask only where the fill bitmap is opaque.
			int count = canvas.saveLayer(0, 0, getWidth(), getHeight(), paint, Canvas.ALL_SAVE_FLAG);
			canvas.drawBitmap(fillBitmap, fullRect, fillRect, paint);
			paint.setXfermode(maskXfermode);
			canvas.drawBitmap(maskBitmap, fullRect, maskRect, paint);
			paint.setXfermode(null);
			// Restoring merges the layer, now the clipped mask, back onto the canvas.
			canvas.restoreToCount(count);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (fillBitmap == null) {
			fillBitmap = DimensionUtils.drawableToBitmap(getResources().getDrawable(R.drawable.mx),
					w, w);
		}
		if (backgroundBitmap == null) {
			backgroundBitmap = DimensionUtils.drawableToBitmap(getResources().getDrawable(R.drawable.my),
					w, w);
		}
		if (maskBitmap == null) {
			maskBitmap = DimensionUtils.drawableToBitmap(getResources().getDrawable(R.mipmap.a),
					w, w);
		}
		// The source is the whole bitmap; all three bitmaps are w by w, so the same rectangle fits
		// each.
		fullRect.set(0, 0, fillBitmap.getWidth(), fillBitmap.getHeight());
		viewHeight = h;
		viewWidth = w;
		// The background is drawn this many pixels lower than the fill, the dimension in pixels.
		int heightOffset = (int) getResources().getDimension(R.dimen.nk);
		Logger.debug("promoteMessage", "height offset is " + heightOffset);
		fillRect.set(0, 0, w, w);
		// Example: w = 300 and an offset of 20 px give a fill at (0,0)-(300,300) and a background
		// at (0,20)-(300,320), so 20 px of background show below the fill.
		backgroundRect.set(0, heightOffset, w, w + heightOffset);
	}
}
