/*
 * Shows PhotoManager's unused images as a grid of photo cells below a full-width placeholder and
 * an optional native ad header. imageInfos mirrors the photo rows and items holds the row models
 * in display order; addImageInfo and removeImageInfos update both lists. Selection lives in
 * PhotoManager's unused-photo selection, not in the adapter. Tapping a check mark toggles it, and
 * refreshCheckBoxes redraws the marks without reloading thumbnails. Tapping a photo opens
 * BlurryPhotosGroupActivity for that image.
 */
package com.drabevik.max.cleaner.booster;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bridazo.test.module.photomanager.blurryphotos.BlurryPhotosGroupActivity;
import com.bridazo.test.module.photomanager.model.ImageInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class PhotoGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Images in the order their rows were added; getImageInfos hands out copies.
     */
    private final List<ImageInfo> imageInfos = new ArrayList<>();
    /**
     * Rows: an optional PhotoHeaderItem, then one PlaceholderItem, then the PhotoItems. No method
     * removes the placeholder, so this list is never empty.
     */
    private final List<ViewHolderBinder> items = new ArrayList<>();
    private Activity activity;
    private int itemSize;
    private RecyclerView recyclerView;

    public PhotoGroupAdapter(Activity activity, RecyclerView recyclerView) {
        this.activity = activity;
        this.recyclerView = recyclerView;
        // The RecyclerView must already hold a GridLayoutManager. The span lookup reads items at
        // layout time, so it follows later inserts and removals.
        final GridLayoutManager layoutManager = (GridLayoutManager) this.recyclerView.getLayoutManager();
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The placeholder and the header take a whole row
                return (items.get(position) instanceof PlaceholderItem || items.get(position) instanceof PhotoHeaderItem) ? layoutManager.getSpanCount() : 1;
            }
        });

        imageInfos.addAll(PhotoManager.getInstance().getUnusedImages());
        items.add(new PlaceholderItem());
        for (ImageInfo imageInfo : imageInfos) {
            items.add(new PhotoItem(imageInfo));
        }

        int width = activity.getWindowManager().getDefaultDisplay().getWidth();
        int spanCount = layoutManager.getSpanCount();
        // Cell height is the width left after spanCount + 1 margins, split evenly with integer
        // division. For example, a 1080 px display, 3 spans and a margin of 12 give (1080 - 48) /
        // 3 = 344.
        itemSize = (width - (spanCount + 1) * TipsDimensions.MARGIN_START) / spanCount;
    }

    /**
     * True when only the placeholder, and perhaps the header, remain.
     */
    public boolean hasNoPhotos() {
        boolean isFolderEmpty = true;
        for (ViewHolderBinder item : items) {
            if (item instanceof PhotoItem) {
                isFolderEmpty = false;
                break;
            }
        }
        return isFolderEmpty;
    }

    public void onStop() {
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // 0 is the placeholder, 1 a photo and 2 the header; any other binder gets -1.
        return items.get(position) instanceof PhotoHeaderItem ? 2 : items.get(position) instanceof PlaceholderItem ? 0 : items.get(position) instanceof PhotoItem ? 1 : -1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The empty payload list makes PhotoItem do a full bind that reloads its thumbnail.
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
            case 0:
                viewHolder = new PlaceholderViewHolder(LayoutInflater.from(activity).inflate(R.layout.ns, parent, false));
                break;
            case 1:
                viewHolder = new PhotoViewHolder(LayoutInflater.from(activity).inflate(R.layout.nt, parent, false));
                break;
            case 2:
                viewHolder = new PhotoHeaderViewHolder(LayoutInflater.from(activity).inflate(R.layout.np, parent, false));
        }
        return viewHolder;
    }

    public void refreshCheckBoxes() {
        // Sends a non-empty payload to every row. PhotoItem checks only whether the payload list
        // is empty, not the string itself, and the placeholder ignores it.
        notifyItemRangeChanged(0, getItemCount(), "NOTIFY_ONLY_CHECK_BOX");
    }

    public List<ImageInfo> getImageInfos() {
        return new ArrayList<>(imageInfos);
    }

    class PlaceholderViewHolder extends RecyclerView.ViewHolder {

        public PlaceholderViewHolder(View itemView) {
            super(itemView);
        }

    }

    class PhotoViewHolder extends RecyclerView.ViewHolder {

        public final ImageView thumbnail;
        public final ImageView checkMark;

        public PhotoViewHolder(View itemView) {
            super(itemView);

            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            // Only the height is forced; the width comes from the grid span.
            layoutParams.height = itemSize;
            itemView.setLayoutParams(layoutParams);

            thumbnail = (ImageView) itemView.findViewById(R.id.a6z);
            checkMark = (ImageView) itemView.findViewById(R.id.a6y);
            checkMark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // bind sets the tag to the PhotoItem, so this handler, created once per
                    // holder, acts on whichever photo is currently shown.
                    Object item = PhotoViewHolder.this.itemView.getTag();
                    if (item != null && item instanceof PhotoItem) {
                        ((ImageView) v).setImageResource(PhotoManager.getInstance().getUnusedSelection().toggle(((PhotoItem) item).imageInfo) ? ThemeColors.getThemeResourceId(activity, R.attr.jo) : R.drawable.t4);
                        Analytics.logEvent("DuplicatePhotos_BlurryPhotoDetail_SeletePhoto_Clicked");
                    }
                }
            });
        }
    }

    public void updateHeader(NativeAd2 groupData, AdHelper.AdEventListener callback) {
        // Index 0 always exists because the placeholder stays. An existing header is replaced;
        // otherwise a new one goes above the placeholder.
        if (items.get(0) instanceof PhotoHeaderItem) {
            items.set(0, new PhotoHeaderItem(groupData, callback));
            notifyItemChanged(0);
        } else {
            items.add(0, new PhotoHeaderItem(groupData, callback));
            notifyItemInserted(0);
        }
    }

    public void addImageInfo(ImageInfo imageInfo) {
        imageInfos.add(imageInfo);
        items.add(new PhotoItem(imageInfo));
        notifyItemInserted(items.size() - 1);
    }

    public void removeImageInfos(Set<ImageInfo> imageInfoSet) {
        // Steps i back after each removal so the row shifted into slot i is also tested, and each
        // removal is announced at its current index.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) != null && items.get(i) instanceof PhotoItem
                    && imageInfoSet.contains(((PhotoItem) items.get(i)).imageInfo)) {
                items.remove(i);
                notifyItemRemoved(i);
                i--;
            }
        }
        // The image list is pruned after the rows, matching by ImageInfo.equals.
        imageInfos.removeAll(imageInfoSet);
    }

    class PhotoHeaderViewHolder extends RecyclerView.ViewHolder {

        public ViewGroup container;

        public PhotoHeaderViewHolder(View itemView) {
            super(itemView);
            container = (ViewGroup) itemView.findViewById(R.id.ank);
        }
    }

    class PhotoHeaderItem implements ViewHolderBinder {

        private NativeAd2 groupData;
        private AdHelper.AdEventListener callback;

        public PhotoHeaderItem(NativeAd2 groupData, AdHelper.AdEventListener callback) {
            this.groupData = groupData;
            this.callback = callback;
        }

        @Override
        public void bind(RecyclerView.ViewHolder viewHolder, int position, List<Object> payloads) {
            PhotoHeaderViewHolder photoHeaderViewHolder = (PhotoHeaderViewHolder) viewHolder;
            View childView = photoHeaderViewHolder.container.getChildAt(0);
            // Only rebind when the container does not already show this ad
            if (childView == null || !(childView.getTag() == groupData)) {
                AdHelper.showNativeAd(groupData, photoHeaderViewHolder.container, callback);
            }
        }
    }

    class PhotoItem implements ViewHolderBinder {

        private ImageInfo imageInfo;

        public PhotoItem(ImageInfo imageInfo) {
            this.imageInfo = imageInfo;
        }

        /**
         * Items are equal when they wrap equal ImageInfo objects, so imageInfo must be non-null
         * for equals and hashCode.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }

            if (o == null || !(o instanceof PhotoItem)) {
                return false;
            }

            PhotoItem photoItem = (PhotoItem) o;
            return imageInfo.equals(photoItem.imageInfo);
        }

        @Override
        public int hashCode() {
            return imageInfo.hashCode();
        }

        @Override
        public void bind(RecyclerView.ViewHolder viewHolder, int position, List<Object> payloads) {
            if (imageInfo == null) {
                return;
            }
            final PhotoViewHolder photoViewHolder = (PhotoViewHolder) viewHolder;
            photoViewHolder.itemView.setTag(this);
            photoViewHolder.checkMark.setImageResource(PhotoManager.getInstance().getUnusedSelection().contains(imageInfo) ? ThemeColors.getThemeResourceId(activity, R.attr.jo) : R.drawable.t4);
            // A new listener is set on each bind so it captures this item's image, not that of the
            // holder's earlier row.
            photoViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // SINGLE_TOP reuses BlurryPhotosGroupActivity if it is already on top; the
                    // tapped image travels as an extra.
                    Intent blurryPhotosGroupIntent = new Intent(activity, BlurryPhotosGroupActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    blurryPhotosGroupIntent.putExtra("NAME_BLURRY_PHOTOS_SELECTED_IMAGES", imageInfo);
                    activity.startActivity(blurryPhotosGroupIntent);
                    Analytics.logEvent("DuplicatePhotos_BlurryPhotoDetail_Photo_Clicked");
                }
            });
            // Payload updates only refresh the check mark, the image stays loaded
            if (payloads == null || payloads.isEmpty()) {
                Glide.with(activity).load(imageInfo.path).into(photoViewHolder.thumbnail);
            }
        }
    }

    /**
     * Full-width spacer row with nothing to bind.
     */
    class PlaceholderItem implements ViewHolderBinder {

        private PlaceholderItem() {
        }

        @Override
        public void bind(RecyclerView.ViewHolder viewHolder, int position, List<Object> payloads) {
        }
    }
}
