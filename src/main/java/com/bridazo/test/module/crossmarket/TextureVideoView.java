/*
 * Plays one looping video on a TextureView through a MediaPlayer. Playback needs both a path and a
 * surface, so openVideo runs from setVideoPath and again from onSurfaceTextureAvailable, and does
 * nothing until both exist. Until the player is prepared, seekTo and start only record the
 * request, which onPrepared then applies. updateTransform scales the frame once the player and the
 * view both have sizes, and the player is released whenever the surface is destroyed.
 */
package com.bridazo.test.module.crossmarket;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;

/**
 * Plays a video file or url on a TextureView, scaled as its ScaleType says, looping.
 */
public class TextureVideoView extends TextureView implements TextureView.SurfaceTextureListener {

    /**
     * CENTER_CROP fills the view and cuts off what overflows; FIT_CENTER shows the whole frame and
     * leaves empty bands.
     */
    public enum ScaleType {
        CENTER_CROP, FIT_CENTER
    }

    private MediaPlayer mediaPlayer;
    private Surface surface;
    private String videoPath;
    private ScaleType scaleType = ScaleType.FIT_CENTER;
    /**
     * Set only in onPrepared and cleared by stopPlayback; MediaPlayer rejects seeking and starting
     * before it is prepared.
     */
    private boolean prepared;
    private boolean startRequested;
    private int seekPosition;

    public TextureVideoView(Context context) {
        this(context, null);
    }

    public TextureVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextureVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSurfaceTextureListener(this);
    }

    public void setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
        updateTransform();
    }

    public void setVideoPath(String path) {
        videoPath = path;
        openVideo();
    }

    /**
     * Before preparation the position is kept and applied in onPrepared; a kept position of 0 is
     * skipped there, since a fresh player starts at 0.
     */
    public void seekTo(int position) {
        if (prepared) {
            mediaPlayer.seekTo(position);
        } else {
            seekPosition = position;
        }
    }

    public void start() {
        if (prepared) {
            mediaPlayer.start();
        } else {
            startRequested = true;
        }
    }

    public void stopPlayback() {
        startRequested = false;
        prepared = false;
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void openVideo() {
        if (videoPath == null || surface == null) {
            return;
        }
        // Releases any earlier player so a new path never leaves two players on one surface; this
        // also clears startRequested.
        stopPlayback();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setLooping(true);
        mediaPlayer.setSurface(surface);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                updateTransform();
                if (seekPosition > 0) {
                    mp.seekTo(seekPosition);
                    seekPosition = 0;
                }
                if (startRequested) {
                    mp.start();
                }
            }
        });
        try {
            mediaPlayer.setDataSource(videoPath);
            // prepareAsync returns at once, and readiness arrives later through onPrepared.
            mediaPlayer.prepareAsync();
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            // A bad path or player state is only logged, and prepared stays false, so start and
            // seekTo keep recording requests.
            e.printStackTrace();
        }
    }

    private void updateTransform() {
        if (!prepared || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        int videoWidth = mediaPlayer.getVideoWidth();
        int videoHeight = mediaPlayer.getVideoHeight();
        if (videoWidth == 0 || videoHeight == 0) {
            return;
        }
        float viewWidth = getWidth();
        float viewHeight = getHeight();
        // TextureView stretches the frame to fill the view by default; multiplying by these ratios
        // undoes that stretch before the chosen scale is applied.
        float scaleX = videoWidth / viewWidth;
        float scaleY = videoHeight / viewHeight;
        // For example, a 1000x500 view and a 1920x1080 video give ratios of 1.92 and 2.16.
        // FIT_CENTER takes min(0.521, 0.463) = 0.463, for factors of 0.889 by 1.0 and an 889x500
        // picture. CENTER_CROP takes 0.521, for factors of 1.0 by 1.125 and a 1000x563 picture
        // with the top and bottom cut.
        float scale = scaleType == ScaleType.CENTER_CROP ? Math.max(viewWidth / videoWidth, viewHeight / videoHeight)
                : Math.min(viewWidth / videoWidth, viewHeight / videoHeight);
        Matrix matrix = new Matrix();
        // Scaling about the view's centre keeps the picture centred.
        matrix.setScale(scaleX * scale, scaleY * scale, viewWidth / 2, viewHeight / 2);
        setTransform(matrix);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        surface = new Surface(surfaceTexture);
        openVideo();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        updateTransform();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        stopPlayback();
        if (surface != null) {
            surface.release();
            surface = null;
        }
        // Returning true lets the view release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
