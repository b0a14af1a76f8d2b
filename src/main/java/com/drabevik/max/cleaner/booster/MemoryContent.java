/*
 * Builds memory-usage promotion views for two placements from a used-memory percent passed in.
 * createView builds a card whose button registers a dynamic content, reports the click and
 * notifies observers of the uri given at construction. getContentViewForAppLock builds an app-lock
 * view whose body and flashing button both open a fast-boost window. That window scans, shows the
 * amount freed and cleans the apps it found. Both view builders store the display time under the
 * key that MemoryContentCreator and NamedMemoryContentCreator read to space out showings.
 */
package com.drabevik.max.cleaner.booster;

import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.AppCompatImageView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormerio.app.framework.HSApplication;
import com.tormerio.device.clean.memory.HSAppMemory;
import com.bridazo.test.module.fastboost.FastBoostView;
import com.bridazo.test.module.memoryboost.recommendrule.MemoryDynamicContent;
import com.bridazo.test.module.userpresent.UserPresentPlacementProvider;
import com.bridazo.test.view.FlashButton;

import java.util.List;

public class MemoryContent implements ContentView, ContentCard {

	private int percent;
	/**
	 * Only the two-argument constructor sets this value, and onSmartLockClicked parses it to send
	 * the change notification.
	 */
	private String uri;

	public MemoryContent(int percent) {
		this.percent = percent;
	}

	public MemoryContent(int percent, String uri) {
		this.percent = percent;
		this.uri = uri;
	}

	private void recordDisplayTime() {
		// Multi-process storage under the same name and key the creators' isValid methods read to
		// enforce the TimeIntervalInHour gap.
		MMKVStorage memoryContentStorage = MMKVStorage.getMultiProcess(HSApplication.p(), "optimizer_memory_content");
		memoryContentStorage.putLong("PREF_KEY_MEMORY_LAST_DISPLAY_TIMESTAMP", System.currentTimeMillis());
	}

