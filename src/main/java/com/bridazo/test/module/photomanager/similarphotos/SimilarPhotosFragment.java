/*
 * One full-screen, zoomable page of the group viewer's pager. newInstance stores the ImageInfo in
 * the arguments, onCreate reads it back, and onCreateView loads the image's path into a PhotoView
 * with Glide. Taps on the photo go to the OnTapListener, if one is set.
 */
package com.bridazo.test.module.photomanager.similarphotos;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.drabevik.max.cleaner.booster.PhotoViewListeners;
import com.bridazo.test.module.photomanager.model.ImageInfo;

import uk.co.senab.photoview.PhotoView;

public class SimilarPhotosFragment extends Fragment {

    private ImageInfo photoInfo;
    /**
     * Not kept in the arguments, so a fragment recreated by the system has no listener until its
     * owner sets one again.
     */
    private OnTapListener listener;

    public static SimilarPhotosFragment newInstance(ImageInfo imageInfo) {
        SimilarPhotosFragment fragment = new SimilarPhotosFragment();

        Bundle args = new Bundle();
        // The key must match the one read back in onCreate.
        args.putParcelable("NAME_SIMILAR_PHOTO_INFO", imageInfo);
        fragment.setArguments(args);

        return fragment;
    }

    public SimilarPhotosFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            photoInfo = getArguments().getParcelable("NAME_SIMILAR_PHOTO_INFO");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final PhotoView photoView = new PhotoView(getContext());
        photoView.setFitsSystemWindows(true);
        photoView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Taps outside the photo are ignored. Taps on it are forwarded only when a listener is
        // set.
        photoView.setOnPhotoTapListener(new PhotoViewListeners.OnPhotoTapListener() {
            @Override
            public void onOutsidePhotoTap() {

            }

            @Override
            public void onPhotoTap(View view, float x, float y) {
                if (listener != null) {
                    listener.onTap();
                }
            }
        });

        // The image is loaded asynchronously from photoInfo.path into the view returned below.
        Glide.with(getContext()).load(photoInfo.path).into(photoView);

        return photoView;
    }

    public void setListener(OnTapListener listener) {
        this.listener = listener;
    }

    public interface OnTapListener {
        void onTap();
    }
}
