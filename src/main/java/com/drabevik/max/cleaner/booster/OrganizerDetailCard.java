/*
 * A result-page card that reports how many notifications are blocked and shows icons for the
 * blocked packages; tapping it opens the blocked-notification list. On first bind it registers a
 * ContentObserver on the blocked-notification provider's URI, so every change asks the CardContext
 * to refresh the card. release unregisters that observer, so the host must call it when finished
 * with the card. Each bind rebuilds the colored texts from the current count and reloads the
 * icons. isValid hides the card unless the organizer can be shown and at least one notification is
 * blocked.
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
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.GenericRequestBuilder;
import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.blockednotificationdata.BlockedNotificationProvider;
import com.bridazo.test.module.notificationorganizer.activity.OrganizerBlockedActivity;

import java.util.List;
import java.util.Locale;

public class OrganizerDetailCard implements CardContent {
    /**
     * Holds the styled count line, which is shown as the card title.
     */
    private CharSequence contentText;
    /**
     * Holds the styled fixed text, which is shown as the subtitle.
     */
    private CharSequence titleText;

    /**
     * Set on the first bind so the viewed event is logged once per card instance.
     */
    private boolean cardViewed;
    private ContentObserver contentObserver;

    @Override
    public String getName() {
        return "OrganizerDetail";
    }

    private void buildSpannableTexts() {
        Context context = HSApplication.p();
        String string = context.getString(R.string.a3q);
        SpannableString subtitleString = new SpannableString(string);
        ForegroundColorSpan span = new ForegroundColorSpan(ColorHelper.getColor(context, R.color.km));
        subtitleString.setSpan(span, 0, string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        int count = BlockedNotificationProvider.getBlockedNotificationCount();
        // Locale.ENGLISH keeps the digits ASCII, so number.length() equals the number of
        // characters inserted into the formatted text.
        String number = String.format(Locale.ENGLISH, "%d", count);
        String resultString = context.getResources().getQuantityString(
                R.plurals.a0, count, number);
        // Finds the placeholder in the unformatted plural pattern. That offset is where the number
        // starts in resultString, as long as nothing before the placeholder changes length during
        // formatting. With count 12, number is "12", and the highlight covers the two characters
        // starting at that offset. A pattern without "%s" gives -1, and the check below then skips
        // the highlight.
        int startIndex = context.getResources().getQuantityString(
                R.plurals.a0, count).indexOf("%s");
        int endIndex = startIndex + number.length();
        SpannableString titleString = new SpannableString(resultString);
        ForegroundColorSpan span1 = new ForegroundColorSpan(0xDF000000);
        // Base color over the whole title. The number span added afterwards overrides it on the
        // digits.
        titleString.setSpan(span1, 0, resultString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Highlight the count inside the title
        if (startIndex >= 0 && endIndex <= resultString.length()) {
            ForegroundColorSpan numberSpan = new ForegroundColorSpan(0xDDEF1F1F);
            titleString.setSpan(numberSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        contentText = titleString;
        titleText = subtitleString;
    }

    @Override
    public boolean isValid() {
        return NotificationOrganizerUtils.isOrganizerAvailable()
                && NotificationOrganizerUtils.canShowBlockedCard()
                && BlockedNotificationProvider.getBlockedNotificationCount() > 0;
    }

    @Override
    public int getType() {
        return DoneCardViewHolder2.getLayoutId();
    }

    @Override
    public DoneCardViewHolder2 createViewHolder(Context context, CardContext cardContext, ViewGroup parent) {
        return new DoneCardViewHolder2(DoneCardViewHolder2.inflateView(context));
    }

    @Override
    public void bindViewHolder(final Context context, final CardContext cardContext, CardViewHolder holder, int position) {
        if (holder instanceof DoneCardViewHolder2) {
            // The observer is registered only once per card. Its handler uses the main looper, so
            // refreshCard runs on the UI thread. Passing true for notifyForDescendants also
            // reports changes to URIs below the provider's base URI.
            if (contentObserver == null) {
                contentObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
                    @Override
                    public void onChange(boolean selfChange, Uri uri) {
                        super.onChange(selfChange, uri);
                        cardContext.refreshCard(OrganizerDetailCard.this);
                    }
                };
                Uri uri = BlockedNotificationProvider.getContentUri(HSApplication.p());
                HSApplication.p().getContentResolver().registerContentObserver(uri, true, contentObserver);
            }
            buildSpannableTexts();

            final DoneCardViewHolder2 viewHolder = (DoneCardViewHolder2) holder;
            viewHolder.icon.setImageResource(R.drawable.nr);
            viewHolder.title.setText(contentText);
            viewHolder.subtitle.setText(titleText);
            viewHolder.cardView.setCardBackgroundColor(ColorHelper.getColor(context, R.color.pz));
            GradientDrawable frameBg = (GradientDrawable) viewHolder.frame.getBackground();
            frameBg.setColor(ColorHelper.getColor(context, R.color.km));

            List list = BlockedNotificationProvider.getBlockedPackages();
            int size;
            // If the blocked packages fit into the icon slots, each package gets a slot and the
            // rest are hidden. Otherwise the last slot shows a fixed drawable and only the slots
            // before it get package icons. With five slots, three packages fill slots 0 to 2 and
            // hide 3 and 4. Seven packages fill slots 0 to 3 and put the fixed drawable in slot 4.
            if (list.size() <= viewHolder.images.size()) {
                size = list.size();

                // Hide the icon slots that are not needed
                for (int i = list.size(); i < viewHolder.images.size(); i++) {
                    viewHolder.images.get(i).setVisibility(View.GONE);
                }
            } else {
                size = viewHolder.images.size() - 1;
                viewHolder.images.get(viewHolder.images.size() - 1).setImageResource(R.drawable.kc);
                viewHolder.images.get(viewHolder.images.size() - 1).setVisibility(View.VISIBLE);
            }
            for (int i = 0; i < size; i++) {
                GenericRequestBuilder requestBuilder = (GenericRequestBuilder) ImageRequestFactory.createImageRequest(context);
                requestBuilder.load(list.get(i)).into(viewHolder.images.get(i));

                // Visibility is set explicitly because an earlier bind of a recycled holder may
                // have hidden this slot.
                viewHolder.images.get(i).setVisibility(View.VISIBLE);
            }

            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tags the hosting activity's own intent with the origin CardList before the
                    // blocked list is launched.
                    if (context instanceof HSAppCompatActivity) {
                        Intent intent = ((HSAppCompatActivity) context).getIntent();
                        if (intent != null) {
                            intent.putExtra("EXTRA_ORIGIN_NAME", "CardList");
                        }
                    }

                    Intent intent = new Intent(context, OrganizerBlockedActivity.class);
                    intent.putExtra("EXTRA_ENTER_ORGANIZER_BLOCK_ORIGIN_NAME", getName());
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                            | Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                    Analytics.logEvent("DoneCards_Clicked",
                            new String[] {"CardName", getName()});
                }
            };

            viewHolder.cardView.setOnClickListener(listener);
            viewHolder.subtitle.setOnClickListener(listener);

            if (!cardViewed) {
                cardViewed = true;
                Analytics.logEvent("DonePage_Card_Viewed",
                        new String[] {"CardName", getName()});
            }
        }
    }

    @Override
    public void release() {
        if (contentObserver != null) {
            // Clearing the field after unregistering means a later bind registers a fresh observer
            // and a second release does nothing.
            HSApplication.p().getContentResolver().unregisterContentObserver(contentObserver);
            contentObserver = null;
        }
    }
}
