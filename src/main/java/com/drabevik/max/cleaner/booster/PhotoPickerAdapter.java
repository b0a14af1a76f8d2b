/*
 * Shows ImageInfo thumbnails in a RecyclerView with one view type, with Glide loading each image
 * path. Each row draws two states: a mask when it is the single selectedPosition, and a check icon
 * when PhotoManager's cache selection contains the image. Clicks go to an optional listener as the
 * adapter position, and the host moves the highlight with setSelectedPosition.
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

public class PhotoPickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public PhotoPickerAdapter(Context context, List<ImageInfo> images) {
        this.context = context;
        // The list is stored by reference, so callers who change it must notify the adapter
        // themselves.
        this.images = images;
    }

    @Override
    public int getItemCount() {
        return this.images.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final ImageInfo image = images.get(position);
        final ThumbnailViewHolder thumbnailHolder = (ThumbnailViewHolder) holder;

        if (position == selectedPosition) {
            thumbnailHolder.selectMask.setVisibility(View.VISIBLE);
        } else {
            thumbnailHolder.selectMask.setVisibility(View.INVISIBLE);
        }

        if (PhotoManager.getInstance().getCacheSelection().contains(image)) {
            thumbnailHolder.checkIcon.setImageResource(ThemeColors.getThemeResourceId(context, R.attr.jo));
        } else {
            thumbnailHolder.checkIcon.setImageDrawable(null);
        }

        thumbnailHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // The position is read from the holder at click time rather than captured at
                    // bind, so the index stays correct after inserts or moves.
                    listener.onItemClick(holder.getAdapterPosition());
                }
            }
        });

        Glide.with(OptimizerApplication.p())
                .load(image.path)
                .into(thumbnailHolder.thumbnail);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ThumbnailViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.nx, parent, false));
    }

    /**
     * Both the new and the previous row are refreshed so the mask moves; if they are the same,
     * that row is simply rebound twice.
     */
    public void setSelectedPosition(int position) {
        int previousPosition = selectedPosition;
        selectedPosition = position;
        notifyItemChanged(position);
        notifyItemChanged(previousPosition);
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.listener = onItemClickListener;
    }

    private OnItemClickListener listener;
    private Context context;
    /**
     * Starts at 0, so the first row shows the mask until another position is set.
     */
    private int selectedPosition;
    private final List<ImageInfo> images;

    class ThumbnailViewHolder extends RecyclerView.ViewHolder {

        ImageView thumbnail;
        ImageView checkIcon;
        View selectMask;

        public ThumbnailViewHolder(View itemView) {
            super(itemView);

            thumbnail = (ImageView) itemView.findViewById(R.id.anh);
            checkIcon = (ImageView) itemView.findViewById(R.id.ang);
            selectMask = itemView.findViewById(R.id.b2q);
        }
    }
}
