/*
 * Feeds a horizontal thumbnail strip from PhotoManager's junk image list. The strip frames the
 * position last given to setSelectedPosition and dims every image in PhotoManager's current
 * selection. A thumbnail click reports its current adapter position to the OnItemClickListener, if
 * one is set.
 */
package com.drabevik.max.cleaner.booster;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bridazo.test.module.photomanager.model.ImageInfo;

import java.util.List;

/**
 * Thumbnail strip under the screenshot viewer; the current page is framed and selected screenshots
 * are dimmed.
 */
public class ImageSelectAdapter extends RecyclerView.Adapter<ImageSelectAdapter.ViewHolder> {
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final Activity activity;
    private final List<ImageInfo> images;
    private OnItemClickListener listener;
    /**
     * Starts at 0, so the first thumbnail is framed until setSelectedPosition is called.
     */
    private int selectedPosition;

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;

        ViewHolder(ImageView imageView) {
            super(imageView);
            this.imageView = imageView;
        }
    }

    public ImageSelectAdapter(Activity activity) {
        this.activity = activity;
        // The list is read once, at construction, from PhotoManager.
        images = PhotoManager.getInstance().getJunkImages();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Rebinds both the old and the new position so that only one frame is drawn. Passing the
     * current position just rebinds that row twice.
     */
    public void setSelectedPosition(int position) {
        int old = selectedPosition;
        selectedPosition = position;
        notifyItemChanged(old);
        notifyItemChanged(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(activity);
        // 56dp square. At density 3.0 that is 168px, and the padding is 168/16 = 10px after
        // integer division.
        int size = (int) (56 * activity.getResources().getDisplayMetrics().density);
        imageView.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        int padding = size / 16;
        imageView.setPadding(padding, padding, padding, padding);
        return new ViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        ImageInfo image = images.get(position);
        Glide.with(activity).load(image.path).into(holder.imageView);
        // The background shows only through the padding, so white draws a frame around the framed
        // page.
        holder.imageView.setBackgroundColor(position == selectedPosition ? Color.WHITE : Color.TRANSPARENT);
        // Alpha 96 of 255 black over the thumbnail dims it when the image is in the selection.
        holder.imageView.setColorFilter(PhotoManager.getInstance().getImageSelection().contains(image)
                ? Color.argb(96, 0, 0, 0) : Color.TRANSPARENT);
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Reads the position at click time, because the bound position can shift after
                    // inserts or removals.
                    listener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return images.size();
    }
}
