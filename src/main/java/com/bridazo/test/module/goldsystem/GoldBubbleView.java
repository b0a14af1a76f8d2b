/*
 * Shows a signed gold number inside a bubble whose background and text color depend on the enabled
 * state. The configured background and color live in fields, and updateAppearance reapplies them
 * whenever the enabled state, background or color changes. A disabled bubble uses a fixed drawable
 * and white text but keeps the configured values for when it is enabled again. A number of zero
 * hides the whole view.
 */
package com.bridazo.test.module.goldsystem;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.drabevik.max.cleaner.booster.R;
import com.drabevik.max.cleaner.booster.R;
import com.drabevik.max.cleaner.booster.BitmapUtils;

public class GoldBubbleView extends FrameLayout {

    private View background;
    private TextView numberText;

    /**
     * Background used while enabled. It comes from attribute index 0 or from
     * setBubbleBackgroundResourceId.
     */
    private int backgroundResId = R.drawable.a0x;
    private int numberColor = Color.WHITE;
    private int initialNumber;

    public GoldBubbleView(@NonNull final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public GoldBubbleView(@NonNull final Context context) {
        super(context);
        init(context, null);
    }

    public GoldBubbleView(@NonNull final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Swaps in the disabled background and white text based on isEnabled(), leaving the stored
     * fields untouched.
     */
    private void updateAppearance() {
        background.setBackgroundResource(isEnabled() ? backgroundResId : R.drawable.a0w);
        numberText.setTextColor(isEnabled() ? numberColor : Color.WHITE);
    }

    private void init(@NonNull final Context context, @Nullable final AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GoldBubbleView);
            backgroundResId = a.getResourceId(0, R.drawable.a0x);
            // Without this attribute the number stays 0, so the bubble starts hidden.
            initialNumber = a.getInt(1, 0);
            a.recycle();
        }

        inflate(context, R.layout.ii, this);

        if (Build.VERSION.SDK_INT >= 21) {
            setElevation(BitmapUtils.dpToPx(context, 10));
        }

        numberText = (TextView) findViewById(R.id.alr);
        background = findViewById(R.id.alq);

        // Both calls touch the child views, so they have to run after inflate and findViewById.
        setGoldNumber(initialNumber);
        updateAppearance();
    }

    public void setBubbleBackgroundResourceId(int resId) {
        backgroundResId = resId;
        updateAppearance();
    }

    @Override
    public void setEnabled(final boolean enabled) {
        // super runs first so that isEnabled() inside updateAppearance reads the new state.
        super.setEnabled(enabled);
        updateAppearance();
    }

    public void setGoldNumber(int number) {
        // Zero hides the view. Positive numbers get a plus sign, so 5 shows "+5", and negatives
        // keep their own minus, so -3 shows "-3".
        setVisibility(number == 0 ? View.GONE : View.VISIBLE);
        numberText.setText(number > 0 ? "+" + number : String.valueOf(number));
    }

    public void setNumberTextColor(int color) {
        this.numberColor = color;
        updateAppearance();
    }
}
