/*
 * Builds a done-page card for junk cleaning that is offered only while no clean is valid in the
 * current session. The constructor resolves the texts once and colors the description with the
 * accent color. createViewHolder inflates a ShortcutCardViewHolder, and bindViewHolder fills it
 * and attaches one click listener. A click opens the result list with the last cleaned size if a
 * clean has since become valid, or the junk scan screen otherwise, and then logs the click.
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
import com.bridazo.test.module.donepage.donepageresult.donepagelist.DonePageListActivity;
import com.bridazo.test.module.junkclean.JunkScanActivity;

public class JunkCleanCard implements CardContent {

    private CharSequence title;
    private CharSequence subtitle;
    private CharSequence description;
    /**
     * Set on the first bind, so the view event is logged once per card instance however often the
     * card is rebound.
     */
    private boolean viewed;

    public JunkCleanCard() {
        String str = HSApplication.p().getString(R.string.a3g);
        SpannableString ss = new SpannableString(str);
        // The span runs from 0 to the string's length, so the whole description is drawn in the
        // accent color.
        ss.setSpan((new ForegroundColorSpan(ThemeColors.getAccentColor())), 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        title = HSApplication.p().getString(R.string.a3i);
        subtitle = HSApplication.p().getString(R.string.a3h);
        description = ss;
    }


    @Override
    public void release() {
    }

    @Override
    public CardViewHolder createViewHolder(Context context, CardContext cardContext, ViewGroup parent) {
        ShortcutCardViewHolder cpuCardViewHolder = createJunkCardHolder(context, cardContext, parent);
        return cpuCardViewHolder;
    }

    @Override
    public boolean isValid() {
        // The card is offered only when no clean counts as valid for the current session.
        return !JunkCleaner.isCleanValidInCurrentSession();
    }

    @Override
    public int getType() {
        // The layout resource id of ShortcutCardViewHolder serves as the card's type value.
        return ShortcutCardViewHolder.getLayoutResId();
    }

    public ShortcutCardViewHolder createJunkCardHolder(Context context, CardContext cardContext, ViewGroup parent) {
        ShortcutCardViewHolder clickViewHolder = new ShortcutCardViewHolder(ShortcutCardViewHolder.inflate(context));
        return clickViewHolder;
    }

    @Override
    public String getName() {
        return "JunkClean";
    }

    @Override
    public void bindViewHolder(final Context context, CardContext cardContext, CardViewHolder cardViewHolder, int cardOrder) {
        if (cardViewHolder instanceof ShortcutCardViewHolder) {
            ShortcutCardViewHolder clickViewHolder = (ShortcutCardViewHolder) cardViewHolder;

            clickViewHolder.iconView.setImageResource(R.drawable.ne);
            clickViewHolder.titleView.setText(title);
            clickViewHolder.subtitleView.setText(subtitle);
            clickViewHolder.bodyView.setText(description);

            // The icon container's background must be a GradientDrawable, or the cast on the next
            // line throws ClassCastException.
            clickViewHolder.cardView.setCardBackgroundColor(ColorHelper.getColor(context, R.color.li));
            ((GradientDrawable) clickViewHolder.iconContainer.getBackground()).setColor(ColorHelper.getColor(context, R.color.lj));

            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This tags the hosting activity's own intent, not the one launched below, and
                    // only when the context is an HSAppCompatActivity.
                    if (context instanceof HSAppCompatActivity) {
                        Intent intent = ((HSAppCompatActivity) context).getIntent();
                        if (intent != null) {
                            intent.putExtra("EXTRA_ORIGIN_NAME", "CardList");
                        }
                    }
                    // Checked again at click time because a clean may have become valid after the
                    // card was bound, in which case the result list is shown instead of a new
                    // scan.
                    if (JunkCleaner.isCleanValidInCurrentSession()) {
                        Intent intent = new Intent(context, DonePageListActivity.class);
                        intent.putExtra("EXTRA_KEY_TOOLBAR_TITLE", context.getString(R.string.hu));
                        intent.putExtra("EXTRA_KEY_LABEL_TITLE", context.getString(R.string.a08));
                        SizeFormatter sizeFormatter = new SizeFormatter(JunkCleaner.getLastCleanJunkSize());
                        intent.putExtra("EXTRA_KEY_LABEL_SUBTITLE", context.getString(R.string.v4, sizeFormatter.text));
                        intent.putExtra("EXTRA_KEY_MODULE_NAME", "JunkClean");
                        context.startActivity(intent);
                    } else {
                        // With SINGLE_TOP and CLEAR_TOP, an existing JunkScanActivity in the task
                        // has the activities above it cleared and receives this intent instead of
                        // a new instance starting.
                        Intent intent = new Intent(context, JunkScanActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                    }
                    Analytics.logEvent("DoneCards_Clicked", "CardName", getName());
                }
            };
            // The card and the body share one listener, so a tap on either does the same thing.
            clickViewHolder.cardView.setOnClickListener(onClickListener);
            clickViewHolder.bodyView.setOnClickListener(onClickListener);

            if (!viewed) {
                viewed = true;
                Analytics.logEvent("DonePage_Card_Viewed", "CardName", getName());
            }
        }
    }
}
