/*
 * Done-page card in the shortcut style that opens BrowsingMainPageActivity when tapped. The
 * constructor reads the title, subtitle and action text, coloring the action text with the accent
 * color. bindViewHolder fills a ShortcutCardViewHolder, tints the icon background, attaches the
 * click handling and logs one view event per card instance. isValid always returns true, so this
 * card is never filtered out on its own account.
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
import com.bridazo.test.module.maxbrowsing.BrowsingMainPageActivity;

public class BrowsingNormalCard implements DoneCard {
    private CharSequence actionText;
    private CharSequence subtitle;
    private CharSequence title;

    /**
     * Set on the first bind, so the view event is logged once per card instance even when the list
     * binds the card again.
     */
    private boolean viewReported;

    public BrowsingNormalCard() {
        String browsingDescription = HSApplication.p().getString(R.string.a2t);
        Spannable withColorDescription = new SpannableString(browsingDescription);
        // The span runs from 0 to the string length, so the whole action text takes the accent
        // color that is read here, when the card is built.
        withColorDescription.setSpan(new ForegroundColorSpan(ThemeUtils.getAccentColor()), 0, browsingDescription.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        title = HSApplication.p().getString(R.string.wc);
        subtitle = HSApplication.p().getString(R.string.oj);
        actionText = withColorDescription;
    }

    @Override
    public void release() {

    }

    @Override
    public int getType() {
        // The layout id doubles as the adapter view type, and createViewHolder inflates a holder
        // for it.
        return ShortcutCardViewHolder.getLayoutResId();
    }

    @Override
    public ShortcutCardViewHolder createViewHolder(final Context context, DonePageListAdapter adapter, ViewGroup parent) {
        return new ShortcutCardViewHolder(ShortcutCardViewHolder.inflate(context));
    }

    @Override
    public String getName() {
        return "MaxBrowsing";
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public void bindViewHolder(final Context context, DonePageListAdapter adapter, DoneCardViewHolder holder, int position) {
        // A holder of any other type is ignored, so nothing is bound and nothing is logged.
        if (holder instanceof ShortcutCardViewHolder) {
            ShortcutCardViewHolder normalCardViewHolder = (ShortcutCardViewHolder) holder;
            normalCardViewHolder.iconView.setImageResource(R.drawable.agd);
            normalCardViewHolder.titleView.setText(title);
            normalCardViewHolder.subtitleView.setText(subtitle);
            normalCardViewHolder.bodyView.setText(actionText);
            normalCardViewHolder.cardView.setCardBackgroundColor(ColorUtils2.getColor(context, R.color.la));
            ((GradientDrawable) normalCardViewHolder.iconContainer.getBackground()).setColor(ThemeUtils.getAccentColor());
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Before launching, the host activity's own intent is tagged with the origin
                    // "CardList". This happens only when the context is an HSAppCompatActivity
                    // whose intent is not null.
                    if (context instanceof HSAppCompatActivity) {
                        Intent foregroundActivityIntent = ((HSAppCompatActivity) context).getIntent();
                        if (foregroundActivityIntent != null) {
                            foregroundActivityIntent.putExtra("EXTRA_ORIGIN_NAME", "CardList");
                        }
                    }
                    Intent intent = new Intent(context, BrowsingMainPageActivity.class);
                    context.startActivity(intent);
                    // Unlike the function card, the click and view events here record only the
                    // card name, with no card style.
                    AnalyticsLogger.logEvent("DoneCards_Clicked", "CardName", BrowsingNormalCard.this.getName());
                }
            };
            normalCardViewHolder.cardView.setOnClickListener(onClickListener);
            normalCardViewHolder.bodyView.setOnClickListener(onClickListener);
            if (!viewReported) {
                viewReported = true;
                AnalyticsLogger.logEvent("DonePage_Card_Viewed", "CardName", BrowsingNormalCard.this.getName());
            }
        }
    }
}
