/*
 * Builds the row in code: a weighted content block (an icon plus the title and an optional package
 * line), then a percentage text, then a hidden 16 dp tip mark. prepare resets the row, and
 * updateProgress animates the percentage from the last value shown. Reaching a target of 100 runs
 * showTip once; it swaps the percentage for the growing mark and then calls the listener. Once
 * tipShown is set, further progress updates are ignored until prepare clears it, and release
 * cancels both animations and drops the listener.
 */
package com.bridazo.test.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One row of the security scan list: icon, title, the item being scanned, its percentage and a
 * tip mark. When the progress reaches 100 the tip mark (green when safe, red otherwise) pops in,
 * and the tip listener hears the end of that animation.
 */
public class CustomScanItemView extends LinearLayout {

    public interface TipViewAnimationListener {
        void onTipViewAnimationEnd();
    }

    private static final int COLOR_SAFE = 0xFF1EB76C;
    private static final int COLOR_DANGER = 0xFFE5483F;

    private final LinearLayout contentView;
    private final TextView packageTextView;
    private final TextView progressView;
    private final ImageView tipView;
    private TipViewAnimationListener tipViewAnimationListener;
    private ValueAnimator progressAnimator;
    /**
     * The last percentage drawn; each new animation starts from here, so successive updates
     * continue from the current value instead of jumping back to zero.
     */
    private int progress;
    /**
     * Set when the tip begins to appear. updateProgress and the end callback both check it, so the
     * mark and the listener fire only once per prepare.
     */
    private boolean tipShown;

    public CustomScanItemView(Context context, String title, Drawable icon) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = dp(12);
        setPadding(padding, padding, padding, padding);

        contentView = new LinearLayout(context);
        contentView.setOrientation(HORIZONTAL);
        contentView.setGravity(Gravity.CENTER_VERTICAL);
        ImageView iconView = new ImageView(context);
        iconView.setImageDrawable(icon);
        contentView.addView(iconView, new LayoutParams(dp(24), dp(24)));

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        texts.addView(titleView);
        packageTextView = new TextView(context);
        packageTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        packageTextView.setSingleLine(true);
        packageTextView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        packageTextView.setVisibility(GONE);
        texts.addView(packageTextView);
        // A width of 0 with weight 1 gives the text block the space left beside the 24 dp icon, so
        // a long package name is ellipsized in the middle instead of pushing the percentage off
        // the row.
        LayoutParams textParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        textParams.leftMargin = padding;
        contentView.addView(texts, textParams);
        addView(contentView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        progressView = new TextView(context);
        progressView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        addView(progressView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        tipView = new ImageView(context);
        tipView.setVisibility(GONE);
        addView(tipView, new LayoutParams(dp(16), dp(16)));
    }

    /**
     * Converts dp to pixels with the display density and truncates the result; at density 2.75, 12
     * dp gives 33 px.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setTipViewAnimationListener(TipViewAnimationListener listener) {
        this.tipViewAnimationListener = listener;
    }

    /** Back to the unscanned state: no progress, no tip, progress hidden until the row moves up. */
    public void prepare() {
        progress = 0;
        tipShown = false;
        progressView.setText("");
        // Alpha 0 keeps the percentage laid out but invisible. updateProgress sets it back to 1,
        // or the caller can fade it in with setProgressViewAlpha.
        progressView.setAlpha(0);
        progressView.setVisibility(VISIBLE);
        tipView.setVisibility(GONE);
        packageTextView.setVisibility(GONE);
    }

    public void setContentViewAlpha(float alpha) {
        contentView.setAlpha(alpha);
    }

    public void setProgressViewAlpha(float alpha) {
        progressView.setAlpha(alpha);
    }

    public void setPackageTextView(String text) {
        packageTextView.setVisibility(VISIBLE);
        packageTextView.setText(text);
    }

    /**
     * Moves the percentage to target over duration ms; at 100 the tip shows, once.
     */
    public void updateProgress(final int target, final boolean safe, long duration) {
        if (tipShown) {
            return;
        }
        progressView.setAlpha(1);
        // The listeners are removed before cancel because cancel still delivers onAnimationEnd.
        // Without this, an animation replaced on its way to 100 would show the tip early.
        if (progressAnimator != null) {
            progressAnimator.removeAllListeners();
            progressAnimator.cancel();
        }
        // Targets above 100 are capped but the end check uses the uncapped target: from 40,
        // updateProgress(120, true, 600) counts from 40 to 100 in 600 ms and then shows the green
        // mark.
        progressAnimator = ValueAnimator.ofInt(progress, Math.min(target, 100));
        progressAnimator.setDuration(duration);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Integer) animation.getAnimatedValue();
                progressView.setText(progress + "%");
            }
        });
        progressAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // A target below 100 only moves the number, and the row stays ready for a later
                // update.
                if (target >= 100 && !tipShown) {
                    showTip(safe);
                }
            }
        });
        progressAnimator.start();
    }

    private void showTip(boolean safe) {
        tipShown = true;
        GradientDrawable mark = new GradientDrawable();
        mark.setShape(GradientDrawable.OVAL);
        mark.setColor(safe ? COLOR_SAFE : COLOR_DANGER);
        tipView.setImageDrawable(mark);
        progressView.setVisibility(GONE);
        tipView.setVisibility(VISIBLE);
        // The mark starts at scale 0 and grows to full size in 200 ms, and the listener is told
        // only when that growth ends.
        tipView.setScaleX(0);
        tipView.setScaleY(0);
        tipView.animate().scaleX(1).scaleY(1).setDuration(200).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (tipViewAnimationListener != null) {
                    tipViewAnimationListener.onTipViewAnimationEnd();
                }
            }
        }).start();
    }

    public void release() {
        if (progressAnimator != null) {
            progressAnimator.removeAllListeners();
            progressAnimator.cancel();
        }
        // The listener is cleared before the cancel so that the cancelled scale animation does not
        // reach the tip listener.
        tipView.animate().setListener(null).cancel();
        tipViewAnimationListener = null;
    }
}
