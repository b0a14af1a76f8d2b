/*
 * Supplies the tips card for the done-page card list. TipsCardFactory fixes whether promotion is
 * allowed when it builds the card. isValid adds a remote flag and the per-location opt-out.
 * bindViewHolder records a showing. createViewHolder picks the next tip that has not been turned
 * off, inflates the layout given by getType, and wires the like, info and turn-off controls.
 * Turn-off choices and the rotation index persist in one multi-process MMKV store, and the
 * turn-off handlers remove the card through DonePageListAdapter.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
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

public class TipsCard implements DoneCard {
    /**
     * Result of PetTipsUtils.canShowPromote captured when TipsCardFactory built the card. isValid
     * returns it only after the remote flag and location checks pass, and it is not re-read later.
     */
    private boolean enabled;

    public TipsCard(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void release() {

    }

    @Override
    public boolean isValid() {
        // Same store as createViewHolder, so the opt-out read here is the flag that the popup's
        // turn-off buttons write.
        MMKVStorage prefs = MMKVStorage.getMultiProcess(HSApplication.p(), "pet_tips_done_page_list_promote");
        if (!AutopilotConfig.getBooleanVariation("topic-1537513135519-701", "tips_on_cardlist", false)) {
            Logger.d(getName(), "autopilot tips_on_cardlist return false");
            return false;
        }
        if (prefs.getBoolean("PREF_KEY_NAME_TURN_OFF_FOR_THIS_LOCATION", false)) {
            Logger.d(getName(), "turn off for this location");
            return false;
        }
        return enabled;
    }

    @Override
    public String getName() {
        return "Tips";
    }

    /**
     * The layout follows the remote style test. "onlytips" picks green (v3, also the default),
     * yellow (v4) or any other value (v2); every other style gives v1. createViewHolder compares its
     * branches against this result, so the two must stay in step.
     */
    @Override
    public int getType() {
        // The remote variants are read afresh on each call, so every call reflects their current
        // values.
        boolean onlyTipsStyle = TextUtils.equals(AutopilotConfig.getStringVariation("topic-1537513135519-701", "test_tips_style", "none"), "onlytips");
        if (onlyTipsStyle) {
            boolean greenStyle = TextUtils.equals(AutopilotConfig.getStringVariation("topic-1537513135519-701", "onlytips_ui_test", "green"), "green");
            if (greenStyle) {
                return R.layout.v3;
            }
            boolean yellowStyle = TextUtils.equals(AutopilotConfig.getStringVariation("topic-1537513135519-701", "onlytips_ui_test", "green"), "yellow");
            if (yellowStyle) {
                return R.layout.v4;
            }
            return R.layout.v2;
        }
        return R.layout.v1;
    }

    @Override
    public void bindViewHolder(Context context, final DonePageListAdapter cardContext, DoneCardViewHolder viewHolder, int position) {
        // Records one showing for each bind. Tip choice and rotation happen in createViewHolder,
        // so rebinding an existing holder records again without changing its text.
        PetTipsUtils.recordPromote();
    }

    @Override
    public TipsViewHolder createViewHolder(Context context, final DonePageListAdapter cardContext, ViewGroup parent) {
        // Fifteen parallel title and content entries, paired by index. titles.length (15) is both
        // the rotation modulus and the turn-off count at which the whole location is switched off.
        final String[] titles = {
                HSApplication.p().getResources().getString(R.string.amq),
                HSApplication.p().getResources().getString(R.string.amr),
                HSApplication.p().getResources().getString(R.string.ams),
                HSApplication.p().getResources().getString(R.string.amt),
                HSApplication.p().getResources().getString(R.string.amu),
                HSApplication.p().getResources().getString(R.string.amv),

                HSApplication.p().getResources().getString(R.string.ap3),

                HSApplication.p().getResources().getString(R.string.aoc),
                HSApplication.p().getResources().getString(R.string.aod),
                HSApplication.p().getResources().getString(R.string.aoe),
                HSApplication.p().getResources().getString(R.string.aof),
                HSApplication.p().getResources().getString(R.string.aog),
                HSApplication.p().getResources().getString(R.string.aoh),

                HSApplication.p().getResources().getString(R.string.ann),
                HSApplication.p().getResources().getString(R.string.ano)
        };

        final String[] contents = {
                HSApplication.p().getResources().getString(R.string.amk),
                HSApplication.p().getResources().getString(R.string.aml),
                HSApplication.p().getResources().getString(R.string.amm),
                HSApplication.p().getResources().getString(R.string.amn),
                HSApplication.p().getResources().getString(R.string.amo),
                HSApplication.p().getResources().getString(R.string.amp),

                HSApplication.p().getResources().getString(R.string.ap2),

                HSApplication.p().getResources().getString(R.string.ao7),
                HSApplication.p().getResources().getString(R.string.ao8),
                HSApplication.p().getResources().getString(R.string.ao9),
                HSApplication.p().getResources().getString(R.string.ao_),
                HSApplication.p().getResources().getString(R.string.aoa),
                HSApplication.p().getResources().getString(R.string.aob),

                HSApplication.p().getResources().getString(R.string.anl),
                HSApplication.p().getResources().getString(R.string.anm)
        };

        // Logged once per holder creation, not per bind.
        AutopilotLogger.logTopicEvent("topic-1537513135519-701", "tips_view");
        View contentView = LayoutInflater.from(context).inflate(getType(), null);
        TipsViewHolder tipsTipsViewHolder = new TipsViewHolder(contentView);
        final MMKVStorage prefs = MMKVStorage.getMultiProcess(HSApplication.p(), "pet_tips_done_page_list_promote");

        // Index of the tip to try next. It starts at 0 when nothing is stored, and the write at
        // the end of this method keeps it within 0..14.
        int selectIndex = prefs.getInt("PREF_KEY_NAME_TEXT_INDEX", 0);

        // Skip tips the user turned off, starting from the stored index
        for (int i = 0; i < titles.length; i++) {
            // A missing flag reads as true, meaning the tip is shown; turning a tip off writes
            // false. Example: with stored index 14 and tip 14 off, the index wraps to 0. If all 15
            // tips are off, the loop returns to its starting index and shows that tip.
            if (prefs.getBoolean("PREF_KEY_NAME_TURN_OFF_THIS_TIP_INDEX_" + String.valueOf(selectIndex), true)) {
                break;
            }
            selectIndex = (selectIndex + 1) % titles.length;
        }

        // Captured for the listeners, so likes and turn-offs report the tip actually shown, for
        // example with the label card_list7.
        final int SHOWN_INDEX = selectIndex;

        AnalyticsLogger.logEvent("Tips_Viewed", new String[]{"which_tips", "card_list" + SHOWN_INDEX});
        AutopilotLogger.logTopicEvent("topic-1537513135519-701", "tips_view_on_cardlist");

        final View root = tipsTipsViewHolder.itemView;
        boolean onlyTipsStyle = TextUtils.equals(AutopilotConfig.getStringVariation("topic-1537513135519-701", "test_tips_style", "none"), "onlytips");

        if (onlyTipsStyle) {
            final View popupView;
            final PopupWindow popup;
            final int offset;
            // Each branch matches one layout from getType. The green v3 branch keeps the layout's
            // own backgrounds, while the other two set a vector background on bqs.
            if (getType() == R.layout.v3) {
                final ImageView likeButton = (ImageView) root.findViewById(R.id.bw7);
                // The tag records which drawable is shown, so a click toggles between the two
                // images. Only the switch to the second image logs a like.
                likeButton.setTag(R.drawable.afv);
                likeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ((int) likeButton.getTag() == R.drawable.afv) {
                            likeButton.setImageResource(R.drawable.afw);
                            likeButton.setTag(R.drawable.afw);
                            AutopilotLogger.logTopicEvent("topic-1537513135519-701", "tips_like_click");
                            AnalyticsLogger.logEvent("Tips_Like_Clicked", new String[]{"which_tips", "card_list" + SHOWN_INDEX});
                        } else {
                            likeButton.setImageResource(R.drawable.afv);
                            likeButton.setTag(R.drawable.afv);
                        }
                    }
                });

                popupView = LayoutInflater.from(HSApplication.p()).inflate(R.layout.t_, null);
                // Focusable popup sized to its content. The info button below shows it.
                popup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

                offset = DimensionUtils.dpToPx(16);
            } else if (getType() == R.layout.v4) {
                VectorDrawableCompat drawable = VectorDrawableCompat.create(HSApplication.p().getResources(), R.drawable.akz, null);
                root.findViewById(R.id.bqs).setBackgroundDrawable(drawable);

                final ImageView likeButton = (ImageView) root.findViewById(R.id.bw7);
                likeButton.setTag(R.drawable.ae2);
                likeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ((int) likeButton.getTag() == R.drawable.ae2) {
                            likeButton.setImageResource(R.drawable.ae3);
                            likeButton.setTag(R.drawable.ae3);
                            AutopilotLogger.logTopicEvent("topic-1537513135519-701", "tips_like_click");
                            AnalyticsLogger.logEvent("Tips_Like_Clicked", new String[]{"which_tips", "card_list" + SHOWN_INDEX});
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
                VectorDrawableCompat drawable = VectorDrawableCompat.create(HSApplication.p().getResources(), R.drawable.aky, null);
                root.findViewById(R.id.bqs).setBackgroundDrawable(drawable);

                final ImageView likeButton = (ImageView) root.findViewById(R.id.bw7);
                likeButton.setTag(R.drawable.adz);
                likeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ((int) likeButton.getTag() == R.drawable.adz) {
                            likeButton.setImageResource(R.drawable.ae0);
                            likeButton.setTag(R.drawable.ae0);
                            AutopilotLogger.logTopicEvent("topic-1537513135519-701", "tips_like_click");
                            AnalyticsLogger.logEvent("Tips_Like_Clicked", new String[]{"which_tips", "card_list" + SHOWN_INDEX});
                        } else {
                            likeButton.setImageResource(R.drawable.adz);
                            likeButton.setTag(R.drawable.adz);
                        }
                    }
                });

                popupView = LayoutInflater.from(HSApplication.p()).inflate(R.layout.t9, null);
                // Only this variant gives the popup its own background drawable.
                popupView.setBackgroundResource(R.drawable.aeq);
                popup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

                offset = DimensionUtils.dpToPx(22);
            }

            // An empty background plus setOutsideTouchable lets a tap outside the popup dismiss
            // it.
            popup.setBackgroundDrawable(new BitmapDrawable());
            popup.setOutsideTouchable(true);
            final ImageView infoButton = (ImageView) root.findViewById(R.id.si);
            infoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int location[] = new int[2];
                    infoButton.getLocationOnScreen(location);
                    // Opens from the top-right of the window. x is offset plus 10dp in from the
                    // right edge, and y is the info button's top on screen. Example: for v4, x is
                    // 22dp + 10dp = 32dp worth of pixels.
                    popup.showAtLocation(root, Gravity.TOP | Gravity.RIGHT, offset + DimensionUtils.dpToPx(10), location[1]);
                }
            });
            popupView.findViewById(R.id.bwt).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Writes false for the shown tip, so the selection loop skips it from now on.
                    // Every press increments the stored count, and when it reaches 15 the location
                    // opt-out is set, so isValid returns false afterwards.
                    prefs.putBoolean("PREF_KEY_NAME_TURN_OFF_THIS_TIP_INDEX_" + String.valueOf(SHOWN_INDEX), false);
                    int showAgainCount = prefs.getInt("PREF_KEY_NAME_NEVER_SHOW_AGAIN_COUNT", 0);
                    showAgainCount += 1;
                    prefs.putInt("PREF_KEY_NAME_NEVER_SHOW_AGAIN_COUNT", showAgainCount);
                    if (showAgainCount == titles.length) {
                        prefs.putBoolean("PREF_KEY_NAME_TURN_OFF_FOR_THIS_LOCATION", true);
                    }
                    // Removes this card from the adapter, rather than hiding the view, before
                    // dismissing the popup.
                    cardContext.removeCard(TipsCard.this);
                    popup.dismiss();
                    AutopilotLogger.logTopicEvent("topic-1537513135519-701", "tips_turn_off_this_tip");
                    AnalyticsLogger.logEvent("Tips_Turn_Off_This_Tip", new String[]{"which_tips", "card_list" + SHOWN_INDEX});
                }
            });
            popupView.findViewById(R.id.bws).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Turns the location off directly, leaving the per-tip flags and the count
                    // untouched.
                    prefs.putBoolean("PREF_KEY_NAME_TURN_OFF_FOR_THIS_LOCATION", true);
                    cardContext.removeCard(TipsCard.this);
                    popup.dismiss();
                    AutopilotLogger.logTopicEvent("topic-1537513135519-701", "tips_turn_off_all_tips_for_this_location");
                    AnalyticsLogger.logEvent("Tips_Turn_Off_All_Tips_for_This_Location", new String[]{"which_tips", "card_list" + SHOWN_INDEX});
                }
            });
        } else {
            ImageView icon = (ImageView) contentView.findViewById(R.id.bra);
            // The cases cover every index from 0 to 14, so the v1 icon is always set.
            switch (selectIndex) {
                case 0:
                case 1:
                case 2:
                case 8:
                case 13:
                case 14: {
                    icon.setImageResource(R.drawable.als);
                }
                break;
                case 3:
                case 6:
                    icon.setImageResource(R.drawable.alt);
                    break;
                case 4:
                case 5:
                    icon.setImageResource(R.drawable.alr);

                    break;
                case 7:
                case 9:
                case 11:
                case 12:
                    icon.setImageResource(R.drawable.alu);
                    break;
                case 10:
                    icon.setImageResource(R.drawable.alq);
                    break;
            }
        }

        // Applied to every variant after the branch: the p2 color as background and 10dp of
        // horizontal padding.
        root.setBackgroundColor(HSApplication.p().getResources().getColor(R.color.p2));
        root.setPadding(DimensionUtils.dpToPx(10), 0, DimensionUtils.dpToPx(10), 0);

        TextView title = (TextView) root.findViewById(R.id.bw8);
        TextView description = (TextView) root.findViewById(R.id.bw9);

        title.setText(titles[selectIndex]);
        description.setText(contents[selectIndex]);

        // Stores the tip after the one shown, wrapping 14 to 0, so the next holder starts one past
        // it.
        prefs.putInt("PREF_KEY_NAME_TEXT_INDEX", (selectIndex + 1) % titles.length);
        return tipsTipsViewHolder;
    }

    /**
     * Holder with nothing to reset, since its views are bound once in createViewHolder.
     */
    class TipsViewHolder extends DoneCardViewHolder {
        public TipsViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void reset() {

        }
    }
}
