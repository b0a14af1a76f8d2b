/*
 * Shows the apps on the security ignore list. The IgnoreListAdapter keeps the event listener and
 * context that each IgnoreListItem's click handler reaches by casting the adapter it was bound
 * with. A remove click first deletes the package through SecurityProvider and then reports the
 * row's current position with a count of 1.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridazo.test.module.security.SecurityProvider;

import java.util.List;

/**
 * The security ignore list: one row per ignored app with its icon, name and a button that takes
 * it off the list; the listener then hears onItemRemoved for that row.
 */
public class IgnoreListAdapter extends ItemAdapter2<BaseItem2> {

    /**
     * Kept here rather than given to the base class, so only the remove button reaches it.
     */
    private final AdapterEventListener listener;
    /**
     * Handed to SecurityProvider.removeIgnoredApp when a row's remove button is clicked.
     */
    private final Context context;

    /** The listener hears this adapter's remove button. */
    public IgnoreListAdapter(List<BaseItem2> items, AdapterEventListener listener, Context context) {
        // Null means ItemAdapter2 registers no click or event listener, so plain row clicks and
        // swipes reach no listener.
        super(items, null);
        this.listener = listener;
        this.context = context;
    }

    /**
     * One ignored app. Its view holder is built in code from a horizontal row, so the item needs
     * no layout resource.
     */
    public static class IgnoreListItem extends BaseItem2<IgnoreListItem.ViewHolder> {

        private final String appName;
        private final String packageName;

        public IgnoreListItem(String appName, String packageName) {
            this.appName = appName;
            this.packageName = packageName;
        }

        public String getPackageName() {
            return packageName;
        }

        @Override
        public ViewHolder createViewHolder(ItemAdapter2 adapter, LayoutInflater inflater, ViewGroup parent) {
            Context context = parent.getContext();
            // 12dp in pixels, truncated to an int. At density 2.0 this gives 24px, and the icon
            // below is 72px square.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, padding, padding, padding);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ImageView icon = new ImageView(context);
            // The icon is a square three paddings wide, so 36dp on each side.
            row.addView(icon, new LinearLayout.LayoutParams(padding * 3, padding * 3));
            TextView name = new TextView(context);
            name.setPadding(padding, 0, padding, 0);
            // Width 0 with weight 1 makes the name take the space left over, which pushes the
            // remove button to the row's end.
            row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            ImageButton remove = new ImageButton(context);
            remove.setImageResource(android.R.drawable.ic_menu_delete);
            row.addView(remove);
            return new ViewHolder(row, icon, name, remove);
        }

        @Override
        public void bindViewHolder(final ItemAdapter2 adapter, final ViewHolder holder, int position, List<Object> payloads) {
            holder.nameView.setText(appName);
            try {
                PackageManager pm = holder.itemView.getContext().getPackageManager();
                // Throws NameNotFoundException when the package is no longer installed.
                holder.iconView.setImageDrawable(pm.getApplicationIcon(packageName));
            } catch (PackageManager.NameNotFoundException ignored) {
                // Cleared so that a recycled holder does not keep the previous app's icon.
                holder.iconView.setImageDrawable(null);
            }
            // The listener is replaced on every bind, so it always captures this item's
            // packageName.
            holder.removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Assumes this item is only ever bound by an IgnoreListAdapter; any other
                    // adapter would throw ClassCastException here.
                    IgnoreListAdapter ignoreListAdapter = (IgnoreListAdapter) adapter;
                    SecurityProvider.removeIgnoredApp(ignoreListAdapter.context, packageName);
                    // The position is read at click time because the bound position may be stale.
                    // It is NO_POSITION while the row is being removed or laid out, and then only
                    // the ignore-list removal happens. The click itself takes no row out of the
                    // adapter.
                    int adapterPosition = holder.getAdapterPosition();
                    if (adapterPosition != RecyclerView.NO_POSITION && ignoreListAdapter.listener != null) {
                        ignoreListAdapter.listener.onItemRemoved(adapterPosition, 1);
                    }
                }
            });
        }

        /**
         * Holds the three child views so that binding does not have to look them up.
         */
        static class ViewHolder extends RecyclerView.ViewHolder {
            final ImageView iconView;
            final TextView nameView;
            final ImageButton removeButton;

            ViewHolder(View itemView, ImageView iconView, TextView nameView, ImageButton removeButton) {
                super(itemView);
                this.iconView = iconView;
                this.nameView = nameView;
                this.removeButton = removeButton;
            }
        }
    }
}
