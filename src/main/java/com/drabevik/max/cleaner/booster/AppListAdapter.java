/*
 * Shows a list of apps as rows with icon, name and checkbox, and keeps the package names the user
 * has ticked. getView binds each AppItem and installs a row click listener. That listener flips
 * the item's selected flag, updates the shared selectedPackages list and refreshes the checkbox.
 * getSelectedPackages returns that same list object, so callers see later changes.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class AppListAdapter extends BaseAdapter {

	private List<AppItem> items;
	private Context context;
	private ArrayList<String> selectedPackages;

	public AppListAdapter(Context context, List<AppItem> appItems) {
		this.context = context;
		this.items = appItems;
		selectedPackages = new ArrayList<String>();
	}

	@Override
	public int getCount() {
		return null == items ? 0 : items.size();
	}

	@Override
	public Object getItem(int i) {
		return items.get(i);
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		ViewHolder viewHolder;
		// Rows are recycled. A view is inflated only when none is passed in, and its ViewHolder is
		// kept in the tag so findViewById runs once per view.
		if (null == view) {
			view = LayoutInflater.from(context).inflate(R.layout.ee, null);
			viewHolder = new ViewHolder();
			viewHolder.checkBox = (CheckBox) view.findViewById(R.id.ac7);
			viewHolder.icon = (ImageView) view.findViewById(R.id.e1);
			viewHolder.nameText = (TextView) view.findViewById(R.id.fb);
			viewHolder.itemView = view;
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		final AppItem item = items.get(i);

		// The checkbox ignores touches, so the row's click listener is the one place where
		// selection changes.
		viewHolder.checkBox.setClickable(false);
		final ViewHolder clickHolder = viewHolder;

		viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (item.selected) {
					item.selected = false;
					// The item is already marked unselected here. Its package stays listed only if
					// another item with the same package name is still selected: with two rows for
					// one package, unticking one keeps the entry.
					if (!isPackageSelected(item.packageName)) {
						selectedPackages.remove(item.packageName);
					}
				} else {
					item.selected = true;
					if (!selectedPackages.contains(item.packageName)) {
						selectedPackages.add(item.packageName);
					}
				}
				clickHolder.checkBox.setChecked(item.selected);
			}
		});

		ImageRequestFactory.createImageRequest(context).load(item.packageName).into(viewHolder.icon);
		viewHolder.nameText.setText(item.appName);
		viewHolder.checkBox.setChecked(item.selected);

		return view;
	}

	public ArrayList<String> getSelectedPackages() {
		return selectedPackages;
	}

	/**
	 * Linear scan over all items; TextUtils.equals also treats two null names as equal.
	 */
	private boolean isPackageSelected(String packageName) {
		for (AppItem other : items) {
			if (other.selected && TextUtils.equals(other.packageName, packageName)) {
				return true;
			}
		}
		return false;
	}

	final class ViewHolder {
		View itemView;
		ImageView icon;
		TextView nameText;
		CheckBox checkBox;
	}

	public static class AppItem {
		public String appName;
		public String packageName;
		public boolean selected;

		public AppItem(String appName, String packageName) {
			this.appName = appName;
			this.packageName = packageName;
			this.selected = false;
		}
	}
}
