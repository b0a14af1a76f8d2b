/*
 * Shows a done-page card that leads the user to the battery saver scan. The constructor reads its
 * three strings once and colours the body text. isValid hides the card once a clean has counted in
 * the current session. getType and createViewHolder tie the card to the shortcut card layout.
 * bindViewHolder fills that holder, makes taps open the scan screen, and logs one view event per
 * card instance.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.batterysaver.BatterySaverContentProvider;
import com.bridazo.test.module.batterysaver.BatterySaverScanActivity;

public class BatterySaverCardProvider implements DoneCard {
    private CharSequence highlightText;
    private CharSequence subtitle;
    private CharSequence title;
    /**
     * Set on the first bind so that later rebinds, such as while scrolling, do not log the viewed
     * event again.
     */
    private boolean viewTracked;

    @Override
    public void release() {
    }

    public BatterySaverCardProvider() {
        String body = HSApplication.p().getString(R.string.a2m);
        // The span covers the whole body string, so the entire line takes the theme's accent
        // colour.
        SpannableString span = new SpannableString(body);
        // 33 = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        span.setSpan(new ForegroundColorSpan(ThemeUtils.getAccentColor()), 0, body.length(), 33);
        this.title = HSApplication.p().getString(R.string.a2o);
        this.subtitle = HSApplication.p().getString(R.string.a2n);
        this.highlightText = span;
    }

    @Override
    public boolean isValid() {
        return !BatterySaverContentProvider.isCleanValidInCurrentSession();
    }

    @Override
    public int getType() {
        return ShortcutCardViewHolder.getLayoutResId();
    }

    @Override
    public ShortcutCardViewHolder createViewHolder(Context context, DonePageListAdapter adapter, ViewGroup parent) {
        return new ShortcutCardViewHolder(ShortcutCardViewHolder.inflate(context));
    }

    @Override
    public String getName() {
        return "BatterySaver";
    }

    @Override
    public void bindViewHolder(final Context context, DonePageListAdapter adapter, DoneCardViewHolder viewHolder, int position) {
        // Holders of any other type are left untouched.
        if (viewHolder instanceof ShortcutCardViewHolder) {
            ShortcutCardViewHolder holder = (ShortcutCardViewHolder) viewHolder;
            holder.iconView.setImageResource(R.drawable.n3);
            holder.titleView.setText(this.title);
            holder.subtitleView.setText(this.subtitle);
            holder.bodyView.setText(this.highlightText);
            holder.cardView.setCardBackgroundColor(ColorUtils2.getColor(context, R.color.pz));
            ((GradientDrawable) holder.iconContainer.getBackground()).setColor(ColorUtils2.getColor(context, R.color.l_));
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only an activity host gets its own intent tagged with the CardList origin;
                    // other contexts skip the tag and still open the scan.
                    if (context instanceof HSAppCompatActivity) {
                        Intent originIntent = ((HSAppCompatActivity) context).getIntent();
                        if (originIntent != null) {
                            originIntent.putExtra("EXTRA_ORIGIN_NAME", "CardList");
                        }
                    }
                    // NEW_TASK lets the start succeed when context is not an activity. CLEAR_TOP
                    // with SINGLE_TOP reuses an existing scan screen and drops the activities
                    // above it, rather than stacking a second one.
                    Intent intent = new Intent(HSApplication.p(), BatterySaverScanActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                    AnalyticsLogger.logEvent("DoneCards_Clicked", new String[]{"CardName", BatterySaverCardProvider.this.getName()});
                }
            };
            // The card and its body text share one listener, so a tap on either opens the scan and
            // logs one click.
            holder.cardView.setOnClickListener(clickListener);
            holder.bodyView.setOnClickListener(clickListener);
            if (!this.viewTracked) {
                this.viewTracked = true;
                AnalyticsLogger.logEvent("DonePage_Card_Viewed", new String[]{"CardName", getName()});
            }
        }
    }
}
