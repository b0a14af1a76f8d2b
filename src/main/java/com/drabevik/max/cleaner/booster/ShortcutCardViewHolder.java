/*
 * Holds the views of a shortcut card row and restores them between binds. The constructor records
 * the icon's inflated padding. reset() restores unit scale, that padding and empty texts.
 * getLayoutResId() and inflate() supply the row layout.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class ShortcutCardViewHolder extends CardViewHolder {

	public final AppCompatImageView iconView;
	public final TextView titleView;
	public final TextView subtitleView;
	public final TextView bodyView;
	public final CardView cardView;
	public final FrameLayout iconContainer;
	
	/**
	 * Read once from the inflated layout, so reset() can undo any padding a bind applied to the
	 * icon.
	 */
	private int iconPaddingLeft;
	private int iconPaddingRight;
	private int iconPaddingTop;
	private int iconPaddingBottom;

	public ShortcutCardViewHolder(View itemView) {
		super(itemView);
		iconView = (AppCompatImageView) itemView.findViewById(R.id.aaj);
		titleView = (TextView) itemView.findViewById(R.id.b95);
		subtitleView = (TextView) itemView.findViewById(R.id.b94);
		bodyView = (TextView) itemView.findViewById(R.id.b93);
		cardView = (CardView) itemView.findViewById(R.id.atp);
		iconContainer = (FrameLayout) itemView.findViewById(R.id.a4r);
		iconPaddingLeft = iconView.getPaddingLeft();
		iconPaddingTop = iconView.getPaddingTop();
		iconPaddingRight = iconView.getPaddingRight();
		iconPaddingBottom = iconView.getPaddingBottom();
	}

	@Override
	public void reset() {
		// RecyclerView reuses holders across positions, so without this a previous card's scale or
		// padding would carry over.
		iconView.setScaleX(1);
		iconView.setScaleY(1);
		iconView.setPadding(iconPaddingLeft, iconPaddingTop, iconPaddingRight, iconPaddingBottom);
		titleView.setText("");
		subtitleView.setText("");
		bodyView.setText("");
	}
	
	
	public static int getLayoutResId() {
		return R.layout.ku;
	}

	public static View inflate(Context context) {
		return LayoutInflater.from(context).inflate(getLayoutResId(), null);
	}
}
