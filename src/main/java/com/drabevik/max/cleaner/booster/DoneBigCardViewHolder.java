/*
 * Binds the views of the big done-page card to public final fields for a binder to fill. The
 * layout is fixed, so unlike holders that pick a layout from config, inflateView and the
 * constructor need no particular call order. The constructor looks up each view by id in the
 * inflated root.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class DoneBigCardViewHolder extends CardViewHolder {

    public final AppCompatImageView icon;
    public final TextView title;
    public final TextView subtitle;
    public final TextView description;
    public final CardView cardView;

    public final FrameLayout frame;

    public final ImageView badgeIcon1;
    public final ImageView badgeIcon2;
    public final ImageView badgeIcon3;
    public final TextView ctaText;
    public final TextView rating;
    public final TextView footer;

    public static int getLayoutId() {
        return R.layout.l5;
    }

    public static View inflateView(Context context) {
        return LayoutInflater.from(context).inflate(getLayoutId(), null);
    }

    @Override
    public void reset() {

    }

    public DoneBigCardViewHolder(View rootView) {
        super(rootView);
        icon = (AppCompatImageView) rootView.findViewById(R.id.aak);
        title = (TextView) rootView.findViewById(R.id.b_a);
        subtitle = (TextView) rootView.findViewById(R.id.b96);
        description = (TextView) rootView.findViewById(R.id.b8y);
        cardView = (CardView) rootView.findViewById(R.id.atp);
        frame = (FrameLayout) rootView.findViewById(R.id.a4r);
        badgeIcon1 = (ImageView) rootView.findViewById(R.id.aaf);
        badgeIcon2 = (ImageView) rootView.findViewById(R.id.aag);
        badgeIcon3 = (ImageView) rootView.findViewById(R.id.aah);
        ctaText = (TextView) rootView.findViewById(R.id.b8z);
        rating = (TextView) rootView.findViewById(R.id.b90);
        footer = (TextView) rootView.findViewById(R.id.b91);
    }
}
