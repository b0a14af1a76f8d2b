/*
 * Shows one BrowsingItem as a clickable link row in an ItemAdapter2 list. createViewHolder
 * inflates the row, and the holder looks up its child views once. bindViewHolder fills in the
 * title, URL and icon, then wires the row click. A click hands the entry's URL to the
 * ClickListener given through setListener, if one is set at the moment of the click.
 */
package com.drabevik.max.cleaner.booster;

import android.support.annotation.NonNull;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormerio.app.framework.HSApplication;

import java.util.List;

public class LinkItem extends BaseItem2<LinkItem.LinkViewHolder> {
    private BrowsingItem data;
    private ClickListener listener;

    public LinkItem(BrowsingItem data) {
        this.data = data;
    }

    @Override
    public LinkViewHolder createViewHolder(@NonNull ItemAdapter2 adapter, @NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new LinkViewHolder(inflater.inflate(getLayoutId(), parent, false), adapter);
    }

    /**
     * Identity equality, so two LinkItems wrapping the same BrowsingItem are still different items
     * to the adapter.
     */
    @Override
    public boolean equals(Object other) {
        return this == other;
    }

    @Override
    public int getLayoutId() {
        return R.layout.o_;
    }

    public void setListener(ClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void bindViewHolder(@NonNull ItemAdapter2 adapter, @NonNull LinkViewHolder holder, int position, @NonNull List<Object> payloads) {
        holder.titleView.setText(data.title);
        holder.urlView.setText(data.url);
        // The icon loads through the image request; if loading fails, the vector drawable from
        // resources is shown instead, so a row never keeps a blank icon slot after an error.
        ImageRequestFactory.createImageRequest(HSApplication.p())
                .load(data.iconUrl)
                .error(VectorDrawableCompat.create(HSApplication.p().getResources(), R.drawable.j7, null))
                .into(holder.iconView);
        // The listener field is read when the click happens, not when the row is bound, so a
        // listener set after binding still receives clicks.
        holder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLinkClicked(data.url);
                }
            }
        });
    }

    public interface ClickListener {
        void onLinkClicked(String url);
    }

    public class LinkViewHolder extends AbstractGroupViewHolder<LinkItem> {
        private TextView titleView;
        private TextView urlView;
        private ImageView iconView;
        private View contentView;


        /**
         * Child views are found once per holder, so each bind only sets values on cached
         * references.
         */
        private LinkViewHolder(View itemView, ItemAdapter2 adapter) {
            super(itemView, adapter);
            titleView = (TextView) itemView.findViewById(R.id.a9_);
            urlView = (TextView) itemView.findViewById(R.id.a9a);
            iconView = (ImageView) itemView.findViewById(R.id.a96);
            contentView = itemView.findViewById(R.id.a99);
        }
    }
}
