/*
 * Shows the gold total as a compact label over a background image, raised by elevation on API 21
 * and up. init reads two styled attributes, inflates the layout and creates an AnimatedGoldCounter
 * whose listener rewrites the label through formatAmount on every value change, so setGoldAmount
 * and animateAmount only drive the counter. refresh shows or hides the amount container depending
 * on GoldManager.isStoreEnabled(). When the store is enabled it makes the whole view a click
 * target that opens GoldStoreActivity. It runs once at construction outside edit mode and has to
 * be called again to pick up a changed store state.
 */
package com.bridazo.test.module.goldsystem;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabevik.max.cleaner.booster.R;
import com.drabevik.max.cleaner.booster.R;
import com.drabevik.max.cleaner.booster.BitmapUtils;
import com.bridazo.test.view.AnimatedGoldCounter;

public class GoldAmountView extends FrameLayout {

    private AnimatedGoldCounter counter;

    private View container;
    private TextView amountText;
    private ImageView backgroundImage;

    public GoldAmountView(@NonNull final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public GoldAmountView(@NonNull final Context context) {
        super(context);
        init(context, null);
    }

    public GoldAmountView(@NonNull final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(@NonNull final Context context, @Nullable final AttributeSet attrs) {

        // These defaults apply when no attributes are given. In the layout editor the amount
        // starts at 99999, which formatAmount prints in full because it is below 100000.
        int backgroundImageResId = R.drawable.f_;
        int amount = isInEditMode() ? 99999 : 0;

        if (attrs != null) {
            // Attributes are read by index 0 and 1 of the styleable array, so the declaration
            // order decides which is the background and which is the amount.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GoldAmountView);
            backgroundImageResId = a.getResourceId(0, R.drawable.f_);
            amount = a.getInt(1, isInEditMode() ? 99999 : 0);
            a.recycle();
        }

        // Inflation has to come before the findViewById calls below, because the child views do
        // not exist until the layout is attached to this view.
        inflate(context, R.layout.ih, this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setElevation(BitmapUtils.dpToPx(context, 10));
        }


        container = findViewById(R.id.alm);
        amountText = (TextView) findViewById(R.id.alo);
        backgroundImage = (ImageView) findViewById(R.id.aln);

        // The amount read from attributes is only used here, for the preview. At runtime the label
        // stays as inflated until the counter reports a value.
        if (isInEditMode()) {
            amountText.setText(formatAmount(amount));
        }

        // Every counter step goes through this listener, so the label always shows the compact
        // format.
        counter = new AnimatedGoldCounter(new AnimatedGoldCounter.ValueListener() {
            @Override
            public void onValueChanged(final int amount) {
                amountText.setText(formatAmount(amount));
            }
        });

        setAmountBackgroundImageResource(backgroundImageResId);
        if (!isInEditMode()) {
            refresh();
        }
    }

    /**
     * Worked values: 999000000 or more gives "999m+", 2500000 gives "2m" because integer division
     * drops the remainder, and 123456 gives "123k". Anything below 100000, including negatives, is
     * printed in full.
     */
    private static String formatAmount(final int amount) {
        return amount >= 999000000 ? "999m+"
                : amount >= 1000000 ? (amount / 1000000 + "m")
                : amount >= 100000 ? (amount / 1000 + "k")
                : String.valueOf(amount);
    }

    public final void refresh() {
        if (GoldManager.isStoreEnabled()) {
            container.setVisibility(View.VISIBLE);
            // setOnClickListener also makes the view clickable again after an earlier disabled
            // refresh, and each call replaces the previous listener.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    try {
                        // The simple class name of the hosting context is passed as an extra,
                        // which GoldStoreActivity logs in onResume.
                        String where = getContext().getClass().getSimpleName();
                        // NEW_TASK lets the screen start from a context that is not an Activity,
                        // and SINGLE_TOP reuses an instance already on top. Any failure to start
                        // is printed and swallowed.
                        getContext().startActivity(new Intent(getContext(), GoldStoreActivity.class)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                                .putExtra("EXTRA_ENTRANCE_ACTIVITY_NAME", where));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            // With the store disabled, taps are ignored and the container leaves the layout
            // entirely.
            setClickable(false);
            container.setVisibility(View.GONE);
        }
    }

    /**
     * Hands the target to the counter's animateTo, and the label follows through the listener.
     * setGoldAmount uses setValue instead.
     */
    public final void animateAmount(int amount) {
        counter.animateTo(amount);
    }

    public void setAmountBackgroundImageResource(int resId) {
        backgroundImage.setImageResource(resId);
    }

    public void setGoldAmount(int amount) {
        counter.setValue(amount);
    }

}
