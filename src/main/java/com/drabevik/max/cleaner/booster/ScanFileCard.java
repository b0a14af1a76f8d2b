/*
 * An older-style done-page card that promotes file scan, valid until the security provider records
 * a completed scan. The constructor prepares the texts once: a title, a summary with the used
 * storage size, and a body string coloured in the theme accent colour. Binding fills a
 * ShortcutCardViewHolder, tints the card and icon background, and makes card and body taps open
 * FileScanActivity. The view event is logged once per instance.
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
import com.bridazo.test.module.filescan.FileScanActivity;
import com.bridazo.test.module.security.SecurityProvider;

public class ScanFileCard implements CardContent {
    private CharSequence title;
    private CharSequence summary;
    private CharSequence subtitle;

    private boolean cardShown;

    public ScanFileCard() {
        String s = HSApplication.p().getString(R.string.a35);
        SpannableString spannableString = new SpannableString(s);
        // The span covers the whole string, from 0 to its length, so the entire body text takes
        // the accent colour.
        spannableString.setSpan(new ForegroundColorSpan(
                ThemeColors.getAccentColor()), 0 , s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Used space is total minus free. For example, 64 GB total with 20 GB free formats 44 GB
        // into the summary.
        SizeFormatter sizeFormatter = new SizeFormatter(StorageInfo.getTotalSpace() - StorageInfo.getFreeSpace());

        title   = HSApplication.p().getString(R.string.a37);
        summary = HSApplication.p().getString(R.string.a36, sizeFormatter.formatted);
        // Despite its name, this field holds the accented body text, which bindViewHolder puts
        // into bodyView.
        subtitle  = spannableString;
    }

    @Override
    public void release() {
    }

    @Override
    public boolean isValid() {
        // Read on every call, so the card becomes invalid as soon as a scan is recorded.
        return !SecurityProvider.isFileScanned(HSApplication.p());
    }

    @Override
    public int getType() {
        return ShortcutCardViewHolder.getLayoutResId();
    }

    @Override
    public ShortcutCardViewHolder createViewHolder(final Context context, CardContext cardView, ViewGroup parent) {
        return new ShortcutCardViewHolder(ShortcutCardViewHolder.inflate(context));
    }

    @Override
    public String getName() {
        return "ScanFile";
    }

    @Override
    public void bindViewHolder(final Context context, CardContext cardView, CardViewHolder cardViewHolder, int i) {
        // Holders of other types are ignored.
        if (cardViewHolder instanceof ShortcutCardViewHolder) {
            ShortcutCardViewHolder cardHolder = (ShortcutCardViewHolder) cardViewHolder;

            cardHolder.iconView.setImageResource(R.drawable.nb);
            cardHolder.titleView.setText(title);
            cardHolder.subtitleView.setText(summary);
            cardHolder.bodyView.setText(subtitle);

            cardHolder.cardView.setCardBackgroundColor(ColorHelper.getColor(context, R.color.lt));
            ((GradientDrawable) cardHolder.iconContainer.getBackground()).setColor(ColorHelper.getColor(context, R.color.lu));

            final View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The origin extra is written onto the hosting activity's own intent, not onto
                    // the FileScanActivity intent built below.
                    if (context instanceof HSAppCompatActivity) {
                        HSAppCompatActivity hsAppCompatActivity = (HSAppCompatActivity) context;
                        Intent intent = hsAppCompatActivity.getIntent();
                        if (intent != null) {
                            intent.putExtra("EXTRA_ORIGIN_NAME", "CardList");
                        }
                    }
                    Analytics.logEvent("Security_FileScan_Entered", new String[]{"Entrance", "PromoteCard"});
                    Intent intent = new Intent(context, FileScanActivity.class);
                    // NEW_TASK lets the start work when context is not an activity; CLEAR_TOP with
                    // SINGLE_TOP reuses an existing instance at the top.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    Analytics.logEvent("DoneCards_Clicked", new String[]{"CardName", getName()});
                }
            };
            // Taps on the card and on the body run the same listener.
            cardHolder.cardView.setOnClickListener(clickListener);
            cardHolder.bodyView.setOnClickListener(clickListener);

            // Per instance, so rebinding after a recycle logs no further view event.
            if (!cardShown) {
                cardShown = true;
                Analytics.logEvent("DonePage_Card_Viewed", new String[]{"CardName", getName()});
            }
        }
    }
}
