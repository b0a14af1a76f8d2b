/*
 * Binds the real-time protection safe card, offered while protection is on, into a SafeViewHolder
 * inflated from the shared safe layout qk.
 */
package com.drabevik.max.cleaner.booster;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.bridazo.test.HSAppCompatActivity;

public class RealTimeProtectionSafeCard implements SafeCard {
    @Override
    public int getLayoutId() {
        return R.layout.qk;
    }

    @Override
    public SafeViewHolder createViewHolder(HSAppCompatActivity activity) {
        View view = LayoutInflater.from(activity).inflate(getLayoutId(), null);
        return new SafeViewHolder(view);
    }

    @Override
    public String getName() {
        return "RealTimeProtection";
    }

    @Override
    public void bindViewHolder(HSAppCompatActivity activity, RecyclerView.ViewHolder viewHolder, int position) {
        // The holder is cast without a check, so it must be a SafeViewHolder; any other type
        // throws ClassCastException.
        final SafeViewHolder holder = (SafeViewHolder) viewHolder;
        holder.iconView.setImageResource(R.drawable.a6o);
        holder.badgeView.setVisibility(View.VISIBLE);
        holder.titleView.setText(R.string.a_z);
        holder.summaryView.setText(R.string.a_y);

        // A tap only logs an analytics event labelled "Real-time protection" and changes no state.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.logEvent("Security_PageIssuesDetail_SafeCards_Clicked", new String[]{"Content", "Real-time protection"});
            }
        });
    }
}
