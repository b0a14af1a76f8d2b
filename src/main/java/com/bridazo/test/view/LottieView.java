/*
 * Inflates a LottieAnimationView into this frame and wraps its loading and playback calls.
 * Exceptions from those calls are printed rather than thrown. Compositions can come from a stream,
 * an asset path, a synchronous path load or a raw JSON resource; all loaders except the stream and
 * raw ones reset progress to 0. Animator start and end events are forwarded to an optional
 * LottieListener. show, showAnimation and setProgress also make the frame and the animation view
 * visible.
 */
package com.bridazo.test.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RawRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieImageAsset;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.drabevik.max.cleaner.booster.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

public class LottieView extends FrameLayout {
    private LottieAnimationView animationView;

    /**
     * Read afresh at every start and end event, so it can be set or cleared at any time; when
     * null, events are dropped.
     */
    private LottieListener listener;

    public LottieView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public LottieView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LottieView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Reads the whole resource line by line with the platform default charset and ends each line
     * with a newline. The stream is closed in finally. After a read failure the empty string is
     * returned.
     */
    private String readRawResource(@RawRes int res) {
        InputStream inputStream = getResources().openRawResource(res);
        if (inputStream != null) {
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuilder builder = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    builder.append(line + "\n");
                }
                return builder.toString();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }

    private void initView(Context context) {
        // Inflating with this as parent attaches the layout to the frame, so findViewById finds
        // the animation view among its children.
        inflate(context, R.layout.o5, this);
        animationView = findViewById(R.id.a6l);
        animationView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (listener != null) {
                    listener.onEnd();
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (listener != null) {
                    listener.onStart();
                }
            }
        });
    }

    public void playAnimation() {
        animationView.playAnimation();
    }

    public void setLooping(boolean looping) {
        animationView.loop(looping);
    }

    public LottieAnimationView getLottieAnimationView() {
        return animationView;
    }

    /**
     * Only turns looping on; playback still needs playAnimation or showAnimation.
     */
    public void playLooping() {
        setLooping(true);
    }

    public void show() {
        showAnimation(false);
    }

    public void setLottieStream(InputStream stream, final String folderPath, final OnCompositionLoadedListener listener) {
        try {
            LottieComposition.Factory.fromInputStream(stream, new OnCompositionLoadedListener() {
                @Override
                public void onCompositionLoaded(LottieComposition composition) {
                    animationView.setImageAssetDelegate(new ImageAssetDelegate() {
                        @Override
                        public Bitmap fetchBitmap(LottieImageAsset asset) {
                            // Each image path is folderPath, a separator, the directory name and
                            // the file name, with nothing inserted between the last two. For
                            // example, folder "/x/anim", directory "images/" and file "img_0.png"
                            // give "/x/anim/images/img_0.png".
                            return BitmapFactory.decodeFile(folderPath + File.separator + asset.getDirName() + asset.getFileName());
                        }
                    });
                    animationView.setComposition(composition);
                    // This listener is the method parameter, not the LottieListener field; it is
                    // called only after the composition has been set on the view.
                    if (listener != null) {
                        listener.onCompositionLoaded(composition);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setLottiePathWithFolder(String path, final String folder) {
        try {
            LottieComposition.Factory.fromAssetFileName(getContext(), path, new OnCompositionLoadedListener() {
                @Override
                public void onCompositionLoaded(LottieComposition composition) {
                    animationView.setComposition(composition);
                    animationView.setProgress(0);
                    // A null folder falls back to the same "lottie" assets folder that
                    // setLottiePath uses.
                    animationView.setImageAssetsFolder(folder == null ? "lottie" : folder);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rewinds to 0 and plays. If any step throws, the frame that was just made visible is set to
     * GONE.
     */
    public void showAnimation(boolean looping) {
        setVisibility(VISIBLE);
        try {
            animationView.setVisibility(VISIBLE);
            animationView.loop(looping);
            animationView.setProgress(0);
            animationView.playAnimation();
        } catch (Exception e) {
            setVisibility(GONE);
            e.printStackTrace();
        }
    }

    public void setListener(LottieListener listener) {
        this.listener = listener;
    }

    public void setLottieComposition(LottieComposition composition) {
        try {
            animationView.setComposition(composition);
            animationView.setProgress(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setLottiePath(String path) {
        try {
            LottieComposition.Factory.fromAssetFileName(getContext(), path, new OnCompositionLoadedListener() {
                @Override
                public void onCompositionLoaded(LottieComposition composition) {
                    animationView.setComposition(composition);
                    animationView.setProgress(0);
                    animationView.setImageAssetsFolder("lottie");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setLottiePathFromFileSync(String path) {
        try {
            // The composition is built on the calling thread before it is set.
            animationView.setComposition(LottieComposition.Factory.fromFileSync(getContext(), path));
            animationView.setImageAssetsFolder("lottie");
            animationView.setProgress(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setLottieRawRes(@RawRes int resId) {
        try {
            // Parsing through JSONObject means malformed JSON, or the empty string from a failed
            // read, throws JSONException. That exception is caught and the current animation stays
            // as it was.
            JSONObject object = new JSONObject(readRawResource(resId));
            animationView.setAnimationFromJson(object.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows the frame and jumps to the given progress without starting playback; on failure the
     * frame is hidden.
     */
    public void setProgress(float process) {
        setVisibility(VISIBLE);
        try {
            animationView.setVisibility(VISIBLE);
            animationView.setProgress(process);
        } catch (Exception e) {
            setVisibility(GONE);
            e.printStackTrace();
        }
    }

    public interface LottieListener {
        void onStart();

        void onEnd();
    }
}
