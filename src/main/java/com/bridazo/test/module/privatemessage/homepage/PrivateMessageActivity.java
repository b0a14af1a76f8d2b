package com.bridazo.test.module.privatemessage.homepage;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.drabevik.max.cleaner.booster.NotificationListenerChecker;
import com.drabevik.max.cleaner.booster.R;
import com.bridazo.test.module.blockednotificationdata.BlockedNotificationProvider;

/**
 * Private messages: the notifications of the chosen apps, kept behind the password, shown by
 * PrivateMessageFragment. Until the organizer is authorized the fragment asks for it.
 */
public class PrivateMessageActivity extends PrivateMessageWithLockActivity {
    public boolean needAuthorization;
    private boolean authorized;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        needAuthorization = !BlockedNotificationProvider.isOrganizerEnabled()
                || !NotificationListenerChecker.isNotificationListenerEnabled(this);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Toolbar toolbar = new Toolbar(this);
        root.addView(toolbar);
        FrameLayout container = new FrameLayout(this);
        container.setId(View.generateViewId());
        root.addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.yj);
        }
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(container.getId(), new PrivateMessageFragment()).commit();
        }
    }

    public void setAuthorized(boolean authorized) {
        this.authorized = authorized;
    }

    public boolean isAuthorized() {
        return authorized;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
