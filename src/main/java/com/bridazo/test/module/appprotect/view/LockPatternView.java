/*
 * Draws a 3x3 grid in a square sized by the view's smaller side and turns a touch gesture into the
 * ordered cells it passed through. Touch handling fills the cell list and the last touch point,
 * and onDraw reads them with the display mode to draw dots and the connecting path. The finished
 * pattern goes to the listener on finger up or cancel. The view never checks it: the caller judges
 * it and sets the display mode, which lasts until the next touch down or clearPattern.
 */
package com.bridazo.test.module.appprotect.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 3x3 unlock pattern. A gesture reports the number of cells it crossed and the cells as a string
 * of their indexes (0-8). Display modes: 2 success, 3 and 6 error, 4 done; others normal.
 */
public class LockPatternView extends View {
    public interface OnGestureFinishListener {
        void onGestureFinish(int cellCount, String pattern);
    }

    private static final int COLOR_SUCCESS = Color.rgb(76, 175, 80);
    private static final int COLOR_ERROR = Color.rgb(244, 67, 54);

    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Cell indexes in the order they were entered, row by row from 0 to 8, each at most once.
     */
    private final List<Integer> cells = new ArrayList<>();
    private OnGestureFinishListener listener;
    private int lineColor = Color.WHITE;
    /**
     * Set by the caller after a gesture; reset to 0 on a new touch down and by clearPattern.
     */
    private int displayMode;
    /**
     * When true, neither the path nor the colored dots show, so the entered cells stay hidden.
     */
    private boolean pathHide;
    /**
     * Separate from View.isEnabled; touches are ignored when either one is off.
     */
    private boolean inputEnabled = true;
    private float touchX;
    private float touchY;
    /**
     * True from touch down to up, while the path should trail to the finger.
     */
    private boolean drawing;

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        dotPaint.setColor(Color.WHITE);
    }

    public void setGestureFinishListener(OnGestureFinishListener listener) {
        this.listener = listener;
    }

    public void setLineColor(int color) {
        lineColor = color;
        invalidate();
    }

    public void setPathHide(boolean hide) {
        pathHide = hide;
        invalidate();
    }

    public void setInputEnabled(boolean enabled) {
        inputEnabled = enabled;
    }

    public void setDisplayMode(int mode) {
        displayMode = mode;
        invalidate();
    }

    public int getDisplayMode() {
        return displayMode;
    }

    public void clearPattern() {
        cells.clear();
        drawing = false;
        displayMode = 0;
        invalidate();
    }

    private float cellSize() {
        // The grid uses the smaller side, so on a 300x600 view each cell is 100 pixels and the
        // grid sits at the top left.
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    private float cellCenterX(int cell) {
        // The column is the index mod 3: cell 5 is in column 2, so with 100-pixel cells its center
        // x is 250.
        return (cell % 3 + 0.5f) * cellSize();
    }

    private float cellCenterY(int cell) {
        // The row is the index div 3: cell 5 is in row 1, so its center y is 150 with 100-pixel
        // cells.
        return (cell / 3 + 0.5f) * cellSize();
    }

    private int cellAt(float x, float y) {
        float size = cellSize();
        // Before layout the size is 0, so any touch hits no cell.
        if (size <= 0) {
            return -1;
        }
        int column = (int) (x / size);
        int row = (int) (y / size);
        // Points beyond the third row or column hit no cell.
        if (column < 0 || column > 2 || row < 0 || row > 2) {
            return -1;
        }
        float dx = x - (column + 0.5f) * size;
        float dy = y - (row + 0.5f) * size;
        // A hit needs the point within 35% of a cell size of the center. With 100-pixel cells,
        // (280, 150) is 30 pixels from cell 5's center and hits, but (290, 150) is 40 away and
        // misses. So the gaps between dots add nothing, and a dot passed over without touching its
        // circle is not added.
        return dx * dx + dy * dy <= (size * 0.35f) * (size * 0.35f) ? row * 3 + column : -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the touch unhandled by this view.
        if (!inputEnabled || !isEnabled()) {
            return false;
        }
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each new touch starts a fresh pattern and clears any success or error color.
                cells.clear();
                displayMode = 0;
                drawing = true;
                addCell(cellAt(touchX, touchY));
                break;
            case MotionEvent.ACTION_MOVE:
                addCell(cellAt(touchX, touchY));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Cancel ends the gesture like a lift, so the listener is called even for an
                // interrupted touch.
                drawing = false;
                StringBuilder pattern = new StringBuilder();
                // Indexes are joined without separators: cells 0, 4 and 8 become "048", reported
                // with a count of 3. A gesture that hit no cell is still reported, with a count of
                // 0.
                for (int cell : cells) {
                    pattern.append(cell);
                }
                if (listener != null) {
                    listener.onGestureFinish(cells.size(), pattern.toString());
                }
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    private void addCell(int cell) {
        // Misses (-1) and cells already in the pattern are ignored, so each cell appears once.
        if (cell >= 0 && !cells.contains(cell)) {
            cells.add(cell);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = cellSize();
        // The mode picks one color for both the selected dots and the path.
        int color = displayMode == 2 || displayMode == 4 ? COLOR_SUCCESS
                : displayMode == 3 || displayMode == 6 ? COLOR_ERROR : lineColor;
        for (int i = 0; i < 9; i++) {
            // Unselected dots, and every dot while the path is hidden, stay white. The dot radius
            // is 8% of a cell.
            dotPaint.setColor(cells.contains(i) && !pathHide ? color : Color.WHITE);
            canvas.drawCircle(cellCenterX(i), cellCenterY(i), size * 0.08f, dotPaint);
        }
        if (pathHide || cells.isEmpty()) {
            return;
        }
        linePaint.setColor(color);
        // The stroke is 5% of a cell: 5 pixels with 100-pixel cells.
        linePaint.setStrokeWidth(size * 0.05f);
        Path path = new Path();
        for (int i = 0; i < cells.size(); i++) {
            int cell = cells.get(i);
            if (i == 0) {
                path.moveTo(cellCenterX(cell), cellCenterY(cell));
            } else {
                path.lineTo(cellCenterX(cell), cellCenterY(cell));
            }
        }
        // While the finger is down, the path runs on from the last cell to the touch point.
        if (drawing) {
            path.lineTo(touchX, touchY);
        }
        canvas.drawPath(path, linePaint);
    }
}
