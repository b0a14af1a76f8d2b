/*
 * A selectable history row that shows a BrowsingItem and keeps its own checked and edit-mode
 * state, so holders can be recycled without losing either. A change made through setEditMode shows
 * on the next bind, which then shows the checkbox and action button and turns off the row click.
 * User taps go to the ActionListener. A checkbox tap updates checked and calls onCheckedChanged,
 * the action button passes the entry's type to onEditClicked, and a row tap outside edit mode
 * passes the URL to onOpenUrl.
 */
package com.drabevik.max.cleaner.booster;

import android.support.annotation.NonNull;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tormerio.app.framework.HSApplication;

import java.util.List;

public class SelectableHistoryItem extends BaseItem2<SelectableHistoryItem.SelectableViewHolder> {
    private BrowsingItem data;
    private boolean checked;
    private boolean editMode;
    private ActionListener listener;

    public SelectableHistoryItem(BrowsingItem data) {
        this.data = data;
    }

    public BrowsingItem getData() {
        return data;
    }

    /**
     * Changes the state only: the checkbox shows it at the next bind, and onCheckedChanged is not
     * called.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isChecked() {
        return checked;
    }

    @Override
    public SelectableViewHolder createViewHolder(@NonNull ItemAdapter2 adapter, @NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new SelectableViewHolder(inflater.inflate(getLayoutId(), parent, false), adapter);
    }

    /**
     * Identity equality, so two rows for identical entries keep separate checked states.
     */
    @Override
    public boolean equals(Object other) {
        return this == other;
    }

    @Override
    public int getLayoutId() {
        return R.layout.o8;
    }

    public void setActionListener(ActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void bindViewHolder(@NonNull ItemAdapter2 adapter, @NonNull SelectableViewHolder holder, int position, @NonNull List<Object> payloads) {
        holder.titleView.setText(data.title);
        holder.urlView.setText(data.url);
        // The checkbox view shows the checked field on each bind, so a recycled row keeps its item's
        // check. The checked field changes only through the click handler below.
        holder.checkBox.setChecked(checked);
        ImageRequestFactory.createImageRequest(HSApplication.p())
                .load(data.iconUrl)
                .error(VectorDrawableCompat.create(HSApplication.p().getResources(), R.drawable.j7, null))
                .into(holder.iconView);
        // This is a click listener rather than a checked-change listener, so the setChecked call
        // made while binding never reports a change; only user taps do.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is updated before notifying, so onCheckedChanged can read isChecked().
                if (holder.checkBox.isChecked()) {
                    checked = true;
                } else {
                    checked = false;
                }
                if (listener != null) {
                    listener.onCheckedChanged();
                }
            }
        });
        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onEditClicked(data.type);
                }
            }
        });
        // In edit mode a row tap opens nothing and only turns off the row's clickability.
        holder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editMode) {
                    holder.contentView.setClickable(false);
                } else {
                    if (listener != null) {
                        listener.onOpenUrl(data.url);
                    }
                }
            }
        });

        // This block must run after the listeners are set, because Android's setOnClickListener
        // makes a view clickable again; placed earlier, the row would stay clickable in edit mode.
        if (editMode) {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.actionButton.setVisibility(View.VISIBLE);
            holder.contentView.setClickable(false);
            holder.contentView.setClickable(false);
        } else {
            holder.checkBox.setVisibility(View.GONE);
            holder.actionButton.setVisibility(View.GONE);
            holder.contentView.setClickable(true);
        }
    }

    /**
     * Takes effect only when this item is next bound, so the caller has to trigger a rebind for
     * the row to change.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public interface ActionListener {
        void onCheckedChanged();

        void onEditClicked(int type);

        void onOpenUrl(String url);
    }

    public class SelectableViewHolder extends AbstractGroupViewHolder<SelectableHistoryItem> {
        private AppCompatCheckBox checkBox;
        private View actionButton;
        private TextView titleView;
        private TextView urlView;
        private View contentView;
        private AppCompatImageView iconView;

        private SelectableViewHolder(View itemView, ItemAdapter2 adapter) {
            super(itemView, adapter);
            checkBox = (AppCompatCheckBox) itemView.findViewById(R.id.kw);
            actionButton = itemView.findViewById(R.id.l0);
            titleView = (TextView) itemView.findViewById(R.id.l5);
            urlView = (TextView) itemView.findViewById(R.id.l6);
            contentView = itemView.findViewById(R.id.l1);
            iconView = (AppCompatImageView) itemView.findViewById(R.id.kz);
        }
    }
}
