/*
 * Represents one notification as a row in an ItemAdapter2 list that cannot be dragged, swiped or
 * selected. The row shows the icon loaded from item.key, contentText as the title, tickerText as
 * an optional subtitle, and a checkbox. The checked flag lives in the item rather than in the view
 * holder, so it survives view recycling. Each bind pushes the flag into the checkbox, and a user
 * toggle writes it back before passing the event to the listener set through
 * setOnCheckedChangeListener. Equality and hash depend only on the notification's postTime.
 */
package com.drabevik.max.cleaner.booster;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormerio.app.framework.HSApplication;

import java.util.List;

public class AppCheckItem extends AbstractListItem {
    /**
     * The notification shown by this row. equals and hashCode read its postTime, so it must be
     * non-null before either is called.
     */
    private NotificationInfo item;
    private boolean checked;
    /**
     * Outer listener, notified after the item's own checked flag is updated. It may be null, in
     * which case a toggle only changes the flag.
     */
    private CompoundButton.OnCheckedChangeListener checkedChangeListener;
    private boolean bound;

    public AppCheckItem(NotificationInfo data, boolean isChecked) {
        item = data;
        checked = isChecked;

        setDraggable(false);
        setSwipeable(false);
        setSelectable(false);
    }

    public NotificationInfo getItem() {
        return item;
    }

    @Override
    public int getLayoutId() {
        return R.layout.m0;
    }

    @Override
    public AppCheckItemViewHolder createViewHolder(ItemAdapter2 adapter, LayoutInflater inflater, ViewGroup parent) {
        Logger.log("NESTED_SCROLL_VIEW", "createViewHolder()");
        return new AppCheckItemViewHolder(inflater.inflate(getLayoutId(),
                parent, false), adapter);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener checkedChangeListener) {
        this.checkedChangeListener = checkedChangeListener;
    }

    @Override
    public void onBindViewHolder(ItemAdapter2 adapter, RecyclerView.ViewHolder vh, int position, List payloads) {
        // The cast assumes the adapter pairs this item with the holder built by createViewHolder.
        // Any other holder type throws ClassCastException.
        AppCheckItemViewHolder viewHolder = (AppCheckItemViewHolder) vh;
        bindItemViewHolder(adapter, viewHolder, position, payloads);
    }

    public void bindItemViewHolder(ItemAdapter2 adapter, final AppCheckItemViewHolder viewHolder, int position, List payloads) {
        ImageRequestFactory.createImageRequest(HSApplication.p()).load(item.key).into(viewHolder.iconView);
        viewHolder.titleView.setText(item.contentText);

        // A null or empty ticker text hides the subtitle with GONE so the title can take its
        // space. The other branch sets VISIBLE again, because a recycled holder may still be
        // hidden from an earlier row.
        if (TextUtils.isEmpty(item.tickerText)) {
            viewHolder.subtitleView.setVisibility(View.GONE);
        } else {
            viewHolder.subtitleView.setVisibility(View.VISIBLE);
            viewHolder.subtitleView.setText(item.tickerText);
        }

        // The old listener is detached first so that setChecked does not fire the callback left by
        // whichever item last used this recycled holder. Otherwise that item's checked flag would
        // be overwritten and its listener notified with this row's state.
        viewHolder.checkBox.setOnCheckedChangeListener(null);
        viewHolder.checkBox.setChecked(checked);
        viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Stores the state on the item so that a later rebind restores it into whatever
                // holder is used.
                checked = isChecked;
                if (checkedChangeListener != null) {
                    checkedChangeListener.onCheckedChanged(buttonView, isChecked);
                }
            }
        });

        if (!bound) {
            bound = true;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        if (!(o instanceof AppCheckItem)) {
            return false;
        }

        AppCheckItem that = (AppCheckItem) o;
        // Two rows are equal when their notifications share a postTime, whatever their checked
        // state or text.
        return item.postTime == that.item.postTime;
    }

    @Override
    public int hashCode() {
        // Narrows postTime to an int, so items that equals treats as equal also get the same hash.
        return (int) item.postTime;
    }

    class AppCheckItemViewHolder extends BaseViewHolder {
        private ViewGroup container;
        private ImageView iconView;
        private TextView titleView;
        private TextView subtitleView;
        private CheckBox checkBox;

        private AppCheckItemViewHolder(View itemView, ItemAdapter2 adapter) {
            super(itemView, adapter);

            checkBox = (CheckBox) itemView.findViewById(R.id.qp);
            iconView = (ImageView) itemView.findViewById(R.id.a_g);
            titleView = (TextView) itemView.findViewById(R.id.baw);
            subtitleView = (TextView) itemView.findViewById(R.id.tt);
            container = (ViewGroup) itemView.findViewById(R.id.a4t);
        }

        @Override
        public View getContentView() {
            return container;
        }
    }
}
