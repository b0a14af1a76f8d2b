/*
 * A full-screen, zoomable page for one ImageInfo, created by newInstance and shown inside the
 * ScreenshotsGroupActivity pager. The image travels in the argument Bundle, so the framework can
 * rebuild the fragment. The tap listener is a plain field that is lost on rebuild, so the owner
 * sets it again.
 */
package com.bridazo.test.module.photomanager.screenshots;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.tormerio.app.framework.HSApplication;
import com.drabevik.max.cleaner.booster.PhotoViewListeners;
import com.bridazo.test.module.photomanager.model.ImageInfo;

import uk.co.senab.photoview.PhotoView;

public class ScreenshotsFragment extends Fragment {

    public interface TapListener {
        void onTap();
    }

    private ImageInfo imageInfo;

    /**
     * Stores the image as a Parcelable argument rather than in a field, so it survives fragment
     * re-creation.
     */
    public static ScreenshotsFragment newInstance(ImageInfo imageInfo) {
        ScreenshotsFragment fragment = new ScreenshotsFragment();
        Bundle args = new Bundle();
        args.putParcelable("NAME_SCREENSHOT_INFO", imageInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Null when no arguments were set, yet onCreateView reads imageInfo.path, so instances are
        // expected to come from newInstance.
        imageInfo = getArguments() != null ? (ImageInfo) getArguments().getParcelable("NAME_SCREENSHOT_INFO") : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PhotoView photoView = new PhotoView(getContext());
        photoView.setFitsSystemWindows(true);
        photoView.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Taps on the photo are forwarded to the owner; taps outside the photo, and taps before a
        // listener is set, are ignored.
        photoView.setOnPhotoTapListener(new PhotoViewListeners.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                if (tapListener != null) {
                    tapListener.onTap();
                }
            }

            @Override
            public void onOutsidePhotoTap() {
            }
        });
        // Glide loads the file at imageInfo.path into the view, using the object returned by
        // HSApplication.p() rather than the fragment.
        Glide.with(HSApplication.p())
                .load(imageInfo.path)
                .into(photoView);
        return photoView;
    }

    private TapListener tapListener ;
    public void setTapListener(TapListener tapListener) {
        this.tapListener = tapListener;
    }
}
