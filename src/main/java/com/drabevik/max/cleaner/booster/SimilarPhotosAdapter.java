/*
 * Lays out PhotoManager's photo groups as a flat grid list. Each group is a full-width header
 * followed by one-cell image items, with an optional full-width ad at index 0. The items list
 * holds ViewHolderBinder objects that both decide the view type and bind themselves, while groups
 * keeps the PhotoGroup order for getImagesExceptBest. Images passed to addPendingSelection wait in
 * selectedImages and move into PhotoManager's cache selection when their row is bound. addGroup,
 * addImage, setAd and removeImages edit items in place and send matching fine-grained
 * notifications.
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
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bridazo.test.module.photomanager.model.ImageInfo;
import com.bridazo.test.module.photomanager.similarphotos.SimilarPhotosGroupActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SimilarPhotosAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    class GroupHeaderViewHolder extends RecyclerView.ViewHolder {

        public TextView titleText;
        public TextView countText;

        public GroupHeaderViewHolder(View itemView) {
            super(itemView);

            titleText = (TextView) itemView.findViewById(R.id.a6v);
            countText = (TextView) itemView.findViewById(R.id.a6x);
        }
    }

    class ImageViewHolder extends RecyclerView.ViewHolder {

        public final ImageView photoView;

        public final ImageView selectIcon;

        public ImageViewHolder(final View itemView) {
            super(itemView);
            // Each image cell is forced to the square height that the constructor computed from
            // the screen width.
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            layoutParams.height = itemHeight;
            itemView.setLayoutParams(layoutParams);

            photoView = (ImageView) itemView.findViewById(R.id.a6z);
            selectIcon = (ImageView) itemView.findViewById(R.id.a6y);

            selectIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object tag = itemView.getTag();
                    if (tag != null && tag instanceof ImageItem) {
                        // The tag is the ImageItem last bound to this holder, so a listener
                        // created once per holder acts on the current item. The result of toggle
                        // picks the themed check or the t4 drawable, and the icon is set directly
                        // without rebinding the row.
                        ImageInfo imageInfo = ((ImageItem) tag).image;
                        ((ImageView) v).setImageResource(PhotoManager.getInstance().getCacheSelection().toggle(imageInfo)
                                ? ThemeColors.getThemeResourceId(activity, R.attr.jo) : R.drawable.t4);
                        // The header with the same group id is refreshed so its selected count
                        // updates.
                        for (int i = 0; i < items.size(); i++) {
                            if (items.get(i) instanceof GroupHeaderItem) {
                                if (((GroupHeaderItem) items.get(i)).group.getGroupId() == ((ImageItem) tag).groupId) {
                                    notifyItemChanged(i);
                                    break;
                                }
                            }
                        }
                        Analytics.logEvent("BestPhoto_SinglePhotoSwitch_Clicked");
                    }
                }
            });
        }

    }

    class AdViewHolder extends RecyclerView.ViewHolder {

        public ViewGroup container;

        public AdViewHolder(View itemView) {
            super(itemView);
            container = (ViewGroup) itemView.findViewById(R.id.ank);
        }
    }

    class GroupHeaderItem implements ViewHolderBinder {

        private PhotoGroup group;

        public GroupHeaderItem(PhotoGroup group) {
            this.group = group;
        }

        /**
         * Pending and cached selections both count, so a header bound before its images already
         * reflects them; an image found in both sets counts once.
         */
        private int countSelected() {
            int selectedCount = 0;
            for (ImageInfo image : group.getImageInfos()) {
                if (selectedImages.contains(image) || PhotoManager.getInstance().getCacheSelection().contains(image)) {
                    selectedCount++;
                }
            }
            return selectedCount;
        }

        @Override
        public void bind(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
            GroupHeaderViewHolder groupVH = (GroupHeaderViewHolder) holder;
            if (group != null) {
                groupVH.itemView.setTag(this);
                // titleText receives the selected count and countText the group's total.
                groupVH.titleText.setText(String.valueOf(countSelected()));
                groupVH.countText.setText(String.valueOf(group.getCount()));
            }
        }
    }

    class AdHeaderItem implements ViewHolderBinder {

        private NativeAd2 adData;
        private AdViewBinder.AdViewBinderListener adCallback;

        public AdHeaderItem(NativeAd2 ad, AdViewBinder.AdViewBinderListener adCallback) {
            this.adData = ad;
            this.adCallback = adCallback;
        }

        @Override
        public void bind(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
            AdViewHolder adHolder = (AdViewHolder) holder;
            View adView = adHolder.container.getChildAt(0);
            // Only rebind when the container does not already show this ad
            if (adView == null || adView.getTag() != adData) {
                AdViewBinder.bind(adData, adHolder.container, adCallback);
            }
        }
    }

    class ImageItem implements ViewHolderBinder {

        ImageInfo image;
        int groupId;

        public ImageItem(ImageInfo image, int groupId) {
            this.image = image;
            this.groupId = groupId;
        }

        @Override
        public boolean equals(Object obj) {
            // Items are equal when they wrap equal images with the same group id.
            if (this == obj) {
                return true;
            }

            if (obj == null || !(obj instanceof ImageItem)) {
                return false;
            }

            return image.equals(((ImageItem) obj).image) && groupId == ((ImageItem) obj).groupId;
        }

        @Override
        public void bind(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
            final ImageViewHolder imageVH = (ImageViewHolder) holder;
            if (image != null) {
                // A pending selection is moved into the cache selection the first time its row is
                // bound and is removed from selectedImages, so it is applied only once.
                if (selectedImages.contains(image)) {
                    PhotoManager.getInstance().getCacheSelection().select(image);
                    selectedImages.remove(image);
                }
                imageVH.itemView.setTag(this);
                imageVH.selectIcon.setImageResource(PhotoManager.getInstance().getCacheSelection().contains(image)
                        ? ThemeColors.getThemeResourceId(activity, R.attr.jo) : R.drawable.t4);
                imageVH.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // SINGLE_TOP lets a group screen already on top receive the new group id
                        // and image instead of stacking another copy.
                        Intent intent = new Intent(activity, SimilarPhotosGroupActivity.class)
                                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra("NAME_SIMILAR_PHOTOS_GROUP_ID", groupId);
                        intent.putExtra("NAME_SIMILAR_PHOTOS_SELECTED_IMAGES", image);
                        activity.startActivity(intent);
                        Analytics.logEvent("BestPhoto_SinglePhoto_Clicked");
                    }
                });
                // refreshSelections sends a non-empty payload, so those rebinds update the icon
                // and click handler without reloading the photo.
                if (payloads == null || payloads.isEmpty()) {
                    Glide.with(activity)
                            .load(image.path)
                            .into(imageVH.photoView);
                }
            }
        }
    }

    public SimilarPhotosAdapter(Activity activity, RecyclerView recyclerView) {
        this.activity = activity;
        this.recyclerView = recyclerView;

        // The RecyclerView must already have a GridLayoutManager attached, or this cast throws.
        final GridLayoutManager layoutManager = (GridLayoutManager) this.recyclerView.getLayoutManager();
        // Headers and the ad span the full row, images take one cell
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (items.get(position) instanceof SimilarPhotosAdapter.GroupHeaderItem || items.get(position) instanceof SimilarPhotosAdapter.AdHeaderItem) {
                    return layoutManager.getSpanCount();
                }
                return 1;
            }
        });

        // The initial rows mirror PhotoManager's groups at construction; later changes come only
        // through the add and remove methods and setAd.
        List<PhotoGroup> photoGroups = PhotoManager.getInstance().getGroups();
        groups.addAll(photoGroups);
        for (PhotoGroup group : photoGroups) {
            items.add(new GroupHeaderItem(group));
            List<ImageInfo> imageInfos = group.getImageInfos();
            for (ImageInfo imageInfo : imageInfos) {
                items.add(new ImageItem(imageInfo, group.getGroupId()));
            }
        }

        int widthScreen = activity.getWindowManager().getDefaultDisplay().getWidth();
        int numColumns = ((GridLayoutManager)this.recyclerView.getLayoutManager()).getSpanCount();
        // Cell height equals cell width: screen width minus numColumns + 1 margins, split across
        // the columns; e.g. 1080 px, 3 columns and a margin of 24 give (1080 − 96) / 3 = 328.
        this.itemHeight = (widthScreen - (numColumns + 1) * TipsDimensions.MARGIN_START) / numColumns;
    }

    private static final int TYPE_GROUP_HEADER = 0;
    private static final int TYPE_IMAGE = 1;
    private static final int TYPE_AD = 2;
    /**
     * Kept in the same order as the headers in items, so getImagesExceptBest can walk groups
     * without scanning rows.
     */
    private final List<PhotoGroup> groups = new ArrayList<>();
    private final List<ViewHolderBinder> items = new ArrayList<>();
    /**
     * Images selected before their row is bound; duplicates collapse because this is a set.
     */
    private final Set<ImageInfo> selectedImages = new HashSet<>();
    private Activity activity;
    private int itemHeight;
    private RecyclerView recyclerView;

    /**
     * Drops only the pending selections that no bind has applied yet; ones already moved into the
     * cache selection stay selected.
     */
    public void clearPendingSelections() {
        selectedImages.clear();
    }

    /**
     * Headers and the ad don't count, so the result is true whenever no ImageItem remains.
     */
    public boolean hasNoImages() {
        boolean empty = true;
        for (ViewHolderBinder item : items) {
            if (item instanceof ImageItem) {
                empty = false;
                break;
            }
        }
        return empty;
    }

    public void release() {
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (items.get(position) instanceof AdHeaderItem) {
            return TYPE_AD;
        } else if (items.get(position) instanceof GroupHeaderItem) {
            return TYPE_GROUP_HEADER;
        } else if (items.get(position) instanceof ImageItem) {
            return TYPE_IMAGE;
        }

        // Unknown item types give -1, which onCreateViewHolder turns into a null holder.
        return -1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Null payloads make ImageItem.bind do a full bind, including the Glide load.
        onBindViewHolder(holder, position, null);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        items.get(position).bind(holder, position, payloads);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_GROUP_HEADER:
                return new GroupHeaderViewHolder(
                        LayoutInflater.from(activity).inflate(R.layout.o2, parent, false));
            case TYPE_IMAGE:
                return new ImageViewHolder(
                        LayoutInflater.from(activity).inflate(R.layout.o3, parent, false));
            case TYPE_AD:
                return new AdViewHolder(
                        LayoutInflater.from(activity).inflate(R.layout.np, parent, false));
            default:
                return null;
        }
    }

    public void refreshSelections() {
        // The fresh Object payload marks every row as a partial change, so image rows skip
        // reloading their photos.
        notifyItemRangeChanged(0, getItemCount(), new Object());
    }

    public List<ImageInfo> getImagesExceptBest() {
        List<ImageInfo> imageList = new ArrayList<>();
        // Each group's best image is matched with equals, and every other image is collected in
        // group order.
        for (PhotoGroup group : groups) {
            ImageInfo bestImage = group.getBestImage();
            List<ImageInfo> images = group.getImageInfos();
            for (ImageInfo image : images) {
                if (!image.equals(bestImage)) {
                    imageList.add(image);
                }
            }
        }
        return imageList;
    }

    public void setAd(NativeAd2 ad, AdViewBinder.AdViewBinderListener adCallback) {
        // The ad sits at index 0: it is inserted when absent and otherwise replaced in place.
        if (items.isEmpty() || !(items.get(0) instanceof AdHeaderItem)) {
            items.add(0, new AdHeaderItem(ad, adCallback));
            notifyItemInserted(0);
        } else {
            items.set(0, new AdHeaderItem(ad, adCallback));
            notifyItemChanged(0);
        }
    }

    public void addGroup(PhotoGroup group) {
        List<ViewHolderBinder> groupItems = new ArrayList<>();
        groupItems.add(new GroupHeaderItem(group));
        List<ImageInfo> imageInfoList = group.getImageInfos();
        for (ImageInfo imageInfo : imageInfoList) {
            groupItems.add(new ImageItem(imageInfo, group.getGroupId()));
        }

        // Groups stay sorted by id. The scan counts headers with smaller ids to find the position
        // in groups, and stops at the first header with an equal or larger id to find where the
        // rows go. With no such header the group is appended. E.g. headers 1, 3, 5 and new id 4
        // give indexInsertGroup 2 and the index of header 5.
        int indexInsertItems = items.size();
        int indexInsertGroup = 0;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof GroupHeaderItem) {
                if (((GroupHeaderItem) items.get(i)).group.getGroupId() < group.getGroupId()) {
                    indexInsertGroup++;
                    continue;
                }
                indexInsertItems = i;
                break;
            }
        }

        groups.add(indexInsertGroup, group);
        items.addAll(indexInsertItems, groupItems);
        // The range covers the header plus group.getSize() images, so getSize must match the
        // number of image items just built.
        notifyItemRangeInserted(indexInsertItems, group.getSize() + 1);
    }

    public void addImage(PhotoGroup group, ImageInfo image) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof GroupHeaderItem) {
                if (((GroupHeaderItem) items.get(i)).group.getGroupId() == group.getGroupId()) {
                    // The new image goes just before the next header, or at the end for the last
                    // group, and the header is refreshed for its count; nothing happens when no
                    // header has this group id.
                    int index = items.size();
                    for (int j = i + 1; j < items.size(); j++) {
                        if (items.get(j) instanceof GroupHeaderItem) {
                            index = j;
                            break;
                        }
                    }

                    items.add(index, new ImageItem(image, group.getGroupId()));
                    notifyItemInserted(index);
                    notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    public void addPendingSelection(ImageInfo image) {
        selectedImages.add(image);
    }

    public void removeImages(Set<ImageInfo> images) {
        // Walks each header and the run of ImageItems after it, removing listed images one at a
        // time with a notification each, so positions stay in step with the RecyclerView.
        int i = 0;
        while (i < items.size()) {
            if (items.get(i) instanceof GroupHeaderItem) {
                GroupHeaderItem group = (GroupHeaderItem) items.get(i);
                int j = i + 1;
                while (j < items.size() && items.get(j) instanceof ImageItem) {
                    if (images.contains(((ImageItem) items.get(j)).image)) {
                        // After a removal the next item shifts into j, so j only advances past
                        // kept items.
                        items.remove(j);
                        notifyItemRemoved(j);
                    } else {
                        j++;
                    }
                }
                notifyItemChanged(i);

                // A group with at most one image left is dropped together with its header
                if (group.group.getSize() <= 1) {
                    groups.remove(group.group);
                    // getSize comes from the PhotoGroup, which this method never modifies, so it
                    // must already reflect the removals. The loop removes the header and its
                    // remaining images at index i, and each step decrements j so it still points
                    // just past the group.
                    for (int k = 0; k <= group.group.getSize(); k++) {
                        items.remove(i);
                        notifyItemRemoved(i);
                        j--;
                    }
                }
                // Resume at the first item after the group, which is the next header or the end of
                // the list.
                i = j;
                continue;
            }
            i++;
        }
    }
}
