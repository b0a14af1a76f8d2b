/*
 * The security card shown on the user-present screen, created by SecurityContentCreator with a
 * target URI. createView inflates the card, wires its button and records a view right away,
 * stamping the promotion time that SecurityContentCreator checks against its interval. A click
 * informs the listener, registers dynamic security content, notifies observers of the target URI
 * and logs the click.
 */
package com.drabevik.max.cleaner.booster;

import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.module.security.recommendrule.SecurityUserPresentDynamicContent;
import com.bridazo.test.module.userpresent.UserPresentPlacementProvider;

public class SecurityUserPresentContent implements ContentCard {

    private String targetUri;

    SecurityUserPresentContent(String targetUri) {
        this.targetUri = targetUri;
    }

    @Override
    public void release() {

    }

    @Override
    public View createView(final ContentListener listener) {
        View contentView = LayoutInflater.from(HSApplication.p()).inflate(R.layout.na, null);

        ImageView contentIcon = (ImageView) contentView.findViewById(R.id.to);
        contentIcon.setImageResource(R.drawable.a6s);

        TextView contentTyle = (TextView) contentView.findViewById(R.id.tv);
        contentTyle.setText(R.string.a8d);

        contentView.findViewById(R.id.tm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onContentClicked(listener);
            }
        });
        // Runs on every createView call, so each call counts as a promotion and restarts
        // SecurityContentCreator's interval.
        recordContentViewed();
        return contentView;
    }

    private void recordContentViewed() {
        Analytics.logEvent("Content_Viewed", new String[]{
                "Placement_Content", "SmartLock_Security"
        });

        PreferenceStore preferenceStore = PreferenceStore.getMultiProcess(HSApplication.p(), "optimizer_security_content");
        preferenceStore.putLong("PREF_KEY_SECURITY_LAST_PROMOTED_TIME", System.currentTimeMillis());
    }

    private void onContentClicked(ContentListener listener) {
        // A null listener is skipped, and the rest of the click handling still runs.
        if (listener != null) {
            listener.onContentClicked(getName());
        }

        UserPresentPlacementProvider.registerDynamicContent(new SecurityUserPresentDynamicContent());
        // A null or empty URI skips the change notification.
        if (!TextUtils.isEmpty(targetUri)) {
            HSApplication.p().getContentResolver().notifyChange(Uri.parse(targetUri), null);
        }

        Analytics.logEvent("Content_Clicked", new String[]{
                "Placement_Content", "SmartLock_Security"
        });
    }

    @Override
    public String getName() {
        return "Security";
    }

    @Override
    public void onShow() {

    }
}
