/*
 * Turns the base card into a header that gathers icons. Each addIcon call appends one icon, and
 * the first call also fades out the placeholder view while growing the icon row from zero to full
 * height. When that fade-out ends, a count text replaces the first child of the text container and
 * fades in while sliding up. createScaleAnimator returns an unstarted scale of the whole header
 * for the caller to run. The header setup runs after the base inflation and overrides the base's
 * icon, spacer height and background.
 */
package com.bridazo.test.module.junknotification.homepage.item.optimizedanimateditem;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormerio.app.framework.HSApplication;
import com.drabevik.max.cleaner.booster.R;

public class OptimizedAnimatedNotificationHeaderItem extends OptimizedAnimatedNotificationBaseItem {
    public OptimizedAnimatedNotificationHeaderItem(Context context) {
        super(context, R.drawable.lx);
        initHeader();
    }

    public OptimizedAnimatedNotificationHeaderItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHeader();
    }

    private void initHeader() {
        expandedLayout.setVisibility(GONE);
        textContainer.setVisibility(VISIBLE);

        LayoutParams params = (LayoutParams) spacerView.getLayoutParams();
        params.height = (int) getResources().getDimensionPixelSize(R.dimen.c8);
        spacerView.setLayoutParams(params);
        iconImage.setImageResource(R.drawable.lt);
        rootView.setBackgroundDrawable(getResources().getDrawable(R.drawable.sm));
        requestLayout();
    }

    /**
     * dy is cut to whole pixels. The text starts dy below its place and transparent, and it
     * reaches its layout position at full opacity after 200 ms.
     */
    private void playFadeInAnimation() {
        float dy = (int) getResources().getDimension(R.dimen.cn);
        PropertyValuesHolder alpahHolder = PropertyValuesHolder.ofFloat("alpha", 0, 1);
        PropertyValuesHolder transYHolder = PropertyValuesHolder.ofFloat("translationY", dy, 0);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(createCountText(), alpahHolder, transYHolder);
        animator.setDuration(200);
        animator.start();
    }

    /**
     * The label is string bc formatted with the length of the group's icon table. The new view
     * takes index 0 of the text container, replacing whatever was there.
     */
    private TextView createCountText() {
        TextView view = new TextView(getContext());
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        view.setTextColor(HSApplication.p().getResources().getColor(R.color.ck));
        view.setText(getResources().getString(R.string.bc, String.valueOf(OptimizedAnimatedNotificationCollapseItemGroup.iconResIds.length)));
        view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        textContainer.removeViewAt(0);
        textContainer.addView(view, 0);
        return view;
    }

    /**
     * The set's 100 ms duration applies to both animators. "y" is an absolute position, so the
     * fade view is placed at 0 and then at -4 pixels rather than offset from where it sits. The
     * height update needs iconContainer to hold LinearLayout params. Only the fade animator's end
     * starts the fade-in.
     */
    private void playFadeOutAnimation() {
        PropertyValuesHolder alpahHolder = PropertyValuesHolder.ofFloat("alpha", 1, 0);
        PropertyValuesHolder transYHolder = PropertyValuesHolder.ofFloat("y", 0, -4);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(fadeView, alpahHolder, transYHolder);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                playFadeInAnimation();
            }
        });

        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, getResources().getDimensionPixelSize(R.dimen.cg));
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iconContainer.getLayoutParams();
                params.height = (Integer) animation.getAnimatedValue();
                iconContainer.setLayoutParams(params);
            }
        });

        AnimatorSet set = new AnimatorSet();
        set.setDuration(100);
        set.playTogether(animator, valueAnimator);
        set.start();
    }

    /**
     * Scales around the view's pivot, which is its center unless changed elsewhere.
     */
    public ObjectAnimator createScaleAnimator(float from, float to) {
        PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat("scaleX", from, to);
        PropertyValuesHolder scaleYolder = PropertyValuesHolder.ofFloat("scaleY", from, to);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(this, scaleXHolder, scaleYolder);
        animator.setDuration(400);
        return animator;
    }

    /**
     * index reads the group's icon table, so it must be 0 to 2. Only index 0 starts the fade-out
     * and icon-row growth. Each icon is a square of dimension ce with top margin cd and right
     * margin cc.
     */
    public void addIcon(int index) {
        if (index == 0) {
            playFadeOutAnimation();
        }

        AppCompatImageView icon = new AppCompatImageView(getContext());
        icon.setImageResource(OptimizedAnimatedNotificationCollapseItemGroup.iconResIds[index]);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.ce), getResources().getDimensionPixelSize(R.dimen.ce));
        params.setMargins(0, getResources().getDimensionPixelSize(R.dimen.cd), getResources().getDimensionPixelSize(R.dimen.cc), 0);
        icon.setLayoutParams(params);
        iconContainer.addView(icon);
    }
}
