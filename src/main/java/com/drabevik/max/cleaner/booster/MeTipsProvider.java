/*
 * Builds the rotating tip card for the Me tab, using the same selection, layout and turn-off
 * scheme as the free-up-space provider but with five tips and its own storage. createView records
 * the promote, skips tips flagged off in pet_tips_me_space_promote, picks a layout from the remote
 * style variations, and wires up the like, close and turn-off handlers. The location-off flag
 * written here is the one MeTipsInfo.isValid reads to stop offering the card. The stored index is
 * moved past the shown tip before returning.
 */
package com.drabevik.max.cleaner.booster;

import android.graphics.drawable.BitmapDrawable;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tormerio.app.framework.HSApplication;

public class MeTipsProvider implements ViewProvider {
    @Override
    public View createView() {
        // Counted as a promote for PetTipsUtils's daily limit on every call, before anything
        // decides what is shown.
        PetTipsUtils.recordPromote();
        // Five parallel title and content entries; the skip loop, the modulo steps and the
        // turn-off threshold all use titles.length.
        final String[] titles = {HSApplication.p().getResources().getString(R.string.apa),
                HSApplication.p().getResources().getString(R.string.ap5),
                HSApplication.p().getResources().getString(R.string.ap3),
                HSApplication.p().getResources().getString(R.string.ap8),
                HSApplication.p().getResources().getString(R.string.ap9)};
        final String[] contents = {
                HSApplication.p().getResources().getString(R.string.ap_),
                HSApplication.p().getResources().getString(R.string.ap4),
                HSApplication.p().getResources().getString(R.string.ap2),
                HSApplication.p().getResources().getString(R.string.ap6),
                HSApplication.p().getResources().getString(R.string.ap7)};
        AnalyticsTopicLogger.logTopicEvent("topic-1537513135519-701", "tips_view");
        // Shared with MeTipsInfo, so the flags written by the turn-off actions below decide
        // whether this card is offered again.
        final MMKVStorage storage = MMKVStorage.getMultiProcess(HSApplication.p(), "pet_tips_me_space_promote");

        int index = storage.getInt("PREF_KEY_NAME_TEXT_INDEX", 0);
        int count = 0;
        // Skip the tips that were turned off
        while (count < titles.length && !storage.getBoolean("PREF_KEY_NAME_TURN_OFF_THIS_TIP_INDEX_" + String.valueOf(index), true)) {
            index = (index + 1) % titles.length;
            count++;
        }
        // Final copy for the click listeners, which report the tip as me_ followed by this index.
        final int tipIndex = index;
        Analytics.logEvent("Tips_Viewed", new String[]{"which_tips", "me_" + tipIndex});
        AnalyticsTopicLogger.logTopicEvent("topic-1537513135519-701", "tips_view_on_me");
        View view;
        String style = RemoteConfig.getStringVariation("topic-1537513135519-701", "test_tips_style", "none");
        if (TextUtils.equals(style, "onlytips")) {
            int margin;
            View anchorView;
            LayoutInflater inflater;
            // Green is also the fallback when the variation is unset.
            if (TextUtils.equals(RemoteConfig.getStringVariation("topic-1537513135519-701", "onlytips_ui_test", "green"), "green")) {
                view = LayoutInflater.from(HSApplication.p()).inflate(R.layout.v3, null);
                final ImageView likeButton = (ImageView) view.findViewById(R.id.bw7);
                // The tag tracks which of the two drawables is shown, so a click can tell the
                // liked and unliked states apart.
                likeButton.setTag(R.drawable.afv);
                likeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the switch to the second image is logged as a like.
                        if ((int) likeButton.getTag() == R.drawable.afv) {
                            likeButton.setImageResource(R.drawable.afw);
                            likeButton.setTag(R.drawable.afw);
                            AnalyticsTopicLogger.logTopicEvent("topic-1537513135519-701", "tips_like_click");
                            Analytics.logEvent("Tips_Like_Clicked", new String[]{"which_tips", "me_" + tipIndex});
                        } else {
                            likeButton.setImageResource(R.drawable.afv);
                            likeButton.setTag(R.drawable.afv);
                        }
                    }
                });
                inflater = LayoutInflater.from(HSApplication.p());
                anchorView = inflater.inflate(R.layout.t_, null);
                // The popup's right offset is 24 dp here and 38 dp in the other two variants, and
                // it is used without the extra 8 dp the free-up-space card adds.
                margin = DimensionUtils.dpToPx(24);
            } else if (TextUtils.equals(RemoteConfig.getStringVariation("topic-1537513135519-701", "onlytips_ui_test", "green"), "yellow")) {
                view = LayoutInflater.from(HSApplication.p()).inflate(R.layout.v4, null);
                View tipBackground = view.findViewById(R.id.bqs);
                tipBackground.setBackgroundDrawable(VectorDrawableCompat.create(HSApplication.p().getResources(), R.drawable.akz, null));
                final ImageView likeButton = (ImageView) view.findViewById(R.id.bw7);
                likeButton.setTag(R.drawable.ae2);
                likeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ((int) likeButton.getTag() == R.drawable.ae2) {
                            likeButton.setImageResource(R.drawable.ae3);
                            likeButton.setTag(R.drawable.ae3);
                            AnalyticsTopicLogger.logTopicEvent("topic-1537513135519-701", "tips_like_click");
                            Analytics.logEvent("Tips_Like_Clicked", new String[]{"which_tips", "me_" + tipIndex});
                        } else {
                            likeButton.setImageResource(R.drawable.ae2);
                            likeButton.setTag(R.drawable.ae2);
                        }
                    }
                });
                inflater = LayoutInflater.from(HSApplication.p());
                anchorView = inflater.inflate(R.layout.ta, null);
                margin = DimensionUtils.dpToPx(38);
            } else {
                view = LayoutInflater.from(HSApplication.p()).inflate(R.layout.v2, null);
                View tipBackground = view.findViewById(R.id.bqs);
                tipBackground.setBackgroundDrawable(VectorDrawableCompat.create(HSApplication.p().getResources(), R.drawable.akw, null));
                final ImageView likeButton = (ImageView) view.findViewById(R.id.bw7);
                likeButton.setTag(R.drawable.adz);
                likeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ((int) likeButton.getTag() == R.drawable.adz) {
                            likeButton.setImageResource(R.drawable.ae0);
                            likeButton.setTag(R.drawable.ae0);
                            AnalyticsTopicLogger.logTopicEvent("topic-1537513135519-701", "tips_like_click");
                            Analytics.logEvent("Tips_Like_Clicked", new String[]{"which_tips", "me_" + tipIndex});
                        } else {
                            likeButton.setImageResource(R.drawable.adz);
                            likeButton.setTag(R.drawable.adz);
                        }
                    }
                });
                inflater = LayoutInflater.from(HSApplication.p());
                anchorView = inflater.inflate(R.layout.t9, null);
                margin = DimensionUtils.dpToPx(38);
            }
            // Focusable popup over the anchor layout; the background drawable together with
            // outside touches lets a tap outside dismiss it.
            final PopupWindow popupWindow = new PopupWindow(anchorView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);
            // Holds the tip view, not the popup content: it parents the popup and is hidden by the
            // turn-off actions.
            final View anchorView1 = view;
            final int margin1 = margin;
            ImageView closeButton = (ImageView) view.findViewById(R.id.si);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int[] location = new int[2];
                    // Places the popup's top at the close button's screen y, margin1 pixels in
                    // from the right edge.
                    closeButton.getLocationOnScreen(location);
                    popupWindow.showAtLocation(anchorView1, Gravity.TOP | Gravity.RIGHT, margin1, location[1]);
                }
            });
            anchorView.findViewById(R.id.bwt).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Marks only this tip as off, so later calls skip it.
                    storage.putBoolean("PREF_KEY_NAME_TURN_OFF_THIS_TIP_INDEX_" + String.valueOf(tipIndex), false);
                    // The counter counts clicks of this action. Because titles.length is five, the
                    // click that lifts a stored 4 to 5 also sets the location flag.
                    int neverShowAgainCount = storage.getInt("PREF_KEY_NAME_NEVER_SHOW_AGAIN_COUNT", 0);
                    storage.putInt("PREF_KEY_NAME_NEVER_SHOW_AGAIN_COUNT", neverShowAgainCount + 1);
                    if (neverShowAgainCount + 1 == titles.length) {
                        storage.putBoolean("PREF_KEY_NAME_TURN_OFF_FOR_THIS_LOCATION", true);
                    }
                    // Hides the card now; the stored flags only matter from the next createView
                    // call.
                    anchorView1.setVisibility(View.GONE);
                    popupWindow.dismiss();
                    AnalyticsTopicLogger.logTopicEvent("topic-1537513135519-701", "tips_turn_off_this_tip");
                    Analytics.logEvent("Tips_Turn_Off_This_Tip", new String[]{"which_tips", "me_" + tipIndex});
                }
            });
            anchorView.findViewById(R.id.bws).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Turns off the whole Me-tab card without changing the per-tip flags or the
                    // counter.
                    storage.putBoolean("PREF_KEY_NAME_TURN_OFF_FOR_THIS_LOCATION", true);
                    anchorView1.setVisibility(View.GONE);
                    popupWindow.dismiss();
                    AnalyticsTopicLogger.logTopicEvent("topic-1537513135519-701", "tips_turn_off_all_tips_for_this_location");
                    Analytics.logEvent("Tips_Turn_Off_All_Tips_for_This_Location", new String[]{"which_tips", "me_" + tipIndex});
                }
            });
        } else {
            view = LayoutInflater.from(HSApplication.p()).inflate(R.layout.v1, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.bra);
            // Covers indexes 0 to 4: 0 and 2 get their own pictures, while 1, 3 and 4 share one.
            switch (index) {
                case 0:
                    imageView.setImageResource(R.drawable.alu);
                    break;
                case 1:
                    imageView.setImageResource(R.drawable.als);
                    break;
                case 2:
                    imageView.setImageResource(R.drawable.alt);
                    break;
                case 3:
                case 4:
                    imageView.setImageResource(R.drawable.als);
                    break;
            }
        }
        // The text views are looked up by the same ids in every layout variant.
        TextView title = (TextView) view.findViewById(R.id.bw8);
        TextView content = (TextView) view.findViewById(R.id.bw9);
        title.setText(titles[index]);
        content.setText(contents[index]);
        // Rotates the stored start point. Example: showing tip 4 stores 0.
        index = (index + 1) % titles.length;
        storage.putInt("PREF_KEY_NAME_TEXT_INDEX", index);
        return view;
    }
}
