/*
 * A list row that adds up three sizes at keys 0, 1 and 2 of a shared SparseArray, showing the sum
 * and each part; tapping it opens a junk cleaning screen. It has content only while enabled, while
 * JunkCleaner reports no valid clean for the current session, and while at least one of the three
 * sizes is nonzero. The adapter creates the holder through createViewHolder and binds it through
 * bindViewHolder, which forwards to bindItem. Unlike its sibling rows, it has no highlighted color
 * branch.
 */
package com.drabevik.max.cleaner.booster;

import android.app.Activity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class JunkItem extends CleanerItem {

    /**
     * Sizes keyed by category code, shared by reference with the other rows built from the same
     * map.
     */
    private SparseArray<Long> sizeMap;

    public JunkItem(SparseArray<Long> sizeMap) {
        this.sizeMap = sizeMap;
    }

    @Override
    public int getType() {
        // Type code 0, distinct from the other shown cleaner rows.
        return 0;
    }

    @Override
    public boolean hasContent() {
        // Example: enabled, no valid clean this session and sizes 0, 300 and 0 give true. Once a
        // tap clears enabled, or JunkCleaner reports a valid clean, the result is false whatever
        // the sizes.
        return enabled && !JunkCleaner.isCleanValidInCurrentSession() && (sizeMap.get(0, 0L) != 0 || sizeMap.get(1, 0L) != 0 || sizeMap.get(2, 0L) != 0);
    }

    @SuppressWarnings("EqualsWhichDoesntCheckParameterClass")
    @Override
    public boolean equals(Object obj) {
        // Returns false for every argument, itself included, so no two items ever compare equal.
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.t0;
    }

    /**
     * bindItem writes only totalText, junkText, cacheText and tempText; the other text views and
     * the three icons are looked up but not used in this class.
     */
    public class JunkHolder extends BaseViewHolder {

        public TextView totalText;
        public TextView junkText;
        public TextView cacheText;
        public TextView tempText;
        public TextView titleText;
        public TextView sizeText1;
        public TextView sizeText2;
        public TextView sizeText3;
        public TextView labelText;

        public AppCompatImageView junkIcon;
        public AppCompatImageView cacheIcon;
        public AppCompatImageView tempIcon;

        JunkHolder(View itemView, ItemAdapter2 adapter) {
            super(itemView, adapter);

            totalText = (TextView) itemView.findViewById(R.id.bok);
            junkText = (TextView) itemView.findViewById(R.id.bos);
            cacheText = (TextView) itemView.findViewById(R.id.bnz);
            tempText = (TextView) itemView.findViewById(R.id.bnt);
            titleText = (TextView) itemView.findViewById(R.id.ad_);
            sizeText1 = (TextView) itemView.findViewById(R.id.bon);
            sizeText2 = (TextView) itemView.findViewById(R.id.bnu);
            sizeText3 = (TextView) itemView.findViewById(R.id.bno);
            labelText = (TextView) itemView.findViewById(R.id.bo_);

            junkIcon = (AppCompatImageView) itemView.findViewById(R.id.bop);
            cacheIcon = (AppCompatImageView) itemView.findViewById(R.id.bnw);
            tempIcon = (AppCompatImageView) itemView.findViewById(R.id.bnq);
        }
    }

    @Override
    public JunkHolder createViewHolder(ItemAdapter2 adapter, LayoutInflater inflater, ViewGroup parent) {
        return new JunkHolder(inflater.inflate(getLayoutId(), parent, false), adapter);
    }

    @Override
    public void bindViewHolder(ItemAdapter2 adapter, RecyclerView.ViewHolder holder, int pos, List payloads) {
        bindItem(adapter, (JunkHolder) holder, pos, payloads);
    }

    public void bindItem(ItemAdapter2 adapter, final JunkHolder holder, int pos, List payloads) {
        // Worked example: keys 0, 1 and 2 holding 100, 50 and 25 bytes give total 150. The check
        // 175 != 0 then passes, and totalText shows 175 formatted by CleanerHelper.
        long total = sizeMap.get(0, 0L) + sizeMap.get(1, 0L);

        // When all three are zero, totalText keeps its existing text instead of showing a
        // formatted zero.
        if (total + sizeMap.get(2, 0L) != 0) {
            holder.totalText.setText(CleanerHelper.formatSize(sizeMap.get(0, 0L) + sizeMap.get(1, 0L) + sizeMap.get(2, 0L)));
        }

        // Each part is written only when nonzero; a zero leaves that view's text as it was.
        if (sizeMap.get(0, 0L) != 0) {
            holder.junkText.setText(CleanerHelper.formatSize(sizeMap.get(0, 0L)));
        }

        if (sizeMap.get(1, 0L) != 0) {
            holder.cacheText.setText(CleanerHelper.formatSize(sizeMap.get(1, 0L)));
        }

        if (sizeMap.get(2, 0L) != 0) {
            holder.tempText.setText(CleanerHelper.formatSize(sizeMap.get(2, 0L)));
        }

        // A new listener is set on each bind, replacing the one left on a recycled view.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CleanerNavigator.openJunkClean((Activity) v.getContext());
                // Clearing enabled makes hasContent return false from then on.
                setEnabled(false);
                Analytics.logEvent("AdvancedCleaning_MainPage_Button_Clicked", new String[]{"func", "junk_clean"});
            }
        });
    }
}
