/*
 * Builds the security card for the done page. The constructor picks its title, summary and
 * highlighted text once from the last scan time, and bindViewHolder fills a ShortcutCardViewHolder
 * with them, sets colors and wires clicks that start a security scan. isValid hides the card after
 * a recent scan, and a view event is logged once per instance.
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
import com.bridazo.test.module.security.SecurityProvider;

/**
 * 完成搜索页 - 功能推荐卡片。
 */
public class SecurityDoneCard implements CardContent {
    private CharSequence title;
    private CharSequence summary;
    private CharSequence highlightText;
    /**
     * Set on the first bind so the view event is logged once per card instance, however often it
     * is rebound.
     */
    private boolean viewLogged;

    public SecurityDoneCard() {
        String summary;
        // A last scan time of 0 means no scan has been recorded, which selects the never-scanned
        // text.
        if (SecurityProvider.getLastScanTime(HSApplication.p()) == 0) {
            summary = HSApplication.p().getString(R.string.a3b);
        } else {
            // The day count is truncated to int; 0 or less picks the same-day text, 1 the singular
            // text and anything larger the plural text, such as 3 for a scan three days ago.
            int dayGap = (int) DateUtils.getDaysSince(SecurityProvider.getLastScanTime(HSApplication.p()));
            if (dayGap <= 0) {
                summary = HSApplication.p().getString(R.string.a3a);
            } else if (dayGap == 1) {
                summary = HSApplication.p().getString(R.string.a39, dayGap);
            } else {
                summary = HSApplication.p().getString(R.string.a3_, dayGap);
            }
        }
        String highlightText_ = HSApplication.p().getString(R.string.a38);
        SpannableString highlightText = new SpannableString(highlightText_);
        // The color span covers the whole highlight string, from index 0 to its length.
        highlightText.setSpan(new ForegroundColorSpan(ColorHelper.getColor(HSApplication.p(), R.color.l5)), 0, highlightText_.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        this.title = HSApplication.p().getString(R.string.a3c);
        this.summary = summary;
        this.highlightText = highlightText;
    }

    @Override
    public void release() {
    }

    @Override
    public boolean isValid() {
        // The card is offered only while SecurityProvider reports no recent scan.
        return !SecurityProvider.isRecentlyScanned(HSApplication.p());
    }

    @Override
    public int getType() {
        return ShortcutCardViewHolder.getLayoutResId();
    }

    @Override
    public ShortcutCardViewHolder createViewHolder(Context context, final CardContext cardContext, ViewGroup parent) {
        return new ShortcutCardViewHolder(ShortcutCardViewHolder.inflate(context));
    }

    @Override
    public String getName() {
        return "Security";
    }

    @Override
    public void bindViewHolder(final Context context, CardContext cardContext, CardViewHolder viewHolder, int position) {
        // Holders of any other type are left untouched, since only ShortcutCardViewHolder has the
        // expected views.
        if (!(viewHolder instanceof ShortcutCardViewHolder)) {
            return;
        }
        ShortcutCardViewHolder cpuCardViewHolder = (ShortcutCardViewHolder) viewHolder;
        cpuCardViewHolder.iconView.setImageResource(R.drawable.nc);
        cpuCardViewHolder.titleView.setText(title);
        cpuCardViewHolder.subtitleView.setText(summary);
        cpuCardViewHolder.bodyView.setText(highlightText);

        cpuCardViewHolder.cardView.setCardBackgroundColor(ColorHelper.getColor(context, R.color.lv));
        // The icon container's background must be a GradientDrawable for this cast to succeed.
        GradientDrawable gd = (GradientDrawable) cpuCardViewHolder.iconContainer.getBackground();
        gd.setColor(ColorHelper.getColor(context, R.color.lw));

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an HSAppCompatActivity context starts the scan, after its own intent is
                // marked with "CardList" as origin; the click is logged for any context.
                if (context instanceof HSAppCompatActivity) {
                    Intent intent = ((HSAppCompatActivity) context).getIntent();
                    if (intent != null) {
                        intent.putExtra("EXTRA_ORIGIN_NAME", "CardList");
                    }
                    SecurityNavigator.startSecurityScan((HSAppCompatActivity) context);
                }
                Analytics.logEvent("DoneCards_Clicked", "CardName", getName());
            }
        };
        cpuCardViewHolder.cardView.setOnClickListener(onClickListener);
        cpuCardViewHolder.bodyView.setOnClickListener(onClickListener);
        if (!viewLogged) {
            viewLogged = true;
            Analytics.logEvent("DonePage_Card_Viewed", "CardName", getName());
        }
    }
}
