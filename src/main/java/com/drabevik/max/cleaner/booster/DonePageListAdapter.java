/*
 * Adapts an ordered list of DoneCard entries to a RecyclerView. Each card reports its own view
 * type, and getItemViewType() remembers the first card seen for each type. onCreateViewHolder()
 * then asks that card to build the holder, or falls back to an empty view. Binding resets the
 * holder before passing it to the card at that position. Cards can be refreshed or removed one at
 * a time, pruned when invalid, or all released by destroy().
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class DonePageListAdapter extends RecyclerView.Adapter implements CardContext {

	private List<DoneCard<? extends RecyclerView.ViewHolder>> cards = new ArrayList<>();

	private Context context;

	/**
	 * Maps a view type to the first card that reported it; filled lazily in getItemViewType(),
	 * which RecyclerView calls before onCreateViewHolder() for that type.
	 */
	private SparseArray<DoneCard<? extends RecyclerView.ViewHolder>> cardTypes = new SparseArray<>();

	public DonePageListAdapter(Context context, List<DoneCard<DoneCardViewHolder>> cards) {
		this.context = context;
		this.cards.addAll(cards);
	}

	public void destroy() {
		for (DoneCard<? extends RecyclerView.ViewHolder> card : cards) {
			card.release();
		}

		cards.clear();
	}

	public void refreshCard(DoneCard<? extends RecyclerView.ViewHolder> card) {
		int index = cards.indexOf(card);
		if (index >= 0 && index < cards.size()) {
			notifyItemChanged(index);
		}
	}

	@Override
	public int getItemCount() {
		return cards.size();
	}

	@Override
	public int getItemViewType(int position) {
		DoneCard card = cards.get(position);
		// A null card reports type 0; unless some card registered type 0, onCreateViewHolder()
		// then returns an EmptyCardViewHolder.
		if (card == null) {
			return 0;
		}

		if (cardTypes.indexOfKey(card.getType()) < 0) {
			cardTypes.put(card.getType(), card);
		}

		return card.getType();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindCardViewHolder((DoneCardViewHolder) holder, position);
	}

	@Override
	public DoneCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		DoneCard card = cardTypes.get(viewType);
		if (card == null) {
			return new EmptyCardViewHolder();
		} else {
			return card.createViewHolder(context, this, parent);
		}
	}

	public void removeInvalidCards() {
		for (int i = 0; i < cards.size(); i++) {
			DoneCard card = cards.get(i);
			if (!card.isValid()) {
				cards.remove(i);
				notifyItemRemoved(i);
				Logger.log("DONE_PAGE_LIST_ADAPTER", "checkeToRemoveInvalidCard(), itemName = " + card.getName());
				// Stepping back re-checks the card that shifted into slot i. For example, with
				// invalid cards at 1 and 2, removing 1 moves the old 2 into slot 1, which is
				// checked again.
				i--;
			}
		}
	}

	public void bindCardViewHolder(DoneCardViewHolder holder, int position) {
		DoneCard card = cards.get(position);
		if (card != null) {
			holder.reset();
			card.bindViewHolder(context, this, holder, position);
		}
	}

	public void removeCard(DoneCard<? extends RecyclerView.ViewHolder> card) {
		int index = cards.indexOf(card);
		if (index >= 0 && index < cards.size()) {
			cards.remove(index);
			notifyItemRemoved(index);
		}
		// release() runs even when the card was not found in the list.
		card.release();
	}

	class EmptyCardViewHolder extends DoneCardViewHolder {

		EmptyCardViewHolder() {
			super(new View(context));
		}

		@Override
		public void reset() {

		}
	}
}
