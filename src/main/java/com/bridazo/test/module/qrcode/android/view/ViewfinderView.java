/*
 * Overlay on top of a camera preview. The area outside the scan frame is darkened, a white 2 px
 * border is drawn along the frame edges, and coloured brackets are drawn on its four corners. The
 * frame rect is fetched from the CameraManager2 on every draw. Nothing is drawn until
 * setFrameProvider has been called and getFramingRect returns a rect. Each draw also reports the
 * rect to the FrameListener so other views can follow the frame.
 */
package com.bridazo.test.module.qrcode.android.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.drabevik.max.cleaner.booster.R;
import com.drabevik.max.cleaner.booster.CameraManager2;
import com.drabevik.max.cleaner.booster.BitmapUtils;

public final class ViewfinderView extends View {

    /**
     * Static, so both sizes are converted from dp once, when the class loads.
     */
    private static final int cornerThickness = BitmapUtils.dpToPx(5);
    private static final int cornerLength = BitmapUtils.dpToPx(20);
    private final int maskColor;
    private final int boundaryColor;
    private final int cornerColor;
    private final Paint paint;

    private CameraManager2 frameProvider;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Resources resources = getResources();
        maskColor = resources.getColor(R.color.sd);
        cornerColor = resources.getColor(R.color.rz);
        boundaryColor = Color.WHITE;
    }

    private FrameListener frameListener;

    /**
     * Each corner gets two rects: a vertical leg and a horizontal leg. With 5 dp = 15 px and 20 dp
     * = 60 px, and a frame at left 100, top 200, the top-left vertical leg spans x 100–115 and y
     * 200–260.
     */
    private void drawCorners(Canvas canvas, Rect frame) {
        paint.setColor(cornerColor);

        canvas.drawRect(frame.left , frame.top, frame.left + cornerThickness, frame.top + cornerLength, paint);
        canvas.drawRect(frame.left , frame.top, frame.left + cornerLength, frame.top + cornerThickness, paint);

        canvas.drawRect(frame.right - cornerThickness, frame.top, frame.right , frame.top + cornerLength, paint);
        canvas.drawRect(frame.right - cornerLength, frame.top, frame.right , frame.top + cornerThickness, paint);

        canvas.drawRect(frame.left, frame.bottom - cornerThickness, frame.left + cornerLength, frame.bottom, paint);
        canvas.drawRect(frame.left , frame.bottom - cornerLength, frame.left + cornerThickness, frame.bottom , paint);

        canvas.drawRect(frame.right - cornerThickness, frame.bottom - cornerLength, frame.right, frame.bottom, paint);
        canvas.drawRect(frame.right - cornerLength, frame.bottom - cornerThickness, frame.right, frame.bottom, paint);
    }

    /**
     * Four 2 px strips lie just inside the frame edges, along the top, left, right and bottom.
     */
    private void drawFrameBorder(Canvas canvas, Rect frame) {
        paint.setColor(boundaryColor);
        canvas.drawRect(frame.left , frame.top, frame.right, frame.top + 2, paint);
        canvas.drawRect(frame.left, frame.top + 2, frame.left + 2, frame.bottom - 2, paint);
        canvas.drawRect(frame.right - 2, frame.top, frame.right, frame.bottom - 2, paint);
        canvas.drawRect(frame.left, frame.bottom - 2, frame.right, frame.bottom, paint);
    }

    @Override
    @SuppressLint("DrawAllocation")
    public void onDraw(Canvas canvas) {
        // Until setFrameProvider is called there is no frame, so the view draws nothing.
        if (frameProvider == null) {
            return;
        }
        Rect frame = frameProvider.getFramingRect();
        if (frame == null) {
            return;
        }
        int width = canvas.getWidth();
        int height = canvas.getHeight();

        // The listener is told about the rect on every draw, before any painting. It must be
        // non-null because it is not checked here.
        frameListener.onFrameUpdated(frame.left, frame.top, frame.right, frame.bottom);

        // Draw the exterior (i.e. outside the framing rect) darkened
        paint.setColor(maskColor);
        // The mask is four bands: above, left of, right of and below the frame. The +1 offsets
        // treat right and bottom as inclusive. For example, with frame.right 500 the right band
        // starts at x 501.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
        canvas.drawRect(0, frame.bottom + 1, width, height, paint);

        // Corners are drawn after the border so the corner colour covers the border where they
        // overlap.
        drawFrameBorder(canvas, frame);
        drawCorners(canvas, frame);
    }

    /**
     * Provider and listener are set together; the listener passed here must be non-null once a
     * provider returns a frame.
     */
    public void setFrameProvider(CameraManager2 frameProvider, FrameListener frameListener) {
        this.frameProvider = frameProvider;
        this.frameListener = frameListener;
    }

    public interface FrameListener {
        void onFrameUpdated(int left, int top, int right, int bottom);
    }

}
