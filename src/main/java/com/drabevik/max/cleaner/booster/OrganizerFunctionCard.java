/*
 * A function-style variant of the organizer card. It shows a fixed title and description, the
 * current blocked-notification count as the subtitle, and icons of the blocked packages, and
 * launches the blocked-notification list on click. Unlike the detail card it registers no
 * observer, so the count and icons change only when the host rebinds it. Its colors and analytics
 * labels depend on whether DoneCardConfig reports the new done-card style.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.GenericRequestBuilder;
import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.blockednotificationdata.BlockedNotificationProvider;
import com.bridazo.test.module.notificationorganizer.activity.OrganizerBlockedActivity;

import java.util.List;
import java.util.Locale;

public class OrganizerFunctionCard implements CardContent {
    private CharSequence contentText;
    private CharSequence titleText;

    private boolean cardViewed;

    /**
     * The fixed strings are read once from the application context at construction. Only the count
     * is read again on each bind.
     */
    public OrganizerFunctionCard() {
        titleText = HSApplication.p().getString(R.string.em);
        contentText = HSApplication.p().getString(R.string.a3q);
    }

    @Override
    public String getName() {
        return "OrganizerDetail";
    }

    @Override
    public boolean isValid() {
        return NotificationOrganizerUtils.isOrganizerAvailable()
                && NotificationOrganizerUtils.canShowBlockedCard()
                && BlockedNotificationProvider.getBlockedNotificationCount() > 0;
    }

    @Override
    public int getType() {
        return CpuFunctionViewHolder.getLayoutId();
    }

    @Override
    public CpuFunctionViewHolder createViewHolder(Context context, CardContext cardContext, ViewGroup parent) {
        return new CpuFunctionViewHolder(CpuFunctionViewHolder.inflateView(context));
    }

    @Override
    public void bindViewHolder(final Context context, final CardContext cardContext, CardViewHolder holder, int position) {
        // Binding is skipped for any holder type other than the one createViewHolder makes.
        if (!(holder instanceof CpuFunctionViewHolder)) {
            return;
        }

        final CpuFunctionViewHolder viewHolder = (CpuFunctionViewHolder) holder;
        viewHolder.icon.setImageResource(R.drawable.nr);
        int count = BlockedNotificationProvider.getBlockedNotificationCount();

        // Locale.ENGLISH formats the count with ASCII digits before it goes into the quantity
        // string, whose plural form is chosen by count.
        String number = String.format(Locale.ENGLISH, "%d", count);
        String content = HSApplication.p().getResources().getQuantityString(R.plurals.a0,
                count, number);
        viewHolder.title.setText(titleText);
        viewHolder.subtitle.setText(content);
        viewHolder.description.setText(contentText);
        viewHolder.container.setVisibility(View.VISIBLE);

        List list = BlockedNotificationProvider.getBlockedPackages();
        int size;
        // Same slot rule as the detail card, except that unused slots become INVISIBLE. They
        // therefore keep their space in the layout instead of collapsing.
        if (list.size() <= viewHolder.imageViews.size()) {
            size = list.size();

            // Hide the icon slots that are not needed
            for (int i = list.size(); i < viewHolder.imageViews.size(); i++) {
                viewHolder.imageViews.get(i).setVisibility(View.INVISIBLE);
            }
        } else {
            // With more packages than slots, the last slot shows a fixed drawable and only the
            // slots before it get package icons. With six slots and nine packages, slots 0 to 4
            // show packages.
            size = viewHolder.imageViews.size() - 1;
            viewHolder.imageViews.get(viewHolder.imageViews.size() - 1).setImageResource(R.drawable.kc);
            viewHolder.imageViews.get(viewHolder.imageViews.size() - 1).setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < size; i++) {
            GenericRequestBuilder requestBuilder = (GenericRequestBuilder) ImageRequestFactory.createImageRequest(context);
            requestBuilder.load(list.get(i)).into(viewHolder.imageViews.get(i));

            viewHolder.imageViews.get(i).setVisibility(View.VISIBLE);
        }

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                // Each click sends a topic event and a DoneCards_Clicked event. Its CardStyle
                // value tells the new style apart from the old.
                AnalyticsTopicLogger.logTopicEvent("topic-768i2e12o", "donepage_funccard_click");

                if (DoneCardConfig.isNewDoneCardEnabled()) {
                    Analytics.logEvent("DoneCards_Clicked",
                            new String[] {"CardName", getName(), "CardStyle",
                                    "NewFunctionCard"});
                } else {
                    Analytics.logEvent("DoneCards_Clicked",
                            new String[] {"CardName", getName(), "CardStyle",
                                    "OldFunctionCard"});
                }
            }
        };

        viewHolder.cardView.setOnClickListener(listener);
        viewHolder.description.setOnClickListener(listener);

        // The style is checked again on every bind, so the color follows the current config.
        // New-style cards apply color resource ru, and old-style cards set a fixed ARGB value.
        if (DoneCardConfig.isNewDoneCardEnabled()) {
            viewHolder.applyColor(context.getResources().getColor(R.color.ru), false);
        } else {
            viewHolder.setColor(0xFF5FBBF9);
        }

        // Only the first bind of this instance logs the view events. Later rebinds of the same
        // card log nothing.
        if (!cardViewed) {
            cardViewed = true;
            AnalyticsTopicLogger.logTopicEvent("topic-768i2e12o", "donepage_funccard_view");
            if (DoneCardConfig.isNewDoneCardEnabled()) {
                Analytics.logEvent("DonePage_Card_Viewed",
                        new String[] {"CardName", getName(), "CardStyle",
                                "NewFunctionCard"});
            } else {
                Analytics.logEvent("DonePage_Card_Viewed",
                        new String[] {"CardName", getName(), "CardStyle",
                                "OldFunctionCard"});
            }
        }
    }

    /**
     * Nothing to free here, because this card registers no observer or other listener.
     */
    @Override
    public void release() {
    }
}
