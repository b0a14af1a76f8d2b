/*
 * A selectable row for one large-file entry. It shows an image loaded from the entry's name and
 * uses the entry's path as its title. The selected flag is kept in the item: bind copies it to the
 * checkbox, and a click listener flips it, reports the new value to an optional SelectionListener,
 * and sets the checkbox's selected state to match.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class ImageCheckItem extends BaseItem2 {
    /**
     * Public, so code outside the class can read the entry directly.
     */
    public BigFileInfo item;

    private Context context;
    private boolean selected;
    private SelectionListener selectionListener;

    public ImageCheckItem(Context context, BigFileInfo item, boolean selected) {
        this.context = context;
        this.item = item;
        this.selected = selected;

        // Only swiping is switched off; drag and selection keep the base item's defaults.
        setSwipeable(false);
    }

    public boolean getSelected() {
        return selected;
    }

    @Override
    public boolean equals(Object o) {
        boolean result;
        if (this == o) {
            result = true;
        } else if (o == null || getClass() != o.getClass()) {
            result = false;
        } else {
            ImageCheckItem item1 = (ImageCheckItem) o;
            // Equality depends only on the file name, so two entries with the same name but
            // different paths are equal. hashCode uses the same name to stay consistent, and it
            // needs that name to be non-null.
            result = TextUtils.equals(item.name, item1.item.name);
        }
        return result;
    }

    @Override
    public int hashCode() {
        return item.name.hashCode();
    }

    @Override
    public int getLayoutId() {
        return R.layout.k1;
    }

    @Override
    public ImageCheckViewHolder createViewHolder(ItemAdapter2 adapter, LayoutInflater inflater, ViewGroup parent) {
        return new ImageCheckViewHolder(inflater.inflate(getLayoutId(), parent, false), adapter);
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    @Override
    public void bindViewHolder(ItemAdapter2 adapter, RecyclerView.ViewHolder holder, int position, List payloads) {
        bind(adapter, (ImageCheckViewHolder) holder, position, payloads);
    }

    public void bind(ItemAdapter2 adapter, final ImageCheckViewHolder holder, int position, List payloads) {
        ImageRequestFactory.createImageRequest(context).load(item.name).into(holder.iconView);
        holder.titleView.setText(item.path);

        // A click listener is used instead of a checked-change listener, so restoring the state
        // here on a recycled holder triggers no callback.
        holder.checkBox.setChecked(selected);
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The item flips its own flag instead of reading the checkbox. A CheckBox toggles
                // its checked state itself when clicked, so the two stay in step if they matched
                // at bind time. For example, false becomes true, and the listener receives true.
                selected = !selected;
                if (selectionListener != null) {
                    selectionListener.onSelectionChanged(selected);
                }
                // Sets the view's selected state, which is separate from its checked state, so
                // anything styled on selected follows the item.
                holder.checkBox.setSelected(selected);
            }
        });
    }

    class ImageCheckViewHolder extends BaseViewHolder {

        private ImageView iconView;
        private CheckBox checkBox;
        private TextView titleView;

        private ImageCheckViewHolder(View itemView, ItemAdapter2 adapter) {
            super(itemView, adapter);

            iconView = (ImageView) itemView.findViewById(R.id.e5);
            checkBox = (CheckBox) itemView.findViewById(R.id.dr);
            titleView = (TextView) itemView.findViewById(R.id.fc);
        }
    }

    /**
     * Receives the item's new selected value after each click.
     */
    public interface SelectionListener {
        void onSelectionChanged(boolean checked);
    }
}
