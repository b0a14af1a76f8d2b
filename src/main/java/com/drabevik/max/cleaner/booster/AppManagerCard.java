/*
 * Done-page card that offers the app manager as a shortcut, with its title, subtitle and
 * accent-coloured app name built once in the constructor. The list adapter uses getType and
 * createViewHolder to get a ShortcutCardViewHolder, then bindViewHolder fills it. Binding also
 * wires clicks that open AppManagerActivity and logs a view event once per card instance. The card
 * is always valid and has nothing to release.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.appmanagement.AppManagerActivity;

public class AppManagerCard implements DoneCard {
    /**
     * Set on the first bind so DonePage_Card_Viewed is logged once per card object and not again
     * on later rebinds.
     */
    private boolean cardShown;

    private CharSequence title;
    private CharSequence subtitle;
    private CharSequence highlightedTitle;

    public AppManagerCard() {
        final String appName = HSApplication.p().getString(R.string.a2j);
        SpannableString appNameBold = new SpannableString(appName);
        // The span runs from index 0 to the name's length, so the whole body text shows in the
        // accent colour.
        appNameBold.setSpan(new ForegroundColorSpan(ThemeUtils.getAccentColor()), 0, appName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        title = HSApplication.p().getString(R.string.a2l);
        subtitle = HSApplication.p().getString(R.string.a2k);
        highlightedTitle = appNameBold;
    }

    @Override
    public void release() {

    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public int getType() {
        // The layout id doubles as the view type and must match the holder built in
        // createViewHolder.
        return ShortcutCardViewHolder.getLayoutResId();
    }

    @Override
    public ShortcutCardViewHolder createViewHolder(Context context, final DonePageListAdapter adapter, ViewGroup parent) {
        return new ShortcutCardViewHolder(ShortcutCardViewHolder.inflate(context));
    }

    @Override
    public String getName() {
        return "AppManager";
    }

    @Override
    public void bindViewHolder(final Context context, DonePageListAdapter adapter, DoneCardViewHolder holder, int position) {
        // Holders of any other type are left untouched.
        if (holder instanceof ShortcutCardViewHolder) {
            ShortcutCardViewHolder shortcutCardViewHolder = (ShortcutCardViewHolder) holder;

            shortcutCardViewHolder.titleView.setText(title);
            shortcutCardViewHolder.subtitleView.setText(subtitle);
            shortcutCardViewHolder.bodyView.setText(highlightedTitle);
            shortcutCardViewHolder.iconView.setImageResource(R.drawable.n2);
            shortcutCardViewHolder.cardView.setCardBackgroundColor(ColorUtils2.getColor(context, R.color.l7));
            // Assumes the icon container's background is a GradientDrawable; any other drawable
            // makes this cast throw ClassCastException.
            GradientDrawable layerDrawable = (GradientDrawable) shortcutCardViewHolder.iconContainer.getBackground();
            layerDrawable.setColor(ColorUtils2.getColor(context, R.color.l8));

            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The origin extra is written onto the intent that started the current
                    // activity, not onto the new AppManagerActivity intent.
                    if (context instanceof HSAppCompatActivity) {
                        Intent intent = ((HSAppCompatActivity) context).getIntent();
                        if (intent != null) {
                            intent.putExtra("EXTRA_ORIGIN_NAME", "CardList");
                        }
                    }

                    Intent intent = new Intent(context, AppManagerActivity.class);
                    context.startActivity(intent);
                    AnalyticsLogger.logEvent("DoneCards_Clicked", "CardName", getName());
                }
            };
            // The card and the body share one listener, so a tap on either opens the app manager
            // and logs one click.
            shortcutCardViewHolder.cardView.setOnClickListener(onClickListener);
            shortcutCardViewHolder.bodyView.setOnClickListener(onClickListener);

            if (!cardShown) {
                cardShown = true;
                AnalyticsLogger.logEvent("DonePage_Card_Viewed", "CardName", getName());
            }
        }
    }


}
