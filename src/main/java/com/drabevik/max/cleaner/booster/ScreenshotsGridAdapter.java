/*
 * Shows the screenshots that PhotoManager reported as junk images in a grid whose rows are a third
 * of the grid's width tall. The adapter keeps its own copy of the image list: it is filled once in
 * the constructor, then changed only through addImage and removeImages. Which images are selected
 * is not stored here; it lives in PhotoManager's shared image selection, which bindSelection reads
 * each time a cell is drawn and which a tap on the check mark toggles. The header ad and its
 * listener are only held until onDestroy clears them.
 */
package com.drabevik.max.cleaner.booster;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bridazo.test.module.photomanager.model.ImageInfo;
import com.bridazo.test.module.photomanager.screenshots.ScreenshotsGroupActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Grid of the screenshots found by the photo scan. A tap on the corner mark selects a screenshot,
 * a tap elsewhere opens it in ScreenshotsGroupActivity.
 */
public class ScreenshotsGridAdapter extends RecyclerView.Adapter<ScreenshotsGridAdapter.ViewHolder> {
    private final Activity activity;
    private final RecyclerView recyclerView;
    /**
     * The adapter's own list. getImages hands out a copy of it, so callers cannot change what the
     * grid shows.
     */
    private final List<ImageInfo> images = new ArrayList<>();
    private NativeAd2 headerAd;
    private AdHelper.AdEventListener headerAdListener;

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;
        final ImageView checkView;

        ViewHolder(FrameLayout itemView, ImageView imageView, ImageView checkView) {
            super(itemView);
            this.imageView = imageView;
            this.checkView = checkView;
        }
    }

    public ScreenshotsGridAdapter(Activity activity, RecyclerView recyclerView) {
        this.activity = activity;
        this.recyclerView = recyclerView;
        // This is a snapshot taken at construction. Later changes in PhotoManager reach the grid
        // only through addImage or removeImages.
        images.addAll(PhotoManager.getInstance().getJunkImages());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout itemView = new FrameLayout(activity);
        // The row height is a third of the grid's width, so a 1080 px wide grid gets 360 px rows.
        // Before the grid has been laid out its width is 0, and rows then wrap their content.
        int size = recyclerView.getWidth() > 0 ? recyclerView.getWidth() / 3 : ViewGroup.LayoutParams.WRAP_CONTENT;
        itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
        ImageView imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        itemView.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ImageView checkView = new ImageView(activity);
        // Converts 32 dp to pixels; at a density of 3.0 this gives 96 px.
        int checkSize = (int) (32 * activity.getResources().getDisplayMetrics().density);
        // The check mark sits in the top end corner and is drawn over the image because it is
        // added second.
        itemView.addView(checkView, new FrameLayout.LayoutParams(checkSize, checkSize, android.view.Gravity.TOP | android.view.Gravity.END));
        return new ViewHolder(itemView, imageView, checkView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final ImageInfo image = images.get(position);
        Glide.with(activity).load(image.path).into(holder.imageView);
        // Holders are reused, so the selection state must be set on every bind, or a recycled cell
        // would show the previous image's state.
        bindSelection(holder, image);
        holder.checkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the shared selection, then redraws only this cell.
                PhotoManager.getInstance().getImageSelection().toggle(image);
                bindSelection(holder, image);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped image itself goes to ScreenshotsGroupActivity as the intent extra.
                activity.startActivity(new Intent(activity, ScreenshotsGroupActivity.class)
                        .putExtra("NAME_SCREENSHOTS_SELECTED_IMAGES", image));
            }
        });
    }

    private void bindSelection(ViewHolder holder, ImageInfo image) {
        boolean selected = PhotoManager.getInstance().getImageSelection().contains(image);
        holder.checkView.setImageResource(selected ? android.R.drawable.checkbox_on_background : android.R.drawable.checkbox_off_background);
        // A selected image is dimmed with black at alpha 64 of 255, about 25%. An unselected one
        // is drawn without a filter.
        holder.imageView.setColorFilter(selected ? Color.argb(64, 0, 0, 0) : Color.TRANSPARENT);
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    public boolean isEmpty() {
        return images.isEmpty();
    }

    public List<ImageInfo> getImages() {
        return new ArrayList<>(images);
    }

    public void addImage(ImageInfo image) {
        // Duplicates, as judged by ImageInfo.equals, are ignored. A new image is appended, and
        // only its row is inserted.
        if (!images.contains(image)) {
            images.add(image);
            notifyItemInserted(images.size() - 1);
        }
    }

    public void removeImages(Collection<ImageInfo> removed) {
        // The removed rows may be scattered through the list, so the whole grid is refreshed
        // rather than single rows.
        images.removeAll(removed);
        notifyDataSetChanged();
    }

    public void refreshSelection() {
        // Redraws every cell so that selection changes made elsewhere show, while the list itself
        // stays unchanged.
        notifyItemRangeChanged(0, images.size());
    }

    /**
     * Keeps the ad for the grid's header; the ad networks here have no fill, so no header is made.
     */
    public void setPrivacyHeader(NativeAd2 ad, AdHelper.AdEventListener listener) {
        headerAd = ad;
        headerAdListener = listener;
    }

    /**
     * Drops the ad and the listener so the adapter no longer holds them after the screen ends.
     */
    public void onDestroy() {
        headerAd = null;
        headerAdListener = null;
    }
}
