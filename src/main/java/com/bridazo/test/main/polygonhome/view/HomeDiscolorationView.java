/*
 * Base for views filled with a two-color gradient picked by an integer level. Constructors seed
 * colors with the level 0 pair, and setColorLevel hands the shared paint to the subclass's
 * animateToLevel, which must itself store the new colorLevel.
 */
package com.bridazo.test.main.polygonhome.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public abstract class HomeDiscolorationView extends View {
    protected int colorLevel;
    protected int[] colors = new int[2];
    protected Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public HomeDiscolorationView(Context context) {
        super(context);
        initColors();
    }

    public HomeDiscolorationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initColors();
    }

    public HomeDiscolorationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initColors();
    }

    /**
     * Called from the base constructors before any subclass field initializer runs, so a
     * colorsForLevel override must not read subclass fields.
     */
    private void initColors() {
        int[] colorsForLevel = colorsForLevel(0);
        colors = colorsForLevel;
    }

    public void setColorLevel(int level) {
        if (level != colorLevel) {
            animateToLevel(level, paint);
        }
    }

    /**
     * 根据等级获取对应的颜色，两个一组，表示渐变的两个颜色集合
     */
    abstract int[] colorsForLevel(int level);

    abstract void animateToLevel(int level, Paint paint);

    abstract int[] getDiscolorationPositions();
}
