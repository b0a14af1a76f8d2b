/*
 * Shows how many notifications the blocked-notification store holds, with a row of app icons, and
 * opens the organizer screen on a tap. The first bind registers a content observer on the store's
 * URI. Each change then asks the adapter to refresh this card, which rebinds it and rebuilds the
 * texts from the current count. release() unregisters the observer and clears the field, so a
 * later bind registers a fresh one; the click also calls release().
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.GenericRequestBuilder;
import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.blockednotificationdata.BlockedNotificationProvider;
import com.bridazo.test.module.junknotification.homepage.JunkNotificationActivity;

import java.util.List;
import java.util.Locale;

public class NotificationCenterDetailCard implements DoneCard {
    /**
     * Null before the first bind and after release(); while it is non-null, an observer is
     * registered with the content resolver.
     */
    private ContentObserver contentObserver;
    private CharSequence titleText;
    private boolean cardViewed;
    private CharSequence summaryText;

    /**
     * Called on every bind, so the count shown matches the store at the moment of binding.
     */
    private void buildSpannableTexts() {
        String title = HSApplication.p().getString(R.string.a3n);
        SpannableString titleSpannable = new SpannableString(title);
        titleSpannable.setSpan(new ForegroundColorSpan(ColorHelper.getColor(HSApplication.p(), R.color.km)), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        int count = BlockedNotificationProvider.getNotificationCount(false);
        // The English locale keeps the digits ASCII, so countString.length() is the exact width to
        // highlight.
        String countString = String.format(Locale.ENGLISH, "%d", count);
        String fullString = HSApplication.p().getResources().getQuantityString(R.plurals.x, count, Integer.parseInt(countString));
        // Highlight the number where the "%s" placeholder sits in the raw plural text
        int start = HSApplication.p().getResources().getQuantityString(R.plurals.x, count).indexOf("%s");
        // The end is start plus the digit count: for count 12 and a raw text "%s blocked", start
        // is 0 and end is 2.
        int end = start + countString.length();
        SpannableString summarySpannable = new SpannableString(fullString);
        summarySpannable.setSpan(new ForegroundColorSpan(0xDF000000), 0, fullString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // When the raw text has no "%s", start is -1, and the highlight is skipped, as it is when
        // the range would run past the formatted text; only the full-text color then remains.
        if (start >= 0 && end <= fullString.length()) {
            summarySpannable.setSpan(new ForegroundColorSpan(0xDDEF1F1F), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        summaryText = summarySpannable;
        titleText = titleSpannable;
    }

    @Override
    public void release() {
        if (contentObserver != null) {
            HSApplication.p().getContentResolver().unregisterContentObserver(contentObserver);
            contentObserver = null;
        }
    }

    @Override
    public boolean isValid() {
        // Shown only when the interstitial and junk-notification switches are both on and
        // getNotificationCount(false) is above zero.
        return NotificationOrganizerConfig.isInterstitialEnabled() && NotificationOrganizerConfig.isJunkNotificationEnabled() && BlockedNotificationProvider.getNotificationCount(false) > 0;
    }

    @Override
    public int getType() {
        return DoneCardViewHolder2.getLayoutId();
    }

    @Override
    public DoneCardViewHolder2 createViewHolder(Context context, DonePageListAdapter adapter, ViewGroup parent) {
        return new DoneCardViewHolder2(DoneCardViewHolder2.inflateView(context));
    }

    @Override
    public String getName() {
        return "NotificationCenterDetail";
    }

    @Override
    public void bindViewHolder(final Context context, final DonePageListAdapter adapter, DoneCardViewHolder holder, int i) {
        if (!(holder instanceof DoneCardViewHolder2)) {
            return;
        }

        if (contentObserver == null) {
            // The observer's handler uses the main looper, so refreshCard runs on the UI thread.
            contentObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
                @Override
                public void onChange(boolean selfChange, Uri uri) {
                    super.onChange(selfChange, uri);
                    adapter.refreshCard(NotificationCenterDetailCard.this);
                }
            };
            // notifyForDescendants is true, so changes to URIs below the store's URI also trigger
            // a refresh.
            HSApplication.p().getContentResolver().registerContentObserver(BlockedNotificationProvider.getContentUri(HSApplication.p()), true, contentObserver);
        }
        buildSpannableTexts();
        DoneCardViewHolder2 vh = (DoneCardViewHolder2) holder;
        vh.icon.setImageResource(R.drawable.no);
        // The count text goes to title and the fixed title string goes to subtitle.
        vh.title.setText(summaryText);
        vh.subtitle.setText(titleText);

        vh.cardView.setCardBackgroundColor(ColorHelper.getColor(context, R.color.pz));
        ((GradientDrawable) vh.frame.getBackground()).setColor(ColorHelper.getColor(context, R.color.km));

        final List<String> packages = BlockedNotificationProvider.getNotifications(false);
        // If the packages fit, each gets a slot and the unused slots are hidden. If not, the last
        // slot shows a fixed drawable. With 5 slots, 3 packages load 3 icons and hide 2 slots,
        // while 8 packages load 4 icons plus the fixed one.
        int iconRequestNum = vh.images.size();
        if (packages.size() <= vh.images.size()) {
            iconRequestNum = packages.size();
            for (int j = packages.size(); j < vh.images.size(); j++) {
                // GONE takes the unused slots out of the layout entirely.
                vh.images.get(j).setVisibility(View.GONE);
            }
        } else {
            iconRequestNum -= 1;
            vh.images.get(vh.images.size() - 1).setImageResource(R.drawable.kc);
            vh.images.get(vh.images.size() - 1).setVisibility(View.VISIBLE);
        }

        for (int k = 0; k < iconRequestNum; k++) {
            ((GenericRequestBuilder) ImageRequestFactory.createImageRequest(context)).load(packages.get(k)).into(vh.images.get(k));
            vh.images.get(k).setVisibility(View.VISIBLE);
        }

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof HSAppCompatActivity) {
                    Intent intent = ((HSAppCompatActivity) context).getIntent();
                    if (intent != null) {
                        intent.putExtra("EXTRA_ORIGIN_NAME", "CardList");
                    }
                }
                Intent intent = new Intent(context, JunkNotificationActivity.class);
                intent.putExtra("EXTRA_ENTER_ORGANIZER_BLOCK_ORIGIN_NAME", getName());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(intent);
                // Drops the observer once the user has left for the organizer; binding again
                // registers a new one.
                release();
                Analytics.logEvent("DoneCards_Clicked", new String[]{
                        "CardName", getName()
                });
            }
        };
        vh.cardView.setOnClickListener(clickListener);
        vh.subtitle.setOnClickListener(clickListener);

        // Logs the view event once per card object.
        if (!cardViewed) {
            cardViewed = true;
            Analytics.logEvent("DonePage_Card_Viewed", new String[]{
                    "CardName", getName()
            });
        }
    }
}
