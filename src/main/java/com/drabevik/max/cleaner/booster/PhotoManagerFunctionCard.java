/*
 * Done-page card in the function-card layout that opens PhotoManagerMainActivity when its card or
 * description is tapped. The constructor reads DoneCardConfig.isNewDoneCardEnabled to pick the
 * action text. Each bind and click reads it again to pick the icon, the color and the CardStyle
 * value sent with analytics events. Click events, and the first view, go to both Analytics and the
 * topic logger.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.photomanager.PhotoManagerMainActivity;

public class PhotoManagerFunctionCard implements CardContent {
    private CharSequence title;
    /**
     * Holds the a2z string, which bindViewHolder puts in the description view, not the subtitle
     * view.
     */
    private CharSequence subtitle;
    /**
     * Shown in the holder's subtitle view: ar2 under the new style, a30 otherwise.
     */
    private CharSequence actionText;
    private boolean viewTracked;

    public PhotoManagerFunctionCard() {
        this.title = HSApplication.p().getString(R.string.a31);
        this.subtitle = HSApplication.p().getString(R.string.a2z);
        if (DoneCardConfig.isNewDoneCardEnabled()) {
            this.actionText = HSApplication.p().getString(R.string.ar2);
        } else {
            this.actionText = HSApplication.p().getString(R.string.a30);
        }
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
        // Uses the CPU function card's layout id as its view type.
        return CpuFunctionViewHolder.getLayoutId();
    }

    @Override
    public void bindViewHolder(final Context context, CardContext cardContext, CardViewHolder viewHolder, int position) {
        // Holders of any other type are left untouched.
        if (viewHolder instanceof CpuFunctionViewHolder) {
            CpuFunctionViewHolder newFunctionViewHolder = (CpuFunctionViewHolder) viewHolder;
            newFunctionViewHolder.title.setText(this.title);
            newFunctionViewHolder.subtitle.setText(this.actionText);
            newFunctionViewHolder.description.setText(this.subtitle);
            // Checked again on every bind, so icon and color follow the current config even though
            // actionText was fixed at construction.
            if (DoneCardConfig.isNewDoneCardEnabled()) {
                newFunctionViewHolder.icon.setImageResource(R.drawable.ah5);
                newFunctionViewHolder.applyColor(context.getResources().getColor(R.color.ru), false);
            } else {
                newFunctionViewHolder.icon.setImageResource(R.drawable.n_);
                newFunctionViewHolder.setColor(0xFF5E3BD5);
            }
            // One listener is shared by the card and its description, so both start the same
            // activity and log the same events.
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Writes the origin extra into the current activity's intent; the started
                    // intent carries no extras.
                    if (context instanceof HSAppCompatActivity) {
                        Intent intent = ((HSAppCompatActivity) context).getIntent();
                        if (intent != null) {
                            intent.putExtra("EXTRA_ORIGIN_NAME", "CardList");
                        }
                    }
                    context.startActivity(new Intent(context, PhotoManagerMainActivity.class));
                    AnalyticsTopicLogger.logTopicEvent("topic-768i2e12o", "donepage_funccard_click");
                    // CardStyle separates clicks on the new and old layouts in the same event
                    // name.
                    if (DoneCardConfig.isNewDoneCardEnabled()) {
                        Analytics.logEvent("DoneCards_Clicked", new String[]{"CardName", getName(), "CardStyle", "NewFunctionCard"});
                    } else {
                        Analytics.logEvent("DoneCards_Clicked", new String[]{"CardName", getName(), "CardStyle", "OldFunctionCard"});
                    }
                }
            };
            newFunctionViewHolder.cardView.setOnClickListener(onClickListener);
            newFunctionViewHolder.description.setOnClickListener(onClickListener);
            // Log the view event only once per card
            if (!this.viewTracked) {
                this.viewTracked = true;
                AnalyticsTopicLogger.logTopicEvent("topic-768i2e12o", "donepage_funccard_view");
                if (DoneCardConfig.isNewDoneCardEnabled()) {
                    Analytics.logEvent("DonePage_Card_Viewed", new String[]{"CardName", getName(), "CardStyle", "NewFunctionCard"});
                } else {
                    Analytics.logEvent("DonePage_Card_Viewed", new String[]{"CardName", getName(), "CardStyle", "OldFunctionCard"});
                }
            }
        }
    }

    @Override
    public CpuFunctionViewHolder createViewHolder(Context context, CardContext cardContext, ViewGroup parent) {
        return new CpuFunctionViewHolder(CpuFunctionViewHolder.inflateView(context));
    }

    @Override
    public String getName() {
        return "PhotoManager";
    }
}
