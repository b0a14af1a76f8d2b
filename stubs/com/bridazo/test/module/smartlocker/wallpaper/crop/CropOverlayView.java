// Stand-in for the image cropper library (Android-Image-Cropper, not available): the crop window
// drawn over the image. Dragging inside the window moves it, dragging a corner resizes it (keeping
// the aspect ratio when fixed); it always stays inside the image bounds.
package com.bridazo.test.module.smartlocker.wallpaper.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CropOverlayView extends View {
    public final float[] boundsPoints = new float[8];
    public int viewWidth;
    public int viewHeight;
    public final CropWindowHandler cropWindowHandler = new CropWindowHandler();

    private CropImageOptions options = new CropImageOptions();
    private CropImageOptions.Guidelines guidelines = CropImageOptions.Guidelines.ON_TOUCH;
    private CropImageOptions.CropShape cropShape = CropImageOptions.CropShape.RECTANGLE;
    private boolean touchEnabled = true;
    private boolean fixedAspectRatio;
    private int aspectRatioX = 1;
    private int aspectRatioY = 1;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint guidelinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint();
    private int touchCorner = -1;
    private float lastX;
    private float lastY;
    private boolean touching;

    public CropOverlayView(Context context) {
        this(context, null);
    }

    public CropOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInitialAttributeValues(options);
    }

    public void setInitialAttributeValues(CropImageOptions options) {
        this.options = options;
        guidelines = options.guidelines;
        cropShape = options.cropShape;
        fixedAspectRatio = options.fixAspectRatio;
        aspectRatioX = options.aspectRatioX;
        aspectRatioY = options.aspectRatioY;
        cropWindowHandler.minCropWidth = options.minCropWindowSize;
        cropWindowHandler.minCropHeight = options.minCropWindowSize;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(options.borderLineThickness);
        borderPaint.setColor(options.borderLineColor);
        guidelinePaint.setStyle(Paint.Style.STROKE);
        guidelinePaint.setColor(options.guidelinesColor);
        backgroundPaint.setColor(options.backgroundColor);
    }

    public void setGuidelines(CropImageOptions.Guidelines guidelines) {
        this.guidelines = guidelines;
        invalidate();
    }

    public void setCropShape(CropImageOptions.CropShape cropShape) {
        this.cropShape = cropShape;
        invalidate();
    }

    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    /**
     * A value of zero or less is silently ignored here, where the library throws
     * IllegalArgumentException; the crop window is also not rebuilt when the ratio changes.
     */
    public void setAspectRatioX(int aspectRatioX) {
        if (aspectRatioX > 0) {
            this.aspectRatioX = aspectRatioX;
        }
    }

    public void setAspectRatioY(int aspectRatioY) {
        if (aspectRatioY > 0) {
            this.aspectRatioY = aspectRatioY;
        }
    }

    /**
     * Only stores the flag; the library also rebuilds the crop window when the flag changes after
     * the window exists.
     */
    public void setFixedAspectRatio(boolean fixedAspectRatio) {
        this.fixedAspectRatio = fixedAspectRatio;
    }

    public RectF getCropWindowRect() {
        return cropWindowHandler.getRect();
    }

    public void setCropWindowRect(RectF rect) {
        cropWindowHandler.setRect(rect);
    }

    private RectF getBounds() {
        float left = Math.min(Math.min(boundsPoints[0], boundsPoints[2]), Math.min(boundsPoints[4], boundsPoints[6]));
        float top = Math.min(Math.min(boundsPoints[1], boundsPoints[3]), Math.min(boundsPoints[5], boundsPoints[7]));
        float right = Math.max(Math.max(boundsPoints[0], boundsPoints[2]), Math.max(boundsPoints[4], boundsPoints[6]));
        float bottom = Math.max(Math.max(boundsPoints[1], boundsPoints[3]), Math.max(boundsPoints[5], boundsPoints[7]));
        RectF bounds = new RectF(Math.max(0, left), Math.max(0, top), right, bottom);
        if (viewWidth > 0) {
            bounds.right = Math.min(bounds.right, viewWidth);
        }
        if (viewHeight > 0) {
            bounds.bottom = Math.min(bounds.bottom, viewHeight);
        }
        return bounds;
    }

    /**
     * Starts with a window inside the image bounds: the whole bounds, or the largest centred rect of
     * the aspect ratio when it is fixed.
     */
    public void initCropWindow() {
        RectF bounds = getBounds();
        // The window starts at the full bounds with no inset, where the library pads it by a ratio
        // taken from its options.
        RectF rect = new RectF(bounds);
        if (fixedAspectRatio) {
            float ratio = (float) aspectRatioX / aspectRatioY;
            if (bounds.width() / bounds.height() > ratio) {
                float width = bounds.height() * ratio;
                rect.left = bounds.centerX() - width / 2;
                rect.right = rect.left + width;
            } else {
                float height = bounds.width() / ratio;
                rect.top = bounds.centerY() - height / 2;
                rect.bottom = rect.top + height;
            }
        }
        cropWindowHandler.setRect(rect);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || !isEnabled()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        RectF rect = cropWindowHandler.getRect();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                touchCorner = cornerAt(rect, x, y);
                if (touchCorner < 0 && !rect.contains(x, y)) {
                    touching = false;
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchCorner >= 0) {
                    resize(rect, touchCorner, x, y);
                } else {
                    move(rect, x - lastX, y - lastY);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                touchCorner = -1;
                break;
            default:
                break;
        }
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    /**
     * Only the four corners act as handles here, with a fixed 24 dp radius; the library also lets
     * each side be dragged.
     */
    private int cornerAt(RectF rect, float x, float y) {
        float radius = 24 * getResources().getDisplayMetrics().density;
        float[][] corners = {{rect.left, rect.top}, {rect.right, rect.top}, {rect.right, rect.bottom}, {rect.left, rect.bottom}};
        for (int i = 0; i < corners.length; i++) {
            if (Math.abs(corners[i][0] - x) <= radius && Math.abs(corners[i][1] - y) <= radius) {
                return i;
            }
        }
        return -1;
    }

    private void move(RectF rect, float dx, float dy) {
        RectF bounds = getBounds();
        dx = Math.max(bounds.left - rect.left, Math.min(bounds.right - rect.right, dx));
        dy = Math.max(bounds.top - rect.top, Math.min(bounds.bottom - rect.bottom, dy));
        rect.offset(dx, dy);
        cropWindowHandler.setRect(rect);
    }

    private void resize(RectF rect, int corner, float x, float y) {
        RectF bounds = getBounds();
        x = Math.max(bounds.left, Math.min(bounds.right, x));
        y = Math.max(bounds.top, Math.min(bounds.bottom, y));
        float anchorX = corner == 0 || corner == 3 ? rect.right : rect.left;
        float anchorY = corner == 0 || corner == 1 ? rect.bottom : rect.top;
        float width = Math.max(cropWindowHandler.getMinCropWidth(), Math.min(cropWindowHandler.getMaxCropWidth(), Math.abs(x - anchorX)));
        float height = Math.max(cropWindowHandler.getMinCropHeight(), Math.min(cropWindowHandler.getMaxCropHeight(), Math.abs(y - anchorY)));
        if (fixedAspectRatio) {
            height = width * aspectRatioY / aspectRatioX;
        }
        float left = corner == 0 || corner == 3 ? anchorX - width : anchorX;
        float top = corner == 0 || corner == 1 ? anchorY - height : anchorY;
        RectF resized = new RectF(left, top, left + width, top + height);
        // A resize that would leave the bounds is dropped whole, so the window stays put; the
        // library snaps the edges to the bounds instead.
        if (bounds.contains(resized)) {
            cropWindowHandler.setRect(resized);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF rect = cropWindowHandler.getRect();
        if (rect.width() <= 0 || rect.height() <= 0) {
            return;
        }
        canvas.save();
        Path path = new Path();
        if (cropShape == CropImageOptions.CropShape.OVAL) {
            path.addOval(rect, Path.Direction.CW);
        } else {
            path.addRect(rect, Path.Direction.CW);
        }
        canvas.clipPath(path, Region.Op.DIFFERENCE);
        canvas.drawPaint(backgroundPaint);
        canvas.restore();
        if (guidelines == CropImageOptions.Guidelines.ON || (guidelines != CropImageOptions.Guidelines.OFF && touching)) {
            for (int i = 1; i < 3; i++) {
                float gx = rect.left + rect.width() * i / 3;
                float gy = rect.top + rect.height() * i / 3;
                canvas.drawLine(gx, rect.top, gx, rect.bottom, guidelinePaint);
                canvas.drawLine(rect.left, gy, rect.right, gy, guidelinePaint);
            }
        }
        // Only the border is drawn, without the thicker corner marks the library adds.
        if (cropShape == CropImageOptions.CropShape.OVAL) {
            canvas.drawOval(rect, borderPaint);
        } else {
            canvas.drawRect(rect, borderPaint);
        }
    }
}
