/*
 * A checkable list row for one notification entry, shown as a child under a GroupHeaderItem. The
 * constructor turns the entry's time into a relative date label once. bind then fills an
 * AppInfoViewHolder with the content text, the optional ticker text, that label and an icon chosen
 * by category. The checked flag lives in the item, not the view: each bind resets a recycled
 * holder's checkbox to it, and user taps write back into it before being passed to an optional
 * listener.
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

public class AppInfoItem extends BaseItem2 implements ChildItem {

    private NotificationInfo appInfo;
    private GroupHeaderItem group;
    private CompoundButton.OnCheckedChangeListener checkedListener;

    /**
     * Computed once in the constructor and never recomputed, so a row bound much later still shows
     * the relative date worked out when the item was created.
     */
    private String label;
    private boolean checked;
    /**
     * Becomes true on the first bind and is never reset in this class.
     */
    private boolean bound;

    public AppInfoItem(NotificationInfo appInfo, boolean checked) {
        this.appInfo = appInfo;
        this.label = DateTimeUtils.formatRelativeDate(appInfo.time);
        this.checked = checked;

        // Swipe, drag and selection through the base item are all switched off; the row's checked
        // state is kept in the checked field instead.
        setSwipeable(false);
        setDraggable(false);
        setSelectable(false);
    }

    @Override
    public GroupHeaderItem getParent() {
        return group;
    }

    public NotificationInfo getAppInfo() {
        return appInfo;
    }

    public boolean getChecked() {
        return checked;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isBound() {
        return bound;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public boolean equals(Object o) {
        // Equality depends only on postTime, so two items for different entries that share the
        // same postTime count as the same row, whatever their text or checked state.
        return this == o || !(o == null || getClass() != o.getClass())
                && appInfo.postTime == ((AppInfoItem) o).appInfo.postTime;
    }

    @Override
    public int hashCode() {
        // The cast keeps only the low 32 bits of postTime. Items that are equal share a postTime,
        // so they always get the same hash, as equals requires.
        return (int) appInfo.postTime;
    }

    @Override
    public int getLayoutId() {
        return R.layout.jx;
    }

    @Override
    public AppInfoViewHolder createViewHolder(ItemAdapter2 adapter, LayoutInflater inflater, ViewGroup parent) {
        return new AppInfoViewHolder(inflater.inflate(getLayoutId(), parent, false), adapter);
    }

    public void setCheckedListener(CompoundButton.OnCheckedChangeListener checkedListener) {
        this.checkedListener = checkedListener;
    }

    public void setGroup(GroupHeaderItem group) {
        this.group = group;
    }

    @Override
    public void bindViewHolder(ItemAdapter2 adapter, RecyclerView.ViewHolder holder, int position, List payloads) {
        bind(adapter, (AppInfoViewHolder) holder, position, payloads);
    }

    public void bind(ItemAdapter2 adapter, AppInfoViewHolder holder, int position, List payloads) {
        holder.titleView.setText(appInfo.contentText);
        // TextUtils.isEmpty is true for both null and "", so the description view is hidden in
        // either case instead of showing blank space.
        if (TextUtils.isEmpty(appInfo.tickerText)) {
            holder.descriptionView.setVisibility(View.GONE);
        } else {
            holder.descriptionView.setVisibility(View.VISIBLE);
            holder.descriptionView.setText(appInfo.tickerText);
        }
        holder.sizeView.setText(label);

        // The old listener is removed first. Otherwise setChecked on a recycled holder would fire
        // the listener of the item that last used it, and that item's checked field would be
        // overwritten with this item's value.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(checked);
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The item's flag is updated before the external listener runs, so a listener that
                // reads getChecked or isChecked already sees the new value.
                checked = isChecked;
                if (checkedListener != null) {
                    checkedListener.onCheckedChanged(buttonView, isChecked);
                }
            }
        });
        holder.divider.setVisibility(View.VISIBLE);

        // Rows without a category hide the icon view, so a recycled holder does not keep an
        // earlier row's picture.
        if (TextUtils.isEmpty(appInfo.category)) {
            holder.iconView.setVisibility(View.GONE);
        } else {
            holder.iconView.setVisibility(View.VISIBLE);
            PrivateMessagePrefs.loadPicture(HSApplication.p(), holder.iconView, appInfo.category);
        }

        if (!bound) {
            bound = true;
        }
    }

    @Override
    public void setParent(CheckableParent item) {
        // The parent must be a GroupHeaderItem; any other CheckableParent makes the cast throw.
        setGroup((GroupHeaderItem) item);
    }

    /**
     * Changes only the field; the checkbox shows the new value at the next bind of this row.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Looks up each child view once when the holder is created, so bind can reuse the references
     * on every recycle.
     */
    class AppInfoViewHolder extends BaseViewHolder {

        private ViewGroup container;
        private TextView titleView;
        private TextView descriptionView;
        private TextView sizeView;
        private ImageView iconView;
        private CheckBox checkBox;
        private View divider;

        private AppInfoViewHolder(View itemView, ItemAdapter2 adapter) {
            super(itemView, adapter);

            checkBox = (CheckBox) itemView.findViewById(R.id.qp);
            container = (ViewGroup) itemView.findViewById(R.id.a4u);
            titleView = (TextView) itemView.findViewById(R.id.fd);
            descriptionView = (TextView) itemView.findViewById(R.id.dy);
            sizeView = (TextView) itemView.findViewById(R.id.akw);
            iconView = (ImageView) itemView.findViewById(R.id.jl);
            divider = itemView.findViewById(R.id.aco);
        }

        /**
         * Gives the inner container rather than the whole row view as the content view.
         */
        @Override
        public View getContentView() {
            return container;
        }
    }
}
