/*
 * Supplies a settings-list row that opens the boost ignore list screen when tapped. The adapter
 * takes the view type from getLayoutId and gets a SettingViewHolder from onCreateViewHolder.
 * onBindViewHolder then sets a fixed title, blanks the summary and wires the click.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bridazo.test.module.memoryboost.ignorelist.BoostIgnoreListActivity;

public class BoostIgnoreListCard implements ItemAdapter {

	@Override
	public int getLayoutId() {
		return SettingViewHolder.getLayoutId();
	}

	@Override
	public void release() {
	}

	@Override
	public boolean isEmpty() {
		return true;
	}

	@Override
	public SettingViewHolder onCreateViewHolder(Context context, ContentRecyclerData settingsAdapter, ViewGroup parent) {
		return new SettingViewHolder(SettingViewHolder.inflate(context));
	}

	@Override
	public void onBindViewHolder(final Context context, ContentRecyclerData settingsAdapter, RecyclerView.ViewHolder viewHolder, int position) {
		// Holders of any other type are skipped, so a mismatched view type leaves the row as it
		// was.
		if (viewHolder instanceof SettingViewHolder) {
			SettingViewHolder holder = (SettingViewHolder) viewHolder;

			holder.titleView.setText(context.getResources().getString(R.string.u0));
			// Clearing the summary stops text from a row that used this holder before from
			// showing, since RecyclerView reuses holders.
			holder.summaryView.setText("");

			View.OnClickListener onClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					context.startActivity(new Intent(context, BoostIgnoreListActivity.class));
				}
			};

			holder.container.setOnClickListener(onClickListener);
		}
	}

}
