/*
 * A result-page card with no entrance animation. It inflates its layout into itself, exposes the
 * icon and primary image views, takes title, body and action text plus a click listener, and hosts
 * an attached view in a frame container. hide() immediately starts the action button flash and
 * calls the DonePageCallback, unless recycle() has already set the dismissed flag.
 */
package com.bridazo.test.module.donepage.donepageresult.donepagecontent.contentview;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabevik.max.cleaner.booster.DonePageCallback;
import com.drabevik.max.cleaner.booster.NativeCardView;
import com.drabevik.max.cleaner.booster.R;
import com.bridazo.test.view.FlashButton;

public class ContentPhotoView extends RelativeLayout implements NativeCardView {
    /**
     * Set by recycle() and never reset here; once it is true, hide() does nothing.
     */
    private boolean dismissed;
    private FlashButton actionButton;
    private FrameLayout containerLayout;
    private TextView bodyView;
    private TextView titleView;
    private AppCompatImageView iconView;
    private AppCompatImageView primaryView;
    private View extraView;

    private DonePageCallback contentListener;

    /**
     * All three constructors call initViews, so the card can be built either in code or from XML
     * attributes.
     */
    public ContentPhotoView(Context context) {
        super(context);
        initViews(context);
    }

    public ContentPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ContentPhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        final View v = inflate(context, R.layout.q1, this);
        primaryView = (AppCompatImageView) v.findViewById(R.id.atv);
        iconView = (AppCompatImageView) v.findViewById(R.id.au0);
        titleView = (TextView) v.findViewById(R.id.au2);
        bodyView = (TextView) v.findViewById(R.id.atx);
        actionButton = (FlashButton) v.findViewById(R.id.aty);
        containerLayout = (FrameLayout) v.findViewById(R.id.aqs);
        extraView = v.findViewById(R.id.au1);
    }

    @Override
    public void recycle() {
        dismissed = true;
        actionButton.stopFlash();
    }

    @Override
    public View getContentView() {
        return this;
    }

    @Override
    public AppCompatImageView getIconView() {
        return iconView;
    }

    @Override
    public AppCompatImageView getPrimaryView() {
        return primaryView;
    }

    @Override
    public void hide() {
        // Nothing is delayed or animated here: the flash and the callback run synchronously inside
        // this call, and each further call runs them again.
        if (dismissed == false) {
            // The flash repeats 10 times unless recycle() stops it first.
            actionButton.setRepeatCount(10);
            actionButton.startFlash();
            if (contentListener != null) {
                contentListener.execute();
            }
        }
    }

    @Override
    public void attachView(View view) {
        // -1 for both sizes is MATCH_PARENT, so the child fills the container.
        containerLayout.addView(view, -1, -1);
    }

    @Override
    public void setActiveClickListener(OnClickListener clicker) {
        actionButton.setOnClickListener(clicker);
    }

    @Override
    public void setContentAction(CharSequence action) {
        actionButton.setText(action);
    }

    @Override
    public void setContentBody(CharSequence body) {
        bodyView.setText(body);
    }

    /**
     * Optional; if it is still null when hide() runs, the flash starts but no callback is made.
     */
    public void setContentListener(DonePageCallback listener) {
        contentListener = listener;
    }

    @Override
    public void setContentTitle(CharSequence title) {
        titleView.setText(title);
    }
}
