/*
 * ListView adapter for a list of paths, each row showing an image loaded from the path, the app
 * name resolved for it and a remove icon. The adapter works on its own copy of the paths. A remove
 * click deletes the entry through AppUsageRecorder, reloads the whole list from the recorder,
 * drops entries whose name resolves to empty, and then calls the OnDataChangedListener. The
 * adapter never notifies its own observers.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class TrustPageAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final List<String> paths;
    private final OnDataChangedListener removeListener;
    private final Context context;

    public TrustPageAdapter(Context context, List<String> data, OnDataChangedListener removeListener) {
        this.inflater = LayoutInflater.from(context);
        // Copied, so later changes to the caller's list don't appear here, and setPaths can clear
        // this list freely.
        this.paths = new ArrayList<>(data);
        this.removeListener = removeListener;
        this.context = context;
    }

    public boolean areAllItemsEnabled() {
        return false;
    }

    public int getCount() {
        return this.paths.size();
    }

    public Object getItem(int position) {
        return getPath(position);
    }

    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        TrustItemViewHolder trustItemViewHolder;
        // Each row view is inflated once and reused; its holder and click listener travel with the
        // view in its tag.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.kc, null);
            trustItemViewHolder = new TrustItemViewHolder();
            trustItemViewHolder.thumbnail = (ImageView) convertView.findViewById(R.id.bcf);
            trustItemViewHolder.pathText = (TextView) convertView.findViewById(R.id.bcg);
            trustItemViewHolder.removeIcon = (AppCompatImageView) convertView.findViewById(R.id.bci);
            trustItemViewHolder.clickListener = new RemoveClickListener();
            trustItemViewHolder.removeIcon.setOnClickListener(trustItemViewHolder.clickListener);
            convertView.setTag(trustItemViewHolder);
        } else {
            trustItemViewHolder = (TrustItemViewHolder) convertView.getTag();
        }
        ImageRequestFactory.createImageRequest(context)
                .load(paths.get(position))
                .into(trustItemViewHolder.thumbnail);
        trustItemViewHolder.pathText.setText(AppNameResolver.getInstance().getAppName(this.paths.get(position)));
        // A reused row keeps its listener, so the position is updated on each bind and a removal
        // hits the path the row now shows.
        trustItemViewHolder.clickListener.setPosition(position);
        return convertView;
    }

    public String getPath(int position) {
        return paths.get(position);
    }

    public void removeEmptyPaths() {
        // Matches are collected first and removed afterwards, so the index loop never runs over a
        // shrinking list; removeAll also drops every duplicate of a matched path.
        List<String> emptyPaths = new ArrayList<>();
        for (int i = 0; i < this.paths.size(); i++) {
            if (TextUtils.isEmpty(AppNameResolver.getInstance().getAppName(this.paths.get(i)))) {
                emptyPaths.add(this.paths.get(i));
            }
        }
        this.paths.removeAll(emptyPaths);
    }

    public void setPaths(List<String> paths) {
        this.paths.clear();
        this.paths.addAll(paths);
    }

    class RemoveClickListener implements View.OnClickListener {
        int position = -1;

        private RemoveClickListener() {
        }

        public void onClick(View v) {
            // A position of -1 means the row was never bound; the count check skips a position
            // left stale after the list shrank.
            if (position != -1 && getCount() > position) {
                Analytics.logEvent("DM_Btn_TrustPage_Remove");
                AppUsageRecorder.removeApp(getPath(position));
                // The list is rebuilt from AppUsageRecorder instead of removing one entry, so
                // afterwards it matches the recorder.
                setPaths(AppUsageRecorder.getUsageList());
                removeEmptyPaths();
                if (removeListener != null) {
                    removeListener.onDataChanged();
                }
            }
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }

    class TrustItemViewHolder {
        RemoveClickListener clickListener;
        TextView pathText;
        AppCompatImageView removeIcon;
        ImageView thumbnail;
    }

    public interface OnDataChangedListener {
        void onDataChanged();
    }
}
