/*
 * Binds the views of a done-page card with an icon, title, subtitle and a row of small images,
 * exposed as public final fields. The constructor looks up each view in the inflated root, and
 * screen density decides how many images join the list.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.CardView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormerio.app.framework.HSApplication;

import java.util.ArrayList;
import java.util.List;

public class DoneCardViewHolder2 extends CardViewHolder {

    public final AppCompatImageView icon;
    public final TextView title;
    public final TextView subtitle;
    public final CardView cardView;
    /**
     * Holds four views, or five on screens of at least xhdpi. For example, a 480 dpi device gets
     * five and a 240 dpi device gets four, so binders should size their work by the list's length.
     */
    public final List<ImageView> images = new ArrayList<ImageView>();
    public final FrameLayout frame;

    public static int getLayoutId() {
        return R.layout.l4;
    }

    public static View inflateView(Context context) {
        return LayoutInflater.from(context).inflate(getLayoutId(), null);
    }

    @Override
    public void reset() {

    }

    public DoneCardViewHolder2(View rootView) {
        super(rootView);
        icon = (AppCompatImageView) rootView.findViewById(R.id.aaj);
        title = (TextView) rootView.findViewById(R.id.b95);
        subtitle = (TextView) rootView.findViewById(R.id.b93);
        cardView = (CardView) rootView.findViewById(R.id.atp);
        frame = (FrameLayout) rootView.findViewById(R.id.a4r);
        images.add((ImageView) rootView.findViewById(R.id.aa_));
        images.add((ImageView) rootView.findViewById(R.id.aaa));
        images.add((ImageView) rootView.findViewById(R.id.aab));
        images.add((ImageView) rootView.findViewById(R.id.aac));
        // A fifth image only fits on xhdpi and denser screens
        DisplayMetrics metrics = HSApplication.p().getResources().getDisplayMetrics();
        if (metrics.densityDpi >= DisplayMetrics.DENSITY_XHIGH) {
            images.add((ImageView) rootView.findViewById(R.id.aad));
        }
    }
}