	/**
	 * The window is shown before the scan is requested. closePlacement and the click event run
	 * right after the scan calls are made, without waiting for any scan callback.
	 */
	private void showBoostDialog(AdClickCallback adClickCallback) {
		final FastBoostWindow dialog = new FastBoostWindow();
		dialog.show("AppLock_Memory", DimensionUtils.getString(R.string.wj), DimensionUtils.getString(R.string.a08), new FastBoostView.ButtonListener() {

			@Override
			public void onCloseClicked() {
				dialog.dismiss();
			}

			@Override
			public void onButtonClicked() {
				dialog.dismiss();
			}

		});
		MemoryScanManager.getInstance().startScan(ScanOptions.create(false));
		MemoryScanManager.getInstance().startScan(new MemoryScanManager.CleanCallback() {
			@Override
			public void onStarted() {

			}

			@Override
			public void onProgressUpdated(int currentPos, int total, HSAppMemory currentApp) {

			}

			@Override
			public void onFailed(int errorCode, String errorMessage) {
				// On scan failure the window shows an empty message instead of a size.
				dialog.setMessage("");
			}

			@Override
			public void onSucceeded(List<HSAppMemory> cleaningApps, long cleanedMemorySize) {
				CharSequence message = "";
				// A freed size appears only when the scan found apps. For example, "1.2 GB"
				// followed by a space and the suffix string, with only the first
				// formattedSize.length() characters in bold.
				if (!cleaningApps.isEmpty()) {
					String formattedSize = new FileSizeFormatter(cleanedMemorySize).formatted;
					message = new SpannableStringBuilder(formattedSize + " " + DimensionUtils.getString(R.string.a06));
					((SpannableStringBuilder) message).setSpan(new StyleSpan(Typeface.BOLD), 0, formattedSize.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				dialog.setMessage(message);
				// Cleans exactly the list the scan returned. Every callback of the clean does
				// nothing, so the window keeps the scan's figure rather than the outcome of the
				// clean.
				MemoryScanManager.getInstance().clean(cleaningApps, new MemoryScanManager.CleanCallback() {
					@Override
					public void onStarted() {

					}

					@Override
					public void onProgressUpdated(int currentPos, int total, HSAppMemory currentApp) {

					}

					@Override
					public void onFailed(int errorCode, String errorMessage) {

					}

					@Override
					public void onSucceeded(List<HSAppMemory> cleaningApps, long cleanedMemorySize) {

					}
				});
			}
		});

		closePlacement(adClickCallback);
		Analytics.logEvent("Content_Clicked", new String[] {"Placement_Content", "AppLock_Memory"});
	}

	private View createCardView(final AdClickCallback nullReportedContentCallback) {
		View cardView = LayoutInflater.from(HSApplication.p()).inflate(R.layout.na, null);

		ImageView image = (ImageView) cardView.findViewById(R.id.to);
		image.setImageDrawable(VectorDrawableCompat.create(HSApplication.p().getResources(), R.drawable.a0g, null));

		// The percent text, such as "73%", is inserted into the resource string and then found
		// again with indexOf so only that part is styled.
		String content = HSApplication.p().getString(R.string.a0c, String.valueOf(percent) + "%");

		SpannableString spannableString =	new SpannableString(content);
		int percentStartIndex = content.indexOf(String.valueOf(percent) + "%");
		// If the formatted string does not contain the percent text verbatim, indexOf returns -1
		// and the text is shown without spans.
		if(percentStartIndex >= 0) {
			TypefaceSpan typefaceSpan = new TypefaceSpan("sans-serif-medium");
			spannableString.setSpan(typefaceSpan,
				percentStartIndex, percentStartIndex + (String.valueOf(percent) + "%").length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ForegroundColorSpan colorSpan = new ForegroundColorSpan(HSApplication.p().getResources().getColor(R.color.kv));
			spannableString.setSpan(colorSpan,
				percentStartIndex, percentStartIndex + (String.valueOf(percent) + "%").length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		TextView contentText = (TextView) cardView.findViewById(R.id.tv);
		contentText.setText(spannableString);

		Button actionButton = (Button) cardView.findViewById(R.id.tm);
		actionButton.setText(HSApplication.p().getString(R.string.wk));
		actionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onSmartLockClicked(nullReportedContentCallback);
			}
		});

		return cardView;
	}

	private void onSmartLockClicked(final AdClickCallback nullReportedContentCallback) {
		Analytics.logEvent("Content_Clicked", new String[] {"Placement_Content", "SmartLock_Memory"});
		UserPresentPlacementProvider.registerDynamicContent(new MemoryDynamicContent());
		nullReportedContentCallback.onContentClicked(getName());
		// After the click is reported, observers registered on the construction uri receive a
		// change notification.
		HSApplication.p().getContentResolver().notifyChange(Uri.parse(uri), null);
	}

	private void closePlacement(final AdClickCallback nullReportedContentCallback) {
		// Reports the click under getName(), "Memory", through the same callback the card button
		// uses.
		nullReportedContentCallback.onContentClicked(getName());
	}

	@Override
	public View createView(final AdClickCallback nullReportedContentCallback) {
		Analytics.logEvent("Content_Viewed", new String[]{"Placement_Content", "SmartLock_Memory"});
		recordDisplayTime();

		return createCardView(nullReportedContentCallback);
	}

	@Override
	public void onShow() {
	}

	@Override
	public String getName() {
		return "Memory";
	}

	@Override
	public View getContentViewForAppLock(final AdClickCallback nullReportedContentCallback) {
		Logger.debug("RR_CONTENT", "MemoryContent getContentViewForAppLock()");
		LayoutInflater inflater = LayoutInflater.from(HSApplication.p());
		View contentView = inflater.inflate(R.layout.mv, null);

		TextView title = (TextView) contentView.findViewById(R.id.asf);
		TextView message = (TextView) contentView.findViewById(R.id.asd);
		AppCompatImageView messageIcon = (AppCompatImageView) contentView.findViewById(R.id.ase);
		FlashButton actionButton = (FlashButton) contentView.findViewById(R.id.asc);

		title.setText(R.string.kf);

		// The percent is followed by a suffix from resources. The message is colored red only
		// where that exact combined text is found.
		String percentString = String.valueOf(percent) + HSApplication.p().getString(R.string.kd);
		String messageString = HSApplication.p().getString(R.string.ke, percentString);

		int percentIndex = messageString.indexOf(percentString);
		if (percentIndex < 0) {
			message.setText(messageString);
		} else {
			SpannableString messageSpanString = new SpannableString(messageString);
			messageSpanString.setSpan(new ForegroundColorSpan(Color.RED), percentIndex, percentIndex + percentString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			message.setText(messageSpanString);
		}

		messageIcon.setImageResource(R.drawable.a52);

		contentView.findViewById(R.id.bdo)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Logger.debug("RR_CONTENT", "MemoryContent getContentViewForAppLock() ViewGroup is clicked");
						showBoostDialog(nullReportedContentCallback);
					}
				});

		actionButton.setText(R.string.kc);
		actionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Logger.debug("RR_CONTENT", "MemoryContent getContentViewForAppLock() Button is clicked");
				showBoostDialog(nullReportedContentCallback);
			}
		});

		// Limits the flash animation to 5 repeats before it starts.
		actionButton.setRepeatCount(5);
		actionButton.startFlash();

		recordDisplayTime();
		Analytics.logEvent("Content_Viewed", new String[] {"Placement_Content", "AppLock_Memory"});

		return contentView;
	}

	@Override
	public void release() {

	}
}
