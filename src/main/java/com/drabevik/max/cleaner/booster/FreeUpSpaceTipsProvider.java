/*
 * Builds the rotating tip card for the free-up-space placement, and moves the rotation on each
 * time a view is requested. getView first records the promote through PetTipsUtils. It then picks
 * the next tip that has not been switched off in its own multi-process storage, and inflates one
 * of four layouts chosen by the remote test_tips_style and onlytips_ui_test variations. In the
 * onlytips layouts, a close button opens a popup whose two actions write turn-off flags back to
 * the same storage, and the skip loop and the location flag read those flags on later calls.
 * Before returning, the stored index is moved one past the tip shown.
 */
package com.drabevik.max.cleaner.booster;

import android.graphics.Color;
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

public class FreeUpSpaceTipsProvider implements NoAdsPlacementContent {

    @Override
    public View getView() {
        // Counts this call as a promote for PetTipsUtils's daily limit and interval before
        // anything else, so every requested view is counted even if it is hidden later.
        PetTipsUtils.recordPromote();
        // Titles and contents are parallel arrays: entry i of each forms tip i, and the skip loop,
        // the modulo steps and the turn-off threshold rely on both holding the same six entries.
        final String[] titles = {
                HSApplication.p().getResources().getString(R.string.ap5),
                HSApplication.p().getResources().getString(R.string.ans),
                HSApplication.p().getResources().getString(R.string.ant),
                HSApplication.p().getResources().getString(R.string.anu),
                HSApplication.p().getResources().getString(R.string.ann),
                HSApplication.p().getResources().getString(R.string.ano)};
        final String[] contents = {
                HSApplication.p().getResources().getString(R.string.ap4),
                HSApplication.p().getResources().getString(R.string.anp),
                HSApplication.p().getResources().getString(R.string.anq),
                HSApplication.p().getResources().getString(R.string.anr),
                HSApplication.p().getResources().getString(R.string.anl),
                HSApplication.p().getResources().getString(R.string.anm),
        };
        // Logged on every call, before a tip or layout is chosen.
        AnalyticsTopicLogger.logTopicEvent("topic-1537513135519-701", "tips_view");
        final MMKVStorage storage = MMKVStorage.getMultiProcess(HSApplication.p(), "pet_tips_free_up_space_promote");
        // Starts from the index saved after the previous view, or from zero on first use.
        int index = storage.getInt("PREF_KEY_NAME_TEXT_INDEX", 0);
        int count = 0;
        // Skip the tips that were turned off
        while (count < titles.length && !storage.getBoolean("PREF_KEY_NAME_TURN_OFF_THIS_TIP_INDEX_" + String.valueOf(index), true)) {
            index = (index + 1) % titles.length;
            count++;
        }
        // Copied into a final local because the click listeners below capture it; index itself
        // changes again before return.
        final int tipIndex = index;
        // The tip is reported as free_up_space_ followed by its index, for example
        // free_up_space_4.
        Analytics.logEvent("Tips_Viewed", new String[]{"which_tips", "free_up_space_" + tipIndex});
        AnalyticsTopicLogger.logTopicEvent("topic-1537513135519-701", "tips_view_on_freeupspace");
        // Any style other than onlytips falls through to the plain picture layout in the last
        // branch.
        String style = RemoteConfig.getStringVariation("topic-1537513135519-701", "test_tips_style", "none");
        View view;
        if (TextUtils.equals(style, "onlytips")) {
            View anchorView;
            LayoutInflater inflater;
            int margin;
            // Green is also the variant used when onlytips_ui_test is unset, since that is the
            // default value.
            if (TextUtils.equals(RemoteConfig.getStringVariation("topic-1537513135519-701", "onlytips_ui_test", "green"), "green")) {
                view = LayoutInflater.from(HSApplication.p()).inflate(R.layout.v3, null);
                final ImageView likeButton = (ImageView) view.findViewById(R.id.bw7);
                // The tag holds the drawable id currently shown, which lets the click handler
                // toggle between the two images without a separate field.
                likeButton.setTag(R.drawable.afv);
                likeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the switch to the second image logs a like; switching back logs
                        // nothing.
                        if ((int) likeButton.getTag() == R.drawable.afv) {
                            likeButton.setImageResource(R.drawable.afw);
                            likeButton.setTag(R.drawable.afw);
                            AnalyticsTopicLogger.logTopicEvent("topic-1537513135519-701", "tips_like_click");
                            Analytics.logEvent("Tips_Like_Clicked", new String[]{"which_tips", "free_up_space_" + tipIndex});
                        } else {
                            likeButton.setImageResource(R.drawable.afv);
                            likeButton.setTag(R.drawable.afv);
                        }
                    }
                });
                inflater = LayoutInflater.from(HSApplication.p());
                anchorView = inflater.inflate(R.layout.t_, null);
                // The right-edge offset later used to place the popup; it differs per variant.
                margin = DimensionUtils.dpToPx(16);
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
                            Analytics.logEvent("Tips_Like_Clicked", new String[]{"which_tips", "free_up_space_" + tipIndex});
                        } else {
                            likeButton.setImageResource(R.drawable.ae2);
                            likeButton.setTag(R.drawable.ae2);
                        }
                    }
                });
                inflater = LayoutInflater.from(HSApplication.p());
                anchorView = inflater.inflate(R.layout.ta, null);
                margin = DimensionUtils.dpToPx(22);
            } else {
                view = LayoutInflater.from(HSApplication.p()).inflate(R.layout.v2, null);
                View tipBackground = view.findViewById(R.id.bqs);
                tipBackground.setBackgroundDrawable(VectorDrawableCompat.create(HSApplication.p().getResources(), R.drawable.aky, null));
                final ImageView likeButton = (ImageView) view.findViewById(R.id.bw7);
                likeButton.setTag(R.drawable.adz);
                likeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ((int) likeButton.getTag() == R.drawable.adz) {
                            likeButton.setImageResource(R.drawable.ae0);
                            likeButton.setTag(R.drawable.ae0);
                            AnalyticsTopicLogger.logTopicEvent("topic-1537513135519-701", "tips_like_click");
                            Analytics.logEvent("Tips_Like_Clicked", new String[]{"which_tips", "free_up_space_" + tipIndex});
                        } else {
                            likeButton.setImageResource(R.drawable.adz);
                            likeButton.setTag(R.drawable.adz);
                        }
                    }
                });
                inflater = LayoutInflater.from(HSApplication.p());
                anchorView = inflater.inflate(R.layout.t9, null);
                anchorView.setBackgroundResource(R.drawable.aeq);
                margin = DimensionUtils.dpToPx(22);
            }
            // The popup content is the anchor layout inflated above, and the popup is focusable.
            // With a background drawable set and outside touches enabled, a touch outside the
            // popup dismisses it.
            final PopupWindow popupWindow = new PopupWindow(anchorView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);
            // Despite its name, this holds the tip view, which parents the popup in showAtLocation
            // and is hidden by both turn-off actions.
            final View anchorView1 = view;
            final int margin1 = margin;
            ImageView closeButton = (ImageView) view.findViewById(R.id.si);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int[] location = new int[2];
                    // Lines the popup's top up with the close button's screen y, offset from the
                    // right edge by the variant margin plus 8 dp.
                    closeButton.getLocationOnScreen(location);
                    popupWindow.showAtLocation(anchorView1, Gravity.TOP | Gravity.RIGHT, margin1 + DimensionUtils.dpToPx(8), location[1]);
                }
            });
            anchorView.findViewById(R.id.bwt).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Storing false marks this tip as off, so the skip loop passes over it on
                    // later calls.
                    storage.putBoolean("PREF_KEY_NAME_TURN_OFF_THIS_TIP_INDEX_" + String.valueOf(tipIndex), false);
                    // The counter grows on every click of this action, and when it reaches the tip
                    // count the whole placement is also switched off. Example: a stored 5 becomes
                    // 6, which equals titles.length and sets the location flag.
                    int neverShowAgainCount = storage.getInt("PREF_KEY_NAME_NEVER_SHOW_AGAIN_COUNT", 0);
                    storage.putInt("PREF_KEY_NAME_NEVER_SHOW_AGAIN_COUNT", neverShowAgainCount + 1);
                    if (neverShowAgainCount + 1 == titles.length) {
                        storage.putBoolean("PREF_KEY_NAME_TURN_OFF_FOR_THIS_LOCATION", true);
                    }
                    // Hides the card at once, because the stored flags only take effect on the
                    // next view.
                    anchorView1.setVisibility(View.GONE);
                    popupWindow.dismiss();
                    AnalyticsTopicLogger.logTopicEvent("topic-1537513135519-701", "tips_turn_off_this_tip");
                    Analytics.logEvent("Tips_Turn_Off_This_Tip", new String[]{"which_tips", "free_up_space_" + tipIndex});
                }
            });
            anchorView.findViewById(R.id.bws).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sets the location-wide flag directly, leaving the per-tip flags and the
                    // counter untouched.
                    storage.putBoolean("PREF_KEY_NAME_TURN_OFF_FOR_THIS_LOCATION", true);
                    anchorView1.setVisibility(View.GONE);
                    popupWindow.dismiss();
                    AnalyticsTopicLogger.logTopicEvent("topic-1537513135519-701", "tips_turn_off_all_tips_for_this_location");
                    Analytics.logEvent("Tips_Turn_Off_All_Tips_for_This_Location", new String[]{"which_tips", "free_up_space_" + tipIndex});
                }
            });
        } else {
            view = LayoutInflater.from(HSApplication.p()).inflate(R.layout.v1, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.bra);
            // Indexes 0 to 5 each get a picture: 1 and 2 share one drawable, and 0, 3, 4 and 5
            // share another.
            switch (index) {
                case 0:
                case 3:
                case 4:
                case 5:
                    imageView.setImageResource(R.drawable.als);
                    break;
                case 1:
                case 2:
                    imageView.setImageResource(R.drawable.alq);
                    break;
            }
        }

        // Clears padding and sets a fully transparent background (alpha 00) on whichever layout
        // was inflated.
        view.setPadding(0, 0, 0, 0);
        view.setBackgroundColor(Color.parseColor("#00ffffff"));
        TextView title = (TextView) view.findViewById(R.id.bw8);
        TextView content = (TextView) view.findViewById(R.id.bw9);
        // index still equals tipIndex here, the tip chosen by the skip loop.
        title.setText(titles[index]);
        content.setText(contents[index]);
        // Stores the next starting point so that consecutive calls rotate through the tips.
        // Example: showing tip 5 stores 0.
        index = (index + 1) % titles.length;
        storage.putInt("PREF_KEY_NAME_TEXT_INDEX", index);
        return view;
    }
}
