/*
 * Draws nothing unless scanning is true. While scanning, it draws a horizontal line, then top,
 * right and bottom bitmaps at positions held in the fields. The line goes first, so the bitmaps
 * paint over it where they overlap. The top and bottom bitmaps share leftX.
 */
package com.bridazo.test.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class PhoneScanView extends View {
    private Paint linePaint;
    private Bitmap topBitmap;
    private Paint topBitmapPaint;
    private Bitmap bottomBitmap;
    private Paint bottomBitmapPaint;
    private Paint rightBitmapPaint;
    private Bitmap rightBitmap;
    private float topY;
    private float rightX;
    private float rightY;
    private float bottomY;
    private float leftX;
    private float lineY;
    private float lineStartX;
    private float lineEndX;

    private boolean scanning;

    public PhoneScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhoneScanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each frame reads the fields' current values, so changes to them appear only after the
        // view is invalidated.
        if (scanning) {
            canvas.drawLine(lineStartX, lineY, lineEndX, lineY, linePaint);
            canvas.drawBitmap(topBitmap, leftX, topY, topBitmapPaint);
            canvas.drawBitmap(rightBitmap, rightX, rightY, rightBitmapPaint);
            canvas.drawBitmap(bottomBitmap, leftX, bottomY, bottomBitmapPaint);
        }
    }
}
