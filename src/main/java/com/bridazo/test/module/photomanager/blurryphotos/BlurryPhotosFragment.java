/*
 * Shows one photo as a full-screen zoomable page. newInstance stores the ImageInfo in the argument
 * bundle, onCreate reads it back, and onCreateView builds a PhotoView that Glide fills from the
 * photo's path. Taps on the photo go to an optional listener. That listener is not part of the
 * arguments, so the host must set it again whenever the fragment is recreated.
 */
package com.bridazo.test.module.photomanager.blurryphotos;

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

public class BlurryPhotosFragment extends Fragment {
    /**
     * Not saved with the fragment. It stays null until setTapListener is called, and taps are
     * ignored meanwhile.
     */
    private PhotoTapListener tapListener;
    private ImageInfo photoInfo;

    public interface PhotoTapListener {
        void onTap();
    }

    public static BlurryPhotosFragment newInstance(ImageInfo photo) {
        BlurryPhotosFragment f = new BlurryPhotosFragment();
        Bundle args = new Bundle();
        args.putParcelable("NAME_BLURRY_PHOTO_INFO", photo);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        photoInfo = getArguments() != null ? (ImageInfo) getArguments().getParcelable("NAME_BLURRY_PHOTO_INFO") : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        PhotoView view = new PhotoView(getContext());
        view.setFitsSystemWindows(true);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);

        view.setOnPhotoTapListener(new PhotoViewListeners.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                if (tapListener != null) {
                    tapListener.onTap();
                }
            }

            @Override
            public void onOutsideTap() {

            }
        });
        // Relies on onCreate having found arguments, as newInstance always supplies them; the
        // image is loaded from photoInfo.path.
        Glide.with(HSApplication.p()).load(photoInfo.path).into(view);
        return view;
    }

    public void setTapListener(PhotoTapListener tapListener) {
        this.tapListener = tapListener;
    }

}
