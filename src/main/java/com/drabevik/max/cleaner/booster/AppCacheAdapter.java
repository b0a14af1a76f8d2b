/*
 * Lists app caches from PhotoManager as selectable rows in a RecyclerView, optionally preceded by
 * a native ad header row. Rows are AppCacheItem binders built once in the constructor. A shared
 * set of selected package names drives checkbox state, the selection count and size, and deletion.
 * Row clicks, selectAll, clearSelection and a finished deletion all change that set and then call
 * the SelectionListener so the host can refresh its totals. deleteSelected hands the chosen caches
 * to PhotoManager and removes rows only once its callback reports completion.
 */
package com.drabevik.max.cleaner.booster;

import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormerio.device.clean.junk.cache.app.sys.HSAppSysCache;
import com.bridazo.test.module.photomanager.cachephotos.CachePhotosActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AppCacheAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * May be null; notifyListener checks it before every call.
     */
    private final SelectionListener listener;
    private CachePhotosActivity activity;
    /**
     * Maps package name to cache object so deleteSelected can turn selected names back into the
     * objects PhotoManager deletes.
     */
    private Map<String, HSAppSysCache> packageCaches = new HashMap<>();
    /**
     * Membership, not row position, marks a row as checked, so the selection survives rebinding
     * and row removal.
     */
    private Set<String> selectedPackages = new HashSet<>();
    /**
     * Rows in display order: an optional CacheHeaderItem at index 0, then the AppCacheItems.
     */
    private final List<ViewHolderBinder> items = new ArrayList<>();

    public AppCacheAdapter(CachePhotosActivity activity, SelectionListener selectionListener) {
        this.activity = activity;
        // A repeated package name yields two rows but only one map entry and one selection entry,
        // so both rows check and uncheck together.
        for (HSAppSysCache appCache : PhotoManager.getInstance().getAppCaches()) {
            items.add(new AppCacheItem(appCache.getPackageName(), appCache.getSize()));
            packageCaches.put(appCache.getPackageName(), appCache);
        }
        listener = selectionListener;
    }

    private void notifyListener() {
        if (listener != null) {
            listener.onSelectionChanged();
        }
    }

    /**
     * Rebuilds the selection from every app row, skipping the header, then redraws all rows so
     * their checkboxes pick up the new state.
     */
    public void selectAll() {
        selectedPackages.clear();
        for (ViewHolderBinder item : items) {
            if (item instanceof AppCacheItem) {
                selectedPackages.add(((AppCacheItem) item).packageName);
            }
        }
        notifyDataSetChanged();
        notifyListener();
    }

    public void clearSelection() {
        selectedPackages.clear();
        notifyDataSetChanged();
        notifyListener();
    }

    /**
     * True when there are no app rows, even if the ad header is present.
     */
    public boolean hasNoCaches() {
        boolean isFolderEmpty = true;
        for (ViewHolderBinder item : items) {
            if (item instanceof AppCacheItem) {
                isFolderEmpty = false;
                break;
            }
        }
        return isFolderEmpty;
    }

    public int getSelectedCount() {
        return selectedPackages.size();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // 1 marks an app row and 2 the header; onCreateViewHolder inflates one layout per type.
        return items.get(position) instanceof AppCacheItem ? 1 : items.get(position) instanceof CacheHeaderItem ? 2 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Routes the plain bind through the payload overload with an empty list, so each binder
        // has a single entry point.
        onBindViewHolder(viewHolder, position, new ArrayList<>());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position, List<Object> payloads) {
        items.get(position).bind(viewHolder, position, payloads);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case 1:
                viewHolder = new CacheViewHolder(LayoutInflater.from(activity).inflate(R.layout.nu, parent, false));
                break;
            case 2:
                viewHolder = new CacheHeaderViewHolder(LayoutInflater.from(activity).inflate(R.layout.np, parent, false));
        }
        return viewHolder;
    }

    /**
     * Compares counts only, so with no app rows and an empty selection it returns true, since 0
     * equals 0.
     */
    public boolean isAllSelected() {
        int selectableCount = 0;
        for (ViewHolderBinder item : items) {
            if (item instanceof AppCacheItem) {
                selectableCount++;
            }
        }
        return selectedPackages.size() == selectableCount;
    }

    /**
     * Sums the sizes captured when the rows were built. For example, selected rows of 300 and 200
     * give 500, in whatever unit HSAppSysCache.getSize reports.
     */
    public long getSelectedSize() {
        long size = 0;
        for (ViewHolderBinder item : items) {
            if (item instanceof AppCacheItem
                    && this.selectedPackages.contains(((AppCacheItem) item).packageName)) {
                size += ((AppCacheItem) item).size;
            }
        }
        return size;
    }

    public void updateHeader(NativeAd2 groupData, AdHelper.AdEventListener callback) {
        // The emptiness check runs first so get(0) is never called on an empty list; an existing
        // header is replaced in place rather than stacked.
        if (items.isEmpty() || !(items.get(0) instanceof CacheHeaderItem)) {
            items.add(0, new CacheHeaderItem(groupData, callback));
            notifyItemInserted(0);
        } else {
            items.set(0, new CacheHeaderItem(groupData, callback));
            notifyItemChanged(0);
        }
    }

    public void deleteSelected(final PhotoManager.DeleteCallback deleteCallback) {
        List<HSAppSysCache> appSysCaches = new ArrayList<>();

        for (String packageName : selectedPackages) {
            appSysCaches.add(packageCaches.get(packageName));
        }

        PhotoManager.getInstance().deleteCaches(appSysCaches, new PhotoManager.DeleteCallback() {
            @Override
            public void onDeleted() {
                // Walks the list by index and steps back after each removal so the row shifted
                // into slot i is tested too. With [header, A, B, C] and A and B selected, A goes
                // at 1, B then sits at 1 and goes, and C stays.
                int i = 0;
                while (i < items.size()) {
                    if (items.get(i) instanceof AppCacheItem && selectedPackages.contains(((AppCacheItem) items.get(i)).packageName)) {
                        items.remove(i);
                        notifyItemRemoved(i);
                        i--;
                    }
                    i++;
                }
                // The map and the selection are cleared only after the row loop, which still reads
                // selectedPackages to find the rows.
                for (String packageName : selectedPackages) {
                    packageCaches.remove(packageName);
                }
                selectedPackages.clear();
                // The adapter's own listener hears of the emptied selection before the caller's
                // callback runs.
                notifyListener();
                deleteCallback.onDeleted();
            }
        });
    }

    /**
     * Holds a package name and the cache size taken when the adapter was built; the size is not
     * refreshed later.
     */
    class AppCacheItem implements ViewHolderBinder {
        private String packageName;
        private long size;

        private AppCacheItem(String packageName, long size) {
            this.packageName = packageName;
            this.size = size;
        }

        @Override
        public void bind(RecyclerView.ViewHolder viewHolder, int position, List<Object> payloads) {
            CacheViewHolder cacheViewHolder = (CacheViewHolder) viewHolder;
            if (packageName == null) {
                return;
            }
            // Stores this item on the holder so the row click handler knows which package to
            // toggle.
            cacheViewHolder.item = this;
            ImageRequestFactory.createImageRequest(activity).load(packageName).into(cacheViewHolder.icon);
            cacheViewHolder.appName.setText(AppNameResolver.getInstance().getAppName(packageName));
            cacheViewHolder.sizeText.setText(new FormattedSize(size).displaySize);
            // Checkbox state comes from the shared selection, so recycled holders show the right
            // state after scrolling.
            cacheViewHolder.checkBox.setChecked(selectedPackages.contains(packageName));
        }
    }

    class CacheViewHolder extends RecyclerView.ViewHolder {

        private final ImageView icon;
        private final TextView appName;
        private final TextView sizeText;
        private final View rowContainer;
        private final AppCompatCheckBox checkBox;
        private AppCacheItem item;

        public CacheViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.my);
            appName = (TextView) itemView.findViewById(R.id.mz);
            sizeText = (TextView) itemView.findViewById(R.id.n8);
            rowContainer = itemView.findViewById(R.id.n1);
            checkBox = (AppCompatCheckBox) itemView.findViewById(R.id.n0);
            rowContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the checkbox directly instead of rebinding the row. The listener is
                    // told even when no item has been bound.
                    if (item != null) {
                        if (selectedPackages.contains(CacheViewHolder.this.item.packageName)) {
                            selectedPackages.remove(CacheViewHolder.this.item.packageName);
                            checkBox.setChecked(false);
                        } else {
                            selectedPackages.add(CacheViewHolder.this.item.packageName);
                            checkBox.setChecked(true);
                        }
                    }
                    notifyListener();
                }
            });
        }
    }

    class CacheHeaderViewHolder extends RecyclerView.ViewHolder {

        public ViewGroup container;

        public CacheHeaderViewHolder(View itemView) {
            super(itemView);
            container = (ViewGroup) itemView.findViewById(R.id.ank);
        }
    }

    /**
     * Invoked after each change to the selection, including the clear that follows a deletion.
     */
    public interface SelectionListener {
        void onSelectionChanged();
    }

    /**
     * Header row that carries a native ad and its event callback; updateHeader swaps in a new
     * instance rather than changing this one.
     */
    class CacheHeaderItem implements ViewHolderBinder {

        private NativeAd2 groupData;
        private AdHelper.AdEventListener callback;

        public CacheHeaderItem(NativeAd2 groupData, AdHelper.AdEventListener callback) {
            this.groupData = groupData;
            this.callback = callback;
        }

        @Override
        public void bind(RecyclerView.ViewHolder viewHolder, int position, List<Object> payloads) {
            CacheHeaderViewHolder cacheHeaderViewHolder = (CacheHeaderViewHolder) viewHolder;
            View childView = cacheHeaderViewHolder.container.getChildAt(0);
            // Only rebind when the container does not already show this ad
            if (childView == null || !(childView.getTag() == groupData)) {
                AdHelper.showNativeAd(groupData, cacheHeaderViewHolder.container, callback);
            }
        }
    }
}
