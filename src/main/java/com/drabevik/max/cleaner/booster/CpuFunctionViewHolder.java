/*
 * Holds the views of a function card whose layout is picked once, from DoneCardConfig, and cached
 * in a static field. inflateView calls getLayoutId, which fills that field. The constructor and
 * applyColor then switch on the same static value to decide which views exist and how colour is
 * applied, so a view must be inflated through inflateView before a holder is built from it. The
 * constructor records the icon's padding for reset to restore. For layouts that lack some views,
 * it creates detached views so that reset can use every field without null checks.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.CardView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormerio.app.framework.HSApplication;

import java.util.ArrayList;
import java.util.List;

public class CpuFunctionViewHolder extends CardViewHolder {

    public final AppCompatImageView icon;
    public final TextView title;
    public final TextView subtitle;
    public final TextView description;
    public final CardView cardView;

    public final FrameLayout frame;
    public final LinearLayout container;
    public final List<ImageView> imageViews = new ArrayList<>();

    /**
     * -1 means no layout has been chosen yet; any other value is reused by every later call and by
     * every holder.
     */
    private static int layoutResId = -1;

    /**
     * Captured from the icon as inflated, so reset can restore them after a bind changes the
     * padding.
     */
    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;

    // The layout is chosen once and then shared by all holders
    public static int getLayoutId() {
        // The config is read only on the first call; later changes to it have no effect for the
        // life of the loaded class.
        if (layoutResId != -1) {
            return layoutResId;
        } else {
            if (DoneCardConfig.isNewDoneCardEnabled()) {
                layoutResId = R.layout.u_;
            } else {
                layoutResId = R.layout.l0;
            }
            return layoutResId;
        }
    }

    /**
     * Calling this before the constructor matters: it sets layoutResId, which the constructor
     * switches on. Without it the field is still -1 and the default branch binds the views.
     */
    public static View inflateView(Context context) {
        return LayoutInflater.from(context).inflate(getLayoutId(), null);
    }

    @Override
    public void reset() {
        icon.setScaleX(1);
        icon.setScaleY(1);
        icon.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        title.setText("");
        subtitle.setText("");
        description.setText("");
        container.setVisibility(View.GONE);
    }

    /**
     * Leaves the title black on the u_ layout.
     */
    public void setColor(int color) {
        applyColor(color, false);
    }

    /**
     * Colours the card according to the cached layout. For example, applyColor(Color.RED, true) on
     * u_ turns the title red and fills the frame background red; with false the title is black
     * instead. The default branch tints the icon itself with the colour, while l1 and l2 tint the
     * icon white and colour its background.
     */
    public void applyColor(int color, boolean titleColored) {
        switch (layoutResId) {
            case R.layout.l2:
            case R.layout.l1: {
                Drawable drawable = icon.getDrawable();
                if (drawable != null) {
                    drawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                }

                Drawable background = icon.getBackground();
                // Only a GradientDrawable background can be recoloured this way; any other
                // background is left as it is.
                if (background instanceof GradientDrawable) {
                    ((GradientDrawable) background).setColor(color);
                }
                break;
            }
            // The u9 branch changes nothing.
            case R.layout.u9:
                break;

            case R.layout.u_: {
                if (titleColored) {
                    title.setTextColor(color);
                } else {
                    title.setTextColor(Color.BLACK);
                }

                Drawable background = frame.getBackground();
                if (background instanceof GradientDrawable) {
                    ((GradientDrawable) background).setColor(color);
                }
                break;
            }

            default: {
                Drawable drawable = icon.getDrawable();
                if (drawable != null) {
                    drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                }

                Drawable background = frame.getBackground();
                if (background instanceof GradientDrawable) {
                    ((GradientDrawable) background).setColor(color);
                }
                break;
            }
        }
    }

    /**
     * Must run after getLayoutId has cached the layout, because the switch reads the static field
     * and does not inspect rootView.
     */
    public CpuFunctionViewHolder(View rootView) {
        super(rootView);

        switch (layoutResId) {
            case R.layout.u9: {
                icon = (AppCompatImageView) rootView.findViewById(R.id.a_l);
                title = (TextView) rootView.findViewById(R.id.b95);
                subtitle = (TextView) rootView.findViewById(R.id.b94);
                description = (TextView) rootView.findViewById(R.id.nd);
                cardView = (CardView) rootView.findViewById(R.id.atp);

                // Each typeface is loaded from assets again every time a holder is built.
                title.setTypeface(Typeface.createFromAsset(HSApplication.p().getAssets(), "fonts/Barlow-Regular.ttf"));

                subtitle.setTypeface(Typeface.createFromAsset(HSApplication.p().getAssets(), "fonts/Barlow-Regular.ttf"));

                description.setTypeface(Typeface.createFromAsset(HSApplication.p().getAssets(), "fonts/Barlow-Medium.ttf"));

                // u9 has no container view, so a detached one is made for reset to hide.
                container = new LinearLayout(HSApplication.p());
                imageViews.add((ImageView) rootView.findViewById(R.id.aa_));
                imageViews.add((ImageView) rootView.findViewById(R.id.aaa));
                imageViews.add((ImageView) rootView.findViewById(R.id.aab));
                imageViews.add((ImageView) rootView.findViewById(R.id.aac));

                // A fifth image only fits on xhdpi and denser screens
                DisplayMetrics metrics = HSApplication.p().getResources().getDisplayMetrics();
                if (metrics.densityDpi >= DisplayMetrics.DENSITY_XHIGH) {
                    imageViews.add((ImageView) rootView.findViewById(R.id.aad));
                }

                // frame stays null here; the u9 branch of applyColor never reads it.
                frame = null;
                break;
            }

            case R.layout.l2:
                icon = (AppCompatImageView) rootView.findViewById(R.id.a_l);
                title = (TextView) rootView.findViewById(R.id.b95);
                subtitle = (TextView) rootView.findViewById(R.id.b94);
                description = (TextView) rootView.findViewById(R.id.nd);
                cardView = (CardView) rootView.findViewById(R.id.atp);
                // Detached container, so reset still has a view to hide.
                container = new LinearLayout(HSApplication.p());
                frame = null;
                break;
            case R.layout.l1:
                icon = (AppCompatImageView) rootView.findViewById(R.id.a_l);
                title = (TextView) rootView.findViewById(R.id.b95);
                subtitle = (TextView) rootView.findViewById(R.id.b94);
                cardView = (CardView) rootView.findViewById(R.id.atp);
                container = new LinearLayout(HSApplication.p());
                // l1 has no description view, so a detached TextView takes the text that reset and
                // callers write.
                description = new TextView(HSApplication.p());
                frame = null;
                break;

            // Used for every other layout id, including l0 and u_, the two that getLayoutId can
            // pick.
            default: {
                icon = (AppCompatImageView) rootView.findViewById(R.id.a_l);
                title = (TextView) rootView.findViewById(R.id.b95);
                subtitle = (TextView) rootView.findViewById(R.id.b94);
                description = (TextView) rootView.findViewById(R.id.nd);
                cardView = (CardView) rootView.findViewById(R.id.atp);
                frame = (FrameLayout) rootView.findViewById(R.id.q);
                container = (LinearLayout) rootView.findViewById(R.id.bdn);
                imageViews.add((ImageView) rootView.findViewById(R.id.aa_));
                imageViews.add((ImageView) rootView.findViewById(R.id.aaa));
                imageViews.add((ImageView) rootView.findViewById(R.id.aab));
                imageViews.add((ImageView) rootView.findViewById(R.id.aac));

                DisplayMetrics displayMetrics = HSApplication.p().getResources().getDisplayMetrics();
                // DENSITY_XHIGH is 320, so a 480 dpi device gets five images and a 240 dpi device
                // gets four.
                if (displayMetrics.densityDpi >= DisplayMetrics.DENSITY_XHIGH) {
                    imageViews.add((ImageView) rootView.findViewById(R.id.aad));
                }
                break;
            }
        }

        // Read after the switch so the icon from whichever branch ran is captured; reset restores
        // these values.
        paddingLeft = icon.getPaddingLeft();
        paddingTop = icon.getPaddingTop();
        paddingRight = icon.getPaddingRight();
        paddingBottom = icon.getPaddingBottom();
    }
}
