/*
 * Feeds a list of titled, path-backed items into a list view, each row showing a thumbnail loaded
 * from the item's path, its title and a check box. Tapping a row flips the item's selected flag
 * and keeps selectedPaths in step with it, so getSelectedPaths returns the chosen paths without a
 * separate pass over the items.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class CheckableItemAdapter extends BaseAdapter {

    private Context context;
    private List<Item> items;
    private ArrayList<String> selectedPaths;

    public CheckableItemAdapter(Context context, List<Item> items) {
        this.context = context;
        this.items = items;
        // Starts empty; paths enter only through row taps, so an item whose flag was set to true
        // elsewhere is not listed here until it is tapped.
        this.selectedPaths = new ArrayList<>();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows instead of failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.oa, null);
            holder = new ViewHolder();
            holder.itemView = convertView;
            holder.icon = (ImageView) convertView.findViewById(R.id.e1);
            holder.title = (TextView) convertView.findViewById(R.id.fb);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.ac7);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Item item = items.get(position);
        // The box is made non-clickable so taps fall through to the row listener, which is the one
        // place that updates both the flag and selectedPaths together.
        holder.checkBox.setClickable(false);
        final ViewHolder viewHolder = holder;
        // A fresh listener is set on every bind because recycled rows are reused for other
        // positions; this one captures the item at the current position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.selected) {
                    item.selected = false;
                    selectedPaths.remove(item.path);
                } else {
                    item.selected = true;
                    // The contains check keeps each path listed at most once.
                    if (!selectedPaths.contains(item.path)) {
                        selectedPaths.add(item.path);
                    }
                }
                viewHolder.checkBox.setChecked(item.selected);
            }
        });

        ImageRequestFactory.createImageRequest(context).load(item.path).into(holder.icon);
        holder.title.setText(item.title);
        holder.checkBox.setChecked(item.selected);
        return convertView;
    }

    public ArrayList<String> getSelectedPaths() {
        return selectedPaths;
    }

    final class ViewHolder {
        View itemView;
        ImageView icon;
        TextView title;
        CheckBox checkBox;
    }

    public static class Item {
        public String title;
        public String path;
        public boolean selected;

        public Item(String title, String path) {
            this.title = title;
            this.path = path;
            this.selected = false;
        }
    }

}
