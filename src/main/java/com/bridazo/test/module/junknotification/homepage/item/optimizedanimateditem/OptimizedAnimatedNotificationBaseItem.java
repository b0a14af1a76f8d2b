/*
 * Inflates a shared notification card layout into this RelativeLayout and keeps handles to its
 * parts in fields that subclasses reshape. It also styles the card background and the spacer. The
 * icon and attribute constructors run the same setup. An icon id of 0 falls back to the first
 * entry of the collapse group's icon table. The context-only constructor inflates nothing and
 * leaves every view field null.
 */
package com.bridazo.test.module.junknotification.homepage.item.optimizedanimateditem;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.drabevik.max.cleaner.booster.R;

public abstract class OptimizedAnimatedNotificationBaseItem extends RelativeLayout {
    protected View dividerView;
    protected View contentView;
    protected View spacerView;
    protected LinearLayout iconContainer;
    protected LinearLayout textContainer;
    protected View fadeView;
    protected AppCompatImageView iconImage;
    public LinearLayout expandedLayout;
    public View rootView;

    public OptimizedAnimatedNotificationBaseItem(Context context) {
        super(context);
    }


    public OptimizedAnimatedNotificationBaseItem(Context context, int iconImageResource) {
        super(context);
        initViews(context, iconImageResource);
    }

    public OptimizedAnimatedNotificationBaseItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, 0);
    }

    private void initViews(Context context, int iconImageResource) {
        rootView = View.inflate(context, R.layout.pe, null);
        dividerView = rootView.findViewById(R.id.bap);
        contentView = rootView.findViewById(R.id.v8);
        spacerView = rootView.findViewById(R.id.akj);
        expandedLayout = (LinearLayout) rootView.findViewById(R.id.baa);
        fadeView = rootView.findViewById(R.id.bao);
        iconContainer = (LinearLayout) rootView.findViewById(R.id.a_i);
        textContainer = (LinearLayout) rootView.findViewById(R.id.bab);
        iconImage = (AppCompatImageView) rootView.findViewById(R.id.e8);

        if (iconImageResource == 0) {
            iconImageResource = OptimizedAnimatedNotificationCollapseItemGroup.iconResIds[0];
        }
        iconImage.setImageResource(iconImageResource);
        // mutate gives this card its own copy of the background, so the white fill and corner
        // radius don't change other views that share the drawable. The cast requires the layout's
        // background to be a GradientDrawable.
        GradientDrawable drawable = ((GradientDrawable) rootView.getBackground().mutate());
        drawable.setColor(Color.argb(255, 255, 255, 255));
        drawable.setCornerRadius(getResources().getDimension(R.dimen.c0));
        addView(rootView);

        // This cast holds only if the spacer's parent in the inflated layout hands out
        // RelativeLayout params. The height comes from dimension c9, which the collapse group also
        // uses, negated, as its collapse offset.
        LayoutParams params = (LayoutParams) spacerView.getLayoutParams();
        params.height = (int) getResources().getDimensionPixelSize(R.dimen.c9);
        spacerView.setLayoutParams(params);
    }
}
