/*
 * Inflates its own layout, looks up its children and colours the first "1" in a promotional
 * string; the content area and the bottom graphic start invisible. The constructor used from code
 * calls onFinishInflate itself, while the XML constructors rely on the framework calling it after
 * inflation, so the lookup runs once on either path. The listener given to
 * setMessageAnimationListener is only stored.
 */
package com.bridazo.test.module.junknotification.recommendrule.view;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatImageView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabevik.max.cleaner.booster.R;

public class PromotePrivateMessageAnimationView extends RelativeLayout {
	private AppCompatImageView leftImage;
	private AppCompatImageView rightImage;
	private RelativeLayout contentLayout;
	private TextView titleText;
	private TextView subtitleText;
	private TextView labelText;
	private TextView highlightText;
	private PromotePrivateMessageCoverView coverView;
	private PromotePrivateMessageBottomView bottomView;

	private MessageAnimationListener messageListener;

	private boolean animationStarted = false;
	private boolean animationFinished = false;

	public PromotePrivateMessageAnimationView(Context context) {
		super (context);
		// The child views are looked up in onFinishInflate. That method runs on its own only when
		// this view is itself inflated from XML, so it is called here when created in code.
		LayoutInflater.from(context).inflate(R.layout.oo, this, true);
		onFinishInflate();
	}

	public PromotePrivateMessageAnimationView(Context context, AttributeSet attrs) {
		super (context, attrs);
		LayoutInflater.from(context).inflate(R.layout.oo, this, true);
	}

	public PromotePrivateMessageAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
		super (context, attrs, defStyleAttr);
		LayoutInflater.from(context).inflate(R.layout.oo, this, true);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The children come from the layout inflated in the constructor, which always runs before
		// this.
		leftImage = findViewById(R.id.atw);
		rightImage = findViewById(R.id.ai_);
		contentLayout = findViewById(R.id.aqz);
		titleText = findViewById(R.id.aim);
		subtitleText = findViewById(R.id.ai6);
		labelText = findViewById(R.id.ail);
		highlightText = findViewById(R.id.auc);
		String originalText = getResources().getString(R.string.ye);
		SpannableString spanString = new SpannableString(originalText);
		// Colour the first "1" in the text.
		int index = originalText.indexOf(String.valueOf(1));
		if (index >= 0) {
			// The span covers one character, from index to index + 1, the length of "1".
			ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.kv));
			spanString.setSpan(colorSpan, index, index + 1,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		highlightText.setText(spanString);
		coverView = findViewById(R.id.ai9);
		bottomView = findViewById(R.id.aqy);
		contentLayout.setVisibility(INVISIBLE);
		bottomView.setVisibility(INVISIBLE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	/**
	 * Stores the listener; a later call replaces it, and null clears it.
	 */
	public void setMessageAnimationListener(MessageAnimationListener listener) {
		messageListener = listener;
	}

	/**
	 * Declares no methods, so a listener receives no callbacks.
	 */
	public interface MessageAnimationListener {
	}
}
