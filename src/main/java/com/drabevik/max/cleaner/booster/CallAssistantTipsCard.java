/*
 * Builds a rotating tip view for the call-assistant placement and decides whether it may appear.
 * isValid checks a remote boolean variation, a stored per-location opt-out and
 * PetTipsUtils.canShowPromote, returning false at the first check that fails. createView records a
 * showing, picks the next tip the user has not turned off, inflates one of four layouts chosen by
 * remote string variations, and wires the like, info and turn-off controls. All persistent state
 * lives in one multi-process MMKV store: the next tip index, the per-tip turn-off flags, a
 * turn-off count and the location opt-out. The turn-off handlers write that state, and isValid and
 * later createView calls read it.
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

public class CallAssistantTipsCard implements RecommendContent {
    @Override
    public boolean isValid() {
        // The store name is shared with createView, so the location opt-out read below is the same
        // flag that either turn-off button in the popup writes.
        MMKVStorage prefs = MMKVStorage.getMultiProcess(HSApplication.p(), "pet_tips_call_assistant_promote");
        if (!AutopilotConfig.getBooleanVariation("topic-1537513135519-701", "tips_on_callass", false)) {
            Logger.d(getName(), "autopilot tips_on_callass return false");
            return false;
        }
        if (prefs.getBoolean("PREF_KEY_NAME_TURN_OFF_FOR_THIS_LOCATION", false)) {
            Logger.d(getName(), "turn off for this location");
            return false;
        }
        return PetTipsUtils.canShowPromote();
    }

    @Override
    public View createView(final AdClickCallback listener) {
        // Records the showing as soon as createView runs, before any view exists, whether or not
        // the returned view is ever attached.
        PetTipsUtils.recordPromote();

        // titles and contents are parallel arrays, so one index selects both a heading and its
        // body. Their length (5) is the modulus for rotating the index and also the turn-off count
        // at which the whole location is switched off.
        final String[] titles = {
                HSApplication.p().getResources().getString(R.string.alo),
                HSApplication.p().getResources().getString(R.string.alp),
                HSApplication.p().getResources().getString(R.string.alj),
                HSApplication.p().getResources().getString(R.string.alk),
                HSApplication.p().getResources().getString(R.string.all)
        };

        final String[] contents = {
                HSApplication.p().getResources().getString(R.string.alm),
                HSApplication.p().getResources().getString(R.string.aln),
                HSApplication.p().getResources().getString(R.string.alg),
                HSApplication.p().getResources().getString(R.string.alh),
                HSApplication.p().getResources().getString(R.string.ali)
        };

        AutopilotLogger.logTopicEvent("topic-1537513135519-701", "tips_view");

        final MMKVStorage prefs = MMKVStorage.getMultiProcess(HSApplication.p(), "pet_tips_call_assistant_promote");

        // Index of the tip to try next. It starts at 0 when nothing is stored, and the write at
        // the end of this method keeps it within 0..4.
        int selectIndex = prefs.getInt("PREF_KEY_NAME_TEXT_INDEX", 0);

        // Skip tips the user turned off, starting from the stored index
        for (int i = 0; i < titles.length; i++) {
            // A missing per-tip flag reads as true, which means the tip is still shown; the
            // turn-off handler writes false. Example: with stored index 4 and tip 4 turned off,
            // the index moves to 0, and if tip 0 is still on the loop stops there. If all five
            // tips are off, five steps bring the index back to where it started, and that tip is
            // shown.
            if (prefs.getBoolean("PREF_KEY_NAME_TURN_OFF_THIS_TIP_INDEX_" + String.valueOf(selectIndex), true)) {
                break;
            }
            selectIndex = (selectIndex + 1) % titles.length;
        }

        // Final copy so the click listeners report and turn off the tip that was actually shown,
        // for example with the analytics label call_assistant2.
        final int SHOWN_INDEX = selectIndex;

        AnalyticsLogger.logEvent("Tips_Viewed", new String[]{"which_tips", "call_assistant" + SHOWN_INDEX});
        AutopilotLogger.logTopicEvent("topic-1537513135519-701", "tips_view_on_callass");

        final View contentView;
        // test_tips_style equal to onlytips selects an interactive layout: green (v3, which is
        // also the default), yellow (v4) or any other value (v2). Every other style value gives
        // the plain v1 layout with an icon.
        boolean onlyTipsStyle = TextUtils.equals(AutopilotConfig.getStringVariation("topic-1537513135519-701", "test_tips_style", "none"), "onlytips");
        if (onlyTipsStyle) {
            boolean greenStyle = TextUtils.equals(AutopilotConfig.getStringVariation("topic-1537513135519-701", "onlytips_ui_test", "green"), "green");
            final View popupView;
            final PopupWindow popup;
            // Pixel distance added to 24dp when the info popup is placed from the window's right
            // edge: 16dp for green and 22dp for the other two variants.
            final int offset;
            if (greenStyle) {
                contentView = LayoutInflater.from(HSApplication.p()).inflate(R.layout.v3, null);
                contentView.findViewById(R.id.bqs).setBackgroundColor(Color.parseColor("#f2f2f1"));
                final ImageView likeButton = (ImageView) contentView.findViewById(R.id.bw7);
                // The tag holds the drawable currently shown, so the click handler can tell the
                // two states apart. Only the switch to the second image logs a like; switching
                // back logs nothing.
                likeButton.setTag(R.drawable.afv);
                likeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ((int) likeButton.getTag() == R.drawable.afv) {
                            likeButton.setImageResource(R.drawable.afw);
                            likeButton.setTag(R.drawable.afw);
                            AutopilotLogger.logTopicEvent("topic-1537513135519-701", "tips_like_click");
                            AnalyticsLogger.logEvent("Tips_Like_Clicked", new String[]{"which_tips", "call_assistant" + SHOWN_INDEX});
                        } else {
                            likeButton.setImageResource(R.drawable.afv);
                            likeButton.setTag(R.drawable.afv);
                        }
                    }
                });

                popupView = LayoutInflater.from(HSApplication.p()).inflate(R.layout.t_, null);
                popupView.setBackgroundResource(R.drawable.aeo);
                // The last argument makes the popup focusable, so it takes input while it is open.
                popup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

                offset = DimensionUtils.dpToPx(16);
            } else if (TextUtils.equals(AutopilotConfig.getStringVariation("topic-1537513135519-701", "onlytips_ui_test", "green"), "yellow")) {
                contentView = LayoutInflater.from(HSApplication.p()).inflate(R.layout.v4, null);
                VectorDrawableCompat drawable = VectorDrawableCompat.create(HSApplication.p().getResources(), R.drawable.akz, null);
                contentView.findViewById(R.id.bqs).setBackgroundDrawable(drawable);

                final ImageView likeButton = (ImageView) contentView.findViewById(R.id.bw7);
                likeButton.setTag(R.drawable.ae2);
                likeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ((int) likeButton.getTag() == R.drawable.ae2) {
                            likeButton.setImageResource(R.drawable.ae3);
                            likeButton.setTag(R.drawable.ae3);
                            AutopilotLogger.logTopicEvent("topic-1537513135519-701", "tips_like_click");
                            AnalyticsLogger.logEvent("Tips_Like_Clicked", new String[]{"which_tips", "call_assistant" + SHOWN_INDEX});
                        } else {
                            likeButton.setImageResource(R.drawable.ae2);
                            likeButton.setTag(R.drawable.ae2);
                        }
                    }
                });

                popupView = LayoutInflater.from(HSApplication.p()).inflate(R.layout.ta, null);
                popup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                offset = DimensionUtils.dpToPx(22);
            } else {
                contentView = LayoutInflater.from(HSApplication.p()).inflate(R.layout.v2, null);
                VectorDrawableCompat drawable = VectorDrawableCompat.create(HSApplication.p().getResources(), R.drawable.akw, null);
                contentView.findViewById(R.id.bqs).setBackgroundDrawable(drawable);

                final ImageView likeButton = (ImageView) contentView.findViewById(R.id.bw7);
                likeButton.setTag(R.drawable.adz);
                likeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ((int) likeButton.getTag() == R.drawable.adz) {
                            likeButton.setImageResource(R.drawable.ae0);
                            likeButton.setTag(R.drawable.ae0);
                            AutopilotLogger.logTopicEvent("topic-1537513135519-701", "tips_like_click");
                            AnalyticsLogger.logEvent("Tips_Like_Clicked", new String[]{"which_tips", "call_assistant" + SHOWN_INDEX});
                        } else {
                            likeButton.setImageResource(R.drawable.adz);
                            likeButton.setTag(R.drawable.adz);
                        }
                    }
                });

                popupView = LayoutInflater.from(HSApplication.p()).inflate(R.layout.t9, null);
                popup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

                offset = DimensionUtils.dpToPx(22);
            }
            // An empty background together with setOutsideTouchable lets a tap outside the popup
            // dismiss it.
            popup.setBackgroundDrawable(new BitmapDrawable());
            popup.setOutsideTouchable(true);
            final ImageView infoButton = (ImageView) contentView.findViewById(R.id.si);
            final View finalContentView = contentView;
            infoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int location[] = new int[2];
                    infoButton.getLocationOnScreen(location);
                    // Anchors the popup to the top-right of the window. x is offset plus 24dp in
                    // from the right edge, and y is the info button's top on screen, so the menu
                    // opens level with the button. Example: if dpToPx doubles its input, the green
                    // variant gives x = 32 + 48 = 80 pixels.
                    popup.showAtLocation(finalContentView, Gravity.TOP | Gravity.RIGHT, offset + DimensionUtils.dpToPx(24), location[1]);
                }
            });
            popupView.findViewById(R.id.bwt).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Writes false for the shown tip, which the selection loop treats as turned
                    // off. Each press also increments the stored count. When the count reaches
                    // five, the whole location is turned off, and isValid returns false from then
                    // on.
                    prefs.putBoolean("PREF_KEY_NAME_TURN_OFF_THIS_TIP_INDEX_" + String.valueOf(SHOWN_INDEX), false);
                    int showAgainCount = prefs.getInt("PREF_KEY_NAME_NEVER_SHOW_AGAIN_COUNT", 0);
                    showAgainCount += 1;
                    prefs.putInt("PREF_KEY_NAME_NEVER_SHOW_AGAIN_COUNT", showAgainCount);
                    if (showAgainCount == titles.length) {
                        prefs.putBoolean("PREF_KEY_NAME_TURN_OFF_FOR_THIS_LOCATION", true);
                    }
                    // Hides the tip in place rather than removing it from its parent.
                    finalContentView.setVisibility(View.GONE);
                    popup.dismiss();
                    AutopilotLogger.logTopicEvent("topic-1537513135519-701", "tips_turn_off_this_tip");
                    AnalyticsLogger.logEvent("Tips_Turn_Off_This_Tip", new String[]{"which_tips", "call_assistant" + SHOWN_INDEX});
                }
            });
            popupView.findViewById(R.id.bws).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sets the location opt-out directly, without touching the per-tip flags or
                    // the count.
                    prefs.putBoolean("PREF_KEY_NAME_TURN_OFF_FOR_THIS_LOCATION", true);
                    finalContentView.setVisibility(View.GONE);
                    popup.dismiss();
                    AutopilotLogger.logTopicEvent("topic-1537513135519-701", "tips_turn_off_all_tips_for_this_location");
                    AnalyticsLogger.logEvent("Tips_Turn_Off_All_Tips_for_This_Location", new String[]{"which_tips", "call_assistant" + SHOWN_INDEX});
                }
            });
        } else {
            contentView = LayoutInflater.from(HSApplication.p()).inflate(R.layout.v1, null);
            ImageView icon = (ImageView) contentView.findViewById(R.id.bra);
            // One icon for each tip index. The cases cover every index from 0 to 4, so the icon is
            // always set in the v1 layout.
            switch (selectIndex) {
                case 0:
                case 1: {
                    icon.setImageResource(R.drawable.alq);
                }
                break;
                case 2:
                    icon.setImageResource(R.drawable.alu);
                    break;
                case 3:
                case 4:
                    icon.setImageResource(R.drawable.als);
                    break;
            }
        }
        // Applied after both branches, so every layout variant ends with zero padding and a fully
        // transparent background.
        contentView.setPadding(0, 0, 0, 0);
        contentView.setBackgroundColor(Color.parseColor("#00ffffff"));

        TextView title = (TextView) contentView.findViewById(R.id.bw8);
        TextView description = (TextView) contentView.findViewById(R.id.bw9);

        title.setText(titles[selectIndex]);
        description.setText(contents[selectIndex]);

        // Stores the tip after the one shown, wrapping 4 to 0, so the next createView starts one
        // past it. This write happens even if the user later turns the shown tip off.
        prefs.putInt("PREF_KEY_NAME_TEXT_INDEX", (selectIndex + 1) % titles.length);

        return contentView;
    }

    @Override
    public String getName() {
        // Also used as the log tag in isValid.
        return "Tips";
    }

    @Override
    public void release() {
    }

}
