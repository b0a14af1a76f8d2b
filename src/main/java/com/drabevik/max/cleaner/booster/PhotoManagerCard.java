/*
 * Done-page card that shows a shortcut to the photo manager and opens PhotoManagerMainActivity
 * when tapped. Its texts are resolved once in the constructor and bound into a
 * ShortcutCardViewHolder. Click events, and the first view, are logged under the card name.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.photomanager.PhotoManagerMainActivity;

public class PhotoManagerCard implements CardContent {
    private CharSequence title;
    private CharSequence subtitle;
    /**
     * The same a2z string the body shows, spanned over its full length in the accent color.
     */
    private CharSequence highlightedSubtitle;
    /**
     * Kept per instance, so a fresh card from the factory starts unset and logs its view again.
     */
    private boolean viewTracked;

    public PhotoManagerCard() {
        String subtitle = HSApplication.p().getString(R.string.a2z);
        SpannableString shSubtitle = new SpannableString(subtitle);
        shSubtitle.setSpan(new ForegroundColorSpan(ThemeColors.getAccentColor()), 0, subtitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        this.title = HSApplication.p().getString(R.string.a31);
        this.subtitle = HSApplication.p().getString(R.string.a30);
        this.highlightedSubtitle = shSubtitle;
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
        // The shortcut layout's resource id doubles as this card's view type.
        return ShortcutCardViewHolder.getLayoutResId();
    }

    @Override
    public void bindViewHolder(final Context context, CardContext cardContext, CardViewHolder viewHolder, int position) {
        // Holders of any other type are left untouched.
        if (viewHolder instanceof ShortcutCardViewHolder) {
            ShortcutCardViewHolder holder = (ShortcutCardViewHolder) viewHolder;

            holder.iconView.setImageResource(R.drawable.n_);
            holder.titleView.setText(title);
            holder.subtitleView.setText(subtitle);
            holder.bodyView.setText(highlightedSubtitle);
            holder.cardView.setCardBackgroundColor(ColorUtils2.getColor(context, R.color.lp));
            ((GradientDrawable) holder.iconContainer.getBackground()).setColor(ThemeColors.getAccentColor());

            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Writes the origin extra into the current activity's own intent, not into the
                    // new one, which carries no extras.
                    if (context instanceof HSAppCompatActivity) {
                        Intent intent = ((HSAppCompatActivity) context).getIntent();
                        if (intent != null) {
                            intent.putExtra("EXTRA_ORIGIN_NAME", "CardList");
                        }
                    }
                    Intent intent = new Intent(context, PhotoManagerMainActivity.class);
                    context.startActivity(intent);
                    // getName supplies the CardName value, so both events share the name
                    // "PhotoManager".
                    Analytics.logEvent("DoneCards_Clicked", new String[]{"CardName", getName()});
                }
            });

            // Log the view event only once per card
            if (!viewTracked) {
                viewTracked = true;
                Analytics.logEvent("DonePage_Card_Viewed", new String[]{"CardName", getName()});
            }
        }
    }

    @Override
    public ShortcutCardViewHolder createViewHolder(Context context, CardContext cardContext, ViewGroup parent) {
        return new ShortcutCardViewHolder(ShortcutCardViewHolder.inflate(context));
    }

    @Override
    public String getName() {
        return "PhotoManager";
    }
}
