/*
 * Turns a list of SettingsSection objects into one flat row list for a RecyclerView. Creating,
 * binding and releasing each row is handed to the ItemAdapter in that slot. The constructor builds
 * the rows once: a header or debug row, each section's visible items with dividers between them,
 * and a spacer between sections. getItemViewType records which row creates each view type, and
 * onCreateViewHolder reads that record. releaseItems passes release to every row so rows can drop
 * pending callbacks and receivers.
 */
package com.drabevik.max.cleaner.booster;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter that flattens settings sections into one row list. Each row is a ItemAdapter that
 * creates and binds its own view holder, and its layout id doubles as the RecyclerView view type.
 */
public class ContentRecyclerData extends RecyclerView.Adapter {
    private Context                                           context;
    /**
     * Rows in display order; RecyclerView positions index straight into this list.
     */
    private List<ItemAdapter<? extends RecyclerView.ViewHolder>> items      = new ArrayList<>();
    /**
     * Maps a layout id to the first row that reported it. That row then builds holders for every
     * row sharing the layout, so rows with the same layout must create the same holder class.
     */
    private SparseArray<ItemAdapter<? extends RecyclerView.ViewHolder>> viewTypes = new SparseArray<>();

    public ContentRecyclerData(Context context, List<SettingsSection> sections) {
        this.context = context;
        buildItems(sections);
    }

    /**
     * Example: section A (header, visible x and y) and section B (header, visible z) give
     * Title(A), x, Divider, y, Space, Title(B), z, which is seven rows. A section whose
     * getVisibleItems returns null adds nothing. The spacer depends only on the section index, so
     * a null last section still leaves a spacer after the section before it.
     */
    private void buildItems(List<SettingsSection> sections) {
        // SettingsManager.getSections returns null when there are no sections; this gives an empty
        // list and getItemCount returns 0.
        if (sections != null) {
            for (int i = 0; i < sections.size(); i++) {
                List<ItemAdapter<? extends RecyclerView.ViewHolder>> visibleItems = sections.get(i).getVisibleItems();
                if (visibleItems != null) {
                    // Section titles are compared as resolved text, not as resource ids. A match
                    // puts a DebugConfigItem where the header would go, whatever showHeader says.
                    if (context.getString(sections.get(i).getTitleRes()).equals(context.getResources().getString(R.string.aan))) {
                        DebugConfigItem debugConfigItem = new DebugConfigItem();
                        items.add(debugConfigItem);
                    } else if (sections.get(i).isShowHeader()) {
                        TitleItem section = new TitleItem(sections.get(i).getTitleRes());
                        items.add(section);
                    }
                    for (int j = 0; j < visibleItems.size(); j++) {
                        items.add(visibleItems.get(j));
                        // Dividers go only between neighbouring items, so n visible items add n -
                        // 1 dividers.
                        if (j + 1 < visibleItems.size()) {
                            items.add(new DividerItem());
                        }
                    }
                    if (i + 1 < sections.size()) {
                        items.add(new SpaceItem());
                    }
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        ItemAdapter<? extends RecyclerView.ViewHolder> item = items.get(position);
        // A null row reports type 0 and registers no creator.
        if (item == null) {
            return 0;
        }
        // The layout id doubles as the view type; remember which item creates it
        if (viewTypes.indexOfKey(item.getLayoutId()) < 0) {
            viewTypes.put(item.getLayoutId(), item);
        }
        return items.get(position).getLayoutId();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The unchecked cast lets the row's typed bind method take the raw holder. Each row checks
        // the holder with instanceof before using it.
        ItemAdapter<RecyclerView.ViewHolder> item = (ItemAdapter<RecyclerView.ViewHolder>) items.get(position);
        if (item != null) {
            item.onBindViewHolder(context, this, holder, position);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // This lookup relies on getItemViewType having run for a position of this type first,
        // since that call fills viewTypes.
        ItemAdapter<RecyclerView.ViewHolder> item = (ItemAdapter<RecyclerView.ViewHolder>) viewTypes.get(viewType);
        return item.onCreateViewHolder(context, this, parent);
    }

    /**
     * Only release is called on each row; the rows stay in items afterwards.
     */
    public void releaseItems() {
        if (items.size() > 0) {
            for (ItemAdapter<? extends RecyclerView.ViewHolder> item : items) {
                item.release();
            }
        }
    }

    class TitleViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;

        public TitleViewHolder(View itemView) {
            super(itemView);
            // TitleItem (layout n2) and DebugConfigItem (layout n1) both build this holder, so
            // both layouts are searched for the same title id.
            titleView = (TextView) itemView.findViewById(R.id.b3j);
        }
    }

    class TitleItem implements ItemAdapter {
        private int titleRes;

        public TitleItem(int titleRes) {
            this.titleRes = titleRes;
        }

        @Override
        public int getLayoutId() {
            return R.layout.n2;
        }

        @Override
        public TitleViewHolder onCreateViewHolder(Context context, ContentRecyclerData rcData, ViewGroup parent) {
            return new TitleViewHolder(LayoutInflater.from(context).inflate(getLayoutId(), null));
        }

        @Override
        public void onBindViewHolder(Context context, ContentRecyclerData rcData, RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof TitleViewHolder) {
                TitleViewHolder viewHolder = (TitleViewHolder) holder;
                // The int overload resolves the string resource at bind time.
                viewHolder.titleView.setText(titleRes);
            }
        }

        @Override
        public boolean isEmpty() {
            return true;
        }

        @Override
        public void release() {
            // Nothing to do
        }
    }

    class DebugConfigItem implements ItemAdapter {
        /**
         * The no-argument Handler is tied to the looper of the thread that builds the adapter, and
         * the delayed fetch runs on that thread.
         */
        private Handler handler = new Handler();
        /**
         * Set on each bind. release unregisters the receiver with this context.
         */
        private Context context;
        /**
         * Created on the first completed long press and then reused, so each item registers at
         * most one receiver.
         */
        private BroadcastReceiver receiver;

        private DebugConfigItem() {
        }

        @Override
        public int getLayoutId() {
            return R.layout.n1;
        }

        @Override
        public TitleViewHolder onCreateViewHolder(Context context, ContentRecyclerData rcData, ViewGroup parent) {
            return new TitleViewHolder(LayoutInflater.from(context).inflate(getLayoutId(), null));
        }

        @Override
        public void onBindViewHolder(Context context, ContentRecyclerData rcData, RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof TitleViewHolder) {
                this.context = context;
                TitleViewHolder viewHolder = (TitleViewHolder) holder;
                viewHolder.titleView.setText(context.getResources().getString(R.string.aan));
                // Holding the title for five seconds starts a remote config fetch
                viewHolder.titleView.setOnTouchListener(new View.OnTouchListener() {
                    // Each bind creates a new listener with its own runnable. ACTION_UP and
                    // ACTION_CANCEL remove only this runnable, while release clears everything on
                    // the handler.
                    private Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            String toast = "Start Fetch Remote Config";
                            Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();

                            if (receiver == null) {
                                receiver = new BroadcastReceiver() {
                                    @Override
                                    public void onReceive(Context context, Intent intent) {
                                        if ("hs.commons.config.CONFIG_LOAD_FINISHED".equals(intent.getAction())) {
                                            String toast = "Fetch Remote Config Success";
                                            Toast.makeText(context, toast, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                };

                                IntentFilter filter = new IntentFilter();
                                filter.addAction("hs.commons.config.CONFIG_LOAD_FINISHED");
                                // The receiver stays registered with the bind context until
                                // release.
                                context.registerReceiver(receiver, filter);
                            }

                            // The fetch is requested on every completed press, not only when the
                            // receiver is first registered.
                            RemoteConfigFetcher.fetch(true);
                        }
                    };

                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        // ACTION_UP and ACTION_CANCEL cancel the pending fetch. Every other action
                        // leaves it scheduled.
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                handler.postDelayed(runnable, 5000L);
                                break;
                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_CANCEL:
                                handler.removeCallbacks(runnable);
                                break;
                            default:
                                break;
                        }
                        // Consuming ACTION_DOWN is what makes the view receive the later ACTION_UP
                        // or ACTION_CANCEL that cancels the delayed fetch.
                        return true;
                    }
                });
            }
        }

        @Override
        public boolean isEmpty() {
            return true;
        }

        @Override
        public void release() {
            // A null token removes every runnable on this handler, so a pending fetch cannot fire
            // after release.
            handler.removeCallbacksAndMessages(null);
            if (receiver != null) {
                // A receiver exists only after a bind has set context, so context is not null
                // here.
                context.unregisterReceiver(receiver);
            }
        }
    }

