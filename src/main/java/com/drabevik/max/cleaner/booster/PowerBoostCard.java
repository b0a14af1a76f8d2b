/*
 * A done-page card that promotes the power boost scan until a valid power-boost clean has happened
 * in the current session. The constructor prepares the title, subtitle and an accent-colored
 * highlight once. bindViewHolder applies them to a ShortcutCardViewHolder, colors the card and the
 * icon background, and makes the card and the body open PowerBoostScanActivity. The viewed event
 * is logged once per instance, guarded by viewLogged.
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
import com.bridazo.test.module.memoryboost.powerboost.PowerBoostProvider;
import com.bridazo.test.module.memoryboost.powerboost.PowerBoostScanActivity;

public class PowerBoostCard implements CardContent {

    /**
     * Set on the first bind; later binds of the same instance skip the viewed event.
     */
    private boolean viewLogged;

    private CharSequence title;
    private CharSequence subtitle;
    private CharSequence highlightText;

    public PowerBoostCard() {
        String highlightString = HSApplication.p().getString(R.string.a32);
        SpannableString ss = new SpannableString(highlightString);
        // The span covers the whole highlight string. The accent color is read here once, so it
        // stays fixed for the life of this instance.
        ForegroundColorSpan fc = new ForegroundColorSpan(ThemeColors.getAccentColor());
        ss.setSpan(fc, 0, highlightString.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        title = HSApplication.p().getString(R.string.a34, HSApplication.p().getString(R.string.adc));
        subtitle = HSApplication.p().getString(R.string.a33);
        highlightText = ss;
    }

    @Override
    public void release() {
    }

    @Override
    public boolean isValid() {
        return !PowerBoostProvider.getCleanValidInCurrentSession();
    }

    @Override
    public int getType() {
        // The layout resource id doubles as the view type, so cards with the same layout share
        // holders.
        return ShortcutCardViewHolder.getLayoutResId();
    }

    @Override
    public ShortcutCardViewHolder createViewHolder(Context context, CardContext cardContext, ViewGroup parent) {
        return new ShortcutCardViewHolder(ShortcutCardViewHolder.inflate(context));
    }

    @Override
    public String getName() {
        return "PowerBooster";
    }

    @Override
    public void bindViewHolder(final Context context, CardContext cardContext, CardViewHolder viewHolder, int position) {
        if (viewHolder instanceof ShortcutCardViewHolder) {
            ShortcutCardViewHolder holder = (ShortcutCardViewHolder) viewHolder;
            holder.iconView.setImageResource(R.drawable.na);
            holder.titleView.setText(title);
            holder.subtitleView.setText(subtitle);
            holder.bodyView.setText(highlightText);
            holder.cardView.setCardBackgroundColor(ColorHelper.getColor(context, R.color.lr));
            ((GradientDrawable) holder.iconContainer.getBackground()).setColor(ColorHelper.getColor(context, R.color.ls));

            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This tags the hosting activity's own intent first, so that startActivity
                    // passes it on to the scan screen.
                    if (context instanceof HSAppCompatActivity) {
                        Intent intent = ((HSAppCompatActivity) context).getIntent();
                        if (intent != null) {
                            intent.putExtra("EXTRA_ORIGIN_NAME", "CardList");
                        }
                    }
                    context.startActivity(new Intent(context, PowerBoostScanActivity.class));
                    Analytics.logEvent("DoneCards_Clicked", new String[] { "CardName", getName() });
                }
            };

            holder.cardView.setOnClickListener(onClickListener);
            // A tap on either the card or the highlight text opens the scan and logs the click.
            holder.bodyView.setOnClickListener(onClickListener);

            if (!viewLogged) {
                viewLogged = true;
                Analytics.logEvent("DonePage_Card_Viewed", new String[] { "CardName", getName() });
            }
        }
    }

}
