/*
 * Shows thumbnails of PhotoManager's unused images, highlights one position as current and marks
 * images that are in the shared unused-photo selection. Clicks are reported by position to an
 * optional listener. The host moves the highlight with setSelectedPosition, which redraws the old
 * and new cells.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bridazo.test.OptimizerApplication;
import com.bridazo.test.module.photomanager.model.ImageInfo;

import java.util.List;

public class PhotoThumbnailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Keeps the list getUnusedImages returns without copying it here, so the count and order
     * follow that list.
     */
    private final List<ImageInfo> imageInfos;
    private Context context;
    /**
     * Starts at 0, so the first thumbnail is highlighted until setSelectedPosition is called.
     */
    private int selectedPosition;

    public PhotoThumbnailAdapter(Context context) {
        this.context = context;
        imageInfos = PhotoManager.getInstance().getUnusedImages();
    }

    @Override
    public int getItemCount() {
        return imageInfos.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int i) {
        ImageInfo imageInfo = imageInfos.get(i);
        ThumbnailViewHolder thumbnailViewHolder = (ThumbnailViewHolder) viewHolder;
        if (i == selectedPosition) {
            thumbnailViewHolder.selectionIndicator.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps each cell the same size whether highlighted or not.
            thumbnailViewHolder.selectionIndicator.setVisibility(View.INVISIBLE);
        }
        if (PhotoManager.getInstance().getUnusedSelection().contains(imageInfo)) {
            thumbnailViewHolder.selectedIcon.setImageResource(ThemeColors.getThemeResourceId(context, R.attr.jo));
        } else {
            // Clearing the drawable is needed because a recycled holder may still show a previous
            // row's mark.
            thumbnailViewHolder.selectedIcon.setImageDrawable(null);
        }
        thumbnailViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // Reads the position at click time rather than using the bound index, which
                    // can go stale after inserts or removals. It is RecyclerView.NO_POSITION when
                    // the holder is no longer bound.
                    listener.onItemClick(viewHolder.getAdapterPosition());
                }
            }
        });
        // Loads through the application context, so the request is not tied to the activity's
        // lifecycle.
        Glide.with(OptimizerApplication.getContext()).load(imageInfo.path).into(thumbnailViewHolder.thumbnail);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ThumbnailViewHolder(LayoutInflater.from(context).inflate(R.layout.nv, viewGroup, false));
    }

    public void setSelectedPosition(int selectedPosition) {
        int preSelectedPosition = this.selectedPosition;
        this.selectedPosition = selectedPosition;
        // Both cells are refreshed so the old highlight disappears; selecting the current position
        // just redraws that cell twice.
        notifyItemChanged(selectedPosition);
        notifyItemChanged(preSelectedPosition);
    }

    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener l) {
        this.listener = l;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    class ThumbnailViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        ImageView selectedIcon;
        View selectionIndicator;

        public ThumbnailViewHolder(View itemView) {
            super(itemView);

            thumbnail = (ImageView) itemView.findViewById(R.id.anh);
            selectedIcon = (ImageView) itemView.findViewById(R.id.ang);
            selectionIndicator = itemView.findViewById(R.id.b2q);
        }
    }
}
