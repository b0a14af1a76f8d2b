/*
 * Builds the clipboard card for the lock-screen placement created by ClipboardContentCreator.
 * createView inflates the card and records the show time; a click records the click time, starts
 * FastBoostActivity with the content URI and notifies the listener. Both times go to the
 * multi-process MMKV file "optimizer_clipboard_content", which ClipboardContentCreator reads to
 * decide when the card may appear again.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.module.fastboost.FastBoostActivity;

/**
 * 智能锁屏页的剪贴板内容卡片
 */

public class ClipboardContent implements ContentCard {

    /**
     * Passed through unchanged as EXTRA_KEY_CONTENT_URI when the card is clicked.
     */
    private String contentUri;

    private String placement;

    ClipboardContent(String placement, String contentUri) {
        this.placement = placement;
        this.contentUri = contentUri;
    }

    @Override
    public String getName() {
        return "Clipboard";
    }

    @Override
    public void release() {

    }

    private void recordShown() {
        MMKVStorage mmkvStorage = MMKVStorage.getMultiProcess(HSApplication.p(), "optimizer_clipboard_content");
        // This time is the start of the interval that ClipboardContentCreator waits before
        // offering the card again.
        mmkvStorage.putLong("PREF_KEY_CLIPBOARD_LAST_PROMOTED_TIME", System.currentTimeMillis());

        // 内部内容卡片显示
        Analytics.logEvent("Content_Viewed", "Placement_Content", placement + "_" + getName());
    }

    private void handleClick(ContentListener listener) {
        MMKVStorage mmkvStorage = MMKVStorage.getMultiProcess(HSApplication.p(), "optimizer_clipboard_content");
        // A click time that falls on today makes ClipboardContentCreator reject the card for the
        // rest of the day.
        mmkvStorage.putLong("PREF_KEY_CLIPBOARD_LAST_CLICK_TIME", System.currentTimeMillis());
        ColorUtils.onClipboardContentClicked();

        Resources resources = HSApplication.p().getResources();
        Intent intent = new Intent(HSApplication.p(), FastBoostActivity.class);
        intent.putExtra("EXTRA_BOOST_TITLE", resources.getString(R.string.a7t))
                .putExtra("EXTRA_BOOST_MESSAGE", resources.getString(R.string.i1))
                .putExtra("EXTRA_KEY_CONTENT_URI", contentUri)
                .putExtra("EXTRA_KEY_TYPE_FROM", placement + "_" + getName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        HSApplication.p().startActivity(intent);

        // The listener may be null; the activity is started whether or not one is given.
        if (listener != null) {
            listener.onContentClicked(getName());
        }

        // 内部内容卡片点击
        Analytics.logEvent("Content_Clicked", "Placement_Content", placement + "_" + getName());
    }

    @Override
    public View createView(final ContentListener listener) {
        Logger.d("RR_CONTENT", "ClipboardContent  getContentViewForSmartLock");

        // The summary comes from two string resources and a red foreground span passed to
        // TemperatureTextFormatter.spanText.
        SpannableString summary = TemperatureTextFormatter.spanText(HSApplication.p().getResources().getString(R.string.k4),
                HSApplication.p().getResources().getString(R.string.a1s), new ForegroundColorSpan(Color.parseColor("#f44336")), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        View contentView = LayoutInflater.from(HSApplication.p()).inflate(R.layout.na, null);
        ImageView icon = contentView.findViewById(R.id.to);
        icon.setImageResource(R.drawable.a1u);

        TextView content = contentView.findViewById(R.id.tv);
        content.setText(summary);

        View clickTarget = contentView.findViewById(R.id.tm);
        clickTarget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleClick(listener);
            }
        });
        // The show is recorded when the view is built, not in onShow, so a view that is created
        // but never displayed still starts the interval.
        recordShown();

        return contentView;
    }

    @Override
    public void onShow() {

    }
}
