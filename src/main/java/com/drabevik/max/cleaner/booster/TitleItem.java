/*
 * Shows a fixed text string as a header row in an ItemAdapter2 list. createViewHolder inflates the
 * row and finds its text view, and each bind copies the stored text into it.
 */
package com.drabevik.max.cleaner.booster;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class TitleItem extends BaseItem2<TitleItem.TitleViewHolder> {
    private String text;

    public TitleItem(String text) {
        this.text = text;
    }

    @Override
    public TitleViewHolder createViewHolder(@NonNull ItemAdapter2 adapter, @NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new TitleViewHolder(inflater.inflate(getLayoutId(), parent, false), adapter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.o9;
    }

    @Override
    public void bindViewHolder(@NonNull ItemAdapter2 adapter, @NonNull TitleViewHolder holder, int position, @NonNull List<Object> payloads) {
        holder.textView.setText(text);
    }

    /**
     * Identity equality, so two headers with the same text remain separate items.
     */
    @Override
    public boolean equals(Object other) {
        return this == other;
    }

    public class TitleViewHolder extends AbstractGroupViewHolder<TitleItem> {
        private TextView textView;

        /**
         * The text view is found once per holder, so each bind only sets the string.
         */
        private TitleViewHolder(View itemView, ItemAdapter2 adapter) {
            super(itemView, adapter);
            textView = (TextView) itemView.findViewById(R.id.a95);
        }
    }
}
