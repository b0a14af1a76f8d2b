/*
 * Builds a shortcut-style result card for the CPU cooler feature. The constructor resolves its
 * three texts once. The list calls createViewHolder and then bindViewHolder, which fills the
 * shortcut layout and wires a click handler. The click handler sends the user to a fresh scan or
 * to the existing detail screen, depending on CpuCoolerStatus. The card asks to be shown only
 * while no CPU clean result is valid for the session.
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
import com.bridazo.test.module.cpucooler.CpuContentProvider;
import com.bridazo.test.module.cpucooler.CpuDetailActivity;
import com.bridazo.test.module.cpucooler.CpuScanActivity;

public class CpuCoolerCard implements CardContent {

    private CharSequence title;
    private CharSequence description;

    private CharSequence subtitle;
    private boolean cardShown;

    /**
     * The texts are read once here, so a locale change takes effect only on cards built after it.
     */
    public CpuCoolerCard() {
        String descriptionString = HSApplication.p().getString(R.string.a2p);
        SpannableString descriptionStringSpan = new SpannableString(descriptionString);
        // The span covers the whole string, from 0 to its length, so the entire body text is drawn
        // in the theme accent color.
        descriptionStringSpan.setSpan(new ForegroundColorSpan(ThemeColors.getAccentColor()), 0, descriptionString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        title = HSApplication.p().getString(R.string.a2r);
        description = HSApplication.p().getString(R.string.a2q);
        subtitle = descriptionStringSpan;
    }

    @Override
    public boolean isValid() {
        // The card stays in the list only until a CPU clean result becomes valid in the current
        // session.
        return !CpuContentProvider.isCleanResultValidInSession();
    }

    @Override
    public void release() {

    }

    @Override
    public String getName() {
        return "CpuCooler";
    }

    @Override
    public int getType() {
        // The shared shortcut layout id serves as the view type, so this card can reuse holders of
        // other cards built on the same layout.
        return ShortcutCardViewHolder.getLayoutResId();
    }

    @Override
    public ShortcutCardViewHolder createViewHolder(Context context, CardContext cardContext, ViewGroup parent) {
        return new ShortcutCardViewHolder(ShortcutCardViewHolder.inflate(context));
    }


    @Override
    public void bindViewHolder(final Context context, CardContext cardContext, CardViewHolder holder, int position) {
        // Holders of any other class are left untouched, so binding a mismatched holder does
        // nothing.
        if (holder instanceof ShortcutCardViewHolder) {
            ShortcutCardViewHolder cardHolder = (ShortcutCardViewHolder) holder;
            cardHolder.iconView.setImageResource(R.drawable.n5);
            cardHolder.titleView.setText(title);
            cardHolder.subtitleView.setText(description);
            cardHolder.bodyView.setText(subtitle);
            cardHolder.cardView.setCardBackgroundColor(ColorHelper.getColor(context, R.color.la));

            // The cast expects the icon container background to be a GradientDrawable. Recoloring
            // it keeps the container's shape and sets its fill to the accent color.
            GradientDrawable drawable = (GradientDrawable) cardHolder.iconContainer.getBackground();
            drawable.setColor(ThemeColors.getAccentColor());

            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The origin extra is written into the hosting activity's own intent, not into
                    // the intent started below. It is tagged only when the context is an
                    // HSAppCompatActivity.
                    if (context instanceof HSAppCompatActivity) {
                        Intent intent = ((HSAppCompatActivity) context).getIntent();
                        if (intent != null) {
                            intent.putExtra("EXTRA_ORIGIN_NAME", "CardList");
                        }
                    }

                    // A new scan starts if the last scan has expired or found no apps. For
                    // example, an unexpired scan with an empty app list still goes to the scan
                    // screen. Otherwise the existing results open in the detail screen.
                    if (CpuCoolerStatus.getInstance().isScanExpired() || CpuCoolerStatus.getInstance().getAppMemoryList().size() <= 0) {
                        context.startActivity(new Intent(context, CpuScanActivity.class));
                    } else {
                        Intent intent = new Intent(context, CpuDetailActivity.class);
                        context.startActivity(intent);
                    }

                    Analytics.logEvent("DoneCards_Clicked",
                            "CardName", getName());
                }
            };

            cardHolder.cardView.setOnClickListener(onClickListener);
            cardHolder.bodyView.setOnClickListener(onClickListener);

            // The flag lives on this instance, so the view event is logged once per card object,
            // however many times the card is rebound.
            if (!cardShown) {
                cardShown = true;
                Analytics.logEvent("DonePage_Card_Viewed", "CardName", getName());
            }
        }
    }


}
