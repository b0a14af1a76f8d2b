/*
 * A function-style done-page card that promotes file scan, using the same CpuFunctionViewHolder
 * layout as the downloads card. It stays valid until the security provider reports a completed
 * scan. Its title, used-storage summary and body text are built once, while each bind picks the
 * icon and colours from the new-done-card setting. Taps on the card or the description open
 * FileScanActivity, and the click and one-time view events carry a CardStyle matching that
 * setting.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.filescan.FileScanActivity;
import com.bridazo.test.module.security.SecurityProvider;

public class ScanFileFunctionCard implements CardContent {
    private CharSequence title;
    private CharSequence summary;
    private CharSequence subtitle;

    private boolean cardShown;

    public ScanFileFunctionCard() {
        // Used storage is total minus free space, formatted once when the card is created.
        SizeFormatter sizeFormatter = new SizeFormatter(StorageInfo.getTotalSpace() - StorageInfo.getFreeSpace());

        title = HSApplication.p().getString(R.string.a37);
        summary = HSApplication.p().getString(R.string.a36, sizeFormatter.formatted);
        // A plain string; the card colours come from applyColor or setColor at bind time.
        subtitle = HSApplication.p().getString(R.string.a35);
    }

    @Override
    public void release() {
    }

    @Override
    public boolean isValid() {
        // Checked on each call, so a finished scan hides the card.
        return !SecurityProvider.isFileScanned(HSApplication.p());
    }

    @Override
    public int getType() {
        // This type is shared with DownloadsCleanCard2, so holders from either card can be reused.
        return CpuFunctionViewHolder.getLayoutId();
    }

    @Override
    public CpuFunctionViewHolder createViewHolder(final Context context, CardContext cardView, ViewGroup parent) {
        return new CpuFunctionViewHolder(CpuFunctionViewHolder.inflateView(context));
    }

    @Override
    public String getName() {
        return "ScanFile";
    }

    @Override
    public void bindViewHolder(final Context context, CardContext cardView, CardViewHolder cardViewHolder, int i) {
        // Holders of other types are left unbound.
        if (cardViewHolder instanceof CpuFunctionViewHolder) {
            CpuFunctionViewHolder cardHolder = (CpuFunctionViewHolder) cardViewHolder;

            cardHolder.title.setText(title);
            // The summary goes into the subtitle view and the body into the description view,
            // which also takes clicks.
            cardHolder.subtitle.setText(summary);
            cardHolder.description.setText(subtitle);
            if (DoneCardConfig.isNewDoneCardEnabled()) {
                cardHolder.icon.setImageResource(R.drawable.ah7);
                cardHolder.applyColor(context.getResources().getColor(R.color.ru), false);
            } else {
                cardHolder.icon.setImageResource(R.drawable.nb);
                // The old style passes a literal colour int rather than a colour resource.
                cardHolder.setColor(-31448);
            }
            final View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The CardList origin is written onto the hosting activity's own intent before
                    // FileScanActivity starts.
                    if (context instanceof HSAppCompatActivity) {
                        HSAppCompatActivity hsAppCompatActivity = (HSAppCompatActivity) context;
                        Intent intent = hsAppCompatActivity.getIntent();
                        if (intent != null) {
                            intent.putExtra("EXTRA_ORIGIN_NAME", "CardList");
                        }
                    }
                    Analytics.logEvent("Security_FileScan_Entered", new String[]{"Entrance", "PromoteCard"});
                    Intent intent = new Intent(context, FileScanActivity.class);
                    // NEW_TASK allows starting from a non-activity context; CLEAR_TOP with
                    // SINGLE_TOP reuses a top instance.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    AnalyticsTopicLogger.logTopicEvent("topic-768i2e12o", "donepage_funccard_click");
                    // The CardStyle is chosen from the setting at click time, which can differ
                    // from its value at bind time.
                    if (DoneCardConfig.isNewDoneCardEnabled()) {
                        Analytics.logEvent("DoneCards_Clicked",
                                new String[]{"CardName", getName(), "CardStyle", "NewFunctionCard"});
                    } else {
                        Analytics.logEvent("DoneCards_Clicked",
                                new String[]{"CardName", getName(), "CardStyle", "OldFunctionCard"});
                    }
                }
            };
            cardHolder.cardView.setOnClickListener(clickListener);
            cardHolder.description.setOnClickListener(clickListener);

            // Tracked per instance, so the view event fires on the first bind only.
            if (!cardShown) {
                cardShown = true;
                AnalyticsTopicLogger.logTopicEvent("topic-768i2e12o", "donepage_funccard_view");
                if (DoneCardConfig.isNewDoneCardEnabled()) {
                    Analytics.logEvent("DonePage_Card_Viewed",
                            new String[]{"CardName", getName(), "CardStyle", "NewFunctionCard"});
                } else {
                    Analytics.logEvent("DonePage_Card_Viewed",
                            new String[]{"CardName", getName(), "CardStyle", "OldFunctionCard"});
                }
            }
        }
    }
}
