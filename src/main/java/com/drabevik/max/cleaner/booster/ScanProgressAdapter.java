/*
 * Shows a running list of scan steps, newest first, as text rows with a status icon. addItem puts
 * each string at the head and notifies both the insert and the change to the former head. As a
 * result, only the row at position 0 can carry the rotating icon, and only while the public
 * scanning flag is false; every other row shows the static icon. Callers set scanning directly,
 * and rows reflect it on their next bind.
 */
package com.drabevik.max.cleaner.booster;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ScanProgressAdapter extends RecyclerView.Adapter {

    private List<String> items = new ArrayList<>();

    public boolean scanning;

    public void addItem(String item) {
        // Inserting at index 0 shifts the old head to position 1, so notifying position 1 makes
        // that row rebind and lose its spinning icon.
        items.add(0, item);
        notifyItemInserted(0);
        notifyItemChanged(1);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindItemView((ItemViewHolder) viewHolder, position);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        // Stops the infinite rotation when a row leaves the window, so no animation keeps running
        // on an off-screen icon.
        clearItemAnimation((ItemViewHolder) holder);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        return new ItemViewHolder(inflater.inflate(R.layout.u0, viewGroup, false));
    }

    public void clearItemAnimation(ItemViewHolder holder) {
        holder.iconView.clearAnimation();
    }

    public void bindItemView(ItemViewHolder holder, int position) {
        holder.titleView.setText(items.get(position));
        // Positions are never negative, so this matches only the head row.
        if (position <= 0 && !scanning) {
            holder.iconView.setImageResource(R.drawable.alg);
            // Spins the icon about its own center, one full turn every 500 ms at constant speed,
            // repeating until cleared.
            RotateAnimation anim = new RotateAnimation(0, 360,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            anim.setRepeatCount(Animation.INFINITE);
            anim.setInterpolator(new LinearInterpolator());
            anim.setDuration(500);
            holder.iconView.startAnimation(anim);
        } else {
            holder.iconView.setImageResource(R.drawable.ag_);
            // Clearing here is needed because a recycled holder may still be spinning from an
            // earlier time as the head row.
            holder.iconView.clearAnimation();
        }
    }

    /**
     * Lets callers avoid duplicates, since addItem itself accepts the same string any number of
     * times.
     */
    public boolean containsItem(String item) {
        return items.contains(item);
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        View shadowView;
        AppCompatImageView iconView;

        ItemViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.aj6);
            shadowView = view.findViewById(R.id.ze);
            shadowView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            iconView = view.findViewById(R.id.brv);

            // Caps the title width at 72% of the screen width; for example, 777 px on a 1080
            // px-wide screen, after truncation.
            titleView.setMaxWidth((int) (DisplayUtils.getScreenWidth() * 0.72));
        }
    }

}