    class DividerViewHolder extends RecyclerView.ViewHolder {
        public DividerViewHolder(View itemView) {
            super(itemView);
        }
    }

    class DividerItem implements ItemAdapter {
        private DividerItem() {
        }

        @Override
        public int getLayoutId() {
            return R.layout.n4;
        }

        @Override
        public DividerViewHolder onCreateViewHolder(Context context, ContentRecyclerData rcData, ViewGroup parent) {
            return new DividerViewHolder(LayoutInflater.from(context).inflate(getLayoutId(), null));
        }

        @Override
        public void onBindViewHolder(Context context, ContentRecyclerData rcData, RecyclerView.ViewHolder holder, int position) {
            // Divider rows carry no data, so binding has nothing to set.
            return;
        }

        @Override
        public void release() {
            // Nothing to do
        }

        @Override
        public boolean isEmpty() {
            return true;
        }
    }

    class SpaceViewHolder extends RecyclerView.ViewHolder {
        public SpaceViewHolder(View itemView) {
            super(itemView);
        }
    }

    class SpaceItem implements ItemAdapter {
        private SpaceItem() {
        }

        @Override
        public int getLayoutId() {
            return R.layout.n3;
        }

        @Override
        public SpaceViewHolder onCreateViewHolder(Context context, ContentRecyclerData rcData, ViewGroup parent) {
            return new SpaceViewHolder(LayoutInflater.from(context).inflate(getLayoutId(), null));
        }

        @Override
        public void onBindViewHolder(Context context, ContentRecyclerData rcData, RecyclerView.ViewHolder holder, int position) {
            // Spacer rows carry no data either; the inflated layout supplies the gap.
            return;
        }

        @Override
        public boolean isEmpty() {
            return true;
        }

        @Override
        public void release() {
            // Nothing to do
        }
    }
}
