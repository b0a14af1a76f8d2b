/*
 * Builds the function-style done-page card for junk cleaning, which is offered only while no clean
 * is valid in the current session. The constructor resolves the texts, and the button text depends
 * on whether the new done-card style is enabled. bindViewHolder fills a CpuFunctionViewHolder,
 * picks the icon and color by the same flag, and wires one click listener to the frame and the
 * description. A click opens the result list if a clean has since become valid, or the junk scan
 * screen otherwise, and logs a topic event plus a click event tagged with the card style.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.donepage.donepageresult.donepagelist.DonePageListActivity;
import com.bridazo.test.module.junkclean.JunkScanActivity;

public class JunkCleanFunctionCard implements CardContent {
    private CharSequence title;
    private CharSequence description;
    private CharSequence buttonText;
    /**
     * Guards the view logging below so that it fires once per card instance across rebinds.
     */
    private boolean viewed;

    public JunkCleanFunctionCard() {
        this.title = HSApplication.p().getString(R.string.a3i);
        this.description = HSApplication.p().getString(R.string.a3g);
        // The flag is read once here and again in bindViewHolder, so the button text keeps the
        // value from construction while the icon and color follow the value at bind time.
        if (DoneCardConfig.isNewDoneCardEnabled()) {
            this.buttonText = HSApplication.p().getString(R.string.ar3);
        } else {
            this.buttonText = HSApplication.p().getString(R.string.a3h);
        }
    }

    @Override
    public void release() {
    }

    @Override
    public CardViewHolder createViewHolder(Context context, CardContext cardContext, ViewGroup parent) {
        CpuFunctionViewHolder viewHolder = bindViewHolderSource(context, cardContext, parent);
        return viewHolder;
    }

    @Override
    public boolean isValid() {
        return !JunkCleaner.isCleanValidInCurrentSession();
    }

    @Override
    public int getType() {
        // Returns the layout id of CpuFunctionViewHolder as the card's type value.
        return CpuFunctionViewHolder.getLayoutId();
    }

    /**
     * Only inflates and wraps a new holder; binding happens later in bindViewHolder.
     */
    public CpuFunctionViewHolder bindViewHolderSource(Context context, CardContext cardContext, ViewGroup parent) {
        CpuFunctionViewHolder clickViewHolder = new CpuFunctionViewHolder(CpuFunctionViewHolder.inflateView(context));
        return clickViewHolder;
    }

    @Override
    public String getName() {
        return "JunkClean";
    }

    @Override
    public void bindViewHolder(final Context context, CardContext cardContext, CardViewHolder holder, int position) {
        if (holder instanceof CpuFunctionViewHolder) {

            CpuFunctionViewHolder clickViewHolder = (CpuFunctionViewHolder) holder;

            clickViewHolder.title.setText(title);
            clickViewHolder.subtitle.setText(buttonText);
            clickViewHolder.description.setText(description);

            if (DoneCardConfig.isNewDoneCardEnabled()) {
                clickViewHolder.icon.setImageResource(R.drawable.ah9);
                clickViewHolder.applyColor(context.getResources().getColor(R.color.ru), false);
            } else {
                clickViewHolder.icon.setImageResource(R.drawable.ne);
                // The old style passes this fixed ARGB literal through setColor, whereas the new
                // style passes a resource color through applyColor.
                int color = 0xfffdae00;
                clickViewHolder.setColor(color);
            }

            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof HSAppCompatActivity) {
                        Intent intent = ((HSAppCompatActivity) context).getIntent();
                        if (intent != null) {
                            intent.putExtra("EXTRA_ORIGIN_NAME", "CardList");
                        }
                    }
                    // Checked again when tapped, since a clean may become valid after binding; the
                    // result list then shows the last cleaned size as formatted by SizeFormatter.
                    if (JunkCleaner.isCleanValidInCurrentSession()) {
                        Intent intent = new Intent(context, DonePageListActivity.class);
                        intent.putExtra("EXTRA_KEY_TOOLBAR_TITLE", context.getString(R.string.hu));
                        intent.putExtra("EXTRA_KEY_LABEL_TITLE", context.getString(R.string.a08));
                        SizeFormatter sizeFormatter = new SizeFormatter(JunkCleaner.getLastCleanJunkSize());
                        intent.putExtra("EXTRA_KEY_LABEL_SUBTITLE", context.getString(R.string.v4, sizeFormatter.text));
                        intent.putExtra("EXTRA_KEY_MODULE_NAME", "JunkClean");
                        context.startActivity(intent);
                    } else {
                        // SINGLE_TOP with CLEAR_TOP reuses an existing JunkScanActivity in the
                        // task and clears the activities above it.
                        Intent intent = new Intent(context, JunkScanActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                    }
                    // The topic event is logged on every click, before the style-specific click
                    // event.
                    AnalyticsTopicLogger.logTopicEvent("topic-768i2e12o", "donepage_funccard_click");
                    if (DoneCardConfig.isNewDoneCardEnabled()) {
                        Analytics.logEvent("DoneCards_Clicked", "CardName", getName(), "CardStyle", "NewFunctionCard");
                    } else {
                        Analytics.logEvent("DoneCards_Clicked", "CardName", getName(), "CardStyle", "OldFunctionCard");
                    }
                }
            };
            clickViewHolder.frame.setOnClickListener(onClickListener);
            clickViewHolder.description.setOnClickListener(onClickListener);

            // The view topic event and the style-tagged view event are logged only on the first
            // bind of this instance.
            if (!viewed) {
                viewed = true;
                AnalyticsTopicLogger.logTopicEvent("topic-768i2e12o", "donepage_funccard_view");
                if (DoneCardConfig.isNewDoneCardEnabled()) {
                    Analytics.logEvent("DonePage_Card_Viewed", "CardName", getName(), "CardStyle", "NewFunctionCard");
                } else {
                    Analytics.logEvent("DonePage_Card_Viewed", "CardName", getName(), "CardStyle", "OldFunctionCard");
                }
            }
        }
    }
}
