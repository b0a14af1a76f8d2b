/*
 * A function-style card that shows the total blocked-notification count with a row of app icons
 * and opens the organizer screen on a tap. Its texts are fixed in the constructor, while the count
 * and icons are read from BlockedNotificationProvider on every bind. It has no observer and
 * release() does nothing, so it changes only when the adapter rebinds it.
 * DoneCardConfig.isNewDoneCardEnabled() picks the look and the card-style label used in the click
 * and view events.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.content.Intent;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.GenericRequestBuilder;
import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.blockednotificationdata.BlockedNotificationProvider;
import com.bridazo.test.module.junknotification.homepage.JunkNotificationActivity;

import java.util.List;
import java.util.Locale;

public class NotificationCenterDetailFunctionCard implements DoneCard {
    private boolean cardViewed;
    private CharSequence titleText;
    private CharSequence descriptionText;

    public NotificationCenterDetailFunctionCard() {
        titleText = HSApplication.p().getString(R.string.em);
        descriptionText = HSApplication.p().getString(R.string.a3n);
    }

    @Override
    public void release() {

    }

    @Override
    public boolean isValid() {
        // Unlike the summary card, this uses getTotalNotificationCount(), both here and for the
        // text shown.
        return NotificationOrganizerConfig.isInterstitialEnabled() && NotificationOrganizerConfig.isJunkNotificationEnabled()
                && BlockedNotificationProvider.getTotalNotificationCount() > 0;
    }

    @Override
    public int getType() {
        return CpuFunctionViewHolder.getLayoutId();
    }

    @Override
    public CpuFunctionViewHolder createViewHolder(Context context, DonePageListAdapter adapter, ViewGroup parent) {
        return new CpuFunctionViewHolder(CpuFunctionViewHolder.inflateView(context));
    }

    @Override
    public String getName() {
        return "NotificationCenterDetail";
    }

    @Override
    public void bindViewHolder(final Context context, final DonePageListAdapter adapter, DoneCardViewHolder holder, int i) {
        if (!(holder instanceof CpuFunctionViewHolder)) {
            return;
        }
        CpuFunctionViewHolder vh = (CpuFunctionViewHolder) holder;
        // The new style uses one drawable plus applyColor with a resource color; the old style
        // uses another drawable and a fixed color.
        if (DoneCardConfig.isNewDoneCardEnabled()) {
            vh.icon.setImageResource(R.drawable.ah_);
            vh.applyColor(context.getResources().getColor(R.color.ru), false);
        } else {
            vh.icon.setImageResource(R.drawable.no);
            vh.setColor(0xFF5FBBF9);
        }
        int notificationCount = BlockedNotificationProvider.getTotalNotificationCount();
        // English-locale digits fill the plural form, which is chosen by the same count.
        String cnt = String.format(Locale.ENGLISH, "%d", notificationCount);
        String notificationNumber = HSApplication.p().getResources().getQuantityString(R.plurals.a0, notificationCount, cnt);
        vh.title.setText(titleText);
        vh.subtitle.setText(notificationNumber);
        vh.description.setText(descriptionText);

        // The container is made visible again on each bind.
        vh.container.setVisibility(View.VISIBLE);

        List<String> packages = BlockedNotificationProvider.getNotificationPackageNames();
        // The slot rule matches the summary card, but unused slots become INVISIBLE and keep their
        // space in the row. With 4 slots and 6 packages, 3 icons load and the last slot shows the
        // fixed drawable.
        int iconRequestNum = vh.imageViews.size();
        if (packages.size() <= vh.imageViews.size()) {
            iconRequestNum = packages.size();
            for (int j = packages.size(); j < vh.imageViews.size(); j++) {
                vh.imageViews.get(j).setVisibility(View.INVISIBLE);
            }
        } else {
            iconRequestNum -= 1;
            vh.imageViews.get(vh.imageViews.size() - 1).setImageResource(R.drawable.kc);
            vh.imageViews.get(vh.imageViews.size() - 1).setVisibility(View.VISIBLE);
        }

        for (int k = 0; k < iconRequestNum; k++) {
            // An empty name leaves slot k exactly as an earlier bind left it.
            if (!TextUtils.isEmpty(packages.get(k))) {
                // Two placeholder names map to bundled vector drawables instead of an app-icon
                // request.
                if (TextUtils.equals(packages.get(k), "GUIDE_ITEM_PACKAGE_NAME_JUNK_NOTIFICATION")) {
                    vh.imageViews.get(k).setImageDrawable(VectorDrawableCompat.create(context.getResources(), R.drawable.lx, null));
                } else if (TextUtils.equals(packages.get(k), "GUIDE_ITEM_PACKAGE_NAME_PRIVATE_MSG")) {
                    vh.imageViews.get(k).setImageDrawable(VectorDrawableCompat.create(context.getResources(), R.drawable.mz, null));
                } else {
                    ((GenericRequestBuilder) ImageRequestFactory.createImageRequest(context)).load(packages.get(k)).into(vh.imageViews.get(k));
                }
                vh.imageViews.get(k).setVisibility(View.VISIBLE);
            }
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
                // The click logs the topic event plus DoneCards_Clicked with the current card
                // style; the card itself stays in the list.
                AnalyticsTopicLogger.logTopicEvent("topic-768i2e12o", "donepage_funccard_click");
                if (DoneCardConfig.isNewDoneCardEnabled()) {
                    Analytics.logEvent("DoneCards_Clicked", new String[]{
                            "CardName", getName(), "CardStyle", "NewFunctionCard"
                    });
                } else {
                    Analytics.logEvent("DoneCards_Clicked", new String[]{
                            "CardName", getName(), "CardStyle", "OldFunctionCard"
                    });
                }
            }
        };
        vh.cardView.setOnClickListener(clickListener);
        vh.description.setOnClickListener(clickListener);

        // Both view events are logged once per card object.
        if (!cardViewed) {
            cardViewed = true;
            AnalyticsTopicLogger.logTopicEvent("topic-768i2e12o", "donepage_funccard_view");
            if (DoneCardConfig.isNewDoneCardEnabled()) {
                Analytics.logEvent("DonePage_Card_Viewed", new String[]{
                        "CardName", getName(), "CardStyle", "NewFunctionCard"
                });
            } else {
                Analytics.logEvent("DonePage_Card_Viewed", new String[]{
                        "CardName", getName(), "CardStyle", "OldFunctionCard"
                });
            }
        }
    }
}
